/*
 * Shows a radio option as an ImageView whose background image comes from the action styles of a
 * RadioStyle (select, unselect, normal, disable). renderView() applies layout, picks the image for
 * the current "status", and registers this view in a page-wide cache under its "group". A click on
 * an enabled, unselected radio selects it, unchecks group members with a different "value", and
 * fires an event carrying group, value and status. The fields bSelected and bEable hold the state
 * that getModel() reports and that decides the image.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.RadioStyle;
import com.huawei.fast.util.BitmapTool;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FastRadioView extends BaseView {
	private ImageView imgView;
	private RadioButton radioButton;
	/**
	 * bSelected is the checked state. bEable decides whether clicks act and whether the disable
	 * image takes priority.
	 */
	private boolean bSelected = false;
	private boolean bEable = true;
	private EventTrigger eventTrigger;
	/**
	 * Holds this view so the anonymous click listener can pass it to the event trigger as the
	 * source.
	 */
	private BaseView radioView;

	public FastRadioView(Context context) {
		this.context = context;
		tagName = "radio";
		this.eventTrigger = new EventTrigger();
		this.event = new BaseEvent();
		radioView = this;
	}

	@Override
	public RadioStyle getStyle() {
		return (RadioStyle) this.style;
	}

	@Override
	public void setStyle(BaseStyle style) {
		this.style = (RadioStyle) style;
	}

	@Override
	public View getView() {
		return this.imgView;
	}
	
	/**
	 * Radios take no children, so added views are ignored.
	 */
	@Override
	public void addView(BaseView view){
		
	}

	@Override
	public BaseEvent getEvent() {
		return this.event;
	}

	@Override
	public void build() {
		if (!isInstantiate) {
			imgView = new ImageView(this.context);
			isInstantiate = true;
		}

	}

	@Override
	public void renderView() {
		// 使用通用布局属性
		buildStyle();
		String status = style.getAttribute("status");
		if (!StringUtil.isNull(status)) {
			// "select" and "unselect" also re-enable the radio. "disable" keeps the current
			// selection and only switches to the disable image, and any other status leaves both
			// flags unchanged.
			if (status.equals("select")) {
				bSelected = true;
				bEable = true;
				buildActionStyle(true);
			} else if (status.equals("unselect")) {
				bSelected = false;
				bEable = true;
				buildActionStyle(false);
			} else if (status.equals("disable")) {
				bEable = false;
				buildActionStyle(bSelected);
			}
		}
		
		String group = style.getAttribute("group");
		if (!StringUtil.isNull(group)) {
			// The page cache indexes radios by group name, and the click handler reads it back to
			// find the siblings.
			PageCacheManager.getInstance().cacheRadio(group, this);
		}
		
		// 设置隐藏及显示
		String isVisibile = style.getAttribute("visibility");
		// Only the exact strings "false" and "true" change visibility; any other value leaves it
		// as it was.
		if (isVisibile != null && isVisibile.equals("false")) {
			imgView.setVisibility(View.GONE);
		} else if (isVisibile != null && isVisibile.equals("true")) {
			imgView.setVisibility(View.VISIBLE);
		}
		/*
		 * 处理相互关联的radio
		 */
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (bEable) {
					// Clicking a radio that is already selected does nothing, so a click never
					// turns a radio off.
					if (bSelected == false) {
						bSelected = !bSelected;
						Vector<FastRadioView> vec = PageCacheManager
								.getInstance().getRadioGroup(
										style.getAttribute("group"));
						if (vec != null) {
							String radio = style.getAttribute("value");
							// Each group member with a non-empty value different from this radio's
							// value is unchecked through setChecked(false), which fires no event.
							// For example, in a group with values a, b and c, clicking b unchecks
							// a and c.
							for (FastRadioView v : vec) {
								if (bSelected) {
									String tmpRadioValue = v.getStyle().getAttribute("value");
									if (!StringUtil.isNull(tmpRadioValue)) {
										if (!tmpRadioValue.equals(radio)) {
											v.setChecked(false);
										}
									}
								}
							}
						}
						buildActionStyle(bSelected);
						Map<String, String> param = new HashMap<String, String>();
						if (!StringUtil.isNull(style.getAttribute("group")))
							param.put("group", style.getAttribute("group"));
						if (!StringUtil.isNull(style.getAttribute("value")))
							param.put("value", style.getAttribute("value"));
						if (bSelected)
							param.put("status", "select");
						else
							param.put("status", "unselect");
						eventTrigger.onTriggerEvent(context,
								radioView, 4, param);
					}
				}
			}
		});
	}

	/**
	 * The image is picked by the raw "status" entry; an unknown or missing status falls back to
	 * the "normal" action style, and with neither style the image is left unchanged.
	 */
	private void buildStyle() {
		if (isAbsoluteLayout()) {
			this.setAbsoluteStyle(imgView);
		} else {
			this.setLinearStyle(imgView);
		}
		String status = style.getBaseStyle().get("status");
		Map<String, String> usedStyle = this.style.getActionStyle(status);
		if (usedStyle == null) {
			usedStyle = this.style.getActionStyle("normal");
		}
		if (usedStyle != null) {
			setBackgroundDrawable(imgView, usedStyle);
		}
	}

	/**
	 * Disabled takes priority over checked. Only the unselect case falls back to "normal"; a
	 * missing select or disable style leaves the current image in place.
	 */
	@SuppressLint("NewApi")
	private void buildActionStyle(boolean isChecked) {
		Map<String, String> usedStyle = null;
		if (!bEable) {
			usedStyle = this.style.getActionStyle("disable");
		} else {
			if (isChecked) {
				usedStyle = this.style.getActionStyle("select");
			} else {
				usedStyle = this.style.getActionStyle("unselect");
				if (usedStyle == null) {
					usedStyle = this.style.getActionStyle("normal");
				}
			}
		}
		if (usedStyle != null) {
			setBackgroundDrawable(imgView, usedStyle);
		}
	}

	private void setBackground(Map<String, String> style) {
		String backgroundImage = style.get("backgroundimage");
		boolean ifPointNine = false;
		String borderImage = style.get("borderimage");
		if (!StringUtil.isNull(borderImage)) {
			backgroundImage = borderImage.replace(".", ".9.");
			ifPointNine = true;
		}
		if (!StringUtil.isNull(backgroundImage)) {
			Pattern pattern = Pattern.compile("url\\(\\'(.*)\\'\\)");
			Matcher urlMatcher = pattern.matcher(backgroundImage);
			if (urlMatcher.find()) {
				backgroundImage = urlMatcher.group(1);
			}
			String backgroundRepeat = style.get("backgroundrepeat");
			Drawable drawableItem;
			Bitmap bmp = BitmapTool.CreateBitmap(this.context,
					PageManagerImp.getInstance().getIMG_BASE_PATH(
							backgroundImage));
			if (bmp != null) {
				if (ifPointNine) {
					byte[] chunk = bmp.getNinePatchChunk();
					boolean result = NinePatch.isNinePatchChunk(chunk);
					if (result) {
						drawableItem = new NinePatchDrawable(
								context.getResources(), bmp, chunk,
								new Rect(), null);
					} else {
						return;
					}
				} else {
					drawableItem = new BitmapDrawable(bmp);
					if (!StringUtil.isNull(backgroundRepeat)) {
						if (backgroundRepeat.equalsIgnoreCase("repeat-x")) {
							((BitmapDrawable) drawableItem)
									.setTileModeX(Shader.TileMode.REPEAT);
						} else if (backgroundRepeat.equalsIgnoreCase("repeat-y")) {
							((BitmapDrawable) drawableItem)
									.setTileModeY(Shader.TileMode.REPEAT);
						} else {
							((BitmapDrawable) drawableItem).setTileModeXY(
									Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						}
					}
				}
				radioButton.setButtonDrawable(drawableItem);
			}
		}
	}

	@Override
	public void setModel(String jsonData) {
		final String fJsonData = jsonData;
		// Posting on imgView needs build() to have run first, and it delays the base model update
		// to the view's message queue.
		imgView.post(new Runnable() {
			@Override
			public void run() {
				setModelProxy(fJsonData);
			}
		});

	}

	public void setModelProxy(String jsonData) {
		super.setModel(jsonData);
	}

	@Override
	public void setChecked(boolean isChecked) {
		this.bSelected = isChecked;
		buildActionStyle(isChecked);
	}

	@Override
	public void getModel(JSONObject obj) throws JSONException {
		super.getModelForBaseInfo(obj);
		if (bSelected)
			obj.put("status", "select");
		else
			obj.put("status", "unselect");
	}

	@Override
	public FastRadioView clone() {
		super.clone();
		// The copy gets a new, empty RadioStyle passed to the base cloneStyle, plus the same page
		// and parent; it is not built, unlike clone2().
		FastRadioView _radio = new FastRadioView(this.context);
		_radio.setPageId(pageId);
		RadioStyle nstyle = new RadioStyle();
		super.cloneStyle(nstyle, _radio);
		_radio.setParentView(parentView);
		return _radio;
	}
	
	@Override
	public FastRadioView clone2() {
		super.clone();
		// Same as clone() but also calls build(), so the copy's ImageView exists before it is
		// rendered.
		FastRadioView _radio = new FastRadioView(this.context);
		_radio.setPageId(pageId);
		RadioStyle nstyle = new RadioStyle();
		super.cloneStyle(nstyle, _radio);
		_radio.setParentView(parentView);
		_radio.build();
		return _radio;
	}
}
