/*
 * Renders an image element as an Android ImageView. It picks the bitmap from the in-memory page
 * cache, from a download already running for the same URL, from the SD card file cache or a new
 * download for URLs containing "http", or from packaged assets. Loaded bitmaps come back through a
 * main-thread Handler that forwards them to the ImageLoader callback. build() must run before
 * renderView(), because it creates the ImageView and handler that loadImage() relies on. When an
 * "ontap" event exists, a touch listener records where the finger was lifted, and a click listener
 * throttles taps by taplimit before triggering the event.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ImageStyle;
import com.huawei.fast.util.AppContext;
import com.huawei.fast.util.BitmapTool;
import com.huawei.fast.util.Constants;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.ImageCacheReadTask;
import com.huawei.fast.util.ImageDownloadTask;
import com.huawei.fast.util.ImageDownloadTaskManager;
import com.huawei.fast.util.ImageReadTask;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StoredInformationUtils;
import com.huawei.fast.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片视图
 * 
 */
public class FastImageView extends BaseView {
	private ImageLoader imgLoader;// 图片处理加载器

	private ImageView image;
	private FastImageView self = this;

	/**
	 * Receives every bitmap the handler delivers; loadImage() replaces it with a new CallbackImpl
	 * each time, so it must be set before any message arrives.
	 */
	private ImageLoader.Callback callback;
	/**
	 * Created once in build() on the calling thread's looper; read and download tasks post their
	 * bitmaps here, and handleMessage hands them to the current callback.
	 */
	private Handler handler;

	private ExecutorService localExecutor = Executors.newFixedThreadPool(1);

	/**
	 * 用于打印log信息
	 */
	private String TAG = "FastImageView";

	/**
	 * 触摸时手指X轴位置
	 */
	private float positionX = -1;

	/**
	 * 触摸时手指Y轴
	 */
	private float positionY = -1;
	/**
	 * Fires this view's tap event from ImageOnClickListener with listItemPosition and the optional
	 * x/y parameters.
	 */
	private EventTrigger eventTrigger;
	private boolean asyncRead = true;// 扩展属性，是否异步读取本地图片图片,默认情况下异步

	/** 首次点击判断条件 */
	private boolean flag = true;
	/** 设置单击延迟时间 */
	private int taplimit = 0;
	/** 记录点击时间 */
	private int currentTime = 0;

	/**
	 * Only prepares the loader, event container and trigger; the ImageView and handler do not
	 * exist until build() runs.
	 */
	public FastImageView(Context context) {
		this.context = context;
		this.tagName = "image";
		imgLoader = new ImageLoader(context);
		this.event = new BaseEvent();
		eventTrigger = new EventTrigger();
	}

	/**
	 * 获取样式
	 * 
	 * 
	 * @return ImageStyle
	 */
	@Override
	public ImageStyle getStyle() {
		return (ImageStyle) this.style;
	}

	/**
	 * 设置样式
	 * 
	 * 
	 * @param style
	 *            ImageStyle
	 */
	@Override
	public void setStyle(BaseStyle style) {
		this.style = (ImageStyle) style;
	}

	/**
	 * 获取视图
	 * 
	 * 
	 * @return View
	 */
	@Override
	public View getView() {
		return image;
	}

	/**
	 * 获取事件
	 * 
	 * 
	 * @return BaseEvent
	 */
	@Override
	public BaseEvent getEvent() {
		return event;
	}

	/**
	 * 构造实例
	 */
	@Override
	@SuppressLint("NewApi")
	public void build() {
		// The ImageView and handler are created only once; later build() calls reuse them and only
		// rebind the listeners.
		if (!this.isInstantiate) {
			this.image = new ImageView(context);
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// msg.obj is the Bitmap produced by a read or download task, or by the
					// synchronous branch of loadImage(); it may be null when reading failed.
					callback.imageLoaded((Bitmap) msg.obj);
				}
			};
			this.isInstantiate = true;
		}

		String onTapStr = this.event.getEvent("ontap");

		// Without an ontap handler no listeners are attached, so touch positions are never
		// recorded and taps do nothing.
		if (StringUtil.isNull(onTapStr)) {

			return;
		}

		// 绑定OnClickListener
		ImageOnClickListener onClickListener = new ImageOnClickListener();

		image.setOnClickListener(onClickListener);
		// The touch listener returns false, so the click listener still gets the click after the
		// release position has been stored.
		image.setOnTouchListener(new ImageOnTouchListener());
	}

	/**
	 * 渲染视图
	 */
	@Override
	public void renderView() {
		// A status without an action style, including an unset status, falls back to the "normal"
		// style.
		String status = ((String) this.style.getBaseStyle().get(
				"status"));
		Map<String, String> usedStyle = this.style.getActionStyle(status);
		if (usedStyle == null) {
			usedStyle = this.style.getActionStyle("normal");
		}
		buildStyle(usedStyle);

		// 是否异步读取图片
		String asyncReadStr = style.getAttribute("asyncread");
		// Only the exact strings "true" and "false" change asyncRead; any other value keeps the
		// previous setting, which starts as true.
		if (!StringUtil.isNull(asyncReadStr)) {
			if (asyncReadStr.equals("true")) {
				asyncRead = true;
			} else if (asyncReadStr.equals("false")) {
				asyncRead = false;
			}
		}
		
		this.setOpacity();
	}

	/**
	 * 设置样式
	 * 
	 * 
	 * @param style
	 *            Map<String, String>
	 */
	private void buildStyle(Map<String, String> style) {
		if (isAbsoluteLayout()) {
			setAbsoluteStyle(image);
		} else {
			setLinearStyle(image);
		}
		String src = style.get("src");
		if (!StringUtil.isNull(src)) {

			// image can set picture , local or remote , sync or async
			Pattern urlPattern = Pattern
					.compile("url\\([\\'|\"](.*)[\\'|\"]\\)");
			// Strips a CSS-style wrapper, e.g. url('img/a.png') becomes img/a.png; the greedy
			// group runs to the last quote before ')', and a src without the wrapper is used
			// unchanged.
			Matcher urlMatcher = urlPattern.matcher(src);
			if (urlMatcher.find()) {
				// parse src attribute
				src = urlMatcher.group(1);
			}

			//获取点击界限时间
			setTapLimit();

			boolean ifCach = false;
			String cach = style.get("cache");
			if (!StringUtil.isNull(cach)) {
				ifCach = Boolean.parseBoolean(cach);
			}

			int radius = 0;
			String radiusV = style.get("radius");
			if (!StringUtil.isNull(radiusV)) {
				// The radius is converted from em to pixels; 0 means square corners and skips
				// every rounding step during loading.
				radius = EmConvertor.em2px(radiusV);
			}

			// after parse can load image
			String defaultImg = style.get("defaultimage");
			if (!StringUtil.isNull(defaultImg)) {
				urlPattern = Pattern.compile("url\\([\\'|\"](.*)[\\'|\"]\\)");
				urlMatcher = urlPattern.matcher(defaultImg);
				if (urlMatcher.find()) {
					// parse src attribute
					defaultImg = urlMatcher.group(1);
				}
			}

			// An IOException is only logged, so the visibility setting below is still applied.
			try {
				loadImage(src, defaultImg, radius, ifCach);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String visiable = style.get("visibility");
		if (!StringUtil.isNull(visiable)) {
			// "true" shows the image, "false" removes it from layout with GONE, and other values
			// leave visibility unchanged.
			if (visiable.equals("true")) {
				this.image.setVisibility(View.VISIBLE);
			} else if (visiable.equals("false")) {
				this.image.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 设置点击界限时间
	 */
	private void setTapLimit(){
		// taplimit is read from the base style, not the action style; "300ms" becomes 300, while a
		// value that is not a number after removing "ms" throws NumberFormatException out of
		// renderView().
		String taplimitS = this.style.getBaseStyle().get("taplimit");
		
		if(StringUtil.isNull(taplimitS)){
			taplimit = 0;
		}else {
			taplimit = Integer.parseInt(taplimitS.replace("ms", ""));
		}
	}

	@SuppressLint("NewApi")
	private void loadImage(String url, String defaultImg, int radius, boolean ifCach) throws IOException {

		// A fresh callback bound to the current ImageView receives whatever the handler delivers
		// next.
		callback = new CallbackImpl(image);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// The base-style width and height are passed to every bitmap helper and task below.
		Map<String, String> params = new HashMap<String, String>();
		params.put("width", this.style.getBaseStyle().get("width"));
		params.put("height", this.style.getBaseStyle().get("height"));
		// A placeholder is shown first: the default image if one is given, else a rounded default
		// for a nonzero radius, else the stock default for URLs containing "http" only.
		if (!StringUtil.isNull(defaultImg)) {
			Bitmap bitmap = readSrcBitmap(defaultImg, radius, params);
			image.setImageBitmap(bitmap);
		}else{
			if (radius != 0) {
				image.setImageBitmap(BitmapTool.getRoundCornerDefaultImage(radius, params));
			} else {
				if (-1 != url.indexOf("http")) {
					image.setImageBitmap(BitmapTool.getDefaultImage());
				}
			}
		}
		// Sources are tried in order: the page cache, then a running download for the same URL,
		// then the SD card cache or a new download, then the assets.
		Bitmap cachedbitmap = PageCacheManager.getInstance().getCachedImage(url);
		ImageDownloadTask downloadTask = ImageDownloadTaskManager.getInstance().getImageDownloadTask(url);
		if (cachedbitmap != null) {
			Bitmap bitmap = cachedbitmap;
			if (radius != 0) {
				image.setImageBitmap(BitmapTool.getRoundCorner(bitmap, radius, params));
			} else {
				image.setImageBitmap(bitmap);
			}
		} else if (downloadTask != null && -1 != url.indexOf("http")) {
			downloadTask.addCallback(handler);
		} else {
			String storePath = getStorePath(url);
			String storename = "";
			if (-1 != url.indexOf("http")) {
				if (!StringUtil.isNull(StoredInformationUtils.getfilfirstname(storePath))) {
					// The cache file name is the hashCode of getfilfirstname(storePath) followed
					// by getfilelastname(storePath), so the same URL maps to the same file in
					// FastCache.
					storename = StoredInformationUtils.getfilfirstname(storePath).hashCode() + StoredInformationUtils.getfilelastname(storePath);
					String nativefilepath = Constants.SDCARD_PATH + "/FastCache";
					try {
						ArrayList<String> filelist = null;
						filelist = StoredInformationUtils
								.getfilelist(Constants.SDCARD_PATH + "/FastCache");
						// On a match, the cached file is read on the serial executor and checked
						// on another thread, and return skips the download below.
						for (int i = 0, length = filelist.size(); i < length; i++) {
							if (storename.equals(filelist.get(i))) {
								String nativeurl = nativefilepath+"/"+storename;
								ImageCacheReadTask rTask = new ImageCacheReadTask(url, nativeurl, storePath, radius, handler, params, context);
								rTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
								// 多线程校验文件是否为全图，不是全图删除文件设置为下载标记
								imageiswhole(url, storename, storePath, radius, params);
								return;
							}
						}
					} catch (Exception e) {
						// 输出异常信息
						Log.v(TAG, e.toString());
						// 删除文件
						StoredInformationUtils.deleteFolderFile(nativefilepath + "/" + storename, true);
					}
				}
				// 图片为从网上下载
				downimage(url, storePath, radius, params);
			} else {
				// Assets are read on the serial AsyncTask executor by default; with asyncread
				// false the read runs on this thread, but the bitmap still goes through the
				// handler so the callback path stays the same.
				if (asyncRead) {
					ImageReadTask rTask = new ImageReadTask(url, storePath, radius, handler, params,
							context);
					rTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
					
				} else {
					Bitmap bitmap = readSrcBitmap(url, radius, params);
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}
			}
		}

	}

	/**
	 * Runs on a new thread, comparing the server's reported content length with the cached file's
	 * size; on a mismatch it deletes the file and starts a new download. An unknown length (-1)
	 * never equals a file size, so it also causes a re-download.
	 */
	private void imageiswhole(final String url, final String storename, final String storePath,
			final int radius, final Map<String, String> params) {

		Runnable readNativeImg = new Runnable() {
			URLConnection con = null;

			@Override
			public void run() {
				try {
					con = new URL(url).openConnection();
					con.setRequestProperty("User-Agent", "Mozilla/4.0   (compatible;   MSIE   5.0;   Win32)");
					con.connect();
					if (con.getContentLength() == new File(Constants.SDCARD_PATH + "/FastCache" + "/" + storename).length()) {
						Log.v(TAG, "img is whole");
					} else {
						// 删除文件
						StoredInformationUtils.deleteFolderFile(Constants.SDCARD_PATH + "/FastCache" + "/" + storename, true);
						// 再次异步下载文件
						downimage(url, storePath, radius, params);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Only HTTP connections are disconnected; other connection types are left to
					// the runtime.
					if (con instanceof HttpURLConnection) {
						((HttpURLConnection) con).disconnect();
					}
				}
			}
		};
		new Thread(readNativeImg).start();
	}

	/**
	 * The task is registered under its URL before it starts, so later loadImage() calls for that
	 * URL join it through addCallback; downloads use the parallel pool, unlike the serial local
	 * reads.
	 */
	private void downimage(String pathUrl, String storePath, int radius, Map<String, String> params) {
		// 图片为从网上下载
		ImageDownloadTask dTask = new ImageDownloadTask(pathUrl, storePath, radius, handler, params, context);
		dTask.addCallback(handler);
		ImageDownloadTaskManager.getInstance().addImageDownloadTask(pathUrl, dTask);
		dTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 重写父类clone
	 * 
	 */
	@Override
	public BaseView clone() {
		// Copies the page id, style and parent into a new instance but leaves it unbuilt; clone2()
		// differs only by calling build() on the copy.
		super.clone();
		FastImageView img = new FastImageView(this.context);
		img.setPageId(this.pageId);
		BaseStyle nstyle = new ImageStyle();
		this.cloneStyle(nstyle, img);
		img.setParentView(this.parentView);
		return img;
	}

	@Override
	public BaseView clone2() {
		super.clone();
		FastImageView img = new FastImageView(this.context);
		img.setPageId(this.pageId);
		BaseStyle nstyle = new ImageStyle();
		this.cloneStyle(nstyle, img);
		img.setParentView(this.parentView);
		// build() gives the copy its own ImageView and handler, so it can be rendered right away.
		img.build();
		return img;
	}

	/**
	 * 读取本地硬盘文件
	 * 
	 * 
	 * @param imgUri
	 *            String
	 * @return Bitmap
	 */
	private Bitmap readSrcBitmap(String imgUri, int radius, Map<String, String> params) {
		Bitmap bitmap = null;
		try {
			InputStream localStream;
			String fullUri = "";
			// A URI that already contains the GImgPath() prefix is opened as given, and any other
			// gets the prefix prepended; the bitmap itself is created from fullUri by BitmapTool.
			if (-1 != imgUri.indexOf(AppContext.GImgPath())) {
				// in fast-simulator mode , asset-URI is full-URI ,do not need
				// add
				// img-path
				localStream = context.getResources().getAssets().open(imgUri);
				fullUri = imgUri;
			} else {
				localStream = context.getResources().getAssets()
						.open(AppContext.GImgPath() + imgUri);
				fullUri = AppContext.GImgPath() + imgUri;
			}
			bitmap = BitmapTool.CreateBitmap(context, fullUri, params);
			if (radius != 0) {
				bitmap = BitmapTool.getRoundCorner(bitmap, radius, params);
			}
			Logcat.d(TAG, "localStream" + localStream);
			localStream.close();
		} catch (Exception e) {
			// Any failure, including a missing asset, is logged and yields null, which callers
			// pass straight to setImageBitmap or the handler.
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void setModel(final String jsonData) {
		// Posting to the ImageView's queue runs the model update on the UI thread, so setModel may
		// be called from any thread, but only after build().
		image.post(new Runnable() {
			@Override
			public void run() {
				setModelProxy(jsonData);
			}
		});
	}

	public void setModelProxy(String jsonData) {
		super.setModel(jsonData);
	}

	/**
	 * 启动动画
	 */
	public void startAnimation() {
		image.clearAnimation();
		// Clearing first stops any running animation, so the new one always restarts from its
		// beginning.
		image.startAnimation(this.animation);
	}

	/**
	 * 从url获取文件存储路径
	 * 
	 * @param uri
	 * @return String
	 */
	private String getStorePath(String uri) {
		Pattern fileNamePattern = Pattern.compile("(.*)/(.*?)$");
		Matcher fileNameMatcher = fileNamePattern.matcher(uri);
		String path = null;

		if (fileNameMatcher.find()) {
			String orginalPath = fileNameMatcher.group(1);
			path = orginalPath.replaceAll("[\\.|\\:|\\/]", "-");
			String fileName = fileNameMatcher.group(2);
			path = path + "-" + fileName;
		}
		return path;
	}

	@Override
	public void vScroll(int x, int y) {
		int[] location = new int[2];
		// Only logs the view's on-screen position; the x and y arguments are not used.
		image.getLocationOnScreen(location);
		int xx = location[0];
		int yy = location[1];

		Logcat.d(TAG, "onScroll, x=" + xx + ",y=" + yy);
	}

	class ImageOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			/** taplimit 双击延迟功能 */
			Calendar time = Calendar.getInstance();
			// The first click seeds currentTime with the time of day in milliseconds, e.g.
			// 10:00:01.500 gives 36001500.
			if(flag){
				currentTime = time.get(Calendar.HOUR_OF_DAY) * 1000 * 60
						* 60 + time.get(Calendar.MINUTE) * 1000 * 60
						+ time.get(Calendar.SECOND) * 1000
						+ time.get(Calendar.MILLISECOND);
				flag = false;
			}
			
			int nowTime = time.get(Calendar.HOUR_OF_DAY) * 1000 * 60
					* 60 + time.get(Calendar.MINUTE) * 1000 * 60
					+ time.get(Calendar.SECOND) * 1000
					+ time.get(Calendar.MILLISECOND);
			
			// After midnight nowTime is smaller than currentTime, so currentTime moves back one
			// day, e.g. last 86399000 and now 500 gives a difference of 1500.
			if (nowTime < currentTime) {
				currentTime -= 24 * 60 * 60 * 1000;
			}

			// A click is accepted when at least taplimit ms have passed since the last accepted
			// one. With taplimit 300, clicks at 1000 and 1200 fire only once, and the first click
			// always fires because currentTime was just set to now.
			if ((nowTime - currentTime) >= taplimit) {
				currentTime = nowTime;
				Logcat.d("taplimit:", "" + taplimit);
			}

			// True only for the first click or one just accepted above; a throttled click leaves
			// currentTime older than nowTime.
			if (nowTime == currentTime) {

				Log.e(TAG, TAG + "onClick");

				Map<String, String> param = new HashMap<String, String>();
				param.put("listItemPosition",
						String.valueOf(listItemPosition));
				// x and y are sent only when a release position was recorded, converted from raw
				// screen pixels to em.
				if (positionX != -1 && positionY != -1) {
					param.put("x", String.valueOf(EmConvertor.px2em(positionX)));
					param.put("y", String.valueOf(EmConvertor.px2em(positionY)));
				}
				// 触发事件
				eventTrigger.onTriggerEvent(context, self,
						0, param);
				// 每次单击后将位置信息置-1，以防下次单击时不更新
				positionX = -1;
				positionY = -1;
				
			}
		}
	}

	class ImageOnTouchListener implements View.OnTouchListener {

		@Override
		@SuppressLint("NewApi")
		public boolean onTouch(View view, MotionEvent event) {
			// Only ACTION_UP is stored, so the coordinates are where the finger was lifted.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				positionX = event.getRawX();
				positionY = event.getRawY();
			}
			return false;
		}

	}

}
