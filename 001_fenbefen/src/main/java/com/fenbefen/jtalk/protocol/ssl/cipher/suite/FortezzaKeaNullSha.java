/*
 * Sets suite code 28, which parseSuite maps here, as an exportable stream suite using
 * FORTEZZA_KEA, no cipher and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class FortezzaKeaNullSha extends CipherSuite
{
    public FortezzaKeaNullSha()
    {
        this.suiteCode = 28;
        this.cipherKind = TYPE_STREAM;
        this.exportable = true;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_FORTEZZA_KEA;
        this.cipherAlgorithm = CIPHER_NULL;
        this.macAlgorithm = MAC_SHA;
    }
}
