/*
 * Callback that AppRuntimeRegistry.fireEvent invokes for listeners of the fired event type.
 */
package com.huawei.analytics.android;

public interface AppEventListener {

    void onAppEvent();
}
