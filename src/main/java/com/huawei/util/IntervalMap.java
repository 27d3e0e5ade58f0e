package com.huawei.util;

/**
 * Values are keyed by a long offset, and lookups take a TimeSpan of offsets.
 */
public interface IntervalMap<T> extends RunningStatistics<T> {
    T put(long offset, T value);

    <V extends Number> void putNumber(long offset, V value);

    void remove(long offset);

    int countOverlaps(TimeSpan interval);

    T findLeft(TimeSpan interval);

    T findRight(TimeSpan interval);

    T findContaining(TimeSpan interval);

    T findFirst(TimeSpan interval);
}
