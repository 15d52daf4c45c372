package com.fenbefen.client.gui.comp;

/**
 * This receives host keys by name, for example "F25" or "Ctrl_<", when the basic implementation
 * does not define them.
 */
public interface IHostKeyHandler { 

    /**
     * Handles keys or combinations belonging to a configuration but
     * not defined in the basic implementation.
     * This comprises host-specific keys like "F25" or "Ctrl_<".
     * 
     * @param hostKey The host hostKey to handle.
     */
    public void handleHostKey(final String hostKey);
    
}
