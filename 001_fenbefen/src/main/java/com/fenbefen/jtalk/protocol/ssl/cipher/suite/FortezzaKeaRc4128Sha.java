/*
 * Sets suite code 30, which parseSuite maps here, as a non-exportable stream suite using
 * FORTEZZA_KEA, RC4_128 and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class FortezzaKeaRc4128Sha extends CipherSuite
{
    public FortezzaKeaRc4128Sha()
    {
        this.suiteCode = 30;
        this.cipherKind = TYPE_STREAM;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_FORTEZZA_KEA;
        this.cipherAlgorithm = CIPHER_RC4_128;
        this.macAlgorithm = MAC_SHA;
    }
}
