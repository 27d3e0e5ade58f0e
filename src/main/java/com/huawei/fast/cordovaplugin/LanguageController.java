/*
 * Cordova plugin that maps each action name onto a public method of the same name taking the
 * argument array, and uses it to switch the UI language or read localised strings through
 * LanguageManager. execute stores the callback context in a field before dispatching, and each
 * action method answers through that field rather than a parameter.
 */
package com.huawei.fast.cordovaplugin;

import com.huawei.fast.main.LanguageManager;
import com.huawei.fast.util.Logcat;

import java.lang.reflect.InvocationTargetException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class LanguageController extends CordovaPlugin {
    /**
     * Holds the context of the latest execute call; the action methods reply only through it.
     */
    CallbackContext m_callbackFunc = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean bIsExcuted = false;
        m_callbackFunc = callbackContext;
        try {
            // The action string must exactly match a public method with a single JSONArray
            // parameter returning a boolean.
            bIsExcuted = (Boolean) LanguageController.class.getMethod(action, JSONArray.class).invoke(this, args);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // A failure inside the action is sent to JavaScript as its cause and counts as
            // handled; the other reflection failures leave the result false.
            callbackContext.error(String.valueOf(e.getCause()));
            bIsExcuted = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return bIsExcuted;
    }

    // 调用这个接口需要传入语言类别，类型为string
    public boolean setLanguage(JSONArray args) {
        boolean bIsExcuted = false;
        Logcat.d("LanguageController", "setLanguage");
        try {
            String jsonString = args.getString(0);
            LanguageManager.getInstance().setLanguage(jsonString);
            String getJsonString = LanguageManager.getInstance().getAllLanguage();
            // Replies with the full string set for the newly selected language.
            m_callbackFunc.success(getJsonString);
            bIsExcuted = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bIsExcuted;
    }

    // 调用这个接口的第二个参数为键值，类型为string
    public boolean getResourceString(JSONArray args) {
        try {
            // The first argument is only logged; the key comes from the second.
            String getResourceStringCallback = args.getString(0);
            Logcat.d("LanguageController", "getResourceString, json=" + getResourceStringCallback);
            String key = args.getString(1);
            String temp = LanguageManager.getInstance().getLanguage(key);
            String strJson = temp;
            Logcat.d("LanguageController", strJson);
            m_callbackFunc.success(strJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    // 通过该接口可以拿到全部语言资源字符串
    public boolean getAllResourceString(JSONArray args) {
        String resText = LanguageManager.getInstance().getAllLanguage();
        Logcat.d("AppController", resText.toString());
        m_callbackFunc.success(resText);
        return true;
    }
}
