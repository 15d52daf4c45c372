package com.fenbefen.client.gui.comp;

/**
 * One independent flag per mouse button and per single or double click.
 */
public interface IClickReplacable {
    
    void setLeftClickReplOisEnabled(boolean b);
    void setLeftDblClickReplOisEnabled(boolean b);
    void setRightClickReplOisEnabled(boolean b);
    void setRightDblClickReplOisEnabled(boolean b);
}
