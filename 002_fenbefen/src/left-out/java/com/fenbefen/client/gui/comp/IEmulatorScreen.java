/*
 * Character-cell screen that takes a size, an EmulatorChar per x,y cell and a cursor position, and
 * shows its content through display(). It reports keys and window events to listeners that can be
 * added and removed, and it is ended with dispose.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;

public interface IEmulatorScreen {

    void setTitle(final String title);

    void setCursorPosition(int x, int y);

    void setScreenSize(int width, int height);

    void setCharAt(EmulatorChar ch, int x, int y);

    void display();

    void addKeyListener(IEmulatorKeyListener keyListenerEmulatorInternal);

    void removeKeyListener(IEmulatorKeyListener keyListenerEmulatorInternal);

    void addWindowListener(IWindowListener windowListener);

    void removeWindowListener(IWindowListener windowListener);

    void setFont(String font);

    void dispose();
}
