package com.fenbefen.system.asn1;

import java.io.InputStream;

/**
 * The {@code OCTET STRING} is a simple object that contains a {@code string}
 * of bytes.
 */
public class OctetString extends Asn1Object {

    //-------------------------------------------------------------------
    // constructor

    /** Constructs an ASN.1 object from the specified {@code InputStream} data
     * and ASN.1 identifier.
     *
     * @see Asn1Object#Asn1Object(InputStream,int)
     * @param in input stream containing the encoded ASN.1 to be extracted, if any
     * @param identifier ASN.1 identifier
     * @throws Asn1Exception if the {@code InputStream} data is malformed
     */
    public OctetString(InputStream in, int identifier)
            throws Asn1Exception {
        super(in, identifier);
    }

    //-------------------------------------------------------------------
    // accessors

    /** Returns the ASN.1 tag for this type.
     * Identifies the ASN.1 type tag value, {@code TAG_OCTET_STRING}.
     * @return ASN.1 tag value {@code TAG_OCTET_STRING}
     */
    public int getTag() {
        return TAG_OCTET_STRING;
    }

    /** Implementation of {@code Asn1Object.getTypeName()}, to provide a
     * name string for this object type.
     * @return String naming the type of this object
     */
    public String getTypeName() {
        return "OCTETSTRING";
    }

    /** Returns the data contained in this ASN.1 object as a {@code byte[]}.
     * The data contained in this object is a {@code byte} array and does not
     * require any conversion.
     * Implementation of {@code Asn1Object.getValue()}.
     * @see Asn1Object#getValue()
     * @return content of this ASN.1 object as byte[]
     */
    public Object getValue() {
        return content;
    }
}
