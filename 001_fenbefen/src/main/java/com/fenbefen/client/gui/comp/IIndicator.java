package com.fenbefen.client.gui.comp;

/**
 * Marker interface without methods.
 */
public interface IIndicator {
}
