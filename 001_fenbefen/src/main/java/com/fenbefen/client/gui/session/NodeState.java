/*
 * Read-only view of a node's lock, disable, hide and mark flags, its child presence and its
 * rectangle value.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.RectAttribute;

public interface NodeState {

    public boolean isNotLocked();

    public boolean hasChildren();

    public RectAttribute getValue();

    public boolean isNotDisabled();

    public boolean isNotHidden();

    public boolean isMarked();

}
