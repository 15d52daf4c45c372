/*
 * Sets suite code 19, which parseSuite maps here, as a non-exportable block suite using DHE_DSS,
 * 3DES_EDE_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DheDss3desEdeCbcSha extends CipherSuite
{
    public DheDss3desEdeCbcSha()
    {
        this.suiteCode = 19;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DHE_DSS;
        this.cipherAlgorithm = CIPHER_3DES_EDE_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
