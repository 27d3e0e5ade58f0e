/*
 * Checks checkCertificate against two loopback HTTPS servers, one with the key of trusted.p12 and
 * one with the key of untrusted.p12. https builds a TLS context from a keystore and answers every
 * path with an empty 200. check clears the script queue, calls the action and polls for the first
 * script the page receives, because the result arrives asynchronously through initHttpsCallBack.
 */
package com.huawei.real7.feature;

import static org.junit.Assert.assertEquals;

import com.huawei.AppHarness;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLFeatureTest {

    /** An HTTPS server on loopback with the key and certificate of the given keystore. */
    static HttpsServer https(String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(URLFeatureTest.class.getResourceAsStream(keystore), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are set: the server presents its certificate, and the null trust
        // managers mean no client certificate is requested.
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String check(AppHarness app, HttpsServer server) throws InterruptedException {
        // Drains scripts left from earlier calls, so the first new script is this check's
        // callback.
        app.newScripts();
        app.exec("EBasePlugin", "checkCertificate", "[\"loopbackca\", \"https://localhost:" + server.getAddress().getPort() + "/\"]");
        // Waits up to 100 times 50 ms. On timeout it returns null, which fails the equality
        // assertion in the test.
        for (int i = 0; i < 100; i++) {
            List<String> scripts = app.newScripts();
            if (!scripts.isEmpty()) {
                return scripts.get(0);
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void checkCertificateTrustsOnlyTheShippedCa() throws Exception {
        AppHarness app = AppHarness.start();
        HttpsServer trusted = https("/trusted.p12");
        HttpsServer other = https("/untrusted.p12");
        try {
            // With the CA named loopbackca, the server from trusted.p12 must yield code 0 and the
            // other server 65.
            assertEquals("javascript:if(window.initHttpsCallBack) { window.initHttpsCallBack(0) }", check(app, trusted));
            assertEquals("javascript:if(window.initHttpsCallBack) { window.initHttpsCallBack(65) }", check(app, other));
        } finally {
            trusted.stop(0);
            other.stop(0);
        }
    }
}
