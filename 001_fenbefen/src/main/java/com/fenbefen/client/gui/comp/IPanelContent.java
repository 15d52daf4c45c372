package com.fenbefen.client.gui.comp;

import java.awt.Image;

/**
 * Base interface of any panel content
 */
public interface IPanelContent
	extends IContainer, IContentCapturable, ILassoStartable
	{
	/**
	 * Sets a background image for the panel content
	 * @param image Bakcground image
	 * @param stretchOption Stretch option flag
	 */
	public void setBackgroundImage( Image image, boolean stretchOption );
	/**
	 * Sets a background image for the panel content
	 * @param image Bakcground image
	 * @param stretchOption Stretch option flag
	 */
	public void setBackgroundImage( String image, boolean stretchOption );
	/**
	 * Set popup menu to the panel content
	 * @param popupMenu Popup menu reference
	 */
	public void setPopupMenu( IMenu popupMenu );
	/**
	 * Returns which panel field has the focus
	 * @return reference to panel field, which has the focus
	 */
	public IPanelField getFocusedPanelField();
	/**
	 * Returns which panel field had the focus before
	 * @return reference to panel field, which had the focus before
	 */
	public IPanelField getPreviousFocusedPanelField();
	/**
	 * Sets the size of the content
	 * @param size Size to set
	 */
	public void setContentSize( GuiSize size );
	/**
	 * Disposes the window content
	 */
	public void dispose();
	/**
	 * Defines adjustment limits
	 * @param width adjustment limit width
	 * @param height adjustment limit height
	 */
	public void setAdjustmentLimits( int width, int height );
	/**
	 * initializes the object's focus traversal policy
	 */
	public void onFocusTraversalPolicy();
	/**
	 * releases the object's focus traversal policy
	 */
	public void offFocusTraversalPolicy();
	/**
	 * Returns the number of the focused list box and of its focused column
	 * @return array of integers holding the list box and column number
	 */
	public int[] getFocusedListBoxAndColumnNumber();
	}
