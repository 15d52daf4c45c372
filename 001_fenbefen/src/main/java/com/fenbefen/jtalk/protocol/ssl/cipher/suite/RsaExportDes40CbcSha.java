/*
 * Sets suite code 8, which parseSuite maps here, as an exportable block suite using RSA_EXPORT,
 * DES40_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class RsaExportDes40CbcSha extends CipherSuite
{
    public RsaExportDes40CbcSha()
    {
        this.suiteCode = 8;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = true;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_RSA_EXPORT;
        this.cipherAlgorithm = CIPHER_DES40_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
