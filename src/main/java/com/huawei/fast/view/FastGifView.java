/*
 * Shows a GIF inside the page framework. build creates the GifView once. renderView picks the
 * "normal" action style, creating it if it is missing, and hands it to buildStyle, which applies
 * layout, loads the GIF from the app assets and sets visibility. setModel posts model handling
 * onto the view's UI queue, so build must have run first. The click and long-click listener
 * classes forward gestures to EventTrigger with a parameter map.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.view.View;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ImageStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FastGifView extends BaseView {

	private GifView image = null;
	
	private FastGifView self = this;

	private ImageStyle styleTemp = null;

	private Handler handler;

	HttpURLConnection conn;

	InputStream input = null;

	int conncode = 0;

	private EventTrigger eventTrigger;

	private String TAG = "FastImageView";

	public FastGifView(Context context) {
		this.context = context;
		tagName = "gifimage";
		event = new BaseEvent();
		eventTrigger = new EventTrigger();
	}

	/**
	 * When style is not an ImageStyle, this returns the last ImageStyle it cached, or null if it
	 * never saw one.
	 */
	public ImageStyle getStyle() {
		if (style instanceof ImageStyle)
			styleTemp = (ImageStyle) style;
		return styleTemp;

	}

	/**
	 * A style that is not an ImageStyle is ignored, so the previous style stays in effect.
	 */
	public void setStyle(final BaseStyle style) {
		if (style instanceof ImageStyle)
			this.style = style;
	}

	/**
	 * 获取当前的view
	 */
	public View getView() {
		return image;
	}

	public BaseEvent getEvent() {
		return event;
	}

	/**
	 * 构造view
	 */
	@SuppressLint("NewApi")
	public void build() {
		// The isInstantiate guard keeps repeated build calls from replacing the GifView; getView
		// returns null until build runs.
		if (!isInstantiate) {
			image = new GifView(context);
			isInstantiate = true;
		}
	}

	public void renderView() {
		String status = style.getBaseStyle().get("status");

		// If no normal style exists yet, one is created from the base style and read again before
		// it is applied.
		Map<String, String> usedStyle = style.getActionStyle("normal");
		if (usedStyle == null) {
			style.createNormalStyle();
			usedStyle = style.getActionStyle("normal");
		}
		buildStyle(usedStyle);
	}

	private void buildStyle(final Map<String, String> style) {

		// Layout parameters are chosen by the parent's layout type and applied before any image or
		// visibility change.
		if (isAbsoluteLayout())
			setAbsoluteStyle(image);
		else
			setLinearStyle(image);

		String src = style.get("src");
		if (!StringUtil.isNull(src)) {

			// For example, src "url('a.gif')" yields "a.gif"; a bare "a.gif" does not match and is
			// used unchanged.
			final Pattern p = Pattern.compile("url\\([\\'|\"](.*)[\\'|\"]\\)");
			final Matcher m = p.matcher(src);
			if (m.find()) {
				src = m.group(1);

			}

			String cache = style.get("cache");
			if (!StringUtil.isNull(cache)) {
				final Boolean isCache = Boolean.parseBoolean(cache);

			}

			String radiusV = style.get("radius");
			if (!StringUtil.isNull(radiusV)) {
				EmConvertor.em2px(radiusV);

			}
			// The path is resolved under src/resource/img/ in the assets. An IOException, such as
			// for a missing file, is only printed, and the view keeps no image.
			final AssetManager assetManager = context.getAssets();
			try {
				image.setGifImage(assetManager
						.open("src/resource/img/" + src));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String visibility = style.get("visibility");

		// Only the exact strings "true" and "false" change visibility; any other value leaves it
		// as it was.
		if (!StringUtil.isNull(visibility)) {
			if (visibility.equals("true"))
				image.setVisibility(View.VISIBLE);
			else if (visibility.equals("false"))
				image.setVisibility(View.GONE);
		}
	}

	/**
	 * 属性拷贝接口
	 */
	public BaseView clone() {
		super.clone();
		// The copy gets its own base-style and event maps filled from this view, so later edits to
		// the copy's maps leave the original alone. It shares the parent view, and its normal
		// style is rebuilt from the copied attributes.
		final FastGifView img = new FastGifView(this.context);
		img.setPageId(pageId);

		final BaseStyle newStyle = new ImageStyle();
		newStyle.getBaseStyle().putAll(this.style.getBaseStyle());

		newStyle.createNormalStyle();

		img.setStyle(newStyle);

		final BaseEvent bEvent = new BaseEvent();
		bEvent.getEventMap().putAll(this.event.getEventMap());
		img.setEvent(bEvent);
		img.setParentView(this.parentView);
		return img;
	}

	public void setModel(final String jsonData) {
		final String fJsonData = jsonData;
		final Runnable runnable = new Runnable() {
			public void run() {
				setModelProxy(fJsonData);
			}
		};

		// View.post runs setModelProxy on the UI thread; image is null before build, so this call
		// needs build first.
		image.post(runnable);

	}

	/**
	 * 交由父类处理模型数据
	 */
	public void setModelProxy(String jsonData) {
		super.setModel(jsonData);
	}

	/**
	 * 监听click事件的类
	 * 
	 */
	class ImageOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			final Map<String, String> param = new HashMap<String, String>();
			param.put("listItemPosition",
					String.valueOf(FastGifView.this.listItemPosition));
			// Sends event code 0 with the item's list position.
			FastGifView.this.eventTrigger.onTriggerEvent(
					FastGifView.this.context, FastGifView.this,
					0, param);
		}
	}

	public void startAnimation() {

		image.clearAnimation();
		image.startAnimation(animation);
	}

	/**
	 * 监听longclick事件的类
	 * 
	 */
	class ButtonOnLongClickListener implements View.OnLongClickListener {
		public boolean onLongClick(View v) {
			Logcat.d("ButtonOnLongClickListener", "onLongClick");
			final Map<String, String> param = new HashMap<String, String>();
			param.put("index", FastGifView.this.style.getAttribute("index"));
			FastGifView.this.eventTrigger.onTriggerEvent(
					FastGifView.this.context, FastGifView.this,
					15, param);
			// Returning true consumes the long click, so Android does not also fire a click.
			return true;
		}
	}

	@Override
	public void vScroll(int x, int y) {
		// Reads the on-screen position only to log it.
		int[] location = new int[2];
		image.getLocationOnScreen(location);
		int xx = location[0];
		int yy = location[1];
		Logcat.d(TAG, "onScroll, x=" + xx + ",y=" + yy);
	}

}
