/*
 * Holds the settings for loading one image (a cache flag, a corner radius and the image URI) and
 * turns the URI into a flat file name as soon as the URI is set. The store path exists only after
 * setImgUri has been called, and the static imageCach map is shared by every instance.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ImageLoader {
    private Context context;
    private boolean ifCach;
    private String imgUri;
    private int radius;
    private String imgStorePath;

    ImageLoader(Context _context) {
        context = _context;
    }

    public void setIfCach(boolean _ifCach) {
        this.ifCach = _ifCach;
    }

    public void setRadius(int _radius) {
        this.radius = _radius;
    }

    public void setImgUri(String _imgUri) {
        this.imgUri = _imgUri;
        imgStorePath = getStorePath(_imgUri);
    }

    public Bitmap loadDrawable(final Callback callback) throws IOException {
        return null;
    }

    private String getStorePath(String uri) {
        String ret = null;
        Pattern pattern = Pattern.compile("(.*)/(.*?)$");
        Matcher matcher = pattern.matcher(uri);
        if (matcher.find()) {
            String directory = matcher.group(1);
            directory =  directory.replaceAll("[\\.|\\:|\\/]", "-");
            String fileName = matcher.group(2);
            ret = directory + "-" + fileName;
        }

        return ret;
    }
    public interface Callback {
        void imageLoaded(Bitmap bitmap);
    }

    private static HashMap<String, String> imageCach = new HashMap<String, String>();
}
