/*
 * Sets suite code 1, which parseSuite maps here, as an exportable stream suite using RSA, no
 * cipher and MD5.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class RsaNullMd5 extends CipherSuite
{
    public RsaNullMd5()
    {
        this.suiteCode = 1;
        this.cipherKind = TYPE_STREAM;
        this.exportable = true;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_RSA;
        this.cipherAlgorithm = CIPHER_NULL;
        this.macAlgorithm = MAC_MD5;
    }
}
