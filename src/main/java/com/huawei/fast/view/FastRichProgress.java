/*
 * Draws a layered progress bar from three FrameLayouts nested bottom, middle and top inside an
 * outer frame. Each layer gets a background colour from the style or, when the colours are
 * incomplete, a bitmap that can be tiled. setProgress sets one layer's width to a percentage of
 * the outer frame's width. That change runs after layout, so the measured width is available.
 * invoke lets a caller reach a one-string public method, such as setProgress, by name. build must
 * run before renderView or setProgress.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.BitmapTool;
import com.huawei.fast.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FastRichProgress extends BaseView {
	/**
	 * The same object as BaseView's style, typed for this view; set in setStyle.
	 */
	private BaseStyle style_2;

	private FrameLayout progressFrame;
	private FrameLayout progressBottom;
	private FrameLayout progressMiddle;
	private FrameLayout progressTop;
    /**
     * Set only when all three colour attributes are present; after that, renders skip the image
     * backgrounds.
     */
    private boolean isColorSet = false;
    /**
     * These match the "layer" number given to setProgress: 1 bottom, 2 middle, 3 top.
     */
    private int LAYER_BOTTOM = 1;
    private int LAYER_MIDDLE = 2;
    private int LAYER_TOP = 3;
    private EventTrigger eventTrigger;

	public FastRichProgress(Context context) {
		this.context = context;
		this.event = new BaseEvent();
		eventTrigger = new EventTrigger();
		this.tagName = "richprogress";
	}

	public BaseStyle getStyle() {
		return style_2;
	}

	public void setStyle(BaseStyle style) {
		super.setStyle(style);
		this.style_2 = style;
	}

	public View getView() {
		return progressFrame;
	}

	public void build() {
        if (!isInstantiate) {
            progressFrame = new FrameLayout(context);
            progressBottom = new FrameLayout(context);
            progressMiddle = new FrameLayout(context);
            progressTop = new FrameLayout(context);
            // Each layer sits inside the one below it, so the top layer is drawn over the middle
            // and the middle over the bottom.
            progressFrame.addView(progressBottom);
            progressBottom.addView(progressMiddle);
            progressMiddle.addView(progressTop);

            isInstantiate = true;
        }
	}

	public void renderView() {
		if (isAbsoluteLayout() == true) {
			setAbsoluteStyle(progressFrame);
		} else {
			setLinearStyle(progressFrame);
		}
        createProgressColor();
        // Images are applied only while the colours have not all been set, so a complete colour
        // set takes priority.
        if(isColorSet == false) {
            createProgressDrawable();
        }
	}

	public BaseView clone() {
		super.clone();
		FastRichProgress progress = new FastRichProgress(context);
		progress.setPageId(pageId);
		BaseStyle nstyle = new BaseStyle();
		super.cloneStyle(nstyle, progress);
		progress.setParentView(parentView);
		return progress;
	}
	
	public BaseView clone2() {
		super.clone();
		FastRichProgress progress = new FastRichProgress(context);
		progress.setPageId(pageId);
		BaseStyle nstyle = new BaseStyle();
		super.cloneStyle(nstyle, progress);
		progress.setParentView(parentView);
		progress.build();
		return progress;
	}
	
	/**
	 * Nothing happens without a bottom colour. A missing middle or top colour stops early, leaving
	 * the colours already applied and isColorSet false.
	 */
	public void createProgressColor() {
        String color = style_2.getAttribute("bottombackgroundcolor");
        if(!StringUtil.isNull(color)){
            int bgColor;
            // "transparent" is handled here because Color.parseColor does not accept that name; an
            // unparseable colour makes parseColor throw IllegalArgumentException.
            if (color.equals("transparent"))
                bgColor = Color.TRANSPARENT;
            else
                bgColor = Color.parseColor(color);
            progressBottom.setBackgroundColor(bgColor);
        
    		color = style_2.getAttribute("middlebackgroundcolor");
    		if(!StringUtil.isNull(color)){
                if (color.equals("transparent"))
                    bgColor = Color.TRANSPARENT;
                else
                    bgColor = Color.parseColor(color);
    			progressMiddle.setBackgroundColor(bgColor);
    		}  else {
                return;
    		}
    		
    		color = style_2.getAttribute("topbackgroundcolor");
    		if(!StringUtil.isNull(color)){
                if (color.equals("transparent"))
                    bgColor = Color.TRANSPARENT;
                else
                    bgColor = Color.parseColor(color);
    			progressTop.setBackgroundColor(bgColor);
    		}  else {
                return;
    		}
    		isColorSet = true;
        }
	}
	
	public void createProgressDrawable() {
		String src = style_2.getAttribute("bottombackgroundimage");
        String backgroundRepeat = style_2.getAttribute("bottombackgroundrepeat");
        doCreateProgressDrawable(progressBottom, src, backgroundRepeat);
		src = style_2.getAttribute("middlebackgroundimage");
		backgroundRepeat = style_2.getAttribute("middlebackgroundrepeat");
		doCreateProgressDrawable(progressMiddle, src, backgroundRepeat);
		src = style_2.getAttribute("topbackgroundimage");
		backgroundRepeat = style_2.getAttribute("topbackgroundrepeat");
		doCreateProgressDrawable(progressTop, src, backgroundRepeat);
	}
	
	public void doCreateProgressDrawable(FrameLayout layer, String src,
			String backgroundRepeat) {
		// A layer with no image keeps its current background.
		if (StringUtil.isNull(src))
			return;
		// A url('...') wrapper is stripped to the bare path, which is resolved against the image
		// base path.
		Pattern p = Pattern.compile("url\\(\\'(.*)\\'\\)");
		Matcher m = p.matcher(src);
		if (m.find()) {
			src = m.group(1);
		}
		Bitmap bmp = BitmapTool.CreateBitmap(context, PageManagerImp
				.getInstance().getIMG_BASE_PATH(src));
		Drawable drawableItem = new BitmapDrawable(bmp);
		// "repeat-x" tiles only horizontally and "repeat-y" only vertically. Any other non-empty
		// value tiles both ways. An empty value applies no tiling.
		if (!StringUtil.isNull(backgroundRepeat)) {
			if (backgroundRepeat.equalsIgnoreCase("repeat-x"))
				((BitmapDrawable) drawableItem)
						.setTileModeX(Shader.TileMode.REPEAT);
			else if (backgroundRepeat.equalsIgnoreCase("repeat-y")) {
				((BitmapDrawable) drawableItem)
						.setTileModeY(Shader.TileMode.REPEAT);
			} else {
				((BitmapDrawable) drawableItem).setTileModeXY(
						Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		}
		layer.setBackgroundDrawable(drawableItem);
	}
	
	public void setProgress(String data) {
		try {
			JSONObject dataObject = new JSONObject(data);
			// A missing or non-integer "layer" or "progress" is only printed, and no resize is
			// posted.
			final int layer = dataObject.getInt("layer");
			final int value = dataObject.getInt("progress");
			// Posting waits until the frame has been laid out, so getWidth returns the measured
			// width rather than 0.
			progressBottom.post(new Runnable() {
				@Override
				public void run() {
					FrameLayout.LayoutParams lp;
					int bottomWidth = progressFrame.getWidth();
					// The width is scaled before dividing so the result is truncated only once.
					// Example: width 350 with 50 gives 175 px. 100 takes the full width so the
					// rounding does not leave a gap.
					int base = bottomWidth/100;
					int layerWidth;
					if(value==100){
						layerWidth = bottomWidth;
					}else{
						layerWidth = bottomWidth*value/100;
					}
					// The layer keeps the full height and only its width changes. A layer number
					// other than 1, 2 or 3 changes nothing.
					lp = new FrameLayout.LayoutParams(
							layerWidth, FrameLayout.LayoutParams.FILL_PARENT);
					if(layer==LAYER_BOTTOM){
						progressBottom.setLayoutParams(lp);
					}else if(layer==LAYER_MIDDLE){
						progressMiddle.setLayoutParams(lp);
					}else if(layer==LAYER_TOP){
						progressTop.setLayoutParams(lp);
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String invoke(BaseView view, String methodName, String[] paramData) {
		String res = null;
		
		try {			
			// Only public methods of FastRichProgress taking a single String are found; the first
			// parameter is passed. Failures are printed and the result is always null.
			Method m = FastRichProgress.class.getMethod(methodName, new Class<?>[]{String.class});
			m.invoke(view, paramData[0]);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		return res;
	}

}
