/*
 * Fixed NodeState for the preview window. It gives the rectangle attribute shown, returns false
 * from isNotHidden, isMarked and hasChildren, and returns true from isNotDisabled and isNotLocked.
 */
package com.fenbefen.client.gui.preview;

import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.gui.session.NodeState;

class PreviewPanelPolicy implements NodeState {

    public RectAttribute getValue() {
        return new RectAttribute(0, 0, 0, 100, 100);
    }

    public boolean isNotHidden() {
        return false;
    }

    public boolean isNotDisabled() {
        return true;
    }

    public boolean isMarked() {
        return false;
    }

    public boolean hasChildren() {
        return false;
    }

    public boolean isNotLocked() {
        return true;
    }
}
