/*
 * Sets suite code 10, which parseSuite maps here, as a non-exportable block suite using RSA,
 * 3DES_EDE_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class Rsa3desEdeCbcSha extends CipherSuite
{
    public Rsa3desEdeCbcSha()
    {
        this.suiteCode = 10;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_RSA;
        this.cipherAlgorithm = CIPHER_3DES_EDE_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
