/*
 * Wraps a full-screen dialog window around a ContainerView inner page so the framework can treat
 * the dialog as a page keyed by dialogID. build() creates the window, a cover frame, a content
 * frame and the inner page once. renderView() and buildStyle() then apply the cover colour, the
 * content size and margins, and nest innerPage inside layout inside cover on the first pass.
 * show() and close() set window animations and visibility. loadJs, onDialogShow, onDialogHide and
 * onDialogDestroy post Hybrid.PageController callbacks to the web view, and showStatus pairs each
 * show callback with one hide callback.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.event.OnSizeChangedListener;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ContainerStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;
import com.huawei.hellofast.R;

import java.util.HashMap;
import java.util.Map;

public class DialogView extends BaseView {
	private FastFullScreenDialog dialog;
	private ContainerView innerPage;
	private FrameLayout layout;

	private String dialogID;
	// 2: not yet shown, 1: shown
	private int showStatus = 2;
	/**
	 * Becomes true once buildStyle has attached innerPage, layout and cover, so later restyles
	 * only change parameters and never add the same views to a parent a second time.
	 */
	private boolean isHasChild = false;
	/**
	 * Guards loadJs so createPageCb is posted once; onDialogDestroy clears it so a rebuilt page
	 * can be announced again.
	 */
	private boolean isJsLoaded;
	/**
	 * Full-window frame behind the content; it carries the dimming colour and, when the dialog is
	 * not modal, takes taps outside the content.
	 */
	private FrameLayout cover;
	
	/**
	 * Lets the inner listener classes pass the outer view to the event trigger.
	 */
	private DialogView self = this;
	private EventTrigger eventTrigger;

	private String TAG="DialogView";

	public DialogView(Context context) {
		this.context = context;
		this.tagName = "dialog";
		event = new BaseEvent();
		eventTrigger = new EventTrigger();
	}
	
	public String getDialogID() {
		return dialogID;
	}

	public void setDialogID(String dialogID) {
		this.dialogID = dialogID;
	}

	@Override
	public String getPageId(){
		return dialogID;
	}
	
	@Override
	public BaseEvent getEvent(){
		return event;
	}

	/*
	 * view build
	 */
	@Override
	public void build() {
		// Runs once per instance, so repeated calls do nothing; style must already be set because
		// its attributes are read here.
		if (!isInstantiate) {
			dialog = new FastFullScreenDialog(context);
			Window dialogWin = dialog.getWindow();
			dialogWin.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
			// The window feature has to be requested before any content is set; setContentView
			// only happens later, in buildStyle.
			dialogWin.requestFeature(Window.FEATURE_NO_TITLE);

			// The window background is fully transparent so that only the cover's colour shows
			// around the content.
			dialogWin.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));

			cover = new FrameLayout(context);
			layout = new FrameLayout(context);
			
			innerPage = new ContainerView(context);
			innerPage.setTagName("dialog_inner");
			
			// Gives the inner page a synthetic parent whose layout is absolute, so its style has a
			// parent to resolve against.
			BaseView innerPageParent = new BaseView();
			innerPageParent.setTagName("innerPageParent");
			BaseStyle innerPageParentStyle = new BaseStyle();
			innerPageParentStyle.setAttribute("layout", "absolute");
			innerPageParent.setStyle(innerPageParentStyle);
			innerPage.setParentView(innerPageParent);
			
			ContainerStyle containerStyle = new ContainerStyle();
			// The inner page takes the dialog's own layout attribute, or absolute when the dialog
			// has none.
			String layoutValue = style.getAttribute("layout");
			if(!StringUtil.isNull(layoutValue)){
				containerStyle.getBaseStyle().put("layout", layoutValue);
			}else{
				containerStyle.getBaseStyle().put("layout", "absolute");
			}			
			containerStyle.createNormalStyle();			
			innerPage.setStyle(containerStyle);	
			
			innerPage.build();

			// The id attribute becomes both viewId and dialogID, and only dialogs that have an id
			// are cached in PageCacheManager.
			viewId = style.getAttribute("id");
			dialogID = style.getAttribute("id");
			if(!StringUtil.isNull(dialogID)){
				PageCacheManager.getInstance().cacheDialog(this);
			}
			
			//注册键盘唤起回调
			DialogOnSizeChangedListener listener = new DialogOnSizeChangedListener();
			( (FastActivity) context).main.setSizeChangedListener(listener);
			
			//注册键盘返回键回调
			DialogOnCancelListener onCancelListener = new DialogOnCancelListener();
			// A cancel, from the back key or a touch outside, reports hide with isCancel true.
			dialog.setOnCancelListener(onCancelListener);
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			
			// The key listener is installed whenever the attribute is present at all; its value is
			// checked only inside onKey.
			if(style.getAttribute("keybackignore")!=null){
				dialog.setOnKeyListener(new MyOnKeyListener());
				Log.v(TAG, "setlistener");
			}
			
			isInstantiate = true;
		}

	}
	
	@Override
	public void renderView() {		
		// The base style's status selects an action style; a missing or unknown status falls back
		// to the normal style.
		String status = style.getBaseStyle().get("status");
		Map<String, String> usedStyle = style.getActionStyle(status);
		if(usedStyle == null){
			usedStyle = style.getActionStyle("normal");
		}
		buildStyle(usedStyle);
	}
	
	@SuppressLint("NewApi")
	public void buildStyle(Map<String, String> style) {
		// reset dialog to default style
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Clears the content background before setBackgroundDrawable applies the style's own
			// background; API 16 and later use setBackground, and older versions use the
			// deprecated call.
			layout.setBackground(new ColorDrawable(Color.parseColor("#00ffffff")));
		} else {
			layout.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
		}

		String backgroundColor =  style.get("coverbackgroundcolor");
		String opacity =  style.get("coveropacity");
		int topLocation = getRealLength(style.get("covertop"));
		int bottomLocation = getRealLength(style.get("coverbottom"));
		int rightLocation = getRealLength(style.get("coverright"));
		int leftLocation = getRealLength(style.get("coverleft"));
		
		
		if(!StringUtil.isNull(backgroundColor)){
			if(backgroundColor.equals("transparent")){
				cover.setBackgroundColor(Color.TRANSPARENT);
			}else{
				// The colour may carry an alpha after the first space: "#000000 0.5" gives the
				// colour #000000 and alpha (int)(0.5*255) = 127. A leading space gives pos 0, so
				// the whole string is parsed as a colour.
				int pos = backgroundColor.indexOf(" ");
				if(pos>0){
					String color = backgroundColor.substring(0, pos);
					String alpha = backgroundColor.substring(pos+1);
					if(!StringUtil.isNull(color)){
						cover.setBackgroundColor(Color.parseColor(color));
					}
					if(!StringUtil.isNull(alpha)){
						float fAlpha = Float.parseFloat(alpha);
						cover.getBackground().setAlpha((int)(fAlpha*255));
					}
				}else{
					// Without an embedded alpha, coveropacity sets the alpha; when it is absent
					// the cover is made fully transparent.
					cover.setBackgroundColor(Color.parseColor(backgroundColor));
					if(!StringUtil.isNull(opacity)){
						cover.getBackground().setAlpha((int)(Float.parseFloat(opacity)*255));
					}else{
						cover.getBackground().setAlpha(0);
					}
				}
				
				// Cover margins are applied only when a non-transparent cover colour is given.
				LayoutParams coverLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				coverLayoutParams.gravity = Gravity.CENTER;
				coverLayoutParams.setMargins(leftLocation, topLocation, rightLocation, bottomLocation);
				cover.setLayoutParams(coverLayoutParams);
			}
		}
		
		setBackgroundDrawable(layout, style);
		
		// When a layout is given, the inner page is restyled with all of the dialog's keys but
		// with left and top forced to 0em, because the dialog's position is applied to layout's
		// margins instead.
		if(!StringUtil.isNull(style.get("layout"))){
			ContainerStyle containerStyle = new ContainerStyle();
			containerStyle.getBaseStyle().putAll(style);
			
			containerStyle.getBaseStyle().put("left", "0em");
			containerStyle.getBaseStyle().put("top", "0em");
			containerStyle.createNormalStyle();			
			innerPage.setStyle(containerStyle);
		}
		innerPage.renderView();
		
		// "auto" wraps the content, "fill" or "fullfill" matches the parent, and any other value
		// is converted from em to pixels.
		int width = LayoutParams.WRAP_CONTENT;
		int height = LayoutParams.WRAP_CONTENT;
		String widthStr = style.get("width");
		if (!StringUtil.isNull(widthStr)) {
			if (widthStr.equals("auto")){
				width = LayoutParams.WRAP_CONTENT;
			}else if(widthStr.equals("fullfill")||widthStr.equals("fill")){
				width = LayoutParams.MATCH_PARENT;
			} else {
				width = EmConvertor.em2px(widthStr);
			}
		} 
		
		String heightStr = style.get("height");
		if (!StringUtil.isNull(heightStr)) {
			if (heightStr.equals("auto")){
				height = LayoutParams.WRAP_CONTENT;
			}else if(heightStr.equals("fullfill")||heightStr.equals("fill")){
				height = LayoutParams.MATCH_PARENT;
			} else {
				height = EmConvertor.em2px(heightStr);
			}
		} 

		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		int screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth(); 
		int screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight(); 
		LayoutParams fLayoutParams = new LayoutParams(width,height);   
		// Gravity starts at 0, and each explicit left, right, top or bottom ORs in its own edge
		// bit.
		fLayoutParams.gravity = 0;
		if(width== LayoutParams.MATCH_PARENT){
			left = right = 0;
		}else{
			if(width!= LayoutParams.WRAP_CONTENT){
				// A fixed width is centred by equal side margins: with screen width 1080 and width
				// 600, left = right = 240. An explicit left or right then replaces that side.
				left = (screenWidth-width)/2;
				right = (screenWidth-width)/2;
			}
			String leftStr = style.get("left");
			if(!StringUtil.isNull(leftStr)){
				left = EmConvertor.em2px(leftStr);
				fLayoutParams.gravity |= Gravity.LEFT;
			}
			
			String rightStr = style.get("right");
			if(!StringUtil.isNull(rightStr)){
				right = EmConvertor.em2px(rightStr);
				fLayoutParams.gravity |= Gravity.RIGHT;
			}
		}
		if(height== LayoutParams.MATCH_PARENT){
			top = bottom = 0;
		}else{
			if(height != LayoutParams.WRAP_CONTENT){
				// Same centring for a fixed height: with screen height 1920 and height 1000, top =
				// bottom = 460, unless top or bottom is given.
				top = (screenHeight-height)/2;
				bottom = (screenHeight-height)/2;
			}
			String topStr = style.get("top");
			if(!StringUtil.isNull(topStr)){
				top = EmConvertor.em2px(topStr);
				fLayoutParams.gravity |= Gravity.TOP;
			}
			
			String bottomStr = style.get("bottom");
			if(!StringUtil.isNull(bottomStr)){
				bottom = EmConvertor.em2px(bottomStr);
				fLayoutParams.gravity |= Gravity.BOTTOM;
			}
		}
		fLayoutParams.setMargins(left, top, right, bottom);
		layout.setLayoutParams(fLayoutParams); 
		// The view tree is built and set as the dialog content on the first render only.
		if(!isHasChild){
			layout.addView(innerPage.getView());
			cover.addView(layout);
			dialog.setContentView(cover);
			isHasChild = true;
		}

		// The key is read as "model" and defaults to modal; when it is false, a tap on the cover
		// reports hide with isCancel false and then dismisses. dismiss does not fire the cancel
		// listener, so the hide callback is not sent twice.
		boolean modal = true;
		String modalStr = style.get("model");
		if (!StringUtil.isNull(modalStr)) {
			modal = Boolean.parseBoolean(modalStr);
		}
		if (!modal) {
			cover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v){
					// if not modal, close the dialog while clicked
					onDialogHide(false);
					dialog.dismiss();
				}
			});
			// swallow clicks on the dialog content so they don't reach the cover
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v){
					
				}
			});
		}
	}
	
	/**
	 * The animate attribute is matched by suffix, and an unknown value leaves the window
	 * animations as they were; this runs before show so the entry animation applies.
	 */
	public void openDialogeAnimation() {
		Window window = dialog.getWindow();
		String openAnimationType = style.getAttribute("openanimate");
		if (!StringUtil.isNull(openAnimationType)) {
			int rsId;
			if (openAnimationType.endsWith("fadein")) {// 透明度动画				
				rsId = R.style.dialog_in_alpha_for_dt;
			} else if (openAnimationType.endsWith("slidefromleft")) {// left to right 动画
				rsId = R.style.dialog_in_translate_from_left_for_dt;
			} else if (openAnimationType.endsWith("slidefromright")) {// right to left动画
				rsId = R.style.dialog_in_translate_from_right_for_dt;
			} else {
				return;
			}
			window.setWindowAnimations(rsId);
		}
	}
	
	/**
	 * Same suffix matching for the exit animation, which is set before close() dismisses the
	 * window.
	 */
	public void closeDialogeAnimation() {
		Window window = dialog.getWindow();
		String closeAnimationType = style.getAttribute("closeanimate");
		if (!StringUtil.isNull(closeAnimationType)) {
			int rsId;
			if (closeAnimationType.endsWith("fadeout")) {// 透明度动画				
				rsId = R.style.dialog_out_alpha_for_dt;
			} else if (closeAnimationType.endsWith("slidetoleft")) {// left to right 动画
				rsId = R.style.dialog_out_translate_from_left_for_dt;
			} else if (closeAnimationType.endsWith("slidetoright")) {// right to left动画
				rsId = R.style.dialog_out_translate_from_right_for_dt;
			} else {
				return;
			}
			window.setWindowAnimations(rsId);
		}
	}
	
	
	/*
	 * show dialog
	 */
	public void show(){
		openDialogeAnimation();
		dialog.show();
	};
	
	/*
	 * close dialog
	 */
	public void close(){
		// The soft keyboard for the inner page is hidden before the window goes away.
		PageManagerImp.getInstance().hideInputKeyboard(this.innerPage);
		closeDialogeAnimation();
		dialog.dismiss();
	}

	/*
	 * view inner page add view
	 */
	@Override
	public void addView(BaseView view) {
		// Children are added to the inner page, not to the dialog window.
		innerPage.addView(view);
	}
	
	public boolean hasChild(){
		return isHasChild;
	}
	
	/*
	 * load javascript
	 */

	public void loadJs() {
		Logcat.d("before loadJs", dialogID);
		// Posts createPageCb only when the HTML is loaded; otherwise nothing is sent and
		// isJsLoaded stays false, so a later call can try again.
		if (!isJsLoaded) {
			if(PageManagerImp.getInstance().isHtmlLoaded()){
				Logcat.d("loadJs", dialogID);
				
				// Builds a JavaScript object literal; dialogID "d1" gives {pageId:"d1"}.
				final String options = "{pageId:\"" + dialogID + "\"}";
				((FastActivity) context).getAppView().getEngine().getView()
						.post(new Runnable() {
							public void run() {
								((FastActivity) context).getWebView().loadUrl(
										"javascript:Hybrid.PageController.createPageCb("
												+ options + ");");
								Logcat.d("loadJs()",
										"javascript:Hybrid.PageController.createPageCb("
												+ options + ");");
							}
						});
	
				// Set at once, before the posted runnable runs on the engine view's message queue.
				isJsLoaded = true;
			}
		}
	}

	/*
	 * application view show trigger this
	 */
	public void onDialogShow() {
		Logcat.d("before triger onPageShow()", dialogID);
		Logcat.d("onPageShow() isHtmlLoaded(",String.valueOf( PageManagerImp.getInstance().isHtmlLoaded()));
		// If the HTML is not loaded, no callback is sent and showStatus stays 2.
		if (PageManagerImp.getInstance().isHtmlLoaded()){
			Logcat.d("triger onPageShow()", dialogID);
			// showPageCb is sent once per show cycle. The status flips to 1 right away, and
			// onDialogHide resets it right away as well.
			if(showStatus == 2){
				final String options = "{pageId:\"" + dialogID + "\"}";
				((FastActivity) context).getAppView().getEngine().getView()
						.post(new Runnable() {
							public void run() {
								((FastActivity) context).getWebView().loadUrl(
										"javascript:Hybrid.PageController.showPageCb("
												+ options + ");");
								Logcat.d("onPageShow()","Hybrid.PageController.showPageCb("
												+ options + ")");
							}
						});
				showStatus = 1;
			}
		}
	}
	
	/*
	 * application view hide trigger this
	 */
	public void onDialogHide(boolean isCancel) {
		// Adds the cancel flag, for example {pageId:"d1", isCancel:true}.
		final String options = "{pageId:\"" + dialogID + "\", isCancel:"+isCancel+"}";
		
		PageManagerImp.getInstance().hideInputKeyboard(this.innerPage);
		// The keyboard is always hidden, but hidePageCb is sent only after a reported show, and
		// showStatus then goes back to 2.
		if(showStatus == 1){
			((FastActivity) context).getAppView().getEngine().getView()
					.post(new Runnable() {
						public void run() {
							((FastActivity) context).getWebView().loadUrl(
									"javascript:Hybrid.PageController.hidePageCb("
											+ options + ");");
							Logcat.d("onPageHide()",
									"javascript:Hybrid.PageController.hidePageCb("
											+ options + ");");
						}
					});
			showStatus = 2;
		}
	}
	
	/*
	 * application view destroy trigger this
	 */
	public void onDialogDestroy() {
		// destroyPageCb is posted whether or not the HTML is loaded; showStatus is left unchanged
		// here.
		PageManagerImp.getInstance().hideInputKeyboard(this.innerPage);
		final String options = "{pageId:\"" + dialogID + "\"}";
		((FastActivity) context).getAppView().getEngine().getView()
				.post(new Runnable() {
					public void run() {
						((FastActivity) context).getWebView().loadUrl(
								"javascript:Hybrid.PageController.destroyPageCb("
										+ options + ");");
						Logcat.d("loadJs()",
								"javascript:Hybrid.PageController.destroyPageCb("
										+ options + ");");
					}
				});

		isJsLoaded = false;
	}
	
	@Override
	public void setModel(final String jsonData){
		View view = innerPage.getView();
		final String fJsonData = jsonData;
		// Defers the model update to the inner page view's message queue, so super.setModel runs
		// later on that view's thread.
		view.post(new Runnable() {
			public void run() {
				setModelProxy(fJsonData);
			}
		});
	}
	
	/**
	 * Bridge that the posted runnable calls to reach BaseView.setModel.
	 */
	public void setModelProxy(final String jsonData){
		super.setModel(jsonData);
	}
	
	private void eventTriggerKeyboard(){
		Map<String, String> param = new HashMap<String, String>();
		param.put("status", "hide");
		eventTrigger.onTriggerEvent(context, this, 19, param);
	}

	
	/**
	 * Registered on the activity's main object in build; status 0 fires event 19 with status hide
	 * and 1 fires it with show, while any other status fires nothing.
	 */
	class DialogOnSizeChangedListener implements OnSizeChangedListener{
		@Override
		public void onLayoutSizechanged(int status) {
			Map<String, String> param = new HashMap<String, String>();
			if(status==0){
				param.put("status", "hide");
				self.getEventTrigger().onTriggerEvent(context, self, 19, param);
			}else if(status==1){
				param.put("status", "show");
				self.getEventTrigger().onTriggerEvent(context, self, 19, param);
			}
		}
	};
	
	
	class MyOnKeyListener implements DialogInterface.OnKeyListener{

		@Override
		public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
			// The attribute is read again on every key event, and the back key arrives as both a
			// down and an up event, so both are consumed when the value is "true".
			boolean handled = false;
			// "true" consumes the back key only, so the dialog is not cancelled by back.
			// Any other value leaves the default handling.
			if(keyCode == KeyEvent.KEYCODE_BACK && style.getAttribute("keybackignore").equals("true")){
				handled = true;
				 Log.v(TAG, "onKey_true");
			}else{
				 Log.v(TAG, "onKey_false");
			}
			return handled;//设置为true，dialog自身就不会处理。
		
		}
	}
	
	/**
	 * Cancels come from the back key or an outside touch, and each one reports hide with isCancel
	 * true.
	 */
	class DialogOnCancelListener implements DialogInterface.OnCancelListener{
		@Override
		public void onCancel(DialogInterface dialog) {
			 Logcat.d(TAG, "dialog oncancel");
			 onDialogHide(true);
		 }
		
	}

	@Override
	public EventTrigger getEventTrigger() {
		return eventTrigger;
	}
}
