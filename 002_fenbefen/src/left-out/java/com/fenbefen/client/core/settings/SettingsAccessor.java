/*
 * Declares the contract for reading and writing named settings by value type and for registering
 * settings listeners, with one shared constant as its only state. Callers pick the getter or
 * setter that matches the value's kind. Only the generic setSettingValue, which receives the value
 * as a string, declares checked exceptions, for invalid or obsolete settings.
 */
package com.fenbefen.client.core.settings;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.core.util.ObsoleteSettingException;
import com.fenbefen.client.core.util.SelectionSet;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.core.util.StringMap;

/*
 * Read and write access to settings, plus registration of settings listeners.
 */
public  interface  SettingsAccessor {

	/**
	 * Interface fields are implicitly public static final, so this single StringList instance is
	 * shared by every implementer and caller.
	 */
	static StringList EMPTY_STRINGLIST = new StringList();


	// Getters and setters for settings 

	public void setSettingValue(String settingName, String settingValue) throws InvalidSettingsException, ObsoleteSettingException;


	/**
	 * The typed setters declare no checked exceptions, so a caller using them handles no
	 * invalid-setting or obsolete-setting cases at compile time.
	 */
	public void setStringSettingValue(String settingName, String newValue);


	public void setDeltaFloatSettingValue(String settingName, DeltaFloat newValue);


	public void setStringListSettingValue(String settingName, StringList newValue) ;
	
	public void setBooleanSettingValue(java.lang.String settingName, boolean newValue);
	public void setIntegerSettingValue(java.lang.String settingName, int newValue);
	public void setDoubleSettingValue(java.lang.String settingName, double newValue);


	/**
	 * The getters cover the same kinds as the setters, plus selection set and string map, which
	 * have no setter in this interface.
	 */
	boolean getBooleanSetting(String settingName);


	public StringList getStringListSetting(String settingName);


	public DeltaFloat getDeltaFloatSetting(String settingName);

	public String getStringSetting(String settingName);

	int getIntegerSetting(String settingName);

	double getDoubleSetting(String settingName);

	public SelectionSet getSelectionSetSetting(String settingName);

	public StringMap getStringMapSetting(String settingName);


	/**
	 * The parameter is the setting name to check.
	 */
	boolean isValidSetting(String string);


	void addSettingsListener(SettingsListener l);


	void removeSettingsListener(SettingsListener l);
	

}
