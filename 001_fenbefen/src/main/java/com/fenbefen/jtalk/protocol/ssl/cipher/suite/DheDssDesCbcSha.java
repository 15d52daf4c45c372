/*
 * Sets suite code 18, which parseSuite maps here, as a non-exportable block suite using DHE_DSS,
 * DES_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DheDssDesCbcSha extends CipherSuite
{
    public DheDssDesCbcSha()
    {
        this.suiteCode = 18;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DHE_DSS;
        this.cipherAlgorithm = CIPHER_DES_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
