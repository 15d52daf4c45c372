/*
 * Sets suite code 11, which parseSuite maps here, as an exportable block suite using DH_DSS_EXPORT
 * key exchange, DES40_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DhDssExportDes40CbcSha extends CipherSuite
{
    public DhDssExportDes40CbcSha()
    {
        this.suiteCode = 11;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = true;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DH_DSS_EXPORT;
        this.cipherAlgorithm = CIPHER_DES40_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
