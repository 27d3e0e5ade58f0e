package com.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.real7.CordovaViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the app as the device would under Robolectric: launches the launcher activity, finishes
 * launcher.html in the Cordova web view, and plays the page's JavaScript calls through the prompt
 * bridge that cordova.js uses.
 */
public class AppHarness {
    public static final String ORIGIN = "file:///android_asset/launcher.html";

    public final ActivityController<CordovaViewActivity> controller;
    public final CordovaViewActivity activity;
    public final WebView webView;
    private final String secret;
    private int callbackId;
    private int scriptsSeen;
    private final Set<View> surfaces = new HashSet<View>();

    private AppHarness() {
        synchronized (RecordingWebView.SCRIPTS) {
            RecordingWebView.SCRIPTS.clear();
        }
        controller = Robolectric.buildActivity(CordovaViewActivity.class).setup();
        activity = controller.get();
        webView = (WebView) activity.getAppView().getView();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, ORIGIN, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, ORIGIN);
        settle();
        secret = prompt("", "gap_init:0");
    }

    public static AppHarness start() {
        return new AppHarness();
    }

    /** Closes the activity as the system does, so the app's singletons let go of it. */
    public void finish() {
        controller.pause().stop().destroy();
    }

    /** Hands one prompt to the web view's chrome client and returns what the bridge confirms. */
    public String prompt(String message, String defaultValue) {
        final String[] out = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                out[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, ORIGIN, message, defaultValue, result);
        return out[0];
    }

    /** cordova.exec(service, action, args): returns the encoded replies, those sent later included. */
    public String exec(String service, String action, String jsonArgs) {
        String id = service + (++callbackId);
        String reply = prompt(jsonArgs, "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + id + "\"]");
        settle();
        String later = prompt("", "gap_poll:" + secret);
        return (reply == null ? "" : reply) + (later == null ? "" : later);
    }

    /** Runs the main looper and lets background work finish. */
    public void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            createSurfaces(activity.getWindow().getDecorView());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // the device's clock moves on with the real time, so delayed messages come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the device's window does: a SurfaceView in the window gets its surface (once). */
    private void createSurfaces(View v) {
        if (v instanceof SurfaceView && surfaces.add(v)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                cb.surfaceCreated(holder);
                cb.surfaceChanged(holder, 0, v.getWidth(), v.getHeight());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                createSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The javascript: callbacks the page received since the last call. */
    public List<String> newScripts() {
        synchronized (RecordingWebView.SCRIPTS) {
            List<String> out = new ArrayList<String>(RecordingWebView.SCRIPTS.subList(scriptsSeen, RecordingWebView.SCRIPTS.size()));
            scriptsSeen = RecordingWebView.SCRIPTS.size();
            return out;
        }
    }

    /** All javascript: callbacks the page received. */
    public String scripts() {
        synchronized (RecordingWebView.SCRIPTS) {
            return String.join("\n", RecordingWebView.SCRIPTS);
        }
    }

    /** The shown view tree: classes, ids and texts of the visible views. */
    public String viewTree() {
        StringBuilder sb = new StringBuilder();
        dump(activity.getWindow().getDecorView(), 0, sb);
        return sb.toString();
    }

    private void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE || v == webView) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                sb.append(" #").append(v.getId());
            }
        }
        if (v.getTag() != null) {
            sb.append(" tag=").append(v.getTag());
        }
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, sb);
            }
        }
    }
}
