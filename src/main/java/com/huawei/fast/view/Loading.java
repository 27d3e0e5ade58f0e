/*
 * Shows an image that spins endlessly as a loading indicator and hides or shows it on request.
 * `build` creates the image view once and restarts the spin each time it is attached to a window.
 * `renderView` applies layout style, loads the image named by the `src` style attribute and sets
 * visibility from the `visibility` attribute. `setModel` sets visibility from JSON data keyed by
 * `viewId`. `build` must run before the other calls, since they all use the image view it creates.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.huawei.fast.main.FastActivity;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.LoadingStyle;
import com.huawei.fast.util.BitmapTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Loading extends BaseView {

	private ImageView loadingImg;
	
	private Handler handler = new Handler();
	/**
	 * Created lazily by `getAnimate` and then reused, so the attach listener and `showLoading`
	 * start the same animation instance.
	 */
	private Animation rAnim = null;


	public Loading(Context context) {
		super();
		this.context = context;
		this.tagName = "loading";
	}
	
	public LoadingStyle getStyle() {
		return (LoadingStyle)style;
	}

	public void setStyle(BaseStyle style) {
		this.style = (LoadingStyle)style;
	}
	
	public View getView() {
		return loadingImg;
	}

	@SuppressLint("NewApi")
	@Override
	public void build() {
		// Repeated `build` calls keep the first image view and do not register a second attach
		// listener.
		if (!isInstantiate) {
			loadingImg = new ImageView(context);					
			loadingImg.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {								
				@Override
				public void onViewDetachedFromWindow(View view) {					
						
				}									
				@Override
				public void onViewAttachedToWindow(View view) {
					loadingImg.startAnimation(getAnimate());						
				}
			});			
			isInstantiate = true;
		}
	}

	@Override
	public void renderView() {
		if (isAbsoluteLayout()) {
			setAbsoluteStyle(loadingImg);			
		} else {
			setLinearStyle(loadingImg);
		}
		super.renderView();
		String path = style.getAttribute("src");
		// Example: `url('spin.png')` yields `spin.png`, while a plain `spin.png` does not match
		// and passes through unchanged.
		Pattern pImageUrl = Pattern.compile("url\\(\\'(.*)\\'\\)");
		Matcher m = pImageUrl.matcher(path);
		if (m.find()) {
			path = m.group(1);			
		}
		setIcon(path);
		String isShowStr = style.getAttribute("visibility");
		// `Boolean.valueOf` gives true only for the text "true" in any case; anything else,
		// including a missing value, hides the indicator.
		final Boolean show = Boolean.valueOf(isShowStr);
		
		// The context must be a `FastActivity` or this cast throws; the visibility change is
		// posted to its UI thread.
		FastActivity fastActivity = (FastActivity)context;
		fastActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setShowStatus(show);
			}
			
		});
				
	}

	@Override
	public void setModel(String jsonData)
    {
		try {
			JSONObject jModel = new JSONObject(jsonData);
			// Expects data shaped like `{viewId: {"visibility": "true"}}`; a missing key throws
			// `JSONException`, which is printed, and the visibility stays as it was.
			String isShowStr = jModel.getJSONObject(viewId).getString("visibility");
			final Boolean show = Boolean.valueOf(isShowStr);
			
			FastActivity fastActivity = (FastActivity)context;
			fastActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setShowStatus(show);
				}
				
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
    }

	private class UIThread implements Runnable {

		Boolean isShow = true;
		
		public UIThread(Boolean isShow) {
			this.isShow = isShow;
		}				
		@Override
		public void run() {
			setShowStatus(isShow);
		}
		
	}

	private void setShowStatus(Boolean isShow)
	{
		if (isShow) {
			showLoading();
		}else {
			hideLoading();
		}
	}

	private void hideLoading() {
		loadingImg.clearAnimation();
		loadingImg.setVisibility(View.GONE);
	}

	private void showLoading() {
		try {
			loadingImg.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		loadingImg.startAnimation(getAnimate());
	}

	private void setIcon(String icon)
	{
		// Example: `spin.png` becomes `src/resource/img/spin.png`, while names starting with `@`
		// or already carrying the prefix are used unchanged.
		if (!icon.startsWith("@") && !icon.startsWith("src/resource/img/")) {
			icon = "src/resource/img/" + icon;
		}
		Bitmap bitmap = BitmapTool.CreateBitmap(context, icon);
		loadingImg.setImageBitmap(bitmap);		
	}
	
	private Animation getAnimate() {
        if (rAnim == null) {
            // One full turn every 1600 ms at a constant speed, repeating without end, with pivot
            // values 0.5 and 0.5.
            rAnim = new RotateAnimation(0f, 360f, RotateAnimation.ZORDER_TOP,
                    0.5f, RotateAnimation.ZORDER_TOP, 0.5f);
            rAnim.setInterpolator(new LinearInterpolator());

            rAnim.setRepeatCount(Animation.INFINITE);
            rAnim.setDuration(1600);

            rAnim.setStartOffset(0);

            rAnim.setFillAfter(true);

        }
        return rAnim;
    }

	@Override
	public BaseView clone() {
		super.clone();
		// The copy is a new `Loading` that shares the context, page id and parent, with a fresh
		// `LoadingStyle` filled by `cloneStyle`.
		Loading nLoading = new Loading(this.context);
		nLoading.setPageId(this.getPageId());
		LoadingStyle nstyle = new LoadingStyle();
		super.cloneStyle(nstyle, nLoading);
		nLoading.setParentView(this.getParentView());
		return nLoading;
	}
}
