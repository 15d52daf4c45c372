package com.fenbefen.jtalk.protocol.ssl.cipher;

/**
 * The state of one direction of a connection: its hello random and, once the keys are made, its
 * MAC secret, cipher key and IV.
 */
public class HandshakeState
{
    private HandshakeRandom random = null;
    private byte[] macSecret = null;
    private byte[] key = null;
    private byte[] iv = null;

    public HandshakeRandom getRandom()
    {
        return random;
    }

    public void setRandom(HandshakeRandom random)
    {
        this.random = random;
    }

    public void setMacSecret(byte[] macSecret)
    {
        this.macSecret = macSecret;
    }

    public void setKey(byte[] key)
    {
        this.key = key;
    }

    public void setIv(byte[] iv)
    {
        this.iv = iv;
    }

    public byte[] getMacSecret()
    {
        return macSecret;
    }

    public byte[] getKey()
    {
        return key;
    }

    public byte[] getIv()
    {
        return iv;
    }
}
