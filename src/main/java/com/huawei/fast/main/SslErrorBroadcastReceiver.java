/*
 * On the "ssl_error_flag" action, tells the page's JavaScript about an SSL error through the
 * WebView of PageManagerImp's context, which must be a FastActivity.
 */
package com.huawei.fast.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SslErrorBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ssl_error_flag")) {
            FastActivity activity = (FastActivity) PageManagerImp.getContext();
            activity.getWebView().loadUrl("javascript:Hybrid.PageController.onSslError();");
        }
    }
}
