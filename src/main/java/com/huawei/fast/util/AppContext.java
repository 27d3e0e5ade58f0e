/*
 * Process-wide static registry that other code fills through the S-prefixed setters and reads
 * through the G-prefixed getters: the Android context, page manager, root layout, start page
 * config and several flags. Nothing is initialized beyond field defaults, so each getter returns
 * null, false or 0 until its setter has run. Size-change listeners accumulate in a vector, and
 * sizeChangeEvent forwards a height to all of them.
 */
package com.huawei.fast.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.huawei.fast.bean.StartPageConfig;
import com.huawei.fast.event.OnSizeChangedListener;
import com.huawei.fast.main.FastActivityLayout;
import com.huawei.fast.main.PageManager;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.view.BaseView;

import java.util.Hashtable;
import java.util.Vector;

public class AppContext {

    private static Context mContext = null;
    
    private static PageManager mPageManager = null;
    
    private static int mAppStatus = 0;
    
    private static boolean mSdcard = false;
    
    private static FastActivityLayout mLayout = null;
    
    /**
     * Listeners are never removed here, and the same listener added twice is notified twice.
     */
    private static Vector<OnSizeChangedListener> mSizeChange = new Vector<OnSizeChangedListener>();
    
    private static StartPageConfig mStartConfig = null;
    
    private static boolean mHtmlLoad = false;        // 标记html文件是否加载
    
    /**
     * Relative image folder with no setter, so GImgPath always returns this value.
     */
    private static String mImgPath = "src/resource/img/";
    
    private static String mPluginName = null;
    
    private static boolean bFullDialog = false;
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(justification = "devuser", value = {"MS_CANNOT_BE_FINAL",
            "MS_MUTABLE_HASHTABLE"})
    public static Hashtable<String, String> logInfoTable = new Hashtable<String, String>();
    
    public static void SContext(Context context) {
        
        mContext = context;
    }
    
    public static Context GContext() {
        
        return mContext;
    }
    
    public static void SPageManager(PageManager pagemanager) {
        
        mPageManager = pagemanager;
    }
    
    /**
     * Casts to PageManagerImp, so a manager of any other PageManager type stored by SPageManager
     * fails here with ClassCastException; null passes through.
     */
    public static PageManagerImp GPageManager() {
        
        return (PageManagerImp)mPageManager;
    }
    
    public static void SAppStatus(int status) {
        mAppStatus = status;
    }
    
    public static int GAppStatus() {
        return mAppStatus;
    }
    
    public static void SSdcard(boolean flag) {
        
        mSdcard = flag;
    }
    
    public static boolean GSdcard() {
        return mSdcard;
    }
    
    public static void SLayout(FastActivityLayout layout) {
        mLayout = layout;
    }
    
    public static FastActivityLayout GLayout() {
        
        return mLayout;
    }
    
    public static void addSizeChange(OnSizeChangedListener change) {
        
        mSizeChange.add(change);
    }
    
    /**
     * Calls listeners in the order they were added, on the calling thread.
     */
    public static void sizeChangeEvent(int h) {
        for (OnSizeChangedListener changelistener : mSizeChange) {
            changelistener.onLayoutSizechanged(h);
        }
    }
    
    public static void SStartConfig(StartPageConfig start) {
        
        mStartConfig = start;
    }
    
    public static StartPageConfig GStartConfig() {
        return mStartConfig;
    }
    
    public static void SHtmlLoad(boolean flag) {
        
        mHtmlLoad = flag;
    }
    
    public static boolean GHtmlLoad() {
        
        return mHtmlLoad;
    }
    
    public static void hideKeyboard(BaseView baseView) {
        // SContext must have run first, since mContext is used directly.
        InputMethodManager imm =
            (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method manager reports it is active; 0 passes no
        // hide flags.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(baseView.getView()
                .getApplicationWindowToken(), 0);
        }
    }
    
    public static String GImgPath() {
        
        return mImgPath;
    }
    
    public static void SPluginName(String pluginName) {
        
        mPluginName = pluginName;
    }
    
    public static String GPluginName() {
        
        return mPluginName;
    }
    
    public static void SFullDialog(boolean bFull) {
        
        bFullDialog = bFull;
    }
    
    public static boolean GFullDialog() {
        
        return bFullDialog;
    }
}
