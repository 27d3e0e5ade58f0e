package com.huawei.fast.plugin;

import android.content.Context;

import com.huawei.fast.exception.PluginNotExistException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CordovaWebView;

/**
 * This is a common interface for controller
 * All controller must implements this interface
 */
public interface PluginController {

    /**
     * Controller should opens a plugin with {@code pluginName} and return an inputstream
     * which is the plugin.xml in anyway
     * @param pluginName Unique name of a plugin
     * @return an input stream which is the plugin.xml of a plugin
     * @throws PluginNotExistException if a plugin is not exist
     * @throws IOException if an error occurs
     */
    InputStream open(String pluginName, Context activity)
            throws PluginNotExistException, IOException;

    /**
     * Controller should reads a plugin page with {@code pageName} and return an inputstream
     * @param pageName Unique name of a plugin page
     * @return an input stream which is the page of a plugin
     * @throws FileNotFoundException if a plugin page is not found
     */
    InputStream read(String pageName, String pluginName, Context activity)
            throws FileNotFoundException, IOException;

    void addJavasript(String pluginName, CordovaWebView mAppWebView, Context context)
            throws IOException;

}
