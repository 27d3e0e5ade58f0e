package com.huawei.analytics.android;

/**
 * Callback that receives each media event's arguments together with its message type.
 */
public interface MediaEventListener {
    /**
     * Handle media event.
     *
     * @param args        event arguments, describe the event content
     * @param messageType The message type of the event
     */
    void onEvent(MediaEventArgs args, MessageType messageType);
}
