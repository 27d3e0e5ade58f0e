/*
 * Callback that AppRuntimeRegistry.fireResourceChange invokes for listeners of a changed key.
 */
package com.huawei.analytics.android;

public interface ResourceChangeListener {

    void onResourceChanged();
}
