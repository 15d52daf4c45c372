package com.fenbefen.jtalk.net;

import com.fenbefen.jtalk.protocol.BaseException;
import com.fenbefen.system.io.ByteUtils;

import java.io.ByteArrayInputStream;

public class ByteContent implements ContentSource{
    private final byte[] bytes;

    /**
     * Check if content has PEM format and if true, the body is extracted
     * and set as content. Otherwise content is set only with the content
     * contained in the supplied array
     */
    public ByteContent(byte[] content) {
        // PEM input yields its extracted body. A null or empty result means the input is kept
        // whole, copied so later changes to the caller's array don't reach it.
        byte[] pemBody = ByteUtils.readPemBody(new ByteArrayInputStream(content));
        if ((pemBody == null) || pemBody.length == 0) {
            bytes = new byte[content.length];
            System.arraycopy(content, 0, bytes, 0, content.length);
        } else {
            bytes = pemBody;
        }
    }

    public byte[] getBytes() throws BaseException {
        return bytes;
    }
}
