/*
 * Single-method contract: read returns the next ActionSerializable, taking a throwEOFException
 * flag.
 */
package com.fenbefen.client.core.io;

import java.io.IOException;

public interface ReadableSource {

	public static final boolean ENABLED = true; 

	/**
	 * @return The action.
	 */
	public ActionSerializable read(boolean throwEOFException) throws IOException;

}
