/*
 * Builds shared, immutable character cells for an emulator screen, each pairing a character with
 * colour, inverse, underline and double-width flags decoded from an attribute code. Callers go
 * through createEmulatorChar, which looks in a static map shared by all callers and builds a cell
 * with the private constructor only on a miss. Inverse cells swap their ink with the black paper
 * when the foreground and background are read.
 */
package com.fenbefen.client.gui.comp;

import java.util.HashMap;
import java.util.Map;

public class EmulatorChar {

    private final char value;
    private final GuiColor ink;
    private final GuiColor paper = GuiColor.BLACK;
    private final boolean underlined;
    private final boolean inverse;
    private final boolean doubleWidth;
    
    /**
     * Keys are strings built in createEmulatorChar from the attribute and the character. Because
     * the map owns every cell, equal requests return the same instance.
     */
    private static final Map<Object, EmulatorChar> cache = new HashMap<Object, EmulatorChar>();
    public static EmulatorChar createEmulatorChar(final int attribute, final char value, final boolean doubleWidth) {
    	
    	EmulatorChar c ;
    	char[] idx = new char[2];
    	
    	idx[0] = (char)attribute;
    	idx[1] = value;
    	
    	// The key is the attribute as a char, then the character, then "true" or "false". For
    	// example, attribute 0x21 with 'A' and no double width gives "!Afalse".
    	String key = String.valueOf(idx) + doubleWidth;
    	c = cache.get(key);
    	if (c == null) {
    		c = new EmulatorChar(attribute, value, doubleWidth);
    		cache.put(key, c);
    	}
    	
    	return c;
    	
    }

    private EmulatorChar(final int attribute, final char value, final boolean doubleWidth) {
    	
    	GuiColor ink = null;
    	boolean inverse = false, underlined = false;
    	
    	this.doubleWidth = doubleWidth;
    	this.value = value;
    	
        // These four attributes give black ink with no inverse or underline, whatever their bits
        // are.
        if (attribute == '\'' || attribute == '/' || attribute == '7' || attribute == '?') {
        	ink = GuiColor.BLACK;
        } else {
        	
        	// Bit 0x01 is inverse and bit 0x04 is underline.
        	inverse = (attribute & 0x01) != 0;
        	underlined = (attribute & 0x04) != 0;
        	
        	// 0xFA clears those two bits before choosing the colour. For example, '!' (0x21) is
        	// inverse and masks to ' ', which gives green.
        	switch (attribute & 0xFA) {
        	
	        	// The case labels are matched against the masked attribute. For example, '$'
	        	// (0x24) masks to 0x20, which gives green ink with underline.
	        	case ' ':
	        		ink = GuiColor.GREEN;
	        		break;
	        	case '"':
	        		ink = GuiColor.WHITE;
	        		break;
	        	case '(':
	        	case '*':
	        	case '.':
	        		ink = GuiColor.RED;
	        		break;
	        	case '0':
	        		ink = GuiColor.CYAN;
	        		break;
	        	case '2':
	        		ink = GuiColor.YELLOW;
	        		break;
	        	case '8':
	        		ink = GuiColor.MAGENTA;
	        		break;
	        	case ':':
	        		ink = GuiColor.BLUE;
	        		break;
	        	// Any masked value not listed falls here. For example, 'A' (0x41) masks to '@'
	        	// (0x40) and gets gray ink.
	        	default:
	        		ink = GuiColor.GRAY;
        	}
        }
        this.ink = ink;
        this.underlined = underlined;
        this.inverse = inverse;
    }

    public char getValue() {
        return value;
    }
    
    public boolean isUnderlined() {
    	return underlined;
    }

    public boolean isDoubleWidth() {
        return doubleWidth;
    }

    /**
     * Inverse swaps ink and paper; paper is always BLACK.
     */
    public GuiColor getForeground() {
       return (inverse) ? paper : ink;
    }

    public GuiColor getBackground() {
       return (inverse) ? ink : paper;
    }

    @Override
    public String toString() {
       return String.valueOf(value);
    }

    @Override
    public boolean equals(final Object comparison) {
       if (comparison == null) {
          return false;
       } else {
          final EmulatorChar thisChar = (EmulatorChar) comparison;
          // Ink and paper are compared by identity with ==, and the other four fields are compared
          // by value.
          return (value == thisChar.value && ink == thisChar.ink && paper == thisChar.paper && 
        		  underlined == thisChar.underlined && inverse ==  thisChar.inverse && doubleWidth == thisChar.doubleWidth);
       }
    }
   
}
