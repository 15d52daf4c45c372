/*
 * Transfers input behaviour to a text input component. The constructor sets its emulator key mask
 * once: from the client's "EmulatorKeysClient" selection when anything is selected, otherwise from
 * the server's "FieldExitEmulatorKeys" level. Each update reads scroll, length, type, editability,
 * cursor, tab and format settings from a PropertyObject and applies them in one task queued on the
 * GUI thread.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.SelectionSet;
import com.fenbefen.client.gui.comp.ITextInputCapable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TextInputSettings
	extends UpdateHandler
{
	/**
	 * Splits an optional leading bracketed part from the format mask; group 2 is the mask. Because
	 * .* is greedy, "[a]x[b]y" yields "y", and "999" with no brackets yields "999". Both parts can
	 * match empty, so find succeeds on any input.
	 */
	private static final Pattern FORMAT_PATTERN=Pattern.compile("\\A(\\[.*\\])?(.*)");
	private final ITextInputCapable textInput;
	private final SessionContext sessionContext;
	private int maxInputLength=0;
	TextInputSettings(ITextInputCapable textInput, SessionContext sessionContext) {
		this.textInput=textInput;
		this.sessionContext=sessionContext;
		SelectionSet set=
			this.sessionContext.getFontInfo().
			getSelectionSetSetting("EmulatorKeysClient");
		if (set.hasSelection()) {
			// bit mask of the selected emulator keys
			int emulatorKeys=0;
			if (set.isSelected("ControlAsEnter")) {
				emulatorKeys|=8;
			}
			if (set.isSelected("ControlAsExit")) {
				emulatorKeys|=0x10;
			}
			if (set.isSelected("NumEnterAsExit")) {
				emulatorKeys|=4;
			}
			if (set.isSelected("NumMinAsFieldMin")) {
				emulatorKeys|=1;
			}
			if (set.isSelected("NumPlusAsFieldPlus")) {
				emulatorKeys|=2;
			}
			this.textInput.setEmulatorKeySetting(emulatorKeys);
		} else {
			// Server levels map onto the same bits: 1 gives 3, 2 gives 7, 3 gives 15 and 4 gives
			// 19 (bits 1, 2 and 16). Any other value gives 0.
			switch (this.sessionContext.getCharacterSet().
				getIntegerSetting("FieldExitEmulatorKeys")
			) {
			case 1:
				this.textInput.setEmulatorKeySetting(3);
				break;
			case 2:
				this.textInput.setEmulatorKeySetting(7);
				break;
			case 3:
				this.textInput.setEmulatorKeySetting(15);
				break;
			case 4:
				this.textInput.setEmulatorKeySetting(19);
				break;
			default:
				this.textInput.setEmulatorKeySetting(0);
				break;
			}
		}
	}
	@Override
	void update(final PropertyObject assoc) {
		final boolean noScroll=assoc.getByte(4100)==1;
		final boolean checkEachCharacter=
			assoc.getStyle().isCheckEachCharacter();
		// Stored immediately, so getMaxInputLength sees it before the queued task runs. The task
		// reads this field only when it runs, so it uses whatever value the latest update has
		// stored by then.
		this.maxInputLength=assoc.getStyle().getMaxInputLength();
		final int inputType=assoc.getStyle().getInputType();
		final boolean clearNextField=assoc.getByte(4099)==1;
		final boolean editable=!assoc.hasVisibleFlags(8192L);
		String fieldFormatMask;
		Matcher matcher=FORMAT_PATTERN.matcher(assoc.getString(57551));
		if (matcher.find()) {
			fieldFormatMask=matcher.group(2);
		}
		else {
			fieldFormatMask="";
		}
		final String fieldFormatMask2=fieldFormatMask;
		// Values read above are captured now, while the flag tests inside the task read assoc when
		// it runs.
		sessionContext.getIGuiThread().runUpdateLater(
			new Runnable() {
				public void run() {
					TextInputSettings.this.textInput.setCheckEachCharacter(
							checkEachCharacter);
					TextInputSettings.this.textInput.
						setMaxInputLength(maxInputLength);
					// The automatic tab length is set equal to the maximum input length.
					TextInputSettings.this.textInput.
						setAutomaticTabLength(maxInputLength);
					TextInputSettings.this.textInput.setInputType(inputType);
					TextInputSettings.this.textInput.setNumLock(
							assoc.hasEnabledFlags(2097152L));
					TextInputSettings.this.textInput.setEditable(editable);
					// Flag 524288 gives positioning 1000; otherwise flag 1048576 gives 1002;
					// otherwise it is 1001.
					if (assoc.hasEnabledFlags(524288L)) {
						TextInputSettings.this.textInput.
							setCursorPositioning(1000);
					}
					else if (assoc.hasEnabledFlags(1048576L)) {
						TextInputSettings.this.textInput.
							setCursorPositioning(1002);
					}
					else {
						TextInputSettings.this.textInput.
							setCursorPositioning(1001);
					}
					TextInputSettings.this.textInput.setOverTypeMode(
						assoc.hasAlignFlags(16777216L));
					TextInputSettings.this.textInput.
						setAutomaticTab(assoc.hasEnabledFlags(131072L));
					TextInputSettings.this.textInput.
						setClearNextField(clearNextField);
					TextInputSettings.this.textInput.
						setNoScroll(noScroll);
					TextInputSettings.this.textInput.
						setRequiredEntry(assoc.hasEnabledFlags(4194304L));
					TextInputSettings.this.textInput.
						setFieldFormatMask(fieldFormatMask2);
					TextInputSettings.this.textInput.
						setFieldFormatOnEdit(assoc.getByte(4371)!=0);
				}
			}
		);
	}
	int getMaxInputLength() {
		return maxInputLength;
	}
}
