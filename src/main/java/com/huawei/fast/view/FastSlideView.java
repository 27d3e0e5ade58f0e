/*
 * Wraps a SlideGroup as a page view whose children become the group's slides. build() must run
 * before addView, renderView or setModel, since they all use the group it creates. Rendering
 * applies the layout, then an optional starting "position", and each slide change reported by the
 * group fires event 10 carrying the new position.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.View;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.Logcat;

import java.util.HashMap;
import java.util.Map;

public class FastSlideView extends BaseView implements SlideGroup.slideChangeListener {
    private Context context = null;

    private SlideGroup slideView = null;

    private EventTrigger eventTrigger;

    public FastSlideView(Context context) {
        this.context = context;
        this.event = new BaseEvent();
        eventTrigger = new EventTrigger();
        tagName = "slideview";
    }

    @Override
    public View getView() {
        return slideView;
    }

    @Override
    public void addView(BaseView v) {
        super.addView(v);
        // Each child records this view's id as its enclosing scroll container.
        v.setFatherScrollId(viewId);
        slideView.addView(v.getView());
    }

    @Override
    public void build() {
        if (slideView == null) {
            slideView = new SlideGroup(context);
            // Registers this view as the listener that receives onSlideChange.
            slideView.setListener(this);
        }
    }

    @Override
    public void setStyle(BaseStyle style) {
        this.style = style;
    }

    @Override
    public void renderView() {

        // 布局
        if (isAbsoluteLayout()) {
            setAbsoluteStyle(slideView);
        } else {
            setLinearStyle(slideView);
        }
        super.renderView();
        // The starting slide is applied after super.renderView() has rendered the children.
        String strPos = style.getAttribute("position");
        if (null != strPos && !strPos.isEmpty()) {
            int pos = Integer.parseInt(strPos);
            slideView.setSlidePos(pos);
        }

    }

    @Override
    public BaseEvent getEvent() {
        return event;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setModel(final String model) {
        // View.post defers the model update to the UI thread's queue, so it runs after work
        // already queued for the group, such as pending layout.
        slideView.post(new Runnable() {
            @Override
            public void run() {
                FastSlideView.super.setModel(model);
            }
        });
    }

    @Override
    public BaseView clone() {
        // Copies the page id, the style through cloneStyle and the parent, but not the children;
        // clone2() does the same and also calls build().
        FastSlideView slideView = new FastSlideView(context);
        slideView.setPageId(pageId);

        BaseStyle bStyle = new BaseStyle();
        super.cloneStyle(bStyle, slideView);

        slideView.setParentView(parentView);

        return slideView;
    }

    @Override
    public BaseView clone2() {
        FastSlideView slideView = new FastSlideView(context);
        slideView.setPageId(pageId);

        BaseStyle bStyle = new BaseStyle();
        super.cloneStyle(bStyle, slideView);

        slideView.setParentView(parentView);
        // 执行build方法
        slideView.build();

        return slideView;
    }

    @Override
    public void onSlideChange(int pos) {
        Logcat.d("SlideView", "onSlideChange pos:" + pos);
        Map<String, String> param = new HashMap<String, String>();
        param.put("position", pos + "");
        // Sends event code 10 with the new slide index as a string under "position".
        eventTrigger.onTriggerEvent(context, this, 10, param);
    }


}
