package com.fenbefen.client.gui.comp;

/**
 * Marker interface for components from which a lasso can be started.
 */
public interface ILassoStartable {
    
}
