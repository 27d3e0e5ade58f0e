/*
 * LinearLayout holding one Border that parseBorderParam fills from a style map. Drawing is turned
 * on only when a side has width, and the border is painted over the children after they are
 * dispatched.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Canvas;

import java.util.Map;

/**
 * 带边框的线性布局, 边框由样式中的 border* 属性给出
 */
public class FastLinearLayout extends android.widget.LinearLayout {

	private final Border border = new Border();

	public FastLinearLayout(Context context) {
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
