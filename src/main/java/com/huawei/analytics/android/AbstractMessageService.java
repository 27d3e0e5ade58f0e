/*
 * Delivers messages of type T with retries, either on the caller's thread through send or on one
 * worker thread through add and run. Each message is wrapped in a RetryableMessage whose limit
 * comes from setCapacity. Each failed trySend raises its count and then waits the gap set by
 * removeOlderThan. Subclasses override trySend to deliver and onMessageFailed to act after the
 * retry loop, and can route work to handlers registered with subscribe. start must run before
 * queued messages are processed, and stop ends the worker and discards the queue.
 */
package com.huawei.analytics.android;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class AbstractMessageService<T> implements TimedValueStore<T>, Runnable {

    protected static final Logger LOG = LoggerFactory.getLogger(AbstractMessageService.class);

    private final BlockingQueue<RetryableMessage<T>> messageQueue = new LinkedBlockingQueue<RetryableMessage<T>>();

    private ExecutorService executor = null;

    private volatile boolean running = false;

    private volatile boolean stopped = false;

    /**
     * Retry limit copied into each new message; it stays 0 until setCapacity is called.
     */
    private int maxRetries;

    /**
     * Pause passed to ThreadUtils.sleep after each failed attempt.
     */
    private long retryTimeGap;

    private static final long pollTimeoutMs = 200L;

    /**
     * One handler per event type; a later subscribe for the same type replaces the earlier one.
     */
    private Map<String, EventChannel.Predicate> handlers = new HashMap<String, EventChannel.Predicate>();

    public AbstractMessageService() {
    }

    @Override
    public void send(T message) {
        // Example: with a limit of 3 and a gap of 1000, up to three trySend calls run on the
        // caller's thread, with a sleep of 1000 after each failure. With the default limit of 0,
        // trySend is never called.
        RetryableMessage<T> retryMsg = createMessage(message);
        while (retryMsg.canRetry()) {
            if (trySend(retryMsg)) {
                break;
            }
            retryMsg.incrementRetry();
            ThreadUtils.sleep(getOldestTime());
        }
        // This runs after the loop whether or not delivery succeeded, so an override must inspect
        // the message, for example its retry count, to tell which.
        onMessageFailed(retryMsg);
    }

    @Override
    public void add(T message) {
        LOG.debug("add a message to queue, ({})", message);
        RetryableMessage<T> retryMsg = createMessage(message);
        // Messages are queued even when the service is not running. They wait for start, and stop
        // clears them.
        messageQueue.add(retryMsg);
    }

    protected RetryableMessage<T> createMessage(T message) {
        RetryableMessage<T> retryMsg = new RetryableMessage<T>(getCount());
        retryMsg.setMessage(message);
        return retryMsg;
    }

    /**
     * The default fails every attempt; subclasses return true once the message is delivered.
     */
    protected boolean trySend(RetryableMessage<T> retryMsg) {
        return false;
    }

    @Override
    public void setCapacity(int capacity) {
        // Only messages created after this call get the new limit, because createMessage copies it
        // into each message.
        maxRetries = capacity;
    }

    @Override
    public int getCount() {
        return maxRetries;
    }

    @Override
    public void removeOlderThan(long timeGap) {
        // Stores the wait between attempts and removes nothing. It is read again on each retry, so
        // a change also affects messages already retrying.
        retryTimeGap = timeGap;
    }

    @Override
    public long getOldestTime() {
        return retryTimeGap;
    }

    @Override
    public void start() {
        running = true;
        executor = ThreadUtils.newSingleThreadExecutor("=====Message Service----"
                + getClass().getName());
        executor.execute(this);
        LOG.debug("message service start to run, ({})", getClass().getName());
    }

    @Override
    public void stop() {
        // running is cleared first so the worker sees it at its next check. shutdown does not
        // interrupt, so a sleep or trySend in progress finishes before the thread exits.
        running = false;
        stopped = true;
        if (executor != null) {
            executor.shutdown();
        }
        messageQueue.clear();
        LOG.debug("Message Service({}) has been shut down", getClass().getName());
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void run() {
        LOG.error("Message Service({}) run entered", getClass().getName());
        while (running) {
            try {
                // The poll waits at most pollTimeoutMs, so running is checked again at least that
                // often while the queue is empty.
                RetryableMessage<T> retryMsg = pollMessage();
                if (!running) {
                    LOG.error("Message Service({}) run exit", getClass().getName());
                    break;
                }
                if (retryMsg == null) {
                    continue;
                }

                // Same retry loop as send, but running is checked before each attempt so stop can
                // cut it short.
                while (retryMsg.canRetry()) {
                    if (!running) {
                        LOG.error("Message Service({}) run exit", getClass().getName());
                        break;
                    }

                    if (trySend(retryMsg)) {
                        LOG.info("succeed to send message to target, "
                                        + "({}), ({}) messages cached",
                                        retryMsg, messageQueue.size());
                        break;
                    } else {
                        retryMsg.incrementRetry();
                        LOG.error("retry to send message to target, "
                                        + "retryCount({}), retryTimeGap({}), "
                                        + "({}) messages cached",
                                        retryMsg.getRetryCount(),
                                        getOldestTime(), messageQueue.size());
                        ThreadUtils.sleep(getOldestTime());
                    }
                }


                // The break above only leaves the retry loop. This check keeps onMessageFailed
                // from running for a message abandoned because of stop.
                if (!running) {
                    LOG.error("Message Service({}) run exit", getClass().getName());
                    break;
                }

                onMessageFailed(retryMsg);
                if (retryMsg.isFailed()) {
                    LOG.error("fail to send message to target, ({})", retryMsg);
                }
            } catch (Exception ex) {
                // Any exception, including an interrupt while polling, is logged, and the loop
                // keeps going as long as running is true.
                LOG.error("Unknown error", ex);
            }
        }
        LOG.error("Message Service({}) run exited", getClass().getName());
    }

    /**
     * Overridable source of the next message; a null result just starts another round.
     */
    protected RetryableMessage<T> pollMessage() throws InterruptedException {
        return messageQueue.poll(pollTimeoutMs, TimeUnit.MILLISECONDS);
    }

    protected void onMessageFailed(RetryableMessage<T> retryMsg) {
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing service, which createMessage
     * supplies. It holds one message, its attempt count and its limit. The failed flag changes
     * only through setFailed.
     */
    public class RetryableMessage<V> {
        private V message;
        private int retryCount;
        private int maxRetryTimes;
        private boolean failed;

        public RetryableMessage(int maxTimes) {
            maxRetryTimes = maxTimes;
        }

        public boolean canRetry() {
            // Example: a limit of 2 allows attempts at counts 0 and 1. After the second
            // incrementRetry, the count is 2 and the loop stops.
            return retryCount < maxRetryTimes;
        }

        public void incrementRetry() {
            retryCount++;
        }

        public void setMaxRetryTimes(int maxRetryTimes) {
            this.maxRetryTimes = maxRetryTimes;
        }

        public void setMessage(final V message) {
            this.message = message;
        }

        public void setFailed(final boolean failed) {
            this.failed = failed;
        }

        /**
         * Accepts any RetryableMessage whatever its V; equals asks the other side too, so a
         * subclass can narrow equality.
         */
        public boolean canEqual(Object other) {
            return other instanceof AbstractMessageService.RetryableMessage;
        }

        public V getMessage() {
            return message;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public boolean isFailed() {
            return failed;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof AbstractMessageService.RetryableMessage)) {
                return false;
            }
            AbstractMessageService.RetryableMessage other = (AbstractMessageService.RetryableMessage) o;
            if (!other.canEqual(this)) {
                return false;
            }
            Object thisMessage = getMessage();
            Object otherMessage = other.getMessage();
            // A null message equals only another null message; otherwise the message's own equals
            // decides.
            if (thisMessage == null ? otherMessage != null : !thisMessage.equals(otherMessage)) {
                return false;
            }
            if (getRetryCount() != other.getRetryCount()) {
                return false;
            }
            if (maxRetryTimes != other.maxRetryTimes) {
                return false;
            }
            return isFailed() == other.isFailed();
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            Object thisMessage = getMessage();
            result = result * prime + (thisMessage == null ? 0 : thisMessage.hashCode());
            result = result * prime + getRetryCount();
            result = result * prime + maxRetryTimes;
            // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
            result = result * prime + (isFailed() ? 1231 : 1237);
            return result;
        }

        @Override
        public String toString() {
            return "AbstractMessageServer.RetryableMessage(message=" + getMessage() + ", retryTimes="
                    + getRetryCount() + ", maxRetryTimes=" + maxRetryTimes + ", failed=" + isFailed() + ")";
        }
    }

    @Override
    public void subscribe(String eventType, EventChannel.Predicate handler) {
        handlers.put(eventType, handler);
    }

    /**
     * Returns false when no handler is registered for the type; otherwise the handler's
     * two-argument test decides.
     */
    protected boolean dispatchToHandler(String eventType, Object obj1, Object obj2) {
        if (!handlers.containsKey(eventType)) {
            return false;
        }
        return handlers.get(eventType).test(obj1, obj2);
    }

    /**
     * Single-argument form of dispatchToHandler, which also returns false for an unregistered
     * type.
     */
    protected boolean dispatch(String eventType, Object obj) {
        if (!handlers.containsKey(eventType)) {
            return false;
        }
        return handlers.get(eventType).test(obj);
    }
}
