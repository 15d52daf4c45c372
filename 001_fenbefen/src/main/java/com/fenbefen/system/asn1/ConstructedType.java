package com.fenbefen.system.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base class of constructed ASN.1 types (such as SET and SEQUENCE), whose
 * content is a series of encoded ASN.1 objects that can be enumerated
 * after calling {@link #reset()}.
 */
public abstract class ConstructedType extends Asn1Object {

    // Stream over the content octets, used to enumerate the member elements.
    // Created by reset().
    private InputStream contentStream = null;

    //-------------------------------------------------------------------
    // constructor

    /** Constructs an ASN.1 object from the specified {@code InputStream} data
     * and ASN.1 identifier.
     * The {@code identifier} is the first byte of an encoded ASN.1 object.
     * This method does not read the identifier byte.
     * @see Asn1Object#Asn1Object(InputStream,int)
     * @param in input stream containing the encoded ASN.1 to be extracted
     * @param identifier ASN.1 identifier
     * @exception Asn1Exception if the {@code InputStream} data is malformed or if
     * the constructed bit of {@code identifier} is not set.
     */
    public ConstructedType(InputStream in, int identifier)
        throws Asn1Exception
    {
        super(in, identifier);
        // check that this is a constructed tag
        if (!isConstructed())
           throw new Asn1Exception(
                "ASN1 tag is of type '" + getTypeName() + "', but is not constructed"
            );
    }

    //-------------------------------------------------------------------
    // methods that create other objects

    /**
     * Starts the enumeration of the member elements from the beginning,
     * by creating an InputStream over the content bytes.
     * Overrides {@link Asn1Object#reset()}.
     */
    public void reset() {
        contentStream = new ByteArrayInputStream(content);
    }

    /**
     * Indicates if there are more elements in the enumeration.
     * @return {@code true} if there are more elements in the enumeration; {@code false} otherwise.
     */
    public boolean hasMoreElements() {
        try {
            return contentStream.available() != 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads and decodes the next member element in the enumeration.
     * @return next object in enumeration
     * @exception Asn1Exception if there was an error decoding the following
     * elements, or if reset() has not been called
     */
    public Asn1Object readNext() throws Asn1Exception {
        if (contentStream == null)
            throw new Asn1Exception(
                "ASN1 " + getTypeName() +": cannot read next tag without reset"
            );
        return Asn1Object.parse(contentStream);
    }

    
    /**
     * Overrides {@link Asn1Object#getValue()}; constructed types have no
     * single value.
     * @return never returns normally
     * @exception Asn1Exception always
     */
    public Object getValue() throws Asn1Exception {
        throw new Asn1Exception("ASN1: Cannot create a value of a " + getTypeName());
    }
}
