package com.fenbefen.client.gui.ois;

import java.util.List;

/**
 * Every callback takes the session first, so one listener can serve several sessions and tell
 * their events apart.
 */
public interface IGuiHostSessionListener {
	
    /**
     * It is called when session was started.
     * @param s is session
     */
    void sessionStarted(IGuiHostSession s);

    /**
     * It is called when session started to terminate.
     * @param s is session
     */
    void sessionStopped(IGuiHostSession s);

    /**
     * It is called when new session panel changed a previous one.
     * @param s is session
     */
    void sessionPanelChanged(IGuiHostSession s);

    /**
     * It is called when internal session state changed.
     * @param s is session
     * @param locked true if the session changed to the locked state
     */
    void sessionStateChanged(IGuiHostSession s, boolean locked);

    /**
     * It is called when session screen changed to new screen.
     * @param s is session
     * @param screenName is a string to represent new screen name
     */
    void sessionScreenChanged(IGuiHostSession s, String screenName);

    /**
     * @param s is session
     * Called when some fields were added to or removed from 
     * the panel fields list.
     */
    void sessionPanelFieldsChanged(IGuiHostSession s, List panelFields);
    
    
    /**
     * @param s is the IGuiHostSession 
     * Called on change of host connection status.
     */
    void hostConnectionStatusChanged(IGuiHostSession s, int status);
    
}
