/*
 * Sets suite code 15, which parseSuite maps here, as a non-exportable block suite using DH_RSA,
 * DES_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DhRsaDesCbcSha extends CipherSuite
{
    public DhRsaDesCbcSha()
    {
        this.suiteCode = 15;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DH_RSA;
        this.cipherAlgorithm = CIPHER_DES_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
