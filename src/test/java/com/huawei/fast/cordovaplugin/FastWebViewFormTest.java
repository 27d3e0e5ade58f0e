/*
 * Checks the embedded web page's two-way bridge and its form upload against a local HttpServer.
 * After switching to page web, it drives the WebView's shadow clients and the JavaScript interface
 * named webobject by reflection. It then asserts that each event comes back as a javascript: URL
 * handed to a Hybrid callback. The upload part first submits without a file, then picks a file
 * through the chooser intent and submits again with a cookie and a header. The server handler
 * records the Cookie header and the raw multipart body for the final assertions, and the server is
 * stopped in finally whatever the outcome.
 */
package com.huawei.fast.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.huawei.AppHarness;
import com.huawei.fast.util.PageCacheManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FastWebViewFormTest {

    /**
     * Looks up a public method with one String parameter per argument, so the overload is picked
     * by argument count; for example, three args find name(String, String, String). setAccessible
     * lets invoke reach a public method declared on a class that is not itself public.
     */
    private static void call(Object webObject, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = webObject.getClass().getMethod(name, types);
        m.setAccessible(true);
        m.invoke(webObject, (Object[]) args);
    }

    /**
     * Settles the harness up to 100 times until the collected scripts contain text, so replies
     * that take several settle rounds can arrive. It returns the scripts whether or not the text
     * appeared, which leaves the check to the caller's assertion.
     */
    private static String waitFor(AppHarness app, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !app.scripts().contains(text); i++) {
            app.settle();
        }
        return app.scripts();
    }

    @Test
    public void embeddedPageTalksToTheAppAndUploadsAForm() throws Exception {
        // Written on the server's handler thread and read on the test thread, hence the
        // AtomicReference.
        final AtomicReference<String> received = new AtomicReference<String>();
        // Port 0 lets the system choose a free port; the real one is read back from getAddress
        // when the target URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/upload", exchange -> {
            // Stores the Cookie header, a newline, then the body, so the later check can require a
            // leading sid=42 and search the multipart parts.
            received.set(exchange.getRequestHeaders().getFirst("Cookie") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] reply = "{\"saved\":true}".getBytes("UTF-8");
            // The reply's byte count is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream os = exchange.getResponseBody();
            os.write(reply);
            os.close();
        });
        server.start();
        try {
            AppHarness app = AppHarness.start();
            app.exec("PageController", "switchPage", "[\"home\",\"web\",\"{}\"]");
            WebView web = (WebView) PageCacheManager.getInstance().getView("web", "browser").getView();
            // The page's browser view loads form.html from the app assets.
            assertEquals("file:///android_asset/web/form.html", shadowOf(web).getLastLoadedUrl());
            // Clears the scripts gathered so far, so the list taken below holds only this block's
            // output.
            app.newScripts();

            // the web view's clients, as the device drives them
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/next.html");
            // A URL containing quotes checks that they are escaped inside the callback's string,
            // as in the expected find?q=\"noon\" entry.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/find?q=\"noon\"");
            // Progress 100 produces the onLoadFinish callback.
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            Object webObject = shadowOf(web).getJavascriptInterface("webobject");
            // A JSON message arrives in detail as an object, while plain text such as time?
            // arrives as a quoted string.
            call(webObject, "web2app", "{\"ask\":\"time\"}");
            call(webObject, "web2app", "time?");
            app.settle();
            // app2web hands the JSON to Hybrid.Webview.nativeCallback under the app2web event.
            app.exec("BridgeController", "app2web", "[\"web\",\"browser\",\"{\\\"time\\\":\\\"noon\\\"}\"]");
            List<String> scripts = app.newScripts();
            // Slashes in the reported URLs appear escaped as \/ in the expected scripts.
            assertTrue(scripts.toString(), scripts.contains("javascript:Hybrid.PageController.onEventCb({pageId:\"web\",id:\"browser\",url:\"http:\\/\\/localhost\\/next.html\",callbackF:\"onLoadStart\"});")
                    && scripts.contains("javascript:Hybrid.PageController.onEventCb({pageId:\"web\",id:\"browser\",url:\"http:\\/\\/localhost\\/find?q=\\\"noon\\\"\",callbackF:\"onLoadStart\"});")
                    && scripts.contains("javascript:Hybrid.PageController.onEventCb({pageId:\"web\",id:\"browser\",callbackF:\"onLoadFinish\"});")
                    && scripts.contains("javascript:Hybrid.PageController.onEventCb({pageId:\"web\",id:\"browser\",detail:{\"ask\":\"time\"},callbackF:\"onWebMessage\"});")
                    && scripts.contains("javascript:Hybrid.PageController.onEventCb({pageId:\"web\",id:\"browser\",detail:\"time?\",callbackF:\"onWebMessage\"});")
                    && scripts.contains("javascript:Hybrid.Webview.nativeCallback({event:\"app2web\",message:{\"time\":\"noon\"}})"));

            String target = "http://localhost:" + server.getAddress().getPort() + "/upload";
            // submitting before a file was chosen
            call(webObject, "submitForm", target, "{\"title\":\"notes\"}", "{}");
            // Without a selected file the page is told status 400 with the message not select
            // file.
            assertTrue(waitFor(app, "onSubmitResult(400, \"not select file\")").contains("onSubmitResult(400, \"not select file\")"));

            // The file sits in the app cache dir so Uri.fromFile yields a file URI that the
            // chooser result can carry.
            File file = new File(app.activity.getCacheDir(), "notes.txt");
            Files.write(file.toPath(), "my notes".getBytes("UTF-8"));
            call(webObject, "selectFile", "attachment");
            // selectFile starts a chooser for result; answering it with the file URI as result
            // data is the pick the later submit uploads.
            ShadowActivity.IntentForResult chooser = shadowOf(app.activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            shadowOf(app.activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            // The cookie is stored for the target URL, so the upload request carries it and the
            // server records it.
            CookieManager.getInstance().setCookie(target, "sid=42");
            call(webObject, "submitForm", target, "{\"title\":\"notes\"}", "{\"X-Client\":\"hybrid\"}");
            // Waits for the 200 result; progress callbacks are expected before it, and the result
            // carries the server's reply body.
            String all = waitFor(app, "onSubmitResult(200");
            assertTrue(all, all.contains("window.htmlform.onSubmitProgress(") && all.contains("onSubmitResult(200, \"{\\\"saved\\\":true}\")"));
            // The multipart body must hold the title field with value notes and the attachment
            // part with the file's contents.
            assertTrue(received.get(), received.get().startsWith("sid=42") && received.get().contains("name=\"title\"\r\n\r\nnotes")
                    && received.get().contains("name=\"attachment\"; filename=") && received.get().contains("my notes"));
            app.finish();
        } finally {
            // stop(0) closes the server at once without waiting for open exchanges.
            server.stop(0);
        }
    }
}
