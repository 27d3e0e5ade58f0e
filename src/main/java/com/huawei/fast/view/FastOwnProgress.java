/*
 * Draws a horizontal progress bar as two nested LinearLayouts: an outer track and an inner fill
 * whose width is a share of the track width. Call build() first to create both layouts once. Then
 * call renderView(), which applies layout, colours, images and the "value" attribute, and attaches
 * the fill to the track. The track width in pixels is stored in bgWidth during renderView(), and
 * setProgress() scales against it. setModel() hands the model to the base class on the activity's
 * UI thread.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.BitmapTool;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class FastOwnProgress extends BaseView {
	private LinearLayout progressbg;
	private LinearLayout progressfr;
	private boolean isColorSet = false;
	/**
	 * Track width in pixels, set only when the style has a non-empty "width"; while it stays 0,
	 * every progress value gives a zero-width fill.
	 */
	private int bgWidth = 0;
	private EventTrigger eventTrigger;

	public FastOwnProgress(Context context) {
		this.context = context;
		this.event = new BaseEvent();
		this.eventTrigger = new EventTrigger();
		tagName = "progress";
	}

	@Override
	public BaseStyle getStyle() {
		return this.style;
	}

	@Override
	public void setStyle(BaseStyle style) {
		this.style = style;
	}

	@Override
	public View getView() {
		return this.progressbg;
	}

	@Override
	public void build() {
		// The isInstantiate guard keeps the same two layouts across repeated build() calls, so
		// listeners and parents set on them survive a rebuild.
		if (!isInstantiate) {
			progressbg = new LinearLayout(this.context);
			progressfr = new LinearLayout(this.context);
			isInstantiate = true;
		}
	}

	@Override
	public void renderView() {
		// 使用通用布局属性
		if (isAbsoluteLayout()) {
			this.setAbsoluteStyle(progressbg);
		} else {
			this.setLinearStyle(progressbg);
		}
		String width = style.getAttribute("width");
		if (!StringUtil.isNull(width)) {
			// The keywords "fullfill" and "fill" do not follow the parent; they map to a fixed
			// 20em converted to pixels.
			if (width.equals("fullfill") || width.equals("fill")) {
				bgWidth = EmConvertor.em2px("20em");
			} else {
				int w = EmConvertor.em2px(width);
				bgWidth = w;
			}
		}

		// 初始化背景并设置前景
		progressbg.setOrientation(LinearLayout.VERTICAL);
		// The fill starts at zero width and full track height; setProgress() replaces these params
		// when a "value" is present.
		LinearLayout.LayoutParams frLayoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		progressfr.setLayoutParams(frLayoutParams);
		// Colours are applied before images, so when both are set on the same layout the image
		// drawable replaces the plain background colour.
		createProgressColor();
		createProgressDrawable();

		// 设置进度条进度值
		String progressValueStr = style.getAttribute("value");
		if (!StringUtil.isNull(progressValueStr)) {
			// The value must be a numeric string, because Float.parseFloat throws
			// NumberFormatException out of renderView() otherwise.
			float progressValue = Float.parseFloat(progressValueStr);
			setProgress(progressValue);
		}

		// Detaching the fill from any earlier parent lets renderView() run more than once, since
		// addView throws IllegalStateException for a child that still has a parent.
		if (progressfr.getParent() != null) {
			((ViewGroup) progressfr.getParent()).removeView(progressfr);
		}
		progressbg.addView(progressfr);

		// 设置隐藏及显示
		String visibility = style.getAttribute("visibility");
		if (!StringUtil.isNull(visibility)) {
			// Only the exact string "true" shows the bar; any other non-empty value hides it with
			// GONE, and a missing attribute leaves visibility unchanged.
			if (visibility.equals("true")) {
				progressbg.setVisibility(View.VISIBLE);
			} else {
				progressbg.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public BaseView clone() {
		super.clone();
		// The copy gets the same page and parent and a new BaseStyle filled with this view's
		// attribute entries, but it is not built; clone2() does the same and also calls build().
		FastOwnProgress progress = new FastOwnProgress(this.context);
		progress.setPageId(pageId);
		// 使用通用克隆方法
		BaseStyle nstyle = new BaseStyle();
		nstyle.getBaseStyle().putAll(style.getBaseStyle());
		super.cloneStyle(nstyle, progress);
		progress.setParentView(parentView);
		return progress;
	}

	@Override
	public BaseView clone2() {
		super.clone();
		FastOwnProgress progress = new FastOwnProgress(this.context);
		progress.setPageId(pageId);
		// 使用通用克隆方法
		BaseStyle nstyle = new BaseStyle();
		nstyle.getBaseStyle().putAll(style.getBaseStyle());
		super.cloneStyle(nstyle, progress);
		progress.setParentView(parentView);
		progress.build();
		return progress;
	}

	// 设置背景色
	public void createProgressColor() {
		String rightColorStr = style.getAttribute("rightbackgroundcolor");
		if (!StringUtil.isNull(rightColorStr)) {
			int rightColor;
			if (rightColorStr.equals("transparent")) {
				rightColor = Color.TRANSPARENT;
			} else {
				rightColor = Color.parseColor(rightColorStr);
			}
			progressbg.setBackgroundColor(rightColor);

			String leftColorStr = style.getAttribute("leftbackgroundcolor");
			if (!StringUtil.isNull(leftColorStr)) {
				int leftColor;
				if (leftColorStr.equals("transparent")) {
					leftColor = Color.TRANSPARENT;
				} else {
					leftColor = Color.parseColor(leftColorStr);
				}
				progressfr.setBackgroundColor(leftColor);
			}
		}
	}

	/**
	 * Here the right image goes to the track and the left image to the fill. The left image is
	 * read only when a right image is set.
	 */
	public void createProgressDrawable() {
		// 设置单张图片前景
		String rightBmpPath = style.getAttribute("rightbackgroundimage");
		if (!StringUtil.isNull(rightBmpPath)) {
			// Strips a CSS-style url('...') wrapper, so "url('img/bar.png')" becomes
			// "img/bar.png"; a bare path does not match and is used as given.
			Pattern pattern = Pattern.compile("url\\(\\'(.*)\\'\\)");
			Matcher urlMatcher = pattern.matcher(rightBmpPath);
			if (urlMatcher.find()) {
				rightBmpPath = urlMatcher.group(1);
			}
			// The path is resolved against the page manager's image base before the bitmap is
			// loaded.
			Bitmap rightBmp = BitmapTool.CreateBitmap(this.context,
					PageManagerImp.getInstance().getIMG_BASE_PATH(rightBmpPath));
			Drawable rightDrawableItem = new BitmapDrawable(rightBmp);
			String rightBackgroundRepeat = style
					.getAttribute("rightbackgroundrepeat");
			// "repeat-x" and "repeat-y" tile one axis, any other non-empty value tiles both axes,
			// and a missing value leaves the drawable untiled.
			if (!StringUtil.isNull(rightBackgroundRepeat)) {
				if (rightBackgroundRepeat.equalsIgnoreCase("repeat-x")) {
					((BitmapDrawable) rightDrawableItem)
							.setTileModeX(Shader.TileMode.REPEAT);
				} else if (rightBackgroundRepeat.equalsIgnoreCase("repeat-y")) {
					((BitmapDrawable) rightDrawableItem)
							.setTileModeY(Shader.TileMode.REPEAT);
				} else {
					((BitmapDrawable) rightDrawableItem).setTileModeXY(
							Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				}
			}
			// The track image is applied before the fill image is looked at, so a left image with
			// no right image is never used.
			progressbg.setBackgroundDrawable(rightDrawableItem);
			String leftBmpPath = style.getAttribute("leftbackgroundimage");
			if (!StringUtil.isNull(leftBmpPath)) {
				pattern = Pattern.compile("url\\(\\'(.*)\\'\\)");
				urlMatcher = pattern.matcher(leftBmpPath);
				if (urlMatcher.find()) {
					leftBmpPath = urlMatcher.group(1);
				}
				Bitmap leftBmp = BitmapTool
						.CreateBitmap(
								this.context,
								PageManagerImp.getInstance().getIMG_BASE_PATH(
										leftBmpPath));
				Drawable leftDrawableItem = new BitmapDrawable(leftBmp);
				String leftBackgroundRepeat = style
						.getAttribute("leftbackgroundrepeat");
				if (!StringUtil.isNull(leftBackgroundRepeat)) {
					if (leftBackgroundRepeat.equalsIgnoreCase("repeat-x")) {
						((BitmapDrawable) leftDrawableItem)
								.setTileModeX(Shader.TileMode.REPEAT);
					} else if (leftBackgroundRepeat.equalsIgnoreCase("repeat-y")) {
						((BitmapDrawable) leftDrawableItem)
								.setTileModeY(Shader.TileMode.REPEAT);
					} else {
						((BitmapDrawable) leftDrawableItem).setTileModeXY(
								Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					}
				}
				progressfr.setBackgroundDrawable(leftDrawableItem);
			}

		}
	}

	// 按百分比设置前景宽度
	public void setProgress(float value) {
		// The fill width is a percentage of bgWidth. For example, bgWidth 300 and value 42.5 give
		// 127.5, and the int cast truncates that to 127 pixels.
		float frWidth;
		// A value of exactly 100 uses bgWidth directly, so a full bar is never one pixel short
		// from float rounding.
		if (value == 100) {
			frWidth = bgWidth;
		} else {
			frWidth = (float) (((float) bgWidth) * (value) / 100);
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) frWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		progressfr.setLayoutParams(lp);
	}

	@Override
	public void setModel(String model) {
		final String fModel = model;
		((FastActivity) this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setModelProxy(fModel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void setModelProxy(String model) throws JSONException {
		super.setModel(model);
	}

}
