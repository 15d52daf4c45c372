/*
 * Combo-box widget whose list behaviour is delegated to two peers held by the SwingPanelBase
 * superclass. Each list setting (items, style, lookup case, scrollbars, selected index,
 * justification) is forwarded first to primaryPeer and then to secondaryPeer, which keeps both in
 * step. The casts to IComboBox require both peers to implement that interface. Text-field
 * settings, clipboard operations and listener registration are accepted but have no effect.
 * getData, getJustification and hasTabStop return fixed values.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.FieldFormatter;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IComboBox;
import com.fenbefen.client.gui.comp.ListItem;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.swing.TabbedContent;

public class ComboBoxEditor2 extends SwingPanelBase implements IComboBox {

    /**
     * Supplies a new ComboBoxEditor3 on every call.
     */
    @Override
    TabbedContent createPeer() {
	return new ComboBoxEditor3();
    }

    /**
     * Update listeners are dropped, so no update events reach callers through this wrapper.
     */
    @Override
	public void addUpdateListener(IUpdateListener listener) {
    }

    @Override
	public String getData() {
	// Returns null rather than reading data from either peer.
	return null;
    }

    @Override
	public void removeUpdateListener(IUpdateListener listener) {
    }

    /**
     * Applied to both peers so that lookups behave the same whichever peer is active.
     */
    @Override
	public void setCaseSensitiveLookup(boolean caseSensitiveLookup) {
	((IComboBox)primaryPeer).setCaseSensitiveLookup(caseSensitiveLookup);	
	((IComboBox)secondaryPeer).setCaseSensitiveLookup(caseSensitiveLookup);	
    }

    @Override
	public void setComboStyle(int comboStyle) {
	((IComboBox)primaryPeer).setComboStyle(comboStyle);	
	((IComboBox)secondaryPeer).setComboStyle(comboStyle);	
    }

    /**
     * Both peers receive the same array, so their item lists match.
     */
    @Override
	public void setItems(ListItem[] listItems) {
	((IComboBox)primaryPeer).setItems(listItems);	
	((IComboBox)secondaryPeer).setItems(listItems);	
    }

    @Override
	public void setScrollbarsWhenNeeded(boolean scrollbarsWhenNeeded) {
	((IComboBox)primaryPeer).setScrollbarsWhenNeeded(scrollbarsWhenNeeded);	
	((IComboBox)secondaryPeer).setScrollbarsWhenNeeded(scrollbarsWhenNeeded);	
    }

    /**
     * From here the text-input settings are accepted only to satisfy IComboBox and change nothing.
     */
    @Override
    public void setAutomaticTab(boolean automaticTab) {
    }

    @Override
    public void setCheckEachCharacter(boolean checkEachCharacter) {
    }

    @Override
    public void setClearNextField(boolean clearNextField) {
    }

    @Override
    public void setCursorPositioning(int cursorPositioning) {
    }

    @Override
    public void setEditable(boolean editable) {
    }
    
    @Override
    public void setEmulatorKeySetting(int emulatorKeySetting) {
    }

    @Override
    public void setFieldFormatMask(String fieldFormatMask) {
    }

    @Override
    public void setFieldFormatOnEdit(boolean fieldFormatOnEdit) {
    }

    @Override
    public void setInputType(int inpuType) {
    }

    @Override
    public void setMaxInputLength(int maxInputLength) {
    }

    @Override
    public void setNoScroll(boolean noScroll) {
    }

    @Override
    public void setNumLock(boolean numLock) {
    }

    @Override
    public void setOverTypeMode(boolean overTypeMode) {
    }

    @Override
    public void setRequiredEntry(boolean requiredEntry) {
    }

    /**
     * Clipboard and undo operations do nothing on this widget.
     */
    @Override
    public void copy() {
    }

    @Override
    public void cut() {
    }

    @Override
    public void undo() {
    }

    @Override
    public void delete() {
    }

    /**
     * Always 0, even after setJustification has forwarded a different value to the peers.
     */
    @Override
    public int getJustification() {
	return 0;
    }

    @Override
    public void setJustification(int justification) {
	((IComboBox)primaryPeer).setJustification(justification);
	((IComboBox)secondaryPeer).setJustification(justification);
    }

    /**
     * The widget never reports a tab stop of its own.
     */
    @Override
    public boolean hasTabStop() {
	return false;
    }

    @Override
    public void paste() {
    }

    /**
     * Commit listeners are ignored, as are the emulator-key listeners further down.
     */
    @Override
    public void addFieldCommitListener(IFieldCommitListener listener) {
    }

    @Override
    public void removeFieldExitListener(IFieldCommitListener listener) {
    }

    @Override
	public void selectAll() {
    }

    @Override
	public void addEmulatorKeyListener(IEmulatorKeyListener listener) {
    }

    @Override
    public void removeEmulatorKeyListener(IEmulatorKeyListener listener) {
    }

    @Override
    public void setSpaceFill(boolean spaceFill) {
    }

    @Override
    public void setAutomaticTabLength(int automaticTabLength) {
    }

    /**
     * The same index is set on both peers, primary first, so their selections agree.
     */
    @Override
    public void setSelectedIndex(int index) {
	((IComboBox)primaryPeer).setSelectedIndex(index);
	((IComboBox)secondaryPeer).setSelectedIndex(index);
    }

    /**
     * Focus colours, popup menu items, the formatter and the click flags below have no effect
     * here.
     */
    @Override
    public void setFocusBackground(GuiColor color) {
    }

    @Override
    public void setFocusForeground(GuiColor color) {
    }

    @Override
    public void setPopupItemTranslation(String menuitem, String translation) {
    }

    @Override
    public void setDefaultPopupMenu() {
    }

    @Override
    public void setFieldFormatter(FieldFormatter formatter) {
    }

    @Override
    public void setLeftClickReplOisEnabled(boolean replOisEnabled) {
    }

    @Override
    public void setLeftDblClickReplOisEnabled(boolean replOisEnabled) {
    }

    @Override
    public void setRightClickReplOisEnabled(boolean replOisEnabled) {
    }

    @Override
    public void setRightDblClickReplOisEnabled(boolean replOisEnabled) {
    }

}
