/*
 * Represents a parsed SET, whose members are enumerated through the inherited reset and readNext
 * calls.
 */
package com.fenbefen.system.asn1;

import java.io.InputStream;

public class Asn1Set extends ConstructedType {
    
    public Asn1Set(
        InputStream in, int identifier
    ) throws Asn1Exception {
        // Rejects identifiers without the constructed bit set.
        super(in, identifier);
    }
    
    public int getTag() {
        return TAG_SET;
    }
    
    public String getTypeName() {
        return "SET";
    }
}
