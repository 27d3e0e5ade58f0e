package com.huawei.analytics.android;

/**
 * 带时间戳的缓存接口。
 */
public interface TimedValueStore<T> extends EventChannel<T> {

    /**
     * 设置容量
     */
    void setCapacity(int capacity);

    /**
     * 清理比查询值小的所有元素。
     * @param time 时间值。
     */
    void removeOlderThan(long time);


    /**
     * 获取元素个数
     */
    int getCount();

    /**
     * 获取最老元素的时间戳
     */
    long getOldestTime();

}
