package com.fenbefen.client.gui.comp;

/**
 * Defines the ability to set the mnemonic for the characters corresponding to inherited 
 * metric for shortcut
 */
public interface IMnemonicComponent
	{
	/**
	 * Lookup key whose value is this interface's simple name, the same pattern
	 * ITextInputCapable.KEY follows.
	 */
	public static final String KEY="IMnemonicComponent";
	/**
	 * Defines the character within the component's text, which should be indicated as a mnemonic
	 * for shortcut
	 * @param mnemonic Mnemonic indicator set index to use.
	 * @param charIndex index of character to indicate as mnemonic within the string (0=1st char)
	 */
	public void setMnemonic( int mnemonic, int charIndex );
	}
