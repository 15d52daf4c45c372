/*
 * Plain data holder for one multiplex packet: its type, its subtype and the payload bytes.
 */
package com.fenbefen.client.core.negotiation.multiplex.codec;

import com.fenbefen.client.core.negotiation.ProtocolPacket;

public class Packet implements ProtocolPacket {

    public int type;
    public int subtype;
    public byte[] payload;
}
