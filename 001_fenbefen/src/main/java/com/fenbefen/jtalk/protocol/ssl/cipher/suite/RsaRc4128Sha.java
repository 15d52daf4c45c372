/*
 * Sets suite code 5, which parseSuite maps here, as a non-exportable stream suite using RSA,
 * RC4_128 and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class RsaRc4128Sha extends CipherSuite
{
    public RsaRc4128Sha()
    {
        this.suiteCode = 5;
        this.cipherKind = TYPE_STREAM;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_RSA;
        this.cipherAlgorithm = CIPHER_RC4_128;
        this.macAlgorithm = MAC_SHA;
    }
}
