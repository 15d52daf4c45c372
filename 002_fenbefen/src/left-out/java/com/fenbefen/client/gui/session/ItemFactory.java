/*
 * Declares one factory method that builds a Labeled item from an int and a PropertyObject.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;

public interface ItemFactory {
	Labeled createItem(int v, PropertyObject p);
}
