package com.fenbefen.system.asn1;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import com.fenbefen.system.io.ByteUtils;
import com.fenbefen.system.io.StreamUtils;

/**
 * Abstract class that provides basic ASN.1 features and defines the interface
 * to a full range of ASN.1 classes.  Each ASN.1 component is described by
 * an ASN.1 identifier which indicates the ASN.1 component type.
 * An instance keeps its header (identifier and length octets) and its
 * content octets.  An ASN.1 object can be instantiated
 * as part of a stream of bytes or a standalone object.
 */
public abstract class Asn1Object {

    /** Mask applied to ASN.1 tags, to extract the tag number tag value only. */
    public static final int TAG_NUMBER_MASK      = 0x1f;

    /** ASN.1 tag for {@code BOOLEAN}. */
    public static final int TAG_BOOLEAN          = 0x01;

    /** ASN.1 tag for {@code INTEGER}. */
    public static final int TAG_INTEGER          = 0x02;

    /** ASN.1 tag for {@code BIT STRING}. */
    public static final int TAG_BIT_STRING       = 0x03;

    /** ASN.1 tag for {@code OCTET STRING}. */
    public static final int TAG_OCTET_STRING     = 0x04;

    /** ASN.1 tag for {@code NULL}. */
    public static final int TAG_NULL             = 0x05;

    /** ASN.1 tag for {@code OBJECT IDENTIFIER}. */
    public static final int TAG_OID              = 0x06;

    /** ASN.1 tag for {@code UTF8String}. */
    public static final int TAG_UTF8_STRING      = 0x0c;

    /** ASN.1 tag for {@code SEQUENCE}, {@code SEQUENCE OF}. */
    public static final int TAG_SEQUENCE         = 0x10;

    /** ASN.1 tag for {@code SEQUENCE}, {@code SEQUENCE OF}. */
    public static final int TAG_SEQUENCE_OF      = 0x10;

    /** ASN.1 tag for {@code SET}, {@code SET OF}. */
    public static final int TAG_SET              = 0x11;

    /** ASN.1 tag for {@code SET}, {@code SET OF}. */
    public static final int TAG_SET_OF           = 0x11;

    /** ASN.1 tag for {@code PrintableString}. */
    public static final int TAG_PRINTABLE_STRING = 0x13;

    /** ASN.1 tag for {@code T61String}. */
    public static final int TAG_T61_STRING       = 0x14;

    /** ASN.1 tag for {@code IA5String}. */
    public static final int TAG_IA5_STRING       = 0x16;

    /** ASN.1 tag for {@code UTCTime}. */
    public static final int TAG_UTC_TIME         = 0x17;

    /** ASN.1 tag for {@code GeneralizedTime}. */
    public static final int TAG_GENERALIZED_TIME = 0x18;

    /** Mask to determine if a tag is constructed (has component tags). */
    public static final int FLAG_CONSTRUCTED = 0x20;
    
    /**
     * Declares class of ASN.1 type as Universal, as for any standard type
     * (NULL, INTEGER, BOOLEAN, etc.).
     */
    public static final int CLASS_UNIVERSAL     = 0x00;
    
    /** Mask that selects the constructed bit in an ASN.1 element identifier. */
    public static final int CONSTRUCTED_BIT     = 0x20;
    
    /**
     * Declares class of ASN.1 type as Private, that is, it will only make sense
     * within a specific application and context.  Also used as the mask
     * selecting the class bits of an identifier.
     */
    public static final int CLASS_PRIVATE       = 0xc0;
    
    /**
     * Declares class of ASN.1 type as Universal.
     */
    public static final int CLASS_UNIVERSAL_BITS   = 0x00;
    
    /**
     * Declares class of ASN.1 type as Application.
     */
    public static final int CLASS_APPLICATION   = 0x40;
    
    /**
     * Declares class of ASN.1 type as Context Specific.
     */
    public static final int CLASS_CONTEXT_SPECIFIC = 0x80;
    
    /**
     * Declares class of ASN.1 type as Private; also the mask selecting the
     * class bits of an identifier.
     */
    public static final int CLASS_PRIVATE_BITS      = 0xc0;

    /** ASN.1 Identifer octet for the object.
     * The identifier attaches a class and type to this object.
     */
    protected int identifier;

    /** Number of bytes used for the Identifier octet and the length octet(s). */
    protected int headerLength;

    /** Number of bytes used for the content octet. <i>Does not include headerLength.</i> */
    protected int contentLength;

    /** Encoded value of the identifier and length octets. */
    protected byte[] header;

    /** Encoded value of the content octets. */
    protected byte[] content;

    //-------------------------------------------------------------------
    // constructor

    /**
     * Constructor that creates an ASN.1 object instance from an input stream.
     * This constructor reads the length bytes and the ASN.1 data but does not
     * read the identifier byte.
     * <p>If {@code in} is {@code null}, then this method
     * instantiates an empty ASN.1 object.
     * @param in input stream containing the encoded ASN.1 to be extracted,
     * or {@code null} if no ASN data is available to be read
     * @param identifier ASN.1 identifier
     * @exception Asn1Exception if an error occurs creating the object from
     * the input stream.
     */
    protected Asn1Object(InputStream in, int identifier) throws Asn1Exception {
        this.identifier = identifier;
        if (in == null) {
            return;
        }
        byte[] lenb = Asn1Reader.readLengthBytes(in);
        if (lenb == null)
            throw new Asn1Exception("Error reading ASN1 length from inputstream");
        headerLength = 1 + lenb.length;
        contentLength = Asn1Reader.decodeLength(lenb);
        if (contentLength < 0)
            throw new Asn1Exception("Invalid ASN1 length in inputstream");
        header = new byte[headerLength];
        header[0] = (byte) identifier;
        System.arraycopy(lenb, 0, header, 1, lenb.length);
        try {
            content = readContent(in, contentLength);
        } catch (IOException e) {
            throw new Asn1Exception("Error reading ASN1 formatted data: " + e.getMessage());
        }
    }

    /**
     * Reads exactly {@code length} bytes, growing the buffer only as data arrives.
     */
    private static byte[] readContent(InputStream in, int length) throws IOException {
        int chunk = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(buf, 0, Math.min(remaining, buf.length));
            if (n < 0)
                throw new EOFException("unexpected end of stream");
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    //-------------------------------------------------------------------
    // parser

    /**
     * Creates an ASN.1 object instance from the next encoded object in the stream.
     * A <i>constructed</i> object may contain several objects,
     * so this method can be called several times.
     * <p> This method creates the ASN.1 object of a type indicated by the
     * identifier octet: context-specific tags become tagged objects, all other
     * tags are chosen by their tag number.
     * @param in input stream containing the encoded ASN object
     * @return instance of the appropriate ASN.1 object as determined by the identifier
     * @exception Asn1Exception if an error occurs creating the object or the encoded ASN.1 object appears malformed
     */
    public static Asn1Object parse(InputStream in) throws Asn1Exception {
        int identifier = Asn1Reader.readTag(in);
        if (identifier == -1)
            throw new Asn1Exception(
                "Error reading ASN1 identifier from inputstream"
            );
        // Check tag class
        if ((identifier & CLASS_PRIVATE) == CLASS_CONTEXT_SPECIFIC) {
            if ((identifier & CONSTRUCTED_BIT) == CONSTRUCTED_BIT)
                return new Asn1Tagged(in, identifier);
            else
                return new TaggedPrimitive(in, identifier);
        }
        // Any other class - check the tag number
        switch (identifier & TAG_NUMBER_MASK) {
            case TAG_BOOLEAN:           return new Asn1Boolean(in, identifier);
            case TAG_INTEGER:           return new Asn1Integer(in, identifier);
            case TAG_BIT_STRING:        return new Asn1BitString(in, identifier);
            case TAG_OCTET_STRING:      return new OctetString(in, identifier);
            case TAG_NULL:              return new Asn1Null(in, identifier);
            case TAG_OID:               return new ObjectIdentifier(in, identifier);
            case TAG_SEQUENCE_OF:       return new Asn1Sequence(in, identifier);
            case TAG_SET_OF:            return new Asn1Set(in, identifier);
            case TAG_UTC_TIME:          return new Asn1UTCTime(in, identifier);
            case TAG_GENERALIZED_TIME:  return new Asn1GeneralizedTime(in, identifier);
            case TAG_UTF8_STRING:       return new Utf8String(in, identifier);
            case TAG_PRINTABLE_STRING:  return new PrintableString(in, identifier);
            case TAG_IA5_STRING:        return new Ia5String(in, identifier);
            case TAG_T61_STRING:        return new Asn1PrintableString(in, identifier);
            default:
                throw new Asn1Exception("ASN1 identifier is of unknown type");
        }
    }

    //-------------------------------------------------------------------
    // check type - identifier

    /**
     * Tag number of this ASN.1 component.
     * Example: {@code TAG_INTEGER}.
     * @return tag number
     */
    public abstract int getTag();

    /**
     * Human-readable type name of this ASN.1 component.
     * This could be {@code "SET"}, {@code "[0]"} for tagged elements, etc.
     * Example: {@code "INTEGER"}.
     * @return String describing this ASN.1 data type
     */
    public abstract String getTypeName();

    /**
     * Gets tag class bits.  The tag class bits are included in this component's
     * identifier octet.
     * @return tag class bits
     */
    public int getTagClassBits() {
        return identifier & CLASS_PRIVATE_BITS;
    }

    /**
     * Gets tag class name(Universal, Application, Context-Specific, Private) as a
     * String.
     * @return String describing this tag class
     */
    public String getTagClassName() {
        switch (getTagClassBits()) {
            case CLASS_UNIVERSAL:          return "Universal";
            case CLASS_APPLICATION:        return "Application";
            case CLASS_CONTEXT_SPECIFIC:   return "Context-Specific";
            case CLASS_PRIVATE:            return "Private";
            default:                       return "(Unknown)";
        }
    }

    /** Indicates if this ASN.1 object is constructed, ie contains data members.
     * Checks the identifier octet to see if the constructed bit is set.
     * @return {@code true} if this ASN.1 element is constructed (ie can contain
     * component elements), {@code false} if primitive
     */
    public boolean isConstructed() {
        return (identifier & CONSTRUCTED_BIT) == CONSTRUCTED_BIT;
    }

    /** Returns a {@code String} that describes the constructed attribute.  This
     * describes the {@code identifier} value, not the actual type.
     * @return {@code String} that describes whether this object is constructed
     */
    public String getConstructedLabel() {
        if (isConstructed())
            return "Constructed";
        else
            return "Not constructed";
    }

    /** Gets the raw ASN.1 identifier octet as an integer value.
     * @return ASN.1 identifier octet as an integer value
     */
    public int getIdentifier() {
        return identifier;
    }


    //-------------------------------------------------------------------
    // accessors

    /** Total length of the encoded ASN.1 data representing this ASN.1 element,
     * including the identifier octet and all length octets.
     * This is the header length plus the content length.
     * @return Total number of bytes in this BER/ASN.1 object
     */
    public int getTotalLength() {
        return headerLength + contentLength;
    }

    /** Length of the encoded ASN.1 content of this element.
     * This length does not include the length of the identifier octet or
     * any of the length octets.
     * @return Total length of the encoded ASN.1 content in this element
     */
    public int getContentLength() {
        return contentLength;
    }

    /** Gets component's encoded value as a byte array.
     * This method returns the actual content contained within this element.
     * If this is a constructed element, then the content will be the concatenation
     * of the encoded component ASN.1 objects.
     * @return the content octets of this ASN.1 element (not a copy)
     */
    public byte[] getContent() {
        return content;
    }


    /** Returns the header bytes, identifier and length octets, as an array
     * of bytes.
     * @return array of bytes containing the header bytes for this ASN.1 element
     * @see #getEncoded() getEncoded()
     */
    public byte[] getHeader() {
        return header;
    }


    /** Returns the header and content bytes as an array of bytes.
     * The encoded bytes are the header bytes followed by the content bytes.
     * @return array of bytes containing both the header and content
     * bytes for this ASN.1 element
     */
    public byte[] getEncoded() {
        byte[] encoded = new byte[header.length + content.length];
        System.arraycopy(header, 0, encoded, 0, header.length);
        System.arraycopy(content, 0, encoded, header.length, content.length);
        return encoded;
    }


    /** Provides a string description of the data contained in this ASN.1 element.
     * This method does not provide any information about the ASN.1 element's
     * type.  This is the content length and a hex representation of the content
     * bytes of this ASN.1 element, limited to the first 64 bytes.
     * @return String description of a simple ASN.1 element (displays the hex value of the data contained within)
     */
    public String describe() {
        StringBuffer sb = new StringBuffer();
        sb.append("(length: ");
        sb.append(contentLength);
        sb.append(") ");
        if (contentLength <= 64)
            sb.append(ByteUtils.toHex(content));
        else {
            sb.append(ByteUtils.toHex(content, 0, 64));
            sb.append(" (only first 64 bytes shown)");
        }

        return sb.toString();
    }


    /** Returns the data contained in this component, as a native object appropriate
     * for the ASN.1 element type.
     *
     * @return an object containing the results appropriate for {@code this} ASN.1 type
     * @throws Asn1Exception if no value can be created for this type
     */
    public abstract Object getValue() throws Asn1Exception;


    /** Resets this ASN.1 object component to allow enumeration of composite
     * objects from the beginning.
     * @throws Asn1Exception if this object is not a constructed ASN.1 object (does
     * not contain members)
     */
    public void reset() throws Asn1Exception {
        throw new Asn1Exception(
            "ASN1 type 0x" +
            ByteUtils.byteToHex((byte) getTag()) +
            " (" + getTypeName() + ") is not constructed and can not be reset"
        );
    }
}
