/*
 * Base for a registration request that is prepared, built once and sent up to three times. call
 * runs prepare and, only if it returns true, sendWithRetries. That method reuses one message from
 * createMessage, sends it through buildRequest, and passes the first reply isSuccess accepts to
 * onResponse before returning true.
 */
package com.huawei.analytics.transport;

import com.huawei.analytics.ResultCallable;
import com.huawei.netom.client.Result;
import com.huawei.util.ThreadUtils;

public abstract class RetryableRequest<T, V> implements ResultCallable {

    private static final int MAX_RETRIES = 3;

    private static final long RETRY_DELAY_MILLIS = 2000L;

    protected String address;

    protected int port;

    private volatile boolean running = true;

    @Override
    public Boolean call() throws Exception {
        return executeRequest();
    }

    public Boolean executeRequest() throws Exception {
        boolean flag = false;
        if (!prepare()) {
        } else {
            flag = sendWithRetries();
        }

        return flag;
    }

    /**
     * Defaults to false, so a subclass that does not override it never sends.
     */
    protected boolean prepare() {
        return false;
    }

    protected void onResponse(V message) {
    }

    protected void onRetry(int times) {
    }

    public boolean sendWithRetries() {
        T message = createMessage();
        int retries = MAX_RETRIES;
        // cancel takes effect at this check and does not cut short a running send or sleep. Each
        // failure calls onRetry with 1, 2, then 3 and sleeps 2000 ms, the last included, so three
        // failures take over 6 s.
        while (running && retries-- > 0) {
            Result result = buildRequest(message);
            if (isSuccess(result)) {
                onResponse((V) result.getResp());
                return true;
            }

            onRetry(MAX_RETRIES - retries);
            ThreadUtils.sleep(getRetryDelayMillis());
        }

        return false;
    }

    protected abstract boolean isSuccess(Result r);

    public long getRetryDelayMillis() {
        return RETRY_DELAY_MILLIS;
    }

    protected abstract T createMessage();

    protected abstract Result buildRequest(T t);

    @Override
    public void cancel() {
        running = false;
    }
}
