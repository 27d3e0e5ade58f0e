/*
 * Wraps one ReentrantLock created with the object, so every holder of the same Signal locks on the
 * same lock.
 */
package com.huawei.fast.util;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 提供锁的信号对象, 日志队列的生产者与读取线程共用
 */
public class Signal {

    private final Lock lock = new ReentrantLock();

    public Lock getLock() {
        return lock;
    }
}
