package com.fenbefen.client.gui.comp;

/**
 * Macros are registered per key plus Ctrl, Alt and Shift combination. clearKeyboardMacros drops
 * those registrations, while clearBuffer drops only actions not yet executed.
 */
public interface IKeyboardBuffer { 
    public void addWindow(IWindow win);
    public void removeWindow(IWindow win);
    /** Starts the buffer. */
    public void start();
    /** Stops the buffer. */
    public void stop();
    /** Dequeues buffered actions. */
    public void dequeue();
    
    /**
     * 
     * @param key Key
     * @param ctrl Ctrl
     * @param alt Alt
     * @param shift Shift
     * @param execute IKeyboardMacro to execute
     */
    public void addKeyboardMacro(int key, boolean ctrl, boolean alt, boolean shift, IKeyboardMacro execute);
    
    /**
     * Clear all key-macros
     */
    public void clearKeyboardMacros();
    
    /** Clear all macros not already executed */
    public void clearBuffer();
    
    /*
     * If set to true, actions will be buffered. 
     * If set to false, actions will be submitted as is.
     */
    public void setBuffering(boolean set);
    /**
     * This reports the state set by setBuffering.
     */
    public boolean isBuffering();
}
