/*
 * Bridges HTTP and cookie handling for the Cordova web layer. httpRequest sends a request for the
 * JavaScript side and keeps cookies from Set-Cookie answers in an in-memory store that later
 * httpRequest calls share, then answers through the callback. nativeHttpRequest instead reuses the
 * WebView cookies and saves each response body in a URL-keyed map, which nativeHttpCallBack later
 * reads, so for a given URL those two run in that order. cookieDelete clears the WebView cookie
 * jar but keeps one URL's cookies, and it needs setActivity to have supplied the context first.
 */
package com.huawei.real7.feature;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.huawei.real7.Async;
import com.huawei.real7.Common;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class BrowerExtensionFeature {
    private Activity context;

    /**
     * Response bodies from nativeHttpRequest, keyed by the exact request URL string; a later
     * request to the same URL replaces the entry, and a failed one leaves the old entry in place.
     */
    private HashMap<String, String> forUIdata = new HashMap<String, String>();

    /**
     * Cookie store filled only from Set-Cookie headers seen by httpRequest; entries are added with
     * no URI, so every stored cookie is sent with every later httpRequest, whatever its host.
     */
    private CookieManager lastCookie = new CookieManager();

    public void setActivity(Activity context) {
        this.context = context;
    }

    /**
     * Remove all cookies except those of the given URL
     *
     * @param callbackContext
     * @param exceptUrl
     */
    public void cookieDelete(CallbackContext callbackContext, String exceptUrl) {

        // The sync manager created here flushes the changed cookie jar through csm.sync() at the
        // end.
        CookieSyncManager csm = CookieSyncManager.createInstance(context);
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager
                .getInstance();
        // The cookies for exceptUrl are read before removeAllCookie wipes them, then written back
        // one at a time, e.g. "a=1; b=2" becomes two setCookie calls, "a=1" and "b=2".
        String old = cookieManager.getCookie(exceptUrl);
        cookieManager.removeAllCookie();
        if (old != null) {
            // getCookie joins them with "; ", setCookie takes one at a time
            for (String cookie : old.split("; ")) {
                cookieManager.setCookie(exceptUrl, cookie);
            }
        }
        cookieManager.setAcceptCookie(true);
        csm.sync();

    }


    /**
     * Sends an HTTP request with the given method, body, timeout (seconds) and header name/value pairs,
     * keeping the cookies returned by the server for later requests.
     */
    @SuppressWarnings("deprecation")
    @Async
    public void httpRequest(CallbackContext callbackContext, String url, String httpMethod, String body, int timeout, String... head)
            throws UnsupportedEncodingException, IOException {
        HttpURLConnection conn = null;
        long startTime = System.currentTimeMillis();
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            // timeout is in seconds, so 30 becomes 30000 ms for both the read and the connect
            // limits; 0 means no limit in HttpURLConnection.
            conn.setReadTimeout(timeout * 1000);
            conn.setConnectTimeout(timeout * 1000);
            conn.setRequestMethod(httpMethod);
            conn.setDoInput(true);

            // head holds name/value pairs in turn, e.g. ("Accept", "text/plain") sets one header;
            // an odd count reads past the end, and the Throwable catch turns that into an error
            // callback.
            for (int i = 0; i < head.length; i += 2) {
                conn.setRequestProperty(head[i], head[i + 1]);
            }

            // Set after the caller's headers, so this replaces any Cookie header passed in head.
            if (lastCookie.getCookieStore().getCookies().size() > 0) {
                conn.setRequestProperty("Cookie", TextUtils.join("; ", lastCookie.getCookieStore().getCookies()));
            }

            if (body != null && body.length() > 0) {
                conn.setDoOutput(true);
                conn.getOutputStream().write(body.getBytes("utf-8"));
            }

            // getInputStream starts the request if it has not started yet; for an HTTP error
            // status it throws, so the failure path reports the status code instead of a body.
            String result = Common.inputStreamToString(conn.getInputStream(), true);

            List<String> cookiesHeader = conn.getHeaderFields().get("Set-Cookie");
            if (cookiesHeader != null) {
                for (String cookie : cookiesHeader) {
                    // Only the first cookie parsed from each Set-Cookie header is kept.
                    lastCookie.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                }
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));

        } catch (Throwable e) {
            // The response code is fetched only if a connection object exists; if even that fails,
            // e.g. with no network, 503 is sent.
            if (conn != null) {
                int code = 503;
                try {
                    code = conn.getResponseCode();
                } catch (IOException ignored) {
                }
                callbackContext.error(code);

            } else {
                callbackContext.error(503);
            }
        } finally {
            // Runs on success and failure alike, logging the URL and the elapsed milliseconds.
            long escapTime = System.currentTimeMillis() - startTime;
            DmpLoggerFeature.d(DmpLoggerFeature.NATIVE, url + ":" + escapTime);
        }
    }

    /**
     * NATIVE method to request server：POST/GET
     *
     * @param json
     * @throws IOException
     * @throws MalformedURLException
     */
    public void nativeHttpRequest(JSONObject json) throws MalformedURLException, IOException {
        // A missing REQUEST_URL gives null, and new URL(null) then throws MalformedURLException to
        // the caller before any request; a missing REQUEST_TIMEOUT gives 0, which means no read
        // timeout.
        String urlStr = json.optString("REQUEST_URL", null);
        String httpMethod = json.optString("REQUEST_METHOD", "POST");
        String body = json.optString("REQUEST_BODY", "");
        int time = json.optInt("REQUEST_TIMEOUT"); // second

        URL url = new URL(urlStr);
        HttpURLConnection conn = null;
        String temp = "";
        String responseMessage = "";
        BufferedReader read = null;
        /* 获取Cookie管理器 */
        android.webkit.CookieManager cookieManager;
        int jsonIndex = urlStr.indexOf("JSON");
        String cookieUrl = jsonIndex >= 0 ? urlStr.substring(0, jsonIndex + 4) : urlStr;
        cookieManager = android.webkit.CookieManager.getInstance();
        String old = cookieManager.getCookie(cookieUrl);
        // POST method
        DataOutputStream out = null;
        // Only the exact spellings POST/post and GET/get are handled; any other method, e.g.
        // "Post", sends nothing and stores nothing.
        if (httpMethod.equals("POST") || httpMethod.equals("post")) {
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(time * 1000);
                conn.setDoInput(true);
                conn.setRequestMethod(httpMethod);
                conn.setUseCaches(false);
                // 是否自动处理重定向
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
                // 设置Cookie
                conn.setRequestProperty("Cookie", old);
                conn.setDoOutput(true);
                out = new DataOutputStream(conn.getOutputStream());
                out.write(body.getBytes("UTF-8"));
                out.flush();
                out.close();
                // get response
                read = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                // readLine drops line breaks, so a multi-line body is stored as one joined line.
                while ((temp = read.readLine()) != null) {
                    buffer = buffer.append(temp);
                }
                responseMessage = buffer.toString();
                read.close();
                // Stored only after the whole body is read; an IOException is logged and not
                // rethrown, so the caller sees a failure only as a missing or stale entry in
                // nativeHttpCallBack.
                forUIdata.put(urlStr, responseMessage);
            } catch (IOException e) {
                DmpLoggerFeature.e("NATIVE", "nativeHttpRequest", e);
            } finally {
                if (read != null) {
                    read.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        } else if (httpMethod.equals("GET") || httpMethod.equals("get")) {
            // GET method
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(time * 1000);
                conn.setRequestProperty("Cookie", old);
                conn.connect();
                read = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                // Connection is successful, read the string in this URL
                StringBuffer buffer = new StringBuffer();
                while ((temp = read.readLine()) != null) {
                    buffer = buffer.append(temp);
                }
                responseMessage = buffer.toString();
                read.close();
                forUIdata.put(urlStr, responseMessage);
            } catch (IOException e) {
                DmpLoggerFeature.e("NATIVE", "nativeHttpRequest", e);
            } finally {
                if (read != null) {
                    read.close();
                }
            }
        }
    }

    /**
     * NATIVE Callback to HTML
     *
     * @param json
     * @return String
     */
    public String nativeHttpCallBack(JSONObject json) {

        // Returns the body saved by nativeHttpRequest for exactly the same URL string, or "" if
        // none is saved yet; a missing REQUEST_URL looks up the key "".
        String requestUrl = json.optString("REQUEST_URL");

        if (forUIdata.containsKey(requestUrl)) {
            return forUIdata.get(requestUrl);
        } else {
            return "";
        }

    }
}
