/*
 * Builds the JTalk3.01 readers and writers. When isBlocked is set, createReader and createEncoder
 * wrap the stream in the block filters before pairing it with ProtocolReader or EncodedWriter.
 * createDecoder and createWriter leave the stream as it is and pass isBlocked on to PlainReader or
 * PlainWriter.
 */
package com.fenbefen.client.core.protocol.jtalk;

import com.fenbefen.client.core.protocol.HostOutput;
import com.fenbefen.client.core.protocol.MessageReader;
import com.fenbefen.client.core.protocol.ProtocolSupportFactory;
import com.fenbefen.client.core.protocol.block.BlockInputStream;
import com.fenbefen.client.core.protocol.block.BlockOutputStream;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * JTalk protocol 3 for JTalk 3.
 */
public class JTalkProtocolFactory extends ProtocolSupportFactory {

	private static String versionName = "JTalk3.01";

	/**
	 * Returns the protocol name.
	 */
	@Override
	public String getName() {
		return versionName;
	}
	
	@Override
	public MessageReader createReader(InputStream in, boolean isBlocked) {
		// The block filter must sit under ProtocolReader so that frame counts and bodies are read
		// from decoded bytes.
		if (isBlocked) {
			in = new BlockInputStream(in);
		}
		return new ProtocolReader(in);
	}

	@Override
	public HostOutput createEncoder(OutputStream out, boolean isBlocked) {
		if (isBlocked) {
			out = new BlockOutputStream(out);
		}
		return new EncodedWriter(out);
	}

	@Override
	public MessageReader createDecoder(InputStream in, boolean isBlocked) {
		return new PlainReader(in, isBlocked);
	}

	@Override
	public HostOutput createWriter(OutputStream out, boolean isBlocked) {
		return new PlainWriter(out, isBlocked);
	}
	
}
