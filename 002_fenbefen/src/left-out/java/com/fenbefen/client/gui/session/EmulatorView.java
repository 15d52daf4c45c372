/*
 * Drives a terminal emulator screen for a session host. The constructor creates the screen with
 * the host's default font setting, forwards most typed keys to the host, and toggles the emulator
 * when the window closes. updateScreen turns one message into a matrix of characters on the
 * calling thread and keeps it as screenBuffer for comparison next time. It then queues sizing,
 * cursor, title and painting on the GUI thread, and null cells are left unpainted. display and
 * disposeScreen likewise queue their work on the GUI thread.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.e.e.value.RectProperty;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.EmulatorChar;
import com.fenbefen.client.gui.comp.IEmulatorScreen;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IWindowAdapter;

public class EmulatorView{
    
    private IEmulatorScreen screen;
    private SessionHost host;
    /**
     * Matrix from the previous update, indexed [row][column]; a full-screen update skips cells
     * that are equal to it.
     */
    private EmulatorChar[][] screenBuffer;
    
    public EmulatorView(SessionHost host){
        super();
        this.host = host;
        String fontName = host.getClientSettings().getStringSetting("EmulatorDefaultFontName");
        screen = ComponentFactory.getInstance().createIEmulatorScreen();
        screen.setFont(fontName);
        screen.addKeyListener(new IEmulatorKeyListener() {
            @Override
            public void emulatorKeyTyped(char c, int keyCode, boolean shiftDown, boolean controlDown, boolean altDown) {
                String codeString;

                switch (keyCode) {
                    // These key codes are not forwarded
                    case 59:
                    case 65:
                    case 66:
                    case 79:
                    case 80:
                    case 82:
                    case 83:
                    case 84:
                        return;
                    default:
                        // The mapped string is used unless the typed char is '@', which always
                        // goes out as "@@"; when the mapper returns null, the char itself is sent.
                        codeString = KeyCodeMapper.getKeyCodeString(keyCode, shiftDown, controlDown, altDown);
                        if (c == '@') {
                            codeString = "@@";
                        }
                        if (codeString == null) {
                            codeString = String.valueOf(c);
                        }
                        if (codeString != null) {
                            EmulatorView.this.host.sendKey(codeString);
                        }
                }
            }
        });
        screen.addWindowListener(new IWindowAdapter() {
            @Override
            public void windowClosing() {
                // Closing the window does not dispose the screen here; it asks the host to toggle
                // the emulator.
                EmulatorView.this.host.toggleEmulator();
            }
        });
    }
    
    public void updateScreen(final PropertyObject properties){
        
        // Preprocess the message data into the newChars matrix outside of the GUI thread
        final RectProperty rScreen = properties.getRect(33024);
        final RectProperty rClip = properties.getRect(33025);
        final StringList chars = properties.getStringList(60416);
        final StringList attributeList = properties.getStringList(60417);
        // Negative sizes are clamped to 0, giving an empty matrix instead of an exception.
        final EmulatorChar[][] newChars = new EmulatorChar[Math.max(0, rScreen.height)][Math.max(0, rScreen.width)];
        
        // Only a part of the screen is updated
        if (rClip.width < rScreen.width || rClip.height < rScreen.height) {
            // Clip line l goes to screen row rClip.y + l; a row past the matrix ends the loop, and
            // rows below 0 are skipped.
            int clipLines = Math.min(rClip.height, Math.min(chars.size(), attributeList.size()));
            for (int l = 0; l < clipLines; ++l) {
                int ln = rClip.y + l;
                if (ln >= newChars.length) {
                    break;
                }
                if (ln < 0) {
                    continue;
                }
                int p = 0;
                int clipWidth = rScreen.width;
                String line = chars.elementAt(l);
                String attributes = attributeList.elementAt(l);
                // ec walks the line's chars while p walks the attribute string and doubles as the
                // column, so p runs one ahead of ec after each flagged char.
                for (int ec = 0; ec < clipWidth && ec < line.length() && p < attributes.length(); ++ec) {
                    char colorD = attributes.charAt(p);
                    // A flag byte is followed by the actual attribute
                    boolean chFlagByte = ((colorD & 128) != 0);
                    if (chFlagByte) {
                        if (p + 1 >= attributes.length()) {
                            break;
                        }
                        colorD = attributes.charAt(p + 1);
                    }
                    EmulatorChar vchar = EmulatorChar.createEmulatorChar(colorD, line.charAt(ec), chFlagByte);
                    // Only columns from rClip.x up to rClip.x + rClip.width are stored; cells
                    // outside the clip stay null and are not painted.
                    if (p >= rClip.x && p < rClip.x + rClip.width && p < newChars[ln].length){
                        newChars[ln][p] = vchar;}
                    if (chFlagByte) {
                        ++p;
                    }
                    ++p;
                }
            }
        } else {
            // Full update: the row count is the smallest of the matrix height, the number of char
            // lines and the number of attribute lines.
            int linesCount = Math.min(newChars.length, Math.min(chars.size(), attributeList.size()));
            for (int j = 0; j < linesCount; ++j) {
                String line = chars.elementAt(j);
                String attributes = attributeList.elementAt(j);
                for (int ec = 0, p = 0; ec < line.length() && p < attributes.length() && p < newChars[j].length; ++ec) {
                    char colorD = attributes.charAt(p);
                    // Here a tab marks the flag byte, and a flagged cell uses two attribute chars
                    // and two text chars while the following cell is nulled. E.g. line "xyz" with
                    // attributes "a\tbc": column 0 gets x with a, column 1 gets y with b flagged,
                    // column 2 is null, and z is never read.
                    boolean chFlagByte = (colorD == '\t');
                    if (chFlagByte) {
                        if (p + 1 >= attributes.length()) {
                            break;
                        }
                        colorD = attributes.charAt(p + 1);
                    }
                    EmulatorChar vchar = EmulatorChar.createEmulatorChar(colorD, line.charAt(ec), chFlagByte);

                    // Characters unchanged since the last update are not painted again
                    if (screenBuffer != null && j < screenBuffer.length && p < screenBuffer[j].length
                            && vchar.equals(screenBuffer[j][p])) {
                        newChars[j][p] = null;
                    } else {
                        newChars[j][p] = vchar;
                    }
                    if (chFlagByte) {
                        ++p;
                        ++ec;
                        if (p < newChars[j].length) {
                            newChars[j][p] = null;
                        }
                    }
                    ++p;
                }
            }
        }
        // Stored before painting is queued, so the next call compares against this matrix, null
        // cells included.
        screenBuffer = newChars;
        host.getIGuiThread().invokeLater(new Runnable() {
            @Override
            public void run() {
                screen.setScreenSize(rScreen.height, rScreen.width);
                // The screen rectangle's y and x carry the cursor position and are each lowered by
                // one before use.
                screen.setCursorPosition(rScreen.y - 1, rScreen.x - 1);

                String windowText = properties.getName();
                // An empty name keeps the current title.
                if (windowText.length() > 0) {
                    screen.setTitle(windowText);
                }
                if (newChars != null) {
                    // Paint by all changed characters, starting by last row and last column
                    for (int j = newChars.length; --j >= 0; ) {
                        for (int p = newChars[j].length; --p >= 0; ) {
                            if (newChars[j][p] != null) {
                                screen.setCharAt(newChars[j][p], j, p);
                            }
                        }
                    }

                }
            }
        });
    }
    
    public IEmulatorScreen getScreen(){
        return screen;
    }
    
    public void display(){
        host.getIGuiThread().invokeLater(new Runnable(){
            @Override
            public void run(){
                screen.display();
            }
        });
    }
    
    public void disposeScreen(){
        host.getIGuiThread().invokeLater(new Runnable(){
            @Override
            public void run(){
                screen.dispose();
            }
        });
    }
}
