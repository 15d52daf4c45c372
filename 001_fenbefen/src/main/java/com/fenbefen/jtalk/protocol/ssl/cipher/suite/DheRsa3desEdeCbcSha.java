/*
 * Sets suite code 22, which parseSuite maps here, as a non-exportable block suite using DHE_RSA,
 * 3DES_EDE_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DheRsa3desEdeCbcSha extends CipherSuite
{
    public DheRsa3desEdeCbcSha()
    {
        this.suiteCode = 22;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DHE_RSA;
        this.cipherAlgorithm = CIPHER_3DES_EDE_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
