package com.fenbefen.client.core.protocol.block;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Filter that decorates another OutputStream to encode and write blocks.
 * 
 * <p>Written bytes are buffered and sent as one encrypted block on each flush.</p>
 */
public class BlockOutputStream extends FilterOutputStream {
	
	/**
	 * Bytes are held here until flush, which sends everything buffered as one block and then
	 * empties it.
	 */
	private final ByteArrayOutputStream utf8Decoder = new ByteArrayOutputStream();
	private int blockIndex = 0;
	
	/**
	 * Creates a new BlockOutputStream. 	
	 * 
	 * @param out
	 * 		the other output stream.
	 */
	public BlockOutputStream(OutputStream out) {
		super(out);
	}
	
	@Override
	public void flush() throws IOException {
		// Every flush sends a block, even when nothing was written. The block index rises by one
		// per flush, so each block is encrypted with its own index.
		byte block[] = utf8Decoder.toByteArray();
		
		BlockCipher.encrypt(block, blockIndex);
		out.write(block);
		
		utf8Decoder.reset();
		out.flush();
		blockIndex++;
	}

	@Override
	public void write(int b) throws IOException {
		utf8Decoder.write(b);
	}

	/**
	 * write(byte[], int, int) is inherited and goes byte by byte through write(int), so it also
	 * lands in the buffer.
	 */
	@Override
	public void write(byte[] bytes) throws IOException {
		utf8Decoder.write(bytes);
	}
	
}
