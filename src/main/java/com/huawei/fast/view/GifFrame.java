/*
 * Holds one GIF frame's bitmap and delay, linked to the next frame.
 */
package com.huawei.fast.view;

import android.graphics.Bitmap;

/**
 * 类名称：GifFrame 类描述：Gif帧实现类
 */
public class GifFrame {
    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }

    public Bitmap image;
    public int delay;
    public GifFrame nextFrame = null;
}
