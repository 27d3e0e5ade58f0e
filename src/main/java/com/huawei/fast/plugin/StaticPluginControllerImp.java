/*
 * Serves plugins bundled in the APK assets under plugins/<name>/. open checks that the plugin
 * folder exists and returns its plugin.xml, read returns a page, preferring .page over .xml, and
 * addJavasript loads each script in the plugin's controller folder into the web view. Existence
 * checks go through PageManagerImp.isAssetFileExist, and callers close the returned streams.
 */
package com.huawei.fast.plugin;

import android.content.Context;

import com.huawei.fast.exception.PluginNotExistException;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.util.Logcat;

import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CordovaWebView;

/**
 * This is a controller for opening or reading a plugin who is inside apk.
 * <p />
 * This controller handle these situations:
 * <ul>
 * <li>load a plugin from assets
 * <li>load a page from assets
 * </ul>
 */
public class StaticPluginControllerImp implements PluginController {
    private String TAG = "StaticPluginControllerImp";

    @Override
    public InputStream open(String pluginName, Context activity) throws PluginNotExistException,
            IOException {
        // check if a plugin exists
        if (!PageManagerImp.getInstance().isAssetFileExist(pluginName, "plugins")) {
            // Unlike the external controller, this one reports a missing plugin explicitly;
            // loadPlugin catches it and resets the app status and plugin name.
            throw new PluginNotExistException(pluginName);
        }
        String fullPath = "plugins/" + pluginName + "/plugin.xml";
        InputStream in = activity.getResources().getAssets().open(fullPath);
        return in;
    }

    @Override
    public InputStream read(String pageName, String pluginName, Context activity)
            throws IOException {
        String pageFilePath = "plugins/" + pluginName + "/src/page/" + pageName + ".page";
        boolean isAsset = PageManagerImp.getInstance().isAssetFileExist(
                pageName + ".page", "plugins/" + pluginName + "/src/page");
        // The .xml fallback is not checked, so if neither file exists AssetManager.open throws
        // FileNotFoundException.
        if (!isAsset) {
            pageFilePath = "plugins/" + pluginName + "/src/page/" + pageName + ".xml";
        }
        InputStream in = activity.getResources().getAssets().open(pageFilePath);
        return in;
    }

    @Override
    public void addJavasript(String pluginName, CordovaWebView mAppWebView, Context activity)
            throws IOException {
        Logcat.d(TAG, "addJavasript");
        String jsFilePath = "plugins/" + pluginName + "/src/controller";
        String[] jsFiles = activity.getAssets().list(jsFilePath);
        String jsPath = "plugins/" + pluginName + "/src/controller/";
        for (String file : jsFiles) {
            Logcat.d(TAG, "addJavasript:" + jsPath + file);
            mAppWebView.loadUrl("javascript:addjs('" + jsPath + file + "');");
        }
    }

}
