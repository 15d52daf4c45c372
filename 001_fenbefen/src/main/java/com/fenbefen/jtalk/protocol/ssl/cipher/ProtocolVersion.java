package com.fenbefen.jtalk.protocol.ssl.cipher;

/**
 * The SSL protocol version: a major and a minor byte. The major version is always 3;
 * minor 0 is SSL 3.0, the version whose cryptography this client computes.
 */
public class ProtocolVersion
{
    private byte major = 3;
    private byte minor = 0;

    public ProtocolVersion()
    {
    }

    public ProtocolVersion(byte minor)
    {
        this.minor = minor;
    }

    public byte getMajor()
    {
        return major;
    }

    public byte getMinor()
    {
        return minor;
    }

    public int getEncodedLength()
    {
        return 2;
    }

    /** Writes the two version bytes; returns the offset after them */
    public int encode(byte[] buffer, int offset)
    {
        buffer[offset++] = major;
        buffer[offset++] = minor;
        return offset;
    }

    /** Reads the two version bytes; returns the offset after them */
    public int decode(byte[] buffer, int offset)
    {
        major = buffer[offset++];
        minor = buffer[offset++];
        return offset;
    }

    public String toString()
    {
        return major + "." + minor;
    }
}
