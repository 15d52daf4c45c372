/*
 * Sets suite code 25, which parseSuite maps here, as an exportable block suite using DH_anon key
 * exchange, DES40_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DhAnonExportDes40CbcSha extends CipherSuite
{
    public DhAnonExportDes40CbcSha()
    {
        this.suiteCode = 25;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = true;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DH_ANON;
        this.cipherAlgorithm = CIPHER_DES40_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
