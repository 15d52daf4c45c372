/*
 * Sets suite code 26, which parseSuite maps here, as a non-exportable block suite using DH_anon,
 * DES_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DhAnonDesCbcSha extends CipherSuite
{
    public DhAnonDesCbcSha()
    {
        this.suiteCode = 26;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DH_ANON;
        this.cipherAlgorithm = CIPHER_DES_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
