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
        int n0 = -1;
        int n1 = -1;
        int n2 = -1;
        int n3 = -1;
        int n4 = -1;
        // the first octet encodes the first two components as 40 * first + second
        n0 = ais.read();
        n1 = n0 / 40;
        n2 = n0 % 40;
        v.addElement(new Integer(n1));
        v.addElement(new Integer(n2));
        // each further component is base-128 encoded; a set high bit means more octets follow
        while (ais.available() > 0) {
            n3 = 0;
            do {
                n4 = ais.read();
                if (n4 < 0) {
                    break;
                }
                n3 = (n3 << 7) | (n4 & 0x7f);
            } while ((n4 & 0x80) == 0x80);
            v.addElement(new Integer(n3));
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
