/*
 * Empty implementation of every window callback, letting a subclass override just the ones it
 * needs; each method here does nothing and returns at once.
 */
package com.fenbefen.client.gui.comp.event;

import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiSize;

public class IWindowAdapter implements IWindowListener {

    @Override
    public void windowMoved(GuiPoint point) {
       
    }

    @Override
    public void windowOpened() {
       
    }

    @Override
    public void windowResized(GuiSize size) {
       
    }

    @Override
    public void windowRestored() {
       
    }

    @Override
    public void windowClosing() {
       
    }

    @Override
    public void windowClosed() {
       
    }

    @Override
    public void windowMaximized() {
        
    }
}
