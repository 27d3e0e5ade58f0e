package com.huawei.analytics.android;

/**
 * Represents an event handler.
 */
interface MediaEventHandler {

    /**
     * Handles a specific event.
     *
     * @param node Reference to the current node.
     */
    void handle(MediaEventArgs args, MediaStateEvent node, MediaEventType forwardEventType);
}
