/*
 * Exposes native Android functions to the Cordova web layer through one dispatcher. execute finds
 * a method named after the action, first on registered feature objects (found by scanning the
 * app's code for classes in the feature package, plus this plugin itself) and then on
 * static-feature classes. It converts the JSON arguments to the method's parameter types and
 * invokes it on the calling or the UI thread. Objects that cannot travel as JSON are kept in a
 * pool under counter-made string keys that the page passes back to reach them. A connectivity
 * receiver set up in initialize pushes network changes into the page, and onDestroy unregisters it
 * and the activity event handlers.
 */
package com.huawei.real7;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.SerbiaTSPadHybrid.R;
import com.huawei.dmpbase.DmpBase;
import com.huawei.dmpbase.DmpLog;
import com.huawei.fast.main.FastActivity;
import com.huawei.playerinterface.entity.DRMInfo;
import com.huawei.playerinterface.parameter.HASetParam;
import com.huawei.real7.feature.DmpLoggerFeature;
import com.huawei.real7.feature.OTTPlayerForReal7;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class EBasePlugin extends CordovaPlugin {
	/**
	 * Objects handed to the page by key; json2javaObject resolves non-primitive parameters through
	 * it, and every access locks the map itself because calls arrive on both the Cordova thread
	 * and the UI thread.
	 */
	private HashMap<String, Object> pool = new HashMap<String, Object>();
	/**
	 * Incremented before use, so the first key is "1", the next "2", and so on.
	 */
	private AtomicInteger counter = new AtomicInteger(0);
	/**
	 * Searched in insertion order by execute; the first instance whose class has a method with the
	 * action name wins.
	 */
	private ArrayList<Object> features = new ArrayList<Object>();
	/**
	 * Searched only after every instance misses; matching methods are invoked with a null target,
	 * so only static methods work here.
	 */
	private ArrayList<Class<?>> staticFeature = new ArrayList<Class<?>>();
	private Context mContext;
	
	/**
	 * Set in initialize to the latest plugin object, giving other code a static handle to it.
	 */
	public static EBasePlugin instance = null;
	/**
	 * Set together in timeCancelLoad and cleared together whenever the automatic dialog close is
	 * cancelled.
	 */
	public TimerTask task;
	public Timer  timer;
	/**
	 * The loading dialog currently shown, or null; startActiveView replaces it, and the timer or
	 * stopActiveView closes it.
	 */
	public Dialog dialog;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		instance = this;
		mContext = webView.getContext();

		// register every class in com.huawei.real7.feature whose name ends with "Feature"
		try {
			// Walks every class name in the app's own code file; each match is created with its
			// no-argument constructor, and a failing class is logged without stopping the rest.
			DexFile df = new DexFile(webView.getContext().getPackageCodePath());
			for (Enumeration<String> iter = df.entries(); iter
					.hasMoreElements();) {
				String c = iter.nextElement();
				if (!c.startsWith("com.huawei.real7.feature.") || !c.endsWith("Feature"))
					continue;
				try {
					this.addFeature(Class.forName(c).newInstance());
					DmpLog.i("NATIVE", "Load feature " + c + " done");
				} catch (Throwable e) {
					DmpLoggerFeature.e("NATIVE", "Load feature " + c + " failed", e);
				}
			}
			df.close();
		} catch (Throwable e) {
			DmpLoggerFeature.e("NATIVE", "Load feature failed", e);
		}
		// Added after the scanned features, so actions defined here are found only when no scanned
		// feature defines the same name.
		this.addFeature(this);

		// Registered by name; a class missing at runtime is logged and skipped.
		String features[] = new String[] { "com.huawei.playerinterface.MediaFactory",
				"com.huawei.dmpbase.DmpBase" };
		for (String feature : features) {
			try {
				addStaticFeature(Class.forName(feature));
			} catch (ClassNotFoundException e) {
				DmpLoggerFeature.e("NATIVE", "Load feature " + feature
						+ " failed", e);
			}
		}

		// Drops a broadcast arriving within 300 ms of the last one sent, e.g. events at 1000 and
		// 1200 ms send once. lastSend only moves when a message is actually sent, so events
		// ignored while in the background start no quiet window.
		netWorkBroadcastReceiver = new BroadcastReceiver() {
			private long lastSend = 0;
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"android.net.conn.CONNECTIVITY_CHANGE")) {
					Long current = System.currentTimeMillis();
					if (current - lastSend < 300)
						return;

					int net = privateNetState(context);
					if (!isApplicationBroughtToBackgroundByTask(context)) {
						lastSend = current;
						// Passes the code from privateNetState (2 Wi-Fi, 1 mobile, 0 none),
						// guarded so pages without window.nativeCallback do nothing.
						webView.loadUrl("javascript:if(window.nativeCallback) { window.nativeCallback('networkswitch', "+ net + ") }");
					}
				}
			}
		};
		// Registered on the WebView's context, the same context onDestroy unregisters it from.
		webView.getContext().registerReceiver(netWorkBroadcastReceiver,
				new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	BroadcastReceiver netWorkBroadcastReceiver;

	/**
	 * Returns false after sending an error for an unknown action or a wrong argument count;
	 * otherwise returns what call returns, or true once work is queued to the UI thread.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext cx)
			throws JSONException {
		// Actions whose name contains logDmp are logged neither on entry nor in call on exit.
		boolean doNotLog = action.contains("logDmp");

		if (!doNotLog)
			DmpLog.i("NATIVE", "CallNative " + action + args.toString());

		// look the action up in the feature instances first, then in the static features
		Method m = null;
		Object feature = null;
		for (Object f : features) {
			m = Common.getMethod(f.getClass(), action);
			if (m != null) {
				feature = f;
				break;
			}
		}
		if (m == null) {
			for (Class<?> f : staticFeature) {
				m = Common.getMethod(f, action);
				if (m != null) {
					break;
				}
			}
		}
		if (m == null) {
			String errorInfo = "FinishNative, implementation of " + action
					+ " not found";
			DmpLog.i("NATIVE", errorInfo);
			cx.error(errorInfo);
			return false;
		}

		// Without @Async, call sends the converted return value as the reply; @Async methods get a
		// null context in call and must answer through their own CallbackContext parameter.
		boolean sync = m.getAnnotation(Async.class) == null;
		boolean uiThread = m.getAnnotation(UIThread.class) != null;
		Class<?>[] parmType = m.getParameterTypes();
		// A CallbackContext is injected only when it is the first parameter; it and a trailing
		// varargs array are not counted as JSON arguments, e.g. (CallbackContext, String, int...)
		// gives 1.
		boolean needCallback = (parmType.length > 0 && parmType[0] == CallbackContext.class);
		int numberOfArguments = parmType.length
				- (m.isVarArgs() ? 1 : 0) - (needCallback ? 1 : 0);
		// Varargs methods need at least the fixed count, others an exact match; createNativeView's
		// seven parameters require six JSON arguments.
		if (m.isVarArgs()) {
			if (numberOfArguments > args.length()) {
				String errorInfo = "Expect at least " + numberOfArguments
						+ " arguments, but got " + args.length();
				cx.error(errorInfo);
				return false;
			}
		} else {
			if (parmType.length != (needCallback ? 1 : 0) + args.length()) {
				String errorInfo = "Expect " + parmType.length
						+ " arguments, but got " + args.length();
				cx.error(errorInfo);
				return false;
			}
		}

		// Slots follow declared order: the callback first when present, then each fixed argument
		// converted to the parameter type one position past the callback.
		final Object[] parm = new Object[parmType.length];
		int currentParmSubscript = 0;
		if (needCallback) {
			parm[currentParmSubscript++] = cx;
		}
		for (int i = 0; i < numberOfArguments; i++) {
			parm[currentParmSubscript++] = json2javaObject(args.get(i),
					parmType[i + (needCallback ? 1 : 0)]);
		}

		// Leftover JSON arguments fill an array of the varargs component type in the last slot, an
		// empty array when there are none; the component must be a reference type for the Object[]
		// cast to hold.
		if (m.isVarArgs()) {
			Class<?> varParmType = parmType[parmType.length - 1]
					.getComponentType();
			Object[] varParms = (Object[]) Array.newInstance(varParmType,
					args.length() - numberOfArguments);
			int p = 0;
			for (int j = numberOfArguments; j < args.length(); j++)
				varParms[p++] = json2javaObject(args.get(j), varParmType);
			parm[parm.length - 1] = varParms;
		}

		boolean ret;
		// Copies to finals for the Runnable; this path reports true at once, so a later failure
		// reaches the page only as the callback's error, and only for synchronous methods.
		if (uiThread) {
			final Method m2 = m;
			final boolean sync2 = sync;
			final Object feature2 = feature;
			final boolean doNotLog2 = doNotLog;
			this.cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EBasePlugin.this.call(doNotLog2, sync2 ? cx : null, feature2, m2, parm, args);
				}
			});
			ret = true;
		} else {
			ret = this.call(doNotLog, sync ? cx : null, feature, m, parm, args);
		}

		return ret;
	}

	/**
	 * Null becomes an empty OK result, boxed String, Integer, Float, Boolean and Long pass as
	 * their value, Double is narrowed to float, and any other object is pooled and its key sent
	 * instead, so the page can pass that key back later.
	 */
	private PluginResult javaObjToPluginResult(Object e) {
		PluginResult pr;
		if (e == null)
			pr = new PluginResult(PluginResult.Status.OK);
		else {
			Class<?> parmCls = e.getClass();
			if (parmCls == String.class)
				pr = new PluginResult(PluginResult.Status.OK, (String) e);
			else if (parmCls == Integer.class)
				pr = new PluginResult(PluginResult.Status.OK, (Integer) e);
			else if (parmCls == Double.class)
				pr = new PluginResult(PluginResult.Status.OK, ((Double) e).floatValue());
			else if (parmCls == Float.class)
				pr = new PluginResult(PluginResult.Status.OK, (Float) e);
			else if (parmCls == Boolean.class)
				pr = new PluginResult(PluginResult.Status.OK, (Boolean) e);
			else if (parmCls == Long.class)
				pr = new PluginResult(PluginResult.Status.OK, (Long) e);
			else {
				String key = this.addToPool(e);
				pr = new PluginResult(PluginResult.Status.OK, key);
			}
		}
		return pr;
	}

	/**
	 * JSON null becomes Java null. For example true to int gives 1, "12" gives 12, 3.9 gives 3 by
	 * truncation, "1" or "TRUE" to boolean give true, and a JSONObject target is kept as is. Any
	 * unlisted type is looked up in the pool by the value's string form, so an unknown key yields
	 * null.
	 */
	private Object json2javaObject(Object e, Class<?> parmType) {
		if (e == JSONObject.NULL || e == null)
			return null;

		if (parmType == String.class)
			e = "" + e;
		else if (parmType == JSONObject.class) {
		} else if (parmType == int.class || parmType == Integer.class) {
			if (e instanceof Boolean)
				e = (Boolean) e ? 1 : 0;
			else if (e instanceof String)
				e = Integer.valueOf((String) e);
			else if(e instanceof Double){
				e = (Integer)((Double) e).intValue();
			}			
		} else if (parmType == double.class || parmType == Double.class) {
			e = ((Number) e).doubleValue();
		} else if (parmType == float.class || parmType == Float.class) {
			if(e instanceof String)
				e = Float.valueOf((String)e);
			else
				e = ((Number) e).floatValue();
		} else if (parmType == boolean.class || parmType == Boolean.class) {
			if (e instanceof Integer)
				e = (Integer) e == 0 ? false : true;
			else if (e instanceof String)
				e = e.equals("1") || e.toString().equalsIgnoreCase("true");
			else
				e = (Boolean) e;
		} else {
			// any other type is a key of an object in the pool
			synchronized (pool) {
				e = e == null ? null : pool.get(e.toString());
			}
		}
		return e;
	}

	/**
	 * Removes and returns the object under one key, or null when the key is absent.
	 */
	private Object removeFromPool(String key) {
		synchronized (pool) {
			return pool.remove(key);
		}
	}

	/**
	 * Drops every pooled object whose class is target or a subtype, without calling any cleanup on
	 * them.
	 */
	public void removeFromPool(Class<?> target) {
		synchronized (pool) {
			Iterator<Map.Entry<String, Object>> it = pool.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> obj = it.next();
				Object o = obj.getValue();
				if (target.isAssignableFrom(o.getClass())) {
					it.remove();
				}
			}
		}
	}

	/**
	 * The atomic counter gives concurrent callers distinct keys, while the put itself is guarded
	 * by the pool lock.
	 */
	public String addToPool(Object obj) {
		String id = String.valueOf(counter.addAndGet(1));
		synchronized (pool) {
			pool.put(id, obj);
		}
		return id;
	}

	/**
	 * Above 2 seconds gives the long length, so 2.0 is short and 2.5 is long.
	 */
	private static int toastLength(float seconds) {
		return seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}

	/**
	 * Registers an instance for dispatch, attaches it to activity events when it implements the
	 * handler interface, and passes it the WebView's context through a setActivity method if it
	 * has one; webView must already be set, as it is after super.initialize.
	 */
	public void addFeature(Object obj) {
		features.add(obj);
		if (obj instanceof CordovaViewActivity.ActivityEventHandler) {
			CordovaViewActivity.addHandler((CordovaViewActivity.ActivityEventHandler) obj);
		}
		setField(obj, "Activity", webView.getContext());
	}

	/**
	 * Undoes initialize: removes the handlers addFeature attached, empties the dispatch list and
	 * unregisters the connectivity receiver.
	 */
	@Override
	public void onDestroy() {
		for (Object f : features) {
			if (f instanceof CordovaViewActivity.ActivityEventHandler) {
				CordovaViewActivity.removeHandler((CordovaViewActivity.ActivityEventHandler) f);
			}
		}
		features.clear();
		webView.getContext().unregisterReceiver(netWorkBroadcastReceiver);
		super.onDestroy();
	}

	public void addStaticFeature(Class<?> c) {
		staticFeature.add(c);
	}

	/**
	 * Calls the set-prefixed method when Common.getMethod finds it; a missing method is skipped
	 * and a throwing setter is logged, so one feature cannot stop the others being registered or
	 * configured.
	 */
	private void setField(Object obj, String fieldName, Object value) {
		try {
			Method m = Common.getMethod(obj.getClass(), "set" + fieldName);
			if (m != null)
				m.invoke(obj, value);
		} catch (Throwable e) {
			DmpLoggerFeature.e("NATIVE", "Set " + fieldName + " of " + obj
					+ " failed", e);
		}
	}

	/**
	 * obj is null for static features. Any throwable, including one wrapped by reflection, is
	 * logged and sent as an error when cx is present; true is returned only after a normal return.
	 */
	private boolean call(boolean doNotLog, CallbackContext cx, Object obj,
			Method method, Object[] parm, JSONArray originArgs) {
		boolean ret = false;
		try {
			Object result = method.invoke(obj, parm);
			if (cx != null) {
				PluginResult pr = javaObjToPluginResult(result);
				cx.sendPluginResult(pr);
			}

			if (!doNotLog)
				DmpLog.i("NATIVE", "FinishNative " + method.getName()
						+ originArgs + "=" + result);
			ret = true;
		} catch (Throwable e) {
			if (cx != null)
				cx.error(e.getMessage());
			DmpLoggerFeature.e("NATIVE", "Native failed " + method.getName()
					+ originArgs, e);
		}
		return ret;

	}

	/**
	 * Joins the position and size as "x,y,width,height" for the player, then returns its pool key
	 * through the callback; VASTView also opens src as an HTTP stream at once. Any other class
	 * name sends no reply.
	 */
	@UIThread
	@Async
	public void createNativeView(CallbackContext cx, String className,
			String src, String x, String y, String width, String height)
			throws Exception {
		
		// The activity must be a CordovaViewActivity; its WebView is handed to the player.
		WebView proxy = ((CordovaViewActivity) this.cordova.getActivity()).getView();
		if (className.equals("OTTPlayerForReal7")) {
			OTTPlayerForReal7 ex = new OTTPlayerForReal7(proxy, x + "," + y + ","
					+ width + "," + height, className);
			PluginResult pr = javaObjToPluginResult(ex);
			cx.sendPluginResult(pr);
		} else if(className.equals("VASTView")){
			OTTPlayerForReal7 ex = new OTTPlayerForReal7(proxy, x + "," + y + ","
					+ width + "," + height, className);
			ex.playerOpen(src, -1.0, 0.0, null,
					OTTPlayerForReal7.Type.HTTP_STREAM, -1, -1);
			
			PluginResult pr = javaObjToPluginResult(ex);
			cx.sendPluginResult(pr);
		}


	}

	@UIThread
	public void destroyNativeView(String key) throws InterruptedException {
		// without a usable key every player in the pool is destroyed
		if (key == null || key.equals("") || key.equals("undefined") || "null".equals(key)) {
			synchronized (pool) {
				Iterator<Map.Entry<String, Object>> it = pool.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, Object> obj = it.next();
					Object o = obj.getValue();
					if (o instanceof OTTPlayerForReal7) {
						it.remove();
						OTTPlayerForReal7 ex = (OTTPlayerForReal7) o;
						ex.destroy();
					}
				}
			}
			return;
		}
		// A key naming a non-player object is removed from the pool without destroying anything.
		Object obj = removeFromPool(key);
		if (obj instanceof OTTPlayerForReal7) {
			OTTPlayerForReal7 ex = (OTTPlayerForReal7) obj;
			ex.destroy();
		}

	}

	/**
	 * Hands the same JSONObject to each registered feature's setConfig method, where one exists.
	 */
	public void setConfiguration(JSONObject o) throws IOException {

		for (Object f : features) {
			setField(f, "Config", o);
		}
	}

	/**
	 * Queues the download over Wi-Fi or mobile data, not roaming, into the public Downloads
	 * folder, and returns at once; installation happens later in the completion receiver.
	 */
	public void upgrade(String src) throws Exception {
		final Uri uri = Uri.parse(src);
		final DownloadManager downloadManager = (DownloadManager) webView
				.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
		final DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		// Taken from the apk extension and reused as the install intent's type.
		final String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
		request.setMimeType(mimeString);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setVisibleInDownloadsUi(true);
		// must be one of the standard public folders (targetSdkVersion 29 and later)
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				"real7upgrade.apk");
		request.setTitle("Huawei Real7 Upgrade");

		final long id = downloadManager.enqueue(request);
		// set BroadcastReceiver to install app when .apk is downloaded
		BroadcastReceiver onComplete = new BroadcastReceiver() {
			public void onReceive(Context ctxt, Intent intent) {
				long extraDownloadId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (extraDownloadId == id) {
					ctxt.unregisterReceiver(this);
					// The install prompt opens only when the downloaded archive passes
					// isSignedLikeThisApp.
					if (!isSignedLikeThisApp(ctxt, downloadManager, id)) {
						DmpLog.i("NATIVE", "Upgrade package does not match this application, not installed");
						return;
					}
					Intent install = new Intent(Intent.ACTION_VIEW);
					// ctxt is the receiver's context, not an activity
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					install.setDataAndType(
							downloadManager.getUriForDownloadedFile(id),
							mimeString);
					ctxt.startActivity(install);
				}
			}
		};
		webView.getContext().registerReceiver(onComplete,
				new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * Reads the file's local path from the download row, then accepts it only if the archive's
	 * package name equals this app's and its non-empty signatures equal the installed app's,
	 * compared in order by Arrays.equals. A missing row, missing path or unreadable archive gives
	 * false.
	 */
	private boolean isSignedLikeThisApp(Context ctxt, DownloadManager downloadManager, long id) {
		String path = null;
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(id));
		try {
			if (c != null && c.moveToFirst()) {
				String local = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				if (local != null)
					path = Uri.parse(local).getPath();
			}
		} finally {
			if (c != null)
				c.close();
		}
		if (path == null)
			return false;
		try {
			PackageManager pm = ctxt.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(ctxt.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive != null && ctxt.getPackageName().equals(archive.packageName)
					&& archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns a hand-formatted JSON object string with every value quoted, numbers included, e.g.
	 * "1080x1920" for resolution; the WebView's context must be an Activity for the display
	 * lookup.
	 */
	public String systemInfo() {
		int sdkVersion = Build.VERSION.SDK_INT;
		String releaseVersion = Build.VERSION.RELEASE;
		String manufacturer = Build.MANUFACTURER;
		String deviceUid = DmpBase.getDevUid();
		int totalStorage = getStorageInfo();
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) webView.getContext();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return String
				.format(Locale.getDefault(),
						"{\"deviceType\":\"Android\", \"deviceModel\":\"%s\", \"resolution\":\"%dx%d\",\"sdkVersion\":\"%d\",\"releaseVersion\":\"%s\",\"manufacturer\":\"%s\",\"deviceUid\":\"%s\",\"totalStorage\":\"%d\"}",
						Build.MODEL, dm.widthPixels, dm.heightPixels,
						sdkVersion, releaseVersion, manufacturer, deviceUid,
						totalStorage);
	}

	/**
	 * obj arrives as a pool key, since Object parameters resolve through the pool; "volume" would
	 * call getVolume, and a null object yields -1 rather than null.
	 */
	public Object getProperty(Object obj, String property) throws Exception {
		Object ret = -1;
		if (obj == null)
			return ret;
		String methodName = "get" + Character.toUpperCase(property.charAt(0))
				+ property.substring(1);
		Method m = Common.getMethod(obj.getClass(), methodName);
		ret = m.invoke(obj);
		return ret;
	}

	/**
	 * The string value is converted to the setter's first parameter type by the same rules as
	 * execute arguments, e.g. "true" for a boolean setter.
	 */
	public void setProperty(Object obj, String property, String value)
			throws Exception {
		if (obj == null)
			return;
		String methodName = "set" + Character.toUpperCase(property.charAt(0))
				+ property.substring(1);
		Method m = Common.getMethod(obj.getClass(), methodName);
		Class<?>[] parmType = m.getParameterTypes();
		m.invoke(obj, json2javaObject(value, parmType[0]));

	}

	@Async
	@UIThread
	public View toast(CallbackContext cx, String content, float duration,
			String icon) {
		if (icon != null && icon.equals("normal")) {
			Toast toast = Toast.makeText(this.cordova.getActivity(), content,
					toastLength(duration));
			toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this.cordova.getActivity(), content,
					toastLength(duration));
			toast.show();
		}
		return null;
	}

	/**
	 * W, H, X and Y are fractions of the screen size from Common, e.g. W 0.5 on a 1080-pixel width
	 * gives 540; a zero width or height falls back to 300 by 100. A positive X or Y becomes an
	 * offset from centre, e.g. X 0.75 gives 810 - 540 = 270.
	 */
	@Async
	@UIThread
	public View showCustomToast(CallbackContext cx, JSONObject obj) {
		String msg = obj.optString("MESSAGE", "");
		int Srctime = obj.optInt("DURATION", 1);
		float fontSize = obj.optInt("FONTSIZE", 15);
		int W = Common.screenWidth;
		int H = Common.screenHeight;
		int width = (int) (W * Float.parseFloat(obj.optString("W", "0")));
		int height = (int) (H * Float.parseFloat(obj.optString("H", "0")));
		int x = (int) (W * Float.parseFloat(obj.optString("X", "0")));
		int y = (int) (H * Float.parseFloat(obj.optString("Y", "0")));

		width = width == 0 ? 300 : width;
		height = height == 0 ? 100 : height;
		int gx = x > 0 ? x - W / 2 : 0;
		int gy = y > 0 ? y - H / 2 : 0;

		LayoutInflater li = LayoutInflater.from(this.cordova.getActivity());
		View view = li.inflate(R.layout.toast_view, null);
		TextView textView = (TextView) view.findViewById(R.id.toast_text);
		textView.setText(msg);
		textView.setTextSize(fontSize);
		// Estimates text width as text size times character count; when that reaches the requested
		// width, e.g. 20 characters at 30 px give 600 against 540, the box takes the estimate.
		int textwidth = (int) (textView.getTextSize() * textView.length());
		if (textView.getTextSize() * textView.length() < width) {
			textView.setWidth(width);
			textView.setHeight(height);

		} else {
			textView.setWidth(textwidth);
			textView.setHeight(height);
		}
		Toast toast = new Toast(this.cordova.getActivity());
		toast.setView(view);
		// DURATION is in seconds, so the default 1 maps to the short length.
		toast.setDuration(toastLength(Srctime));
		toast.setGravity(Gravity.CENTER_VERTICAL, gx, gy);
		toast.show();
		return null;
	}
	
/*
 * 添加 loading  显示
 */
@UIThread
public void startActiveView(JSONObject obj) {
	// Shows a non-cancelable transparent dialog with a centred spinner whose clickable layout
	// absorbs touches. Any earlier dialog is dismissed and any pending timer cancelled first, and
	// a positive DURATION schedules an automatic close after that many seconds.
	int loadTime = obj.optInt("DURATION", 0);
	// 创建 progressBar
	ProgressBar bar = new ProgressBar(this.webView.getContext());
	bar.setMinimumHeight(200);
	bar.setMinimumWidth(200);
	bar.setVisibility(View.VISIBLE);
	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

	FrameLayout layout = new FrameLayout(this.webView.getContext());
	layout.setClickable(true);
	layout.setBackgroundColor(Color.argb(0, 0, 0, 0));
	layout.addView(bar, lp);
			
	if(dialog!= null)	dialog.dismiss();
	dialog = new Dialog(this.webView.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
	dialog.setContentView(layout);
	dialog.setCancelable(false);
	dialog.show();
	if (dialog != null) {
		if (timer != null && task != null) {
			timer.cancel();
			timer = null;
			task = null;
		}
		if (loadTime > 0) {
			timeCancelLoad(loadTime);

		}
	}
	
}
 /**
  * Captures the dialog shown now; the close runs on the UI thread and only if that dialog is still
  * current, so a newer one from a later startActiveView stays open. loadTime 5 fires after 5000
  * ms.
  */
 public void timeCancelLoad(int loadTime) {
	timer = new Timer();
	final Dialog shown = dialog;
	task = new TimerTask() {
		@Override
		public void run() {
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (shown != null && dialog == shown) {
						shown.dismiss();
						dialog = null;
					}
				}
			});
		}
	};
	timer.schedule(task, loadTime * 1000);
	
	
}

@UIThread
public void stopActiveView() {
	if (timer != null && task != null) {
		timer.cancel();
		timer = null;
		task = null;
	}

	if (dialog != null) {
		dialog.dismiss();
		dialog = null;
	}
	
}
	/**
	 * @param context
	 *            {-}
	 * @return {Boolean} The value of application is in the background.
	 */
	
	public boolean isApplicationBroughtToBackgroundByTask(Context context) {
		// Compares the package of the top activity in the most recent task with this app's; an
		// empty task list counts as foreground.
		boolean rslt = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager
				.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				rslt = true;
			}
		}
		return rslt;
	}
	

	public int getCurrentNetState(CallbackContext cx) {
		Context context = cordova.getActivity();
		return privateNetState(context);
	}
	
	/**
	 * Partition size of the system root directory in mebibytes, e.g. 4096-byte blocks times 262144
	 * blocks, divided by 1024 twice, gives 1024.
	 */
	public int getStorageInfo(){
	    File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
	    return (int) (blockSize*blockCount/1024/1024);
	}

	/**
	 * Builds DRM settings from the two server values, this device's terminal ID and a folder under
	 * external storage, and applies them to the shared static player, which must already exist.
	 */
	public void setDRM(String caServer,String caCompany){
		DRMInfo mDRMConfig = new DRMInfo("Verimatrix", caServer,caCompany, getTerminalID(),Environment.getExternalStorageDirectory().getPath()+"/com.huawei.android.Serbia");
		OTTPlayerForReal7.mHAPlayer.setProperties(HASetParam.DRM,mDRMConfig);
	}
	
	public String getTerminalID(){

		// Strips the colons from the Wi-Fi MAC address, so six colon-separated pairs become twelve
		// hex characters; with no address reported the result is an empty string.
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if(info.getMacAddress()!= null){
			return (info.getMacAddress().replaceAll(":", ""));
		}else{
			return "";
		}	
		
	}
	// 获取时区ID
	public String getTimeZoneID(){
		
		// An ID such as Europe/London rather than a numeric offset.
		TimeZone tz = TimeZone.getDefault();
		return tz.getID();
	}

	// returns 2 for wifi, 1 for mobile, 0 for no connection
	private int privateNetState(Context context) {
		// Wi-Fi is checked first, so a device with both up reports 2; a network still connecting
		// already counts.
		int nRet = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(wifiInfo != null){
			State state = wifiInfo.getState();
			if(state != null && (state == State.CONNECTED || state == State.CONNECTING)){
				DmpLog.i("NATIVE", "wifiInfo.getState()="+wifiInfo.getState());
				return 2;
			}
		}		
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(mobileInfo != null){
			State state = mobileInfo.getState();
			if(state != null && (state == State.CONNECTED || state == State.CONNECTING)){
				DmpLog.i("NATIVE", "mobileInfo.getState()="+mobileInfo.getState());
				return 1;
			}
		}
		return nRet;
	}
	
	/**
	 * Opens the system share chooser with the text as body and a fixed subject; the WebView's
	 * context must be a FastActivity, and null content does nothing.
	 */
	public void iShareShow(String content) throws Exception {

		if (content!=null) {

			Intent intentUls = new Intent(Intent.ACTION_SEND);
			intentUls.setType("text/plain");
			intentUls.putExtra(Intent.EXTRA_TEXT, content);

			intentUls.putExtra(Intent.EXTRA_SUBJECT, "mts TV Go");
			((FastActivity)this.webView.getContext()).startActivity(Intent.createChooser(intentUls, "Podeli"));
		}
	}
	
	/**
	 * Hands the URI to any app that can view it, e.g. a web link to a browser; null does nothing.
	 */
	public void openUrl(String content) throws Exception {

		if (content!=null) {
			Activity a = this.cordova.getActivity();
			Intent i1 = new Intent("android.intent.action.VIEW",
					Uri.parse(content));
			a.startActivity(i1);
		}
	}
	
}
