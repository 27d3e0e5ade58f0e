/*
 * Gallery with static child transformations turned on, so getChildStaticTransformation runs for
 * each child while drawing and turns it with a Camera rotation about its own centre. The angle
 * grows with the child's distance from the gallery centre, measured in child widths. With fling
 * off, a fling becomes one left or right key press.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery: items turn about their vertical axis by up to maxRotationAngle degrees the
 * farther they stand from the centre. With fling off, a fling moves one item.
 */
public class ExFlowGallery extends Gallery {
	private final Camera camera = new Camera();
	private int maxRotationAngle = 60;
	private boolean fling = true;

	public ExFlowGallery(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}

	public void setFling(boolean fling) {
		this.fling = fling;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (fling) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		// A positive velocity, a swipe to the right, maps to DPAD_LEFT, which moves the selection
		// one item left.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = getWidth() / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int angle = 0;
		if (child.getWidth() > 0 && childCenter != center) {
			// Offset in child widths times the maximum angle. A 200 px child centred 100 px left
			// of centre, with max 60, gives 0.5 × 60 = 30 degrees, which is then clamped to ±max.
			angle = (int) ((float) (center - childCenter) / child.getWidth() * maxRotationAngle);
			angle = Math.max(-maxRotationAngle, Math.min(maxRotationAngle, angle));
		}
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(angle);
		camera.getMatrix(matrix);
		camera.restore();
		// Camera rotates about the origin, so the matrix first moves the child centre to the
		// origin and then moves it back.
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
