package com.fenbefen.httptunnel;

import java.io.OutputStream;

/**
 * This is the base class for socket output streams of socket encapsulations.
 * It declares a method allowing to manage the buffered flag behaviour.
 */
public abstract class AbstractSocketOutputStream extends OutputStream {
	/**
	 * Setup the buffered mode. Does nothing by default.
	 * @param autoFlush if set to <i>true</i>, the buffer will be flushed after each <code>write</code> call. If set to <i>false</i>,
	 * it will store all the content on a large internal buffer, flushing such buffer only if it is full.
	 */
	public void setAutoFlush(boolean autoFlush) {
	}
}
