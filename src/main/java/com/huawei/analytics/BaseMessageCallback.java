/*
 * Default message callback whose one-argument test accepts every request and whose two-argument
 * test rejects every response.
 */
package com.huawei.analytics;

import com.huawei.analytics.android.EventChannel;

class BaseMessageCallback implements EventChannel.Predicate {
    protected static final String TAG = "MessageCallback";

    @Override
    public boolean test(Object request) {
        return true;
    }

    @Override
    public boolean test(Object request, Object response) {
        return false;
    }

}
