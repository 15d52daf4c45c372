/*
 * Sets suite code 21, which parseSuite maps here, as a non-exportable block suite using DHE_RSA,
 * DES_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DheRsaDesCbcSha extends CipherSuite
{
    public DheRsaDesCbcSha()
    {
        this.suiteCode = 21;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DHE_RSA;
        this.cipherAlgorithm = CIPHER_DES_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
