/*
 * FrameLayout that owns one Border: parseBorderParam loads it from a style map and lets the layout
 * draw only when some side has width, and dispatchDraw paints the border after the children so it
 * sits on top.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Canvas;

import java.util.Map;

/**
 * 带边框的帧布局(绝对布局), 边框由样式中的 border* 属性给出
 */
public class FastFrameLayout extends android.widget.FrameLayout {

	private final Border border = new Border();

	public FastFrameLayout(Context context) {
		super(context);
	}

	/**
	 * 读取样式中的边框属性
	 */
	public void parseBorderParam(Map<String, String> style) {
		border.parse(style);
		setWillNotDraw(!border.isSet());
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		border.draw(canvas, getWidth(), getHeight());
	}
}
