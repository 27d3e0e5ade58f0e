/*
 * Gives process-wide SHA-256 hashing with a fixed 16-byte salt. The single instance is created in
 * the static initializer after the salt is filled. digest hashes the input bytes followed by the
 * salt, and verify recomputes that value and compares it with FieldCodec.bytesMatch. Access to the
 * one shared MessageDigest is serialized by a lock. If the algorithm lookup fails, the digest
 * stays null and the lookup is retried on the next digest call.
 */
package com.huawei.netom.codec;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MessageDigest-SHA256
 */
final class Sha256Signer {
    private static final Logger log = LoggerFactory.getLogger(Sha256Signer.class);

    /**
     * Appended after the data on every digest, so both sides must use the same 16 bytes for their
     * digests to match.
     */
    private static byte[] salt = new byte[16];
    private static final Sha256Signer INSTANCE;
    private MessageDigest digest;
    private final Object lock = new Object();

    static
    {
        salt[0] = 0;
        salt[1] = 0;
        salt[2] = 0;
        salt[3] = 0;
        salt[4] = 0;
        salt[5] = 0;
        salt[6] = 0;
        salt[7] = 0;
        salt[8] = 0;
        salt[9] = 0;
        salt[10] = 0;
        salt[11] = 0;
        salt[12] = 0;
        salt[13] = 0;
        salt[14] = 0;
        salt[15] = 0;

        // Built last in the static block, so the salt is filled before any digest can run.
        INSTANCE = new Sha256Signer();
    }

    private Sha256Signer() {
        initDigest();
    }

    /**
     * 初始化SHA-256摘要算法
     */
    private void initDigest() {
        try {
            this.digest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e) {
            log.error("No SHA-256 Algorithm", e);
            this.digest = null;
        }
    }

    /**
     * 取Sha256Signer对象
     */
    public static Sha256Signer getInstance() {
        return INSTANCE;
    }

    /**
     * 校验摘要
     */
    public boolean verify(byte[] bytes, byte[] digest) {
        return FieldCodec.bytesMatch(digest(bytes), digest);
    }

    /**
     * 取信息摘要
     */
    public byte[] digest(byte[] bytes) {
        try {
            // MessageDigest keeps state between update calls. The lock stops two threads from
            // interleaving their update-update-digest sequences, and digest() resets the object
            // for the next caller.
            synchronized (this.lock) {
                if (this.digest == null) {
                    initDigest();
                }
                if (this.digest != null) {
                    this.digest.update(bytes);
                    this.digest.update(salt);
                    return this.digest.digest();
                }
            }
        }
        catch (Exception e) {
            log.error("calculate digest fail", e);
        }

        // Reached when the algorithm is still unavailable or hashing threw; callers get an empty
        // array instead of an exception.
        return new byte[0];
    }
}
