/*
 * Reads each message through a PropertyReader built over the given stream with the isBlocked
 * setting, and returns whatever that reader yields; it keeps no state of its own.
 */
package com.fenbefen.client.core.protocol.jtalk;

import com.fenbefen.client.core.protocol.Message;
import com.fenbefen.client.core.protocol.MessageReader;
import com.fenbefen.client.core.protocol.jtalk.property.PropertyReader;

import java.io.IOException;
import java.io.InputStream;

class PlainReader implements MessageReader {
	
	private final PropertyReader reader;
	
	PlainReader(InputStream in, boolean isBlocked) {
		reader = new PropertyReader(in, isBlocked);
	}

	@Override
	public Message read() throws IOException {
		return reader.read();
	}

}
