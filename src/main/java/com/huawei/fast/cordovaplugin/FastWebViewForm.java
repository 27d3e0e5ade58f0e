/*
 * Uploads one user-chosen file plus plain form fields as a multipart/form-data POST on behalf of a
 * separate WebView, and reports the upload's progress and result back to that page's JavaScript.
 * The calls must come in order: pluginInitialize captures the resource API, setWebView names the
 * page, select opens a picker whose answer onActivityResult stores, and submit sends on a pool
 * thread and then clears the stored file. doSubmit builds the headers and body, sendMultipartData
 * streams it, and updateProgress or updateResult call window.htmlform handlers on the UI thread.
 * Redirects are not followed by the connection but reported, and loaded into the page when they
 * are http or https.
 */
package com.huawei.fast.cordovaplugin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.UUID;
import com.huawei.util.IoUtils;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaResourceApi.OpenForReadResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastWebViewForm extends CordovaPlugin {
    private static final String LOG_TAG = FastWebViewForm.class.getSimpleName();

    /**
     * Set by pluginInitialize, so getInstence returns the most recently initialised plugin, or
     * null before any initialisation.
     */
    private static FastWebViewForm instence = null;

    /**
     * Serves both as the file read chunk size and as the chunk size when the upload length is
     * unknown.
     */
    private static final int BUFFER_SIZE = 2 * 1024;
    /**
     * Minimum number of bytes that must be sent between two progress callbacks.
     */
    private static final int PROGRESS_SIZE = 100 * 1024;
    private static final int RC_SELECT_FILE = 8959;
    /**
     * Each part opens with "--" + BOUNDARY + CRLF, and the body closes with "--" + BOUNDARY + "--"
     * + CRLF.
     */
    private static final String BOUNDARY = "FastWebViewBoundaryh4W736KZwpqodTtO";
    private static final String LINE_START = "--";
    private static final String LINE_END = "\r\n";

    private CordovaResourceApi resourceApi;
    /**
     * Receives redirects and JavaScript callbacks; setWebView must have been called before any
     * upload reports back.
     */
    private WebView thirdWebview;

    /**
     * Filled by onActivityResult and reset to null after each submit, so every upload needs a
     * fresh selection.
     */
    private Uri inputFileUri;
    /**
     * Form field name used for the file part, not the uploaded file's own name.
     */
    private String inputFileName;

    @Override
    protected void pluginInitialize() {
        instence = this;
        resourceApi = webView.getResourceApi();
    }

    public static FastWebViewForm getInstence() {
        return instence;
    }

    public void setWebView(WebView webview) {
        this.thirdWebview = webview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or another request code leaves any earlier URI in place.
        if (requestCode == RC_SELECT_FILE && resultCode == Activity.RESULT_OK) {
            if (intent != null && intent.getData() != null) {
                // Remapped through Cordova so that openForRead in doSubmit can resolve it.
                this.inputFileUri = this.resourceApi.remapUri(intent.getData());
            }
        }
    }

    /**
     * Returns at once; the chosen file only arrives later through onActivityResult.
     */
    public void select(String fileName) {
        this.inputFileName = fileName;
        Intent fileintent = new Intent(Intent.ACTION_GET_CONTENT);
        fileintent.addCategory(Intent.CATEGORY_OPENABLE);
        fileintent.setType("*/*");

        // Camera, video and sound recorder apps are offered next to the generic content picker.
        Intent[] intentArray = {
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                new Intent(MediaStore.ACTION_VIDEO_CAPTURE),
                new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
        };

        // Create a chooser to launch a file picker or a capture app based on user input
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        chooser.putExtra(Intent.EXTRA_TITLE, "Select Options");
        chooser.putExtra(Intent.EXTRA_INTENT, fileintent);

        cordova.startActivityForResult(this, chooser, RC_SELECT_FILE);
    }

    public void submit(final String target, final JSONObject form, final JSONObject headers) {
        Log.i(LOG_TAG, "submit to: " + target);

        // The network work runs off the UI thread; the URI is cleared whatever doSubmit's outcome.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                doSubmit(Uri.parse(target), form, headers);
                inputFileUri = null;
            }
        });
    }

    private void redirect(final String url) {
        // WebView methods are called on the UI thread, hence the hop.
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                thirdWebview.loadUrl(url);
            }
        });
    }

    /**
     * Assembles the request in a fixed order: connection settings, cookies, basic auth, caller
     * headers, field parts, then the file part last, because the tail bytes close the whole body.
     */
    private void doSubmit(Uri target, JSONObject form, JSONObject headers) {
        HttpURLConnection conn = null;
        OpenForReadResult fileRead = null;
        try {

            conn = (HttpURLConnection) (new URL(target.toString()).openConnection());
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Turned off so that a 301 or 302 reaches the branch below instead of being followed
            // silently.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            String cookie = getCookies(target.toString());
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }

            String userinfo = target.getUserInfo();
            if (userinfo != null) {
                byte[] userinfoBytes = userinfo.getBytes("UTF-8");
                conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(userinfoBytes, Base64.NO_WRAP));
            }

            addHeadersToRequest(conn, headers);

            StringBuilder frontData = getNonFileData(form);

            // Checked before any stream is opened; the finally block still disconnects the unused
            // connection.
            if (this.inputFileUri == null) {
                Log.e(LOG_TAG, "not select file");
                updateResult(HttpURLConnection.HTTP_BAD_REQUEST, "not select file");
                return;
            }

            fileRead = this.resourceApi.openForRead(this.inputFileUri);

            frontData.append(LINE_START).append(BOUNDARY).append(LINE_END);
            frontData.append("Content-Disposition: form-data; name=\"").append(this.inputFileName).append("\";");
            // The sent filename is a random UUID plus the extension for the resolved MIME type,
            // for example a .jpg ending for image/jpeg.
            frontData.append(" filename=\"").append(makeFileName(fileRead.mimeType)).append("\"").append(LINE_END);
            frontData.append("Content-Type: ").append(fileRead.mimeType).append(LINE_END).append(LINE_END);

            byte[] frontBytesData = frontData.toString().getBytes("UTF-8");
            // The leading CRLF ends the file's bytes before the closing delimiter.
            byte[] rearBytesData = (LINE_END + LINE_START + BOUNDARY + LINE_START + LINE_END).getBytes("UTF-8");

            // For 300 header bytes, a 10000-byte file and 41 tail bytes, the fixed length is
            // 10341.
            int contentLength = frontBytesData.length + (int) fileRead.length + rearBytesData.length;
            Log.i(LOG_TAG, "Content Length: " + contentLength);

            // A negative length means the size is unknown, so chunked mode with 2048-byte chunks
            // is used instead.
            if (fileRead.length >= 0) {
                conn.setFixedLengthStreamingMode(contentLength);
            } else {
                conn.setChunkedStreamingMode(BUFFER_SIZE);
            }
            conn.connect();

            sendMultipartData(conn, fileRead.inputStream, frontBytesData, rearBytesData, contentLength);

            int responseCode = conn.getResponseCode();
            Log.i(LOG_TAG, "response code: " + responseCode);
            Log.i(LOG_TAG, "response headers: " + conn.getHeaderFields());

            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = conn.getHeaderField("Location");
                Log.i(LOG_TAG, "redirect to : " + location);
                // The JavaScript side receives the Location value as the result text.
                updateResult(responseCode, location);
                if (isHttpUrl(location)) {
                    redirect(location);
                }

                return;
            }

            String result;

            InputStream inStream = null;
            try {
                // Bodies of 4xx and 5xx responses are only readable through the error stream.
                inStream = responseCode >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();

                // getContentLength returns -1 when the header is absent, so the buffer starts at
                // 1024 bytes or more.
                ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(1024, conn.getContentLength()));
                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                while (inStream != null && (bytesRead = inStream.read(buffer)) > 0) {
                    output.write(buffer, 0, bytesRead);
                }

                result = output.toString("UTF-8");
            } finally {
                safeClose(inStream);
            }
            
            Log.i(LOG_TAG, "got response from server");
            Log.i(LOG_TAG, result.substring(0, Math.min(256, result.length())));

            updateResult(responseCode, result);
            
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "FileNotFoundException", e);
            updateResult(HttpURLConnection.HTTP_BAD_REQUEST, "file not found");
        } catch (IOException e) {
            Log.e(LOG_TAG, "IOException", e);
            updateResult(HttpURLConnection.HTTP_BAD_REQUEST, "unknow io exception");
        } finally {
            if (fileRead != null) {
                // Closes the file stream even when the failure happened before sendMultipartData
                // ran.
                IoUtils.close(fileRead.inputStream);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes the prebuilt header bytes, copies the file in BUFFER_SIZE chunks and writes the tail,
     * counting every byte so that progress can be compared with contentLength.
     */
    private void sendMultipartData(HttpURLConnection conn, InputStream fileInputStream, byte[] beforeBytesData, byte[] tailBytesData, int contentLength) throws IOException {
        int totalLength = 0;
        OutputStream dataOutputStream = null;
        try {
            dataOutputStream = conn.getOutputStream();
            dataOutputStream.write(beforeBytesData);
            totalLength += beforeBytesData.length;
            
            int bufferSize = BUFFER_SIZE;
            byte[] buffer = new byte[bufferSize];
            
            long lastProgress = 0;
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                dataOutputStream.write(buffer, 0, bytesRead);
                totalLength += bytesRead;

                // With 300 header bytes, the 50th 2048-byte chunk brings the total to 102700,
                // which exceeds 0 + 102400 and triggers the first report; the next report needs
                // more than 205100.
                if (totalLength > lastProgress + PROGRESS_SIZE) {
                    lastProgress = totalLength;
                    Log.i(LOG_TAG, "Uploaded " + totalLength + " of " + contentLength + " bytes");
                    updateProgress(totalLength, contentLength);
                }
                
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            dataOutputStream.write(tailBytesData);
            totalLength += tailBytesData.length;

            dataOutputStream.flush();
        } finally {
            safeClose(fileInputStream);
            safeClose(dataOutputStream);
        }

        Log.i(LOG_TAG, "Sent " + totalLength + " of " + contentLength);
        // A final report is always sent, so the page sees the finished total even when it fell
        // below a threshold.
        updateProgress(totalLength, contentLength);
    }

    @SuppressLint("DefaultLocale")
    private void updateProgress(final int sent, final int total) {
        final String script = String.format("window.htmlform.onSubmitProgress(%d, %d)", sent, total);
        evaluateJavascript(script);
    }

    @SuppressLint("DefaultLocale")
    private void updateResult(final int code, String result) {
        // JSONObject.quote turns the text into a JavaScript string literal, so quotes and newlines
        // in the response cannot break the script.
        final String script = String.format("window.htmlform.onSubmitResult(%d, %s)", code, JSONObject.quote(result));
        evaluateJavascript(script);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void evaluateJavascript(final String script) {
        cordova.getActivity().runOnUiThread(new Runnable () {
            @Override
            public void run() {
                // Before KitKat there is no evaluateJavascript, so the script runs as a
                // javascript: URL.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    thirdWebview.loadUrl("javascript:" + script);
                } else {
                    thirdWebview.evaluateJavascript(script, null);
                }
            }
        });
    }

    /**
     * Asks the WebView's own getCookieManager first, found by reflection on its runtime class, and
     * falls back to the platform CookieManager when that method is missing or any reflective step
     * fails.
     */
    private String getCookies(String target) {
        boolean gotCookie = false;
        String cookie = null;

        Class<? extends WebView> webviewClass = thirdWebview.getClass();

        try {
            @SuppressWarnings("rawtypes")
            Class getCookieManagerClass;
            @SuppressWarnings("unchecked")
            Method getCookieManager = webviewClass.getMethod("getCookieManager");

            getCookieManagerClass = getCookieManager.getReturnType();

            @SuppressWarnings("unchecked")
            Method getCookie = getCookieManagerClass.getMethod("getCookie", String.class);

            Object cookieManager;
            cookieManager = getCookieManager.invoke(thirdWebview);
            // A null cookie from this call still counts as success and skips the fallback.
            cookie = (String) getCookie.invoke(getCookieManagerClass.cast(cookieManager), target);

            gotCookie = true;
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (ClassCastException e) {
        }

        if (!gotCookie) {
            cookie = CookieManager.getInstance().getCookie(target);
        }

        return cookie;
    }

    /**
     * A header value may be a single string or a JSON array; the first value replaces any existing
     * header and the rest are appended, so {"Accept": ["a", "b"]} sends two Accept values.
     */
    private static void addHeadersToRequest(URLConnection connection, JSONObject headers) {
        try {
            for (Iterator<?> iter = headers.keys(); iter.hasNext(); ) {
                String headerKey = iter.next().toString();

                JSONArray headerValues = headers.optJSONArray(headerKey);
                if (headerValues == null) {
                    headerValues = new JSONArray();
                    headerValues.put(headers.getString(headerKey));
                }

                connection.setRequestProperty(headerKey, headerValues.getString(0));
                for (int i = 1; i < headerValues.length(); ++i) {
                    connection.addRequestProperty(headerKey, headerValues.getString(i));
                }
            }
        } catch (JSONException e1) {
            // An exception here, for example from an empty array, also stops the remaining headers
            // from being added.
            Log.e(LOG_TAG, e1.getMessage(), e1);
        }
    }

    /**
     * Emits one part per form key, each with no Content-Type and the value as text; the result is
     * appended to by doSubmit, so it is returned as a builder.
     */
    private static StringBuilder getNonFileData(JSONObject form) {
        StringBuilder stringBuilder;
        try {
            stringBuilder = new StringBuilder();
            for (Iterator<?> iter = form.keys(); iter.hasNext();) {
                Object key = iter.next();
                stringBuilder.append(LINE_START).append(BOUNDARY).append(LINE_END);
                stringBuilder.append("Content-Disposition: form-data; name=\"").append(key.toString()).append('"');
                stringBuilder.append(LINE_END).append(LINE_END);
                stringBuilder.append(form.getString(key.toString()));
                stringBuilder.append(LINE_END);
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            // Any JSON failure drops every field part rather than sending a partial set.
            stringBuilder = new StringBuilder();
        }
        return stringBuilder;
    }

    private static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        // Scheme matching is case-insensitive, and a URL with no scheme yields false.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private static String makeFileName(String mimetype) throws IOException {
        return String.format("%s.%s", UUID.randomUUID().toString(), MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype));
    }

    /**
     * Unlike quiet close helpers, this lets close failures propagate as IOException.
     */
    private static void safeClose(Closeable s) throws IOException {
        if (s != null) {
            s.close();
        }
    }
}
