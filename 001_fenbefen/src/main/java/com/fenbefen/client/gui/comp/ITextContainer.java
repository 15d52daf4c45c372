package com.fenbefen.client.gui.comp;

/**
 * Indicates, that the component should be able to contain text of variable
 * length
 */
public interface ITextContainer
	{
	/** Cut text */
	public void cut();
	/** Copy selected text to clipboard */
	public void copy();
	/** Paste text from clipboard to text area */
	public void paste();
	/** Delete selected text */
	public void delete();
	/** Undo last operation */
	public void undo();
	}
