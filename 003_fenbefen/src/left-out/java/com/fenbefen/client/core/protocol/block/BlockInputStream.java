package com.fenbefen.client.core.protocol.block;

import java.io.IOException;
import java.io.InputStream;

/**
 * Filter that decorates another InputStream to decode and read blocks.
 * 
 * <p>Each block starts with a two byte size header followed by its payload.</p>
 */
public class BlockInputStream extends InputStream {
	
	/**
	 * Header and payload bytes are both returned to the caller, so readers above see the two size
	 * bytes before the payload.
	 */
	private final InputStream source;
	
	private int blockCount = 0;
	private int position = 0;
	private int chain = 0;
	private int payload[];
	private int header[] = new int[2];
	
	/**
	 * Creates a new BlockInputStream.
	 * 
	 * @param source
	 * 		the other input stream.
	 */
	public BlockInputStream(InputStream source) {
		this.source = source;
	}

	/**
	 * Returns the next byte of the decoded block, reading a new block when needed.
	 */
	@Override
	public int read() throws IOException {
		int res = 0;
		
		// A new block is read only when the previous one has been fully consumed.
		if (position == 0) {
			header[0] = source.read();
			header[1] = source.read();
			if (header[0] == -1 || header[1] == -1) {
				return -1;
			}
			decrypt(header);
			// The size is little-endian. For example, header bytes 16 and 1 give 16 + 256 = 272
			// payload bytes.
			int blockSize = header[0] + (header[1] << 8);
			payload = new int[blockSize];
			
			for (int i = 0; i < blockSize; ++i) {
				payload[i] = source.read();
				if (payload[i] == -1) {
					return -1;
				}
			}
			
			decrypt(payload);
		}
		
		if (position < 2) {
			res = header[position];
		} else if (position < payload.length + 2) {
			res = payload[position - 2];
		}
		
		position++;
		// At the end of a block the chain restarts at 0 and the next block uses the next key. A
		// zero-size block ends after its two header bytes.
		if (position == payload.length + 2) {
			position = 0;
			chain = 0;
			blockCount++;
		}
		
		return res;
	}
	
	private void decrypt(int block[]) {
		for (int i = 0; i < block.length; ++i) {
			int tmp = block[i];
			// The chain is derived from the byte before decryption. It carries from header into
			// payload, so the header must be decrypted first.
			block[i] = (block[i] ^ chain ^ BlockCipher.keyFor(blockCount));
			chain = BlockCipher.nextChain(tmp);
		}
	}
	
}
