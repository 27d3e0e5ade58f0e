/*
 * Shows a swipeable strip of images listed in the comma-separated "src" attribute, with optional
 * looping and timed auto-advance. build inflates the Gallery once and ties the auto-switch timer
 * to window attach and detach. renderView fills FastViewAdapter with ImageViews, wires selection
 * and touch listeners and starts the timer. Timer ticks run on a background thread and post each
 * step to the engine view, so the gallery moves on the UI thread. isOnTouch, set by the touch
 * listener, pauses advancing while a finger is down.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.GalleryStyle;
import com.huawei.fast.util.BitmapTool;
import com.huawei.hellofast.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FastImageGallery extends BaseView {

	private EventTrigger eventTrigger;

	private FastViewAdapter adapter = new FastViewAdapter();

	private Gallery gallery;
	private boolean isOnTouch = false;
	private Timer timer;

	public FastImageGallery(Context context) {
		this.context = context;
		this.event = new BaseEvent();
		this.eventTrigger = new EventTrigger();
		tagName = "imagegallery";
	}

	@Override
	public GalleryStyle getStyle() {
		// An unchecked cast: a style that is not a GalleryStyle throws ClassCastException here and
		// in setStyle.
		return (GalleryStyle) style;
	}

	@Override
	public void setStyle(BaseStyle style) {
		this.style = (GalleryStyle) style;

	}

	@Override
	public View getView() {
		return gallery;
	}

	@Override
	public void build() {
		if (!isInstantiate) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			gallery = (Gallery) layoutInflater.inflate(R.layout.gallery, null);
			// Attach restarts auto-switching; detach cancels the timer so no ticks post to a view
			// that has left the window. The style null check covers an attach that happens before
			// any style is set.
			gallery.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					if (style != null) {
						setAutoSwitch();
					}
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				}
			});
			isInstantiate = true;
		}
	}

	@Override
	public void renderView() {
		if (isAbsoluteLayout())
			setAbsoluteStyle(gallery);
		else
			setLinearStyle(gallery);

		super.renderView();

		ImageView.ScaleType type = ImageView.ScaleType.FIT_CENTER;
		String scale = style.getAttribute("scale");
		if (scale != null) {
			scale.equals("fill");
		}
		ImageView.ScaleType scaletype = ImageView.ScaleType.FIT_XY;
		String loop = style.getAttribute("loop");
		if (loop != null) {
			// Only "true" turns on looping; a missing or other value leaves the adapter's setting
			// unchanged.
			if (loop.equals("true")) {
				adapter.setLoop(true);
			}
		}
		this.adapter.setType(false);

		String src = style.getAttribute("src");
		if (src != null && !src.equals("")) {
			// The adapter is cleared first so that re-rendering replaces the images instead of
			// appending duplicates.
			adapter.clear();
			String[] imagesArray = src.split(",");
			for (String imageName : imagesArray) {
				ImageView image = new ImageView(context);
				// For example, src "url('a.png'), b.png" splits into "url('a.png')" and " b.png";
				// trimming and this single-quote pattern give "a.png" and "b.png".
				imageName = imageName.trim();
				InputStream is = null;
				try {
					if (null != is) {
						is.close();
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}

				final Pattern p = Pattern.compile("url\\(\\'(.*)\\'\\)");
				final Matcher m = p.matcher(imageName);
				if (m.find()) {
					imageName = m.group(1);

				}
				Bitmap bmp = BitmapTool.CreateBitmap(context, imageName, null);
				// When no bitmap is created, an empty ImageView is still added, so adapter
				// positions stay in step with the src list.
				if (bmp != null) {
					image.setImageBitmap(bmp);
				}
				image.setMinimumWidth(2000);
				image.setMinimumHeight(2000);
				image.setScaleType(scaletype);
				adapter.addView(image);

			}
		}
		this.gallery.setAdapter(adapter);
		gallery.setUnselectedAlpha(1);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Reduces the position modulo the adapter count, so with 3 images, position 4
				// reports index 1. It then sends event code 3.
				int index = arg2 % adapter.getCount();
				Map<String, String> param = new HashMap<String, String>();
				param.put("index", "" + index);
				eventTrigger.onTriggerEvent(context, FastImageGallery.this,
						3, param);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		this.gallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					isOnTouch = true;
				} else if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					isOnTouch = false;
				}
				// Returning false lets the Gallery still process the touch for scrolling.
				return false;
			}
		});
		setAutoSwitch();
	}

	@Override
	public BaseView clone() {
		FastImageGallery newGallery = new FastImageGallery(context);
		// The clone shares this style object by reference; events are not copied.
		newGallery.setStyle(style);
		newGallery.setParentView(parentView);
		return newGallery;
	}

	/**
	 * autoswitch defaults to true and interval to 0. Both are read only when "autoswitch" is
	 * non-empty, and an interval of 0 starts no timer. A non-numeric interval makes parseInt throw
	 * NumberFormatException.
	 */
	private void setAutoSwitch() {
		boolean autoswitch = true;
		int interval = 0;
		String strAutoSwitch = style.getAttribute("autoswitch");
		if (strAutoSwitch != null&& !strAutoSwitch.equals("")) {
			if (strAutoSwitch.equals("true")) {
				autoswitch = true;
			} else if (strAutoSwitch.equals("false")) {
				autoswitch = false;
			}
			String strinterval = style.getAttribute("interval");
			if (strinterval != null && !strinterval.equals("")) {
				interval = Integer.parseInt(strinterval);
			}
			// Any running timer is cancelled first, so repeated calls from render and attach never
			// stack timers.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (autoswitch && interval > 0) {
				timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						((FastActivity) FastImageGallery.this.context)
								.getAppView().getEngine().getView()
								.post(new Runnable() {
									@Override
									public void run() {
										int pos = gallery
												.getSelectedItemPosition();
										if (!isOnTouch) {
											// The simulated DPAD-right key press moves one item;
											// at the last item it stops and does not wrap.
											if (pos < gallery.getCount() - 1) {
												gallery.onKeyDown(
														KeyEvent.KEYCODE_DPAD_RIGHT,
														null);
											}
										}
									}
								});
					}
				};
				// For example, with interval "3000", the first step comes after 3000 ms and then
				// every 3000 ms.
				timer.schedule(task, interval, interval);
			}
		}
	}

	@Override
	public void setModel(String model) {
		String galleryMode = null;
		// Bad JSON or a missing "gallery" key throws, is printed and caught, and the style stays
		// unchanged.
		try {
			JSONObject json = new JSONObject(model);
			galleryMode = json.get("gallery").toString();
		} catch (Exception er) {
			er.printStackTrace();
		}
		if (galleryMode != null) {
			updateStyle(galleryMode);
		}
	}

	@Override
	public BaseEvent getEvent() {
		return this.event;
	}

	@SuppressWarnings("unused")
	class ImageGalleryCallback implements ImageLoader.Callback {

		private ImageView imageView;

		public ImageGalleryCallback(ImageView imageView) {
			this.imageView = imageView;
		}

		public void imageLoaded(Bitmap imageDrawable) {
			imageView.setImageBitmap(imageDrawable);
		}
	}
}
