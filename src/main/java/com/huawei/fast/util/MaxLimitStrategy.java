/*
 * Implements IStrategy with a getStrategy that always returns null.
 */
package com.huawei.fast.util;

public class MaxLimitStrategy implements IStrategy{
    @Override
    public String getStrategy() {
        return null;
    }

}
