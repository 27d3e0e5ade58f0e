/*
 * Draws an indicator as a horizontal row of ImageViews, one for each unit of the style's "total".
 * The icon at index "value" gets the iconselect background and the others get icon. build() must
 * create the LinearLayout before renderView(), which resizes the reused imgVec pool, re-adds every
 * icon with shared layout params and applies the visibility attribute.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.fast.main.FastActivity;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.IndicatorStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 指示器视图类
 * 
 */
public class FastIndicator extends BaseView {
	private LinearLayout layout;
	
	/**
	 * Icon views are kept across renders; buildStyle() grows or trims this pool to match total, so
	 * existing views are reused.
	 */
	Vector<ImageView> imgVec;

	public FastIndicator(Context context) {
		this.context = context;
		this.tagName = "indicator";
		imgVec = new Vector<ImageView>();
	}

	/**
	 * 获取视图
	 * 
	 * 
	 * @return View
	 */
	@Override
	public View getView() {
		return layout;
	}

	/**
	 * 获取样式
	 * 
	 * 
	 * @return IndicatorStyle
	 */
	@Override
	public IndicatorStyle getStyle() {
		return (IndicatorStyle) style;
	}

	/**
	 * 设置样式
	 * 
	 * 
	 * @param style
	 *            BaseStyle
	 */
	@Override
	public void setStyle(BaseStyle style) {
		this.style = (IndicatorStyle) style;
	}

	/**
	 * 构造实例
	 */
	@Override
	public void build() {
		// The layout is created only once; renderView() repopulates it on every call.
		if (!isInstantiate) {
			this.layout = new LinearLayout(this.context);
			this.isInstantiate = true;
		}
	}

	/**
	 * 渲染视图
	 */
	@Override
	public void renderView() {
		buildStyle();
	}

	/**
	 * 设置样式
	 */
	@SuppressLint("NewApi")
	private void buildStyle() {

		if (isAbsoluteLayout()) {
			setAbsoluteStyle(layout);
		} else {
			setLinearStyle(layout);

		}
		layout.setOrientation(LinearLayout.HORIZONTAL);
		String status = ((String) this.style.getBaseStyle()
				.get("status"));
		Map<String, String> usedStyle = this.style.getActionStyle(status);
		if (usedStyle == null) {
			usedStyle = this.style.getActionStyle("normal");
		}
		// With neither the status style nor the "normal" style, nothing is drawn and the previous
		// icons stay.
		if (usedStyle == null) {
			return;
		}
		String count = usedStyle.get("total");
		String index = usedStyle.get("value");

		// Without total nothing changes; a non-numeric total or value throws
		// NumberFormatException, caught below, before the pool is touched.
		if (!StringUtil.isNull(count)) {
			try {

				int counttmp = Integer.parseInt(count);
				// selected defaults to 0; an index outside 0 to total-1 leaves every icon
				// unselected.
				int selected = 0;
				if (!StringUtil.isNull(index)) {
					selected = Integer.parseInt(index);
				}
				int vecSize = imgVec.size();
				// E.g. a pool of 5 with total 3 removes indices 4 and 3, and a pool of 2 with
				// total 4 adds two views.
				if (vecSize == 0) {
					for (int j = 0; j < counttmp; j++) {
						ImageView img = new ImageView(context);
						imgVec.add(img);
					}
				} else if (vecSize > counttmp) {
					for (int j = vecSize - 1; counttmp <= j; j--) {
						imgVec.removeElementAt(j);
					}
				} else if (vecSize < counttmp) {
					for (int j = 0; j < (counttmp - vecSize); j++) {
						ImageView img = new ImageView(context);
						imgVec.add(img);
					}
				}

				String iconwidthStr = style.getAttribute("iconwidth");
				String iconheightStr = style.getAttribute("iconheight");
				String iconmarginStr = style.getAttribute("iconmargin");
				int iconWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
				int iconHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
				// An unset margin keeps WRAP_CONTENT (-2), so setMargins below receives -1 on each
				// side.
				int iconMargin = LinearLayout.LayoutParams.WRAP_CONTENT;
				if (!StringUtil.isNull(iconwidthStr)) {
					iconWidth = EmConvertor.em2px(iconwidthStr);
				}
				if (!StringUtil.isNull(iconheightStr)) {
					iconHeight = EmConvertor.em2px(iconheightStr);
				}
				if (!StringUtil.isNull(iconmarginStr)) {
					iconMargin = EmConvertor.em2px(iconmarginStr);
				}
				LinearLayout.LayoutParams lpwrap = new LinearLayout.LayoutParams(iconWidth, iconHeight);
				// The margin is split between left and right, e.g. 10px gives 5px on each side.
				lpwrap.setMargins(iconMargin / 2, 0, iconMargin / 2, 0);
				// All icons are removed and re-added in order, so the row always matches the
				// resized pool.
				layout.removeAllViews();
				// One map is reused, and each iteration overwrites backgroundimage before
				// setBackgroundDrawable reads it.
				Map<String, String> usedStyletmp = new HashMap<String, String>();
				String iconselect = style.getAttribute("iconselect");
				String icon = style.getAttribute("icon");
				
				for (int num = 0; num < counttmp; num++) {
					if (num == selected) {
						usedStyletmp.put("backgroundimage", iconselect);
						setBackgroundDrawable(imgVec.elementAt(num), usedStyletmp);
						layout.addView(imgVec.elementAt(num), lpwrap);
						
					} else {
						usedStyletmp.put("backgroundimage", icon);
						setBackgroundDrawable(imgVec.elementAt(num), usedStyletmp);
						ImageView image = imgVec.elementAt(num);
						layout.addView(image, lpwrap);
					}
					
				}

				String isVisibility = style.getAttribute("visibility");
				if (!StringUtil.isNull(isVisibility)) {
					// "false" hides the row but keeps its space (INVISIBLE); values other than
					// "true" and "false" leave visibility unchanged.
					if (isVisibility.equals("false")) {
						layout.setVisibility(View.INVISIBLE);
						return;
					} else if (isVisibility.equals("true")) {
						layout.setVisibility(View.VISIBLE);
						return;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * context is cast to FastActivity, so this view must be created with that activity; the model
	 * update then runs on its UI thread.
	 */
	@Override
	public void setModel(final String jsonData) {
		((FastActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setModelProxy(jsonData);
			}
		});
	}

	public void setModelProxy(String jsonData) {
		super.setModel(jsonData);
	}

}
