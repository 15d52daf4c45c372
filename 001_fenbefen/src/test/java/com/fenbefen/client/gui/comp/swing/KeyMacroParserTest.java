/*
 * Checks how KeyMacroParser splits a macro string by walking its raw Iterator of KeyMacroEntry
 * objects. A plain character gives keyChar with a null macroText, "@e" gives Enter as VK_ENTER
 * with '\n', and "@T" gives Tab. Other "@" pairs give macroText. A trailing lone "@" stays a plain
 * character.
 */
package com.fenbefen.client.gui.comp.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.event.KeyEvent;
import java.util.Iterator;

import org.junit.Test;

/**
 * Keyboard macros the host sends: plain characters, Enter and Tab become keys, other "@" pairs
 * host keys.
 */
public class KeyMacroParserTest {

    /**
     * The iterator is raw, so each element is cast to KeyMacroEntry.
     */
    private static KeyMacroParser.KeyMacroEntry next(Iterator i) {
        return (KeyMacroParser.KeyMacroEntry) i.next();
    }

    @Test
    public void charactersEnterAndTabBecomeKeys() {
        Iterator i = new KeyMacroParser("a@e@T").iterator();
        KeyMacroParser.KeyMacroEntry a = next(i);
        assertEquals('a', a.keyChar);
        assertNull(a.macroText);
        KeyMacroParser.KeyMacroEntry enter = next(i);
        assertEquals(KeyEvent.VK_ENTER, enter.keyCode);
        assertEquals('\n', enter.keyChar);
        assertEquals(KeyEvent.VK_TAB, next(i).keyCode);
        assertFalse(i.hasNext());
    }

    @Test
    public void otherPairsAreHostKeysAndAFollowingPairJoinsThem() {
        Iterator i = new KeyMacroParser("@3@a@@x@").iterator();
        // "@3" and "@a" come out joined in one entry, and "@@" follows as an entry of its own.
        assertEquals("@3@a", next(i).macroText);
        assertEquals("@@", next(i).macroText);
        KeyMacroParser.KeyMacroEntry x = next(i);
        assertEquals('x', x.keyChar);
        assertNull(x.macroText);
        // a lone "@" at the end is a plain character
        assertEquals('@', next(i).keyChar);
        assertFalse(i.hasNext());
    }
}
