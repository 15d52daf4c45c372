package com.fenbefen.jtalk.protocol.ssl.cipher.suite;

/**
 * This class represents an SSL Cipher Suite, as defined in the spec
 */
public abstract class CipherSuite
{
    /*
     * Constants used to indicate cipher types
     */

    /** Flag indicating that this is not a valid cipher type */
    public static final int TYPE_NONE = -1;
    /** Flag indicating a stream cipher type */
    public static final int TYPE_STREAM = 0;
    /** Flag indicating a block cipher type */
    public static final int TYPE_BLOCK = 1;


    /*
     * Constants used to indicate algorithms
     */

    /** Flag indicating that this is not a valid key exchange algorithm */
    public static final int KEY_EXCHANGE_NONE = -1;
    /** Flag indicating that no key exchange is used */
    public static final int KEY_EXCHANGE_NULL = 0;
    /** Flag indicating that RSA is used for key exchange */
    public static final int KEY_EXCHANGE_RSA = 1;
    /** Flag indicating that RSA is used for exportable key exchange */
    public static final int KEY_EXCHANGE_RSA_EXPORT = 2;
    /** Flag indicating that DSS diff-hellman is used for key exchange */
    public static final int KEY_EXCHANGE_DH_DSS = 3;
    /** Flag indicating that exportable DSS diff-hellman is used for key exchange */
    public static final int KEY_EXCHANGE_DH_DSS_EXPORT = 4;
    /** Flag indicating that RSA diff-hellman is used for key exchange */
    public static final int KEY_EXCHANGE_DH_RSA = 5;
    /** Flag indicating that exportable RSA diff-hellman is used for key exchange */
    public static final int KEY_EXCHANGE_DH_RSA_EXPORT = 6;
    /** Flag indicating that ephemerical DSS diff-hellman is used for key exchange */
    public static final int KEY_EXCHANGE_DHE_DSS = 7;
    /** Flag indicating that exportable ephemerical DSS diff-hellman is used for key exchange */
    public static final int KEY_EXCHANGE_DHE_DSS_EXPORT = 8;
    /** Flag indicating that ephemerical RSA diff-hellman is used for key exchange */
    public static final int KEY_EXCHANGE_DHE_RSA = 9;
    /** Flag indicating that exportable ephemerical RSA diff-hellman is used for key exchange */
    public static final int KEY_EXCHANGE_DHE_RSA_EXPORT = 10;
    /** Flag indicating that anonymous diff-hellman is used for key exchange */
    public static final int KEY_EXCHANGE_DH_ANON = 11;
    /** Flag indicating that exportable anonymous diff-hellman is used for key exchange */
    public static final int KEY_EXCHANGE_DH_ANON_EXPORT = 12;
    /** Flag indicating that Fortezza KEA is used for key exchange */
    public static final int KEY_EXCHANGE_FORTEZZA_KEA = 13;

    /** Flag indicating that this is not a valid cipher algorithm */
    public static final int CIPHER_NONE = -1;
    /** Flag indicating that no encryption is used */
    public static final int CIPHER_NULL = 0;
    /** Flag indicating that Fortezza CBC is used for encryption */
    public static final int CIPHER_FORTEZZA_CBC = 1;
    /** Flag indicating that IDEA CBC is used for encryption */
    public static final int CIPHER_IDEA_CBC = 2;
    /** Flag indicating that an exportable RC2 CBC 40 bit cipher is used */
    public static final int CIPHER_RC2_CBC_40 = 3;
    /** Flag indicating that an exportable RC4 40 bit cipher is used */
    public static final int CIPHER_RC4_40 = 4;
    /** Flag indicating that an RC4 128 bit cipher is used */
    public static final int CIPHER_RC4_128 = 5;
    /** Flag indicating that an exportable DES 40 bit CBC cipher is used */
    public static final int CIPHER_DES40_CBC = 6;
    /** Flag indicating that a DES CBC cipher is used */
    public static final int CIPHER_DES_CBC = 7;
    /** Flag indicating that a triple DES EDE CBC cipher is used */
    public static final int CIPHER_3DES_EDE_CBC = 8;

    /** Flag indicating that this is not a valid message digest */
    public static final int MAC_NONE = -1;
    /** Flag indicating that no message digest is used */
    public static final int MAC_NULL = 0;
    /** Flag indicating that a MD5 message digest is used */
    public static final int MAC_MD5 = 1;
    /** Flag indicating that a SHA message digest is used */
    public static final int MAC_SHA = 2;

    /** The numeric identifier for this cipher suite, as defined in the SSL spec */
    protected byte suiteCode = (byte)0;
    /** Indicates whether this is a stream cipher or block cipher */
    protected int cipherKind = -1;
    /** Indicates whether this is an exportable cipher or not */
    protected boolean exportable = false;
    /** The key exchange algorithm being used */
    protected int keyExchangeAlgorithm = -1;
    /** The encryption cipher being used */
    protected int cipherAlgorithm = -1;
    /** The message digest being used */
    protected int macAlgorithm = -1;

    /**
     * Returns the cipher kind; either TYPE_STREAM or TYPE_BLOCK
     */
    public int getCipherKind()
    {
        return cipherKind;
    }

    /**
     * Returns true if this cipher suite is exportable; false otherwise
     */
    public boolean isExportable()
    {
        return exportable;
    }

    /**
     * Returns the key exchange algorithm
     */
    public int getKeyExchangeAlgorithm()
    {
        return keyExchangeAlgorithm;
    }

    /**
     * Returns the encryption cipher being used
     */
    public int getCipherAlgorithm()
    {
        return cipherAlgorithm;
    }

    /**
     * Returns the Message Digest algorithm
     */
    public int getMacAlgorithm()
    {
        return macAlgorithm;
    }

    /**
     * Returns the suite code
     */
    public byte getSuiteCode()
    {
        return suiteCode;
    }

    /**
     * Returns the suite code as a number
     */
    public int getCipherSuiteId()
    {
        return suiteCode;
    }

    /**
     * Returns the name of this CipherSuite
     */
    public String getName()
    {
        return suiteName(this.suiteCode);
    }

    /**
     * Returns the name of a CipherSuite, given the SSL defined suite code
     */
    public static String suiteName(final int code)
    {
        switch(code)
        {
            case 0:  return "SSL_NULL_WITH_NULL_NULL";
            case 1:  return "SSL_RSA_WITH_NULL_MD5";
            case 2:  return "SSL_RSA_WITH_NULL_SHA";
            case 3:  return "SSL_RSA_EXPORT_WITH_RC4_40_MD5";
            case 4:  return "SSL_RSA_WITH_RC4_128_MD5";
            case 5:  return "SSL_RSA_WITH_RC4_128_SHA";
            case 6:  return "SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5";
            case 7:  return "SSL_RSA_WITH_IDEA_CBC_SHA";
            case 8:  return "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA";
            case 9:  return "SSL_RSA_WITH_DES_CBC_SHA";
            case 10: return "SSL_RSA_WITH_3DES_EDE_CBC_SHA";
            case 11: return "SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA";
            case 12: return "SSL_DH_DSS_WITH_DES_CBC_SHA";
            case 13: return "SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA";
            case 14: return "SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA";
            case 15: return "SSL_DH_RSA_WITH_DES_CBC_SHA";
            case 16: return "SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA";
            case 17: return "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA";
            case 18: return "SSL_DHE_DSS_WITH_DES_CBC_SHA";
            case 19: return "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA";
            case 20: return "SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA";
            case 21: return "SSL_DHE_RSA_WITH_DES_CBC_SHA";
            case 22: return "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA";
            case 23: return "SSL_DH_anon_EXPORT_WITH_RC4_40_MD5";
            case 24: return "SSL_DH_anon_WITH_RC4_128_MD5";
            case 25: return "SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA";
            case 26: return "SSL_DH_anon_WITH_DES_CBC_SHA";
            case 27: return "SSL_DH_anon_WITH_3DES_EDE_CBC_SHA";
            case 28: return "SSL_FORTEZZA_KEA_WITH_NULL_SHA";
            case 29: return "SSL_FORTEZZA_KEA_WITH_FORTEZZA_CBC_SHA";
            case 30: return "SSL_FORTEZZA_KEA_WITH_RC4_128_SHA";

            default: return "UNKNOWN (" + code + ")";
        }
    }

    /**
     * Returns the name of the key exchange algorithm being used
     */
    public String getKeyExchangeName()
    {
        return keyExchangeName(this.keyExchangeAlgorithm);
    }

    /**
     * Returns the name of a key exchange algorithm
     */
    public String keyExchangeName(final int keyExchange)
    {
        switch (keyExchange)
        {
            case KEY_EXCHANGE_NULL:             return "NULL";
            case KEY_EXCHANGE_RSA:              return "RSA";
            case KEY_EXCHANGE_RSA_EXPORT:       return "RSA_EXPORT";
            case KEY_EXCHANGE_DH_DSS:           return "DH_DSS";
            case KEY_EXCHANGE_DH_DSS_EXPORT:    return "DH_DSS_EXPORT";
            case KEY_EXCHANGE_DH_RSA:           return "DH_RSA";
            case KEY_EXCHANGE_DH_RSA_EXPORT:    return "DH_RSA_EXPORT";
            case KEY_EXCHANGE_DHE_DSS:          return "DHE_DSS";
            case KEY_EXCHANGE_DHE_DSS_EXPORT:   return "DHE_DSS_EXPORT";
            case KEY_EXCHANGE_DHE_RSA:          return "DHE_RSA";
            case KEY_EXCHANGE_DHE_RSA_EXPORT:   return "DHE_RSA_EXPORT";
            case KEY_EXCHANGE_DH_ANON:          return "DH_anon";
            case KEY_EXCHANGE_DH_ANON_EXPORT:   return "DH_anon_EXPORT";
            case KEY_EXCHANGE_FORTEZZA_KEA:     return "FORTEZZA_KEA";

            default: return "UNKNOWN (" + keyExchange + ")";
        }
    }

    /**
     * Returns the name of the cipher being used
     */
    public String getCipherName()
    {
        return cipherName(this.cipherAlgorithm);
    }

    /**
     * Returns the name of a cipher
     */
    public String cipherName(final int cipher)
    {
        switch (cipher)
        {
            case CIPHER_NULL:           return "NULL";
            case CIPHER_FORTEZZA_CBC:   return "FORTEZZA_CBC";
            case CIPHER_IDEA_CBC:       return "IDEA_CBC";
            case CIPHER_RC2_CBC_40:     return "RC2_CBC_40";
            case CIPHER_RC4_40:         return "RC4_40";
            case CIPHER_RC4_128:        return "RC4_128";
            case CIPHER_DES40_CBC:      return "DES40_CBC";
            case CIPHER_DES_CBC:        return "DES_CBC";
            case CIPHER_3DES_EDE_CBC:   return "3DES_EDE_CBC";

            default: return "UNKNOWN (" + cipher + ")";
        }
    }

    /**
     * Returns the name of the MAC algorithm being used
     */
    public String getMacName()
    {
        return macName(this.macAlgorithm);
    }

    /**
     * Returns the name of a MAC algorithm
     */
    public String macName(final int mac)
    {
        switch (mac)
        {
            case MAC_NULL:  return "NULL";
            case MAC_MD5:   return "MD5";
            case MAC_SHA:   return "SHA";

            default: return "UNKNOWN (" + mac + ")";
        }
    }

    /**
     * Returns a new CipherSuite depending on the suite
     * code defined by the specified byte array.
     */
    public static CipherSuite parseSuite(final byte[] code)
    {
        /* first byte must be zero */
        if (code[0] != 0)
            return null;

        switch(code[1])
        {
            case 0:     return new NullWithNullNull();
            case 1:     return new RsaNullMd5();
            case 2:     return new RsaNullSha();
            case 3:     return new RsaExportRc440Md5();
            case 4:     return new RsaRc4128Md5();
            case 5:     return new RsaRc4128Sha();
            case 6:     return new RsaExportRc2Cbc40Md5();
            case 7:     return new RsaIdeaCbcSha();
            case 8:     return new RsaExportDes40CbcSha();
            case 9:     return new RsaDesCbcSha();
            case 10:    return new Rsa3desEdeCbcSha();
            case 11:    return new DhDssExportDes40CbcSha();
            case 12:    return new DhDssDesCbcSha();
            case 13:    return new DhDss3desEdeCbcSha();
            case 14:    return new DhRsaExportDes40CbcSha();
            case 15:    return new DhRsaDesCbcSha();
            case 16:    return new DhRsa3desEdeCbcSha();
            case 17:    return new DheDssExportDes40CbcSha();
            case 18:    return new DheDssDesCbcSha();
            case 19:    return new DheDss3desEdeCbcSha();
            case 20:    return new DheRsaExportDes40CbcSha();
            case 21:    return new DheRsaDesCbcSha();
            case 22:    return new DheRsa3desEdeCbcSha();
            case 23:    return new DhAnonExportRc440Md5();
            case 24:    return new DhAnonRc4128Md5();
            case 25:    return new DhAnonExportDes40CbcSha();
            case 26:    return new DhAnonDesCbcSha();
            case 27:    return new DhAnon3desEdeCbcSha();
            case 28:    return new FortezzaKeaNullSha();
            case 29:    return new FortezzaKeaFortezzaCbcSha();
            case 30:    return new FortezzaKeaRc4128Sha();

            default:    return null;
        }
    }

}
