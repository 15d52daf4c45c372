package com.fenbefen.client.core.jtalk;

import com.fenbefen.client.core.attribute.AttributeSet2;

public class PanelData {

    public AttributeSet2 main = null;
    public AttributeSet2 leading = null;
    public AttributeSet2 trailing = null;
    public AttributeSet2 extraLeading = null;
    public AttributeSet2 extraTrailing = null;

    @Override
    public String toString() {
        return super.toString();
    }
}
