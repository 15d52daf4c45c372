package com.fenbefen.system.asn1;

import java.io.InputStream;

/**
 * IA5 string type.
 */
public class Ia5String extends StringType {

    //-------------------------------------------------------------------
    // constructor

    /** Constructs an ASN.1 object from the specified {@code InputStream} data
     * and ASN.1 identifier.
     * @see Asn1Object#Asn1Object(InputStream,int)
     * @param in input stream containing the encoded ASN.1 to be extracted
     * @param identifier ASN.1 identfier
     * @throws Asn1Exception if the {@code InputStream} data is malformed
     */
    public Ia5String(InputStream in, int identifier)
            throws Asn1Exception {
        super(in, identifier);
    }

    //-------------------------------------------------------------------
    // accessors

    /** Returns the ASN.1 tag for this type.
     * Identifies the ASN.1 type tag value, {@code TAG_IA5_STRING}.
     * @return ASN.1 tag value for this ASN.1 type.
     */
    public int getTag() {
        return TAG_IA5_STRING;
    }

    /** Implementation of {@code Asn1Object.getTypeName()}, to provide a name string for this object type.
     * @return {@code "IA5 STRING"}
     */
    public String getTypeName() {
        return "IA5 STRING";
    }
}
