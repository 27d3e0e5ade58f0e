/*
 * Turns a page view into an absolutely positioned floating panel whose style attributes decide
 * whether it can be dragged, whether it fades while dragged, and how far and how faint it fades.
 * build() forces absolute layout and calls renderView(), which reads those attributes into fields
 * that processTouch() then uses. In processTouch(), DOWN records the start point and alpha, MOVE
 * shifts the margins, fades the panel and samples velocity, UP reports the drop and possibly a
 * swipe through eventTrigger, and CANCEL restores alpha. Every event ends by storing its raw
 * position, which the next event measures from.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;

import java.util.HashMap;
import java.util.Map;

public class FastFloatWindow extends PageView implements TouchCallBack{
	
	/**
	 * Set only from the draggable attribute; when false, MOVE events skip repositioning and fading
	 * but still feed swipe detection.
	 */
	private boolean bDrag = false;
	/**
	 * Alpha reached once the drag distance hits mAlphaOffset; the default 1.0 means no visible
	 * fade.
	 */
	private float mToAlpha = 1.0f;
	private boolean bAlphaChange = false;
	private float mStartX;
	private float mStartY;
	private float mAlpha = 1.0f;
	private float mCurrentX;
	private float mCurrentY;
	/**
	 * Drag distance in pixels, converted from em, over which alpha goes from 1 down to mToAlpha;
	 * it stays 0 unless set, and 0 disables fading.
	 */
	private int mAlphaOffset;
	private VelocityTracker mVTracker = null;
	private boolean bSwipe = false;
	private String mDirection = null;
	/**
	 * Counts MOVE events in the current gesture; it is reset on UP and CANCEL.
	 */
	private int mMoveCount = 0;
	
	/**************************************************************************
	Purpose:FastFloatWindow
	**************************************************************************/
	public  FastFloatWindow(Context _context) {
		super(_context);
		tagName = "floatwindow";
	}
	
	/**************************************************************************
	Purpose:build window view
	**************************************************************************/
	public void build(){
		// Set before super.build() so the base build already sees absolute layout in the style.
		style.setAttribute("layout", "absolute");
		super.build();
		setAbsoluteStyle(fPage);
		renderView();
	}

	/**************************************************************************
	Purpose:render the float window attributes
	**************************************************************************/
	public void renderView(){
		super.renderView();
		
		//set draggable attribute
		String strDrag = style.getAttribute("draggable");
		// An absent or empty attribute leaves the field at its current value. Focus blocking is
		// applied whenever the attribute is present, even when it is "false".
		if(strDrag != null && !strDrag.equals("")){
			bDrag = Boolean.parseBoolean(strDrag);
			fPage.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}

		//set alphatranslateenable attribute
		String strAlphaChange = style.getAttribute("alphatranslateenable");
		if(strAlphaChange != null && !strAlphaChange.equals("")){
			bAlphaChange = Boolean.parseBoolean(strAlphaChange);
		}
		
		//set alphatranslationmin attribute
		String strToAlpha = style.getAttribute("alphatranslationmin");
		if(strToAlpha != null && !strToAlpha.equals("")){
			// A non-numeric value throws NumberFormatException here.
			mToAlpha = Float.parseFloat(strToAlpha);
		}
		
		//set alphatranslationoffset attribute
		String strAlphaOffset = style.getAttribute("alphatranslationoffset");
		if(strAlphaOffset != null && !strAlphaOffset.equals("")){
			mAlphaOffset = EmConvertor.em2px(strAlphaOffset);
		}
		
	}
	
	/**************************************************************************
	Purpose:do touch event 
	**************************************************************************/
	public void processTouch(MotionEvent _event){
		Logcat.d("TTT","event action:" + _event.getAction());
		switch(_event.getAction()){
		case MotionEvent.ACTION_DOWN:
			//get init position 
			mStartX = _event.getRawX();
			mStartY = _event.getRawY();
			mAlpha = fPage.getAlpha();
			break;
		case MotionEvent.ACTION_UP:
		{
			Map<String, String> param = new HashMap<String, String>();
			// Measures from the DOWN point to the last stored position, because mCurrentX and
			// mCurrentY are updated only after the switch; with no MOVE events the distance is 0.
			double offset = Math.sqrt((double)(mCurrentX - mStartX)*(mCurrentX - mStartX) 
					                      + (mCurrentY - mStartY)*(mCurrentY - mStartY));
			//if offset smaller than alphatranslationoffset,alpha restore to init value
			if(offset < mAlphaOffset){
				fPage.setAlpha(mAlpha);
			}
			param.put("offset", "" + EmConvertor.px2em((float)offset));
			
			//if the float window has been moved outside the screen region
			int isOverScreen = 0;
			// The flag becomes 1 when any edge of the view lies outside 0 to the screen width or
			// height.
			if((this.getView().getLeft() < 0) || (this.getView().getTop() < 0)){
				isOverScreen = 1;
			}else if(this.getView().getRight() > EmConvertor.getScreenWidth()){
				isOverScreen = 1;
			}else if(this.getView().getBottom() > EmConvertor.getScreenHeight()){
				isOverScreen = 1;
			}
			param.put("isOverScreen", "" + isOverScreen);
			
			//trigger drop event
			eventTrigger.onTriggerEvent(context, this, 28, param);
			
			//trigger swipe event
			if(bSwipe){
				Map<String, String> swipeparam = new HashMap<String, String>();
				swipeparam.put("direction", mDirection);
				swipeparam.put("xem", ""+EmConvertor.px2em(_event.getRawX() - mStartX));
				swipeparam.put("yem", ""+EmConvertor.px2em(_event.getRawY() - mStartY));
				eventTrigger.onTriggerEvent(context, this, 14, swipeparam);
			}
			bSwipe = false;
			mMoveCount = 0;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			fPage.setAlpha(mAlpha);//restore alpha value
			bSwipe = false;
			mMoveCount = 0;
			break;
		case MotionEvent.ACTION_MOVE:
		{
			if(bDrag == true){
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)fPage.getLayoutParams();
				//set new position 
				param.rightMargin -= (_event.getRawX() - mCurrentX);
				param.bottomMargin -= (_event.getRawY() - mCurrentY);
				// Pinning width and height to the measured size keeps the view from resizing while
				// its margins change.
				param.width = fPage.getMeasuredWidth();
				param.height = fPage.getMeasuredHeight();
				fPage.requestLayout();
				fPage.invalidate();
				
				// The positive-offset check also keeps the division below from dividing by zero.
				if(bAlphaChange && mAlphaOffset > 0){
					double pos = Math.sqrt((double)(mCurrentX - mStartX)*(mCurrentX - mStartX) 
							+ (mCurrentY - mStartY)*(mCurrentY - mStartY));
					if(pos > mAlphaOffset){
						pos = mAlphaOffset;
					}
					
					// Linear fade: with mToAlpha 0.4 and mAlphaOffset 200, a distance of 100 gives
					// 1 - 0.6 * 0.5 = 0.7, and 200 or more gives 0.4.
					float alpha = 1 - (1-mToAlpha)*((float)pos)/((float)mAlphaOffset);
					fPage.setAlpha(alpha);
				}
			}
			
			if(mVTracker == null){
				mVTracker = VelocityTracker.obtain();
			}
			mVTracker.addMovement(_event);
			// Units of 1000 give velocity in pixels per second. 3000 px/s on either axis marks a
			// swipe, with the direction taken from the faster axis, or y on a tie.
			mVTracker.computeCurrentVelocity(1000);
			float vx = mVTracker.getXVelocity();
			float vy = mVTracker.getYVelocity();
			Logcat.d("TTT","vx:" + vx + " vy:" + vy);
			if(Math.abs(vx) >= 3000 || Math.abs(vy) >= 3000){
				bSwipe = true;
				if(Math.abs(vx) > Math.abs(vy)){
					mDirection = "x";
				}else{
					mDirection = "y";
				}
			}
			mMoveCount++;
			// A gesture with more than 10 MOVE events never counts as a swipe, because the flag is
			// cleared on every later move, even right after being set.
			if(mMoveCount > 10){
				bSwipe = false;
			}
			
			break;
		}

		}
		
		//store current position 
		mCurrentX = _event.getRawX();
		mCurrentY = _event.getRawY();
	}

}
