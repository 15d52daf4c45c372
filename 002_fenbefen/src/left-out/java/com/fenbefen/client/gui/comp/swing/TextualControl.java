/*
 * Read-only accessors for a control's text, bold and italic flags, and horizontal alignment.
 */
package com.fenbefen.client.gui.comp.swing;

public interface TextualControl {
    boolean isEnabled2();
    String getText();
    boolean isBold();
    boolean isItalic();
    int getHorizontalAlignment();
}
