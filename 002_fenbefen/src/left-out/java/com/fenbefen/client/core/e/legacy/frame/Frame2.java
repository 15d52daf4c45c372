/*
 * A decoded legacy frame: two integer header fields and raw payload bytes.
 */
package com.fenbefen.client.core.e.legacy.frame;

import com.fenbefen.client.core.io.ActionSerializable;

public class Frame2 implements ActionSerializable {

	public int tag, flags;
	
	public byte[] payload;
	
}
