/*
 * Gallery subclass that intercepts every touch event, so the child views inside items never
 * receive touches and the gallery handles all gestures.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CoverFlowGallery extends Gallery {

    protected boolean isPressed;
    
    protected boolean isDragging;

    protected float startPressX;

    protected float startPressY;

    protected static final float DRAG_THRESHOLD = 10.0f;

	public CoverFlowGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}
