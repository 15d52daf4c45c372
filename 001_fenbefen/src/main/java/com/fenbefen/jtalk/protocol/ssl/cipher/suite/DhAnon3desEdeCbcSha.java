/*
 * Sets suite code 27, which parseSuite maps here, as a non-exportable block suite using DH_anon,
 * 3DES_EDE_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DhAnon3desEdeCbcSha extends CipherSuite
{
    public DhAnon3desEdeCbcSha()
    {
        this.suiteCode = 27;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DH_ANON;
        this.cipherAlgorithm = CIPHER_3DES_EDE_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
