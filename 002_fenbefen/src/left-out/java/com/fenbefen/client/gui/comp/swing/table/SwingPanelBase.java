/*
 * Gives each table field wrapper a pair of peer components, built by the subclass's createPeer in
 * an instance initializer, and implements the shared IPanelField operations over that pair.
 * Appearance settings such as colours, font, preferred bounds, transparency and underlining are
 * forwarded to the primary peer and then the secondary peer. The popup menu and isShowing involve
 * only the primary peer. Both peers are exposed as TabbedContent through the PeerPair getters.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.swing.TabbedContent;

import java.awt.Graphics;

abstract class
SwingPanelBase implements PeerPair, IPanelField {
	
	/**
	 * Peer that also receives single-target calls such as setPopupMenu and answers isShowing.
	 */
	protected IPanelField primaryPeer;
	/**
	 * Second peer. It gets the paired appearance settings but not the popup menu.
	 */
	protected IPanelField secondaryPeer;

	//---------------------------------------
	
	{
		// Instance initializers run inside this constructor, before any subclass field initializer
		// or constructor body, so createPeer is invoked on a partly built object. Calling it twice
		// yields two distinct peers, primary first, which the forwarding methods then configure in
		// step.
		primaryPeer = createPeer();
		secondaryPeer = createPeer();
	}

	//---------------------------------------
	
	@Override
	public TabbedContent
	getPrimaryComponent() {
		// createPeer declares a TabbedContent return type, so this cast holds as long as the field
		// keeps the object assigned in the initializer.
		return (TabbedContent) primaryPeer;
	}

	//----------------------------------------

	@Override
	public TabbedContent
	getSecondaryComponent() {
		return (TabbedContent) secondaryPeer;
	}

	//----------------------------------------

	abstract TabbedContent
	createPeer();

	//----------------------------------------

	@Override
	public void
	addFocusListener(IFocusListener focusListener) {

	}

	//----------------------------------------

	@Override
	public void
	setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler hierarchyKeyStrokeHandler) {

	}

	//----------------------------------------

	public void
	addHierarchyHandler(IHierarchyKeyStrokeHandler handler) {

	}

	//----------------------------------------

	@Override
	public void
	addMouseListener(IMouseListener mouseListener) {

	}

	//----------------------------------------

	@Override
	public String
	getContentAsString(GuiRect region) {
		return "";
	}

	//----------------------------------------

	@Override
	public GuiRect
	getPreferredBounds() {
		return null;
	}

	//----------------------------------------

	@Override
	public boolean
	hasFocus() {
		return false;
	}

	//----------------------------------------

	@Override
	public void
	removeFocusListener(IFocusListener focusListener) {

	}

	//----------------------------------------

	@Override
	public void
	removeMouseListener(IMouseListener mouseListener) {

	}

	//----------------------------------------

	@Override
	public void
	setEnabled(boolean b) {

	}

	//----------------------------------------

	@Override
	public void
	setHelpText(String text) {

	}

	//----------------------------------------

	@Override
	public void
	setUniqueId(String id) {

	}

	//----------------------------------------

	@Override
	public void
	setPopupMenu(IMenu popupMenu) {

		// Only the primary peer is given the menu here; the secondary peer is not passed it.
		primaryPeer.setPopupMenu(popupMenu);
	}

	//----------------------------------------

	@Override
	public void
	setPreferredBounds(GuiRect bounds) {
		// Both peers get the same GuiRect object. SwingPushButton overrides this method, so
		// buttons bypass this forwarding.
		primaryPeer.setPreferredBounds(bounds);
		secondaryPeer.setPreferredBounds(bounds);
	}

	@Override
	public void setTabStop(boolean b) {

	}

	//----------------------------------------

	@Override
	public void setTitle(String title) {

	}

	//----------------------------------------

	@Override
	public void setTransparentBackground(boolean transparentBackground) {
		primaryPeer.setTransparentBackground(transparentBackground);
		secondaryPeer.setTransparentBackground(transparentBackground);
	}

	//----------------------------------------

	@Override
	public void setUnderlined(boolean f) {
		primaryPeer.setUnderlined(f);
		secondaryPeer.setUnderlined(f);
	}

	//----------------------------------------

	@Override
	public void showPopupMenu() {

	}

	//----------------------------------------

	@Override
	public GuiRect getCurrentBounds() {
		return null;
	}

	//----------------------------------------

	@Override
	public IFont
	getPreferredFont() {
		return null;
	}

	//----------------------------------------

	@Override
	public boolean
	isShowing() {
		// The answer is judged by the primary peer alone; the secondary peer's state does not
		// affect it.
		return primaryPeer.isShowing();
	}

	//----------------------------------------

	@Override
	public void
	paint(Graphics graphics) {
		 
	}

	//----------------------------------------

	@Override
	public void
	setBackground(GuiColor color) {
		// The order is primary then secondary, as in every paired setter. If the first call
		// throws, the second peer is never updated.
		primaryPeer.setBackground(color);
		secondaryPeer.setBackground(color);
	}

	//----------------------------------------

	@Override
	public void
	setForeground(GuiColor color) {
		primaryPeer.setForeground(color);
		secondaryPeer.setForeground(color);
	}

	//----------------------------------------

	@Override
	public void
	setPreferredFont(IFont font) {
		primaryPeer.setPreferredFont(font);
		secondaryPeer.setPreferredFont(font);
	}

	//----------------------------------------

	@Override
	public void
	setVisible(boolean flag) {

	}

	//----------------------------------------
	
}
