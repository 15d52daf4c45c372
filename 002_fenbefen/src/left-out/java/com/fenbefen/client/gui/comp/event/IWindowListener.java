/*
 * Callbacks for a window's life cycle: opening, moving to a GuiPoint, resizing to a GuiSize,
 * maximizing, restoring, closing and closed.
 */
package com.fenbefen.client.gui.comp.event;

import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiSize;

import java.util.EventListener;

public interface IWindowListener extends EventListener {

    void windowClosing();
    
    void windowOpened();
    
    void windowMoved(GuiPoint point);
    
    void windowResized(GuiSize size);
    
    void windowMaximized();
    
    void windowRestored();
    
    void windowClosed();
}
