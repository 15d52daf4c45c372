/*
 * Sets suite code 12, which parseSuite maps here, as a non-exportable block suite using DH_DSS,
 * DES_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DhDssDesCbcSha extends CipherSuite
{
    public DhDssDesCbcSha()
    {
        this.suiteCode = 12;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DH_DSS;
        this.cipherAlgorithm = CIPHER_DES_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
