/*
 * Sets suite code 2, which parseSuite maps here, as an exportable stream suite using RSA, no
 * cipher and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class RsaNullSha extends CipherSuite
{
    public RsaNullSha()
    {
        this.suiteCode = 2;
        this.cipherKind = TYPE_STREAM;
        this.exportable = true;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_RSA;
        this.cipherAlgorithm = CIPHER_NULL;
        this.macAlgorithm = MAC_SHA;
    }
}
