/*
 * Reads one OisRequest in a fixed field order. First comes a raw sequence byte, then id, type,
 * row, column and length. After those come a length-prefixed UTF-8 string and a length-prefixed
 * UTF-8 data value, and the request is built from them all.
 */
package com.fenbefen.client.core.protocol.jtalk.ois;

import com.fenbefen.client.core.protocol.OisDecoderBase;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * Decoder for message (only JTalk 3 protocol).
 */
public class OisRequestDecoder extends OisDecoderBase {
	
	private final CharsetDecoder utf8Decoder;
	
	/**
	 * Creates a new OisRequestDecoder.
	 * 
	 * @param in
	 * 		the InputStream.
	 */
	public OisRequestDecoder(InputStream in) {
		super(in);
		// This decoder reports malformed UTF-8 with a CharacterCodingException instead of
		// replacing it.
		utf8Decoder = Charset.forName("UTF-8").newDecoder();
	}
	
	public OisRequest readRequest() throws IOException {
		// Read straight from the stream, so it is -1 at end of input; id is masked to 0 to 255.
		int sequence = input.read();
		int id = 0xff & (int) readByte();
		int type = readByte();
		int row = readByte();
		int column = readByte();
		int length = readByte();
		String string = "";
		String data = null;

		int stringLength = readByte();
		if (stringLength > 0) {
			byte str[] = new byte[stringLength];
			// readFully throws EOFException if the stream ends before stringLength bytes arrive.
			new DataInputStream(input).readFully(str, 0, stringLength);
			
			try {
				string = utf8Decoder.decode(ByteBuffer.wrap(str, 0, stringLength))
							.toString();
			} catch (CharacterCodingException cce) {
				// On bad UTF-8 the string stays "" and data stays null, and reading goes on.
				cce.printStackTrace();
			}
		}

		int dataLength = readByte();
		if (dataLength > 0) {
			byte data_[] = new byte[dataLength];
			new DataInputStream(input).readFully(data_, 0, dataLength);
			
			try {
				data = utf8Decoder.decode(ByteBuffer.wrap(data_, 0, dataLength))
							.toString();
			} catch (CharacterCodingException cce) {
				cce.printStackTrace();
			}
		}

		OisRequest request = new OisRequest(type, row, column, length, string, data);
		request.sequence = sequence;
		request.id = id;

		return request;
	}
	
}
