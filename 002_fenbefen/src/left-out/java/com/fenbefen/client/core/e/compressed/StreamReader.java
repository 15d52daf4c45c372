/*
 * Adapts a PropertyReader over the given stream to the ReadableSource interface, passing the block
 * flag straight through on each read; allowPTalk is only forwarded to the PropertyReader.
 */
package com.fenbefen.client.core.e.compressed;

import com.fenbefen.client.core.e.e.value.PropertyReader;
import com.fenbefen.client.core.io.ActionSerializable;
import com.fenbefen.client.core.io.ReadableSource;

import java.io.IOException;
import java.io.InputStream;

class StreamReader implements ReadableSource {

	private final PropertyReader reader;

	StreamReader(InputStream decoder, boolean allowPTalk) {
		reader = new PropertyReader(decoder, allowPTalk);
	}

	public ActionSerializable read(boolean block) throws IOException {
		return reader.readValue(block);
	}
	
}
