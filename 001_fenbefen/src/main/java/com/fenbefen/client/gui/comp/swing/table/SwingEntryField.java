package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IEntryField;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.swing.SwingPanelField;

import java.awt.Insets;
import java.util.BitSet;

/**
 * Entry field backed by a view and an edit control. Appearance settings go to both controls.
 * Editing, clipboard, undo and listener calls are accepted and do nothing.
 */
public class SwingEntryField extends SwingControlPair implements IEntryField
{
    @Override
    SwingPanelField createControl()
    {
        // Returns a new anonymous EditorField on each call, because the base constructor needs two
        // separate controls. It reports a non-editable cell with a 1 pixel margin on every side.
        return new EditorField()
        {
            @Override
            public boolean isEditableCell() { return false; }

            @Override
            public Insets getMargins() { return new Insets( 1, 1, 1, 1); }
        };
    }
    
    // Not supported in two-mode entry field.
    public void addUpdateListener( IUpdateListener listener) {
    }

    public void removeUpdateListener( IUpdateListener listener) {
    }

    // Not supported in two-mode entry field.
    public void copy() {
        
    }

    /**
     * Cut, delete, paste and select all do nothing, like copy().
     */
    public void cut() {
    }

    public void delete() {
    }

    public void paste() {
    }

    public void selectAll() {
    }

    /**
     * The input settings from here down to setRequiredEntry are accepted and discarded.
     */
    public void setAutomaticTab( boolean automaticTab) {
    }

    // Not supported in two-mode entry field.
    public void setCheckEachCharacter( boolean check) {
    }

    public void setClearNextField( boolean clearNextField) {
    }

    public void setCursorPositioning( int cursorPositioning) {
    }

    public void setEditable( boolean editable) {
    }

    public void setEmulatorKeySetting( int keySetting) {
    }

    public void setFieldFormatMask( String fieldFormatMask) {
    }

    public void setFieldFormatOnEdit( boolean fieldFormatOnEdit) {
    }

    public void setInputType( int inputType) {
    }

    public void setMaxInputLength( int maxInputLength) {
    }

    public void setNoScroll( boolean noScroll) {
    }

    public void setNumLock( boolean numLock) {
    }

    public void setOverTypeMode( boolean overTypeMode) {
    }

    public void setRequiredEntry( boolean requiredEntry) {
    }

    // Not supported in two-mode entry field.
    public void undo() {
    }

    public int getJustification()
    {
        // Always 0, regardless of the controls' state.
        return 0;
    }

    /**
     * Sent to both controls, although getJustification() always returns 0.
     */
    public void setJustification( int justification)
    {
        ( (IEntryField)primaryControl).setJustification( justification);
        ( (IEntryField)secondaryControl).setJustification( justification);
    }

    // Unsupported in table-based components.
    public boolean hasTabStop() { return false; }

    // Not supported in two-mode entry field.
    public void addFieldCommitListener( IFieldCommitListener listener) { }

    // Not supported in two-mode entry field.
    public void removeFieldExitListener( IFieldCommitListener listener) { }

    // Not supported in two-mode entry field.
    public void addEmulatorKeyListener( IEmulatorKeyListener listener) { }

    // Not supported in two-mode entry field.
    public void removeEmulatorKeyListener( IEmulatorKeyListener listener) { }
    
    // Not supported in two-mode entry field.
    public void setSpaceFill( boolean spaceFill) {
    }
    
    // Not supported in two-mode entry field.
    public void setAutomaticTabLength( int automaticTabLength) {
    }

    /**
     * Border colors go to both controls so view and edit modes match.
     */
    public void setBorderColor( GuiColor borderColor)
    {
        ( (IEntryField)primaryControl).setBorderColor( borderColor);
        ( (IEntryField)secondaryControl).setBorderColor( borderColor);
    }

    public void setFocusBorderColor( GuiColor focusBorderColor)
    {
        ( (IEntryField)primaryControl).setFocusBorderColor( focusBorderColor);
        ( (IEntryField)secondaryControl).setFocusBorderColor( focusBorderColor);
    }
    
    // Not supported in two-mode entry field.
    public void setUseParentBackground( boolean useParent) {
    }

    /**
     * The same BitSet reference is passed to both controls.
     */
    public void setBorderType( BitSet borderType)
    {
        ( (IEntryField)primaryControl).setBorderType( borderType);
        ( (IEntryField)secondaryControl).setBorderType( borderType);
    }
    
    // Not supported in two-mode entry field.
    public void clearAll() {
    }

    /**
     * Always false, which matches undo() doing nothing.
     */
    public boolean canUndo() { return false; }

    public void setFocusBackground( GuiColor background)
    {
        ( (IEntryField)primaryControl).setFocusBackground( background);
        ( (IEntryField)secondaryControl).setFocusBackground( background);
    }

    public void setFocusForeground( GuiColor foreground)
    {
        ( (IEntryField)primaryControl).setFocusForeground( foreground);
        ( (IEntryField)secondaryControl).setFocusForeground( foreground);
    }
    
    // Not supported in two-mode entry field.
    public void setSelectionBackground( GuiColor background) {
    }
    
    // Not supported in two-mode entry field.
    public void setSelectionForeground( GuiColor foreground) {
    }

    // Not supported in two-mode entry field.
    public void setUseNormalBackgroundWhenDisabled( boolean use) {
    }
    
    // Not supported in two-mode entry field.
    public boolean isPassword() { return false; }

    /**
     * Only the view control gets the cursor position.
     */
    public void setCursorPosition( int position)
    {
        ( (IEntryField)primaryControl).setCursorPosition( position);
    }

    // Not supported in two-mode entry field.
    public void setDefaultPopupMenu() {
    }

    // Not supported in two-mode entry field.
    public void setPopupItemTranslation( String nativeMenuItem, String translation) {
    }
}
