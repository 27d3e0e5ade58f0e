/*
 * Shows a rating as a horizontal row of icons in a FastLinearLayout and lets the user change it by
 * touch. The value is counted in halves: it becomes a number of full icons, at most one half icon,
 * and empty icons that fill the row up to the range. renderView reads the icons, sizes, range and
 * value from the active style and draws the row. The touch listener turns the x position into a
 * new value and redraws on every event. On release or cancel it sends that value and
 * listItemPosition through the EventTrigger. build must run before renderView or setModel, because
 * it creates innerPage.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.RatingBarStyle;
import com.huawei.fast.util.BitmapTool;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FastRatingBar extends BaseView {
	/**
	 * The same object as BaseView's style, typed for this view; set in setStyle.
	 */
	private RatingBarStyle style_2;

	private FastLinearLayout innerPage = null;
	private int iIconWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int iIconHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int iIconMargin = 0;
	
	/**
	 * fullNum, halfNum and rangeNum are the counts of full, half and empty icons from the last
	 * drawBarIcon call; range is the total icon slots from the style.
	 */
	private int fullNum = 0;
	private int halfNum = 0;
	private int rangeNum = 0;
	private int range = 0;
	
	/**
	 * Width of one icon slot including both side margins, measured on the first touch that finds a
	 * child; 0 until then.
	 */
	private float minWidth = 0;
	private boolean isFirstTouch = true;
	
	private String icon = null;
	private String fullicon = null;
	private String halficon = null;
	private EventTrigger eventTrigger;

	public FastRatingBar(Context context) {
		this.context = context;
		this.tagName = "ratingbar";
		this.event = new BaseEvent();
		eventTrigger = new EventTrigger();
	}

	public RatingBarStyle getStyle() {
		return (RatingBarStyle) style_2;
	}

	public void setStyle(BaseStyle style) {
		super.setStyle(style);
		this.style_2 = (RatingBarStyle) style;
	}

	public BaseEvent getEvent() {
		return event;
	}

	public View getView() {
		return innerPage;
	}

	public void build() {
		// The layout is created only once, but a new touch listener replaces the old one on every
		// build call.
		if (!isInstantiate) {
			innerPage = new FastLinearLayout(context);
			isInstantiate = true;
		}
		
		RatingBarOnTouchListener onTouchListener = new RatingBarOnTouchListener();
		innerPage.setOnTouchListener(onTouchListener);
	}

	public void renderView() {
		Logcat.d("Fast ToggleButton", "renderView()");
        // Clearing first keeps a repeated render from appending a second row of icons.
        innerPage.removeAllViews();
		super.renderView();
		String status = (String) style_2.getBaseStyle().get("status");
		if (StringUtil.isNull(status)) {
			status = "on";
		}
		// The status defaults to "on"; if no style exists for that status, the "normal" style is
		// used instead.
		Map<String, String> usedStyle = style_2.getActionStyle(status);
		if(usedStyle == null){
			usedStyle = style_2.getActionStyle("normal");
		}
		buildStyle(usedStyle);
	}

	private void buildStyle(Map<String, String> style) {
		
		if (isAbsoluteLayout() == true)
			setAbsoluteStyle(innerPage);
		else
			setLinearStyle(innerPage);

		icon = (String) style.get("icon");
		fullicon = (String) style.get("fullicon");
		halficon = (String) style.get("halficon");
		String rangeV = (String) style.get("range");
		// range and the icon sizes keep their earlier values when the key is absent; a non-integer
		// range or value makes Integer.parseInt throw NumberFormatException.
		if (!StringUtil.isNull(rangeV)) {
			range = Integer.parseInt(rangeV);
		}
		String valueV = (String) style.get("value");
		int value = 0;
		if (!StringUtil.isNull(valueV)) {
			value = Integer.parseInt(valueV);
		}
		String iconWidth = (String) style.get("iconwidth");
		if (!StringUtil.isNull(iconWidth)) {
			iIconWidth = EmConvertor.em2px(iconWidth);
		}
		String iconHeight = (String) style.get("iconheight");
		if (!StringUtil.isNull(iconHeight)) {
			iIconHeight = EmConvertor.em2px(iconHeight);
		}
		String iconMargin = (String) style.get("iconmargin");
		if (!StringUtil.isNull(iconMargin)) {
			// Half of the margin goes on each side, so a margin of 10 px puts 5 px left and right
			// and 10 px between adjacent icons.
			iIconMargin = EmConvertor.em2px(iconMargin)/2;
		}
		
		drawBarIcon(value);
	}
	
	private void drawBarIcon(int value){
		// Odd value 7 with range 5 gives 3 full, 1 half and 1 empty icon; even value 6 gives 3
		// full and 2 empty. A value above twice the range makes rangeNum negative, and setBarIcon
		// then adds no empty icons.
		if(value % 2 != 0){
			fullNum = (value - 1) / 2;
			halfNum = 1;
			rangeNum = range - fullNum - halfNum;
		} else {
			fullNum = value / 2;
			halfNum = 0;
			rangeNum = range - fullNum;
		}
		
		// The call order sets the left-to-right order: full icons, then the half icon, then empty
		// ones. Callers clear innerPage beforehand.
		setBarIcon(fullicon,fullNum);
		setBarIcon(halficon,halfNum);
		setBarIcon(icon, rangeNum);
	}

	private void setBarIcon(String backgroundImage, int range) {
		if (StringUtil.isNull(backgroundImage)) {
			Logcat.d("setBarBackground", "img src is null.");
			return;
		}
		
		// A CSS-style url('...') wrapper is stripped to the bare path; any other string is used as
		// the path unchanged.
		Pattern p = Pattern.compile("url\\(\\'(.*)\\'\\)");
		Matcher m = p.matcher(backgroundImage);
		if (m.find()) {
			backgroundImage = m.group(1);
		}
		
		Bitmap bmp = BitmapTool.CreateBitmap(context,
				PageManagerImp.getInstance().getIMG_BASE_PATH(backgroundImage));
		// A missing icon string or an unloadable bitmap skips only that kind of icon, so the row
		// can come out shorter than the range.
		if (bmp == null) {
			Log.e("setBarBackground", "get bmp failed.");
			return;
		}
		
		// All copies share one bitmap and one LayoutParams instance.
		LinearLayout.LayoutParams lpwrap = new LinearLayout.LayoutParams(iIconWidth, iIconHeight);
		lpwrap.setMargins(iIconMargin, 0, iIconMargin, 0);
		for (int i = 0; i < range; i++) {
			ImageView image = new ImageView(context);
			image.setImageBitmap(bmp);
			innerPage.addView(image,lpwrap);
		}
	}
	
	public void setModel(String jsonData) {
		final String fJsonData = jsonData;
		// Posting defers the model update to innerPage's message queue, so innerPage must already
		// exist.
		this.innerPage.post(new Runnable() {
			@Override
			public void run() {
				setModelProxy(fJsonData);
			}
		});
	}

    public void setModelProxy(String jsonData) {
        super.setModel(jsonData);
    }
	
	public BaseView clone(){
		// The copy gets the page id, a style copied through cloneStyle and the parent, but it is
		// not built. clone2 also builds it but leaves the page id unset.
		super.clone();
		FastRatingBar ratingBar =new FastRatingBar(context);
		ratingBar.setPageId(pageId);
		RatingBarStyle rStyle =new RatingBarStyle();
		super.cloneStyle(rStyle, ratingBar);
		ratingBar.setParentView(parentView);
		return ratingBar;
	}
	
	public BaseView clone2(){
		super.clone();
		FastRatingBar ratingBar =new FastRatingBar(context);
		RatingBarStyle rStyle =new RatingBarStyle();
		super.cloneStyle(rStyle, ratingBar);
		ratingBar.setParentView(parentView);
		ratingBar.build();
		return ratingBar;
	}
	
	private int getValueIndex(float posX){
		int value;
		float halfMinWidth = minWidth / 2;
		// The first 5 px count as zero. With minWidth 40 and range 5, posX 50 gives ceil(50/20) =
		// 3, which is one full and one half icon; posX 200 or more gives 10.
		if(posX <= 5){
			value = 0;
		} else if(posX >= (minWidth * range)){
			value = range * 2;
		} else {
			Logcat.i("RatingBarOnTouchListener", "halfMinWidth:" + halfMinWidth
					+ ",posX / halfMinWidth:" + (posX / halfMinWidth));
			value = (int) Math.ceil(posX / halfMinWidth);
		}
		return value;
	}
	
	private void eventTrigger(int value){
		Map<String, String>param=new HashMap<String, String>();
		param.put("value", Integer.toString(value));
		param.put("index", Integer.toString(listItemPosition));
		// Event type 4 carries the value in halves and the list item position.
		eventTrigger.onTriggerEvent(context, this, 4, param);
	}
	
	class RatingBarOnTouchListener implements View.OnTouchListener{

		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int value;
			
			// The slot width is measured from the first icon only, so every icon is assumed to
			// have the same width.
			if(isFirstTouch && ((ViewGroup) view).getChildCount() > 0){
				minWidth = ((ViewGroup) view).getChildAt(0).getWidth();
				minWidth = minWidth + iIconMargin * 2;
				Logcat.i("RatingBarOnTouchListener", "minWidth:" + minWidth);
				isFirstTouch = false;
			}
			
			float posX = event.getX();
			
			value = getValueIndex(posX);
			
			Logcat.i("RatingBarOnTouchListener", "posX:" + posX
					+ ",value:" + value);

			// The row is redrawn on down and move events too, so the icons follow the finger, but
			// only up or cancel reports the value.
			innerPage.removeAllViews();
			drawBarIcon(value);
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				eventTrigger(value);
				break;
			case MotionEvent.ACTION_CANCEL:
				eventTrigger(value);
				break;
			}

			// Returning true keeps the following events of the gesture coming to this listener.
			return true;
		}
	}
}
