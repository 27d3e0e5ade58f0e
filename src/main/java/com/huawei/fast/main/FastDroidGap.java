/*
 * Base Cordova activity. onCreate runs the Cordova setup and then init(), createViews hides the
 * engine view right after it is built, and onMessage forwards the engine's "onPageFinished"
 * message to the global page manager.
 */
package com.huawei.fast.main;

import android.os.Bundle;
import android.view.View;

import com.huawei.fast.util.AppContext;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

/**
 * 继承于CordovaActivity的Activity基类。
 * 
 */
public class FastDroidGap extends CordovaActivity {

    /**
     * 创建引擎、解析配置文件
     * 
     * @param savedInstanceState
     *            savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化视图
     * 
     * @override
     */
    @Override
    protected void createViews() {
        super.createViews();
        // The engine view is created hidden (GONE); FastActivity then places it in its own layout.
        appView.getView().setVisibility(View.GONE);
    }

    /**
     * 此方法被主应用程序类定义, 并且提供用于处理信息事件.
     * 
     * @param id
     *            信息Id
     * @param data
     *            信息数据
     * @return Object, 总是返回null.
     * @override
     */
    @Override
    public Object onMessage(String id, Object data) {
        super.onMessage(id, data);
        // Any other message id only reaches the parent; this method returns null whatever the
        // parent returns.
        if (id.equals("onPageFinished")) {
            AppContext.GPageManager().onHtmlPageFinished();
        }
        return null;
    }

    /**
     * 获取引擎类WebView控制器(CordovaWebView)
     * 
     * @return CordovaWebView
     */
    public CordovaWebView getAppView() {
        return appView;
    }
}
