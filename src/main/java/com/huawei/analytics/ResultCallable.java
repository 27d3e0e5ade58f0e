/*
 * A Boolean Callable that can also be told to stop through cancel.
 */
package com.huawei.analytics;

import java.util.concurrent.Callable;

public interface ResultCallable extends Callable<Boolean>
{

    void cancel();
}
