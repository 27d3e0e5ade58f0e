/*
 * Replaces the process-wide uncaught exception handler once init runs, keeping the previous one.
 * On a crash it shows a toast on a fresh looper thread and appends a timestamped stack trace to a
 * log file under the app's files directory. It then waits two seconds so the toast can appear and
 * exits through FastApplication. The previous handler is used only when the throwable is null.
 */
package com.huawei.fast.main;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.huawei.fast.util.Logcat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Context mContext;
	public static final String TAG = "CrashHandler";
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private static CrashHandler INSTANCE = new CrashHandler();

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {

		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// The old handler is saved before replacement so that delegation back to it stays
		// possible.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A null throwable with no previous handler still falls through to the exit branch.
		if (handleException(ex) == false && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {

			}
			Logcat.d(TAG, "error ");

			FastApplication.getInstance().exit();

		}
	}

	private synchronized boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		// A Toast needs a Looper, so a new thread prepares and runs its own, letting the message
		// show while this thread continues.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG)
						.show();
				Looper.loop();
			}
		}.start();

		saveCrashInfoToFile(ex);

		return true;
	}

	private String saveCrashInfoToFile(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		sb.append(time());

		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Each cause in the chain is printed again after the main trace.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = info.toString();
		sb.append(result);
		FileWriter fw = null;
		try {
			String path = getPath();
			if (path.equals("")) {
				return null;
			}
			// true opens the file for appending, so successive crashes accumulate in one file.
			fw = new FileWriter(path, true);
			fw.write(sb.toString());
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The result is always null; callers use only the side effect.
		return null;
	}

	/**
	 * 获取当前时间
	 */
	private static String time() {
		return "[" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
				.format(new Date(System.currentTimeMillis())) + "] ";
	}

	/**
	 * 获取存放路径地址
	 */
	private String getPath() {
		String dir = "errorLog";
		File file;
		String defaultPath;
		String filename = "CrashError.log";
		String path = mContext.getFilesDir().getAbsolutePath();
		defaultPath = path + File.separator + dir;
		file = new File(defaultPath);
		// An empty string signals failure and makes saveCrashInfoToFile skip writing.
		if (!file.exists() && !file.mkdirs()) { // 要是不存在的情况
			Log.e("捕获异常失败", "创建默认路径失败");
			return "";
		} else {
			// 如果文件大于1M，清空重新写
			file = new File(defaultPath + File.separator + filename + ".log");
			// 1024 × 1024 = 1048576 bytes; if deletion of a larger file fails, the empty path is
			// returned.
			if (file.length() > 1024 * 1024 && !file.delete()) {
				Log.e("捕获异常失败", "覆盖异常文件失败");
				return "";
			}
		}

		return defaultPath + File.separator + filename + ".log";
	}
}
