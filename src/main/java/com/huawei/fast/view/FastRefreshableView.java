/*
 * Wraps a vertical RefreshableView as a page view and connects its callbacks to the event system.
 * The first child added becomes the pull header, and each later child goes to setTheContentView. A
 * refresh callback fires an event with the status and rotates an arrow image looked up in the page
 * cache. A model update reads this view's own entry, keyed by viewId, and applies it through
 * updateStyle. A status attribute of "0" on render ends the refresh. setStyle must run before
 * build, which writes into the style.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FastRefreshableView extends BaseView implements RefreshableView.RefreshListener {
	/**
	 * The same object as BaseView's style, typed for this view; set in setStyle.
	 */
	private BaseStyle style_2;

	private RefreshableView refreshableView;
	private boolean bFirst = true;
	private EventTrigger eventTrigger;

	public FastRefreshableView(Context context) {
		this.context = context;
		this.event = new BaseEvent();
		eventTrigger = new EventTrigger();
		this.tagName = "refreshableview";
	}

	@Override
	public BaseStyle getStyle() {
		return style_2;
	}

	@Override
	public void setStyle(BaseStyle style) {
		super.setStyle(style);
		this.style_2 = style;
	}

	@Override
	public View getView() {
		return refreshableView;
	}

	@Override
	public void build() {
		refreshableView = new RefreshableView(context);
		refreshableView.setOrientation(LinearLayout.VERTICAL);
		refreshableView.setTheRefreshListener(this);
		// The style is forced to vertical so BaseView's layout handling matches the wrapper's
		// orientation.
		style_2.setAttribute("layout", "vertical");
	}

	@Override
	public void renderView() {
		if (isAbsoluteLayout() == true) {
			setAbsoluteStyle(refreshableView);
		} else {
			setLinearStyle(refreshableView);
		}
		super.renderView();
		// A status of "0" ends any refresh in progress each time the view is rendered.
		if (style_2.getAttribute("status").equals("0")) {
			refreshableView.toFinishRefresh();
		}
	}

	@Override
	public BaseView clone() {
		// The clone shares this view's style object and is neither built nor given a page id.
		FastRefreshableView cloneview = new FastRefreshableView(context);
		cloneview.setStyle(this.style_2);
		return cloneview;
	}

	@Override
	public void setModel(String model) {
		String refreshMode = null;
		try {
			JSONObject jsonObject = new JSONObject(model);
			// The model is a JSON object keyed by view id. Invalid JSON or a missing key is only
			// printed and leaves the style unchanged.
			refreshMode = jsonObject.get(viewId).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (refreshMode != null) {
			updateStyle(refreshMode);
		}
	}

	@Override
	public void addView(BaseView view) {
		view.setFatherScrollId(this.fatherScrollId);
		// Only the first child added becomes the header.
		if (bFirst) {
			this.refreshableView.setTheHeaderView(view.getView());
			bFirst = false;
		} else {
			this.refreshableView.setTheContentView(view.getView());
		}
	}

	@Override
	public BaseEvent getEvent() {
		return event;
	}

	@Override
	public void onRefresh(int status) {
	    Logcat.d("Refresh", "status:" + status);
	    
	    Map<String,String> param=new HashMap<String,String>();
	    param.put("status", ""+status);
	    // Event type 9 carries the refresh status as a string.
	    eventTrigger.onTriggerEvent(context, this, 9, param);
	    
	    // The arrow is found through the page cache. If it is absent, only the event is fired.
	    FastImageView imageView = (FastImageView)PageCacheManager.getInstance().getView("refresh_arrow", "refresh_img");
        if(imageView != null) {
            // Status 0 turns the arrow back from -180 to 0 degrees almost at once (10 ms); status
            // 1 turns it to -180 over 500 ms. setFillAfter keeps the final angle.
            if(status == 0) {
                Animation reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                reverseAnimation.setInterpolator(new LinearInterpolator());
                reverseAnimation.setDuration(10);
                reverseAnimation.setFillAfter(true);
                imageView.setAnimation(reverseAnimation);
                // Any running animation is cleared before the new one starts, so a quick status
                // change does not leave the arrow mid-turn.
                imageView.getView().clearAnimation();
                imageView.startAnimation();
            }
            
            if(status == 1) {               
                Animation animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(500);
                animation.setFillAfter(true);
                imageView.setAnimation(animation);
                imageView.getView().clearAnimation();
                imageView.startAnimation();
            }
        }
	}

	@Override
	public void onScroll(int visibleItemCount) {
	}
}
