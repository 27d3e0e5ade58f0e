/*
 * Hosts the web view activity and passes lifecycle events to handlers kept in a static list shared
 * by all instances. onPause notifies the handlers and marks the activity as backgrounded. The next
 * window focus gain after that notifies onResume and tells the page, through a script call, that
 * it became active. Activity results are forwarded the same way; creation chains a logging
 * uncaught-exception handler and caches the screen size, and destruction closes DmpBase.
 */
package com.huawei.real7;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.huawei.dmpbase.DmpBase;
import com.huawei.fast.main.FastActivity;
import com.huawei.real7.feature.DmpLoggerFeature;

import java.util.ArrayList;

public class CordovaViewActivity extends FastActivity {
    public static String dmpLogPath = "/sdcard/Shark";

    /**
     * Static, so handlers outlive any single activity instance until removeHandler is called.
     */
    private static ArrayList<ActivityEventHandler> activityListener = new ArrayList<CordovaViewActivity.ActivityEventHandler>();

    /**
     * Set in onPause and cleared on the first focus gain afterwards, so focus changes while in the
     * foreground send no resume events.
     */
    private boolean background = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the process default handler; uncaught exceptions are logged and then passed
        // on to the previous handler.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                if (ex != null) {
                    DmpLoggerFeature.e("NATIVE", "Exception catched", ex);
                }
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        });
        // Screen size is cached here so Common's layout helpers have values before any view is
        // laid out.
        Common.init(this);
    }

    @Override
    public void onPause() {
        for (ActivityEventHandler h : activityListener) {
            h.onPause();
        }
        super.onPause();
        background = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (background && hasFocus) {
            for (ActivityEventHandler h : activityListener) {
                h.onResume();
            }

            super.onWindowFocusChanged(hasFocus);
            background = false;
            // The page is only called when it has defined window.nativeCallback.
            sendJavascript("if(window.nativeCallback) { window.nativeCallback('becomeActive', 0) }");
        }
    }

    @Override
    public void onDestroy() {
        DmpBase.close();
        super.onDestroy();
    }

    public static void addHandler(ActivityEventHandler h) {
        activityListener.add(h);
    }

    public static void removeHandler(ActivityEventHandler h) {
        activityListener.remove(h);
    }

    public interface ActivityEventHandler {
        void onResume();

        void onPause();

        void onActivityResult(int requestCode, int resultCode, Intent intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (ActivityEventHandler h : activityListener) {
            h.onActivityResult(requestCode, resultCode, intent);
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    public WebView getView() {
        return (WebView) appView.getView();
    }

    public void sendJavascript(String statement) {
        if (appView != null) {
            // Runs the statement in the inherited appView by loading it as a javascript: URL; with
            // no view it is only logged.
            appView.loadUrl("javascript:" + statement);
        } else {
            DmpLoggerFeature.e("NATIVE", "sendJavascript,appView is null," + statement);
        }
    }
}
