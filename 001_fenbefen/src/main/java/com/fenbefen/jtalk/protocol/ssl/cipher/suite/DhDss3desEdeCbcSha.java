/*
 * Sets suite code 13, which parseSuite maps here, as a non-exportable block suite using DH_DSS,
 * 3DES_EDE_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DhDss3desEdeCbcSha extends CipherSuite
{
    public DhDss3desEdeCbcSha()
    {
        this.suiteCode = 13;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DH_DSS;
        this.cipherAlgorithm = CIPHER_3DES_EDE_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
