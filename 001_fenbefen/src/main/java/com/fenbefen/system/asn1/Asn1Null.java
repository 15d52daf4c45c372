package com.fenbefen.system.asn1;

import java.io.InputStream;

/**
 * ASN1 NULL primitive.
 */
public class Asn1Null extends Asn1Object {

    //-------------------------------------------------------------------
    // constructor

    /**
     * Constructs an ASN1 object from the specified {@code InputStream} data
     * and ASN.1 identifier.
     * @see Asn1Object#Asn1Object(InputStream,int)
     * @param in input stream containing the encoded ASN.1 to be extracted, if any
     * @param identifier ASN.1 identifier
     * @exception Asn1Exception if the {@code InputStream} data is malformed
     */
    public Asn1Null(InputStream in, int identifier)
        throws Asn1Exception
    {
        super(in, identifier);
    }

    //-------------------------------------------------------------------
    // accessors

    /**
     * Returns the ASN.1 tag for this type.
     * Identifies the ASN.1 type tag value, {@code TAG_NULL}.
     * @return ASN.1 tag value {@code TAG_NULL}
     */
    public int getTag() {
        return TAG_NULL;
    }

    /**
     * Implementation of {@code Asn1Object.getTypeName()}, to provide a
     * name string for this object type.
     * @return String naming the type of this object, {@code "NULL"} for this type.
     */
    public String getTypeName() {
        return "NULL";
    }

    /**
     * Overrides {@link Asn1Object#getValue()}.
     * There is no associated data in a NULL ASN1 element, so this
     * implementation returns {@code null}.
     * @return {@code null}, since the NULL data type does not have an associated value.
     */
    public Object getValue() {
        return null;
    }

    /**
     * Returns a string describing the null data in this ASN.1 element,
     * {@code "NULL"}.
     * Overrides {@code describe} in the {@code Asn1Object} base class.
     * @see Asn1Object#describe()
     * @return string describing this null ASN.1 element - same as {@code getTypeName()}.
     */
    public String describe() {
        return "NULL";
    }
}
