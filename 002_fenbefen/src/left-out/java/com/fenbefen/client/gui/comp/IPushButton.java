/*
 * Declares a push button field that combines IPanelField with justification, hotkey, mnemonic,
 * image, tab and click-replacement capabilities. It also extends ILockingStateListener, so a
 * button can itself be passed to IWindow.addLockingStateListener. The remaining methods set its
 * border, clickability, mouse-over colors and cursor, wrapping, default and double-click
 * behaviour, focus line, margins and title visibility.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IActionListener;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;

public interface IPushButton 
       extends IPanelField,
               IJustifiable,
               IHotkeyComponent,
               IMnemonicComponent,
               IImageComponent,
               ITabbable,
               ILockingStateListener,
               IClickReplacable {
	
	/**
	 * No Border 
	 */
	public static final int BORDER_NO_BORDER = 0;
	
	/**
	 * Show border normaly.
	 */
	public static final int BORDER_NORMAL = 1;
	
	/**
	 * Show border always on-top.
	 */
	public static final int BORDER_ALWAYS_ON_TOP = 2;
	
	/**
	 * {@link IActionListener}
	 */
	public abstract void addActionListener(final IActionListener actionListener);
	
	public abstract void removeActionListener(final IActionListener actionListener);
	
	/**
	 * The int argument corresponds to the BORDER_ constants declared above, from 0 for no border
	 * to 2 for always on top.
	 */
	public void setBorder(final int border);
	
	public void setClickable(final boolean isClickable);

	public void setActive(boolean isActive);
	
	public void setMouseOverForegroundColor(GuiColor color);

	public void setMouseOverBackgroundColor(GuiColor color);
	
	public void setHandCursor(boolean isHandCursor);
	
	public void setAutomaticWrap(boolean isAutomaticWrap);
	
	public void setDefault(boolean isDefault);
	
	public void setDoubleClick(boolean isDoubleClick);
	
	public void setFocusLine(boolean showFocusLine);

	/**
	 * Part of the button contract next to setClickable and setDoubleClick; the shown interface
	 * does not relate the three.
	 */
	public void doClick();

	public void setNoLeftMargin(boolean noLeftMargin);

	public void setImageJustification(int imageJustification);
	
	public void setTitleVisible(boolean titleVisible);
	
	public void setUnderlinedOnMouseOver(boolean underlinedOnMouseOver);

	public void setRightClickOiSEnabled(boolean rightClickOiSEnabled);
	
}
