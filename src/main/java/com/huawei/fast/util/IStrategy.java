/*
 * Single-method contract for objects that report a strategy as a string.
 */
package com.huawei.fast.util;

public interface IStrategy {
    public String getStrategy();
}
