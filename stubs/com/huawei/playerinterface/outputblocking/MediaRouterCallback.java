/*
 * Stand-in for the player SDK's MediaRouterCallback (vendor library, not served): watches the
 * media routes for output blocking; it owns no HASetParam key the app sets, so it answers 1 (not
 * handled here) and the engine handles the key.
 */
package com.huawei.playerinterface.outputblocking;

import android.content.Context;
import android.os.Handler;

import com.huawei.playerinterface.parameter.HASetParam;

public class MediaRouterCallback {
    private final Context context;
    private final Handler handler;

    public MediaRouterCallback(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public int setProperties(HASetParam key, Object value) {
        return 1;
    }
}
