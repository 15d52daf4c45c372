package com.fenbefen.jtalk.protocol;

/**
 * The cipher suite codes the client offers, as sent on the wire.
 */
public class SslConstants {

    /** SSL_RSA_EXPORT_WITH_RC4_40_MD5 */
    public static final byte[] RSA_EXPORT_WITH_RC4_40_MD5 = {0, 3};
    /** SSL_RSA_WITH_RC4_128_MD5 */
    public static final byte[] RSA_WITH_RC4_128_MD5 = {0, 4};
    /** SSL_RSA_WITH_RC4_128_SHA */
    public static final byte[] RSA_WITH_RC4_128_SHA = {0, 5};
    /** SSL_RSA_EXPORT_WITH_DES40_CBC_SHA */
    public static final byte[] RSA_EXPORT_WITH_DES40_CBC_SHA = {0, 8};
    /** SSL_RSA_WITH_DES_CBC_SHA */
    public static final byte[] RSA_WITH_DES_CBC_SHA = {0, 9};
}
