package com.fenbefen.system.asn1;

import java.io.InputStream;

/**
 * A TaggedPrimitive is a context-specific tagged ASN1 element
 * that is a <i>primitive</i> (not constructed) object.
 * Constructed context-specific elements are handled by {@link Asn1Tagged}.
 */
public class TaggedPrimitive extends Asn1Object {
    /**
     * Constructs a tagged primitive element from the specified
     * {@code InputStream} data and ASN.1 identifier.
     * @param in input stream containing the encoded ASN.1 to be extracted for this object
     * @param identifier ASN.1 identifier
     * @see #getTag()
     * @see #getTypeName()
     *
     * @exception Asn1Exception if the {@code InputStream} data is malformed, or is not a primitive tagged element
     */
    public TaggedPrimitive(InputStream in, int identifier)
        throws Asn1Exception
    {
        super(in, identifier);
        if (isConstructed())
            throw new Asn1Exception("ASN1 tag is of type '" + getTypeName() + "', but is constructed");
    }

    /**
     * Returns the ASN.1 tag value, {@code (identifier & TAG_NUMBER_MASK)}.
     * @return ASN.1 tag value, {@code (identifier & TAG_NUMBER_MASK)}
     */
    public int getTag() {
        return (identifier & TAG_NUMBER_MASK);
    }
    
    /**
     * Returns the ASN.1 type name, ie, {@code [n]}, where
     * {@code n} is the tag number value.
     * @return {@code "[n]"}, where {@code n} is the ASN.1 tag identifier number
     */
    public String getTypeName() {
        return "[" + getTag() + "]";
    }

    /**
     * Returns the content octets of this object after the first one.
     * @return Content octets as an array of {@code byte}, without the first content octet
     */
    public Object getValue() {
        if (content.length == 0)
            return new byte[0];
        byte[] bytes = new byte[content.length - 1];
        System.arraycopy(content, 1, bytes, 0, bytes.length);
        return bytes;
    }
}
