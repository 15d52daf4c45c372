/*
 * Holds compression method codes as ints and converts them to and from a byte array, one byte per
 * method behind a one-byte count. encode and decode take a start position and return the position
 * after the bytes handled, and encodeFirst and decodeSingle handle a single method with no count
 * byte.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher;


import java.util.Vector;

/**
 * 压缩方法列表。提供编解码功能。
 */
public class CompressionMethodList {

    /** 每个压缩方法的长度 */
    public static final int METHOD_SIZE = 1;
    /** 压缩方法列表的长度字节的长度 */
    public static final int LENGTH_SIZE = 1;

    private Vector<Integer> methods;

    public CompressionMethodList() {
        methods = new Vector<Integer>();
    }

    public void add(int method) {
        // Values are kept as given; encoding keeps only the low 8 bits, so 256 is written as 0.
        methods.addElement(new Integer(method));
    }

    public int get(int index) {
        // Past the end returns -1; a negative index throws.
        if (index > methods.size() - 1) {
            return -1;
        }
        return methods.elementAt(index).intValue();
    }

    public int size() {
        return methods.size();
    }

    public int getEncodedLength() {
        return LENGTH_SIZE + METHOD_SIZE * size();
    }

    public int encodeFirst(byte[] array, int pos) {
        int method = methods.elementAt(0).intValue();
        array[pos++] = (byte) (method & 0xFF);

        return pos;
    }

    public int encode(byte[] array, int pos) {
        int count = size();

        // With one byte per method, the byte count equals the method count, and more than 255
        // methods wrap, e.g. 256 writes 0.
        array[pos++] = (byte) (METHOD_SIZE * count & 0xFF);
        for (int i = 0; i < count; ++i) {
            int method = methods.elementAt(i).intValue();
            array[pos++] = (byte) (method & 0xFF);
        }

        return pos;
    }

    public int decodeSingle(byte[] array, int pos) {
        methods.removeAllElements();
        // Masking turns the signed byte into 0 to 255.
        int method = array[pos++] & 0xFF;
        methods.addElement(new Integer(method));
        return pos;
    }

    public int decode(byte[] array, int pos) {
        // Existing entries are kept: decoded methods are appended after whatever the list already
        // holds.
        int count = array[pos++] & 0xFF;
        if (count != 0) {
            int method = 0;
            for (int i = 0; i < count; ++i) {
                method = array[pos++] & 0xFF;
                methods.addElement(new Integer(method));
            }
        }

        return pos;
    }
}
