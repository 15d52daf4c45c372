/*
 * Supplies a byte array on demand, reporting failure through BaseException.
 */
package com.fenbefen.jtalk.net;

import com.fenbefen.jtalk.protocol.BaseException;

public interface ContentSource {
    public byte[] getBytes() throws BaseException;
}
