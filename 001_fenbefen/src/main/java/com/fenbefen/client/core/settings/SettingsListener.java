package com.fenbefen.client.core.settings;

/**
 * An interface for object that will be notified if the settings changed
 */
public interface SettingsListener {
	/**
	 * fired when a settings changed
	 * 
	 * @param settingName
	 *            the name of the settings value that changed
	 * @param oldValue
	 *            the old value
	 * @param newValue
	 *            the new value
	 */
	
	public void settingChanged(String settingName, Object oldValue, Object newValue);
}
