package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;

/**
 * Component, which can capture text
 * Translation functions and constants exchanged between the
 * user-defined translator and the custom implementation
 * of base controls (edit fields, listboxes, combos,
 * spin buttons)
 */
public interface ITextInputCapable
	extends IJustifiable, ITextContainer
	{
	/** Shared constants */
	public static final String KEY="ITextInputCapable";
	
	/** Cursor behaviour constants */
	public static final int CURSOR_POSITION_BEGINNING=1000,
							CURSOR_POSITION_END=1001,
							CURSOR_POSITION_PRESELECT=1002;
	
	/**
	 * No restriction of the input
	 */
	public static final int INPUT_TYPE_NONE=0;
	/**
	 * Uppercase input
	 */
	public static final int INPUT_TYPE_UPPERCASE=1;
	
	/**
	 * Alphabetic characters plus comma, dot, and dash
	 */
	public static final int INPUT_TYPE_ALPHA_COMMA_DOT_DASH=2;
	/**
	 * Uppercase alphanumeric input
	 */
	public static final int INPUT_TYPE_ALPHA_NUM_UPPERCASE=3;
	/**
	 * Constant used for INPUT_TYPE_NUM
	 */
	public static final int INPUT_TYPE_NUM=4;
	
	/**
	 * Constant used for INPUT_TYPE_NUM_PLUS_MINUS
	 */
	public static final int INPUT_TYPE_NUM_PLUS_MINUS=5;
	/**
	 * Constant used for INPUT_TYPE_NUM_PLUS_MINUS_DOT_COMMA_COLON
	 */
	public static final int INPUT_TYPE_NUM_PLUS_MINUS_DOT_COMMA_COLON=6;
	
	/**
	 * This value initiates the auto-detection of the input type
	 * based on the focused field
	 */
	public static final int INPUT_TYPE_AUTO=7;
	/** Constants used for mixed alphanumeric and single/dubble byte exchange */
	public static final int INPUT_TYPE_DBCS=8;
	/**
	 * Second of the single/double byte group that starts at INPUT_TYPE_DBCS. Input types are plain
	 * sequential codes from 0 to 11, and a field takes one of them through setInputType. They are
	 * not bit flags and must not be OR-ed together. For example, INPUT_TYPE_DBCS |
	 * INPUT_TYPE_NO_DBCS is 8 | 9 = 9, which silently yields NO_DBCS itself. Likewise 9 | 10 = 11,
	 * which is INPUT_TYPE_KATAKANA. This is unlike the EMULATOR_KEY_SETTING_* values below: those
	 * run 0x01, 0x02, 0x04, 0x08, 0x10, each using a single bit, so they can be combined into one
	 * int for setEmulatorKeySetting.
	 */
	public static final int INPUT_TYPE_NO_DBCS=9;
	/**
	 * Last of the double-byte group. A new input type should take the next unused number, 12,
	 * because INPUT_TYPE_KATAKANA already holds 11. Any reused code would be read as the existing
	 * type. INPUT_TYPE_AUTO (7) is not a format of its own: it asks for the type to be detected
	 * from the focused field. The input type codes also stay well below the CURSOR_POSITION_*
	 * values, which start at 1000, so the two sets never overlap.
	 */
	public static final int INPUT_TYPE_ALL_OR_NONE_DBCS=10;
	/* Katakana input */
	public static final int INPUT_TYPE_KATAKANA=11;

	/** Fields emulator key settings */
	public static final int EMULATOR_KEY_SETTING_FIELDMIN = 0x01,
							EMULATOR_KEY_SETTING_FIELDPLUS = 0x02,
							EMULATOR_KEY_SETTING_NUM_ENTER_AS_EXIT = 0x04,
							EMULATOR_KEY_SETTING_CONTROL_AS_ENTER = 0x08,
							EMULATOR_KEY_SETTING_CONTROL_AS_EXIT = 0x10;
	
	/**
	 * En/disables the automatic tab feature. When enabled, the tab is automatically sent 
	 * when the field is filled completely
	 */
	public void setAutomaticTab( boolean automaticTab );
	/***
	 * Sets the length when the tab should be sent by automatic action
	 * Note that this value will be ignored when the automatic tab is not set on TRUE
	 * @param automaticTabLength Number of chars filled, which will trigger the auto jump
	 */
	public void setAutomaticTabLength( int automaticTabLength );
	/**
	 * Sets Num Lock property of the field. If it is set, then the field can contain only numeric values
	 * @param numLock Sets the Num Lock property on true, when entry should be interpreted as numbers
	 */
	public void setNumLock( boolean numLock );
	/**
	 * Sets the edit mode of the field as overtypable. It is necesary to overtype, when the 
	 * contents was received from the host and the field is filled, but there is still 
	 * some space in the field
	 * @param overType true, if the field content should be overtyped, instead of inserted
	 */
	public void setOverTypeMode( boolean overType );
	
	/**
	 * En/disables the automatic field clearance after command send. If the flag is set TRUE,
	 * the field content is cleared after successfully sending the data to the parent controller
	 * @param deletesFieldOnCommand is set, then field content is deleted, when some command is sent 
	 * to the host.
	 */
	public void setClearNextField( boolean deletesFieldOnCommand );
	/**
	 * Sets the cursor position on request of the host
	 * @param positioning use one of the CURSOR_POSITION_* constants
	 */
	public void setCursorPositioning( int positioning );
	/**
	 * Some of the field types may have maximum character length, while others specific field types
	 * may not. These fields may use this method to set the maximemum field length.
	 * @param maximumLength Maximum length is set to this value.
	 */
	public void setMaxInputLength( int maximumLength );
	/**
	 * Defines the field input automation, so that the entered characters are
	 * translated to their corresponding format.
	 * @param inputType one of the INPUT_TYPE_* constants
	 */
	public void setInputType( int inputType );
	/**
	 * If the flag is set true, then every single character inserted into the field
	 * is checked for the correct format. If the new character forms not allowed field
	 * content, then insertion of such a character is disabled.
	 * @param checkValidityStepwise Even in-between entries should be checked for their validity or not
	 */
	public void setCheckEachCharacter( boolean checkValidityStepwise );
	/**
	 * Marks the field as the one which needs an entry.
	 * @param mandatory Entry to the field is definitely necessary or not
	 */
	public void setRequiredEntry( boolean mandatory );
	/**
	 * Defines whether scrolling within the field is disabled
	 * @param noScroll true, if the field content should not scroll
	 */
	public void setNoScroll( boolean noScroll );
	/**
	 * Sets the emulator key settings
	 * @param keys keys with different settings 
	 */
	public void setEmulatorKeySetting( int keys );
	
	/**
	 * Adds a listener, which should be informed about the field exit
	 * @param listener field exit listener, which should be added
	 */
	public void addFieldCommitListener( IFieldCommitListener listener );
	/**
	 * Removes a listener, which should be informed about the field exit
	 * @param listener field exit listener, which should be removed
	 */
	public void removeFieldExitListener( IFieldCommitListener listener );
	/**
	 * Add a key handler, which is notified upon all emulator
	 * key event
	 * @param listener Key listener which may catch the emulator event
	 */
	public void addEmulatorKeyListener( IEmulatorKeyListener listener );
	/**
	 * Removes a key handler previously added with addEmulatorKeyListener
	 * @param listener Key listener which may catch the emulator event
	 */
	public void removeEmulatorKeyListener(IEmulatorKeyListener listener );
	/**
	 * Defines the field to be edited by the user or not
	 * @param editable true, if the field should be editable
	 */
	public void setEditable(boolean editable);
	/**
	 * Selects the whole content of the field
	 */
	public void selectAll();

	/**
	 * Defines a format mask, which defines the format of an international field
	 * @param fieldFormatMask the mask to set
	 */
	public void setFieldFormatMask(String fieldFormatMask);

	/**
	 * Defines whether irregular characters should be rejected in international field or not
	 * @param fieldFormatOnEdit true, if character should be rejected while typing
	 */
	public void setFieldFormatOnEdit(boolean fieldFormatOnEdit);
	
	/**
	 * Defines, whether the field content should be filled with spaces ot not
	 * @param spaceFill only for International Support, when true, field content is filled with spaces
	 */
	public void setSpaceFill( boolean spaceFill);	
	}
