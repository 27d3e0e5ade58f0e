/*
 * Converts a MediaEventArgs into a value of type T.
 */
package com.huawei.analytics.android;

interface MediaEventMapper<T> {

    T map(MediaEventArgs mediaEventArgs);
}
