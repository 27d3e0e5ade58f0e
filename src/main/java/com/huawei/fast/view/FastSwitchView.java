/*
 * Adapts a SwitchButton widget to the page's style-driven view model. build creates the widget
 * once. renderView then applies layout, background and thumb images, thumb size and initial state
 * from the BaseStyle, and registers a listener that reports each toggle through EventTrigger.
 * Image attributes go through createBmp, which strips a url('...') wrapper before loading.
 * setModel queues JSON updates on the widget, where setModelProxy picks this view's entry by
 * viewId and restyles it, and invoke lets callers reach a public one-String method by name.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.BitmapTool;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * swithbutton按钮定义
 */
public class FastSwitchView extends BaseView
{
    /**
     * Created by build and null until then, so renderView, setModel and getView all need build to
     * have run first.
     */
    private SwitchButton view = null;

    /**
     * Dispatches the change event raised by the switch listener registered in renderView.
     */
    private EventTrigger eventTrigger;

    /**
     * 初始化实例
     */
    public FastSwitchView(Context context)
    {
        this.context = context;
        event = new BaseEvent();
        eventTrigger = new EventTrigger();
        tagName = "switch";
    }

    @Override
    public BaseStyle getStyle()
    {
        return style;
    }

    @Override
    public void setStyle(BaseStyle style)
    {
        this.style = style;
    }

    @Override
    public View getView()
    {
        return view;
    }

    @Override
    public void build()
    {
        // Guards against rebuilding: a second build keeps the existing widget and the state it
        // already holds.
        if (isInstantiate)
        {
            return;
        }
        view = new SwitchButton(context);
        isInstantiate = true;
    }

    @Override
    public void renderView()
    {
        if (isAbsoluteLayout())
        {
            setAbsoluteStyle(view);
        }
        else
        {
            setLinearStyle(view);
        }
        super.renderView();
        Bitmap bmpOn, bmpOff;
        Map<String, String> switchStyle = new HashMap<String, String>();
        // The main background image is the on image; the off image comes from the style's off
        // action block, which may be absent.
        String strBmp = style.getAttribute("backgroundimage");
        bmpOn = createBmp(strBmp);
        // 获取关闭时的样式
        switchStyle = style.getActionStyle("off");
        bmpOff = null;
        if (switchStyle != null)
        {
            String strBmpOff = switchStyle.get("backgroundimage");
            bmpOff = createBmp(strBmpOff);
        }
        // With no usable off image the on image is reused, so both states get the same background.
        if (bmpOff == null)
        {
            bmpOff = bmpOn;
        }
        Bitmap thumb, thumbPress;
        // 获取按钮图片
        String strThumb = style.getAttribute("icon");
        thumb = createBmp(strThumb);
        // 获取按钮按下图片
        String strThumbPress = style.getAttribute("iconpressed");
        thumbPress = createBmp(strThumbPress);
        // A missing pressed thumb falls back to the normal thumb image.
        if (thumbPress == null)
        {
            thumbPress = thumb;
        }
        view.setBgBmp(bmpOn, bmpOff);
        view.setThumbBmp(thumb, thumbPress);
        // 获取按钮宽度
        int thumbWidth = EmConvertor.em2px(style.getAttribute("iconwidth"));
        // 获取按钮高度
        int thumbHeight = EmConvertor.em2px(style.getAttribute("iconheight"));
        // 获取边界留白，默认为0
        int thumbMargin = 0;
        // The margin stays 0 px unless iconmargin is non-empty, in which case it is converted from
        // em like the width and height.
        String strMargin = style.getAttribute("iconmargin");
        if (strMargin != null && !strMargin.equals(""))
        {
            thumbMargin = EmConvertor.em2px(strMargin);
        }
        view.setThumpSize(thumbWidth, thumbHeight, thumbMargin);
        // 设置按钮初始状态
        String status = style.getAttribute("status");
        // Only an explicit status changes the initial state: "off" unchecks, and any other
        // non-empty value checks, so "on" or "true" both turn it on; an absent status leaves the
        // widget as it is.
        if (status != null && !status.equals(""))
        {
            if (status.equals("off"))
            {
                view.setCheck(false);
            }
            else
            {
                view.setCheck(true);
            }
            // Forces a redraw so the changed check state shows at once.
            view.invalidate();
        }
        // 状态改变时触发事件
        view.SetOnChangedListener(new SwitchButton.OnChangedListener()
        {
            @Override
            public void OnChanged(boolean CheckState)
            {
                Map<String, String> param = new HashMap<String, String>();
                if (CheckState == true)
                {
                    param.put("status", "on");
                }
                else
                {
                    param.put("status", "off");
                }

                // Raises event type 0 with this view as source and status "on" or "off" mirroring
                // the new check state.
                eventTrigger.onTriggerEvent(context, FastSwitchView.this,
                        0, param);
            }
        });
    }

    @Override
    public BaseView clone()
    {
        // The copy shares the same style object and parent but has no widget yet; it must be built
        // and rendered before use.
        FastSwitchView switchview = new FastSwitchView(context);
        switchview.setStyle(style);
        switchview.setParentView(parentView);
        return switchview;
    }

    @Override
    public void setModel(final String model)
    {
        final String fModel = model;
        // Posting runs the update through the widget's message queue rather than inline, and it
        // needs build to have run because view is dereferenced here.
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                setModelProxy(fModel);
            }
        });
    }

    /**
     * 实际执行setModel的方法，由setModel通过view.post调用
     * 
     * @param model
     */
    public void setModelProxy(String model)
    {
        // Model JSON is keyed by view id: with viewId "sw1" and {"sw1": {...}}, the value's string
        // form goes to updateStyle. A parse error or missing key is only logged and leaves the
        // style unchanged.
        String galleryMode = null;
        try
        {
            JSONObject jsonObject = new JSONObject(model);
            galleryMode = jsonObject.get(viewId).toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (galleryMode != null)
        {
            updateStyle(galleryMode);
        }
    }

    @Override
    public void addView(BaseView view)
    {
    }

    @Override
    public BaseEvent getEvent()
    {
        return event;
    }

    @Override
    public String invoke(BaseView view, String method, String[] args)
    {
        Logcat.d("FastSwitchView", "invoke method: " + method);
        String result = null;
        try
        {
            // Looks up a public FastSwitchView method taking one String and passes only args[0];
            // for example method "setModel" with args {json} calls setModel(json) on the given
            // view. Reflection failures are logged, and null is returned in every case.
            FastSwitchView.class.getMethod(method, new Class[]
            { String.class }).invoke(view, args[0]);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    private Bitmap createBmp(String strUrl)
    {
        Bitmap bmp = null;
        if (strUrl != null && !strUrl.equals(""))
        {
            // Accepts url('x') or url("x"); the character class also admits '|'. For
            // url('img/on.png') group 1 is img/on.png, while a string without the wrapper is used
            // whole.
            Pattern p = Pattern.compile("url\\([\\'|\"](.*)[\\'|\"]\\)");
            Matcher m_background = p.matcher(strUrl);
            String tp = m_background.find() ? m_background.group(1) : strUrl;
            // The extracted name is resolved through the page manager's image base path before
            // decoding; null or empty input returns null without loading anything.
            bmp = BitmapTool.CreateBitmap(context,
                    PageManagerImp.getInstance().getIMG_BASE_PATH(tp));
        }
        return bmp;
    }
}
