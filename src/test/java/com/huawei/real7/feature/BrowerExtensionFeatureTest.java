/*
 * Exercises the HTTP and cookie actions of EBasePlugin against a loopback server that echoes what
 * it received. httpRequest takes a URL, method, body, timeout and optionally a header name and
 * value. Its reply is the response body, or the status code when the server answers 404.
 * nativeHttpRequest takes one JSON object, and its response is read back through
 * nativeHttpCallBack with the same object, which also shows that cookies in the WebView cookie
 * store are sent. cookieDelete is then checked against cookies of two hosts.
 */
package com.huawei.real7.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.AppHarness;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowerExtensionFeatureTest {

    @Test
    public void requestsKeepCookiesAndCallBack() throws Exception {
        AppHarness app = AppHarness.start();
        // Port 0 picks a free loopback port, and base below uses the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // echoes method, body, the X-Client header and the cookie it got
        server.createContext("/EPG/JSON/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String answer = exchange.getRequestMethod() + "|" + body + "|" + exchange.getRequestHeaders().getFirst("X-Client")
                    + "|" + exchange.getRequestHeaders().getFirst("Cookie");
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // Paths ending in /missing get 404 so the error reply can be checked; the body is
            // echoed either way.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/missing") ? 404 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort() + "/EPG/JSON/";
        try {
            String first = app.exec("EBasePlugin", "httpRequest", "[\"" + base + "Login\", \"POST\", \"{\\\"u\\\":1}\", 5, \"X-Client\", \"pad\"]");
            // No Cookie header was sent, and concatenating a null header value into the answer
            // gives the text "null".
            assertTrue(first, first.endsWith("sPOST|{\"u\":1}|pad|null"));
            assertTrue(app.exec("EBasePlugin", "httpRequest", "[\"" + base + "Channels\", \"GET\", \"\", 5]").endsWith("sGET||null|null"));
            assertTrue(app.exec("EBasePlugin", "httpRequest", "[\"" + base + "missing\", \"GET\", \"\", 5]").endsWith(" n404"));

            android.webkit.CookieManager cookies = android.webkit.CookieManager.getInstance();
            cookies.setCookie(base, "JSESSIONID=s1");
            String nativeUrl = "{\"REQUEST_URL\":\"" + base + "Play\",\"REQUEST_METHOD\":\"POST\",\"REQUEST_BODY\":\"id=7\",\"REQUEST_TIMEOUT\":5}";
            app.exec("EBasePlugin", "nativeHttpRequest", "[" + nativeUrl + "]");
            // The JSESSIONID set in CookieManager for base must reach the server as the Cookie
            // header of the native request.
            assertTrue(app.exec("EBasePlugin", "nativeHttpCallBack", "[" + nativeUrl + "]").endsWith("sPOST|id=7|null|JSESSIONID=s1"));

            cookies.setCookie(base, "keep=1");
            cookies.setCookie("http://portal.test/", "drop=1");
            // After cookieDelete with base, both cookies of base must remain and the other host's
            // cookie must be gone.
            app.exec("EBasePlugin", "cookieDelete", "[\"" + base + "\"]");
            assertEquals("JSESSIONID=s1; keep=1", cookies.getCookie(base));
            assertNull(cookies.getCookie("http://portal.test/"));
        } finally {
            server.stop(0);
        }
    }
}
