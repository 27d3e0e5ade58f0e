package com.huawei.fast.bes;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Swallows every touch: it intercepts events before its children reach them and consumes them
 * itself, so BesPackage's transparent instances block input beneath them.
 */
public class BesFrameLayout extends FrameLayout {
	public BesFrameLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("BesFrameLayout", "onTouchEvent");
		return true;
	}
}
