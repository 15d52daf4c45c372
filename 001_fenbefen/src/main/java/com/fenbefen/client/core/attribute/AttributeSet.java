/*
 * Holds the properties of one item as an ordered list of Property objects, with each entry's code
 * kept in a parallel IntList so entries can be found by code. Typed getters look an entry up by
 * code. When it is missing or of another attribute type, they return a neutral default (empty
 * string, zero, an empty list, a fresh zero rectangle, or null) instead of failing. The opts flag
 * tests build on getLong and getByte, so a missing options entry reads as no flags set. The inner
 * iterator reads the same two lists and walks either every entry or only the entries with one
 * code.
 */
package com.fenbefen.client.core.attribute;

import com.fenbefen.client.core.util.IntList;
import com.fenbefen.client.core.util.NotImplementedException;
import com.fenbefen.client.core.util.StringList;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.ListIterator;

public class AttributeSet extends Property {

    /**
     * One shared instance that getFontRgbColor returns as-is for every set whose own code is
     * PROP_OBJ_STOPPER, so all such callers get the same object.
     */
    private static FontAttribute defaultFontRgbColor = new FontAttribute(0, 10, -1, 0, 0, 0, 0, 0, 0);
    /**
     * ids and attributes stay parallel: entry i of ids is the code of attributes.get(i).
     * addAttribute appends to both in the same call, which keeps an index found in ids valid for
     * attributes.
     */
    private IntList ids = new IntList();
    private LinkedList attributes = new LinkedList();
    /**
     * Raw bytes kept by the reference given to setData; equals compares them by content.
     */
    private byte[] data;


    public AttributeSet(int i) {
        super(i);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Property findAttribute(int id) {
        int index = ids.indexOf(id);
        if (index != -1) {
            return (Property) attributes.get(index);
        }
        return null;
    }

    /**
     * Same lookup, but passes itemsAfter on to ids.indexOf; the iterator uses this form with
     * position + 1 to find the next entry with its code.
     */
    public Property findAttribute(int id, int itemsAfter) {
        int index = ids.indexOf(id, itemsAfter);
        if (index != -1) {
            return (Property) attributes.get(index);
        }
        return null;
    }

    /**
     * Duplicate codes are not rejected, so several entries may share one code, and the filtered
     * iterator can then visit them in turn.
     */
    public void addAttribute(Property attr) {
        ids.add(attr.getCode());
        attributes.add(attr);
    }

    public int size() {
        return ids.length();
    }

    /**
     * Returns the attribute stored at the i-th position.
     */
    public Property getAttributeAt(int i) {
        // Out-of-range indexes, including -1, give null rather than an exception, so the
        // unfiltered iterator's next returns null past the end.
        if (i < 0 || i >= attributes.size()) {
            return null;
        }
        return (Property) attributes.get(i);
    }

    public String getString(int id) {
        Property value = findAttribute(id);
        if (value instanceof StringAttribute) {
            return ((StringAttribute) value).getText();
        }
        return "";
    }

    public byte getByte(int id) {
        Property value = findAttribute(id);
        if (value instanceof ByteAttribute) {
            return ((ByteAttribute) value).getValue();
        }
        return 0;
    }

    public double getDouble(int id) {
        Property value = findAttribute(id);
        if (value instanceof DoubleAttribute) {
            return ((DoubleAttribute) value).getValue();
        }
        return 0;
    }

    public RectAttribute getRect() {
        return findRect(PROP_POSSIZE);
    }

    public RectAttribute findRect(int id) {
        Property attr = findAttribute(id);
        if (attr instanceof RectAttribute) {
            return (RectAttribute) attr;
        }
        // A missing or non-rectangle entry yields a new all-zero RectAttribute on each call, so
        // changes to it are not stored in the set.
        return new RectAttribute(0, 0, 0, 0, 0);
    }

    public FieldAttribute getLengthType() {
        // The cast assumes any entry under PROP_LENGTHTYPE is a FieldAttribute; only a missing
        // entry is replaced by a fresh zero default.
        FieldAttribute result = (FieldAttribute) findAttribute(PROP_LENGTHTYPE);
        if (result == null) {
            result = new FieldAttribute(0, 0, 0, false);
        }
        return result;
    }

    public byte[] getBytes(int id) {
        Property value = findAttribute(id);
        if (value instanceof BytesAttribute) {
            return ((BytesAttribute) value).getBytes();
        }
        // Unlike most getters here, a missing byte array is reported as null, so callers must
        // check for it.
        return null;
    }

    public StringList getStringList(int id) {
        Property entry = findAttribute(id);
        if (entry instanceof StringListAttribute) {
            return ((StringListAttribute) entry).getValues();
        }
        return new StringList();
    }

    public long getLong(int id) {
        Property p = findAttribute(id);
        if (p instanceof LongAttribute) {
            return ((LongAttribute) p).getValue();
        }
        return 0;
    }

    /**
     * Reads an IntAttribute despite the name; getInt below returns the same value.
     */
    public int getShort(int id) {
        Property p = findAttribute(id);
        if (p instanceof IntAttribute) {
            return ((IntAttribute) p).getValue();
        }
        return 0;
    }

    public int getInt(int id) {
        return getShort(id);
    }

    public String getText() {
        return getString(PROP_TITLE);
    }

    public ListIterator attributeIterator() {
        return new AttributeIterator();
    }

    public ListIterator attributeIterator(int id) {
        return new AttributeIterator(id);
    }

    /**
     * An iterator of attributes.
     */
    private class AttributeIterator implements ListIterator {
        /**
         * -1 means no filter, so entries with code -1 cannot be iterated on their own.
         */
        private final int filterId;
        /**
         * Index of the element last returned, or -1 before the first call to next.
         */
        private int position = -1;

        private AttributeIterator() {
            filterId = -1;
        }

        private AttributeIterator(int id) {
            filterId = id;
        }

        public boolean hasNext() {
            if (filterId != -1) {
                return ids.indexOf(filterId, position + 1) != -1;
            }
            // With 3 entries, hasNext is true at positions -1, 0 and 1 and false at 2.
            return position < size() - 1;
        }

        public Object next() {
            if (filterId != -1) {
                int index = ids.indexOf(filterId, position + 1);
                position = index;
                return attributes.get(index);
            }
            return getAttributeAt(++position);
        }

        public void remove() {
            throw new NotImplementedException();
        }

        public boolean hasPrevious() {
            return position > -1 && ids.length() > 0;
        }

        public Object previous() {
            if (filterId != -1) {
                // Returns the element at position first, then steps position back: the loop stops
                // at the first lower index where a search starting there lands on that same index,
                // or at -1.
                Object result = attributes.get(position);
                int index = position - 1;
                while (index >= 0 && ids.indexOf(filterId, index) != index)
                    index--;
                position = index;
                return result;
            }
            // Post-decrement returns the element at the current position, so next followed by
            // previous yields the same element.
            return getAttributeAt(position--);
        }

        public int nextIndex() {
            if (hasNext()) {
                return position + 1;
            }
            return size();
        }

        public int previousIndex() {
            if (hasPrevious()) {
                return position;
            }
            return -1;
        }

        public void set(Object o) {
            throw new NotImplementedException();
        }

        public void add(Object o) {
            throw new NotImplementedException();
        }
    }

    public String toString() {
        return super.toString();
    }

    public ColorAttribute getFontColor() {
        return findFontColor(PROP_FONTCOLOR);
    }
    public ColorAttribute findFontColor(int id) {
        Property attr = findAttribute(id);
        if (attr instanceof ColorAttribute) {
            return (ColorAttribute)attr;
        }
        return null;
    }
    public FontAttribute getFontRgbColor() {
        if (getCode() == PROP_OBJ_STOPPER) {
            return defaultFontRgbColor;
        }
        return findFontRgbColor(PROP_FONTRGBCOLOR);
    }
    public FontAttribute findFontRgbColor(int id) {
        Property attr = findAttribute(id);
        if (attr instanceof FontAttribute) {
            return (FontAttribute)attr;
        }
        return null;
    }

    public boolean hasOpts1Flag(long flag) {
        // Example: with PROP_OPTS1 holding 6 and flag 4, 6 & 4 is 4, so the result is true; with
        // no PROP_OPTS1 entry, getLong gives 0 and every flag test is false.
        return (getLong(PROP_OPTS1) & flag) != 0;
    }

    public boolean hasOpts2Flag(long flag) {
        return (getLong(PROP_OPTS2) & flag) != 0;
    }
    
    public boolean hasOpts3Flag(long flag) {
    	return (getLong(PROP_OPTS3) & flag) != 0;
    }

    public boolean hasOpts4Flag(long flag) {
        return (getLong(PROP_OPTS4) & flag) != 0;
    }

    public boolean hasJavaClientOptsFlag(long flag) {
        return (getLong(PROP_JAVA_CLIENT_OPTS) & flag) != 0;
    }

    public boolean hasFieldOptsFlag(long flag) {
        return (getLong(PROP_OPTS_FIELD) & flag) != 0;
    }

    public boolean hasExtraOptsFlag(byte flag) {
        // Both bytes widen to int before the AND, so a flag such as (byte) 0x80 still matches a
        // stored value that has that bit set.
        return (getByte(PROP_JW_EXTRAOPTS) & flag) != 0;
    }

    public boolean equals(Object o) {
        if (!(o instanceof AttributeSet)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        // The lists compare element by element using each Property's equals, and data by content,
        // so two sets with the same entries in the same order and equal bytes are equal.
        return Arrays.equals(data, ((AttributeSet) o).data) && attributes.equals(((AttributeSet) o).attributes);
    }
}
