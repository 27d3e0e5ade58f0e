/*
 * Process-wide registry of ImageDownloadTask objects keyed by URL, which lets callers look up a
 * running download and add a callback to it. Tasks remove their own entry in onPostExecute. The
 * map is an unsynchronized HashMap, and putting the same URL again replaces the earlier task.
 */
package com.huawei.fast.util;

import java.util.HashMap;
import java.util.Map;

public class ImageDownloadTaskManager {

    private Map<String, ImageDownloadTask> imageTaskList = new HashMap<String, ImageDownloadTask>();

    private static ImageDownloadTaskManager instance = new ImageDownloadTaskManager();

    private String TAG = "ImageDownloadTaskManager";

    public static ImageDownloadTaskManager getInstance() {
        return instance;
    }

    public ImageDownloadTask getImageDownloadTask(String imageUrl) {
        ImageDownloadTask task = imageTaskList.get(imageUrl);
        return task;
    }

    public void addImageDownloadTask(String url,ImageDownloadTask task) {
        imageTaskList.put(url,task);
    }

    public void removeImageDownloadTask(String url) {
        imageTaskList.remove(url);
    }
}
