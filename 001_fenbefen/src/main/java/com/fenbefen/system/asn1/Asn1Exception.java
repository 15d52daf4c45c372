package com.fenbefen.system.asn1;

import java.io.IOException;

/**
 * Class that generally corresponds to an exception in parsing or creating
 * ASN.1 objects.
 */
public class Asn1Exception extends IOException {

    public Asn1Exception(String msg) {
        super(msg);
    }
}
