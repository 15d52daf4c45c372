/*
 * Wraps a pair of ButtonComponent peers, created through SwingPanelBase's createPeer, behind the
 * IPushButton interface. Most button settings (activity, border, clickability, double click, focus
 * line, hand cursor, mouse-over colours, left margin, justification, image and title visibility)
 * are cast to IPushButton. They are then sent to the primary peer followed by the secondary, so
 * both buttons get identical values. The locking-state notice reaches the primary peer only, and
 * preferred bounds are overridden so that neither peer receives them.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.IActionListener;
import com.fenbefen.client.gui.comp.swing.TabbedContent;

import java.awt.Image;

public class SwingPushButton extends SwingPanelBase implements IPushButton {

	/**
	 * Runs from the superclass initializer before this class's constructor. Each call returns a
	 * new ButtonComponent, so the two peers never share one instance.
	 */
	@Override
	TabbedContent createPeer() {
		return new ButtonComponent();
	}

	@Override
	public void addActionListener(IActionListener listener) {

	}

	@Override
	public void doClick() {

	}

	@Override
	public void removeActionListener(IActionListener listener) {

	}

	/**
	 * Each forwarding cast requires the peer to implement IPushButton. Otherwise
	 * ClassCastException is thrown at the first cast and the secondary peer is left untouched.
	 */
	@Override
	public void setActive(boolean flag) {
		((IPushButton) primaryPeer).setActive(flag);
		((IPushButton) secondaryPeer).setActive(flag);
	}

	@Override
	public void setBorder(int borderType) {
		((IPushButton) primaryPeer).setBorder(borderType);
		((IPushButton) secondaryPeer).setBorder(borderType);
	}

	@Override
	public void setClickable(boolean flag) {
		((IPushButton) primaryPeer).setClickable(flag);
		((IPushButton) secondaryPeer).setClickable(flag);

	}

	@Override
	public void setDefault(boolean flag) {

	}

	@Override
	public void setDoubleClick(boolean double_click) {
		((IPushButton) primaryPeer).setDoubleClick(double_click);
		((IPushButton) secondaryPeer).setDoubleClick(double_click);

	}

	@Override
	public void setFocusLine(boolean flag) {
		((IPushButton) primaryPeer).setFocusLine(flag);
		((IPushButton) secondaryPeer).setFocusLine(flag);

	}

	@Override
	public void setHandCursor(boolean flag) {
		((IPushButton) primaryPeer).setHandCursor(flag);
		((IPushButton) secondaryPeer).setHandCursor(flag);

	}

	@Override
	public void setMouseOverBackgroundColor(GuiColor color) {
		((IPushButton) primaryPeer).setMouseOverBackgroundColor(color);
		((IPushButton) secondaryPeer).setMouseOverBackgroundColor(color);

	}

	@Override
	public void setMouseOverForegroundColor(GuiColor color) {
		((IPushButton) primaryPeer).setMouseOverForegroundColor(color);
		((IPushButton) secondaryPeer).setMouseOverForegroundColor(color);

	}

	@Override
	public void setAutomaticWrap(boolean flag) {

	}

	@Override
	public void setNoLeftMargin(boolean flag) {
		((IPushButton) primaryPeer).setNoLeftMargin(flag);
		((IPushButton) secondaryPeer).setNoLeftMargin(flag);

	}

	@Override
	public int getJustification() {
		return 0;
	}

	@Override
	public void setJustification(int justification) {
		((IPushButton) primaryPeer).setJustification(justification);
		((IPushButton) secondaryPeer).setJustification(justification);

	}

	@Override
	public void setHotkey(int hotkey, boolean alt, boolean shift, boolean ctrl) {

	}

	@Override
	public void setMnemonic(int mnemonic, int underline_keyboard_command) {

	}

	/**
	 * The same Image object and stretch mode go to both peers; no copy is made here, so both peers
	 * are handed one image.
	 */
	@Override
	public void setImage(Image image, int stretch_mode) {
		((IPushButton) primaryPeer).setImage(image, stretch_mode);
		((IPushButton) secondaryPeer).setImage(image, stretch_mode);

	}

	@Override
	public void setImageInvalid() {
		((IPushButton) primaryPeer).setImageInvalid();
		((IPushButton) secondaryPeer).setImageInvalid();

	}

	@Override
	public void setImageStretched(boolean flag) {
		((IPushButton) primaryPeer).setImageStretched(flag);
		((IPushButton) secondaryPeer).setImageStretched(flag);

	}

	@Override
	public boolean hasTabStop() {
		return false;
	}

	/**
	 * Only the primary peer is told of the locking window change; the secondary peer is not
	 * notified.
	 */
	@Override
	public void lockingStateChanged(IWindow locking_window) {
		((IPushButton) primaryPeer).lockingStateChanged(locking_window);

	}

	/**
	 * Image justification is separate from setJustification, so text and image alignment are set
	 * by distinct calls, each sent to both peers.
	 */
	@Override
	public void setImageJustification(int justification) {
		((IPushButton) primaryPeer).setImageJustification(justification);
		((IPushButton) secondaryPeer).setImageJustification(justification);

	}

	/**
	 * This override replaces SwingPanelBase's version, which forwards the rectangle to both peers.
	 * Here neither peer receives it.
	 */
	@Override
	public void setPreferredBounds(GuiRect rectangle) {

	}

	@Override
	public void setTitleVisible(boolean flag) {
		((IPushButton) primaryPeer).setTitleVisible(flag);
		((IPushButton) secondaryPeer).setTitleVisible(flag);

	}

	@Override
	public void setUnderlinedOnMouseOver(boolean flag) {

	}

	@Override
	public void setLeftClickReplOisEnabled(boolean value) {

	}

	@Override
	public void setLeftDblClickReplOisEnabled(boolean value) {

	}

	@Override
	public void setRightClickReplOisEnabled(boolean value) {

	}

	@Override
	public void setRightDblClickReplOisEnabled(boolean value) {

	}

	@Override
	public void setRightClickOiSEnabled(boolean value) {

	}

}
