package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;

/**
 * The screen is addressed in character cells, with the column (x) before the row (y).
 */
public interface IEmulatorScreen {
    
    void setTitle(final String attribute);
    
    /**
     * Sets the cursor position of the emulator screen.
     * @param xColumn - the x column of the cursor.
     * @param yRow - the y row of the cursor.
     */
    void setCursorPosition(int xColumn, int yRow);
    
    /**
     * The column count comes first, matching the x-before-y order of setCharAt and
     * setCursorPosition.
     */
    void setScreenSize(int columnCount, int rowCount);
    
    /**
     * The column comes before the row, as in setCursorPosition.
     */
    void setCharAt(final EmulatorChar emuChar, int xColumn, int yRow);
    
    void display();
    
    void addKeyListener(final IEmulatorKeyListener l);
    void removeKeyListener(final IEmulatorKeyListener l);
    
    void addWindowListener(IWindowListener l);
    
    void removeWindowListener(IWindowListener l);
    
    void dispose();

}
