/*
 * Loads one image, either over HTTP into a cache file or from a path under PageManagerImp's image
 * base path, then fans the bitmap out to every handler registered through addCallback. A URI
 * containing "http" is downloaded into a FastCache directory on external storage when that storage
 * is available, or into the app cache directory otherwise, and then decoded by BitmapTool. On
 * success onPostExecute sends message what 0 to each callback, caches the bitmap under imgUri and
 * unregisters the task from ImageDownloadTaskManager. When the bitmap is null, it only unregisters
 * the task.
 */
package com.huawei.fast.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.huawei.fast.main.PageManagerImp;
import com.huawei.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {
    private String imgUri;

    private String imgStorePath;

    private int radius = 0;

    private String TAG = "ImageDownloadTask";

    private Handler handler;

    private Map<String, String> params = null;

    private Context mContext;

    /**
     * Each registered handler receives its own message carrying the same bitmap.
     */
    private List<Handler> callbackHandlerList= new ArrayList<Handler>();

    public ImageDownloadTask(String filePath, String imgStorePath, int radius, Handler handler,
            Map<String, String> params,Context context) {
        this.imgUri = filePath;
        mContext = context;

        this.imgStorePath = imgStorePath;
        this.radius = radius;
        this.handler = handler;
        this.params = params;
    }

    @Override
    protected Bitmap doInBackground(Void... arg0) {
        Bitmap bitmap = null;
        try {

            // Any URI containing "http" anywhere takes the network branch, and that includes
            // "https" addresses.
            if (-1 != imgUri.indexOf("http"))
            {
                URL url = new URL(imgUri);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(4000);
                // Any response other than 200 skips writing the file and leaves the bitmap null.
                if (conn.getResponseCode() == 200) {
                    String downCacheDir = mContext.getCacheDir().getPath() + "/" + imgStorePath;
                    // The cache file name joins the hashCode of the first name part with the last
                    // name part, both taken from imgStorePath, so the earlier downCacheDir value
                    // is overwritten in both branches below.
                    String storename = StoredInformationUtils.getfilfirstname(imgStorePath).hashCode()
                    + StoredInformationUtils.getfilelastname(imgStorePath);
                    boolean b = StoredInformationUtils.isExternalStorageAvailable();
                    if (b) {
                        // The directory is created when missing so that FileOutputStream can open
                        // the file inside it.
                        if (!StoredInformationUtils.fileIsExists(Constants.SDCARD_PATH + "/FastCache")){
                            new File(Constants.SDCARD_PATH + "/FastCache").mkdirs();
                        }
                        downCacheDir = Constants.SDCARD_PATH + "/FastCache"
                                        + "/" + storename;
                    } else {
                        downCacheDir = mContext.getCacheDir().getPath() + "/" + storename;
                    }
                    InputStream loadStream = null;
                    FileOutputStream fileOutStream = null;
                    try {
                        loadStream = conn.getInputStream();
                        fileOutStream = new FileOutputStream(downCacheDir);
                        int bytesRead = 0;
                        byte[] buffer = new byte[1024];
                        while ((bytesRead = loadStream.read(buffer, 0, buffer.length)) != -1) {
                            fileOutStream.write(buffer, 0, bytesRead);
                        }
                        // The file is closed before decoding so that BitmapTool reads a fully
                        // written file.
                        fileOutStream.close();
                        bitmap = BitmapTool.CreateBitmap(downCacheDir, radius, params);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logcat.d(TAG, "can not download image :" + imgUri);
                    } finally {
                        IoUtils.close(fileOutStream);
                        IoUtils.close(loadStream);
                    }
                }
                conn.disconnect();
                Logcat.d(TAG, "finish download image :" + imgUri);
            }
            else
            {
                // A non-HTTP URI is resolved against the image base path and decoded, and its
                // corners are rounded only when radius is nonzero.
                String url = PageManagerImp.getInstance().getIMG_BASE_PATH(imgUri);
                bitmap = BitmapTool.CreateBitmap(mContext,url, params);
                if (radius != 0) {
                    bitmap = BitmapTool.getRoundCorner(bitmap, radius, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null result, from a failed download or decode, notifies no callback.
        if(bitmap != null)
        {
            for (Handler handler : callbackHandlerList) {
                Message message = handler.obtainMessage(0, bitmap);
                handler.sendMessage(message);
            }
            PageCacheManager.getInstance().cacheImage(imgUri,bitmap);
            // Removing the entry lets a later request for the same URL start a new task.
            ImageDownloadTaskManager.getInstance().removeImageDownloadTask(imgUri);
        }
        else
        {
            ImageDownloadTaskManager.getInstance().removeImageDownloadTask(imgUri);
        }

    }

    /**
     * Handlers must be added before onPostExecute runs to receive the bitmap.
     */
    public void addCallback(Handler handler)
    {
        callbackHandlerList.add(handler);
    }
}
