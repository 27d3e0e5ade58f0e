package com.huawei.analytics.android;

/**
 * Representing generic event channel, used for event management.
 *
 * @param <T> event type
 */
public interface EventChannel<T> {
    /**
     * Start the event channel.
     */
    void start();

    /**
     * Push event to event channel.
     *
     * @param event target event
     */
    void send(T event);

    /**
     * Subscribe with the given tag and predicate.
     */
    void subscribe(String tag, Predicate predicate);

    /**
     * Stop the event channel.
     */
    void stop();

    /**
     * Queue event for the channel's worker.
     */
    void add(T event);

    /**
     * Return whether the event channel has been stopped.
     */
    boolean isStopped();

    /**
     * Event predicate.
     */
    interface Predicate {
        /**
         * Overload that is tested with the type alone.
         */
        boolean test(Object type);

        /**
         * Overload that is tested with the type and an accompanying object.
         */
        boolean test(Object type, Object object);
    }
}
