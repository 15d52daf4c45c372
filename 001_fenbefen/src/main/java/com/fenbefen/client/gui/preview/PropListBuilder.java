/*
 * Static helpers for building nested attribute trees. Each helper wraps a value in the matching
 * attribute class and appends it to a parent AttributeSet through addProperty. addPropList appends
 * a new child set and returns it, so the caller can add more into that child. For example,
 * addPropList(root, 7) returns child set 7, and addStringProperty(child, 8, "x") then puts string
 * attribute 8 inside it.
 */
package com.fenbefen.client.gui.preview;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ByteAttribute;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.DoubleAttribute;
import com.fenbefen.client.core.attribute.FieldAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.core.attribute.IntAttribute;
import com.fenbefen.client.core.attribute.LongAttribute;
import com.fenbefen.client.core.attribute.Property;
import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.attribute.StringAttribute;
import com.fenbefen.client.core.attribute.StringListAttribute;
import com.fenbefen.client.core.util.StringList;

/**
 * Each helper takes the list as Object, which must be an AttributeSet, for example one returned
 * by addPropList. A null list makes every add a silent no-op.
 */
public class PropListBuilder {

    private PropListBuilder(){}




    /**
     * The cast keeps only the low 8 bits. For example, 300 becomes 44, and 200 becomes -56.
     */
    public static void addByteProperty(Object list, int id, int value) {
        addProperty(list, new ByteAttribute(id, (byte)value));
    }

    public static void addDoubleProperty(Object list, int id, double value) {
        addProperty(list, new DoubleAttribute(id, value));
    }

    /**
     * Both RGB objects must be non-null because their fields are read directly. Channel values are
     * passed on without any range check.
     */
    public static void addFontRGBColorProperty(Object list, int id, int fontSize, int fontType, RGB foreground, RGB background) {
        addProperty(list, new FontAttribute(id, fontSize, fontType,
                foreground.red, foreground.green, foreground.blue,
                background.red, background.green, background.blue));
    }

    public static void addFontColorProperty(Object list, int id, int index, int foreground, int background) {
        addProperty(list, new ColorAttribute(id, index, foreground, background));
    }

    public static void addLengthTypeProperty(Object list, int id, int length, int type, boolean isRedraw) {
        addProperty(list, new FieldAttribute(id, length, type, isRedraw));
    }

    public static void addLongProperty(Object list, int id, long value) {
        addProperty(list, new LongAttribute(id, value));
    }

    public static void addPosSizeProperty(Object list, int id, int xPos, int yPos, int xSize, int ySize) {
        addProperty(list, new RectAttribute(id, xPos, yPos, xSize, ySize));
    }

    /**
     * The new set is created and returned even when list is null. In that case it has no parent,
     * but adds into it still take effect.
     */
    public static Object addPropList(Object list, int id) {
        AttributeSet set = new AttributeSet(id);
        addProperty(list, set);
        return set;
    }

    /**
     * values must be non-null. Elements are copied in array order into a new StringList.
     */
    public static void addStringListProperty(Object list, int id, String[] values) {
        StringList stringList = new StringList();
        for (int i = 0; i < values.length; i++) {
            stringList.addElement(values[i]);
        }
        addProperty(list, new StringListAttribute(id, stringList));
    }

    public static void addStringProperty(Object list, int id, String value) {
        addProperty(list, new StringAttribute(id, value));
    }

    /**
     * The int is stored in an IntAttribute exactly as given. This method does no range check.
     */
    public static void addUnsignedShortProperty(Object list, int id, int value) {
        addProperty(list, new IntAttribute(id, value));
    }




    /**
     * A non-null list that is not an AttributeSet throws ClassCastException.
     */
    private static void addProperty(Object list, Property property) {
        // A null list makes the add a no-op. Any other non-AttributeSet object fails the cast.
        if (list != null) {
            ((AttributeSet)list).addAttribute(property);
        }
    }


    /**
     * Mutable holder for three int channels. Its package-private fields are read by
     * addFontRGBColorProperty, and the constructor does not check their ranges.
     */
    public static class RGB {
        int red, green, blue;

        public RGB(int red, int green, int blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }
    }
}
