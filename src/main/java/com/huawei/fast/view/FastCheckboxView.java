/*
 * Shows a checkbox as an ImageView whose background image follows the check state, and reports
 * toggles as page events. build creates the ImageView once. renderView applies layout, visibility,
 * opacity and the status background, reads the "status" attribute into the enabled and checked
 * flags, registers the view in its named group cache and installs click and touch listeners. A
 * click flips bChecked, switches to the "check" or "uncheck" style and triggers an event carrying
 * group, value and status. Touches show the pressed variant of the current state until release,
 * getModel writes the check state back out, and setModel needs build to run first.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.CheckBoxStyle;
import com.huawei.fast.util.BitmapTool;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FastCheckboxView extends BaseView {
    /**
     * The same object as BaseView's style, typed for this view; set in setStyle.
     */
    private CheckBoxStyle viewStyle;

    /**
     * The only widget shown for this view; the check state is drawn as its background, and it is
     * created once in build.
     */
    private ImageView imgView;
    
    private CheckBox checkbox;

    /**
     * False only after a "disable" status; while false, clicks neither toggle nor fire events and
     * touches keep the current style.
     */
    private boolean bEable = true;

    /**
     * The current check state, flipped on each enabled click and written out by getModel.
     */
    private boolean bChecked = false;

    private boolean bPressed = false;

    private EventTrigger eventTrigger;
    
    /**
     * Lets the anonymous listeners pass this view, not the ImageView, to the event trigger and the
     * background setter.
     */
    private BaseView checkBoxView;

    public FastCheckboxView(Context context) {
        this.context = context;
        this.tagName = "checkbox";
        eventTrigger = new EventTrigger();
        event = new BaseEvent();
        checkBoxView=this;
    }

    @Override
    public View getView() {
        return imgView;
    }

    @Override
    public CheckBoxStyle getStyle() {
        return (CheckBoxStyle) viewStyle;
    }

    @Override
    public void setStyle(BaseStyle style) {
        super.setStyle(style);
        this.viewStyle = (CheckBoxStyle) style;
    }

    @Override
    public void addView(BaseView view) {
    }

    @Override
    public BaseEvent getEvent() {
        return event;
    }

    // 创建视图组件
    @Override
    public void build() {
        if (isInstantiate == false) {
            imgView = new ImageView(context);
            isInstantiate = true;
        }
    }

    @Override
    public void renderView() {
        // The base styling runs first, so the status handling below can replace the background it
        // set.
        bulidStyle();

        String status = viewStyle.getAttribute("status");
        if (!StringUtil.isNull(status)) {
            if (status.equals("check")) {
                bEable = true;
                bChecked = true;
                buildActionStyle(true);
            }
            else if (status.equals("uncheck")) {
                bChecked = false;
                bEable = true;
                buildActionStyle(false);
            }
            else if (status.equals("disable")) {
                bEable = false;
                buildActionStyle(bChecked);
            }
        }

        String group = viewStyle.getAttribute("group");
        // Grouped checkboxes are registered in the page cache under their group name, which the
        // click handler reads back.
        if (!StringUtil.isNull(group)) {
            PageCacheManager.getInstance().cacheCheckbox(group, this);
        }
        // Listeners are reinstalled on every renderView, replacing those from the previous pass.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bEable) {
                    Vector<FastCheckboxView> vec = PageCacheManager.getInstance().getCheckboxGroup(
                            viewStyle.getAttribute("group"));
                    if (vec != null) {
                        viewStyle.getAttribute("id");
                        for (FastCheckboxView groupMember : vec) {
                        }
                    }

                    // The state is flipped before the style and event, so the event's status
                    // reports the new state, for example "check" after clicking an unchecked box.
                    bChecked = !bChecked;
                    buildActionStyle(bChecked);
                    // Trigger onClick event
                    Map<String, String> param = new HashMap<String, String>();
                    if (!StringUtil.isNull(viewStyle.getAttribute("group"))) {
                        param.put("group", viewStyle.getAttribute("group"));
                    }
                    if (!StringUtil.isNull(viewStyle.getAttribute("value"))) {
                        param.put("value", viewStyle.getAttribute("value"));
                    }
                    if (bChecked) {
                        param.put("status", "check");
                    }
                    else {
                        param.put("status", "uncheck");
                    }
                    // Event code 4 carries group and value only when set, and status always.
                    eventTrigger.onTriggerEvent(context, checkBoxView, 4, param);

                }

            }
        });
        imgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (bEable) {
                    Map<String, String> style = null;
                    
                    // Flipped on every touch event while enabled; the checked state picks between
                    // the two pressed styles on DOWN.
                    bPressed = !bPressed;
                    // DOWN arrives before the click toggles the state, so an unchecked box shows
                    // "uncheckpress" while pressed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!bChecked) {
                            style = viewStyle.getActionStyle("uncheckpress");
                        }
                        else {
                            style = viewStyle.getActionStyle("checkpress");
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        style = viewStyle.getBaseStyle();
                    }
                    if (style != null) {
                        checkBoxView.setBackgroundDrawable(imgView, style);
                    }
                }

                // Returning false lets the click listener still receive the tap after the pressed
                // style is shown.
                return false;
            }
        });

    }

    private void bulidStyle() {
        if (isAbsoluteLayout()) {
            setAbsoluteStyle(imgView);
        }
        else {
            setLinearStyle(imgView);
        }
        // 按钮visibility属性设置
        String visiable = viewStyle.getAttribute("visibility");
        if (!StringUtil.isNull(visiable)) {
            if (visiable.equals("false")) {
                getView().setVisibility(View.GONE);
            }
            else {
                getView().setVisibility(View.VISIBLE);
            }
        }
        // 透明度
        String opacity = viewStyle.getAttribute("opacity");
        if (!StringUtil.isNull(opacity)) {

            // Opacity is parsed as a float such as "0.5" and passed to setAlpha; non-numeric text
            // throws NumberFormatException.
            getView().setAlpha(Float.parseFloat(opacity));
        }
        // 基本样式
        String status = viewStyle.getBaseStyle().get("status");
        // The base style's status chooses the action style, with "normal" as the fallback.
        Map<String, String> style = viewStyle.getActionStyle(status);
        // 容错
        if (style == null) {
            style = viewStyle.getActionStyle("normal");
        }
        if (style != null) {
            setBackgroundDrawable(imgView, style);
        }
    }

    @SuppressLint("NewApi")
	private void buildActionStyle(boolean bCheck) {
        Map<String, String> style = null;
        // Checked wins over disabled, so the "disable" style appears only for an unchecked,
        // disabled box; only the unchecked branch falls back to "normal".
        if (bCheck) {
            style = viewStyle.getActionStyle("check");
        }else if (!bEable){
            style = viewStyle.getActionStyle("disable");
        }
        else {
            // uncheck
            style = viewStyle.getActionStyle("uncheck");
            // 容错
            if (style == null) {
                style = viewStyle.getActionStyle("normal");
            }
        }
        // A missing style leaves the current background in place.
        if (style != null) {
        	setBackgroundDrawable(imgView, style);
        }

    }

    private void setBackground(Map<String, String> map) {
        String icon = map.get("backgroundimage");
        String imgUrl = map.get("borderimage");
        boolean pointNine = false;
        if (!StringUtil.isNull(imgUrl)) {
            // A border image switches to its nine-patch name by putting ".9." for every dot, so
            // "btn.png" becomes "btn.9.png".
            icon = imgUrl.replace(".", ".9.");
            pointNine = true;
        }
        if (!StringUtil.isNull(icon)) {
            // 匹配格式:url('xxx')
            Pattern p = Pattern.compile("url\\(\\'(.*)\\'\\)");
            Matcher m = p.matcher(icon);
            // A value in url('path') form is reduced to the path inside the quotes.
            if (m.find())
                icon = m.group(1);
            // repeat
            String backgroundRepeat = map.get("backgroundrepeat");
            Bitmap bmp = BitmapTool.CreateBitmap(context, PageManagerImp.getInstance().getIMG_BASE_PATH(icon));
            if (bmp != null) {
                Drawable d;
                if (pointNine) {
                    byte[] chunk = bmp.getNinePatchChunk();
                    // A bitmap with no valid nine-patch chunk ends the method without changing the
                    // drawable.
                    if (!NinePatch.isNinePatchChunk(chunk)) {
                        return;
                    }
                    d = new NinePatchDrawable(context.getResources(), bmp, chunk, new Rect(), null);
                }
                else {
                    d = new BitmapDrawable(bmp);
                    // repeat
                    if (!StringUtil.isNull(backgroundRepeat)) {
                        // "repeat-x" and "repeat-y" tile along one axis, and any other non-empty
                        // value tiles both ways.
                        if (backgroundRepeat.equalsIgnoreCase("repeat-x")) {
                            ((BitmapDrawable) d).setTileModeX(Shader.TileMode.REPEAT);
                        }
                        else if (backgroundRepeat.equalsIgnoreCase("repeat-y")) {
                            ((BitmapDrawable) d).setTileModeY(Shader.TileMode.REPEAT);
                        }
                        else {
                            ((BitmapDrawable) d).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        }
                    }
                }
                checkbox.setButtonDrawable(d);
            }
        }
    }
    
    @Override
    public void setModel(final String jsonData) {
        View modelView=imgView;
        // The model update is posted to the view's UI queue, which needs build to have created the
        // ImageView first.
        modelView.post(new Runnable() {
            
            @Override
            public void run() {
                try {
                    // A JSONException thrown on the UI thread is printed and otherwise ignored.
                    setModelProxy(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
        });
    }
    
    public void setModelProxy(String jsonData)throws JSONException{
        super.setModel(jsonData);
    }

    @Override
    public void getModel(org.json.JSONObject jsonObject)  throws JSONException
    {
        super.getModel(jsonObject);
        // The status is written after the superclass fields, so it replaces any "status" the
        // superclass put in the object.
        if(bChecked){
            jsonObject.put("status", "check");
        }
        else{
            jsonObject.put("status", "uncheck");
        }
    }

    @Override
    public BaseView clone() {
        FastCheckboxView checkbox = new FastCheckboxView(context);
        checkbox.setPageId(pageId);

        CheckBoxStyle bStyle = new CheckBoxStyle();
        // The new style gets its own maps, filled with the same entries, so later puts on one
        // view's maps do not reach the other's.
        bStyle.getBaseStyle().putAll(viewStyle.getBaseStyle());
        bStyle.getActionStyleMap().putAll(viewStyle.getActionStyleMap());
        checkbox.setStyle(bStyle);

        BaseEvent bEvent = new BaseEvent();
        bEvent.getEventMap().putAll(event.getEventMap());
        checkbox.setEvent(bEvent);

        checkbox.setParentView(parentView);
        // The copy is not built, so its getView returns null until build runs.
        return checkbox;
    }
}
