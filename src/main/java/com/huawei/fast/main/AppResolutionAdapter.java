/*
 * Chooses the design screen that layouts are scaled against and converts font sizes with it.
 * initialize must run first, with an Activity, to measure the display width in pixels and dp.
 * setTargetScreen then compares that dp width with each configured range or builds a fallback
 * screen. getFontSp needs the chosen screen, and one shared instance is reached through
 * getInstance.
 */
package com.huawei.fast.main;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.fast.bean.Screen;
import com.huawei.fast.bean.Screens;
import com.huawei.fast.util.DensityUtil;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.StringUtil;

public class AppResolutionAdapter {
	private int deviceWidthDp;
	private int deviceWidthPx;
	private Screen screen;

	public Screen getScreen() {
		return screen;
	}

	private static AppResolutionAdapter instance;

	public static AppResolutionAdapter getInstance() {
		if (instance == null) {
			instance = new AppResolutionAdapter();
		}
		return instance;
	}

	public void initialize(Context context) {
		// The cast requires an Activity; any other Context type throws ClassCastException.
		WindowManager wm = ((Activity) context).getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		deviceWidthPx = metric.widthPixels;
		deviceWidthDp = DensityUtil.px2dip(context, deviceWidthPx);
	}
	
	public void setTargetScreen(Screens screens){
		for(Screen screen : screens.getScreenList()){
			String range = screen.getRange();
			String ranges1 = range.substring(0, range.indexOf(","));
			String ranges2 = range.substring(range.indexOf(",") + 1);
			int rang1 = Integer.parseInt(ranges1);
			int rang2 = Integer.parseInt(ranges2);
			// Bounds are exclusive and the first matching range wins, e.g. range "320,480" matches
			// 360 dp but neither 320 nor 480.
			if(deviceWidthDp > rang1 && deviceWidthDp < rang2){
				this.screen = screen;
				return;
			}			
		}
		
		// No range fitted, so a screen is built from the overall dpi, resolution and size, with
		// width and height swapped to suit the orientation.
		Screen newScreen = new Screen();
		String dpi = screens.getDpi();
		if(StringUtil.isNull(dpi)){
			//默认为高像素
			dpi = "320";
		}
		newScreen.setDpi(dpi);
		newScreen.setResolution(screens.getResolution());
		int width = screens.getWidth(); 
		int height = screens.getHeight(); 
		if(StringUtil.isNull(screens.getOrient())){
			newScreen.setWidth(width+"");
			newScreen.setHeight(height+"");
		}else{
			// An orientation other than landscape or portrait leaves width and height unset.
			if(screens.getOrient().equals("landscape")){
				//横向则长边为宽
				if(width > height){
					newScreen.setWidth(width+"");
					newScreen.setHeight(height+"");
				}else{
					newScreen.setWidth(height+"");
					newScreen.setHeight(width+"");
				}				
			}else if(screens.getOrient().equals("portrait")){
				//纵向则短边为宽
				if(width > height){
					newScreen.setWidth(height+"");
					newScreen.setHeight(width+"");						
				}else{
					newScreen.setWidth(width+"");
					newScreen.setHeight(height+"");
				}
			}
		}
		
		this.screen = newScreen;
	}
	
	public float getFontSp(String sizeStr){
		// The number ends at the first "p", so "16px" gives 16, scaled by actual over design
		// width, e.g. 16 × 1080 / 720 + 0.5 = 24.5.
		int point = sizeStr.indexOf("p");
		String sizet = sizeStr.substring(0, point);
		float size = Float.parseFloat(sizet);
		return EmConvertor.getScreenWidth() * size / this.screen.getWidth() + 0.5f;
	}
}
