/*
 * Covers plugins shipped with the app and plugins downloaded at runtime. The static case loads
 * demo, opens its start page demohome in place of the app page, and closes it back with a tap. The
 * dynamic case builds a weather plugin zip in memory, serves it from a local HttpServer, installs
 * it, then opens it through an action in demo's markup. getAppStatus reads 0 after closing back to
 * the app and 2 while the downloaded plugin shows.
 */
package com.huawei.fast.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.AppHarness;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.util.PageCacheManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    private static void tap(AppHarness app, String pageId, String viewId) {
        PageCacheManager.getInstance().getView(pageId, viewId).getView().performClick();
        app.settle();
    }

    @Test
    public void staticPluginOpensItsStartPageAndClosesBackToTheApp() {
        AppHarness app = AppHarness.start();
        // a type the controller does not know is refused
        assertTrue(app.exec("PluginController", "loadPlugin", "[\"demo\",\"bundled\"]").contains("Invalid action"));

        app.exec("PluginController", "loadPlugin", "[\"demo\",\"static\"]");
        app.exec("PluginController", "openPlugin", "[]");
        String tree = app.viewTree();
        assertTrue(tree, tree.contains("\"Demo plugin\"") && !tree.contains("\"Welcome\""));
        // Opening records demo as the current plugin name.
        assertEquals("demo", PageManagerImp.getInstance().getPluginName());

        tap(app, "demohome", "democlose");
        tree = app.viewTree();
        assertTrue(tree, tree.contains("\"Welcome\"") && !tree.contains("\"Demo plugin\""));
        // Closing back to the app sets the status to 0.
        assertEquals(0, PageManagerImp.getInstance().getAppStatus());
        app.finish();
    }

    @Test
    public void dynamicPluginIsDownloadedUnzippedAndOpened() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        // Entries sit under weather/, with the page in src/page and its style in src/style,
        // matching plugin.xml's start page forecast.page; the back button's ontap closes plugin
        // weather.
        String[][] files = {
            {"weather/plugin.xml", "<plugin><startpage src=\"forecast.page\"/></plugin>"},
            {"weather/src/page/forecast.page", "<page id=\"forecast\" layout=\"absolute\"><label id=\"sky\" text=\"Sunny\"/>"
                + "<button id=\"back\" text=\"Back\" ontap=\"closeplugin:weather\"/></page>"},
            {"weather/src/style/forecast.fss", "#forecast:{width: 1280px; height: 720px;}#sky:{width: 400px; height: 100px;}#back:{top: 100px; width: 400px; height: 100px;}"}};
        for (String[] f : files) {
            out.putNextEntry(new ZipEntry(f[0]));
            out.write(f[1].getBytes("UTF-8"));
        }
        out.close();
        // Held final so the handler lambda can capture the bytes.
        final byte[] body = zip.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/plugins/weather.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        try {
            AppHarness app = AppHarness.start();
            String base = "http://localhost:" + server.getAddress().getPort() + "/plugins/";
            // a plugin the server does not have: no callback, nothing opens
            app.exec("PluginController", "installPlugin", "[\"" + base + "rain.zip\",\"onInstalled\",\"home\"]");
            app.settle();
            assertFalse(app.scripts(), app.scripts().contains("callbackF:\"onInstalled\""));

            // A successful install reports onInstalled to page home, named by the third argument.
            app.exec("PluginController", "installPlugin", "[\"" + base + "weather.zip\",\"onInstalled\",\"home\"]");
            app.settle();
            assertTrue(app.scripts(), app.scripts().contains("onEventCb({pageId:\"home\", callbackF:\"onInstalled\"})"));
            // the markup action of the app's page loads it, openPlugin shows it
            app.exec("PluginController", "loadPlugin", "[\"demo\",\"static\"]");
            app.exec("PluginController", "openPlugin", "[]");
            tap(app, "demohome", "demoinstalled");
            // This second openPlugin shows weather's forecast page instead of demo.
            app.exec("PluginController", "openPlugin", "[]");
            String tree = app.viewTree();
            assertTrue(tree, tree.contains("\"Sunny\""));
            assertEquals(2, PageManagerImp.getInstance().getAppStatus());
            // The forecast page's back button closes the plugin and the app's Welcome page
            // returns.
            tap(app, "forecast", "back");
            assertTrue(app.viewTree().contains("\"Welcome\""));
            app.finish();
        } finally {
            server.stop(0);
        }
    }
}
