/*
 * Sets suite code 4, which parseSuite maps here, as a non-exportable stream suite using RSA,
 * RC4_128 and MD5.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class RsaRc4128Md5 extends CipherSuite
{
    public RsaRc4128Md5()
    {
        this.suiteCode = 4;
        this.cipherKind = TYPE_STREAM;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_RSA;
        this.cipherAlgorithm = CIPHER_RC4_128;
        this.macAlgorithm = MAC_MD5;
    }
}
