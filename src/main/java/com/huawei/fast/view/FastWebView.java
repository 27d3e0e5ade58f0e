/*
 * Wraps an Android WebView as a page view. build creates it once with JavaScript and multi-window
 * support and with caching off. renderView lays it out and loads the url from the normal action
 * style. Traffic runs both ways: page scripts reach native code through the webobject interface
 * and through fastcb: URLs, which become events or event callbacks, while callWebMethod pushes
 * messages into the page's Hybrid.Webview.nativeCallback. Load completion, navigation starts and
 * activity pause and resume broadcasts are also handled.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.fast.cordovaplugin.FastWebViewForm;
import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.WebViewStyle;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FastWebView extends BaseView {
	private WebView webview = null;
	private WebViewStyle styleTemp = null;
	private EventTrigger eventTrigger;

	private String TAG = "FastWebView";
	

	public FastWebView(Context context) {
		tagName = "webview";
		this.context = context;
		event = new BaseEvent();
		eventTrigger = new EventTrigger();
	}

	/**
	 * Returns style only when it is a WebViewStyle; otherwise it returns whatever an earlier call
	 * cached, which starts as null.
	 */
	@Override
	public WebViewStyle getStyle() {
		if (style instanceof WebViewStyle) {
			styleTemp = (WebViewStyle) style;
		}
		return styleTemp;
	}

	/**
	 * Styles that are not WebViewStyle are ignored, so the previous style stays.
	 */
	@Override
	public void setStyle(BaseStyle style) {
		if (style instanceof WebViewStyle) {
			this.style = style;
		}
	}

	@Override
	public BaseEvent getEvent() {
		return event;
	}

	@Override
	public View getView() {
		return webview;
	}

	/**
	 * A WebView takes no child views, so added views are dropped.
	 */
	@Override
	public void addView(BaseView view) {
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void build() {
		if (!isInstantiate) {
			webview = new WebView(context);
			webview.getSettings().setSupportMultipleWindows(true);
			webview.getSettings().setJavaScriptEnabled(true);
			// Exposes WebObject to page scripts under the name webobject.
			webview.addJavascriptInterface(new WebObject(context), "webobject");
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			// LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			FastWebViewClient client = new FastWebViewClient();
			webview.setWebViewClient(client);
			
			webview.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					Log.v(TAG, "newProgress:"+newProgress);
					// At 100 percent progress, event 33 fires with an empty parameter map.
					if(newProgress == 100) {
						Map<String, String> param = new HashMap<String, String>();
						eventTrigger.onTriggerEvent(context, FastWebView.this, 33,param);
					}
					super.onProgressChanged(view, newProgress);
				}});

					// Returning true marks long clicks as handled.
					webview.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View view) {
							return true;
						}
					});

					isInstantiate = true;
		}

	}
	
	@Override
	public void renderView() {
		buildStyle();
		String url = "";
		// Without a normal action style or its url entry, nothing is loaded.
		Map<String, String> usedStyle = style.getActionStyle("normal");
		if(usedStyle != null) {
			url = usedStyle.get("url");
		}

		if (!StringUtil.isNull(url)) {
			// 含有file:/// 时映射到android_asset目录
			int idx = url.indexOf("file:///");
			if (idx >= 0) {
				String strfile = "file:///";
				String strRight = url.substring(idx + strfile.length());
				strfile = strfile + "android_asset/";
				strfile = strfile + strRight;
				url = strfile;

			}

			// Cookies for the url are cleared before loading only when clearcookies is exactly
			// "true".
			String clearCookies = style.getAttribute("clearcookies");
			if (clearCookies != null && clearCookies.equals("true")) {
				this.clearCookies(url);
			}

			 webview.loadUrl(url);

		}

		// The background colour is applied even when no url is loaded.
		this.setBackgroundColor();

	}
	
	private void buildStyle(){
		if (this.isAbsoluteLayout()) {
			this.setAbsoluteStyle(webview);
		}else {
			this.setLinearStyle(webview);
		}
	}

	@Override
	public void setModel(String jsonData) {
		final String fJsonData = jsonData;
		// Posting to the WebView runs the base setModel on the UI thread even when the caller is
		// on another thread.
		webview.post(new Runnable() {
			
			@Override
			public void run() {
				setModelProxy(fJsonData);
				
			}
		});
	}

	public void setModelProxy(String jsonData) {
		super.setModel(jsonData);
	}

	public void callWebMethod(String message) {

		final String msg = message;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The message is inserted unquoted into a JavaScript object literal, so it must
				// already be a valid JavaScript expression, such as JSON text.
				webview.loadUrl("javascript:Hybrid.Webview.nativeCallback({event:\"app2web\",message:" + msg + "})");

			}
		});
	}

	public void app2web(String message) {
		callWebMethod(message);
	}

	/**
	 * Expires each cookie by rewriting it with an empty value and a past date, then purges expired
	 * cookies and syncs. For example, "a=1; b=2" gives two setCookie calls, for a and b.
	 */
	public void clearCookies(String domain) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookiestring = cookieManager.getCookie(domain);
		if (!StringUtil.isNull(cookiestring)) {
			String[] cookies = cookiestring.split(";");
			for (int i = 0; i < cookies.length; i++) {
				String[] cookieparts = cookies[i].split("=");
				cookieManager.setCookie(domain, cookieparts[0].trim() + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
			}
			cookieManager.removeExpiredCookie();
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * 反射方法
	 */
	@Override
	public String invoke(BaseView view, String method, String[] args) {
		Logcat.d("FastWebView", "invoke method: " + method);
		String strResult = null;
		try {
			// Reaches public one-String methods such as app2web or stopLoding. Only args[0] is
			// passed, the result is always null, and reflection errors are printed.
			FastWebView.class.getMethod(method, String.class).invoke(view, args[0]);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return strResult;
	}

	class FastWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logcat.d(TAG, "shouldOverrideUrlLoading : "+url);
			// fastcb: URLs are handled here and never loaded. The text after // up to the next /
			// is the callback name, and the rest is key=value pairs separated by &.
			if(url.indexOf("fastcb:") != -1) {
				int funcStartIndex = url.indexOf("//");
				String s = url.substring(funcStartIndex+2);
				
				//function
				int funcEndIndex = s.indexOf("/");
				String function = funcEndIndex == -1 ? s : s.substring(0, funcEndIndex);
			
				String[] paramArr = funcEndIndex == -1 ? new String[0] : s.substring(funcEndIndex+1).split("&");
				
				StringBuffer optionBuffer = new StringBuffer();
				optionBuffer.append("{pageId:\""+pageId+"\",id:\""+viewId+"\",callbackF:"+JSONObject.quote(function));
				for(String pair : paramArr) {
					if (pair.indexOf("=") == -1) {
						continue;
					}
					String key = pair.substring(0, pair.indexOf("="));
					String value = pair.substring(pair.indexOf("=")+1);
					optionBuffer.append(",").append(JSONObject.quote(key)).append(":").append(JSONObject.quote(value));
				}
				
				optionBuffer.append("}");
				eventTrigger.execEventCb(context, optionBuffer.toString());
				
				return true;
			}
			// Other urls fire event 23 with the url only when an onloadstart handler is
			// registered; returning false lets the WebView load them itself.
			String eventStr = event.getEvent("onloadstart");
			if(!StringUtil.isNull(eventStr)) {
				Map<String, String> param = new HashMap<String, String>();
				
				param.put("url", url);
				eventTrigger.onTriggerEvent(context, FastWebView.this, 23, param);
			}
			return false;
		}
	}

	class WebObject {

		private Context mContext = null;

		public WebObject(Context context) {
			mContext = context;
		}

		@JavascriptInterface
		public void web2app(String message) {

			// Interface methods run on a WebView background thread, so event 24 with the message
			// is raised on the UI thread.
			Logcat.d("WebObject", "call web2app");
			final String msg = message;
			((FastActivity) FastWebView.this.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> param = new HashMap<String, String>();
					param.put("message", msg);
					eventTrigger.onTriggerEvent(FastWebView.this.context, FastWebView.this, 24, param);

				}
			});
		}

		@JavascriptInterface
		public void selectFile(String fileName) {
			Log.d("fileName", fileName);
			// Both form helpers pass the current WebView to the shared FastWebViewForm before
			// acting.
			FastWebViewForm.getInstence().setWebView(webview);
			FastWebViewForm.getInstence().select(fileName);
		}

		@JavascriptInterface
		public void submitForm(String url, String formData, String headData) {
			Log.d("formData", formData);
			FastWebViewForm.getInstence().setWebView(webview);
			try {
				// formData and headData must be JSON object text; if either fails to parse, the
				// error is printed and nothing is submitted.
				FastWebViewForm.getInstence().submit(url, new JSONObject(formData), new JSONObject(headData));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Stops the current load and also pauses the WebView; the String parameter lets invoke's
	 * one-String lookup reach it.
	 */
	public void stopLoding(String arg){
		Logcat.d(TAG, "stopLoding");
		webview.stopLoading();
		webview.onPause();
	}
	
	@Override
	public void onReceive(String action) {
		super.onReceive(action);
		// Action names are matched exactly, including the mixed-case activity_onResume.
		if(action.equals("activity_onpause")){
			webview.onPause();
			Log.v("BroadcastReceiver", "viewreceiver:"+action);
		}
		if(action.equals("activity_onResume")){
			webview.onResume();
			Log.v("BroadcastReceiver", "viewreceiver:"+action);
		}
		
		
	}

}
