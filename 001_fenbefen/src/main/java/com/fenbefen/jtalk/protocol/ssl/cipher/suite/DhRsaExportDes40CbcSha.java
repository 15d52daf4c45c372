/*
 * Sets suite code 14, which parseSuite maps here, as an exportable block suite using DH_RSA_EXPORT
 * key exchange, DES40_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DhRsaExportDes40CbcSha extends CipherSuite
{
    public DhRsaExportDes40CbcSha()
    {
        this.suiteCode = 14;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = true;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DH_RSA_EXPORT;
        this.cipherAlgorithm = CIPHER_DES40_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
