/*
 * Running statistics contract: add numbers, then query count, sum, average, minimum and maximum.
 */
package com.huawei.util;

/**
 * 一些连续的统计数据，用于收集分析某些业务场景的峰值
 */
public interface RunningStatistics<T> {

    <V extends Number> void add(V value);

    int size();

    void clear();

    boolean isEmpty();

    T getSum();

    T getAverage();

    T getMin();

    T getMax();
}
