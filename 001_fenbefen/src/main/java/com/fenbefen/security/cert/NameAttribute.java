package com.fenbefen.security.cert;

/**
 * Represents the OID and the value of the object
 * 
 */
public class NameAttribute {

    /** identifier */
    private int[] oid = null;

    /** name of the object */
    private String oidName = null;

    /** value */
    private String value = null;

    /**
     * Creates a new instance of NameAttribute
     */
    public NameAttribute(int[] oid, String oidName, String value) {
        // The OID array is kept by reference, not copied, and getOid returns that same array.
        this.oid = oid;
        this.oidName = oidName;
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
     * Returns the OID name
     *
     * @return the object's name
     */
    public String getOidName() {
        return oidName;
    }

    /**
     * Returns the value
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns true if the given OID is the same as this object OID.
     *
     * @param oid the object identifier
     */
    public boolean matchesOid(int[] oid) {
        // Needs a match on length and every element, so {2, 5, 4} does not match {2, 5, 4, 3}. A
        // null argument throws NullPointerException.
        if (oid.length != this.oid.length) {
            return false;
        }

        for (int i = 0; i < this.oid.length; i++) {
            if (oid[i] != this.oid[i]) {
                return false;
            }
        }

        return true;
    }

}
