package com.fenbefen.client.core.e.protocol;

/**
 * Server Protocol Constants.
 */
public interface ProtocolConstants {

    /** Handshake "magic" number that the server sends in reply to the request. */
	int MAGIC_NUMBER = 0xdeadf00d;

	/** Handshake magic number the client answers the server's magic number with. */
	int MAGIC_MASK = 0xbadc0ded;

}
