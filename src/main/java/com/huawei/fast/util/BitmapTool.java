/*
 * Decodes bitmaps from app assets, files or streams, optionally downsampled to a control's size
 * and clipped to rounded corners. Size-aware loaders decode twice: first only the bounds, which
 * calculateInSampleSize compares against the "width" and "height" entries of a size map, then the
 * pixels at the chosen sample size in RGB_565. getRoundCorner turns a decoded bitmap into an
 * ARGB_8888 copy masked by a rounded rectangle. getDefaultImage caches one fallback image loaded
 * from assets, and getRoundCornerDefaultImage reuses it.
 */
package com.huawei.fast.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.huawei.fast.main.PageManagerImp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class BitmapTool {
    
    private static String TAG = "BitmapTool";
    
    /**
     * Loaded on first request and shared by every caller afterwards; only the synchronized getters
     * assign it.
     */
    private static Bitmap defaultImage;
    
    /**
     * 从assets或本地文件（以"@"开头的路径）创建bitmap
     */
    public static Bitmap CreateBitmap(Context context, String filePath) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = null;
            // A leading "@" marks a file-system path, so "@/tmp/a.png" reads /tmp/a.png; anything
            // else is opened as an asset. filePath must not be null.
            if (filePath.indexOf("@") == 0) {
                inputStream =
                    new FileInputStream(filePath.substring(filePath.indexOf("@") + 1));
            } else {
                inputStream = context.getResources().getAssets().open(filePath);
                
            }
            if (inputStream != null) {
                BitmapFactory.Options bfo = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel and has no alpha channel, so transparent areas
                // of the source are not kept.
                bfo.inPreferredConfig = Bitmap.Config.RGB_565;
                bfo.inPurgeable = true;
                bfo.inInputShareable = true;
                bitmap =
                    android.graphics.BitmapFactory.decodeStream(inputStream,
                        null,
                        bfo);
                // An IOException from open or close prints the trace; the method then returns
                // null, or the decoded bitmap if only close failed.
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * 根据流创建bitmap
     * 
     * @param inputStream
     *            图片流
     * @return bitmap，流为空时返回null
     */
    public static Bitmap CreateBitmap(InputStream inputStream,
        Map<String, String> sizeMap) {
        Bitmap bitmap = null;
        if (inputStream == null) {
            // The stream stays open; the caller owns and closes it, as getDefaultImage does.
            return bitmap;
        }
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inPurgeable = true;
        bfo.inInputShareable = true;
        // Decodes at full size with the default config, unlike the path-based loaders.
        bitmap = android.graphics.BitmapFactory.decodeStream(inputStream, null, bfo);
        return bitmap;
    }
    
    /**
     * 根据文件路径创建bitmap，按控件尺寸缩放
     * 
     * @param filePath
     *            路径
     * @return bitmap，路径为空时返回null
     */
    public static Bitmap CreateBitmap(String filePath,
        Map<String, String> sizeMap) {
        Bitmap bitmap = null;
        if (filePath == null) {
            return bitmap;
        }
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight in bfo and
        // returns no pixels.
        bfo.inJustDecodeBounds = true;
        bfo.inPurgeable = true;
        bfo.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap boundsBitmap = BitmapFactory.decodeFile(filePath, bfo);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Uses the bounds read above. A fresh options object is used so that this second decode
        // returns pixels.
        options.inSampleSize = calculateInSampleSize(bfo, sizeMap);
        if (boundsBitmap != null && !boundsBitmap.isRecycled()) {
            boundsBitmap.recycle();
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Returns null if the file cannot be decoded.
        bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }
    
    /**
     * 从assets图片目录创建bitmap，按控件尺寸缩放
     * 
     * @param filePath
     *            图片名称
     * @return bitmap，失败时返回null
     */
    public static Bitmap CreateBitmap(Context context, String filePath,
        Map<String, String> sizeMap) {
        Bitmap bitmap = null;
        if (filePath == null) {
            return bitmap;
        }
        try {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inJustDecodeBounds = true;
            bfo.inPurgeable = true;
            bfo.inPreferredConfig = Bitmap.Config.RGB_565;
            
            InputStream inputStream = null;
            String filePath2 = null;
            // With a leading "@", the rest is a key: "@logo" looks up the custom "src" value for
            // "logo" and passes it to getIMG_BASE_PATH. Otherwise filePath itself goes to
            // getIMG_BASE_PATH.
            if (filePath.indexOf("@") == 0) {// 图片路径需通过自定义值查找
                String path =
                    filePath.substring(filePath.indexOf("@") + 1);
                
                String imgurl =
                    PageManagerImp.getInstance().getCustomValue("src",
                        path);
                filePath2 =
                    PageManagerImp.getInstance().getIMG_BASE_PATH(imgurl);
                inputStream = context.getResources().getAssets().open(filePath2);
            } else {
                filePath2 = PageManagerImp.getInstance().getIMG_BASE_PATH(filePath);
                inputStream = context.getResources().getAssets().open(filePath2);
            }
            // Bounds-only pass. It consumes the stream, which is why a second stream is opened for
            // the pixel decode.
            Bitmap boundsBitmap = BitmapFactory.decodeStream(inputStream, null, bfo);
            inputStream.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = calculateInSampleSize(bfo, sizeMap);// 图片缩放比例
            if (boundsBitmap != null && !boundsBitmap.isRecycled()) {
                boundsBitmap.recycle();
            }
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            InputStream inputStream2 = null;
            // Both branches reopen the same asset path resolved in the first step.
            if (filePath.indexOf("@") == 0) {
                inputStream2 = context.getResources().getAssets().open(filePath2);
            } else {
                inputStream2 = context.getResources().getAssets().open(filePath2);
            }
            bitmap =
                android.graphics.BitmapFactory.decodeStream(inputStream2, null, options);
            inputStream2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * 计算图片缩放比率
     * 
     * @param options
     *            已解码尺寸的选项
     * @param sizeMap
     *            控件宽高
     * @return 缩放比率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
        Map<String, String> sizeMap) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Stays 1, meaning no downsampling, when sizeMap is null or the image already fits both
        // requested sides.
        int inSampleSize = 1;
        if (sizeMap != null) {
            // 缩放比级别参考控件的宽高
            int requestHeight;
            int requestWidth;
            
            String heightValue = sizeMap.get("height");
            String widthValue = sizeMap.get("width");
            // "fill" and "fullfill" request the full screen height; any other value, including
            // null, goes to EmConvertor.em2px.
            if (heightValue != null
                && (heightValue.equals("fill") || heightValue.equals("fullfill"))) {
                requestHeight = EmConvertor.getScreenHeight();
            } else {
                requestHeight = EmConvertor.em2px(heightValue);
            }
            
            if (widthValue != null
                && (widthValue.equals("fill") || widthValue.equals("fullfill"))) {
                requestWidth = EmConvertor.getScreenWidth();
            } else {
                requestWidth = EmConvertor.em2px(widthValue);
            }
            
            // Worked example: an image 800 high and 1200 wide for a 200 by 400 px control gives
            // heightRatio round(4.0)=4 and widthRatio round(3.0)=3, so inSampleSize is 3. Taking
            // the smaller ratio shrinks less and keeps the decoded image near or above the
            // requested size on both sides.
            if (height > requestHeight || width > requestWidth) {
                
                // Calculate ratios of height and width to requested height and width
                final int heightRatio = Math.round((float)height / (float)requestHeight);
                final int widthRatio = Math.round((float)width / (float)requestWidth);
                
                // Choose the smallest ratio as inSampleSize value
                if (heightRatio < widthRatio) {
                    inSampleSize = heightRatio;
                } else {
                    inSampleSize = widthRatio;
                }
            }
        }
        return inSampleSize;
    }
    
    /**
     * 根据流创建bitmap，圆角半径不为0时裁剪为圆角图
     * 
     * @param in
     *            图片流
     * @param cornerRadius
     *            圆角半径
     */
    public static Bitmap CreateBitmap(InputStream in, int cornerRadius,
        Map<String, String> sizeMap) {
        Bitmap bitmap = null;
        // Both branches decode the same way; a non-zero radius only adds the rounded-corner pass,
        // and a null decode stays null.
        if (cornerRadius == 0) {
            bitmap = CreateBitmap(in, sizeMap);
        } else {
            bitmap = CreateBitmap(in, sizeMap);
            bitmap = getRoundCorner(bitmap, cornerRadius, sizeMap);
        }
        return bitmap;
    }
    
    /**
     * 根据文件路径创建bitmap，圆角半径不为0时裁剪为圆角图
     * 
     * @param path
     *            文件路径
     * @param cornerRadius
     *            圆角半径
     */
    public static Bitmap CreateBitmap(String path, int cornerRadius,
        Map<String, String> sizeMap) {
        Bitmap bitmap = null;
        // Same as the stream version, but decodes from a file path with size-based downsampling.
        if (cornerRadius == 0) {
            bitmap = CreateBitmap(path, sizeMap);
        } else {
            bitmap = CreateBitmap(path, sizeMap);
            bitmap = getRoundCorner(bitmap, cornerRadius, sizeMap);
        }
        return bitmap;
    }
    
    /**
     * 功能描述 将图片裁剪成圆角图，圆角以外部分设置为透明，圆角按控件尺寸与图片尺寸的比例缩放
     * 
     * @param cBitmap
     *            原图
     * @param iRadius
     *            圆角半径
     * @return 圆角图，原图为空时返回null
     */
    public static Bitmap getRoundCorner(Bitmap cBitmap, int iRadius,
        Map<String, String> sizeMap) {
        Bitmap bitmap = null;
        if (cBitmap == null) {
            return bitmap;
        }
        
        float tempRoundPx = (float)iRadius;
        int iWidth = cBitmap.getWidth();
        int iHeight = cBitmap.getHeight();
        
        if (sizeMap != null) {
            
            String wthStr = sizeMap.get("width");
            String heightStr = sizeMap.get("height");
            // The control size replaces the bitmap size unless StringUtil.isNull holds or the
            // value is "fill" or "auto". In those cases the bitmap's own side is kept and its
            // scale factor is 1.
            if (!StringUtil.isNull(wthStr)) {
                if (!wthStr.equals("fill") && !wthStr.equals("auto")) {
                    iWidth = EmConvertor.em2px(wthStr);
                }
                
            }
            if (!StringUtil.isNull(heightStr)) {
                if (!heightStr.equals("fill") && !heightStr.equals("auto")) {
                    iHeight = EmConvertor.em2px(heightStr);
                }
            }
        }
        
        // The radius is given in control pixels and scaled into bitmap pixels: a 400 px wide
        // bitmap shown 200 px wide gives factor 2, so radius 10 becomes 20 horizontally.
        float widthScaleFactor = (float)cBitmap.getWidth() / (float)iWidth;
        float heightScaleFactor = (float)cBitmap.getHeight() / (float)iHeight;
        
        // A new ARGB_8888 bitmap is needed because the corners must be transparent; the source
        // bitmap is left unchanged.
        bitmap =
            Bitmap.createBitmap(cBitmap.getWidth(),
                cBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Bitmap finalbitmap = null;
        Paint tempPaint = new Paint();
        Canvas tempCanvas = new Canvas(bitmap);
        Rect tempRect = new Rect(0, 0, cBitmap.getWidth(), cBitmap.getHeight());
        RectF RealRect = new RectF(tempRect);
        tempPaint.setAntiAlias(true);
        tempCanvas.drawARGB(0, 0, 0, 0);// 透明背景
        tempPaint.setColor(0xff424242);
        // This opaque rounded rectangle acts as a mask; only its alpha affects the result.
        tempCanvas.drawRoundRect(RealRect,
            tempRoundPx * widthScaleFactor,
            tempRoundPx * heightScaleFactor,
            tempPaint);
        // SRC_IN keeps source pixels only where the mask was drawn, so everything outside the
        // rounded rectangle stays transparent.
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        tempCanvas.drawBitmap(cBitmap, tempRect, tempRect, tempPaint);
        finalbitmap = bitmap;
        return finalbitmap;
    }
    
    /**
     * 获取缺省图片
     * 
     * @return 缺省图片
     */
    public static synchronized Bitmap getDefaultImage() {
        try {
            // Loads only on the first call, and synchronized stops two threads from both loading.
            // Callers share the same Bitmap instance, so recycling it affects all of them.
            if (defaultImage == null) {
                Context context = PageManagerImp.getContext();
                String path = PageManagerImp.getInstance().getIMG_BASE_PATH("default/img.png");
                InputStream inputStream =
                    context.getResources().getAssets().open(path);
                defaultImage = BitmapTool.CreateBitmap(inputStream, null);
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            // On failure defaultImage stays null, so the next call tries to load again.
            Log.e(TAG, "getDefaultImage fail");
            e.printStackTrace();
        }
        return defaultImage;
    }
    
    /**
     * 获取圆角缺省位图
     * 
     * @param cornerRadius
     *            圆角半径
     * @param sizeMap
     *            控件宽高
     * @return 圆角缺省位图
     */
    public static synchronized Bitmap getRoundCornerDefaultImage(
        int cornerRadius, Map<String, String> sizeMap) {
        Log.e(TAG, "getRoundCornerDefaultImage");
        // Each call draws a new rounded copy and leaves the cached default unchanged; it returns
        // null if the default image could not be loaded.
        return BitmapTool.getRoundCorner(getDefaultImage(), cornerRadius, sizeMap);
    }
}
