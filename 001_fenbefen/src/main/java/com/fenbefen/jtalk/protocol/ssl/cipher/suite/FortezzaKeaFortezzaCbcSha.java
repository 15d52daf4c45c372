/*
 * Sets suite code 29, which parseSuite maps here, as a non-exportable block suite using
 * FORTEZZA_KEA key exchange, FORTEZZA_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class FortezzaKeaFortezzaCbcSha extends CipherSuite
{
    public FortezzaKeaFortezzaCbcSha()
    {
        this.suiteCode = 29;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_FORTEZZA_KEA;
        this.cipherAlgorithm = CIPHER_FORTEZZA_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
