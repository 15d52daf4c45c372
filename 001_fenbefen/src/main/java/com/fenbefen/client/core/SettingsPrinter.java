/*
 * Command-line entry point that prints the connector settings as an HTML page.
 */
package com.fenbefen.client.core;

public class SettingsPrinter {

	public static void main(String[] args) {
		Connector.printSettingsAsHtmlPage();
	}

}
