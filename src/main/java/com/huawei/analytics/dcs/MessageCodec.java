package com.huawei.analytics.dcs;

/**
 * Represent message codec.
 *
 * @param <T> encode type
 * @param <V> message type
 */
interface MessageCodec<T, V> {

    /**
     * Encode the message.
     */
    T encode(V message);

    /**
     * Decode the string.
     */
    V decode(T encodeMessage);

}
