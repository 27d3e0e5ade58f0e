/*
 * Checks that an ssl_error_flag broadcast becomes a Hybrid.PageController.onSslError script on the
 * page, while an explicit intent with action ssl_error produces no script.
 */
package com.huawei.fast.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SslErrorBroadcastReceiverTest {

    @Test
    public void sslErrorBroadcastReachesThePage() {
        AppHarness app = AppHarness.start();
        app.newScripts();
        // another action sent straight to the receiver is ignored
        app.activity.sendBroadcast(new Intent(app.activity, SslErrorBroadcastReceiver.class).setAction("ssl_error"));
        app.settle();
        assertTrue(app.newScripts().isEmpty());

        // An implicit broadcast with this action reaches a registered receiver, and exactly one
        // script results.
        app.activity.sendBroadcast(new Intent("ssl_error_flag"));
        app.settle();
        assertEquals("[javascript:Hybrid.PageController.onSslError();]", app.newScripts().toString());
        app.finish();
    }
}
