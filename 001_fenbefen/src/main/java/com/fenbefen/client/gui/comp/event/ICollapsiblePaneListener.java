/*
 * Callback for a pane opening on a side given as one of the single-bit constants (1, 2, 4, 8), or
 * closing.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.EventListener;

public interface ICollapsiblePaneListener extends EventListener {

    int TOP = 1;
    int LEFT = 1<<1;
    int BOTTOM = 1<<2;
    int RIGHT = 1<<3;
    
    void paneOpen(int side);
    
    void paneClose();
}
