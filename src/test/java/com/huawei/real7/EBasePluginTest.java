/*
 * Drives EBasePlugin actions through the app harness under Robolectric and checks both the replies
 * and the effects on shadowed Android services. It covers device info and network state, toasts
 * and the loading dialog, outgoing intents, player properties and the upgrade flow. Each test
 * starts a fresh harness and stubs the shadows it needs (storage stats, Wi-Fi info, connectivity,
 * download manager, package manager). It then calls app.exec with an action name and a JSON
 * argument array. The assertions read a reply as ending in a space, a type letter (s for string, n
 * for number) and the value. The upgrade test serves packages from a loopback HTTP server and
 * expects no install for an unsigned package but an install once the package's signer matches the
 * app's.
 */
package com.huawei.real7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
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
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class EBasePluginTest {

    /**
     * Builds a NetworkInfo whose detailed state follows the coarse state: CONNECTED maps to
     * DetailedState.CONNECTED and every other state to DISCONNECTED. The subtype is 0 and the
     * network is marked available.
     */
    private static NetworkInfo net(int type, NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
    }

    @Test
    public void deviceInfoAndNetworkStates() {
        AppHarness app = AppHarness.start();
        // Registers 512*256 = 131072 blocks, none free, for the system root. With Robolectric's
        // 4096-byte block size that is 512 MiB, which the plugin reports as "512" in both
        // systemInfo and getStorageInfo.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 512 * 256, 0, 0);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // getTerminalID derives the terminal ID from this MAC: a4:50:46:01:02:0c comes back as
        // a4504601020c, with the colons removed.
        shadowOf(wifi).setMacAddress("a4:50:46:01:02:0c");
        shadowOf((WifiManager) app.activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        String info = app.exec("EBasePlugin", "systemInfo", "[]");
        assertTrue(info, info.contains("\"resolution\":\"1280x720\"") && info.contains("\"totalStorage\":\"512\""));
        assertTrue(app.exec("EBasePlugin", "getStorageInfo", "[]").endsWith(" n512"));
        assertTrue(app.exec("EBasePlugin", "getTerminalID", "[]").endsWith(" sa4504601020c"));
        assertTrue(app.exec("EBasePlugin", "getTimeZoneID", "[]").endsWith(" s" + java.util.TimeZone.getDefault().getID()));
        // A connected Wi-Fi network gives state 2.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        assertTrue(app.exec("EBasePlugin", "getCurrentNetState", "[]").endsWith(" n2"));
        // Wi-Fi is marked down before mobile comes up, so the following 1 reflects mobile alone.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, net(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
        assertTrue(app.exec("EBasePlugin", "getCurrentNetState", "[]").endsWith(" n1"));
        // Clearing the mobile entry while Wi-Fi stays disconnected leaves no connected network, so
        // the state drops to 0.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertTrue(app.exec("EBasePlugin", "getCurrentNetState", "[]").endsWith(" n0"));

        // An unknown action and a wrong argument count both come back as error text in the reply
        // rather than as exceptions. getTimeZoneID takes no arguments, so "[1]" is rejected.
        assertTrue(app.exec("EBasePlugin", "noSuchAction", "[]").contains("implementation of noSuchAction not found"));
        assertTrue(app.exec("EBasePlugin", "getTimeZoneID", "[1]").contains("Expect 0 arguments, but got 1"));
    }

    @Test
    public void toastsAndActiveView() {
        AppHarness app = AppHarness.start();
        app.exec("EBasePlugin", "toast", "[\"Saved\", 2, \"normal\"]");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The custom toast's W is a fraction of the screen width: 0.5 of the 1280 pixels in the
        // reported 1280x720 resolution gives the 640 max width of the text view.
        app.exec("EBasePlugin", "showCustomToast", "[{\"MESSAGE\":\"Welcome back\",\"DURATION\":3,\"W\":\"0.5\"}]");
        Toast custom = ShadowToast.getLatestToast();
        TextView text = (TextView) custom.getView().findViewById(R.id.toast_text);
        assertEquals("Welcome back", text.getText().toString());
        assertEquals(640, text.getMaxWidth());

        // The same Dialog object is checked after both calls: startActiveView must show it and
        // stopActiveView must hide it.
        app.exec("EBasePlugin", "startActiveView", "[{\"DURATION\":0}]");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        app.exec("EBasePlugin", "stopActiveView", "[]");
        assertTrue(!loading.isShowing());
    }

    @Test
    public void intentsAndPlayerProperties() {
        AppHarness app = AppHarness.start();
        // openUrl hands the URL to the system as an ACTION_VIEW intent with the URL as data.
        app.exec("EBasePlugin", "openUrl", "[\"http://localhost:8080/help\"]");
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8080/help", view.getDataString());
        // iShareShow starts a chooser, and the text travels as EXTRA_TEXT of the intent wrapped in
        // EXTRA_INTENT.
        app.exec("EBasePlugin", "iShareShow", "[\"Watch this\"]");
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch this", send.getStringExtra(Intent.EXTRA_TEXT));

        // Arguments are the view type, a URL (empty here) and then four position and size values.
        // The reply's string value is the key that later property calls use to address this
        // player.
        String player = app.exec("EBasePlugin", "createNativeView", "[\"OTTPlayerForReal7\", \"\", \"0\", \"0\", \"0.5\", \"0.5\"]");
        // The key is everything after the last " s" marker, so a reply ending " s1" yields "1".
        String key = player.substring(player.lastIndexOf(" s") + 2);
        app.exec("EBasePlugin", "setProperty", "[\"" + key + "\", \"volume\", \"50\"]");
        // 50% of 15 steps is step 7, read back as 46%
        assertTrue(app.exec("EBasePlugin", "getProperty", "[\"" + key + "\", \"volume\"]").endsWith(" n46"));
        // An unknown key such as "404" makes getProperty answer -1 instead of failing.
        assertTrue(app.exec("EBasePlugin", "getProperty", "[\"404\", \"volume\"]").endsWith(" n-1"));
    }

    /** The app's package (the resource APK Robolectric loads), signed with the key in keystore when one is given. */
    private static byte[] apk(String keystore) throws Exception {
        // This is the resource package the build produces. For a null keystore it is served as is,
        // which gives a package with no signer.
        File unsigned = new File("target/android/resources.ap_");
        if (keystore == null) {
            return Files.readAllBytes(unsigned.toPath());
        }
        // The PKCS12 keystore on the test classpath must hold a key and chain under the alias
        // "server". The chain is wrapped as an X.509 CertPath because JarSigner.Builder takes a
        // private key plus a CertPath.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(EBasePluginTest.class.getResourceAsStream(keystore), "changeit".toCharArray());
        CertPath chain = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(ks.getCertificateChain("server")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipFile zip = new ZipFile(unsigned)) {
            // JarSigner reads the zip and writes a signed copy into out. The unsigned file on disk
            // is left as it was.
            new JarSigner.Builder((PrivateKey) ks.getKey("server", "changeit".toCharArray()), chain).build().sign(zip, out);
        }
        return out.toByteArray();
    }

    /** Plays the device's download manager: fetches the last request the app enqueued, then, when done is set, tells the app. */
    private static File download(AppHarness app, boolean done) throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Count minus one is taken as the id of the newest request, which relies on ids starting
        // at 0 and rising by one per enqueue.
        long id = downloads.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        File file = new File(request.getDestination().getPath());
        // The status check makes the fetch happen once per request. The upgrade test calls
        // download(app, false) and later download(app, true) on the same request, and the second
        // call only sends the broadcast.
        if (request.getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
            file.getParentFile().mkdirs();
            // The request URI points at the loopback server, so the bytes saved are whatever
            // served[0] holds at this moment.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        }
        if (done) {
            // The broadcast carries the request id so the app can match it to its own download.
            // The harness is settled afterwards, before the caller looks at started activities.
            app.activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            app.settle();
        }
        return file;
    }

    @Test
    public void upgradeInstallsOnlyAPackageSignedLikeTheApp() throws Exception {
        AppHarness app = AppHarness.start();
        // A one-element array lets the server lambda see a package that the test swaps later; a
        // captured local variable could not be reassigned.
        final byte[][] served = { apk(null) };
        // Port 0 asks the OS for a free loopback port, and the URL below is built from the port
        // actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/real7.apk", exchange -> {
            exchange.sendResponseHeaders(200, served[0].length);
            exchange.getResponseBody().write(served[0]);
            exchange.close();
        });
        server.start();
        String src = "[\"http://localhost:" + server.getAddress().getPort() + "/real7.apk\"]";
        PackageManager pm = app.activity.getPackageManager();
        try {
            // First round: the unsigned package is downloaded and announced, and no activity may
            // start.
            app.exec("EBasePlugin", "upgrade", src);
            download(app, true);
            assertNull(shadowOf(app.activity).getNextStartedActivity());

            served[0] = apk("/trusted.p12");
            app.exec("EBasePlugin", "upgrade", src);
            File file = download(app, false);
            // the installed app and the package parser: signatures as the jar signing gives them
            Signature[] signers;
            try (JarFile jar = new JarFile(file)) {
                JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
                // The entry is read to the end before getCodeSigners is called, because JarFile
                // verifies an entry and reports its signers only after its data has been fully
                // read; otherwise the signer array would be null.
                jar.getInputStream(manifest).readAllBytes();
                signers = new Signature[] { new Signature(manifest.getCodeSigners()[0].getSignerCertPath().getCertificates().get(0).getEncoded()) };
            }
            // The shadow package manager is told that both the downloaded archive and the
            // installed app carry this one certificate, so their signatures compare equal when the
            // broadcast arrives.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), 0);
            archive.signatures = signers;
            shadowOf(pm).setPackageArchiveInfo(file.getPath(), archive);
            shadowOf(pm).getInternalMutablePackageInfo(app.activity.getPackageName()).signatures = signers;
            // Second round completes the same request with the broadcast. A matching signer must
            // lead to a VIEW intent with the APK MIME type, the intent that opens the package
            // installer.
            download(app, true);
            Intent install = shadowOf(app.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        } finally {
            // Stopping the server in finally keeps a failed assertion from leaving the port bound.
            server.stop(0);
        }
    }
}
