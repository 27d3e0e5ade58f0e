/*
 * Runs a Boolean-returning callable as a FutureTask and, once the task finishes, routes its result
 * to onSuccess or onFailure, both no-op hooks for subclasses to override.
 */
package com.huawei.analytics;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class CallbackFutureTask extends FutureTask<Boolean>
{

    private static final Logger LOG = LoggerFactory.getLogger(CallbackFutureTask.class);

    public CallbackFutureTask(Callable<Boolean> callable)
    {
        super(callable);
    }

    /**
     * Called from done, when the task has already completed, so get returns at once; an interrupt
     * or a callable that threw is logged and reported as false.
     */
    protected boolean awaitResult()
    {
        boolean ret = false;

        try
        {
            ret = get();
        }
        catch (InterruptedException exception)
        {
            LOG.error("", exception);
        }
        catch (ExecutionException exception)
        {
            LOG.error("", exception);
        }

        return ret;
    }

    @Override
    protected void done()
    {
        if (awaitResult())
        {
            onSuccess();
        }
        else
        {
            onFailure();
        }
    }

    protected void onSuccess()
    {
        // do nothing
    }

    protected void onFailure()
    {
        // do nothing
    }
}
