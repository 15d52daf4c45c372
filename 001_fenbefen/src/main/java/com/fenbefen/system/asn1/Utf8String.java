package com.fenbefen.system.asn1;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * The ASN.1 {@code UTF8String} object is a UTF-8 encoded string.
 */
public class Utf8String extends StringType {

    //-------------------------------------------------------------------
    // constructor

    /** Constructs an ASN.1 object from the specified {@code InputStream} data
     * and ASN.1 identifier.
     * @see Asn1Object#Asn1Object(InputStream,int)
     * @param in input stream containing the encoded ASN.1 to be extracted
     * @param identifier ASN.1 identifier
     *
     * @throws Asn1Exception if the {@code InputStream} data is malformed
     */
    public Utf8String(InputStream in, int identifier) throws Asn1Exception {
        super(in, identifier);
    }

    //-------------------------------------------------------------------
    // accessors

    /** Returns the ASN.1 tag for this type.
     * Identifies the ASN.1 type tag value, {@code TAG_UTF8_STRING}.
     * @return ASN.1 tag value for this ASN.1 type.
     */
    public int getTag() {
        return TAG_UTF8_STRING;
    }

    /** Implementation of {@code Asn1Object.getTypeName()}, to provide a name string for this object type.
     * @return {@code "UTF8STRING"}
     */
    public String getTypeName() {
        return "UTF8STRING";
    }

    /**
     * Describes this UTF8String.
     * @return the content decoded as UTF-8, or an empty string if it cannot be decoded
     */
    public String describe() {
        try {
            return new String(content, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            // If this string can't be created, then return an empty string.
            return "";
        }
    }

    /** Returns the data contained in this ASN.1 object as a String.
     * Implementation of {@code Asn1Object.getValue()}.
     * @see Asn1Object#getValue()
     * @return content of this ASN.1 object as a UTF-8 String
     */
    public Object getValue() {
        try {
            return new String(content, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            // If this string can't be created, then return an empty string.
            return "";
        }
    }
}
