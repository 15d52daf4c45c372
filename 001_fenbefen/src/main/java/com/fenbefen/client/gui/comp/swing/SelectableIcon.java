/*
 * Icon variant that can be told whether to draw itself as selected.
 */
package com.fenbefen.client.gui.comp.swing;

import javax.swing.Icon;

interface SelectableIcon extends Icon
{
	void setSelected(boolean selected);
}
