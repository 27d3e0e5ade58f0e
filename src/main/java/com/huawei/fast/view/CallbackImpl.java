/*
 * An ImageLoader callback puts each loaded bitmap into the ImageView given at construction. A null
 * bitmap leaves the view's current image unchanged.
 */
package com.huawei.fast.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载回调实现.
 */
class CallbackImpl implements com.huawei.fast.view.ImageLoader.Callback {
    
    /**
     * 图片类.
     */
    private ImageView imageView;
    
    /**
     * constructor.
     * @param imageView imageView
     */
    public CallbackImpl(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void imageLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
