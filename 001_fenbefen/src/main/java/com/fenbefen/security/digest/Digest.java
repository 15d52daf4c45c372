/*
 * Abstract base for hash algorithms, offering either a one-shot hash of a whole array or a
 * streaming path of update, digest and reset; subclasses keep their output bytes in the shared
 * buffer field.
 */
package com.fenbefen.security.digest;

public abstract class Digest {
    protected byte[] buffer = null;

    public Digest() {
        super();
    }

    /**
     * 计算哈希值
     * @param data byte[]
     * @return byte[]
     */
    public abstract byte[] hash(byte[] data);

    public abstract void    reset();

    public abstract void    update(byte[] input);

    public abstract void    update(byte[] input, int offset, int length);

    public abstract byte[]  digest();

    public abstract int     getDigestLength();

    public abstract String getAlgorithm();

}
