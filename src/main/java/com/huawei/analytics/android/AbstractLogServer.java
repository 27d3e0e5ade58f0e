/*
 * Collects log strings in a queue and has one worker thread send them in batches through sendLogs,
 * which subclasses override. add, send and addMessage all lead to enqueueMessage. It drops
 * messages unless start has run. run wakes every sleepIntervalMs and, after maxIdleLoops wakes,
 * passes everything queued to sendLogs as one list. stop ends the loop, empties the queue and
 * clears the remote-loggable system property that start set.
 */
package com.huawei.analytics.android;

import android.util.Log;

import com.huawei.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class AbstractLogServer implements EventChannel, Runnable {

    private static final String TAG = "LogMessageServer";

    /**
     * Unbounded queue shared between calling threads and the worker, so adding never blocks.
     */
    private final BlockingQueue<String> messageQueue = new LinkedBlockingQueue<String>();

    private ExecutorService executor = null;

    private volatile boolean running = false;

    private volatile boolean stopped = false;

    private static final long pollTimeoutMs = 200L;

    private static final long sleepIntervalMs = 500L;

    /**
     * 120 wakes of 500 ms give about 60 seconds between flush attempts.
     */
    private static final long maxIdleLoops = 60 * 2L;

    public AbstractLogServer() {
    }

    @Override
    public void add(Object obj) {
        // The object must be a String; anything else throws ClassCastException here.
        enqueueMessage((String)obj);
    }

    @Override
    public void send(Object obj) {
        addMessage((String)obj);
    }

    public void addMessage(String message) {
        enqueueMessage(message);
    }

    public void enqueueMessage(String message) {
        // Messages that arrive before start or after stop are silently dropped.
        if (running) {
            messageQueue.add(message);
        }
    }

    @Override
    public void start() {
        running = true;
        executor = ThreadUtils.newSingleThreadExecutor("=====Log Message Service----"
                + getClass().getName());
        executor.execute(this);
        System.setProperty("HuaweiMediaRemoteLoggable", "true");
    }

    @Override
    public void stop() {
        running = false;
        stopped = true;
        if (executor != null) {
            executor.shutdown();
        }
        System.clearProperty("HuaweiMediaRemoteLoggable");
        // Anything still queued is discarded, not sent.
        messageQueue.clear();
        Log.w(TAG, "Log server has been shut down");
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    /**
     * The default reports failure for every batch; subclasses return true when a batch was
     * delivered.
     */
    protected boolean sendLogs(List<String> messages) {
        return false;
    }

    @Override
    public void run() {
        Log.i(TAG, "enter log server");
        int loops = 0;
        while (running) {
            ThreadUtils.sleep(sleepIntervalMs);
            loops++;

            // queued logs are sent as one batch once maxIdleLoops sleeps have passed
            if (loops < maxIdleLoops && running) {
                continue;
            }

            if (!running) {
                break;
            }

            try {
                String message = messageQueue.poll(pollTimeoutMs, TimeUnit.MILLISECONDS);
                // running is checked again after the poll, so a stop during the wait ends the loop
                // without sending.
                if (!running) {
                    break;
                }

                // The counter is reset even when the queue was empty, so an empty poll waits
                // another full 60-second cycle.
                loops = 0;
                if (message == null) {
                    continue;
                }

                // The polled head goes first, then drainTo appends the rest in queue order, so one
                // list holds everything queued at that moment.
                List<String> batch = new ArrayList<String>(messageQueue.size() + 1);
                batch.add(message);
                messageQueue.drainTo(batch);
                if (sendLogs(batch)) {
                    Log.d(TAG, "succeed to send logs to server");
                } else {
                    Log.i(TAG, "fail to send logs to server");
                }
            } catch (Exception ex) {
                // Any exception is logged and the loop goes on, so a failing sendLogs does not end
                // the worker; the batch is not queued again.
                Log.e(TAG, "Unknown Error", ex);
            }
            loops = 0;
        }

        Log.i(TAG, "exit log server");
    }
}
