package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.ITabbable;

import java.util.Iterator;

/**
 * A ITabbable that is a logical container of ITabbable's.
 */
public interface TabbableContainer extends ITabbable
{
	/**
	 * Creates and returns a new iterator over the tabbable items.
	 * 
	 * @param reverse
	 *            Iterate in reverse order.
	 * @return A new <code>Iterator<code> over the tabbable <code>ITabbable</code> items.
	 */
	public Iterator<ITabbable> tabbableIterator( boolean reverse );
}
