package com.fenbefen.client.gui.comp;

/**
 * This is the tab description to be attached to the specific subwindow as a property. This
 * way a notebook item can all the necessary information used for the drawing of notebook tab
 * appearance
 */
public interface INotebookTab extends IJustifiable, IImageComponent, IMnemonicComponent
	{
	/**
	 * Sets the color of the tab text, when the according window is active
	 */
	public void setSelectedForeground( GuiColor color );
	/**
	 * Background of the tab while its window is active; it pairs with setSelectedForeground.
	 */
	public void setSelectedBackground( GuiColor color );
	/**
	 * Sets the color of the tab text, when the according window is not selected
	 */
	public void setUnselectedForeground( GuiColor color );
	/**
	 * Background of the tab while its window is not selected; it pairs with
	 * setUnselectedForeground.
	 */
	public void setUnselectedBackground( GuiColor color );
	/**
	 * Sets the text to be placed over the tab
	 * @param text tab text
	 */
	public void setText( String text );
	/**
	 * Determines, whether the tab text should be underlined
	 * @param underlined tab text sould be underlined
	 */
	public void setUnderlined( boolean underlined );
	/**
	* Sets width of the tab and satisfies the case of varying widths of tabs
	* @param width the width the tab should have
	*/
	public void setWidth( int width );
	}
