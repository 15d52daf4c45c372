/*
 * Sets suite code 3, which parseSuite maps here, as an exportable stream suite using RSA_EXPORT,
 * RC4_40 and MD5.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class RsaExportRc440Md5 extends CipherSuite
{
    public RsaExportRc440Md5()
    {
        this.suiteCode = 3;
        this.cipherKind = TYPE_STREAM;
        this.exportable = true;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_RSA_EXPORT;
        this.cipherAlgorithm = CIPHER_RC4_40;
        this.macAlgorithm = MAC_MD5;
    }
}
