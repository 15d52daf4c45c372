package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IActionListener;

import java.awt.Image;

/**
 * This interface defines a menu item, which may be attached to a menu
 * @see IMenu
 */
public interface IMenuItem extends IComponent, IHotkeyComponent, IMnemonicComponent
	{
	/**
	 * Adds an action listener to the menu item
	 * @param listener the action listener to add
	 */
	public void addActionListener( IActionListener listener );
	/**
	 * Removes an action listener from the menu item
	 * @param listener the action listener to remove
	 */
	public void removeActionListener( IActionListener listener );
	/**
	 * Sets the image for the menu item
	 * @param image the image to set
	 */
	public void setImage( Image image );
	/**
	 * Invalidates the menu item's image
	 */	
	public void setImageInvalid();
	/**
	 * Updates menu item's appearance (bold/regular)
	 * @param bold true, if the menu should be bold
	 */
	public void setBold( boolean bold );
	/**
	 * Enables/disables the menu item
	 * @param enable true, if the item should be enabled
	 */
	public void setEnabled( boolean enable );
	/**
	 * Enables/disables the menu item's mustBeSelected property based on the enabled property of the 
	 * containing component
	 * @param enable value of mustBeSelected to set
	 */
	public void setTextMustBeSelected( boolean enable );
	}
