/*
 * HorizontalScrollView that widens focus-driven scroll jumps by a fixed offset and passes scroll
 * events to every registered ScrollChange. onScrollChanged reports each position, an end when the
 * viewport's right edge reaches the content range, and a top when scrollX is at most 0.
 * lastDistance suppresses those edge reports while the right-edge position is unchanged.
 * onTouchEvent reports a start on every move event.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.huawei.fast.event.OnScrollToEndListener;
import com.huawei.fast.util.Logcat;

import java.util.Vector;

public class ExHScrollView extends HorizontalScrollView{

	private OnScrollToEndListener toEndListener;
	
	/**
	 * Extra pixels added away from zero to each non-zero delta: with offset 10, a delta of 40
	 * becomes 50 and -40 becomes -50, while 0 stays 0.
	 */
	private int offset = 0; 
	
	
	private int lastDiff = 0 ;
	
	public ExHScrollView(Context context) {
		super(context);
	}
	
	public void setScrollToEndListener(OnScrollToEndListener listener){
		this.toEndListener = listener;
	}
	
	public void setOffset(int offset){
		this.offset = offset;
	}
	
	@Override
	protected int computeHorizontalScrollOffset() {
		return super.computeHorizontalScrollOffset();
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen( Rect rect) {
		int ret = super.computeScrollDeltaToGetChildRectOnScreen(rect);
		Log.i("EXSCROLL", "scroll:" + ret);
		if(ret != 0){
			if(ret > 0){
				ret +=  offset;
			}else{
				ret -= offset;
			}
		}
		return ret;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		
		Log.i("ExScrollView", "onScrollChanged:" + getScrollX());
		
		Log.i("ExScrollView", "onScrollChanged:" + "x:" + l + " y:"+t + " oldx:"+oldl +" oldy:" + oldt);
		
		// Right edge of the viewport in content coordinates: with width 300, scrollX 700 and range
		// 1000, the sum is 1000, which counts as the end.
		int scrollDistance = getWidth() + getScrollX();
		for(ScrollChange change : vecChange){
			change.onHScrollChange(getScrollX(), getScrollY());
			
			if(scrollDistance>=computeHorizontalScrollRange() && scrollDistance != lastDistance){
				Logcat.d("HScrollView", "scrollend");
				change.onHScrollEnd();
			}
			
			if(getScrollX()<=0 && scrollDistance != lastDistance){
				Logcat.d("HScrollView", "scrolltop");
				change.onHScrollTop();
			}
		}
		lastDistance = scrollDistance;
	}

	private final Vector<ScrollChange> vecChange = new Vector<ScrollChange>();



	private int lastDistance = 0;

	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			for (ScrollChange change : vecChange) {
				// Fires on every ACTION_MOVE, so a single drag reports start many times.
				change.onHScrollStart();

			}
		}
		return super.onTouchEvent(ev);

	}
	
	public void setScrollChange(ScrollChange change) {
		// Listeners are only appended, and adding the same one twice makes it receive each event
		// twice.
		vecChange.add(change);
	}
}
