/*
 * Cordova plugin that exposes plugin-management actions to JavaScript. execute maps each action
 * name by reflection to the public method of the same name that takes the argument JSONArray, and
 * each of those methods forwards to the PluginManager singleton. No callback context is kept, so a
 * result reaches JavaScript only as the boolean return or as an error sent when the target method
 * throws.
 */
package com.huawei.fast.cordovaplugin;

import com.huawei.fast.plugin.PluginManager;
import com.huawei.fast.util.Logcat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PluginController extends CordovaPlugin {

    private String TAG = "PluginController";

    /**
     * Same dispatch as the other controllers: an unknown or inaccessible action returns false, and
     * an exception thrown by the target goes to the error callback with true returned.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Boolean result = false;

        try {
            Method method = PluginController.class.getMethod(action, new Class[]{JSONArray.class});

            result = (Boolean)method.invoke(this, new Object[]{
                 args
                 });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            callbackContext.error(String.valueOf(e.getCause()));
            result = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean loadPlugin(JSONArray jsonArray){
        try {
            boolean bRet = false;

            String strPluginName = jsonArray.getString(0);

            String pluginTypeStr = jsonArray.getString(1);
            int pluginType = 0;
            // Only "static" (1) and "dynamic" (2) are accepted, and the comparison is
            // case-sensitive, so "Static" returns false without loading anything.
            if (pluginTypeStr.equals("static")){
                pluginType = 1;
            } else if (pluginTypeStr.equals("dynamic")){
                pluginType = 2;
            } else {
                return bRet;
            }

            PluginManager.getInstance().loadPlugin(strPluginName, pluginType);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
    /**
     * The argument array is ignored.
     */
    public boolean openPlugin(JSONArray jsonArray){
        Logcat.d(TAG, "openPlugin");

        PluginManager.getInstance().openPlugin();

        return true;
    }

    /**
     * Arguments are [iconUrl, pluginId, pageId]; all three must be readable before installPlugin
     * is called, or false is returned.
     */
    public boolean installPlugin(JSONArray jsonArray){
        Logcat.d(TAG, "installPlugin");
        Logcat.d(TAG, "downloadPlugin");

        String iconUrl = "";
        String pluginId = "";
        String pageId = "";
        try {
            iconUrl = jsonArray.getString(0);
            pluginId = jsonArray.getString(1);
            pageId = jsonArray.getString(2);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        PluginManager.getInstance().installPlugin(iconUrl, pluginId, pageId);

        return true;
    }
}
