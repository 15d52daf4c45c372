package com.fenbefen.client.core;

/**
 * Exception thrown when session settings are invalid.
 * 
 */
public class InvalidSettingsException extends Exception {

	// Name of invalid setting.
	private String settingName;
	
	/**
	 * Constructor
	 * @param message the error message
	 */
	public InvalidSettingsException(String message) {
		// This constructor leaves settingName null, which getSettingName reports as no single
		// invalid setting.
		super(message);
	}
	
	/**
	 * Constructor
	 * @param settingName the invalid setting
	 * @param message the error message
	 */
	public InvalidSettingsException(String settingName, String message) {
		// Prefixes the name, e.g. ("Port", "must be numeric") gives "Port: must be numeric".
		super(settingName + ": " + message);
		this.settingName = settingName;
	}
	
	/**
	 * Returns the name of the invalid setting. If there was no single
	 *  invalid setting, null is returned.
	 * @return Returns the name of the invalid setting.
	 */
	public String getSettingName() {
		return settingName;
	}
}
