/*
 * Sets suite code 0, which parseSuite maps here, as an exportable stream suite with NULL key
 * exchange, cipher and MAC.
 */
package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

public class NullWithNullNull extends CipherSuite
{
    public NullWithNullNull()
    {
        this.suiteCode = 0;
        this.cipherKind = TYPE_STREAM;
        this.exportable = true;
        this.keyExchangeAlgorithm = KEY_EXCHANGE_NULL;
        this.cipherAlgorithm = CIPHER_NULL;
        this.macAlgorithm = MAC_NULL;
    }
}
