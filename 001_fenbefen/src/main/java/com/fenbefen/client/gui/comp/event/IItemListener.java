/*
 * Listener interface given the new selected state whenever an item's state changes.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.EventListener;

public interface IItemListener extends EventListener {
	public void itemStateChanged(boolean selected);
}
