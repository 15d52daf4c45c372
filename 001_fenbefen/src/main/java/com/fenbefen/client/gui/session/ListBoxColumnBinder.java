/*
 * Configures one text input component from received attribute sets. The constructor fixes the
 * input's emulator key handling once, from the settings. Each applySettings call reads length,
 * input type, edit, cursor and format options from the attributes and hands them to the input on
 * the GUI thread through the session context. getMaxLength exposes the length read by the latest
 * applySettings, and activate queues a select-all.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.util.SelectionSet;
import com.fenbefen.client.gui.comp.ITextInputCapable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to apply received attributes to a text input component.
 */
final class ListBoxColumnBinder extends SettingsApplier {

    /**
     * Anchored at the start of the text: group 1 is an optional leading block in square brackets
     * and group 2 is the rest of the line. So "[ab]99.99" gives the mask "99.99", and text without
     * a leading bracket is kept whole. Because the bracket part is greedy, "[a]x[b]y" gives just
     * "y".
     */
    private static final Pattern FORMAT_PATTERN = Pattern.compile("\\A(\\[.*\\])?(.*)");
    private final ITextInputCapable input;
    private final SessionContext context;
    /**
     * Zero until the first applySettings call, which overwrites it before queuing the GUI update
     * that reads it.
     */
    private int maxLength = 0;

    
    ListBoxColumnBinder(ITextInputCapable input, SessionContext context) {       
        this.input = input;
        this.context = context;
        
        // A client selection set with any selection wins. Only when nothing is selected in it does
        // the integer setting below choose the emulator keys.
        SelectionSet selectionSet = this.context.getSystemSettings().getSelectionSetSetting("EmulatorKeysClient");
        if (selectionSet.hasSelection()) {
            int mask = 0;
            if (selectionSet.isSelected("ControlAsEnter")) {
                mask |= ITextInputCapable.EMULATOR_KEY_SETTING_CONTROL_AS_ENTER;
            }
            if (selectionSet.isSelected("ControlAsExit")) {
                mask |= ITextInputCapable.EMULATOR_KEY_SETTING_CONTROL_AS_EXIT;
            }
            if (selectionSet.isSelected("NumEnterAsExit")) {
                mask |= ITextInputCapable.EMULATOR_KEY_SETTING_NUM_ENTER_AS_EXIT;
            }
            if (selectionSet.isSelected("NumMinAsFieldMin")) {
                mask |= ITextInputCapable.EMULATOR_KEY_SETTING_FIELDMIN;
            }
            if (selectionSet.isSelected("NumPlusAsFieldPlus")) {
                mask |= ITextInputCapable.EMULATOR_KEY_SETTING_FIELDPLUS;
            }

            // Each selected option adds one flag, so a selection holding none of these five names
            // still sets mask 0.
            this.input.setEmulatorKeySetting(mask);
        } else {
            // Values 1 to 4 map to fixed masks. Any other value disables all emulator keys with
            // mask 0.
            switch (this.context.getSettings().getIntegerSetting("FieldExitEmulatorKeys")) {
                case 1:
                    this.input.setEmulatorKeySetting(3);
                    break;
                case 2:
                    this.input.setEmulatorKeySetting(7);
                    break;
                case 3:
                    this.input.setEmulatorKeySetting(15);
                    break;
                case 4:
                    this.input.setEmulatorKeySetting(19);
                    break;
                default:
                    this.input.setEmulatorKeySetting(0);
                    break;
            }
        }
    }
    
    @Override
    void applySettings(final AttributeSet attributes) {
       // Computed on the calling thread together with the other values below. The attribute flags
       // tested inside the runnable are read only when the GUI thread runs it.
       boolean isWrapScroll = (attributes.getByte(4100) == 1);
       
       final boolean checkEachCharacter = attributes.getLengthType().isCheckDirect();                
       maxLength = attributes.getLengthType().getLength();
       final int inputType = attributes.getLengthType().getType();                
       final boolean clearNextField = (attributes.getByte(4099) == 1);

       // Opts2 flag 8192 makes the input read-only.
       final boolean editable = !attributes.hasOpts2Flag(8192);

        Matcher match = FORMAT_PATTERN.matcher(attributes.getString(57551));

        final String fieldFormatMask;

        if (match.find()) {
            fieldFormatMask = match.group(2);
        } else {
            fieldFormatMask = null;
        }
        
        // All changes to the component are queued on the GUI thread rather than made here.
        context.getIGuiThread().runUpdateLater(new Runnable() {
            public void run() {
                input.setCheckEachCharacter(checkEachCharacter);
                input.setMaxInputLength(maxLength);
                input.setAutomaticTabLength(maxLength);                 
                input.setInputType(inputType);
                input.setNumLock(attributes.hasOpts1Flag(2097152L));
                input.setEditable(editable);                
                // Checked in order, so the beginning flag wins over preselect, and the cursor goes
                // to the end when neither is set.
                if (attributes.hasOpts1Flag(524288)) {
                    input.setCursorPositioning(ITextInputCapable.CURSOR_POSITION_BEGINNING);
                } else if (attributes.hasOpts1Flag(1048576)) {
                    input.setCursorPositioning(ITextInputCapable.CURSOR_POSITION_PRESELECT);
                } else {
                    input.setCursorPositioning(ITextInputCapable.CURSOR_POSITION_END);
                }
                input.setOverTypeMode(attributes.hasOpts3Flag( 16777216));
                input.setAutomaticTab((attributes.hasOpts1Flag(131072)));
                input.setClearNextField(clearNextField);
                input.setNoScroll(isWrapScroll);
                input.setRequiredEntry(attributes.hasOpts1Flag(4194304));
                
                input.setFieldFormatMask(fieldFormatMask);                
                // Any non-zero byte at attribute 4371 turns format-on-edit on.
                input.setFieldFormatOnEdit(attributes.getByte(4371) != 0x00);

            }
        });    
    }
    
    /**
     * Returns the length from the latest applySettings call, or 0 before the first one.
     */
    int getMaxLength () {
        return maxLength;
    }    

    /**
     * Selects the whole input on the GUI thread.
     */
    void activate() {
        // Only queues the selection; the text is selected when the GUI thread runs the update.
        context.getIGuiThread().runUpdateLater(new Runnable() {
            public void run() {
                input.selectAll();
            }
        });
    }
}
