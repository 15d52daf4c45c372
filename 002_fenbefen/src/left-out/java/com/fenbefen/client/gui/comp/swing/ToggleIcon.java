/*
 * A Swing Icon that also accepts a selected state through setSelected.
 */
package com.fenbefen.client.gui.comp.swing;

import javax.swing.Icon;

interface ToggleIcon extends Icon {
    void setSelected(boolean isSelected);
}
