/*
 * Writes tagged log lines to Android logcat and, when saving is on, queues them for saving to a
 * small rotating set of text files. Each of v, d, i, w and e builds one line with the time,
 * process ID and thread ID, and passes it to writeQueue. writeQueue drops lines that are empty,
 * too long, or arrive when the queue is full. writeToFile appends text to whichever file getFile
 * picks, and getFile rotates to the next file once the current one grows too large. initialize
 * reads settings, fixes the log folder once, and starts or resumes the shared ReadQueueThread; it
 * must run before any rotation, because getFile uses the SharedPreferences it loads.
 */
package com.huawei.fast.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * 功能描述:日志输出类<br>
 */
@SuppressLint("SimpleDateFormat")
public class Logcat {

    /**
     * Level constants. v, d, i, w and e save a line to file when their own constant <= level, so
     * the default warning saves errors and warnings.
     */
    private final static int err = 0;
    private final static int warning = 1;
    private final static int info = 2;
    private final static int debug = 3;
    private final static int verbose = 4; // 详细

    /**
     * 默认文件名
     */
    private static String NAME = "Logcat";
    /**
     * 默认文件夹
     */
    private static String logPath = "Logs";
    /**
     * 是否是打印日志，默认关掉日志输出
     */
    private static boolean isDebugModel = false;
    /**
     * 是否保存现场信息，默认关掉
     */
    private static boolean isSaveDebugInfo = false;
    /**
     * 是否保存Crash信息, 默认打开抓取Crash
     */
    private static boolean isSaveCrashInfo = true;
    /**
     * 默认输出文件位置
     */
    private static File sdDir = Environment.getDataDirectory();
    /**
     * 默认文件个数
     */
    private static int logCount = 2;
    /**
     * 默认开始是第0个文件
     */
    private static int currentLog = 0;
    /**
     * 默认文件大小，1MB
     */
    private static long logfileSize = 1024 * 1024;
    /**
     * 记录日志写入的文件个数（最新的那个）
     */
    private static SharedPreferences spf = null;
    /**
     * 线程同步的信号量
     */
    private static Signal signal = new Signal();
    /**
     * 文本队列
     */
    private static Queue<String> queue = new Queue<String>();
    /**
     * 写日志的处理类
     */
    private static ReadQueueThread readthread = new ReadQueueThread(signal);

    /**
     * 文件路径
     */
    private static String fPath = "";

    /**
     * 当前进程
     */
    private static int mPId = 0;
    /**
     * 当前线程
     */
    private static int mTId = 0;

    /**
     * 级别判断
     */
    private static int level = warning;

    /**
     * 初始化日志链接，读取配置，默认位置/Logs/Logcat{index}.txt中
     */
    public static void initialize(final Context context) {
        // setSuspend here and resumeThread at the end bracket the settings changes below.
        readthread.setSuspend();
        spf = PreferenceManager.getDefaultSharedPreferences(context);
        // The rotation index survives restarts, because getFile stores it under this same key;
        // writing carries on in the file used last.
        currentLog = spf.getInt("currentLogPoint", 0);

        // 设置文件相关
        Hashtable<String, String> logInfo = new Hashtable<String, String>();
        // Only a non-empty AppContext.logInfoTable replaces the empty table; with no keys, every
        // setting below keeps its current value.
        if (!AppContext.logInfoTable.isEmpty()) {
            logInfo = AppContext.logInfoTable;
        }
        if (logInfo.containsKey("logswitch")) {
            // Any value other than "0" turns file saving on, for example "1" or "yes".
            if (logInfo.get("logswitch").equals("0")) {
                isSaveDebugInfo = false;
            } else {
                isSaveDebugInfo = true;
            }
        }
        // 如果级别是数字，则进行转化
        if (logInfo.containsKey("level") && logInfo.get("level").matches("[0-9]{1,}")) {
            // The digits-only test keeps out signs and letters, but a digit string beyond int
            // range still makes parseInt throw.
            level = Integer.parseInt(logInfo.get("level"));
        }
        if (logInfo.containsKey("path")) {
            logPath = logInfo.get("path");
        }
        if (logInfo.containsKey("size") && logInfo.get("size").matches("[0-9]{1,}")) {
            // The size key is in kilobytes: "512" becomes 512 * 1024 = 524288 bytes.
            logfileSize = calculateSize(Integer.parseInt(logInfo.get("size")));
        }
        if (logInfo.containsKey("storage")) {
            // Only the exact value "internal" picks the data directory; any other value picks
            // external storage, which createPath swaps back if it is not mounted.
            if (logInfo.get("storage").equals("internal")) {
                sdDir = Environment.getDataDirectory();
            } else {
                sdDir = Environment.getExternalStorageDirectory();
            }
        }
        // 获取文件路径
        if (StringUtil.isNull(fPath)) {
            // The folder is fixed only once: after fPath is set, later initialize calls keep it
            // even if path or storage change; if createPath failed, fPath stays empty and the next
            // call tries again.
            fPath = createPath();
        }

        readthread.resumeThread();
        if (!readthread.isAlive()) {
            // A Java thread can be started only once, so a finished writer is replaced by a new
            // one on the same signal before start.
            if (readthread.getState() == Thread.State.TERMINATED) {
                readthread = new ReadQueueThread(signal);
            }
            readthread.start();
        }
    }

    /**
     * Multiplying as long avoids wrapping: 4194304 KB gives 4294967296 bytes.
     */
    private static long calculateSize(long parseInt) {
        return parseInt * 1024;
    }

    /**
     * 关闭日志链接
     */
    public static void shutDown() {
        // Only a live writer is told to stop; a later initialize replaces a terminated one.
        if (readthread.isAlive()) {
            readthread.shutDown();
        }
    }

    /** 5种输出 **/
    public static void v(String Tag, String info) {
        // mPId and mTId are locals of each call. Logcat output depends only
        // on isDebugModel. The file copy needs saving on and the level test to pass.
        int mPId = android.os.Process.myPid();// 获取当前应用进程的PID
        int mTId = android.os.Process.myTid();// 获取当前进程里面的线程TID
        if (isDebugModel) {// 调试模式下输出到Logcat
            Log.v(Tag, "--> " + info);
        }
        if (isSaveDebugInfo && (verbose <= level)) {// 是否将log保存
            // A saved line reads "V  [time] PID:n  TID: n  Tag --> info" and ends in a newline;
            // writeQueue drops it if it reaches 2048 characters.
            String content = "V  " + time() + " PID:" + mPId + "  TID: " + mTId + "  " + Tag + " --> " + info + "\n";
            writeQueue(content);
        }
    }

    /**
     * Because err is 0, any level of 0 or more saves errors once saving is on; only a negative
     * value from setLevel stops them.
     */
    public static void e(String Tag, String info) {
        int mPId = android.os.Process.myPid();// 获取当前应用进程的PID
        int mTId = android.os.Process.myTid();// 获取当前进程里面的线程TID
        if (isDebugModel) {// 调试模式下输出到Logcat
            Log.e(Tag, "--> " + info);
        }
        // Like the other levels, an error line is saved to file when err <= level.
        if (isSaveDebugInfo && (err <= level)) {// 是否将log保存
            String content = "E  " + time() + " PID:" + mPId + "  TID: " + mTId + "  " + Tag + " --> " + info + "\n";
            writeQueue(content);
        }
    }

    public static void i(String Tag, String msg) {
        int mPId = android.os.Process.myPid();// 获取当前应用进程的PID
        int mTId = android.os.Process.myTid();// 获取当前进程里面的线程TID
        if (isDebugModel) {// 调试模式下输出到Logcat
            Log.i(Tag, "--> " + msg);
        }
        // Here info is the level constant, since the message parameter is msg; at the default
        // level warning (1) this test fails, so i lines are saved only after setLevel(2) or
        // higher.
        if (isSaveDebugInfo && (info <= level)) {// 是否将log保存
            String content = "I  " + time() + " PID:" + mPId + "  TID: " + mTId + "  " + Tag + " --> " + msg + "\n";
            writeQueue(content);
        }
    }

    public static void w(String Tag, String info) {
        int mPId = android.os.Process.myPid();// 获取当前应用进程的PID
        int mTId = android.os.Process.myTid();// 获取当前进程里面的线程TID
        if (isDebugModel) {// 调试模式下输出到Logcat
            Log.w(Tag, "--> " + info);
        }
        // Warnings pass at the default level, since warning equals it.
        if (isSaveDebugInfo && (warning <= level)) {// 是否将log保存
            String content = "W  " + time() + " PID:" + mPId + "  TID: " + mTId + "  " + Tag + " --> " + info + "\n";
            writeQueue(content);
        }
    }

    public static void d(String Tag, String info) {
        int mPId = android.os.Process.myPid();// 获取当前应用进程的PID
        int mTId = android.os.Process.myTid();// 获取当前进程里面的线程TID
        if (isDebugModel) {// 调试模式下输出到Logcat
            Log.d(Tag, "--> " + info);
        }
        // Debug lines need level 3 or more, so setLevel(3) saves d lines but not v lines.
        if (isSaveDebugInfo && (debug <= level)) {// 是否将log保存
            String content = "D  " + time() + " PID:" + mPId + "  TID: " + mTId + "  " + Tag + " --> " + info + "\n";
            writeQueue(content);
        }
    }

    /**
     * 保存崩溃异常的堆栈信息
     */
    public static void cahcheThrowable(String Tag, Throwable t) {
        int mPId = android.os.Process.myPid();
        int mTId = android.os.Process.myTid();
        // Crash lines need both flags but no level test, and they never go to logcat; with
        // isSaveDebugInfo at its default false, nothing is saved even though isSaveCrashInfo
        // starts true.
        if (isSaveCrashInfo && isSaveDebugInfo) {
            // A stack trace that brings the line to 2048 characters or more makes writeQueue drop
            // the whole line.
            String content = "cahcheException  " + time() + " PID:" + mPId + "  TID: " + mTId + "  " + Tag + " --> "
                    + getStackTraceString(t) + "\n";
            writeQueue(content);
        }
    }

    /**
     * 返回详细的异常信息字符串
     * 
     * @param tr
     * @return
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr != null) {
            Throwable t = tr;
            // Walks the cause chain; if any link is an UnknownHostException, for example the cause
            // of an IOException, the whole trace is suppressed and "" comes back.
            while (t != null) {
                if (t instanceof UnknownHostException) {
                    return "";
                }
                t = t.getCause();
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // printStackTrace writes the trace of tr, with its causes, into the string buffer.
            tr.printStackTrace(pw);
            return sw.toString();
        }
        return "";
    }

    /**
     * 取当前系统日期
     * 
     * @return 返回日期的格式 [yyyy-MM-dd HH:mm:ss]
     */
    private static String time() {
        Date date = new Date(System.currentTimeMillis());
        // A new formatter per call means no SimpleDateFormat instance is shared between logging
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = format.format(date);
        return "[" + str + "] ";
    }

    /**
     * 写队列
     *
     */
    private static synchronized void writeQueue(String content) {
        // The method is synchronized on the Logcat class, so the full check and the add happen
        // together for callers on any thread.
        try {
            // Null or empty content, and lines of 2048 characters or more, are dropped without
            // notice.
            if (!StringUtil.isNull(content) && content.length() < 2048) {// 单条最大2k
                if (queue.full()) {// 队列满了不记录
                } else {
                    queue.add(content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将log写入文本文件
     */
    static void writeToFile(String content) {
        // getFile may rotate before returning, so successive calls can land in different files; an
        // empty fPath gives an empty path and nothing is written.
        String path = getFile(fPath);
        boolean append = true;
        if (!StringUtil.isNull(path)) {
            FileWriter fwriter = null;
            try {
                // Append mode keeps earlier lines, and the writer is closed in finally, so each
                // call releases its file handle.
                fwriter = new FileWriter(path, append);
                fwriter.write(content);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fwriter != null) {
                    try {
                        fwriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取文件并判断是否需要转换存储文件
     * 
     * @param filePath
     *            保存文件的目录
     * @return
     */
    @SuppressLint("SdCardPath")
    private static String getFile(String filePath) {
        String path = "";
        if (!StringUtil.isNull(filePath)) {
            File filePath1 = new File(filePath + File.separator + NAME + String.valueOf(currentLog) + ".txt");
            // Rotation is checked only after a file has grown past logfileSize, so a file can
            // overshoot by the last write. With logCount 2, Logcat0.txt over 1048576 bytes moves
            // currentLog to 1, stores it, deletes the old Logcat1.txt and writes there; the next
            // overshoot wraps back to 0.
            if (filePath1.length() > logfileSize) {
                currentLog++;
                // With setCount(1), the index wraps straight back to 0, so the full file itself is
                // deleted and started afresh.
                if (currentLog >= logCount) {
                    currentLog = 0;
                }
                // 记录下写文件的编号
                SharedPreferences.Editor edit = spf.edit();
                // spf starts null and only initialize sets it, so initialize must run before any
                // rotation.
                edit.putInt("currentLogPoint", currentLog);
                edit.commit();
                // 删除老文件
                filePath1 = new File(filePath + File.separator + NAME + String.valueOf(currentLog) + ".txt");
                if (filePath1.exists()) {
                    // If the old file cannot be deleted, NAME changes for the rest of the process,
                    // so later paths become LogcatError{n}.txt.
                    if (!filePath1.delete()) {
                        Log.w("\u65e5\u5fd7\u8f93\u51fa\u76ee\u5f55\u5f02\u5e38", "\u65e5\u5fd7\u8f6c\u63a5\u5931\u8d25\uff0c\u5185\u5bb9\u4fdd\u5b58\u5230LogcatError.txt\u4e2d");
                        NAME = "LogcatError";
                    }
                }
            }
            path = filePath + File.separator + NAME + String.valueOf(currentLog) + ".txt";
        }
        return path;
    }

    /**
     * 选择文件路径，默认内部存储/Logs
     * 
     * @return
     */
    private static String createPath() {
        File filePath = null;
        // 如果选择外部，并且外部没有就选择内部
        if (Environment.getExternalStorageDirectory().equals(sdDir)) {
            // External storage counts only when mounted; otherwise sdDir falls back to the data
            // directory for this call and later ones.
            if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                sdDir = Environment.getDataDirectory();
            }
        }

        // Any sdDir other than external storage, including the data directory or a folder from
        // setSdDir, resolves to the app's files directory plus logPath.
        if (Environment.getExternalStorageDirectory().equals(sdDir)) {
            filePath = new File(sdDir + File.separator + logPath);
        } else {
            String temp = AppContext.GContext().getFilesDir().getAbsolutePath();
            filePath = new File(temp + File.separator + logPath);
        }

        String path = "";
        // An existing folder, or one that mkdirs creates, gives the path; otherwise "" is returned
        // and an error goes to logcat.
        if (filePath.exists() || filePath.mkdirs()) {
            path = filePath.toString();
        } else {
            Log.e("Logcat\u5f02\u5e38", "\u521b\u5efa\u9ed8\u8ba4\u8def\u5f84\u5931\u8d25");
        }
        return path;
    }

    /** getter and setter**/
    public static void setLevel(int level) {
        // Compared against the level constants: 4 saves all five kinds, and 0 saves only errors.
        Logcat.level = level;
    }

    /**
     * 打印日志模式
     * 
     * @param isDebugModel
     *            是否是测试模式
     */
    public static void setDebugModel(boolean isDebugModel) {
        // Controls only the logcat copy; file saving depends separately on isSaveDebugInfo.
        Logcat.isDebugModel = isDebugModel;
    }

    /**
     * 是否保存现场信息
     * 
     * @param isSaveDebugInfo
     *            默认是false，不保存
     */
    public static void setSaveDebugInfo(boolean isSaveDebugInfo) {
        // initialize overrides this when the config has a logswitch key.
        Logcat.isSaveDebugInfo = isSaveDebugInfo;
    }

    /**
     * 是否保存Crash信息，默认true，保存
     * 
     * @param isSaveCrashInfo
     *            默认是true, 保存崩溃信息，关掉崩溃抓取，变成false
     */
    public static void setSaveCrashInfo(boolean isSaveCrashInfo) {
        Logcat.isSaveCrashInfo = isSaveCrashInfo;
    }

    /**
     * 设置文件输出位置
     * 
     * @param sdDir
     *            新的位置
     */
    public static void setSdDir(File sdDir) {
        // createPath reads this only while fPath is still empty, so it must be set before the
        // first initialize that builds the folder.
        Logcat.sdDir = sdDir;
    }

    /**
     * 设置输出位置中的相对路径
     * 
     * @param path
     *            比如/log/
     */
    public static void setPath(String path) {
        // Like sdDir, this is read only when createPath runs, before fPath is set.
        Logcat.logPath = path;
    }

    /**
     * 设置记录文件的个数
     * 
     * @param count
     *            默认是2个
     */
    public static void setCount(int count) {
        // getFile uses this as the number of rotation slots, so indexes run from 0 to count - 1.
        Logcat.logCount = count;
    }

    /**
     * 设置日志文件大小
     * 
     * @param logfileSize
     *            默认1MByte
     */
    public static void setLogfileSize(long logfileSize) {
        // Measured in bytes, unlike the size config key, which initialize multiplies by 1024.
        Logcat.logfileSize = logfileSize;
    }

    /**
     * 获取日志队列
     */
    public static Queue<String> getQueue() {
        // The shared queue that writeQueue fills.
        return queue;
    }

    /**
     * 获取从队列中读日志线程
     */
    public static ReadQueueThread getThread() {
        // initialize can replace the thread after it ends, so a reference obtained here may no
        // longer be the current writer.
        return readthread;
    }
}
