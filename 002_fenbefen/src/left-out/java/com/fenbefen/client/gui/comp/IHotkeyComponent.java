/*
 * Component that takes a key code plus Control, Alt and Shift flags as its hotkey.
 */
package com.fenbefen.client.gui.comp;

public interface IHotkeyComponent {

    static final String KEY = "IHotkeyComponent";
    
    void setHotkey(int keyCode, boolean control, boolean alt, boolean shift);
}
