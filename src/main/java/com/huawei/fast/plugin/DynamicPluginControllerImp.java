/*
 * Resolves a plugin's files outside the APK, either under a fixed plugins folder on external
 * storage or in the app's private "plugins" directory, choosing between them by the PluginManager
 * singleton's isInsideSDcard flag. open returns a stream over the plugin's plugin.xml, read
 * returns a stream over one page, and addJavasript asks the web view to load each controller
 * script. The flag is read on every call, so it must be set first, as PluginManager.loadPlugin
 * does. The caller owns the returned streams and must close them.
 */
package com.huawei.fast.plugin;

import android.content.Context;
import android.os.Environment;

import com.huawei.fast.exception.PluginNotExistException;
import com.huawei.fast.util.Logcat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CordovaWebView;

/**
 * This is a controller for opening or reading a plugin who is outside apk.
 * <p />
 * This controller handle these situations:
 * <ul>
 * <li>load a plugin from sdcard or data storage
 * <li>load a page from sdcard or data storage
 * </ul>
 */
public class DynamicPluginControllerImp implements PluginController {

    private String TAG = "DynamicPluginControllerImp";

    @Override
    public InputStream open(String pluginName, Context activity)
            throws PluginNotExistException, IOException {
        String searchPath = "";
        if (PluginManager.getInstance().isInsideSDcard()) {
            searchPath = Environment.getExternalStorageDirectory() + File.separator
                    + "Android/data/com.huawei.hellofast/plugins/"
                    + pluginName + "/plugin.xml";
        } else {
            // getDir creates the private directory when it is absent, so this path resolves even
            // before any plugin is installed.
            File contextFilePath = activity.getDir("plugins", Context.MODE_PRIVATE);
            searchPath = contextFilePath.getAbsolutePath() + File.separator + pluginName
                    + File.separator + "plugin.xml";
        }
        // A missing plugin.xml surfaces here as FileNotFoundException from FileInputStream, not as
        // PluginNotExistException.
        InputStream in = new FileInputStream(searchPath);
        return in;
    }

    @Override
    public InputStream read(String pageName, String pluginName, Context activity)
            throws FileNotFoundException {
        String pageFilePath = "";
        if (PluginManager.getInstance().isInsideSDcard()) {
            pageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "Android/data/com.huawei.hellofast/plugins";
        } else {
            File contextFilePath = activity.getDir("plugins", Context.MODE_PRIVATE);
            pageFilePath = contextFilePath.getAbsolutePath();
        }
        // For plugin "demo" and page "home" this gives <root>/demo/src/page/home, before a suffix
        // is chosen.
        pageFilePath += File.separator + pluginName + "/src/page/" + pageName;
        File f = new File(pageFilePath + ".page");
        // A .page file wins; otherwise the .xml path is taken without checking it, so a page with
        // neither file throws FileNotFoundException below.
        if (!f.exists()) {
            pageFilePath += ".xml";
        } else {
            pageFilePath += ".page";
        }
        InputStream in = new FileInputStream(pageFilePath);
        return in;
    }

    @Override
    public void addJavasript(String pluginName, CordovaWebView mAppWebView, Context activity)
            throws IOException {
        Logcat.d(TAG, "addJavasript");
        String jsPath = "";
        // Scripts are injected only for external-storage plugins; when the flag is false, nothing
        // is loaded.
        if (PluginManager.getInstance().isInsideSDcard()) {
            File jsFilePath = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "Android/data/com.huawei.hellofast/plugins/"
                    + pluginName + "/src/controller");
            String[] jsFiles = jsFilePath.list();
            // list returns null when the controller directory is missing or unreadable, and then
            // nothing is injected.
            if (jsFiles == null) {
                return;
            }
            for (String file : jsFiles) {
                jsPath = "file://" + jsFilePath.getAbsolutePath() + "/";
                Logcat.d(TAG, "addJavasript:" + jsPath + file);
                // The full file URL is escaped before it goes into the single-quoted JavaScript
                // literal, so quotes or spaces in a file name cannot end the string early.
                mAppWebView.loadUrl("javascript:addjs('" + toJsStringContent(jsPath + file)
                        + "');");
            }
        }
    }

    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "/._-:".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

}
