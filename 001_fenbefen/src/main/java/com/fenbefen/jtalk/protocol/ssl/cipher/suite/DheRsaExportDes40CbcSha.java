/*
 * Sets suite code 20, which parseSuite maps here, as an exportable block suite using
 * DHE_RSA_EXPORT key exchange, DES40_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DheRsaExportDes40CbcSha extends CipherSuite
{
    public DheRsaExportDes40CbcSha()
    {
        this.suiteCode = 20;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = true;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DHE_RSA_EXPORT;
        this.cipherAlgorithm = CIPHER_DES40_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
