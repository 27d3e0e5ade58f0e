/*
 * Holds one compile-time constant debug switch, set to false.
 */
package com.huawei.analytics.android;

public final class DebugFlags {

    public static final boolean DEBUG_ENABLED = false;
}
