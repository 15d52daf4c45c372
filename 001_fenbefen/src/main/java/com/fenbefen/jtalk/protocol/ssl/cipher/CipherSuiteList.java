/*
 * Holds a list of two-byte cipher suite identifiers and converts it to and from a byte array.
 * encode writes a two-byte prefix giving the byte length (suite count times 2), then each suite's
 * two bytes. decode reads that prefix and rebuilds the list, replacing its earlier contents.
 * encodeFirst and decodeSingle handle one suite with no prefix. Every encode and decode method
 * takes a start position and returns the position just past the bytes it handled, so calls can be
 * chained on one buffer.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher;

import com.fenbefen.system.io.ByteUtils;

import java.util.Vector;

/**
 * CipherSuite的列表，它包括多个密码组（长度*2个字节）。提供编解码功能。
 */
public class CipherSuiteList {

    /** 密码组的长度 */
    public static final int SUITE_SIZE = 2;
    /** 长度字段的大小 */
    public static final int LENGTH_SIZE = 2;

    private Vector<byte[]> suites = null;

    public CipherSuiteList() {
        suites = new Vector<byte[]>();
    }

    /**
     * 添加密码组，不检查是否重复。
     * 如果密码组长度不为2个字节，将被忽略。
     *
     * @param suite 密码组
     */
    public void add(byte[] suite) {
        // Arrays of any other length are dropped silently; a null array throws
        // NullPointerException on the length check.
        if (suite.length != SUITE_SIZE) {
            return;
        }
        suites.addElement(suite);
    }

    /**
     * 第i个密码组，从0开始。
     * @param index 密码组索引
     *
     * @return 密码组，索引越界时，返回null
     */
    public byte[] getSuite(int index) {
        // Only the upper bound is checked, so a negative index reaches elementAt and throws
        // instead of returning null.
        if (index > suites.size() - 1) {
            return null;
        }
        return suites.elementAt(index);
    }

    /**
     * 密码组的个数。
     * 
     * @return 密码组的个数
     */
    public int size() {
        return suites.size();
    }

    public int getEncodedLength() {
        // Example: three suites need 2 + 2 * 3 = 8 bytes.
        return LENGTH_SIZE + SUITE_SIZE * size();
    }

    /**
     * 将第1个密码组编码到字节数组。
     * 
     * @param array 字节数组
     * @param pos 起始位置
     * @return 新的编码完成位置
     */
    public int encodeFirst(byte[] array, int pos) {
        // Needs at least one suite, since elementAt(0) throws on an empty list; only the two suite
        // bytes are written, with no length prefix.
        byte[] suite = suites.elementAt(0);
        array[pos++] = suite[0];
        array[pos++] = suite[1];

        return pos;
    }

    public int encode(byte[] array, int pos) {
        int count = size();

        // The prefix counts bytes, not suites: three suites write 6.
        pos = ByteUtils.writeLong(SUITE_SIZE * count, array, pos, LENGTH_SIZE);

        for (int i = 0; i < count; ++i) {
            byte[] suite = suites.elementAt(i);
            array[pos++] = suite[0];
            array[pos++] = suite[1];
        }

        return pos;
    }

    public int decodeSingle(byte[] array, int pos) {
        // Clearing first leaves exactly the one suite that was read.
        suites.removeAllElements();
        byte[] suite = new byte[SUITE_SIZE];
        suite[0] = array[pos++];
        suite[1] = array[pos++];
        suites.addElement(suite);
        return pos;
    }

    public int decode(byte[] array, int pos) {
        // The field is a byte count, and count drops any odd byte: a length of 5 reads 2 suites
        // and leaves pos after 2 + 4 bytes, one short of the declared end.
        int len = (int) ByteUtils.bytesToLong(array, pos, LENGTH_SIZE);
        pos += LENGTH_SIZE;

        int count = len / SUITE_SIZE;
        suites.removeAllElements();

        if (count != 0) {
            byte[] suite = null;
            for (int i = 0; i < count; ++i) {
                suite = new byte[SUITE_SIZE];
                suite[0] = array[pos++];
                suite[1] = array[pos++];
                suites.addElement(suite);
            }
        }
        return pos;
    }

}
