/*
 * Declares a map keyed by long offsets that also keeps running statistics, with counts, sums,
 * averages, minimums and maximums over a TimeSpan.
 */
package com.huawei.util;

public interface IntervalMap<T> extends RunningStatistics<T> {
    T put(long offset, T value);

    <V extends Number> void putNumber(long offset, V value);

    void remove(long offset);

    int countOverlaps(TimeSpan interval);

    T sumInRange(TimeSpan interval);

    T averageInRange(TimeSpan interval);

    T minInRange(TimeSpan interval);

    T maxInRange(TimeSpan interval);

    T getOrDefault(long offset, T defaultValue);
}
