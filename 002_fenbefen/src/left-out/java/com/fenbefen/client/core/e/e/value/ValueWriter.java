/*
 * Serialises properties to the output stream: each starts with its id as a short, followed by a
 * layout chosen by its type. A PropertyObject is written with its ValueSizer size and the value of
 * its child 8312. Its other children are then serialised by a nested writer into a separate
 * buffer, optionally passed through Checksum.apply with a running counter, and copied out. The
 * counter belongs to the writer instance and advances once per container written with checksums
 * on.
 */
package com.fenbefen.client.core.e.e.value;

import com.fenbefen.client.core.io.BaseOutputWriter;
import com.fenbefen.client.core.io.checksum.Checksum;
import com.fenbefen.client.core.util.StringList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public class ValueWriter extends BaseOutputWriter {
    private final boolean withChecksum;

    /**
     * Incremented after each checksummed container, so this writer's Nth container gets the value
     * N-1, and results depend on the order containers are written.
     */
    private int checksumCounter;


    public ValueWriter(OutputStream o, boolean withChecksum) {
        super(o);
        this.withChecksum = withChecksum;
    }

    public void writeValue(Property fieldType) throws IOException {
        writeShort(fieldType.getPropertyId());

        // The id is checked before the type, so 61441 always writes a zero short as its body, even
        // when it is a container.
        if(fieldType.getPropertyId() == 61441) {
            writeShort(0);
        } else if (fieldType instanceof PropertyObject) {
            writeContainer((PropertyObject) fieldType);

        } else if (fieldType instanceof ByteValue) {
            // OutputStream.write(int) keeps only the low 8 bits.
            out.write(((ByteValue) fieldType).getValue());

        } else if (fieldType instanceof IntValue) {
            writeShort(((IntValue) fieldType).getValue());

        } else if (fieldType instanceof LongValue) {
            writeInt(((LongValue) fieldType).getValue());

        } else if (fieldType instanceof DoubleProperty) {
            writeDouble(((DoubleProperty) fieldType).getValue());

        } else if (fieldType instanceof FieldHeader) {
            writeShort(((FieldHeader) fieldType).getLength());
            writeShort(((FieldHeader) fieldType).getType());
            out.write(((FieldHeader) fieldType).isCheckDirect() ? 1 : 0);

        } else if (fieldType instanceof FontStyle) {
            writeShort(((FontStyle) fieldType).getFontCode());
            writeShort(((FontStyle) fieldType).getForegroundIndex());
            writeShort(((FontStyle) fieldType).getBackgroundIndex());

        } else if (fieldType instanceof RectProperty) {
            writeShort(((RectProperty) fieldType).x);
            writeShort(((RectProperty) fieldType).y);
            writeShort(((RectProperty) fieldType).width);
            writeShort(((RectProperty) fieldType).height);

        } else if (fieldType instanceof StringValue) {
            String string = ((StringValue) fieldType).getText();
            byte[] bytes = string.getBytes("UTF8");
            int byteLength = bytes.length;

            // The length field is the UTF-8 byte count plus 5, so "abc" writes 8 followed by its
            // three bytes.
            writeShort(byteLength + 2 + 3);
            out.write(bytes);

        } else if (fieldType instanceof ByteArrayValue) {
            byte[] bytes = ((ByteArrayValue) fieldType).getBytes();
            int byteLength = bytes.length;

            // The length field is the array length plus 4, and no terminator follows the bytes.
            writeShort(byteLength + 4);
            out.write(bytes);

        } else if (fieldType instanceof StringListValue) {
            // Two zero bytes come first, then each element's UTF-8 bytes with a zero after each,
            // then one more zero; ["ab","c"] writes 00 00 61 62 00 63 00 00.
            out.write(0);
            out.write(0);

            StringList sl = ((StringListValue) fieldType).getList2();

            for (int i = 0; i < sl.size(); i++) {
                String string = sl.elementAt(i);
                byte[] bytes = string.getBytes("UTF8");

                out.write(bytes);
                out.write(0);
            }
            out.write(0);

        } else if (fieldType instanceof FontColorValue) {
            // Seven single bytes, low 8 bits each, in the order font, foreground r, g, b,
            // background r, g, b.
            out.write(((FontColorValue) fieldType).fontSequence);
            out.write(((FontColorValue) fieldType).foregroundR);
            out.write(((FontColorValue) fieldType).foregroundG);
            out.write(((FontColorValue) fieldType).foregroundB);
            out.write(((FontColorValue) fieldType).backgroundR);
            out.write(((FontColorValue) fieldType).backgroundG);
            out.write(((FontColorValue) fieldType).backgroundB);

        }
    }

    private void writeContainer(PropertyObject fieldType) throws IOException {
        PropertyObject fo = fieldType;
        // The header is the ValueSizer size as an int and child 8312 as a short; 8312 is then
        // skipped among the children so it is not sent twice.
        long l = (long) ValueSizer.sizeOf(fo);

        writeInt(l);
        writeShort(fo.getInt(8312));

        Iterator<Property> i = fo.iterator();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // The nested writer has checksums off, so containers among the children get no Checksum
        // call or counter step of their own.
        ValueWriter w = new ValueWriter(o, false);

        while (i.hasNext()) {
            Property ft = i.next();
            if (ft.getPropertyId() == 8312) {
                continue;
            }
            w.writeValue(ft);
        }
        // Children are buffered first so the checksum can run over the whole child block before
        // anything is written out.
        byte[] bytes = o.toByteArray();

        if (withChecksum) {
            Checksum.apply(bytes, checksumCounter++);
        }
        out.write(bytes);

        // Only a container with id 0xf080 whose property 16404 is non-zero as an int appends its
        // raw data after the children.
        if (fo.getPropertyId() == 0xf080 && (int) fo.getLongValue(16404) != 0) {
            out.write(fo.getData());
        }
    }
}
