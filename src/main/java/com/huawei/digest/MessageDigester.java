/*
 * Wraps a java.security.MessageDigest, SHA-256 by default, so that callers keep working when the
 * algorithm is unavailable: the digest is then null, updates do nothing and results are empty
 * arrays.
 */
package com.huawei.digest;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigester {

    private MessageDigest digest;

    public MessageDigester() {
        this("SHA-256");
    }

    public MessageDigester(String algorithm) {
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5Service", "No SHA-256 Algorithm", e);
            digest = null;
        }
    }

    public void reset() {
        if (digest != null) {
            digest.reset();
        }
    }

    public void updateRange(byte[] bytes, int offset, int length) {
        if (digest != null) {
            digest.update(bytes, offset, length);
        }
    }

    public void update(byte[] bytes) {
        if (digest != null) {
            digest.update(bytes);
        }
    }

    /**
     * MessageDigest.digest returns the hash of all bytes fed since the last reset and resets the
     * engine, so the instance can be reused.
     */
    public byte[] finalizeDigest() {
        return digest == null ? new byte[0] : digest.digest();
    }

    public byte[] digestOf(byte[] bytes) {
        return digest == null ? new byte[0] : digest.digest(bytes);
    }
}
