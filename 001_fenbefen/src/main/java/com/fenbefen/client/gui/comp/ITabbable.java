package com.fenbefen.client.gui.comp;

/**
 * Marks, that this component can have a tabstop
 */
public interface ITabbable
	{
	/**
	 * @return Returns true, if the object has a tab stop associated with it
	 */
	public boolean hasTabStop();
	}
