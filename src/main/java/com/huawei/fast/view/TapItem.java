/*
 * Item view built as a vertical LinearLayout holding an icon and a caption, configured from a
 * style object. setStyle must come before build, because build writes a layout attribute into that
 * style, and build must come before renderView, which fills the caption and icon. renderView picks
 * the style map for the current status, falling back to the normal one, and buildStyle applies
 * layout, background, text, colour, alignment, font size and icon from that map.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.LanguageManager;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ImageStyle;
import com.huawei.fast.util.BitmapTool;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;

import java.io.InputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TapItem
 */
public class TapItem extends BaseView {
	/**
	 * The same object as BaseView's style, typed for this view; set in setStyle.
	 */
	private BaseStyle style_2;

	private String TAG = "TapItem";
	private LinearLayout tapItem;
	private FastImageView icon;
	private TextView title;
	/**
	 * Defaults to empty; renderView replaces it only when the style has a non-empty index
	 * attribute.
	 */
	private String index = "";
	private EventTrigger eventTrigger;

	public TapItem (Context context) {
		this.context = context;
		this.event = new BaseEvent();
		this.eventTrigger = new EventTrigger();
		this.tagName = "item";

	}
	public String getIndex() {
		return index;
	}
	public void setIndex( String index) {
		this.index = index;
	}

	@Override
	public BaseStyle getStyle () {
		return this.style_2;
	}

	@Override
	public void setStyle (BaseStyle style) {
		super.setStyle(style);
		this.style_2 = style;
	}

	@Override
	public View getView () {
		return this.tapItem;
	}

	@Override
	public void build () {
		// Child views are created only when isInstantiate is false.
		if (!isInstantiate) {
			tapItem = new LinearLayout (context);
			tapItem.setOrientation(LinearLayout.VERTICAL);
			tapItem.setGravity(Gravity.CENTER);
			icon = new FastImageView (context);
			this.icon.setParentView(this);
			icon.build();
			tapItem.addView(icon.getView());
			title = new TextView(context);
			tapItem.addView(title);
			style_2.setAttribute("layout", "vertical");
		}
	}

	@Override
	public void renderView () {
		// If no style map exists for the current status the normal map is used; one of the two
		// must exist, since buildStyle reads from the map without a null check.
		String status = (String) style_2.getBaseStyle().get("status");
		Map<String, String> style = style_2.getActionStyle(status);
		if (style == null) {
			style = style_2.getActionStyle("normal");
		}
		String value = style_2.getAttribute("value");
		if (value != null && !value.equals("")) {
			this.getView().setTag(value);
		}
		
		buildStyle(style);
		String indexStr = style_2.getAttribute("index");
		if (!StringUtil.isNull(indexStr)) {
			this.index = indexStr;
		}
	}

	private void buildStyle(Map<String, String> style) {
		Log.e(TAG, "jz1111 buildStyle TAPITEM = " + style);
		if (this.isAbsoluteLayout()) {
			this.setAbsoluteStyle(this.tapItem);
		} else {
			this.setLinearStyle(this.tapItem);
		}
		this.setBackgroundColor(this.tapItem, style);
		this.setBackgroundDrawable(this.tapItem, style);
		String text = style.get("text");
		if (!StringUtil.isNull(text)) {
		  text = LanguageManager.getInstance().getLanguage(text);
			this.title.setText(text);
		}
		String fontcolor = style.get("fontcolor");
		if (!StringUtil.isNull(fontcolor)) {
			// Color.parseColor throws IllegalArgumentException on an unrecognised colour string.
			this.title.setTextColor(Color.parseColor(fontcolor));
		}
		String textalign =  style.get("textalign");
		// Centre is the default, so an absent or unrecognised textalign leaves the caption
		// centred.
		this.title.setGravity(Gravity.CENTER);
		if (!StringUtil.isNull(textalign)) {
			if (textalign.equals("left")) {
				this.title.setGravity(Gravity.LEFT);
			}
			else if (textalign.equals("right")) {
				this.title.setGravity(Gravity.RIGHT);
			}
			else if (textalign.equals("center")) {
				this.title.setGravity(Gravity.CENTER);
			}
		}
		String fontsize = style.get("fontsize");
		if (!StringUtil.isNull(fontsize)) {
      // The converted size is applied in raw pixels.
      this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, EmConvertor.getFontSp(fontsize));
		}
		
		Map<String, String> extraAttr = null;
		ImageStyle iconStyle = new ImageStyle ();
	    iconStyle.setAttribute("asyncread", "false");
		String src = style.get("icon");
		if (!StringUtil.isNull(src)) {
		    // Pulls the path out of a url() value quoted with single or double quotes, for example
		    // url('img/tab.png') yields img/tab.png; a value that does not match is used
		    // unchanged.
		    Pattern pattern = Pattern.compile("url\\([\\'|\"](.*)[\\'|\"]\\)");
		    Matcher matcher = pattern.matcher(src);
		    if (matcher.find()) {
		     src = matcher.group(1);
		    }
		    // A cached bitmap is used first; otherwise the image is loaded with no corner
		    // rounding, and a failed load sets a null bitmap.
		    Bitmap cachedBitmap = PageCacheManager.getInstance().getCachedImage(src);
		    if (cachedBitmap != null) {
		     Logcat.d(TAG, "read cachedBitmap : " + src);
		     ((ImageView) this.icon.getView()).setImageBitmap(cachedBitmap);
		    } else {
		     Bitmap bitmap = readSrcBitmap(src, 0, extraAttr);
		     ((ImageView) this.icon.getView()).setImageBitmap(bitmap);
		    }
		}
		String iconWidth = style.get("iconwidth");
		if (!StringUtil.isNull(iconWidth)) {
			iconStyle.setAttribute("width", iconWidth);
		}
		String iconHeight = style.get("iconheight");
		if (!StringUtil.isNull(iconHeight)) {
			iconStyle.setAttribute("height", iconHeight);
		}
		String iconTextMargin = style.get("icontextmargin");
		if (!StringUtil.isNull(iconTextMargin)) {
			iconStyle.setAttribute("marginbottom", iconTextMargin);
		}
		// The icon style is rebuilt on every render and carries iconwidth, iconheight and
		// icontextmargin (as bottom margin) only when present, with asyncread always false.
		iconStyle.createNormalStyle();
		this.icon.setStyle(iconStyle);
		this.icon.setLinearStyle(this.icon.getView());
	}

	/**
	 * An angle of 0 skips corner rounding; any exception from loading is printed and whatever
	 * bitmap was reached, possibly null, is returned.
	 */
	private Bitmap readSrcBitmap( String imgUri, int angle,
	    Map<String, String> extraAttr) {
		InputStream localStream = null;
        Bitmap bitmap = null;
        try {
        	bitmap = BitmapTool.CreateBitmap(context, imgUri, extraAttr);
            if (0 != angle) {
            	bitmap = BitmapTool.getRoundCorner(bitmap, angle, extraAttr);
            }
            
            Logcat.d(TAG, "localStream" + localStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
	}
}
