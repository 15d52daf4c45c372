/*
 * Presents an entry field backed by two EditableCell peers, created through SwingPanelBase's
 * createPeer, and relays a subset of IEntryField settings to them. Justification, border type and
 * colours, and focus colours are cast to IEntryField and sent first to the primary peer and then
 * to the secondary peer, so both cells receive identical values. The cursor position goes to the
 * primary peer only. getJustification, hasTabStop, canUndo and isPassword return fixed values
 * rather than asking a peer.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.FieldFormatter;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IEntryField;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.swing.TabbedContent;

import java.awt.Insets;
import java.util.BitSet;

public class SwingEntryField extends SwingPanelBase implements IEntryField {

	/**
	 * Called twice from SwingPanelBase's instance initializer, before this class's constructor
	 * body runs, so it must not rely on fields of SwingEntryField. Each call builds a separate
	 * anonymous cell, and both peers carry the two overrides below.
	 */
	@Override
	TabbedContent createPeer() {
		return new EditableCell() {
			@Override
			public boolean isOpaque2() {
				return false;
			}

			// One pixel of padding on every side. A new Insets is built per call, so a caller that
			// changes the returned object does not alter later results.
			@Override
			public Insets getPadding() {
				return new Insets(1, 1, 1, 1);
			}
		};
	}

	@Override
	public void addUpdateListener(IUpdateListener updateListener) {

	}

	@Override
	public void removeUpdateListener(IUpdateListener updateListener) {

	}

	@Override
	public void copy() {

	}

	@Override
	public void cut() {

	}

	@Override
	public void delete() {

	}

	@Override
	public void paste() {

	}

	@Override
	public void selectAll() {

	}

	@Override
	public void setAutomaticTab(boolean flag) {

	}

	@Override
	public void setCheckEachCharacter(boolean check) {

	}

	@Override
	public void setClearNextField(boolean flag) {

	}

	@Override
	public void setCursorPositioning(int positioning) {

	}

	@Override
	public void setEditable(boolean flag) {

	}

	@Override
	public void setEmulatorKeySetting(int flag) {

	}

	@Override
	public void setFieldFormatMask(String mask) {

	}

	@Override
	public void setFieldFormatOnEdit(boolean flag) {

	}

	@Override
	public void setInputType(int type) {

	}

	@Override
	public void setMaxInputLength(int length) {

	}

	@Override
	public void setNoScroll(boolean flag) {

	}

	@Override
	public void setNumLock(boolean flag) {

	}

	@Override
	public void setOverTypeMode(boolean flag) {

	}

	@Override
	public void setRequiredEntry(boolean flag) {

	}

	@Override
	public void undo() {

	}

	@Override
	public int getJustification() {
		return 0;
	}

	/**
	 * The cast assumes each peer implements IEntryField, otherwise ClassCastException is thrown.
	 * Primary is set before secondary, so if the first call throws, the second peer is left
	 * unchanged.
	 */
	@Override
	public void setJustification(int justification) {
		((IEntryField) primaryPeer).setJustification(justification);
		((IEntryField) secondaryPeer).setJustification(justification);

	}

	@Override
	public boolean hasTabStop() {
		return false;
	}

	@Override
	public void addFieldCommitListener(IFieldCommitListener fieldCommitListener) {

	}

	@Override
	public void removeFieldExitListener(IFieldCommitListener fieldCommitListener) {

	}

	@Override
	public void addEmulatorKeyListener(IEmulatorKeyListener emulatorKeyListener) {

	}

	@Override
	public void removeEmulatorKeyListener(IEmulatorKeyListener emulatorKeyListener) {

	}

	@Override
	public void setSpaceFill(boolean spaceFill) {

	}

	@Override
	public void setAutomaticTabLength(int automaticTabLength) {

	}

	/**
	 * The same GuiColor object goes to both peers; nothing here copies it.
	 */
	@Override
	public void setBorderColor(GuiColor borderColor) {
		((IEntryField) primaryPeer).setBorderColor(borderColor);
		((IEntryField) secondaryPeer).setBorderColor(borderColor);

	}

	@Override
	public void setFocusBorderColor(GuiColor borderColor) {
		((IEntryField) primaryPeer).setFocusBorderColor(borderColor);
		((IEntryField) secondaryPeer).setFocusBorderColor(borderColor);

	}

	@Override
	public void setUseParentBackground(boolean useParentBackground) {

	}

	/**
	 * The same BitSet instance is handed to both peers and nothing here copies it, so changing the
	 * set after this call may be seen by both.
	 */
	@Override
	public void setBorderType(BitSet borderType) {
		((IEntryField) primaryPeer).setBorderType(borderType);
		((IEntryField) secondaryPeer).setBorderType(borderType);

	}

	@Override
	public void clearAll() {

	}

	@Override
	public boolean canUndo() {
		return false;
	}

	/**
	 * Like the normal colours in SwingPanelBase, focus colours are relayed to the primary peer
	 * first and then the secondary, so the pair is set to the same value.
	 */
	@Override
	public void setFocusBackground(GuiColor focusBackground) {
		((IEntryField) primaryPeer).setFocusBackground(focusBackground);
		((IEntryField) secondaryPeer).setFocusBackground(focusBackground);

	}

	@Override
	public void setFocusForeground(GuiColor focusForeground) {
		((IEntryField) primaryPeer).setFocusForeground(focusForeground);
		((IEntryField) secondaryPeer).setFocusForeground(focusForeground);
	}

	public void setCaretColor(GuiColor caretColor) {

	}

	public void setSelectionColor(GuiColor selectionColor) {

	}

	@Override
	public void setUseNormalBackgroundWhenDisabled(boolean useNormalBackgroundWhenDisabled) {

	}

	@Override
	public boolean isPassword() {

		return false;
	}

	/**
	 * Unlike the other forwarding setters here, only the primary peer receives the cursor
	 * position; the secondary peer is not told.
	 */
	@Override
	public void setCursorPosition(int position) {
		((IEntryField) primaryPeer).setCursorPosition(position);
	}

	@Override
	public void setDefaultPopupMenu() {

	}

	@Override
	public void setPopupItemTranslation(String string, String journalMainActionOpenPluginSubacions) {

	}

	@Override
	public void setFieldFormatter(FieldFormatter format) {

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

}
