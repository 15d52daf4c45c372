/*
 * A panel field that declares no members of its own.
 */
package com.fenbefen.client.gui.comp;

public interface IEmbeddedControl extends IPanelField {
}
