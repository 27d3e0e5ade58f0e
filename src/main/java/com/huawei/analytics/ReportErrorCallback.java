/*
 * Treats a report as failed only when the response is a Result with a CONNECT_FAILED or
 * WRITE_FAILED code, and logs the request; any other response, including non-Result objects,
 * returns true.
 */
package com.huawei.analytics;

import android.util.Log;

import com.huawei.netom.client.Result;

/**
 * Report callback.
 * 
 */
class ReportErrorCallback extends BaseMessageCallback {
    @Override
    public boolean test(Object request, final Object response) {
        if (response instanceof Result) {
            Result result = (Result) response;
            int code = result.getCode();
            if ((code == Result.CONNECT_FAILED.getCode()) || (code == Result.WRITE_FAILED.getCode())) {
                Log.e(TAG, "fail to report message, error code=" + code + ", message=" + request);
                return false;
            }
        }
        return true;
    }

}
