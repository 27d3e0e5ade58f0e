/*
 * Reads border settings from a style map and paints them over a view's bounds; parse must run
 * before isSet and draw, which use the widths it stores. A rounded stroke is drawn when both
 * radius and borderwidth are positive; otherwise each side is drawn as a filled rectangle of its
 * own width.
 */
package com.huawei.fast.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.StringUtil;

import java.util.Map;

/**
 * 容器边框: bordercolor, borderwidth, borderradius, 以及单边的 bordertop/borderbottom/borderleft/borderright 宽度
 */
class Border {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int width;
	private int radius;
	private final int[] sides = new int[4];

	void parse(Map<String, String> style) {
		if (style == null) {
			return;
		}
		String color = style.get("bordercolor");
		// An empty or missing colour falls back to black; Color.parseColor throws
		// IllegalArgumentException on text it cannot parse.
		paint.setColor(StringUtil.isNull(color) ? Color.BLACK : Color.parseColor(color));
		width = size(style.get("borderwidth"));
		radius = size(style.get("borderradius"));
		String[] keys = { "borderleft", "bordertop", "borderright", "borderbottom" };
		for (int i = 0; i < keys.length; i++) {
			// A side without its own key takes borderwidth. If borderwidth converts to 2 px and
			// bordertop to 5 px, sides become {2, 5, 2, 2} in left, top, right, bottom order.
			sides[i] = StringUtil.isNull(style.get(keys[i])) ? width : size(style.get(keys[i]));
		}
	}

	private static int size(String value) {
		return StringUtil.isNull(value) ? 0 : Math.max(0, EmConvertor.em2px(value));
	}

	boolean isSet() {
		return sides[0] + sides[1] + sides[2] + sides[3] > 0;
	}

	void draw(Canvas canvas, int w, int h) {
		if (!isSet()) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		if (radius > 0 && width > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(width);
			float half = width / 2f;
			// The rounded path uses only borderwidth, not the per-side widths, and the rect is
			// inset by half the stroke so the line stays inside w by h.
			canvas.drawRoundRect(new RectF(half, half, w - half, h - half), radius, radius, paint);
			return;
		}
		canvas.drawRect(0, 0, sides[0], h, paint);
		canvas.drawRect(0, 0, w, sides[1], paint);
		canvas.drawRect(w - sides[2], 0, w, h, paint);
		canvas.drawRect(0, h - sides[3], w, h, paint);
	}
}
