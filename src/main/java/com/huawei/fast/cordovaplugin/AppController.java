/*
 * Exposes app-level commands to the Cordova script side. Each action name is matched by reflection
 * to a public method here that takes the argument JSONArray and returns a boolean. The methods
 * change the language, start page, scroll position, orientation, status and navigation bars, soft
 * input mode, screen wake state and resource path. Others show toasts, report device metrics or
 * end the process. Replies go through the callback that execute stores in a shared field, so any
 * method reading m_callbackFunc answers the most recent call. Window changes are handed to the UI
 * thread through runOnUiThread or a posted runnable.
 */
package com.huawei.fast.cordovaplugin;

import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.fast.bean.StartPageConfig;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.LanguageManager;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.util.AppContext;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;
import com.huawei.fast.view.BaseView;
import com.huawei.fast.view.PageView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppController extends CordovaPlugin {
    /**
     * Overwritten on every execute call before dispatch; methods that reply use this field rather
     * than a parameter.
     */
    CallbackContext m_callbackFunc = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        m_callbackFunc = callbackContext;
        try {
            Class<?> cls = AppController.class;
            // Only public methods with exactly one JSONArray parameter match. An unknown action
            // ends in NoSuchMethodException, and execute returns false, which Cordova reports as
            // an invalid action.
            Method md = cls.getMethod(action, new Class[] { JSONArray.class });
            result = (Boolean) md.invoke(this, new Object[] { args });
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
            // Exceptions thrown inside the target method, such as a JSONException from a short
            // args array, reach the script as an error carrying the cause's text. true is returned
            // because the call was handled.
            callbackContext.error(String.valueOf(e.getCause()));
            result = true;
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean setLanguage(JSONArray args) {
        boolean success = false;
        Logcat.d("PageController", "gotoPage");
        try {
            // args[0] is the language as a string; false is returned only when it is missing or
            // cannot be read.
            String language = args.getString(0);
            LanguageManager.getInstance().setLanguage(language);
            success = true;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    public boolean getResourceString(JSONArray args) throws JSONException {
        String type = args.getString(0);
        String key = args.getString(1);
        String value = LanguageManager.getInstance().getLanguage(key);
        // The looked-up value is wrapped in braces and quotes, so the value Hello is sent as
        // {"Hello"}.
        String options = "{\"" + value + "\"}";
        Logcat.d("AppController",options);
        m_callbackFunc.success(options);
        return true;
    }

    public boolean setHome(JSONArray args) {

        Logcat.d("AppController", "setHome");
        try {
            // args[0] is passed unchanged as the start page of a new StartPageConfig. true is
            // returned even when the value cannot be read.
            String argObj = args.getString(0);

            StartPageConfig sConfig = new StartPageConfig();
            sConfig.setStartPage(argObj);
            PageManagerImp.getInstance().setUserIndexConfig(sConfig);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean scrollTo(JSONArray args) {

        Logcat.d("AppController", "scrollTo");
        try {
            String json = args.getString(0);
            // args[0] is a JSON string carrying pageId, viewId and index. index is itself a
            // string, which is parsed to an int before scrolling.
            JSONObject jsObj = new JSONObject(json);

            String pageId = jsObj.getString("pageId");
            String viewId = jsObj.getString("viewId");
            String index = jsObj.getString("index");

            BaseView view;
            // Equal ids mean the target is the page itself; otherwise the view is looked up inside
            // that page in the cache.
            if (pageId.equals(viewId)) {
                view = PageCacheManager.getInstance().getPage(pageId);
            }
            else {
                view = PageCacheManager.getInstance().getView(pageId, viewId);
            }
            view.scrollTo(Integer.parseInt(index));
            Logcat.d("AppController", "scrollTo:"+viewId);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean getDeviceInfo(JSONArray args) {
        Logcat.d("AppController", "getDeviceInfo");

        try {
            JSONObject obj = new JSONObject();

            // Pixel values come straight from EmConvertor, and the em variants are those pixels
            // converted back. screenwidth is the fixed number 20 rather than a conversion.
            obj.put("statusbarheightpx", EmConvertor.getStatusBarHeight());
            obj.put("screenwidthpx", EmConvertor.getScreenWidth());
            obj.put("screenheightpx", EmConvertor.getScreenHeight());
            obj.put("statusbarheight", EmConvertor.px2em(EmConvertor.getStatusBarHeight()));
            obj.put("screenwidth", 20);
            obj.put("screenheight", EmConvertor.px2em(EmConvertor.getScreenHeight()));
            obj.put("orientation", EmConvertor.getOrientation());

            Logcat.d("getDeviceInfo", "obj: " + obj);
            // The object is sent back through the stored callback. Any failure is printed, and no
            // reply is sent.
            m_callbackFunc.success(obj);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean setScreenOrientation(JSONArray args) {
        boolean success = true;
        try {
            String pageId = args.getString(0);
            // args[0] is read as a string and then parsed, so "3" selects sensor landscape. A
            // non-numeric value throws outside this catch, and execute turns it into an error
            // reply.
            int orientationId = Integer.parseInt(pageId);
            int orientation = -1;

            switch (orientationId) {
                case 0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    break;
                case 1:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 2:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case 3:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    break;
                case 4:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                // Codes outside 0 to 4 return false without changing the orientation.
                default:
                    return false;
            }

            if (orientation != -1) {
                cordova.getActivity().setRequestedOrientation(orientation);
            }
            Logcat.d("PageController", "setScreenOrientation" + orientationId);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        success = true;
        return success;
    }

    public boolean makeToast(JSONArray args) throws JSONException {
        // args[0] is an object with text, an optional duration and an optional position. text
        // first goes through the language lookup, so a resource key shows its translated string.
        JSONObject jsonargs = args.getJSONObject(0);
        String text = jsonargs.getString("text");
        text = LanguageManager.getInstance().getLanguage(text);
        // When no duration is given, 2000 is used, and the value is passed straight to
        // Toast.makeText.
        int duration = 2000;
        if (jsonargs.has("duration")) {
            duration = jsonargs.getInt("duration");
        }
        // Without a position object, the toast keeps the system's default placement.
        JSONObject json = jsonargs.optJSONObject("position");
        int xpos   = 0;
        int ypos   = 0;
        Toast toast = Toast.makeText(PageManagerImp.getContext(), text, duration);

        if (json != null) {
            boolean gravityBottom  = false;
            boolean gravityRight   = false;
            boolean gravityTop     = false;
            boolean gravityLeft    = false;
            boolean gravityCenterX = false;
            boolean gravityCenterY = false;
            // Each non-empty edge sets both an offset, converted from em to pixels, and a gravity
            // flag. A later key overrides the offset on the same axis. y comes from top, then
            // bottom, then centery, and x from left, then right, then centerx. So {top: 2em,
            // bottom: 1em} uses the 1em offset with both TOP and BOTTOM set.
            if (json.has("top")) {
                String top = json.getString("top");
                if (!StringUtil.isNull(top)) {
                    ypos = EmConvertor.em2px(top);
                    gravityTop = true;
                }
            }
            if (json.has("bottom")) {
                String bottom = json.getString("bottom");
                if (!StringUtil.isNull(bottom)) {
                    ypos = EmConvertor.em2px(bottom);
                    gravityBottom = true;
                }
            }
            if (json.has("left")) {
                String left = json.getString("left");
                if (!StringUtil.isNull(left)) {
                    xpos = EmConvertor.em2px(left);
                    gravityLeft = true;
                }
            }
            if (json.has("right")) {
                String right = json.getString("right");
                if (!StringUtil.isNull(right)) {
                    xpos = EmConvertor.em2px(right);
                    gravityRight = true;
                }
            }
            if (json.has("centerx")) {
                String centerX = json.getString("centerx");
                if (!StringUtil.isNull(centerX)) {
                    xpos = EmConvertor.em2px(centerX);
                    gravityCenterX = true;
                }
            }
            if (json.has("centery")) {
                String centerY = json.getString("centery");
                if (!StringUtil.isNull(centerY)) {
                    ypos = EmConvertor.em2px(centerY);
                    gravityCenterY = true;
                }
            }
            int gravity = setToastGravity(gravityBottom, gravityRight, gravityTop, gravityLeft, gravityCenterX, gravityCenterY);
            toast.setGravity(gravity, xpos, ypos);
        }
        toast.show();

        return true;
    }

    /**
     * ORs together the flags that are set and returns 0 when none are set. Opposite flags such as
     * TOP and BOTTOM are combined as given.
     */
    private int setToastGravity(boolean gravityBottom, boolean gravityRight, boolean gravityTop, boolean gravityLeft, boolean gravityCenterX, boolean gravityCenterY) {
        int gravity = 0;
        if (gravityTop) {
            gravity |= Gravity.TOP;
        }
        if (gravityBottom) {
            gravity |= Gravity.BOTTOM;
        }
        if (gravityLeft) {
            gravity |= Gravity.LEFT;
        }
        if (gravityRight) {
            gravity |= Gravity.RIGHT;
        }
        if (gravityCenterX) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }
        if (gravityCenterY) {
            gravity |= Gravity.CENTER_VERTICAL;
        }

        return gravity;
    }



    public boolean setStatusBar(JSONArray args) {
        Logcat.d("PageController", "setStatusBar");

        try {
            // Only the string "true" in args[0].visibility shows the bar; any other value hides
            // it.
            String strShow = args.getJSONObject(0).getString("visibility");
            // show is assigned only once, which lets the runnable below read it.
            int show = (strShow != null && strShow.equals("true") ? 1 : 0);
            Logcat.d("TEST", "Status bar:" + show);

            ((FastActivity) PageManagerImp.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show == 1) {
                        // Showing reads the status type from the start page configuration. With
                        // type immersive, the window keeps FLAG_FULLSCREEN alongside
                        // FLAG_FORCE_NOT_FULLSCREEN; otherwise full screen is cleared.
                        String statusBarType = (String) PageManagerImp.getInstance().getStartPageConfig().getStatus().get("type");
                        ((FastActivity) PageManagerImp.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                        if (statusBarType.equals("immersive")) {
                            ((FastActivity) PageManagerImp.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        else {
                            ((FastActivity) PageManagerImp.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }

                        AppContext.SFullDialog(false);
                    }
                    else {

                        ((FastActivity) PageManagerImp.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        ((FastActivity) PageManagerImp.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        // The dialog setting follows the bar: false when the bar is shown, true
                        // when it is hidden.
                        AppContext.SFullDialog(true);
                    }
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean setNavigationBar(JSONArray args) {

        try {
            final String status = args.getString(0);

            // boxing as a final value for thread using
            ((FastActivity) PageManagerImp.getContext()).getWindow().getDecorView().post(new Runnable() {

                @Override
                public void run() {
                    View view = ((FastActivity) PageManagerImp.getContext()).getWindow().getDecorView();
                    // Only the exact string hide hides the navigation bar; any other value resets
                    // the system UI flags to visible.
                    if (status.equals("hide")) {

                        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        Logcat.d("AppController", "ssss2 hideNavigationBar");

                    }
                    else {
                        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        Logcat.d("AppController", "ssss2 showNavigationBar");
                    }

                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Accepts and ignores its arguments, returning true so the call counts as handled.
     */
    public boolean setLog(JSONArray args) {
        return true;
    }

    public boolean setWhiteLabelResourcePath(JSONArray args) {

        try {
            String path = args.getString(0);
            // args[0] is stored as the page manager's custom resource path; failures are only
            // printed.
            PageManagerImp.getInstance().setCustomPath(path);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean exit(JSONArray args) {
        Logcat.d("AppController", "exit");

        // Ends the app's own process, so no reply reaches the callback.
        android.os.Process.killProcess(android.os.Process.myPid());

        return true;
    }

    public boolean setSoftInputModel(JSONArray args) {

        try {
            final String model = args.getString(0);
            final String fModel = model;
            ((FastActivity) PageManagerImp.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtil.isNull(fModel)) {
                        // Both resize and pan also keep the keyboard hidden at first; other
                        // non-empty values leave the mode unchanged.
                        if (fModel.equals("resize")) {
                            ((FastActivity) PageManagerImp.getContext()).getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        }
                        else if (fModel.equals("pan")) {
                            ((FastActivity) PageManagerImp.getContext()).getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        }
                    }
                }
            });

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean hideInputKeyboard(JSONArray args) {

        try {
            JSONObject argObj = args.getJSONObject(0);
            // args[0] must be an object with pageId. The cached page for that id is handed to the
            // page manager, which hides the keyboard.
            String pageId = argObj.getString("pageId");
            PageView page = PageCacheManager.getInstance().getPage(pageId);
            PageManagerImp.getInstance().hideInputKeyboard(page);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean setKeepScreenStatus(JSONArray args) {
        try {
            final String lockString = args.getString(0);
            final String fString = lockString;
            ((FastActivity) PageManagerImp.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtil.isNull(fString)) {
                        // Only on and off change the keep-screen-on flag; any other value is
                        // ignored.
                        if (fString.equals("on")) {
                            ((FastActivity) PageManagerImp.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        else if (fString.equals("off")) {
                            ((FastActivity) PageManagerImp.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                }
            });

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

}
