package com.huawei.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * <p>Closing helpers; both accept null.</p>
 */
public final class IoUtils {
    private static final String TAG = "IoUtils";

    private IoUtils() {
    }

    /**
     * A failed close is logged and not thrown.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w(TAG, "fail to close " + closeable, e);
            }
        }
    }

    /**
     * A failed close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }
}
