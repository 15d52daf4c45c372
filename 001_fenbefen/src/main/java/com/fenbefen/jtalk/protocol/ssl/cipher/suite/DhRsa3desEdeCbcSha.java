/*
 * Sets suite code 16, which parseSuite maps here, as a non-exportable block suite using DH_RSA,
 * 3DES_EDE_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DhRsa3desEdeCbcSha extends CipherSuite
{
    public DhRsa3desEdeCbcSha()
    {
        this.suiteCode = 16;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DH_RSA;
        this.cipherAlgorithm = CIPHER_3DES_EDE_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
