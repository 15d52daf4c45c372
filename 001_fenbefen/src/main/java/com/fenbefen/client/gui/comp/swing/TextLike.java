/*
 * Read-only view of a text holder's text, selectability, editability, wrapping and horizontal
 * alignment.
 */
package com.fenbefen.client.gui.comp.swing;

public interface TextLike {
  boolean isSelectable();

  String getText();

  boolean isEditable();

  boolean isWrapped();

  int getHorizontalAlignment();
}
