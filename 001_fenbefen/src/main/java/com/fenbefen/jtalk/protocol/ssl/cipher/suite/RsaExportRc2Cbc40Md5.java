/*
 * Sets suite code 6, which parseSuite maps here, as an exportable block suite using RSA_EXPORT,
 * RC2_CBC_40 and MD5.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class RsaExportRc2Cbc40Md5 extends CipherSuite
{
    public RsaExportRc2Cbc40Md5()
    {
        this.suiteCode = 6;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = true;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_RSA_EXPORT;
        this.cipherAlgorithm = CIPHER_RC2_CBC_40;
        this.macAlgorithm = MAC_MD5;
    }
}
