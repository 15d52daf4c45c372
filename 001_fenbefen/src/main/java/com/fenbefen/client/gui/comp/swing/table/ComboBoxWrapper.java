/*
 * Presents a combo box interface over a primary and a secondary ListenableComboBox. Lookup case,
 * combo style, items, scrollbars, justification and selected index are forwarded to both controls,
 * always the primary first. The text-editing operations, input-format settings, listener
 * registration and focus colours are accepted but do nothing. getData returns null and
 * getJustification returns 0, whatever was forwarded.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IComboBox;
import com.fenbefen.client.gui.comp.ListItem;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.swing.SwingPanelField;

/**
 * The forwarding methods cast both inherited controls to IComboBox, so createControl must return a
 * component of that type.
 */
public class ComboBoxWrapper extends SwingControlPair implements IComboBox {
//@formatter:off
    /**
     * 
     * {@inheritDoc}
     */
    @Override
    SwingPanelField createControl() { return new ListenableComboBox(); }
    
    /**
     * Update listeners are not stored, so callers registering here receive no events.
     */
    public void addUpdateListener(IUpdateListener actionListener) {}
    /**
     * The wrapper keeps no value of its own. Data must be read from the underlying controls.
     */
    public String getData() { return null; }
    public void removeUpdateListener(IUpdateListener actionListener) {}
    /**
     * 
     * {@inheritDoc}
     */
    public void setCaseSensitiveLookup(boolean caseSensitive) { ((IComboBox) primaryControl).setCaseSensitiveLookup(caseSensitive); ((IComboBox) secondaryControl).setCaseSensitiveLookup(caseSensitive);
    }
    /**
     * 
     * {@inheritDoc}
     */
    public void setComboStyle(int comboStyle) { ((IComboBox) primaryControl).setComboStyle(comboStyle); ((IComboBox) secondaryControl).setComboStyle(comboStyle); }
    /**
     * 
     * {@inheritDoc}
     */
    public void setItems(ListItem[] items) { ((IComboBox) primaryControl).setItems(items); ((IComboBox) secondaryControl).setItems(items); }
    /**
     * 
     * {@inheritDoc}
     */
    public void setScrollbarsWhenNeeded(boolean scrollbarsWhenNeeded) { ((IComboBox) primaryControl).setScrollbarsWhenNeeded(scrollbarsWhenNeeded); ((IComboBox) secondaryControl).setScrollbarsWhenNeeded(scrollbarsWhenNeeded);    
    }

    /**
     * Clipboard, undo and the field-input settings that follow are empty bodies, so the wrapper
     * behaves as a non-editable field.
     */
    public void copy() {}
    public void cut() {}
    public void delete() {}
    public void paste() {}
    public void selectAll() {}
    public void setAutomaticTab(boolean automaticTab) {}
    public void setCheckEachCharacter(boolean checkEachCharacter) {}
    public void setClearNextField(boolean clearNextField) {}
    public void setCursorPositioning(int cursorPositioning) {}
    public void setEditable(boolean editable) {}
    public void setEmulatorKeySetting(int emulatorKeySetting) {}
    public void setFieldFormatMask(String fieldFormatMask) {}
    public void setFieldFormatOnEdit(boolean fieldFormatOnEdit) {}
    public void setInputType(int mode) {}
    public void setMaxInputLength(int inputLength) {}
    public void setNoScroll(boolean b) {}
    public void setNumLock(boolean numLock) {}
    public void setOverTypeMode(boolean ovrType) {}
    public void setRequiredEntry(boolean b) {}
    public void undo() {}

    /**
     * Reports 0 even after setJustification has pushed a different value to both controls, because
     * nothing is stored here.
     */
    public int getJustification() { return 0; }
    /**
     * Sent to both controls so that they stay aligned alike.
     */
    public void setJustification(int justify) { ((IComboBox) primaryControl).setJustification(justify); ((IComboBox) secondaryControl).setJustification(justify); }
    /**
     * Reports no tab stop of its own.
     */
    public boolean hasTabStop() { return false; }
    public void addFieldCommitListener(IFieldCommitListener listener) {}
    public void removeFieldExitListener(IFieldCommitListener listener) {}
    public void addEmulatorKeyListener(IEmulatorKeyListener listener) {}
    public void removeEmulatorKeyListener(IEmulatorKeyListener listener) {}
    public void setSpaceFill(boolean b) {}
    public void setAutomaticTabLength(int length) {}
    /**
     * 
     * {@inheritDoc}
     */
    public void setSelectedIndex(int selectedIndex) { ((IComboBox) primaryControl).setSelectedIndex(selectedIndex); ((IComboBox) secondaryControl).setSelectedIndex(selectedIndex);    
    }
    /**
     * Unlike the check box wrapper, focus colours are not passed to the controls here.
     */
    public void setFocusBackground(GuiColor color) {}
    public void setFocusForeground(GuiColor color) {}
    public void setPopupItemTranslation(String pasteKey, String pastLabel) {}
    public void setDefaultPopupMenu() {}
    public void setFocuslineEnabled(boolean focusline) {}
//@formatter:on
}
