package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;

/**
 * Represents a component that can accept text input from the user.  The
 * {@link ITextInputCapable#KEY} client property
 * is used to provide a means of identifying a text input capable component.  The
 * property's value should be an instance of ITextInputCapable.
 */
public interface ITextInputCapable
       extends IJustifiable,
               ITextContainer {
	
	public static final String KEY = "ITextInputCapable";
	/**
	 * Values for setCursorPositioning. They start at 1000, which keeps them apart from the input
	 * type and key setting values.
	 */
	public static final int CURSOR_POSITION_BEGINNING      = 1000;
	public static final int CURSOR_POSITION_END            = 1001;
	public static final int CURSOR_POSITION_PRESELECT      = 1002;
	
	/**
	 * Values for setInputType. They are plain sequential numbers, not flags, so only one applies
	 * at a time.
	 */
	public static final int INPUT_TYPE_NONE = 0;
	public static final int INPUT_TYPE_UPPERCASE = 1;
	public static final int INPUT_TYPE_ALPHA_COMMA_DOT_DASH = 2;
	public static final int INPUT_TYPE_ALPHA_NUM_UPPERCASE = 3;
	public static final int INPUT_TYPE_NUM = 4;
	public static final int INPUT_TYPE_NUM_PLUS_MINUS = 5;
	public static final int INPUT_TYPE_NUM_PLUS_MINUS_DOT_COMMA_COLON = 6;
	public static final int INPUT_TYPE_AUTO = 7;
	public static final int INPUT_TYPE_DBCS = 8;
	public static final int INPUT_TYPE_NO_DBCS = 9;
	public static final int INPUT_TYPE_ALL_OR_NONE_DBCS = 10;
	public static final int INPUT_TYPE_KATAKANA = 11;
	
	/**
	 * Bit flags for setEmulatorKeySetting. Each one is a distinct power of two, so they can be
	 * combined. For example, FIELDMIN | CONTROL_AS_ENTER gives 1 + 8 = 9.
	 */
	public static final int EMULATOR_KEY_SETTING_FIELDMIN = 1;
	public static final int EMULATOR_KEY_SETTING_FIELDPLUS = 2;
	public static final int EMULATOR_KEY_SETTING_NUM_ENTER_AS_EXIT = 4;
	public static final int EMULATOR_KEY_SETTING_CONTROL_AS_ENTER = 8;
	public static final int EMULATOR_KEY_SETTING_CONTROL_AS_EXIT = 16;
	
	/**
	 * Set the Automatic Tab mode  
	 */
	public abstract void setAutomaticTab(final boolean automaticTab);

	/**
	 * Set the length for ATAB    
	 */
	public abstract void setAutomaticTabLength(final int automaticTabLength);
	
	/**
	 * Set the NumLock 
	 */
	public abstract void setNumLock(final boolean numLock);
	
	/**
	 * Set the Over-type mode 
	 */
	public abstract void setOverTypeMode(final boolean overTypeMode);
  
	/**
	 * Set the ClearNextField
	 */
	public abstract void setClearNextField(boolean clearNextField);

	/**
	 * Set the cursor positioning
	 */
	public abstract void setCursorPositioning(final int cursorPositioning);

  /**
   * Set the max length which can input
   */
  
	public abstract void setMaxInputLength(int maxInputLength);
	
	/**
	 * Takes one of the INPUT_TYPE_ constants.
	 */
	public void setInputType(int inputType);
	
	public void setCheckEachCharacter(boolean isCheckEachCharacter);
	
	public void setRequiredEntry(boolean isRequiredEntry);
	
	public void setNoScroll(boolean isNoScroll);
    
	/**
	 * Takes an OR of the EMULATOR_KEY_SETTING_ flags.
	 */
	public void setEmulatorKeySetting(int emulatorKeySetting);
    
	public void addFieldCommitListener(IFieldCommitListener fieldCommitListener);
	
	/**
	 * Removes a listener that was added with addFieldCommitListener.
	 */
	public void removeFieldExitListener(IFieldCommitListener fieldCommitListener);

	public void setEditable(final boolean isEditable);

	public void selectAll();
	
	public void setFieldFormatter(FieldFormatter fieldFormatter);

	/**
	 * The mask string is used together with setFieldFormatter and setFieldFormatOnEdit.
	 */
	public void setFieldFormatMask(String fieldFormatMask);
	
	public void setFieldFormatOnEdit(boolean isFieldFormatOnEdit);

	public void setSpaceFill(boolean isSpaceFill);
	
	public void addEmulatorKeyListener(IEmulatorKeyListener emulatorKeyListener);

	public void removeEmulatorKeyListener(IEmulatorKeyListener emulatorKeyListener);
	

}
