/*
 * Shared time constants; 1,800,000 ms is 30 × 60 × 1000.
 */
package com.huawei.util;

public final class TimeConstants {
    public static final long THIRTY_MINUTES_MILLIS = 1_800_000L;

    private TimeConstants() {

    }
}
