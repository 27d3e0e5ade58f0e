package com.huawei.analytics.android;

/**
 * application event type
 * 
 */
public enum AppEventType
{
    /**
     * application exit.
     */
    APP_EXIT;
}
