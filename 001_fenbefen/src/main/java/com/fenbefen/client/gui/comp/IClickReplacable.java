/*
 * One enable flag for each mouse button with single or double click; the check box, combo box,
 * entry fields and list box extend it.
 */
package com.fenbefen.client.gui.comp;

public interface IClickReplacable {
    
    void setLeftClickReplOisEnabled(boolean enabled);
    void setLeftDblClickReplOisEnabled(boolean enabled);
    void setRightClickReplOisEnabled(boolean enabled);
    void setRightDblClickReplOisEnabled(boolean enabled);
}
