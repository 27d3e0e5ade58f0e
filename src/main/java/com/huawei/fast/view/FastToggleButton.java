/*
 * Wraps an Android ToggleButton as a BaseView whose look comes from named action styles in a
 * ButtonStyle. build creates the widget once and installs its listeners. renderView picks the
 * style named by the base "status" attribute, and buildStyle applies a style map to the widget.
 * After each toggle the checked-change listener reapplies the "on" or "off" style, and the touch
 * listener applies "onPress" or "offPress" on press, both through buildStyle. setStyle and build
 * must run before renderView, setModel or any listener.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ButtonStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class FastToggleButton extends BaseView
{
    /**
     * The same object as BaseView's style, typed for this view; set in setStyle.
     */
    private ButtonStyle viewStyle;

    /**
     * Mirrors the widget's checked state so the touch listener can choose between "onPress" and
     * "offPress"; the checked-change listener and the first buildStyle update it.
     */
    private boolean ifChecked = false;
    private ToggleButton toogleButton;
    /**
     * Becomes true once the first buildStyle call has set the initial checked state, so later
     * style updates never reset what the user toggled.
     */
    private boolean ifInitStyle = false;
    private EventTrigger eventTrigger;


    public FastToggleButton(Context context)
    {
        this.context = context;
        tagName = "togglebutton";
        event = new BaseEvent();
        eventTrigger = new EventTrigger();
    }

    @Override
    public ButtonStyle getStyle()
    {
        return (ButtonStyle)viewStyle;
    }

    @Override
    public void setStyle(BaseStyle style)
    {
        super.setStyle(style);
        viewStyle = (ButtonStyle)style;
    }

    @Override
    public BaseEvent getEvent()
    {
        return event;
    }

    @Override
    public View getView()
    {
        return toogleButton;
    }

    @Override
    public void build()
    {
        // The widget is created only once, so calling build again keeps the existing button and
        // only replaces its listeners.
        if (!isInstantiate)
        {
            toogleButton = new ToggleButton(context);
            toogleButton.setTextOn("on");
            toogleButton.setTextOff("off");
            isInstantiate = true;
        }
        toogleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean ifCheck)
            {
                ifChecked = ifCheck;

                Map<String, String> usedStyle = null;
                if (ifCheck)
                {
                    usedStyle = viewStyle.getActionStyle("on");
                }
                else
                {
                    usedStyle = viewStyle.getActionStyle("off");
                }
                if (usedStyle != null)
                {
                    buildStyle(usedStyle);
                }
            }
        });
        // Returning false leaves the touch unconsumed, so the ToggleButton still handles it and
        // toggles; only ACTION_DOWN changes the style, and other actions leave it as is.
        toogleButton.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                Map<String, String> usedStyle = null;
                if (event.getAction() == MotionEvent.ACTION_DOWN && ifChecked)
                {
                    usedStyle = viewStyle.getActionStyle("onPress");
                }
                else if (event.getAction() == MotionEvent.ACTION_DOWN && !ifChecked)
                {
                    usedStyle = viewStyle.getActionStyle("offPress");
                }
                if (usedStyle != null)
                {
                    buildStyle(usedStyle);
                }
                return false;
            }
        });
    }

    @Override
    public void renderView()
    {
        Logcat.d("Fast ToggleButton", "renderView()");
        // A missing status counts as "on", and any value other than "disable" leaves the button
        // enabled. The status also names the action style to apply, falling back to "on" and then
        // to an empty map, so buildStyle never gets null.
        String status = viewStyle.getBaseStyle().get("status");
        if (StringUtil.isNull(status))
        {
            status = "on";
        }
        // 设置toogleButton是否可用
        if (status.equals("disable"))
        {
            toogleButton.setEnabled(false);
        }
        else
        {
            toogleButton.setEnabled(true);
        }

        Map<String, String> usedStyle = viewStyle.getActionStyle(status);
        if (usedStyle == null) {
            usedStyle = viewStyle.getActionStyle("on");
        }
        if (usedStyle == null) {
            usedStyle = new HashMap<String, String>();
        }

        buildStyle(usedStyle);
    }

    /**
     * Applies one style map to the widget; renderView and both listeners call it, so it can run
     * many times. Keys that are absent or empty leave their property unchanged, but layout,
     * typeface and padding are reapplied on every call.
     */
    private void buildStyle(Map<String, String> style)
    {
        if (isAbsoluteLayout()) // 依据父亲元素属于absolute
        {
            setAbsoluteStyle(toogleButton);
        }
        else
        {
            setLinearStyle(toogleButton);
        }

        // 设置字体大小
        String fontSize = style.get("fontsize");
        if (!StringUtil.isNull(fontSize))
        {
            toogleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, EmConvertor.getFontSp(fontSize));
        }

        // 设置字体颜色
        String fontColor = style.get("fontcolor");
        if (!StringUtil.isNull(fontColor))
        {
            toogleButton.setTextColor(Color.parseColor(fontColor));
        }

        String normalFontFamily = "BorderWeb";
        String fontFamily = style.get("fontfamily");
        if (!StringUtil.isNull(fontFamily))
        {
            normalFontFamily = fontFamily;
        }

        int fontWeight = 0;
        String fontWeightStr = style.get("fontweight");

        // Maps the weight keywords to Typeface style constants: normal 0, bold 1, italic 2,
        // bold-italic 3; an unknown keyword keeps 0.
        if (!StringUtil.isNull(fontWeightStr))
        {
            if (fontWeightStr.equals("normal"))
            {
                fontWeight = 0;
            }
            else if (fontWeightStr.equals("bold"))
            {
                fontWeight = 1;
            }
            else if (fontWeightStr.equals("italic"))
            {
                fontWeight = 2;
            }
            else if (fontWeightStr.equals("bold-italic"))
            {
                fontWeight = 3;
            }
        }
        Typeface typeFace = Typeface.create(normalFontFamily, fontWeight);
        toogleButton.setTypeface(typeFace);

        // 设置背景色(图片优先于颜色)
        setBackgroundDrawable(toogleButton, style);

        // 设置背景色
        setBackgroundColor(toogleButton, style);

        // 设置是否可见
        String visiable = style.get("visibility");
        if (!StringUtil.isNull(visiable))
        {
            // Only the exact spellings "visiable" and "invisiable" are recognised; any other
            // value, including "gone", leaves visibility as it was.
            if (visiable.equals("visiable"))
            {
                toogleButton.setVisibility(View.VISIBLE);
            }
            else if (visiable.equals("invisiable"))
            {
                toogleButton.setVisibility(View.INVISIBLE);
            }
        }
        // 设置toogleButton的初始状态
        String status = style.get("status");
        // The first call's map decides the checked state: "on" checks the button, and anything
        // else, including a missing key, unchecks it. If this flips the state, the listener
        // installed by build fires at once and re-enters buildStyle with the "on" or "off" style
        // before ifInitStyle is set.
        if (!ifInitStyle)
        {
            if ("on".equals(status))
            {
                toogleButton.setChecked(true);
                ifChecked = true;
            }
            else
            {
                toogleButton.setChecked(false);
                ifChecked = false;
            }
            ifInitStyle = true;
        }

        // 设置togglebutton是否可用
        String buttonAble = style.get("disable");
        if (!StringUtil.isNull(buttonAble))
        {
            // A value of "true" makes the button unclickable and drops its touch and click
            // listeners, so press styles stop, while the checked-change listener stays. Any other
            // non-empty value restores clickability and reinstalls the same two listeners as
            // build.
            if (Boolean.parseBoolean(buttonAble))
            {
                toogleButton.setClickable(false);
                toogleButton.setOnTouchListener(null);
                toogleButton.setOnClickListener(null);
            }
            else
            {
                toogleButton.setClickable(true);
                toogleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    public void onCheckedChanged(CompoundButton buttonView, boolean ifCheck)
                    {
                        ifChecked = ifCheck;

                        Map<String, String> usedStyle = null;
                        if (ifCheck)
                        {
                            usedStyle = viewStyle.getActionStyle("on");
                        }
                        else
                        {
                            usedStyle = viewStyle.getActionStyle("off");
                        }
                        if (usedStyle != null)
                        {
                            buildStyle(usedStyle);
                        }
                    }
                });
                toogleButton.setOnTouchListener(new View.OnTouchListener()
                {
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        Map<String, String> usedStyle = null;
                        if (event.getAction() == MotionEvent.ACTION_DOWN && ifChecked)
                        {
                            usedStyle = viewStyle.getActionStyle("onPress");
                        }
                        else if (event.getAction() == MotionEvent.ACTION_DOWN && !ifChecked)
                        {
                            usedStyle = viewStyle.getActionStyle("offPress");
                        }
                        if (usedStyle != null)
                        {
                            buildStyle(usedStyle);
                        }
                        return false;
                    }
                });
            }
        }
        // Padding is zeroed last, after the background calls, because setting a background
        // drawable can apply the drawable's own padding.
        toogleButton.setPadding(0, 0, 0, 0);
    }

    @Override
    public BaseView clone()
    {
        // The copy shares this view's ButtonStyle object and parent, but it has no ToggleButton
        // until its own build runs, and its checked and initialisation flags start fresh.
        FastToggleButton toogleButton = new FastToggleButton(context);
        toogleButton.setStyle(viewStyle);

        toogleButton.setParentView(parentView);

        return toogleButton;
    }

    @Override
    public void setModel(final String jsonData)
    {
        final String fJsonData = jsonData;
        // Posting to the button's message queue moves the model update onto the UI thread after
        // pending work; the button must already exist, so build has to run first.
        toogleButton.post(new Runnable()
        {
            public void run()
            {
                setModelProxy(fJsonData);
            }
        });
    }

    public void setModelProxy(String jsonData)
    {
        super.setModel(jsonData);
    }
}
