package com.fenbefen.jtalk.protocol.ssl.cipher;

/**
 * This class represents an SSLv3 opaque vector.
 *
 * This vector is encoded into a byte array as a one byte length
 * field followed by the actual bytes.
 */
public class LengthPrefixedBytes
{
    /** The number of bytes occupied by the length of the vector */
    private static final int LENGTH_BYTES = 1;

    private byte[] data;
    private int length;

    public LengthPrefixedBytes()
    {
        this.data = null;
        this.length = 0;
    }

    public LengthPrefixedBytes(final byte[] data)
    {
        setData(data);
    }

    public void setData(final byte[] data)
    {
        this.data = data;
        this.length = (data == null) ? 0 : data.length;
    }

    public byte[] getData()
    {
        return data;
    }

    /**
     * Returns the number of bytes taken by this vector when encoded into a byte array.
     */
    public int getEncodedLength()
    {
        return LENGTH_BYTES + length;
    }

    /**
     * Writes an encoded version of this vector to the specified offset of the given
     * byte array. Returns the offset following the end of the encoded version; i.e.
     * offset + getEncodedLength().
     */
    public int writeTo(final byte[] destination, final int offset)
    {
        int p = offset;

        destination[p++] = (byte)(length & 0xFF);
        if (data != null)
            System.arraycopy(data, 0, destination, p, length);
        p += length;

        return p;
    }

    /**
     * Reads an encoded vector from a byte array.
     * The vector starts at the specified offset.
     * Returns the offset immediately following the end of the vector.
     */
    public int readFrom(final byte[] buffer, final int offset)
    {
        int p = offset;

        this.length = buffer[p++] & 0xFF;
        if (this.length == 0)
        {
            this.data = null;
        }
        else
        {
            this.data = new byte[this.length];
            System.arraycopy(buffer, p, this.data, 0, this.length);
            p += this.data.length;
        }

        return p;
    }

    /** Returns an encoded version of this vector */
    public byte[] toBytes()
    {
        final byte[] encoded = new byte[getEncodedLength()];
        writeTo(encoded, 0);
        return encoded;
    }

}
