/*
 * Placeholder digest: it ignores every input, reset and update do nothing, hash and digest both
 * return null, and it reports length 0 with the name NULL.
 */
package com.fenbefen.security.digest;

/**
 * NULL哈希算法
 *
 */
public class NullDigest extends Digest {
    public NullDigest() {
        super();
    }

    public byte[] hash(byte[] data) {
        return null;
    }

    public void reset() {
        // do nothing
    }

    public void update(byte[] input) {
        // do nothing
    }

    public void update(byte[] input, int offset, int length) {
        // do nothing
    }

    public byte[] digest() {
        return null;
    }

    public int getDigestLength() {
        return 0;
    }

    public String getAlgorithm() {
        return "NULL";
    }
}
