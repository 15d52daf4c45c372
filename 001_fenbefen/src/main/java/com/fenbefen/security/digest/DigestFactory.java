/*
 * Maps a numeric code to a new digest instance: 1 gives MD5 and 2 gives SHA-1, and every other
 * code gives null, so callers must check the result.
 */
package com.fenbefen.security.digest;

/**
 * 哈希算法实例工厂
 *
 */
public class DigestFactory {

    /**
     * 创建哈希算法实例
     * @param type int
     * @return Digest
     */
    public static Digest create(int type) {
        switch (type) {
            case 1:
                return new Md5Digest();
            case 2:
                return new Sha1Digest();

            default:
                return null;
        }
    }
}
