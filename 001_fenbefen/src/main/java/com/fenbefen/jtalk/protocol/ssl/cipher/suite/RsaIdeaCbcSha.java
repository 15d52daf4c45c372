/*
 * Sets suite code 7, which parseSuite maps here, as a non-exportable block suite using RSA,
 * IDEA_CBC and SHA.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class RsaIdeaCbcSha extends CipherSuite
{
    public RsaIdeaCbcSha()
    {
        this.suiteCode = 7;
        this.cipherKind = TYPE_BLOCK;
        this.exportable = false;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_RSA;
        this.cipherAlgorithm = CIPHER_IDEA_CBC;
        this.macAlgorithm = MAC_SHA;
    }
}
