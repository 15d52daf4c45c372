/*
 * Toggle-button model whose selection can be locked: while selectable is false, plain setSelected
 * calls are ignored, and only applySelection with override set still changes the state. The
 * separate forced flag makes isSelected report true whatever the stored state is. Any accepted
 * selection change clears forced.
 */
package com.fenbefen.client.gui.comp.swing;

import javax.swing.JToggleButton;

/**
 * Subclass which has the ability to lock against unwanted state change.
 */
class LockableToggleModel extends JToggleButton.ToggleButtonModel
{

    private boolean selectable = true;
    private boolean forced = false;

    public void setSelectable(boolean flag) {
        selectable = flag;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
	 * Don't allow setting directly.
	 */
    public void setSelected(boolean selected) {
        applySelection(selected, false);
    }

    public void applySelection(boolean selected, boolean override) {
        if (selectable || override) {
            forced = false;
            super.setSelected(selected);
        }
    }

    public boolean isSelected() {
        return super.isSelected() || isForced();
    }

    public void setForced(boolean flag) {
        forced = flag;
    }

    public boolean isForced() {
        return forced;
    }

}
