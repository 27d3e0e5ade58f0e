/*
 * Assembles a three-ring rotary dial: three concentric CircleDish rings built with 15, 12 and 8,
 * largest first, then a BESCursor line, then a BesPackageEventCover that turns drags into ring
 * rotations, and finally two transparent touch-blocking bands tilted over the top and bottom.
 * Child order matters, because the rings are added first and so take child indexes 0, 1 and 2,
 * which dishNameMap relies on. Selection listeners and programmatic selection are passed through
 * to the cover.
 */
package com.huawei.fast.bes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.huawei.fast.event.FastOnSelectListener;
import com.huawei.fast.util.EmConvertor;

import java.util.HashMap;
import java.util.Map;

public class BesPackage extends FrameLayout {
	private BESCursor cursor;
	private BesPackageEventCover eventCover;
	private Map<String, Integer> dishNameMap = new HashMap<String, Integer>();
	
	public BesPackage(Context context) {
		super(context);
		// circle panel
		CircleDish dish1 = new CircleDish(context, 15);
		// The outer ring fills the same 38.125em square as this layout, centred like the two
		// smaller rings.
		LayoutParams dishParam = new LayoutParams(EmConvertor.em2px("38.125em"), EmConvertor.em2px("38.125em"));
		dishParam.gravity = Gravity.CENTER;
		dish1.setLayoutParams(dishParam);
		addView(dish1);

        CircleDish dish2 = new CircleDish(context, 12);
        dishParam = new LayoutParams(EmConvertor.em2px("27.375em"), EmConvertor.em2px("27.375em"));
        dishParam.gravity = Gravity.CENTER;
        dish2.setLayoutParams(dishParam);
        addView(dish2);

        CircleDish dish3 = new CircleDish(context, 8);
        dishParam = new LayoutParams(EmConvertor.em2px("17.375em"), EmConvertor.em2px("17.375em"));
        dishParam.gravity = Gravity.CENTER;
        dish3.setLayoutParams(dishParam);
        addView(dish3);
		
		// cursor
		this.cursor = new BESCursor(context);
		addView(cursor);

		// cover
        eventCover = new BesPackageEventCover(context);
		// Rings are handed over outer to inner, matching the cover's CIRCLE1..CIRCLE3 indexes
		// 0..2.
		eventCover.setDish(dish1, dish2, dish3);
    	addView(eventCover);
        eventCover.setCursor(cursor);
        
        // Values are child indexes, correct only while the three rings remain the first views
        // added.
        dishNameMap.put("circle_outer", 0);
        dishNameMap.put("circle_middle", 1);
        dishNameMap.put("circle_inner", 2);
        
        //set this layout params
		FrameLayout.LayoutParams lfl = new LayoutParams(EmConvertor.em2px("38.125em"), EmConvertor.em2px("38.125em"));
		// A negative top margin lifts the whole dial by 4.0625em.
		lfl.setMargins(0, -EmConvertor.em2px("4.0625em"), 0, 0);
		setLayoutParams(lfl);
     // set event disable layer
		BesFrameLayout eventDisableCoverTop = new BesFrameLayout(context);
		eventDisableCoverTop.setBackgroundColor(Color.RED);
		FrameLayout.LayoutParams eventDisableCoverParam = new LayoutParams(EmConvertor.em2px("38.125em"), EmConvertor.em2px("17em"));
		eventDisableCoverParam.gravity = Gravity.TOP;
		eventDisableCoverParam.setMargins(0, EmConvertor.em2px("1.0625em"), 0, 0);
		eventDisableCoverTop.setLayoutParams(eventDisableCoverParam);
		// Tilted 14 degrees and fully transparent, so it cannot be seen, yet as a BesFrameLayout
		// it still consumes touches over the top band.
		eventDisableCoverTop.setRotation(14);
		eventDisableCoverTop.setAlpha(0);
		addView(eventDisableCoverTop);
		
		BesFrameLayout eventDisableCoverBottom = new BesFrameLayout(context);
		eventDisableCoverBottom.setBackgroundColor(Color.YELLOW);
		FrameLayout.LayoutParams eventDisableCoverParam1 = new LayoutParams(EmConvertor.em2px("38.125em"), EmConvertor.em2px("17em"));
		eventDisableCoverParam1.gravity = Gravity.BOTTOM;
		eventDisableCoverParam1.setMargins(0, 0, 0, EmConvertor.em2px("1.0625em"));
		eventDisableCoverBottom.setLayoutParams(eventDisableCoverParam1);
		// The bottom band mirrors the top one with the opposite tilt.
		eventDisableCoverBottom.setRotation(-14);
		eventDisableCoverBottom.setAlpha(0);
		addView(eventDisableCoverBottom);
	}
	
	public CircleDish getDish(String dishName) {
		// For an unknown name, get returns null, and unboxing that null into int throws
		// NullPointerException.
		int index = this.dishNameMap.get(dishName);
		return (CircleDish) this.getChildAt(index);
	}
	
	public void setOnSelectListener(FastOnSelectListener listener) {
		this.eventCover.setOnSelectLisner(listener);
	}
	
	public void setSelected(int circle, int index) {
		this.eventCover.setSelected(circle, index);
	}
}
