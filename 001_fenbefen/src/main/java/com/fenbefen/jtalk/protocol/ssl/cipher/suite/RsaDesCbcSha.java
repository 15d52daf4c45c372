/*
 * Sets suite code 9, which parseSuite maps here, as a non-exportable block suite using RSA,
 * DES_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class RsaDesCbcSha extends CipherSuite
{
    public RsaDesCbcSha()
    {
        this.suiteCode = 9;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_RSA;
        this.cipherAlgorithm = CIPHER_DES_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
