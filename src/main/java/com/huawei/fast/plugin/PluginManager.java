package com.huawei.fast.plugin;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.huawei.fast.bean.TransitionPair;
import com.huawei.fast.exception.PluginNotExistException;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.ZipDownloadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Use this class to manager all plugins, including load, unload and download ect.
 * <p />
 * User can load a plugin from assets or sdcard , unload a plugin, download a plugin .ect
 *
 */
public class PluginManager {
    private String TAG = "PluginManager";
    /**
     * Instance of this class
     */
    private static PluginManager instance;

    /**
     * Contains information of all plugins in this applacation.
     */
    private PluginInfo info = new PluginInfo();

    /**
     * true indicate that a plugin is inside sdcard, false outside the sdcard
     */
    private boolean isInsideSDcard = false;

    /**
     * A current plugin.
     */
    private FastPlugin plugin;

    /**
     * get instance of this class.
     *
     * @return plugin manager
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public FastPlugin getPlugin() {
        return plugin;
    }

    public boolean isInsideSDcard() {
        return isInsideSDcard;
    }

    /**
     * A setter to set this flag
     *
     * @param isInsideSDcard
     */
    public void setInsideSDcard(boolean isInsideSDcard) {
        this.isInsideSDcard = isInsideSDcard;
    }

    /**
     * Loads a plugin from assets, sdcard or data storage by {@code pluginName} and stores the
     * start page. If the plugin does not exist, the app status and plugin name are reset.
     *
     * @param pluginName The plugin name.
     * @param type 1 for a plugin inside the assets, otherwise a downloaded plugin
     */
    public void loadPlugin(String pluginName, int type) {
        PageManagerImp.getInstance().setAppStatus(type);
        PageManagerImp.getInstance().setPluginName(pluginName);
        plugin = new FastPlugin(PageManagerImp.getContext());
        plugin.setName(pluginName);
        plugin.setType(type);
        try {
            if (type == 1) {
                StaticPluginControllerImp staticOpener = new StaticPluginControllerImp();
                plugin.setController(staticOpener);
            } else {
                if (info.isInSdcard(pluginName)) {
                    isInsideSDcard = true;
                } else if (info.isInData(pluginName)) {
                    isInsideSDcard = false;
                } else {
                    PageManagerImp.getInstance().setAppStatus(0);
                    PageManagerImp.getInstance().setPluginName("");
                    plugin = null;
                    return;
                }
                DynamicPluginControllerImp dynamicOpener = new DynamicPluginControllerImp();
                plugin.setController(dynamicOpener);
            }
            InputStream configIn = plugin.open();
            String startPage = parsePluginConfig(configIn);
            configIn.close();
            plugin.setStartPage(startPage);
        } catch (PluginNotExistException e) {
            PageManagerImp.getInstance().setAppStatus(0);
            PageManagerImp.getInstance().setPluginName("");
            plugin = null;
            e.printStackTrace();
        } catch (IOException e) {
            PageManagerImp.getInstance().setAppStatus(0);
            PageManagerImp.getInstance().setPluginName("");
            plugin = null;
            e.printStackTrace();
        }
    }

    /**
     * Open start page of the current plugin.
     */
    public void openPlugin() {
        if (null != plugin) {
            String[] arg = new String[]{"", "", ""};
            PageManagerImp.getInstance().switchPageProxy(null, plugin.getStartPage(), arg);
        }
    }

    /**
     * Closes the plugin and removes all caches then find the page at the top of stack and open it.
     */
    public void closePlugin(String pathName) {
        // clear all page cache
        PageCacheManager.getInstance().clear();
        PageManagerImp.getInstance().setAppStatus(0);
        PageManagerImp.getInstance().setPluginName("");
        plugin = null;
        isInsideSDcard = false;
        String exitPage = PageManagerImp.getInstance().getTopPageId();
        // switchPage refuses the app's current page, which the plugin's pages covered: show it
        // again without a new stack entry, as going back does
        PageManagerImp.getInstance().switchFragment(exitPage, new TransitionPair(), null, true);
    }

    /**
     * Parses the plugin configuration.
     *
     * @param in the plugin.xml stream
     * @return the plugin start page without its suffix
     */
    public String parsePluginConfig(InputStream in) {
        String startPage = "";
        XmlPullParser parser = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            factory.setNamespaceAware(true);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        if (null != parser) {
            try {
                parser.setInput(in, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (parser.getName().equals("startpage")) {
                                startPage = parser.getAttributeValue(0);
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "plugin.xml is not found");
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // remove the suffix starting at the first dot
            int dotIndex = startPage.indexOf(".");
            if (dotIndex >= 0) {
                startPage = startPage.substring(0, dotIndex);
            }

        }
        return startPage;
    }

    public void installPlugin(String url, String callbackFunc, String pageId) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        String zipPath = "";
        if (sdCardExist) {
            info.addSdcardPlugin(getPluginNameFromUrl(url));
            zipPath = Environment.getExternalStorageDirectory() + File.separator
                    + "Android/data/com.huawei.hellofast/tmp";
        } else {
            info.addDataPlugin(getPluginNameFromUrl(url));
            Context context = PageManagerImp.getContext();
            File contextFilePath = ((FastActivity)context).getDir("tmp", Context.MODE_PRIVATE);
            zipPath = contextFilePath.getAbsolutePath();
        }
        File destDir = new File(zipPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageId", pageId);
        params.put("callbackF", callbackFunc);
        ZipDownloadTask zipTask = new ZipDownloadTask(url, zipPath, params,
                PageManagerImp.getContext());
        zipTask.execute();
    }

    public void notifyDynamicPluginReady() {
        Logcat.d(TAG, "notifyDynamicPluginReady");
    }

    public void loadPluginInfo() {
        // check sdcard
        String sdcardPath = Environment.getExternalStorageDirectory() + File.separator
                + "Android/data/com.huawei.hellofast/plugins";
        File sdcardFile = new File(sdcardPath);
        String[] sdcardFiles = sdcardFile.list();
        if (null != sdcardFiles) {
            for (String sdcardFileName : sdcardFiles) {
                info.addSdcardPlugin(sdcardFileName);
            }
        }
        // check data
        Context context = PageManagerImp.getContext();
        File dataFile = ((FastActivity)context).getDir("plugins", Context.MODE_PRIVATE);
        String[] dataFiles = dataFile.list();
        if (null != dataFiles) {
            for (String sdcardFileName : dataFiles) {
                info.addDataPlugin(sdcardFileName);
            }
        }
    }

    private String getPluginNameFromUrl(String zipUrl) {
        int lastSepIndex = zipUrl.lastIndexOf("/");
        int lastDatIndex = zipUrl.lastIndexOf(".");
        String pluginName = zipUrl.substring(lastSepIndex + 1, lastDatIndex);
        return pluginName;
    }

    public void clear() {
        info.clear();
    }
}
