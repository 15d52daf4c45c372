/*
 * Single-method callback that receives one int value.
 */
package com.fenbefen.client.gui.session;

public interface IntCallback {
	public void accept(int value);
}
