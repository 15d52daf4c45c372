package com.fenbefen.client.gui.comp;

/**
 * Several hotkeys can be set, each combining a key code with Ctrl, Alt and Shift flags.
 * clearHotKeys removes all of them.
 */
public interface IHotkeyComponent {
    
    public static final String KEY = "IHotkeyComponent";
    
    /**
     * Set a hotkey.
     * 
     * @param keyCode  - component keycode
     * @param ctrlKey  - true if ctrl is also needed
     * @param altKey   - true if alt is also needed
     * @param shiftKey - true if shift is also needed
     */
    public void setHotkey(int keyCode, boolean ctrlKey, boolean altKey, boolean shiftKey);
    
    /**
     * Clears all previously set HotKeys
     */
    public void clearHotKeys();
    
}
