/*
 * Walks the XmppController lifecycle: initialize, load, subscribe and notify, then unsubscribe,
 * unload and uninitialize. It checks that a notification on a subscribed component reaches the
 * page as a single getExecuteCallback script carrying comId, ntfId and param. The setup calls are
 * expected to end in n0, and a command on an unloaded component ends in s-1.
 */
package com.huawei.fast.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmppControllerTest {

    @Test
    public void notificationReachesSubscribersThroughTheBus() {
        AppHarness app = AppHarness.start();
        assertTrue(app.exec("XmppController", "initializeFrame", "[]").endsWith(" n0"));
        assertTrue(app.exec("XmppController", "loadComponent", "[\"chat\"]").endsWith(" n0"));
        assertTrue(app.exec("XmppController", "subNotify", "[\"chat\",7]").endsWith(" n0"));
        // Clears earlier scripts so the notification's script is the only one collected.
        app.newScripts();
        app.exec("XmppController", "expressNotify", "[\"chat\",7,\"hello\"]");
        assertEquals("[javascript:Hybrid.XmppController.getExecuteCallback({\"comId\":\"chat\",\"ntfId\":7,\"param\":\"hello\"});]",
                app.newScripts().toString());
        // a command on a component that was never loaded is refused
        assertTrue(app.exec("XmppController", "executeCommand", "[\"mail\",1,\"x\"]").endsWith(" s-1"));

        // After unSubNotify, executing on notification 7 and the teardown calls must emit no
        // script at all.
        app.exec("XmppController", "unSubNotify", "[\"chat\",7]");
        app.exec("XmppController", "executeCommand", "[\"chat\",7,\"again\"]");
        app.exec("XmppController", "unloadComponent", "[\"chat\"]");
        app.exec("XmppController", "uninitializeFrame", "[]");
        assertTrue(app.newScripts().isEmpty());
        app.finish();
    }
}
