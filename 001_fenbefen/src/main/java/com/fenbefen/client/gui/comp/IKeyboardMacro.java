/*
 * Declares no members; IKeyboardBuffer.addKeyboardMacro binds instances to key combinations.
 */
package com.fenbefen.client.gui.comp;

public interface IKeyboardMacro {
    
}
