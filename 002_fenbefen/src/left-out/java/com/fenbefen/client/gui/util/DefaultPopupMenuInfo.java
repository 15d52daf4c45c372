/*
 * Stores labels by key, each parsed once by MnemonicInfo into display text and mnemonic position;
 * lookups of unknown keys give an empty string and -1.
 */
package com.fenbefen.client.gui.util;

import java.util.HashMap;
import java.util.Map;

public class DefaultPopupMenuInfo {
	private Map<String, MnemonicInfo> mnemonicInfos;

	public String undoLabel, cutLabel, copyLabel, pasteLabel, deleteLabel, selectAllLabel;

	public DefaultPopupMenuInfo() {
		mnemonicInfos = new HashMap<String, MnemonicInfo>();
	}

	/**
	 * For example, "&Copy" is stored as text "Copy" with mnemonic index 0 if 'C' has a key code; a
	 * repeated key replaces the earlier entry.
	 */
	public void put( String key, String value ) {
		MnemonicInfo mnemonicInfo = new MnemonicInfo(value);
		mnemonicInfos.put(key, mnemonicInfo);
	}

	public String getTranslation( String key ) {
		MnemonicInfo mnemonicInfo = mnemonicInfos.get(key);
		if (mnemonicInfo == null)
			return ("");
		else
			return (mnemonicInfo.getFilteredText());
	}

	public int getMnemonicIndex( String key ) {
		MnemonicInfo mnemonicInfo = mnemonicInfos.get(key);
		if (mnemonicInfo == null)
			return (-1);
		else
			return (mnemonicInfo.getMnemonicIndex());
	}
}
