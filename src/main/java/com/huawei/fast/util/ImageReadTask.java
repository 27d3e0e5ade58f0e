/*
 * Loads a local image, resolved through PageManagerImp's image base path, on a background thread
 * and hands it to a handler. With a nonzero radius it decodes without params and then rounds the
 * corners using params; with radius 0 it decodes with params directly. Any exception becomes a
 * null bitmap. onPostExecute sends message what 0 with the bitmap, possibly null, to the handler.
 */
package com.huawei.fast.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.huawei.fast.main.PageManagerImp;

import java.util.Map;

public class ImageReadTask extends AsyncTask<Void, Void, Bitmap> {
    private String imgUri;

    private String imgStorePath;

    private int radius = 0;

    private String TAG = "ImageDownloadTask";

    private Handler handler;

    private Context context;

    private Map<String, String> params = null;

    public ImageReadTask(String filePath, String imgStorePath, int radius, Handler handler,
            Map<String, String> params, Context context) {
        this.imgUri = filePath;
        this.imgStorePath = imgStorePath;
        this.radius = radius;
        this.context = context;
        this.handler = handler;
        this.params = params;
    }

    @Override
    protected Bitmap doInBackground(Void... arg0) {
        Bitmap bitmap = null;
        try {
            String url = PageManagerImp.getInstance().getIMG_BASE_PATH(imgUri);
            if (radius != 0) {
            	bitmap = BitmapTool.CreateBitmap(context, url);
            	bitmap = BitmapTool.getRoundCorner(bitmap, radius, params);
            } else {
            	bitmap = BitmapTool.CreateBitmap(context, url, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        Message message = handler.obtainMessage(0, bitmap);
        handler.sendMessage(message);
        // Only unrounded bitmaps are cached under imgUri, so a rounded variant is never stored
        // under the plain image's key.
        if(radius == 0){
        	PageCacheManager.getInstance().cacheImage(imgUri,bitmap);
        }
    }
}
