package com.fenbefen.system.asn1;

import java.io.InputStream;
import java.math.BigInteger;

import com.fenbefen.system.io.ByteUtils;

/**
 * ASN.1 INTEGER primitive.  All numbers are BigIntegers; this class provides
 * limited conversions from BigIntegers.
 */
public class Asn1Integer extends Asn1Object {

    //-------------------------------------------------------------------
    // constructor

    /**
     * Creates an ASN.1 object.  The object constructor reads the next
     * ASN.1 object, if any, from the {@code InputStream}.
     * @param in input stream containing the encoded ASN.1 to be extracted
     * @param identifier ASN.1 tagged object identifier
     * @see Asn1Object#Asn1Object(InputStream,int)
     * @exception Asn1Exception if the {@code InputStream} data is malformed
     */
    public Asn1Integer(InputStream in, int identifier)
        throws Asn1Exception
    {
        super(in, identifier);
    }

    /**
     * Creates an ASN.1 {@code INTEGER} object from an integer value.
     * @param n integer value
     * @exception Asn1Exception declared by the {@code Asn1Object} constructor
     */
    public Asn1Integer(int n)
        throws Asn1Exception
    {
        this(new BigInteger("" + n));
    }

    /**
     * Creates an ASN.1 {@code INTEGER} object from a {@code BigInteger} value.
     * @param value {@code BigInteger} value
     * @exception Asn1Exception declared by the {@code Asn1Object} constructor
     */
    public Asn1Integer(BigInteger value) 
        throws Asn1Exception
    {
        super(null, TAG_INTEGER);
        this.content = value.toByteArray();
        this.contentLength = this.content.length;
        this.headerLength = 0;
    }

    //-------------------------------------------------------------------
    // accessors

    /** Returns the ASN.1 tag for this type.
     * Identifies the ASN.1 type tag value, {@code TAG_INTEGER}.
     * @return ASN.1 tag value for this ASN.1 type
     */
    public int getTag() {
        return TAG_INTEGER;
    }

    /** Implementation of {@code Asn1Object.getTypeName()}, to provide a
     * name string for this object type.
     * @return the string {@code "INTEGER"}
     */
    public String getTypeName() {
        return "INTEGER";
    }

    /**
     * Returns the {@code BigInteger} value for this integer.
     * Overrides {@link Asn1Object#getValue()}.
     * @return {@code BigInteger} containing this integer
     */
    public Object getValue() {
        return new BigInteger(content);
    }

    /**
     * Gets this ASN.1 number as a {@code BigInteger}.
     * @return BigInteger containing this integer
     */
    public BigInteger toBigInteger() {
        return new BigInteger(content);
    }


    /**
     * Gets this ASN.1 number as an unsigned {@code BigInteger}.
     * @return BigInteger containing this integer
     */
    public BigInteger toUnsignedBigInteger() {
        if (content[0] >= 0) {
            return new BigInteger(content);
        }
        // otherwise have to add a high-order 0
        byte[] bytesNew = new byte[content.length + 1];
        // the leading zero byte makes the value read as unsigned
        bytesNew[0] = 0;
        System.arraycopy(content, 0, bytesNew, 1, content.length);
        return new BigInteger(bytesNew);
    }

    /**
     * Returns this number as a long value, converted from the bytes stored
     * in this object, ignoring overflow beyond 64 bits.
     * @return long value
     */
    public long toLong() {
        return ByteUtils.bytesToLong(content);
    }
}
