/*
 * Routes a script call to the invoke method of a cached view, found by page id and view id.
 */
package com.huawei.fast.cordovaplugin;

import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.view.BaseView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class BridgeController extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        try {
            String pageId = args.getString(0);
            String viewId = args.getString(1);
            BaseView view = PageCacheManager.getInstance().getView(pageId, viewId);
            String method = action;
            String[] strArgs = new String[1];

            // commonMethodCall carries the method name in args[2] and its single argument in
            // args[3]. Any other action is itself the method name, with the argument in args[2].
            if (action.equals("commonMethodCall")) {
                method = args.getString(2);

                String argsStr = args.getString(3);
                strArgs[0] = argsStr;
            }
            else {

                String argsStr = args.getString(2);
                strArgs[0] = argsStr;
            }

            view.invoke(view, method, strArgs);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a view that is not in the cache, is sent to the script as an
            // error. true is always returned, and no success reply is sent.
            callbackContext.error(e.toString());
        }
        return true;
    }

}
