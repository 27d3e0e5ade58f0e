/*
 * Static helpers that build executors whose threads carry a caller-chosen name, plus a sleep that
 * swallows interruption. Each factory creates its own ThreadFactory, so thread numbering is
 * separate for each executor.
 */
package com.huawei.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadUtils {
    private ThreadUtils() {}

    // Sleeps for the given milliseconds, ignoring interruption.
    public static void sleep(long time) {
        try {
            // An interrupt ends the sleep early, and the caught exception clears the thread's
            // interrupt status, so the caller sees no sign of it.
            Thread.sleep(time);
        } catch (InterruptedException ex) {
            // Ignore
        }
    }

    public static ExecutorService newSingleThreadExecutor(final String threadName) {
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // The executor runs one thread at a time, so every thread it creates, including a
                // replacement after a failure, gets the same name.
                return new Thread(runnable, threadName);
            }
        });
    }

    // Creates a pool of up to size threads with no task queue.
    public static ExecutorService newCallerRunsPool(final int size, final String threadName) {
        // The pool starts with no threads and grows to at most size. Idle threads exit after 6
        // seconds. A SynchronousQueue holds no tasks and only hands each one to a free thread.
        // With size 2 and two tasks running, a third submission is rejected and runs on the
        // submitting thread.
        ThreadPoolExecutor executor =
                new ThreadPoolExecutor(
                        0,
                        size,
                        6,
                        TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(),
                        new ThreadFactory() {
                            private final AtomicInteger counter = new AtomicInteger(1);

                            @Override
                            public Thread newThread(Runnable runnable) {
                                // Names run "name-Pool-1", "name-Pool-2" and so on. The numbers
                                // keep rising as idle threads exit and new ones start.
                                return new Thread(
                                        runnable, threadName + "-Pool-" + counter.getAndIncrement());
                            }
                        });

        // Rejected tasks run on the calling thread
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        return executor;
    }

    public static ScheduledExecutorService newScheduledPool(
            final int size, final String threadName) {
        // Keeps size core threads. Each is named "name-Scheduled-Pool-N", with N counting from 1.
        return Executors.newScheduledThreadPool(
                size,
                new ThreadFactory() {
                    private final AtomicInteger counter = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(
                                runnable, threadName + "-Scheduled-Pool-" + counter.getAndIncrement());
                    }
                });
    }
}
