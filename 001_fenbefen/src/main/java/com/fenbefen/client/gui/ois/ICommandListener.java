/*
 * Callback for a named command raised within a host session.
 */
package com.fenbefen.client.gui.ois;

public interface ICommandListener {
    
    void command(IGuiHostSession s, String name);
    
}
