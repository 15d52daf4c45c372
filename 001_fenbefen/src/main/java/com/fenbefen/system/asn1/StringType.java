package com.fenbefen.system.asn1;

import java.io.InputStream;

/** StringType represents the ASN.1 string types.
 * Its content bytes are interpreted as a string in the platform's default
 * character set.
 */

public abstract class StringType extends Asn1Object {
    //-------------------------------------------------------------------
    // constructor

    /**
     * Creates an ASN.1 object.  If a non-null object is passed as the {@code InputStream}, the constructor will populate the new object from the contents of the stream or return an error.  If no stream is passed ({@code null}), the constructor
     * creates an empty object with the specified ASN.1 identifier .
     * @param in input stream containing the encoded ASN.1 to be extracted, or {@code null} if no ASN data is available to be read
     * @param identifier ASN.1 object identifier, specifying the type of object created
     * @see Asn1Object#Asn1Object(InputStream,int)
     *
     * @exception Asn1Exception if the {@code InputStream} data is malformed
     */
    public StringType(InputStream in, int identifier)
        throws Asn1Exception
    {
        super(in, identifier);
    }


    /**
     * Overrides {@code Asn1Object#describe()} to return the content as a string.
     * @see Asn1Object#describe()
     * @return the content of this object as a string
     */
    public String describe() {
        return new String(content);
    }
    /** Returns the data contained in this ASN.1 object, as an appropriate
     * native Java object for this ASN.1 object type.
     * @return content of this ASN.1 object as a {@code String}
     */
    public Object getValue() {
        return new String(content);
    }
}
