/*
 * Registers item listeners and passes each new selected state to every one of them in registration
 * order.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.LinkedList;

public class ItemListenerSupport
{
	private LinkedList itemListeners;
	
	public ItemListenerSupport() {
		itemListeners = new LinkedList();
	}
	
	public void addItemListener(IItemListener l) { itemListeners.add(l); }
	
	public void removeItemListener(IItemListener l) { itemListeners.remove(l); }
	
	public void fireItemStateChanged(boolean selected) {
		// Iterates a copy, so a listener can unregister itself or others while it is being
		// notified.
		Object[] le = itemListeners.toArray();
		for ( int i = 0; i < le.length; i++ )
			((IItemListener)le[i]).itemStateChanged(selected);
	}
}
