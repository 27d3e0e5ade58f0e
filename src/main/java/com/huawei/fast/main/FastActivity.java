/*
 * Hosts the hybrid app in one Cordova-based activity. onCreate trims the on-disk cache, puts the
 * engine's WebView into the layout and runs initialize() to set up the page, plugin, style and
 * resolution managers. It then applies window flags from the start page's status config, loads the
 * launcher page and attaches two sliding menus. Native events reach JavaScript as javascript: URLs
 * loaded into the WebView: volume, menu and back keys, the navigation bar reappearing, pause and
 * resume. Lifecycle changes and touches also become broadcasts, and viewReceiver passes each
 * received action to every BaseView in the page cache's view pools.
 */
package com.huawei.fast.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.huawei.fast.factory.ViewFactory;
import com.huawei.fast.factory.ViewMap;
import com.huawei.fast.plugin.PluginManager;
import com.huawei.fast.util.Constants;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCache;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StoredInformationUtils;
import com.huawei.fast.util.StringUtil;
import com.huawei.fast.util.ViewPool;
import com.huawei.fast.view.BaseView;
import com.huawei.fast.view.PageView;
import com.huawei.hellofast.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.apache.cordova.CordovaWebView;

/**
 * 主Activity类 
 *
 */
public class FastActivity extends FastDroidGap {

	/**
	 * “FastActivity”的布局
	 */
	public FastActivityLayout main;

	/**
	 * WebView控制器,用于控制页面的javascript调用
	 */
	protected CordovaWebView webView;

	/**
	 * 主Activity中使用的Handler对象
	 */
	private Handler handler;

	/**
	 * 页面缓存管理器
	 */
	private PageCacheManager pageCache;
	
	/**
	 * “侧拉菜单”控件
	 */
	private SlidingMenu leftMenu;

	/**
	 * “右边侧菜单”控件
	 */
	private SlidingMenu rightMenu;
	/**
	 * 页面片段<PageFragment>的列表,页面片段用于在页面跳转时建立页面过渡动画.
	 */
	private ArrayList<PageFragment> pageFragments = new ArrayList<PageFragment>();

	/**
	 * 上一次提示退出的时间
	 */

	private long exitTime = 0;
	
	/**
	 * 设备状态
	 */
	public String status = "";
	
	/**
	 * This receiver is handed to BroadCastSender on pause, resume and language change. Each action
	 * it receives is passed through doReceiver to all cached BaseViews and then logged.
	 */
	private BroadcastReceiver viewReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			doReceiver(intent.getAction());
			Log.v("BroadcastReceiver","broadaction:" + intent.getAction());
		}

	};

	/**
	 * 对话框按钮监听,点击确定按钮时结束Activity
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		// Only the positive button ends the activity; negative or neutral clicks leave it running.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 重构FastDroidGap父类“onCreate”函数,添加了通知栏及虚拟按键的相关处理
	 * 
	 * @override
	 */
	@SuppressLint({ "NewApi", "CommitTransaction" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 启动时清除缓存文件大于20M
		try {
			// Measures the cache folder on external storage; above 20 MB (20*1024*1024 = 20971520
			// bytes) it is cleared via deleteFolderFile before anything else starts. Any
			// exception, such as one caused by a missing folder, is swallowed so startup carries
			// on.
			double foldersize = StoredInformationUtils
					.getFolderSize(new File(Constants.SDCARD_PATH + "/" + "FastCache"));
			if(foldersize>(20*1024*1024)){
				StoredInformationUtils.deleteFolderFile(Constants.SDCARD_PATH + "/" + "FastCache", true);
			}
		} catch (Exception e1) {
		}
		// The parent chain creates the Cordova engine and app view, so getAppView() below only
		// returns a usable controller after this call.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		int syseditor = android.os.Build.VERSION.SDK_INT;
		main = (FastActivityLayout) findViewById(R.id.main);
		webView = this.getAppView();

		// The engine view is added to the activity_main layout; FastDroidGap.createViews has
		// already set it to GONE. The settings below enable file access, a database under the
		// app's data directory, and DOM storage.
		main.addView(webView.getEngine().getView());
		((WebView)webView.getEngine().getView()).getSettings().setAllowFileAccess(true);//添加支持file:///android_asset/访问方式
		//添加本地缓存支持
		((WebView)webView.getEngine().getView()).getSettings().setDatabaseEnabled(true);
		((WebView)webView.getEngine().getView()).getSettings().setDatabasePath("/data/data/"+webView.getContext().getPackageName()+"/databases/");
		((WebView)webView.getEngine().getView()).getSettings().setDomStorageEnabled(true); 
		// initialize() parses the start page config, and the status table read next comes from
		// that config, so this call must stay before it.
		initialize();
		Hashtable<String, String> apphashtable = new Hashtable<String, String>();
		apphashtable = PageManagerImp.getInstance().getStartPageConfig().getStatus();
		View decorView = this.getWindow().getDecorView();
		String type = apphashtable.get("type");
		// The status "type" picks the window mode. "immersive" on API 19+ adds fullscreen, a
		// translucent status bar and a soft input mode. On API 18 and below it sets only
		// fullscreen, with the soft input mode set just on API 15 and 17. "fullscreen" also hides
		// the navigation bar with sticky immersive flags. Any other value, or none, changes
		// nothing here.
		if(!StringUtil.isNull(type))
		{
			if (type.equals("immersive") &&(syseditor > 18)) {                                                    
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 让编辑控件可以正常使用
			} else if (type.equals("immersive") &&(syseditor < 19)) {   
                 getWindow().setFlags(
						 WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
				if ((syseditor == 17) || (syseditor == 15))
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
									| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
									| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 让编辑控件可以正常使用
			}else if (type.equals("fullscreen")){
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		       WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		       decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		    		   | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		    		   | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		    		   | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		    		   | View.SYSTEM_UI_FLAG_FULLSCREEN
		    		   | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
		String visibility = apphashtable.get("visibility");
		// The status bar is hidden when visibility is "false", or when type is "fullscreen", but
		// only if a visibility entry exists at all, since the null check comes first.
		if ((visibility != null )&& (visibility.equals("false")||"fullscreen".equals(type))) {//隐藏状态栏
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	       WindowManager.LayoutParams.FLAG_FULLSCREEN);  				
		}
		//监听导航键显示隐藏，显示则返回导航键可用。
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {  
		    @Override  
		    public void onSystemUiVisibilityChange(int visibility) {  
		    	Logcat.d("TAG", "onSystemUiVisibilityChange:" + visibility) ;
		    	// Fires only when the hide-navigation bit is clear, meaning the navigation bar is
		    	// showing again, for example after a swipe in sticky immersive mode. The
		    	// JavaScript side is told so it can react.
		    	if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0){
		    		 webView.loadUrl("javascript:Hybrid.PageController.onNavigationBarShow();");
		    	}
		    }        
		});  
		// Loads the bundled launcher page into the Cordova view; when it finishes,
		// FastDroidGap.onMessage reports onPageFinished to the page manager.
		this.loadUrl("file:///android_asset/launcher.html");

		// 建立“LeftMenu”控件
		leftMenu = new SlidingMenu(this);
		// Both menus attach to the activity content with touch and sliding disabled, so a swipe
		// does not open them; they are exposed through getLeftSlideMenu and getRightSlideMenu.
		leftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// 设置渐变的比例
		leftMenu.setFadeDegree(0.35f);
		leftMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		leftMenu.setMode(SlidingMenu.LEFT); 
		leftMenu.setSlidingEnabled(false);

		// 创建“右侧侧拉菜单”控件
		rightMenu = new SlidingMenu(this);
		rightMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// 设置渐变的比例
		rightMenu.setFadeDegree(0.35f);
		rightMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		rightMenu.setMode(SlidingMenu.RIGHT);
		rightMenu.setSlidingEnabled(false);
		Logcat.d("MainActivity", "onCreate_universion");
	}

	/**
	 * 重构父类FastDroidGap的“onKeyDown”函数，添加了Android KEY_MENU按键的处理函数。
	 * 
	 * @param keyCode
	 *            keyCode
	 * @param:event event
	 * @return boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// flag stays true only for the menu and back keys, which are consumed. Every other key,
		// including the volume keys, ends in the final else and returns the parent's result.
		boolean flag = true;
		// 不需要localStack中的页面对象
		PageManagerImp pageManager = PageManagerImp.getInstance();
		// The top page decides how menu and back are handled. toPage is null when no cached page
		// has that id; then menu does nothing and back goes to ExitApp.
		String pageid = pageManager.getTopPageId();
		PageView toPage = PageCacheManager.getInstance().getPage(pageid);

		// Volume keys notify JavaScript here, but they are neither menu nor back, so they also
		// fall through to super.onKeyDown below.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			String options = "{keyEvent:'up'}";
			webView.loadUrl("javascript:Hybrid.PageController.onVolumeKeyUp(" + options + ");");
			Logcat.d(TAG, "Dana,KeyEvent.KEYCODE_VOLUME_UP");
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			String options = "{keyEvent:'down'}";
			webView.loadUrl("javascript:Hybrid.PageController.onVolumeKeyDown(" + options + ");");
			Logcat.d(TAG, "Dana,KeyEvent.KEYCODE_VOLUME_DOWN");
		}

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Logcat.d(TAG, "KeyEvent.KEYCODE_MENU");
			if (toPage != null) {
				String options = "{pageId: \"" + toPage.getId() + "\"}";
				webView.loadUrl("javascript:Hybrid.PageController.onMenuKeyDown(" + options + ");");
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the page's JavaScript handler unless the page is marked exitable. An
			// exitable page, or no page at all, starts the double-press exit in ExitApp.
			if(toPage!=null&&!toPage.isExitable()){
				Logcat.d(TAG, "KeyEvent.KEYCODE_BACK");
				String options = "{pageId: \"" + toPage.getId() + "\"}";
				webView.loadUrl("javascript:Hybrid.PageController.onKeyBack(" + options + ");");
			} else {
				ExitApp();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		// Order is: parent destroy, removal of the app cache directory, clearing of the page cache
		// and managers, then ending the process, which also discards all static singleton state.
		Logcat.d(TAG, "onDestroy()");
		super.onDestroy();
		File file = new File(getCacheDir().getPath());
		deleteCache(file);
		pageCache.clear();
		PageManagerImp.getInstance().clear();
		PluginManager.getInstance().clear();
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * Deletes depth-first, removing children before their directory so the final delete() meets an
	 * empty folder. The root itself is removed too, so passing getCacheDir() deletes the folder,
	 * not just its contents. An empty or unlistable directory is deleted at once and the method
	 * returns.
	 */
	private void deleteCache(File file) {
		if (file.isFile()) {
			file.delete();
		}

		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				deleteCache(f);
			}
		}
		file.delete();
	}

	/**
	 * 生成当前Activity的菜单
	 * 
	 * @param menu
	 *            menu
	 * @return boolean
	 * @override
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the menu inflated from R.menu.main show.
		return true;
	}

	/**
	 * 完成全部初始化工作
	 */
	private void initialize() {
		// 初始化转换类
		EmConvertor.init(this);

		// 初始化变量
		pageCache = PageCacheManager.getInstance();
		// The no-argument Handler binds to the thread running onCreate, the main thread, so work
		// posted through getHandler() runs on the UI thread.
		handler = new Handler();

		// 初始化各种管理器
		PageManagerImp.initContext(this);
		ViewFactory.initContext(this);
		PluginManager.getInstance().loadPluginInfo();

		// 页面初始化
		PageManagerImp.getInstance().parseInitialPageConfig();
		// the file log follows appconfig's <log>, read just above
		Logcat.initialize(this);
		// initCSSParser must run before getThemeCSSParser() so the base style is parsed by the
		// parser just set up.
		PageCacheManager.getInstance().initCSSParser(this);
		PageCacheManager.getInstance().getThemeCSSParser().parseBaseStyle();

		// 根据屏幕各参数计算分辨率
		AppResolutionAdapter.getInstance().initialize(this);
		// The target screens from the start config are set after the adapter has measured this
		// device in initialize(this).
		AppResolutionAdapter.getInstance().setTargetScreen(
				PageManagerImp.getInstance().getStartPageConfig().getScreens());

		// Uses the start config's activity colour, or black when it is unset. Color.parseColor
		// throws IllegalArgumentException on a string it can't parse, such as "#12345", and that
		// would end onCreate.
		String color = PageManagerImp.getInstance().getStartPageConfig().getActivityBackgroundColor();
		if (!StringUtil.isNull(color)) {
			main.setBackgroundColor(Color.parseColor(color));
		} else {
			main.setBackgroundColor(Color.BLACK);
		}

		// 初始化组件映射表
		ViewMap.initViewMap();
	}

	/**
	 * 返回主shell中使用的WebView控制器(CordovaWebView)
	 * 
	 * @return CordovaWebView
	 */
	public CordovaWebView getWebView() {
		return webView;
	}

	/**
	 * 返回主shell中使用的Handler对象(android.os.Handler)
	 * 
	 * @return Handler
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 重构父类onPause函数
	 * 
	 * @override
	 */
	@Override
	public void onPause() {
		// 设置需要后台进程(保存现场) => 无法保存现场
		if (isAlwaysFinishActivitiesOptionEnabled()) {
			// When the system option that destroys activities on leaving is on, state can't be
			// kept, so pausing tears everything down the way onDestroy does and ends the process.
			super.onPause();

			File file = new File(getCacheDir().getPath());
			deleteCache(file);

			pageCache.clear();
			PageManagerImp.getInstance().clear();
			PluginManager.getInstance().clear();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// 不设置需要后台进程(保存现场)
		else {
			// Otherwise JavaScript gets pauseCb and the cached views receive "activity_onpause"
			// through viewReceiver.
			super.onPause();
			webView.loadUrl("javascript:Hybrid.AppController.pauseCb();");
			BroadCastSender.sendbroadcast(this, "activity_onpause", viewReceiver);
			Logcat.d("onPause()", "javascript:Hybrid.AppController.pauseCb();");
		}
	}

	/**
	 * 是否需要后台进程
	 * 
	 * @return boolean
	 */
	private boolean isAlwaysFinishActivitiesOptionEnabled() {
		// Reads the system "always finish activities" setting with a default of 0 when absent;
		// only the value 1 gives true.
		int alwaysFinishActivitiesInt;
		boolean alwaysFinishActivities = true;
		if (Build.VERSION.SDK_INT >= 17) {
			alwaysFinishActivitiesInt = Settings.System.getInt(getApplicationContext().getContentResolver(),
					Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);

		} else {
			alwaysFinishActivitiesInt = Settings.System.getInt(getApplicationContext().getContentResolver(),
					Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
		}
		if (alwaysFinishActivitiesInt == 1) {
			alwaysFinishActivities = true;
		} else {
			// 不需要后台进程
			alwaysFinishActivities = false;
		}
		return alwaysFinishActivities;
	}

	/**
	 * 重构父类onResume函数
	 * 
	 * @override
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (PageManagerImp.getInstance().isHtmlLoaded()) //只有当js引擎加载成功后，才会回调resumeCb
		{
			webView.loadUrl("javascript:Hybrid.AppController.resumeCb();");
			Logcat.d("onResume()", "javascript:Hybrid.AppController.resumeCb();");
		}
		// The resume broadcast is sent on every resume, even before the HTML has loaded, unlike
		// the resumeCb call above.
		BroadCastSender.sendbroadcast(this, "activity_onResume", viewReceiver);
	}

	/**
	 * 返回leftMenu
	 * 
	 * @return SlidingMenu
	 */
	public SlidingMenu getLeftSlideMenu() {
		return leftMenu;
	}

	/**
	 * 返回rightMenu
	 * 
	 * @return SlidingMenu
	 */
	public SlidingMenu getRightSlideMenu() {
		return rightMenu;
	}

	/**
	 * 结束FastActivity
	 */
	public void ExitApp() {
		// Two presses within 2000 ms exit. A press more than 2 s after the last prompt shows a
		// toast and stamps exitTime. For example, presses at t=0 and t=1500 ms end the process,
		// while t=0 and t=2500 ms just show the toast again. exitTime starts at 0, so the first
		// press prompts.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(FastActivity.this, "Press again to exit the application", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// 结束应用程序
			Logcat.d(TAG, "kill process");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 通过反射获取厂商定制的透明状态栏标志,未找到时返回0
	 * 
	 * @return int
	 */
	int ResolveTransparentStatusBarFlag() {
		// Scans the system shared library names. Two specific vendor library names each select a
		// View constant name, with the last match winning, and that static int field is then read
		// by reflection. Returns 0 when no library matches, the field is missing or not an int, or
		// reflection throws.
		String reflect = null;
		String[] libs = getPackageManager().getSystemSharedLibraryNames();
		if (libs != null) {
			for (String lib : libs) {
				if (lib.equals("touchwiz")) {
					reflect = "SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND";
				} else if (lib.startsWith("com.sonyericsson.navigationbar")) {
					reflect = "SYSTEM_UI_FLAG_TRANSPARENT";
				}
			}
		}
		if (reflect != null)
			try {
				Field field = View.class.getField(reflect);
				if (field.getType() == Integer.TYPE) {
					int flag = field.getInt(null);
					return flag;
				}
			} catch (Exception e) {
			}
		return 0;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
	}

	/**
	 * 返回 布局main
	 * 
	 * @return View
	 */
	public View getMainView() {
		return main;
	}

	/**
	 * The view must already carry FrameLayout.LayoutParams; null or other params make the cast or
	 * the gravity read fail before anything is added. A view that already has a parent is not
	 * added again.
	 */
	public void addFloatWindow(View view) {
		if (view != null) {
			WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams winParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			winParams.gravity = linearParams.gravity;
			winParams.x = linearParams.leftMargin;
			winParams.y = linearParams.topMargin;
			if (view.getParent() == null) {
				main.addView(view);
			}
		}
	}

	/**
	 * Detaches the view from the main layout; a null view is ignored.
	 */
	public void removeFloatWindow(View view) {
		if (view != null) {
			main.removeView(view);
		}
	}

	/**
	 * 返回可以接收广播的BaseView列表
	 * 
	 * @return
	 */

	public ArrayList<BaseView> getTextBaseView() {
		// Collects every BaseView from every view pool of the current page cache into a new list.
		ArrayList<BaseView> textViewsList = new ArrayList<BaseView>();
		PageCache cache = pageCache.getCache();
		Map<String, ViewPool> viewpools = cache.getViewPoolMap();
		for (ViewPool viewPool : viewpools.values()) {
			for (BaseView baseview : viewPool.getPool().values()) {
				textViewsList.add(baseview);
			}
		}
		return textViewsList;
	}

	/**
	 * 处理广播
	 * 
	 * @param type
	 */
	public void doReceiver(String type) {
		// Each cached BaseView's onReceive gets the raw action string, for example
		// "activity_onpause" from onPause or "language_change" from LanguageManager.
		ArrayList<BaseView> baseviewslist = getTextBaseView();
		if (baseviewslist != null) {
			for (BaseView baseview : baseviewslist) {
				baseview.onReceive(type);
			}
		}
	}

	/**
	 * 获取广播
	 * 
	 * @return
	 */
	public BroadcastReceiver getViewReceiver() {
		return viewReceiver;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Before normal dispatch, a first finger down broadcasts "pagetapstart" and a finger up
		// broadcasts "pagetapend". Cancel and move are only logged, and multi-touch pointer
		// actions match no case. The event always goes on to the parent afterwards.
		int action = ev.getAction();
		Intent intent=new Intent();
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
			Logcat.d(TAG, "dispatchTouchEvent action:ACTION_CANCEL");
			break;
		case MotionEvent.ACTION_DOWN:
			Logcat.d(TAG, "dispatchTouchEvent action:ACTION_DOWN");
			intent.setAction("pagetapstart");
			sendBroadcast(intent);
			break;
		case MotionEvent.ACTION_MOVE:
			Logcat.d(TAG, "dispatchTouchEvent action:ACTION_MOVE");
			break;
		case MotionEvent.ACTION_UP:
			Logcat.d(TAG, "dispatchTouchEvent action:ACTION_UP");
			intent.setAction("pagetapend");
			sendBroadcast(intent);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
