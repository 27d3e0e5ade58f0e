/*
 * Runs as an AsyncTask. It downloads a zip with HttpDownloader on a background thread and writes
 * the bytes to storePath under the last segment of the url. Back on the UI thread it unzips that
 * file into a plugins directory, then runs a Hybrid.PageController.onEventCb script in the
 * activity's WebView, passing pageId and callbackF from params. The context must be a
 * FastActivity, because it is cast to one to reach the WebView.
 */
package com.huawei.fast.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.huawei.fast.main.FastActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipException;

/**
 * zip下载异步类
 *            
 */
public class ZipDownloadTask extends AsyncTask<Void, Void, String> {
	
	private String TAG = "ZipDownloadTask";
	
	private Context context;
	
	/**
	 * url
	 */
	private String url;
	
	/**
	 * 下载路径
	 */
	private String storePath = "";
	
	private Map<String, String> params = null;
	
	/**
	 * constructor
	 * @param url zip地址
	 * @param path 下载路径
	 * @param params 参数
	 * @param context context
	 */
	public ZipDownloadTask(String url, String path,
			Map<String, String> params, Context context) {
		this.url = url;
		this.context = context;
		this.storePath = path;
		this.params = params;
	}

	@Override
	protected String doInBackground(Void... args) {
	    String fileName = "";
		try {
			if (!StringUtil.isNull(url)) {
				HttpDownloader httpDownloader = new HttpDownloader(url);
				fileName = getZipFileName(url);
				byte[] bytes = httpDownloader.download();
				//写zip到指定文件
				if (bytes.length > 0) {
				    // The stream is closed in the finally block even if the write throws.
				    FileOutputStream fos = new FileOutputStream(storePath + File.separator + fileName);
				    try {
				        fos.write(bytes);
				    } finally {
				        fos.close();
				    }
					Logcat.d(TAG, "doInBackground finish");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// null tells onPostExecute that the download failed, so it skips unzipping and the
			// callback.
			return null;
		}
		return fileName;
	}

	 @Override
     protected void onPostExecute(final String values) {
	     //解压zip文件
		if (values == null) {
			return;
		}
		((FastActivity) context).getFilesDir();
		// The path is rebuilt from url rather than taken from the returned file name.
		String zipPath = storePath + File.separator + getZipFileName(url);
		Logcat.d(TAG, zipPath);
		// Two levels are cut off and "/plugins" is added. For example, "/a/b/tmp/x.zip" becomes
		// "/a/b/tmp", then "/a/b", then "/a/b/plugins".
		String tempPath = zipPath.substring(0, zipPath.lastIndexOf("/"));
		tempPath = tempPath.substring(0, tempPath.lastIndexOf("/"));
		tempPath = tempPath + "/plugins";
		// without an sdcard the zip lies in getDir("tmp"): unzip it where DynamicPluginControllerImp reads
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			tempPath = context.getDir("plugins", Context.MODE_PRIVATE).getAbsolutePath();
		}
		Logcat.d(TAG, tempPath);
		try {
			ZipUtils.UnZipFolder(zipPath, tempPath);
			// The JavaScript callback runs only if unzipping finished without an exception.
			callbackJS();
		} catch (ZipException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logcat.d(TAG, "onPostExecute finish");
     }
     
  	/**
  	 * 获取zip文件名
  	 * @param url zip下载地址
  	 * @return File Name
  	 */
  	private String getZipFileName(String url) {
  		// The text after the last "/" is kept, so "a/b/x.zip" gives "x.zip". A url without a slash
  		// is used whole.
  		int index = url.lastIndexOf("/");
  		String fileName = url.substring(index + 1);
  		return fileName;
  	}
  	
    /**
     * Javascript 回调
     */
    private void callbackJS() {
        // Both values are escaped so that a quote or backslash cannot end the JavaScript string
        // literal early. A missing key gives null, which prints as the text null inside the
        // quotes.
        String js = "{pageId:\"" + escapeJs(params.get("pageId")) 
                + "\", callbackF:\"" + escapeJs(params.get("callbackF")) + "\"}";
        ((FastActivity) context).getWebView().loadUrl(
                "javascript:Hybrid.PageController.onEventCb(" + js + ");");
    }

    /**
     * 转义放入 JavaScript 字符串字面量中的值
     * @param value 原始值
     * @return 转义后的值，null 原样返回
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again: a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
