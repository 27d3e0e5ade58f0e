/*
 * A consumer thread drains Strings from the queue returned by Logcat.getQueue() and passes each
 * one to Logcat.writeToFile. It holds the Signal's lock while it checks and takes from the queue.
 * While suspended, it polls the flag every 100 ms without touching the lock. shutDown ends the
 * loop after the current pass. Both flags are volatile so that changes made from other threads are
 * seen here.
 */
package com.huawei.fast.util;

/**
 * 读取队列元素的线程类
 *            
 */
public class ReadQueueThread extends Thread {
    /**
     * 线程启动标志
     */
    private volatile boolean flag = true;
    
    /**
     * 线程睡眠标志
     */
    private volatile boolean suspend = false;
    
    /**
     * 提供锁的信号对象
     */
    private Signal signal;
    
    public ReadQueueThread(Signal signal) {
        this.signal = signal;
    }
    
    /**
     * 让线程睡眠
     */
    public void setSuspend() {
        this.suspend = true;
    }
    
    /**
     * 内部线程唤起方法
     */
    public void resumeThread() {
        this.suspend = false;
    }
    
    /**
     * 停止线程
     */
    public void shutDown() {
        this.flag = false;
    }
    
    /**
     * 重写了run方法
     */
    @Override
    public void run() {
        while (flag) {
            // A suspended thread never takes the lock, so producers can use the queue freely
            // during that time.
            if (suspend) {
                try {
                    Thread.sleep(100l); // 简单的睡眠
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                // 获取锁
                signal.getLock().lock();
                
                // 队列不为空
                if (!Logcat.getQueue().empty()) {
                    // 取出元素
                    String strValue = (String)Logcat.getQueue().element();
                    // Only one element is taken per lock hold, so the lock is released and taken
                    // again between elements.
                    Logcat.writeToFile(strValue);
                } else {
                    // 队列为空，让线程睡眠，等待生产者生产，降低CPU负载
                    try {
                        Thread.sleep(100l); 
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
                // The lock is released on each pass, both after writing an element and after
                // sleeping on an empty queue.
                signal.getLock().unlock();	// 释放锁
            }
        }
    }
}
