/*
 * Iterates primitive ints; check hasNext before each next call.
 */
package com.fenbefen.client.core.util;

public interface IntIterator
{
	public boolean hasNext();

	public int next();
}
