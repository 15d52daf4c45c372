/*
 * Sets suite code 24, which parseSuite maps here, as a non-exportable stream suite using DH_anon,
 * RC4_128 and MD5.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class DhAnonRc4128Md5 extends CipherSuite
{
    public DhAnonRc4128Md5()
    {
        this.suiteCode = 24;
        this.cipherKind = TYPE_STREAM;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_DH_ANON;
        this.cipherAlgorithm = CIPHER_RC4_128;
        this.macAlgorithm = MAC_MD5;
    }
}
