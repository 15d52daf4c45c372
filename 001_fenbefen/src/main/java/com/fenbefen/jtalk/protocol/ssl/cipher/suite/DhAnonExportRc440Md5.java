/*
 * Sets suite code 23, which parseSuite maps here, as an exportable stream suite using
 * DH_anon_EXPORT, RC4_40 and MD5.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DhAnonExportRc440Md5 extends CipherSuite
{
    public DhAnonExportRc440Md5()
    {
        this.suiteCode = 23;
        this.cipherKind = TYPE_STREAM;
        this.exportable = true;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DH_ANON_EXPORT;
        this.cipherAlgorithm = CIPHER_RC4_40;
        this.macAlgorithm = MAC_MD5;
    }
}
