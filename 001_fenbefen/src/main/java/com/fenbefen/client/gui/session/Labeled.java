/*
 * Lets an object supply one text label through getLabel.
 */
package com.fenbefen.client.gui.session;

public interface Labeled {
	public String getLabel();
}
