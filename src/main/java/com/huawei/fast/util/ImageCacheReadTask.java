/*
 * Builds a bitmap from a local file path on a background thread and posts it to a handler.
 * doInBackground passes the path, radius and params to BitmapTool.CreateBitmap, and any exception
 * becomes a null result. onPostExecute sends the bitmap, possibly null, as message what 0. Only
 * when radius is 0 does it store the bitmap in PageCacheManager, keyed by httpurl, so the cache
 * key is the remote address while the pixels come from filePath.
 */
package com.huawei.fast.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class ImageCacheReadTask extends AsyncTask<Void, Void, Bitmap> {
    private String imgUri;

    private String imgStorePath;

    private int radius = 0;

    private String TAG = "ImageDownloadTask";

    private Handler handler;

    private Context context;

    private Map<String, String> params = null;

    private String httpurl;

    public ImageCacheReadTask(String httpurl, String filePath, String imgStorePath, int radius,
            Handler handler, Map<String, String> params, Context context) {
        this.imgUri = filePath;
        this.imgStorePath = imgStorePath;
        this.radius = radius;
        this.context = context;
        this.handler = handler;
        this.params = params;
        this.httpurl = httpurl;
    }

    @Override
    protected Bitmap doInBackground(Void... arg0) {
        Bitmap bitmap = null;
        try {
            String url = imgUri;
            bitmap = BitmapTool.CreateBitmap(url, radius, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        Message message = handler.obtainMessage(0, bitmap);
        handler.sendMessage(message);
        if(radius == 0){
            PageCacheManager.getInstance().cacheImage(httpurl,bitmap);
        }
    }
}
