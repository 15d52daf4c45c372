/*
 * Sets suite code 17, which parseSuite maps here, as an exportable block suite using
 * DHE_DSS_EXPORT key exchange, DES40_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DheDssExportDes40CbcSha extends CipherSuite
{
    public DheDssExportDes40CbcSha()
    {
        this.suiteCode = 17;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = true;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DHE_DSS_EXPORT;
        this.cipherAlgorithm = CIPHER_DES40_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
