package com.huawei.fast.bes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Draws the selection cursor: a red 4-pixel line across a full-width, 4-pixel-high frame centred
 * vertically, which BesPackageEventCover tilts and wobbles.
 */
public class BESCursor extends FrameLayout{

	private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint borderPaint = new Paint();
	
	public BESCursor(Context context) {
		super(context);
		
		LayoutParams fl = new LayoutParams(LayoutParams.MATCH_PARENT,  4);
		fl.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(fl);
		borderPaint.setColor(Color.RED);
		borderPaint.setStrokeWidth(4.0f);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		
		canvas.setDrawFilter(pfd);
        // The line is drawn after the children, so it sits on top, and runs along the top edge
        // from x=4 to the right edge.
        canvas.drawLine(4, 0, width, 0, borderPaint);
	}

}
