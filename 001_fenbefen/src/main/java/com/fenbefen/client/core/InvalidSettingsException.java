package com.fenbefen.client.core;

public class InvalidSettingsException extends java.lang.Exception {

  public InvalidSettingsException(String message) {
    super(message);
  }

  /**
   * The message is the setting name, a colon and a space, then the given text.
   */
  public InvalidSettingsException(String setting, String message) {
    super(setting + ": " + message);
  }

}
