/*
 * Wraps an Android EditText as the "input" element. build creates the EditText once and attaches
 * its listeners, and renderView applies the style attributes (font, hint, type, length, value,
 * status, alignment, keyboard action). The watcher and listener classes report text change, focus,
 * blur and return as numbered events through EventTrigger. bNotifyChange is shared between
 * renderView and FastTextWatcher so that a value written from the style raises no change event.
 * input is null until build runs, so build must come before renderView, setModel and getModel.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.LanguageManager;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputView extends BaseView {
    private EditText input;

    /**
     * The inner listener classes pass this field because there this refers to the listener, so
     * each event names this view as its source.
     */
    private InputView self = this;
    private EventTrigger eventTrigger;
    private Boolean emptyPlaceholderOnFocus = false;
    private FastTextWatcher textwatcher = new FastTextWatcher();

    private boolean bSetInputType = false;
    private String TAG = "InputView";
    /**
     * renderView sets this to false before writing a style value with setText. The watcher, seeing
     * false, flips it back to true and skips the change event, so only user edits reach the
     * script.
     */
    private boolean bNotifyChange = true;
    /**
     * Start offset of the last pure insertion, as recorded by FastTextWatcher.onTextChanged.
     */
    private int selection = 0;

    public InputView(Context context) {
        this.context = context;
        this.setTagName("input");
        event = new BaseEvent();
        eventTrigger = new EventTrigger();
    }

    @Override
    public BaseStyle getStyle() {
        return style;
    }

    @Override
    public void setStyle(BaseStyle _style) {
        style = _style;
    }

    @Override
    public BaseEvent getEvent() {
        return event;
    }

    @Override
    public View getView() {
        return input;
    }

    /**
     * set listener for UI
     */
    @Override
    public void setListener() {
        InputOnFocusChangeListener onFocusListener = new InputOnFocusChangeListener();

        input.setOnFocusChangeListener(onFocusListener);
    }

    /**
     * create the EditText once and bind its listeners
     */
    @Override
    public void build() {
        Logcat.d(TAG, "build");

        // A later build call creates nothing new and only reruns setListener, which replaces the
        // focus listener on the same EditText.
        if (isInstantiate == false) {
            input = new EditText(context);

            // add listener for text change
            input.addTextChangedListener(textwatcher);

            // The return handler is attached only if an onreturn event exists at the first build.
            // It fires event code 25 for any actionId and returns true to consume the action, so
            // the keyboard's own handling, such as moving focus, does not run.
            String onReturn = event.getEvent("onreturn");
            if (!StringUtil.isNull(onReturn)) {
                input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        eventTrigger
                                .onTriggerEvent(context, self, 25, null);
                        return true;
                    }
                });
            }

            input.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    input.invalidate();
                }
            });
            isInstantiate = true;
        }

        setListener();
    }

    /**
     * Tries the fontfamily attribute as a .ttf asset and then as a .otf asset. Opening the stream
     * only tests that the file exists. A missing file throws IOException, which is swallowed and
     * leaves the current typeface. If both files exist, the .otf is applied last and wins.
     */
    private void multiFontsStyles() {
        String fontfamily = style.getAttribute("fontfamily");
        String mpath = "src/resource/font/"+fontfamily+".ttf";
        try {
            InputStream is;
            is = context.getAssets().open(mpath);
            if(is!=null){
                is.close();
                Typeface mtypeface = Typeface.createFromAsset(context 
                        .getAssets(), mpath);
                input.setTypeface(mtypeface);
            }
        } catch (IOException e) {
        }

        mpath = "src/resource/font/"+fontfamily+".otf";
        try {
            InputStream is;
            is = context.getAssets().open(mpath);
            if(is!=null){
                is.close();
                Typeface mtypeface = Typeface.createFromAsset(context 
                        .getAssets(), mpath);
                input.setTypeface(mtypeface);
            }
        } catch (IOException e) {
        }
    }

    /**
     * render view style
     */
    @Override
    @SuppressLint("InlinedApi")
    public void renderView() {
        // set layout style for absolute or linear position
        if (isAbsoluteLayout())
            setAbsoluteStyle(input);
        else
            setLinearStyle(input);

        multiFontsStyles();

        /* set font size */
        String fontsize = style.getAttribute("fontsize");
        if (!StringUtil.isNull(fontsize)) {
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX, EmConvertor.getFontSp(fontsize));
        }

        /* set hint_text */
        String hintText = style.getAttribute("placeholder");
        if (!StringUtil.isNull(hintText)) {
            // The placeholder is a language key, and its translation is shortened to the view
            // width by setSingleLineEllipEND.
            String temp = LanguageManager.getInstance().getLanguage(hintText);
            temp = setSingleLineEllipEND(temp);
            input.setHint(temp);
        }

        /* set emptyplaceholderonfocus */
        String temp = style.getAttribute("emptyplaceholderonfocus");
        if ((!StringUtil.isNull(temp)) && (temp.equals("true"))) {
            emptyPlaceholderOnFocus = true;
        }


        Map<String, String> map = new HashMap<String, String>();
        map.put("backgroundimage", style.getAttribute("backgroundimage"));
        map.put("backgroundcolor", style.getAttribute("backgroundcolor"));
        map.put("borderimage", style.getAttribute("borderimage"));
        setBackgroundDrawable(input, map);
        // set background colors
        setBackgroundColor();

        /* set input type only once */
        if (bSetInputType == false) {
            bSetInputType = true;

            // number gives a numeric keyboard. password uses the text-password variation and then
            // restores the default typeface. pin uses a numeric keyboard and masks characters with
            // PasswordTransformationMethod. Any other non-empty value gives plain text. An empty
            // type still sets the flag, so a type given in a later render is never applied.
            String type = style.getAttribute("type");
            if (!StringUtil.isNull(type)) {
                if (type.equals("number"))
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                else if (type.equals("password")) {
                    input
                            .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    | InputType.TYPE_CLASS_TEXT);
                    input.setTypeface(Typeface.DEFAULT);
                } else if (type.equals("pin")) {
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    input.setTypeface(Typeface.DEFAULT);
                    input
                            .setTransformationMethod(new PasswordTransformationMethod());
                } else
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }

        /* set maxlength */
        String maxlength = style.getAttribute("maxlength");
        if (!StringUtil.isNull(maxlength)) {
            // Replaces every existing filter with one length limit. Integer.parseInt throws
            // NumberFormatException on a non-integer, and nothing here catches it.
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(Integer
                    .parseInt(maxlength));
            input.setFilters(filters);
        }

        /* set value */
        String value = style.getAttribute("value");
        if (value != null) {
            // The text is written only when it differs from what is shown, so rendering the same
            // value again neither moves the cursor nor raises a change. The cursor is then put at
            // the end of the new text.
            String viewText = input.getText().toString();
            if ((viewText == null) || (!viewText.equals(value))) {
                if (bNotifyChange) {
                    bNotifyChange = false;
                }

                input.setText(value);
                (input).setSelection(input.getText().length());
            }
        }
        // The value is cleared once applied, so later renders keep what the user typed until a new
        // value is put into the style.
        style.setAttribute("value", null);

        /* set status */
        String status = style.getAttribute("status");
        if (!StringUtil.isNull(status)) {
            // focus takes focus and asks the input method to show the soft keyboard. disable drops
            // focus and removes the key listener, so typing no longer edits the text.
            if (status.equals("focus")) {
                input.requestFocus();

                // auto show soft input
                InputMethodManager imm = (InputMethodManager) input.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, 0);
            } else if (status.equals("disable")) {
                input.clearFocus();
                input.setKeyListener(null);
            }
        }
        if (input.getBackground() != null) input.getBackground().setAlpha(0);

        /* set font color */
        temp = style.getAttribute("fontcolor");
        if (!StringUtil.isNull(temp)) {
            input.setTextColor(Color.parseColor(temp));
        }

        /* set overflow - only support newline, not support inline*/
        String overflow = style.getAttribute("overflow");
        if (!StringUtil.isNull(overflow)) {
            // Only newline switches to multi-line. Any other value keeps the current line mode.
            if ((!overflow.equals("inline")) && (overflow.equals("newline"))) {
                input.setSingleLine(false);
            }
        }

        /* set text align */
        temp = style.getAttribute("textalign");
        // A missing or unknown textalign value falls back to left. Vertical centring is added
        // unless overflow is newline: right with no overflow gives RIGHT | CENTER_VERTICAL, while
        // center with newline gives CENTER_HORIZONTAL alone.
        int newTextAlign = Gravity.LEFT;
        if (!StringUtil.isNull(temp)) {
            if (temp.equals("left"))
                newTextAlign = Gravity.LEFT;
            else if (temp.equals("right"))
                newTextAlign = Gravity.RIGHT;
            else if (temp.equals("center"))
                newTextAlign = Gravity.CENTER_HORIZONTAL;
        }
        if ((overflow == null) || (!overflow.equals("newline")))
            newTextAlign |= Gravity.CENTER_VERTICAL;
        input.setGravity(newTextAlign);
        input.setPadding(0, 0, 0, 0);

        /* set cursor visible */
        temp = style.getAttribute("cursorvisible");
        if ((!StringUtil.isNull(temp)) && (temp.equals("false")))
            input.setCursorVisible(false);
        else
            input.setCursorVisible(true);

        temp = style.getAttribute("placeholdercolor");
        if (!StringUtil.isNull(temp)) {
            input.setHintTextColor(Color.parseColor(temp));
        }

        String returnType = style.getAttribute("returntype");
        // A missing or unknown returntype gives Done. return maps to no action, and go, search and
        // next map to their IME actions.
        int newReturnType = EditorInfo.IME_ACTION_DONE;
        if (!StringUtil.isNull(returnType)) {
            if (returnType.equals("return"))
                newReturnType = EditorInfo.IME_ACTION_NONE;
            else if (returnType.equals("go"))
                newReturnType = EditorInfo.IME_ACTION_GO;
            else if (returnType.equals("search"))
                newReturnType = EditorInfo.IME_ACTION_SEARCH;
            else if (returnType.equals("next"))
                newReturnType = EditorInfo.IME_ACTION_NEXT;
        }

        //set keyboard enter without fullscreen ime
        newReturnType |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        input.setImeOptions(newReturnType);
    }

    @Override
    public void setModel(final String data) {
        // The model is applied later on the EditText's message queue, not within this call. A
        // JSONException from it is printed and dropped.
        final String fJsonData = data;
        // apply the model on the view's thread
        input.post(new Runnable() {
            @Override
            public void run() {
                try {
                    setModelProxy(fJsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs the base class setModel directly, because this class's setModel only schedules the
     * work.
     */
    public void setModelProxy(String data) throws JSONException {
        super.setModel(data);
    }

    /**
     * put the model of this InputView into the given JSON object
     *
     * @param json target JSON object
     */
    @Override
    public void getModel(JSONObject json) throws JSONException {
        // The base class fills the JSON first, and then the value key is replaced with the
        // EditText's current text.
        super.getModel(json);
        String content = input.getText().toString();
        json.put("value", content);
    }

    @Override
    public BaseView clone() {
        // The copy keeps the page id and parent and gets a fresh style filled by cloneStyle. It is
        // not built, so its EditText is null until build runs. clone2 differs only by calling
        // build before returning.
        super.clone();
        InputView obj = new InputView(context);
        obj.setPageId(pageId);

        BaseStyle nstyle = new BaseStyle();
        super.cloneStyle(nstyle, obj);
        obj.setParentView(parentView);
        return obj;
    }

    @Override
    public BaseView clone2() {
        super.clone();
        InputView obj = new InputView(context);
        obj.setPageId(pageId);

        BaseStyle nstyle = new BaseStyle();
        super.cloneStyle(nstyle, obj);
        obj.setParentView(parentView);
        obj.build();
        return obj;
    }

    @Override
    public void onReceive(String intent) {
        super.onReceive();
        // Only "language_change" is handled. The hint is retranslated from the "placeholder"
        // attribute and shortened again.
        String placeholder = style.getAttribute("placeholder");
        if ((intent.equals("language_change"))&&(input != null)
                && (!StringUtil.isNull(placeholder))) {
            String text = LanguageManager.getInstance().getLanguage(
                    placeholder);
            text = setSingleLineEllipEND(text);
            input.setHint(text);
        }
    }

    /**
     * Shortens text to the style width unless that width is auto or fill. The width is converted
     * from em to pixels, and the text is measured at the EditText's current size. Text that fits
     * comes back unchanged. Otherwise, if the average character width leaves room for more than
     * three characters beside "....", prefixes are grown from four characters until prefix plus
     * "...." reaches the width. Then index - 1 characters plus "..." are kept. If there is no such
     * room, only the first character plus "." remains.
     */
    private String setSingleLineEllipEND(String lText) {
        String strWidth = getStyle().getBaseStyle().get("width").toString();
        if (!strWidth.equals("auto") && !strWidth.equals("fill")) {
            int width = EmConvertor.em2px(strWidth);
            Paint paint = new Paint();
            paint.setTextSize(input.getTextSize());
            if (paint.measureText(lText) <= width) {
                return lText;
            }
            float otherWidth = paint.measureText("....");
            float wordWidth = paint.measureText(lText) / (lText.length());
            int index;
            // For example, take a width of 100 px, "...." at 20 px and ten 15 px characters. (100
            // - 20) / 15 = 5 > 3. Four and five characters measure 80 and 95, six measure 110, so
            // the result is five characters plus "...". If no prefix reaches the width, the loop
            // ends and the text is unchanged.
            if ((int) (((float) width - otherWidth) / wordWidth) > 3) {
                for (index = 4; index < lText.length(); index++) {
                    float widthTmp = paint.measureText(lText.substring(0, index)) + otherWidth;
                    if (widthTmp >= width) {
                        lText = lText.substring(0, index - 1) + "...";
                        break;
                    }
                }
            } else {
                lText = lText.substring(0, 1) + ".";
            }
            return lText;
        }else {
            return lText;
        }
    }

    /**
     * action for any ui changed
     */
    class FastTextWatcher implements TextWatcher {
        String lastValue = "";
        @Override
        public void afterTextChanged(Editable edt) {
            // A false flag marks a change made by renderView's setText, so the flag is consumed
            // and no event fires. Any other change fires event code 4 with the text as value,
            // without JSONObject.quote's outer quotes.
            if (!bNotifyChange) {
                bNotifyChange = true;
            } else {
                String value = edt.toString();
                (input).setSelection((input).getSelectionEnd());

                Map<String, String> map = new HashMap<String, String>();
                // Escaped as the inside of a JSON string, so quotes, backslashes and every line
                // break stay inside the event script's string. For example, a"b\ becomes a\"b\\.
                value = JSONObject.quote(value);
                map.put("value", value.substring(1, value.length() - 1));

                eventTrigger.onTriggerEvent(context, self, 4, map);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Only pure insertions, with nothing replaced, are tracked. An insertion at offset 0,
            // or away from the recorded offset, just records its start. An insertion again at the
            // recorded offset moves the cursor one place right while that stays before the end:
            // with 3 recorded and six characters, the cursor goes to 4 and 4 is recorded.
            if (before == 0) {
                if (start == 0 || start != selection) {
                    selection = start;
                } else {
                    if (selection + 1 < s.length()) {
                        (input).setSelection(selection + 1);
                        selection += 1;
                    }
                }
            }
        }
    };

    class InputOnFocusChangeListener implements View.OnFocusChangeListener {
        Map<String, String> map = new HashMap<String, String>();
        String options = "";

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = (EditText) v;
            // On focus, event code 16 fires, and the hint is saved in the EditText's tag and then
            // cleared if emptyplaceholderonfocus is set. On blur, event code 18 fires and the
            // saved hint is put back. The same empty map goes with both events.
            if (hasFocus) {
                // trigger focus event
                eventTrigger.onTriggerEvent(context, self, 16, map);

                CharSequence _hint = et.getHint();
                if (_hint != null) {
                    String hint = _hint.toString();
                    et.setTag(hint);

                    if (emptyPlaceholderOnFocus) {
                        et.setHint("");
                    }
                }
            } else {
                String status = style.getAttribute("status");
                if ("focus".equals(status)) {
                    input.clearFocus();
                }
                // trigger blur event
                eventTrigger.onTriggerEvent(context, self, 18, map);

                Object tagObj = et.getTag();
                if (tagObj != null) {
                    et.setHint(tagObj.toString());
                }
            }
        }
    }
}
