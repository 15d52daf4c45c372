package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.IKeyboardMacro;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Parses a key macro like, e.g. "@e@eclient@sprompt@t" into the internal key list.
 * To return the keys in this macro, call {@link #iterator}.  The special forms are:<br>
 * <code>@s</code> - a space<br>
 * <code>@e</code> - the Enter key<br>
 * <code>@t</code> - the Tab key<br>
 * Any other <code>@c</code> yields the character <code>c</code> with the macro text <code>@c</code>;
 * a directly following <code>@x</code> (where x is not <code>@</code>) is appended to that macro text.
 */
class KeyMacroParser implements IKeyboardMacro
{
    private final LinkedList keys = new LinkedList();

    class KeyMacroEntry
    {
        final int keyCode;
        final char keyChar;
        final String macroText;

        private KeyMacroEntry(int keyCode, char keyChar, String macroText)
        {
            this.keyCode = keyCode;
            this.keyChar = keyChar;
            this.macroText = macroText;
        }


        @Override
        public String toString()
        {
            return "keyCode = " + keyCode + ", keyChar = '" + keyChar + "'";
        }
    }

    KeyMacroParser(String macroData)
    {
        // parse the macro into keystrokes
        for (int i = 0; i < macroData.length(); i++)
        {
            char nextChar = macroData.charAt(i);
            int keyCode = 0;
            String macroText = null;

            // check the next character to see if it's a special character
            if ((nextChar == '@') && (i < macroData.length() - 1))
            {
                // the next character is a special sequence, parse it
                nextChar = macroData.charAt(++i);

                // process the special character, or pass the next character straight through
                // if it doesn't match a special character
                switch (Character.toLowerCase(nextChar))
                {
                    // enter
                    case 'e':
                        keyCode = KeyEvent.VK_ENTER;
                        nextChar = '\n';
                        break;

                    // tab
                    case 't':
                        keyCode = KeyEvent.VK_TAB;
                        nextChar = '\t';
                        break;

                    // space; also records its macro text below
                    case 's':
                        nextChar = ' ';

                    // Reached by fall-through from 's' with nextChar already ' ', so "@s" records
                    // the macro text "@ ". Space keeps key code 0.
                    default:
                        macroText = "@" + nextChar;

                        // if the next two chars are "@" followed by a non-"@",
                        // append that pair to the macro text
                        if (((i + 2) < macroData.length()) &&
                            (macroData.charAt(i + 1) == '@') &&
                            (macroData.charAt(i + 2) != '@'))
                        {
                            // Consumes both characters, so "@a@b" becomes one entry 'a' with macro
                            // text "@a@b". "@a@@" is not joined.
                            macroText = macroText + "@" + macroData.charAt(i += 2);
                        }
                        break;
                }
            }
            keys.add(new KeyMacroEntry(keyCode, nextChar, macroText));
        }
    }

    /**
     * Iterates over this parser's own list, in macro order.
     */
    public Iterator iterator()
    {
        return keys.iterator();
    }
}
