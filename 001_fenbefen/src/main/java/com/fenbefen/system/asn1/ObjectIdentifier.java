package com.fenbefen.system.asn1;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * ASN.1 object identifier (OID).
 * The value is held as its array of components; a descriptive name can be
 * looked up through {@link #getOidName()}.
 */
public class ObjectIdentifier extends Asn1Object {

    private int[] components = null;


    //-------------------------------------------------------------------
    // constructor

    /**
     * Creates a simple ASN.1 OID from the {@code InputStream}.
     * @param in Input stream containing the OID data
     * @param identifier ASN.1 identifier describing the type and class
     * @exception Asn1Exception if an error occurs creating the object from
     * the input stream.
     */
    public ObjectIdentifier(InputStream in, int identifier) throws Asn1Exception {
        super(in, identifier);
        ByteArrayInputStream ais = new ByteArrayInputStream(content);
        Vector v = new Vector();
        int firstOctet = -1;
        int firstComponent = -1;
        int secondComponent = -1;
        int component = -1;
        int octet = -1;
        // the first octet encodes the first two components as 40 * first + second
        firstOctet = ais.read();
        firstComponent = firstOctet / 40;
        secondComponent = firstOctet % 40;
        v.addElement(new Integer(firstComponent));
        v.addElement(new Integer(secondComponent));
        // each further component is base-128 encoded; a set high bit means more octets follow
        while (ais.available() > 0) {
            component = 0;
            do {
                octet = ais.read();
                if (octet < 0) {
                    break;
                }
                component = (component << 7) | (octet & 0x7f);
            } while ((octet & 0x80) == 0x80);
            v.addElement(new Integer(component));
        }
        this.components = new int[v.size()];
        for (int i = 0; i < this.components.length; i++) {
            this.components[i] = ((Integer) v.elementAt(i)).intValue();
        }
    }

    //-------------------------------------------------------------------
    // accessors

    /**
     * Returns the ASN.1 tag value, {@code TAG_OID}.
     * @return ASN.1 tag value {@code TAG_OID}
     */
    public int getTag() {
        return TAG_OID;
    }

    /**
     * Returns the ASN.1 type name, ie, {@code "OBJECT_IDENTIFIER"}
     * @return {@code "OBJECT_IDENTIFIER"}
     */
    public String getTypeName() {
        return "OBJECT_IDENTIFIER";
    }


    /**
     * Returns an array of {@code n} integers, that describe this object identifier.
     * @return array of {@code n} integers
     */
    public Object getValue() {
        return components;
    }

    //-------------------------------------------------------------------

    /**
     * Returns the OID name in text format, or {@code null} if this OID does
     * not have a name.
     * @return OID name in text format, or {@code null} if this OID does
     * not have a name.
     */
    public String getOidName() {
        return OidRegistry.getName(components);
    }

    /**
     * Describes the object identifier contained in this ASN.1 component.
     * Overrides {@code Asn1Object.describe()}.
     * @see Asn1Object#describe()
     * @return string description of this object identifier
     */
    public String describe() {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < components.length; i++) {
            sb.append(components[i]);
            if (i != components.length - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        String oidname = OidRegistry.getName(components);
        if (oidname != null) {
            sb.append(" [");
            sb.append(oidname);
            sb.append("]");
        }
        return sb.toString();
    }
}
