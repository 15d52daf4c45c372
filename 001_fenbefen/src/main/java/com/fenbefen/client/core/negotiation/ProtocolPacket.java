/*
 * Marker interface with no members, implemented by HostInfo and ServerInfo.
 */
package com.fenbefen.client.core.negotiation;

public abstract interface ProtocolPacket {
}
