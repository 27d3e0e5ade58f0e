/*
 * Checks whether an HTTPS URL can be reached while trusting only a certificate stored in the app's
 * assets, and reports a numeric code to the page. checkCertificate works on a new thread: it gets
 * a connection from getConnection, sends a HEAD request, logs the headers and maps any exception
 * to a code. It then posts to the web view so that window.initHttpsCallBack receives that code.
 * getConnection builds a key store holding that one CA, a TLS context using it, and a host name
 * check controlled by isVerifyHost. setActivity must run first.
 */
package com.huawei.real7.feature;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.huawei.real7.CordovaViewActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class URLFeature {
    private Activity context;
    private WebView mWebView;
    /**
     * When true, the platform's default host name check decides; when false, every host name
     * passes.
     */
    private boolean isVerifyHost  = true;
    public static final String TAG = "UrlFeature";
    public void setActivity(Activity context) {
        this.context = context;
        this.mWebView = ((CordovaViewActivity)context).getView();
    }
    
    /**
     * Codes are 0 for success and 65 for a handshake failure. 66 is any other I/O error, including
     * a missing .crt asset. 61 is certificate, 62 key management, 63 key store and 64 algorithm.
     * 60 is any other exception whose text contains "ssl", and -1 covers the rest. The method
     * returns at once, and the code arrives later through JavaScript.
     */
    public void checkCertificate(final String cafileName, final String httpsurl) {
        new Thread(new Runnable() {
            public void run() {
                HttpsURLConnection urlConnection = null;
                int ret = 0;
                Log.i(TAG, "httpsurl = " + httpsurl);
                Log.i(TAG, "thread name" + Thread.currentThread().getName());
                try {
                    urlConnection = getConnection(cafileName, httpsurl);
                    urlConnection.setRequestMethod("HEAD");
                    // Only the read timeout is set, to 2000 ms; connecting uses the default
                    // timeout.
                    urlConnection.setReadTimeout(2000);
                    urlConnection.connect();
                    Map<String, List<String>> map = urlConnection.getHeaderFields();           
                    Log.i(TAG, "Printing Response Header...");            
                    for (Map.Entry<String, List<String>> entry : map.entrySet()){                
                        Log.i(TAG, entry.getKey() + ": " + entry.getValue());
                    }
                } catch (SSLHandshakeException e) {
                    ret = 65;
                    DmpLoggerFeature.e(TAG, "IOException", e);
                    e.printStackTrace();
                    Log.e(TAG,"SSLHandshakeException : " + e.getMessage());
                } catch (IOException e) {
                    ret = 66;
                    DmpLoggerFeature.e(TAG, "IOException", e);
                    e.printStackTrace();
                    Log.e(TAG,"IOException : " + e.getMessage());
                } catch (CertificateException e) {
                    ret = 61;
                    DmpLoggerFeature.e(TAG, "CertificateException", e);
                    e.printStackTrace();
                    Log.e(TAG,"CertificateException : " + e.getMessage());
                } catch (KeyManagementException e) {
                    ret = 62;
                    DmpLoggerFeature.e(TAG, "KeyManagementException", e);
                    Log.e(TAG,"KeyManagementException : " + e.getMessage());
                } catch (KeyStoreException e) {
                    ret = 63;
                    DmpLoggerFeature.e(TAG, "KeyStoreException", e);
                    Log.e(TAG,"KeyStoreException : " + e.getMessage());
                } catch (NoSuchAlgorithmException e) {
                    ret = 64;
                    DmpLoggerFeature.e(TAG, "NoSuchAlgorithmException", e);
                    Log.e(TAG,"NoSuchAlgorithmException : " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    // The text is lower-cased first, so "SSL" or "Ssl" in the class name or
                    // message also gives 60.
                    if(e.toString().toLowerCase().contains("ssl")){
                        ret = 60;
                    } else {
                        ret = -1;
                    }
                    DmpLoggerFeature.e(TAG, "Exception", e);
                } finally {
                    // urlConnection is still null when getConnection throws, so only an opened
                    // connection is disconnected.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                Log.i(TAG, "return value = "+ret);
                final int result = ret;
                // loadUrl must run on the web view's thread, hence the post. The window check
                // makes the call do nothing when the page has no such function.
                mWebView.post(new Runnable() {
                    public void run() {
                        mWebView.loadUrl("javascript:if(window.initHttpsCallBack) { window.initHttpsCallBack(" + result + ") }");
                    }
                });
            }

        }).start();    
    }
    
    private HttpsURLConnection getConnection(String cafileName, String strurl) throws Exception {
        // The asset name gets ".crt" appended, so "server" becomes "server.crt"; only one
        // certificate is read from it.
        InputStream caCertFis = context.getAssets().open(cafileName + ".crt");
        // Load CAs from an InputStream
        // (could be from a resource or ByteArrayInputStream or ...)
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate ca;
      
        try {
            ca = (X509Certificate) cf.generateCertificate(caCertFis);
            Log.i(TAG, "ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            caCertFis.close();
        }

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with a null stream creates an empty key store. This must happen before
        // setCertificateEntry, or that call throws KeyStoreException.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        
        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);
        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null random source means
        // the default one is used.
        context.init(null, tmf.getTrustManagers(), null);
        
        URL url = new URL(strurl);
        // The cast throws ClassCastException for a non-HTTPS URL, which checkCertificate reports
        // through its generic catch.
        HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();
        urlConnection.setSSLSocketFactory(context.getSocketFactory());
        HostnameVerifier hostVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                boolean result;
                if (isVerifyHost) {
                    HostnameVerifier hv =
                        HttpsURLConnection.getDefaultHostnameVerifier();
                    sslSession.getPeerHost();
                    result = hv.verify(hostname, sslSession);
                    Log.i(TAG, "HostnameVerifier.verify result = " + result);
                } else {
                    Log.i(TAG, "ignore HostnameVerifier.verify");
                    result = true;
                }
                return result;
            }
        };
        urlConnection.setHostnameVerifier(hostVerifier);
        return urlConnection;
    }
}
