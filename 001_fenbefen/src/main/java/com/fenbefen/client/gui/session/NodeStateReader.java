/*
 * Answers each NodeState query by reading the attribute set on every call. The four flag methods
 * test single bits of the extra options byte (4, 2, 64 and 1). hasChildren is true when byte
 * 0x1013 is nonzero, and getValue looks up rectangle 0x8100.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.RectAttribute;

public class NodeStateReader implements NodeState {

    private final AttributeSet node;

    public NodeStateReader(AttributeSet node) {
        this.node = node;
    }

    public boolean isNotLocked() {
        return !node.hasExtraOptsFlag((byte) 4);
    }

    public boolean hasChildren() {
        return node.getByte(0x1013) != 0;
    }

    public RectAttribute getValue() {
        return node.findRect(0x8100);
    }

    public boolean isNotDisabled() {
        return !node.hasExtraOptsFlag((byte) 2);
    }

    public boolean isNotHidden() {
        return !node.hasExtraOptsFlag((byte) 64);
    }

    public boolean isMarked() {
        return node.hasExtraOptsFlag((byte) 1);
    }
}
