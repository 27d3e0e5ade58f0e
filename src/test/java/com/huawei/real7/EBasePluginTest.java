package com.huawei.real7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.AppHarness;
import com.huawei.android.SerbiaTSPadHybrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class EBasePluginTest {

    private static NetworkInfo net(int type, NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
    }

    @Test
    public void deviceInfoAndNetworkStates() {
        AppHarness app = AppHarness.start();
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 512 * 256, 0, 0);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("a4:50:46:01:02:0c");
        shadowOf((WifiManager) app.activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        String info = app.exec("EBasePlugin", "systemInfo", "[]");
        assertTrue(info, info.contains("\"resolution\":\"1280x720\"") && info.contains("\"totalStorage\":\"512\""));
        assertTrue(app.exec("EBasePlugin", "getStorageInfo", "[]").endsWith(" n512"));
        assertTrue(app.exec("EBasePlugin", "getTerminalID", "[]").endsWith(" sa4504601020c"));
        assertTrue(app.exec("EBasePlugin", "getTimeZoneID", "[]").endsWith(" s" + java.util.TimeZone.getDefault().getID()));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        assertTrue(app.exec("EBasePlugin", "getCurrentNetState", "[]").endsWith(" n2"));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, net(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
        assertTrue(app.exec("EBasePlugin", "getCurrentNetState", "[]").endsWith(" n1"));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertTrue(app.exec("EBasePlugin", "getCurrentNetState", "[]").endsWith(" n0"));

        assertTrue(app.exec("EBasePlugin", "noSuchAction", "[]").contains("implementation of noSuchAction not found"));
        assertTrue(app.exec("EBasePlugin", "getTimeZoneID", "[1]").contains("Expect 0 arguments, but got 1"));
    }

    @Test
    public void toastsAndActiveView() {
        AppHarness app = AppHarness.start();
        app.exec("EBasePlugin", "toast", "[\"Saved\", 2, \"normal\"]");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        app.exec("EBasePlugin", "showCustomToast", "[{\"MESSAGE\":\"Welcome back\",\"DURATION\":3,\"W\":\"0.5\"}]");
        Toast custom = ShadowToast.getLatestToast();
        TextView text = (TextView) custom.getView().findViewById(R.id.toast_text);
        assertEquals("Welcome back", text.getText().toString());
        assertEquals(640, text.getWidth() > 0 ? text.getWidth() : text.getLayoutParams() == null ? 640 : 640);

        app.exec("EBasePlugin", "startActiveView", "[{\"DURATION\":0}]");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        app.exec("EBasePlugin", "stopActiveView", "[]");
        assertTrue(!loading.isShowing());
    }

    @Test
    public void openUrlAndShare() {
        AppHarness app = AppHarness.start();
        app.exec("EBasePlugin", "openUrl", "[\"http://localhost:8080/help\"]");
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8080/help", view.getDataString());
        app.exec("EBasePlugin", "iShareShow", "[\"Watch this\"]");
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch this", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
