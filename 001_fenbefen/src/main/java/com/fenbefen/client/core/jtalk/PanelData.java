/*
 * Groups up to five AttributeSet references for one panel; each starts as null and is set directly
 * through its public field.
 */
package com.fenbefen.client.core.jtalk;

import com.fenbefen.client.core.attribute.AttributeSet;

public class PanelData {

    public AttributeSet main = null;
    public AttributeSet leading = null;
    public AttributeSet trailing = null;
    public AttributeSet extraLeading = null;
    public AttributeSet extraTrailing = null;

    @Override
    public String toString() {
        return super.toString();
    }
}
