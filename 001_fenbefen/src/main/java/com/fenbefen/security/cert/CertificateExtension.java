package com.fenbefen.security.cert;

/**
 * A certificate extension: its OID, name, critical flag and raw value.
 *
 */
public class CertificateExtension {
    
    /** identifier */
    private int[] oid = null;
    
    /** name of the extension */
    private String name = null;
    
    /** flag */
    private boolean critical = false;
    
    /** value */
    private byte[] value = null;
    
    /**
     * Creates a new instance of CertificateExtension
     */
    public CertificateExtension(int[] oid, String name, boolean critical, byte[] value) {
        // The arrays are kept by reference, and the getters return the same arrays.
        this.oid = oid;
        this.name = name;
        // This is false when the encoding leaves the flag out, as set in
        // Certificate.parseExtensions.
        this.critical = critical;
        this.value = value;
    }
    
    /**
     * Returns the OID
     *
     * @return the object id
     */
    public int[] getOid() {
        return oid;
    }
    
    /**
     * Returns the extension name
     *
     * @return the object name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Returns the critical flag
     *
     * @return the critical flag
     */
    public boolean isCritical() {
        return critical;
    }
    
    /**
     * Returns the value
     *
     * @return the value
     */
    public byte[] getValue() {
        return value;
    }
    
}
