/*
 * Narrower contract for the plugins: initialize, open, push an already built MediaEventArgs, and
 * close.
 */
package com.huawei.analytics;

import com.huawei.analytics.android.MediaEventArgs;

public interface IAnalyticsService {
    
    void initialize(PluginInitParam initParam);
    
    void open(AnalyticsCallback callback, String mediaCategory, String mediaTitle, String mediaUrl);
    
    void onMediaEventHappend(MediaEventArgs mediaEvent);
    
    void close();   
}
