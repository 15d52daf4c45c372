package com.fenbefen.client.gui.comp;

/**
 * Interface to empty a container object.
  */
public interface IClearable {

    /**
     * Clear
     */
    void clearAll();

}
