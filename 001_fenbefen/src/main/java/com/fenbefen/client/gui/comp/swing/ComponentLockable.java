/*
 * Declares one operation that locks or unlocks a given AWT component.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Component;

interface ComponentLockable {

	void setComponentLocked(Component component, boolean locked);
}
