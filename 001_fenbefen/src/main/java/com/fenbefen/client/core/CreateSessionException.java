/*
 * Checked exception thrown when a session cannot be created, such as a duplicate id.
 */
package com.fenbefen.client.core;

public class CreateSessionException extends java.lang.Exception {

  public CreateSessionException(String message) {
    super(message);
  }

}
