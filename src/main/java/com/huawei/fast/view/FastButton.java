/*
 * Renders a styled button from style maps and turns its touches into page events. build creates
 * the FastImageTextButton once and attaches touch, click and long-click listeners. renderView
 * reads the base style's "status", picks the matching action style (falling back to "normal") and
 * hands it to buildStyle, which sets layout, text, alignment, fonts, background, icon, visibility
 * and clickability. The touch listener re-runs buildStyle with the "press" style on down and the
 * base style on up. The click listener throttles taps by the "taplimit" value before firing an
 * event with the button's screen position and text. build must run before renderView or setModel,
 * and getView returns null until then.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.LanguageManager;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ButtonStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 按钮UI组件
public class FastButton extends BaseView {
    /**
     * The same object as BaseView's style, typed for this view; set in setStyle.
     */
    private ButtonStyle viewStyle;

    /**
     * The Android widget this view drives; created once in build and returned by getView.
     */
    private FastImageTextButton button;

    private Drawable oringinBackground;

    private String backgroundColor;

    private String backgroundPressColor;

    private String href;

    /**
     * Lets the inner listener classes pass this FastButton, not the Android view, to the event
     * trigger and the page manager.
     */
    private FastButton self = this;

    private String TAG = "FastButton";

    /**
     * Dispatches the click (code 0) and long-click (code 15) events built by the listeners below.
     */
    private EventTrigger eventTrigger;

    /**
     * True until the first click, which seeds currentTime so that the first tap always passes the
     * throttle.
     */
    private boolean flag = true;

    /**
     * Minimum gap in milliseconds between two clicks that fire an event; 0 lets every click
     * through.
     */
    private int taplimit = 0;// 两次时间戳比较

    /**
     * Milliseconds since local midnight of the last click that fired an event; it can go negative
     * after the midnight adjustment in onClick.
     */
    private int currentTime = 0;

    public FastButton(Context context) {
        this.context = context;
        tagName = "button";
        event = new BaseEvent();

        eventTrigger = new EventTrigger();
    }

    @Override
    public ButtonStyle getStyle() {
        return (ButtonStyle) viewStyle;
    }

    @Override
    public void setStyle(BaseStyle style) {
        super.setStyle(style);
        this.viewStyle = (ButtonStyle) style;
    }

    @Override
    public BaseEvent getEvent() {
        return event;
    }

    @Override
    public View getView() {
        return button;
    }

    @Override
    @SuppressLint("NewApi")
    public void build() {
        // The widget is created only once, so a second build keeps the same view and only replaces
        // its listeners.
        if (isInstantiate == false) {
            button = new FastImageTextButton(context);
            isInstantiate = true;
        }

        // ontouch
        ButtonOnTouchListener onTouchListener = new ButtonOnTouchListener();

        // The touch listener returns false, so click and long-click handling still run after the
        // press style is applied.
        button.setOnTouchListener(onTouchListener);

        // onclick
        ButtonOnClickListener onClickListener = new ButtonOnClickListener();
        button.setOnClickListener(onClickListener);

        // onlongclick
        ButtonOnLongClickListener onLongClickListener = new ButtonOnLongClickListener();
        button.setOnLongClickListener(onLongClickListener);

    }

    @Override
    public void renderView() {
        int[][] states = new int[][] { new int[] { android.R.attr.state_pressed}, };
        
        // The base style must contain "status"; "disable" turns the widget off, and any other
        // value turns it on.
        String status = viewStyle.getBaseStyle().get("status");

        if (status.equals("disable")) {
            button.setEnabled(false);
        }
        else {
            button.setEnabled(true);
        }
        // The status doubles as the action-style key, and "normal" is the fallback when no style
        // exists for that status.
        Map<String, String> style = viewStyle.getActionStyle(status);
        if (style == null) {
            style = viewStyle.getActionStyle("normal");
        }
        // The superclass rendering runs before the tap limit and the button styles are applied.
        super.renderView();
    
        setTapLimit();
        buildStyle(style);
    }
    
    private void setTapLimit() {
        // A value such as "300ms" has the suffix removed and gives 300; a missing value gives 0,
        // and any other non-numeric text makes parseInt throw NumberFormatException.
        String taplimitS = viewStyle.getBaseStyle().get("taplimit");
        if (StringUtil.isNull(taplimitS)) {
            taplimit = 0;
        }
        else {
            taplimit = Integer.parseInt(taplimitS.replace("ms", ""));
        }
    }
    

    @SuppressLint("NewApi")
    private void buildStyle(Map<String, String> map) {
        // Layout parameters are chosen by whether the parent uses absolute or linear layout.
        if (isAbsoluteLayout()) {
            setAbsoluteStyle(button);
        }
        else {
            setLinearStyle(button);
        }
        
        // 设置按钮标题，如果同时设置了“文字间距”属性就在每一个字符后面添加一个"Unicode空白符"
        String text = map.get("text");
        if (!StringUtil.isNull(map.get("letterspacing"))
                && !StringUtil.isNull(text)) {
            float letterSpacing = getRealLength(map.get("letterspacing"));
            String temp = LanguageManager.getInstance().getLanguage(text);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < temp.length(); i++) {
                builder.append(temp.charAt(i));
               if (i + 1 < temp.length()){
                    builder.append('\u00A0');
                }
            }
            SpannableString finalText = new SpannableString(builder.toString());
            if (builder.toString().length() > 1) {
                // Only the spacers at the odd indexes are scaled horizontally; a letterspacing of
                // 4 gives a scale of (4+1)/10 = 0.5, so each spacer is half its normal width.
                for (int i = 1; i < builder.toString().length(); i+=2) {
                    finalText.setSpan(new ScaleXSpan((letterSpacing+1)/10), i, i+1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            button.setText(finalText, TextView.BufferType.SPANNABLE);
        }
        else if (!StringUtil.isNull(text)) {
            String temp = LanguageManager.getInstance().getLanguage(text);
            button.setText(temp);
        } else if ("".equals(text)) {
            button.setText("");
        }

        // 按钮中的文字对齐方式，默认居中，行方向上居中对齐
        int gravity = 0x11;// 横向和纵向均居中
        String textAlign = map.get("textalign");
        if (!StringUtil.isNull(textAlign)) {
            if (textAlign.equals("left")) {
                // With Android Gravity values, 0x11 & 0x0110 keeps the vertical-centre bit 0x10,
                // and OR-ing 0x03 gives 0x13, so the text is left-aligned and still vertically
                // centred; right gives 0x15 and center gives 0x11.
                gravity = gravity & 0x0110 | 0x0003; // 设置左对齐
            }
            else if (textAlign.equals("right")) {
                gravity = gravity & 0x0110 | 0x0005; // 设置右对齐
            }
            else if (textAlign.equals("center")) {
                gravity = gravity & 0x0110 | 0x0001; // 设置居中对齐
            }
        }
        else {
            // With no textalign the horizontal bits are rebuilt to centre, and an unknown
            // textalign value keeps the 0x11 default.
            gravity = gravity & 0x0110 | 0x0001; // 设置居中对齐
        }
        button.setGravity(gravity);

        // 按钮的字体样式
        // 按钮文字大小 字号
        String fontSize = map.get("fontsize");
        if (!StringUtil.isNull(fontSize)) {
            // The font size is converted by EmConvertor and applied in raw pixels, so the screen's
            // text scaling is not applied again.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    EmConvertor.getFontSp(fontSize));
        }

        // 按钮文字颜色 字体颜色
        String fontColor = map.get("fontcolor");
        if (!StringUtil.isNull(fontColor)) {
            // "transparent" is handled here because the value is otherwise given to
            // Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
            if (fontColor.equals("transparent")) {
                // 透明色
                button.setTextColor(Color.TRANSPARENT);
            }
            else {
                button.setTextColor(Color.parseColor(fontColor));
            }
        }

        // 按钮文字字形
        String fontFamily = "BorderWeb"; // 默认字型为BorderWeb
        String fontfamilyTmp = map.get("fontfamily");
        if (!StringUtil.isNull(fontfamilyTmp)) {
            fontFamily = fontfamilyTmp;
        }
        // 按钮文字加粗 粗体
        int fontweight = Typeface.NORMAL;
        String fontweightTmp = map.get("fontweight");
        if (!StringUtil.isNull(fontweightTmp)) {
            // "italic" is accepted as a weight too, and an unknown weight leaves NORMAL.
            if (fontweightTmp.equals("normal")) {
                fontweight = Typeface.NORMAL;
            }
            else if (fontweightTmp.equals("bold")) {
                fontweight = Typeface.BOLD;
            }
            else if (fontweightTmp.equals("italic")) {
                fontweight = Typeface.ITALIC;
            }
            else if (fontweightTmp.equals("bold-italic")) {
                fontweight = Typeface.BOLD_ITALIC;
            }
        }
        // 按钮 字体风格 斜体
        String fontstyleTmp = map.get("fontstyle");
        if (!StringUtil.isNull(fontstyleTmp)) {
            if (fontstyleTmp.equals("italic")) {
                // OR-ing keeps any bold that was already set, so bold plus fontstyle italic gives
                // BOLD_ITALIC (1 | 2 = 3).
                fontweight = fontweight | Typeface.ITALIC; // 设置为斜体
            }
        }
        // 设置字体 font 设置为系统默认字体
        Typeface typeFace = Typeface.create(fontFamily, fontweight);
        button.setTypeface(typeFace);

        // 设置为外链字体
        String typefacePath = "src/resource/font/" + fontfamilyTmp + ".ttf";
        try {
            // The stream is opened only to test whether the asset exists and is closed at once; a
            // missing file throws and the catch leaves the current typeface in place.
            InputStream ttfStream = context.getAssets().open(typefacePath);
            if (ttfStream != null) {
                ttfStream.close();
                Typeface typeFace1 = Typeface.createFromAsset(context.getAssets(),
                    typefacePath);
                button.setTypeface(typeFace1);
            }
        } catch (IOException e) {
        }

        // The .otf lookup runs after the .ttf one, so when both files exist the .otf face is the
        // one applied.
        typefacePath = "src/resource/font/" + fontfamilyTmp + ".otf";
        try {
            InputStream otfStream = context.getAssets().open(typefacePath);
            if (otfStream != null) {
                otfStream.close();
                Typeface typeFace2 = Typeface.createFromAsset(context.getAssets(),
                    typefacePath);
                button.setTypeface(typeFace2);
            }
        } catch (Exception e) {
        }

        // color
        setBackgroundColor(button, map);

        // url
        setBackgroundDrawable(button, map);
        // 按钮icon值设置
        String icon = map.get("icon");

        // An icon given as url('path') is reduced to the path inside the quotes, and any other
        // form is passed to setIcon unchanged.
        if (!StringUtil.isNull(icon)) {
            // 匹配格式:url('xxx')
            Pattern p = Pattern.compile("url\\(\\'(.*)\\'\\)");
            Matcher m = p.matcher(icon);
            if (m.find())
                icon = m.group(1);
            button.setIcon(icon);
        }
        // 按钮visibility属性设置
        String visiable = map.get("visibility");
        // "false" removes the button from layout with GONE, not INVISIBLE, and other values leave
        // visibility as it is.
        if (!StringUtil.isNull(visiable)) {
            if (visiable.equals("true")) {
                button.setVisibility(View.VISIBLE);
            }
            else if (visiable.equals("false")) {
                button.setVisibility(View.GONE);
            }
        }
        //disable 
        String buttonAble=map.get("disable");
        if(!StringUtil.isNull(buttonAble))
        {
            
            // Disabling removes the touch and click listeners, so press styles and clicks stop,
            // but the long-click listener set in build stays attached.
            if(Boolean.parseBoolean(buttonAble))
            {
                button.setClickable(false);
                button.setOnTouchListener(null);
                button.setOnClickListener(null);
            }
            else
            {
                button.setClickable(true);
                // Re-enabling installs new listener instances, because the disabled branch may
                // have set them to null on an earlier pass.
                ButtonOnTouchListener onTouchListener = new ButtonOnTouchListener();
                button.setOnTouchListener(onTouchListener);
                ButtonOnClickListener onClickListener = new ButtonOnClickListener();
                button.setOnClickListener(onClickListener);
            }
        }

        // Padding is zeroed after the background calls, so it is the last padding set on the
        // widget.
        button.setPadding(0, 0, 0, 0);

    }

    @Override
    public BaseView clone() {
        // The copy gets the page id, style and parent but is not built, so its getView returns
        // null until build runs.
        FastButton button = new FastButton(context);
        button.setPageId(pageId);

        ButtonStyle bStyle = new ButtonStyle();
        super.cloneStyle(bStyle, button);

        button.setParentView(parentView);
        return button;
    }
    
    @Override
    public BaseView clone2(){
    	// Same copy as clone, except that build is called, so the widget and its listeners exist
    	// on return.
    	FastButton button = new FastButton(context);
        button.setPageId(pageId);

        ButtonStyle bStyle = new ButtonStyle();
        super.cloneStyle(bStyle, button);

        button.setParentView(parentView);
        button.build();
        return button;
    }

    class ButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Logcat.d(TAG, "button onClick");
            // Times are counted as milliseconds since local midnight, for example 10:00:00.250
            // gives 36,000,250.
            Calendar d = Calendar.getInstance();
            if (flag) {
                currentTime = d.get(Calendar.HOUR_OF_DAY) * 60000 * 60 + d.get(Calendar.MINUTE) * 60000 + d.get(Calendar.SECOND) * 1000
                        + d.get(Calendar.MILLISECOND);
                flag = false;
            }
            int nowTime = d.get(Calendar.HOUR_OF_DAY) * 60000 * 60 + d.get(Calendar.MINUTE) * 60000 + d.get(Calendar.SECOND) * 1000
                    + d.get(Calendar.MILLISECOND);
            // Past midnight the clock restarts at 0; the stored time moves back a day.
            if (nowTime < currentTime) {
                // If the last fired click was at 23:59:59.900 (86,399,900) and the next comes at
                // 00:00:00.100 (100), the stored time becomes -500 and the gap is 600 ms.
                currentTime -= 24 * 60 * 60 * 1000;
            }
            // With taplimit 500 and a stored time of 36,000,000, a click at 36,000,300 leaves the
            // time unchanged and fires nothing, while one at 36,000,600 stores the new time.
            if (nowTime - currentTime >= taplimit) {
                currentTime = nowTime;
                Logcat.d("taplimit:", taplimit+"");
            }
            // Equality marks a click that was accepted just above, or the first click seeded by
            // the flag.
            if (nowTime == currentTime) {
                // 隐藏输入法
                PageManagerImp.getInstance().hideInputKeyboard(self);
                Map<String, String> param = new HashMap<String, String>();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // The event parameters carry the widget's on-screen position converted from pixels
                // by EmConvertor, together with the label text.
                param.put("view_x", String.valueOf(EmConvertor.px2em(location[0])));
                param.put("view_y", String.valueOf(EmConvertor.px2em(location[1])));
                param.put("text", button.getText().toString());
                eventTrigger.onTriggerEvent(context, self, 0, param);
            }

        }
    }

    class ButtonOnLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            Logcat.d("ButtonOnLongClickListener", "onLongClick");
            Map<String, String> param = new HashMap<String, String>();

            // The long-click event carries an empty parameter map, and returning true consumes the
            // gesture.
            eventTrigger.onTriggerEvent(context, self, 15, param);
            return true;
        }
    }
    
    @Override
    public void setModel(final String jsonData) {
        View tempView=button;
        // Posting to the widget's queue runs the model update on the UI thread after pending work,
        // which needs build to have created the widget first.
        tempView.post(new Runnable() {
            @Override
            public void run() {
                setModelProxy(jsonData);
            }
            
        });
    }
    
    /**
     * Calls the superclass setModel straight away, without the deferral done in setModel.
     */
    public void setModelProxy(String jsonData){
        super.setModel(jsonData);
    }

    class ButtonOnTouchListener implements View.OnTouchListener {
        @SuppressLint("NewApi")
		@Override
        public boolean onTouch(View v, MotionEvent event) {
            Logcat.d(TAG, "button onTouch");
            Map<String, String> style = null;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN and ACTION_UP change the style; move and cancel events leave it
                // as it is.
                style = viewStyle.getActionStyle("press");
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                style = viewStyle.getBaseStyle();
            }
            if(style!=null){
                // buildStyle reapplies the whole style map, including text and fonts, on every
                // press and release.
                buildStyle(style);
            }
            return false;
        }
    }
    
    @Override
    public void onReceive(String action) {
        super.onReceive();
        // Only the "language_change" action refreshes the label; the text is looked up again from
        // the "text" attribute, and nothing happens if build has not run.
        if (action.equals("language_change")) {
            // language
            if (button != null) {
                LanguageManager languageManager = LanguageManager.getInstance();
                languageManager.getLanguage(viewStyle.getAttribute("Strings"));
                button.setText(LanguageManager.getInstance().getLanguage(
                        viewStyle.getAttribute("text")));
            }
        }
    }

}
