/*
 * Gallery in which every fling, at any speed, becomes a single left or right key press handled by
 * Gallery's onKeyDown.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves one item per fling, the root of layout/gallery.
 */
public class ExGallery extends Gallery {

	public ExGallery(Context context) {
		super(context);
	}

	public ExGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Rightward velocity selects DPAD_LEFT; zero velocity falls to DPAD_RIGHT.
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
