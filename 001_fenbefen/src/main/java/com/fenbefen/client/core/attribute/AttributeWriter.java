/*
 * Serializes a tree of properties, where each record is the property code followed by a body
 * chosen by the concrete class. A group is written by recursing through a second writer into a
 * memory buffer. That lets the whole body pass through Scrambler.encodeBytes with this writer's
 * running sequence number before it reaches the stream. Nested groups inside that body go through
 * the unscrambled child writer. The group header carries the total from AttributeSizer, so the two
 * classes must agree byte for byte.
 */
package com.fenbefen.client.core.attribute;

import com.fenbefen.client.core.negotiation.AbstractLittleEndianWriter;
import com.fenbefen.client.core.scramble.Scrambler;
import com.fenbefen.client.core.util.StringList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * An {@link AttributeWriter} can be 
 * used to write {@link Property} objects to an {@link OutputStream} 
 */
public class AttributeWriter extends AbstractLittleEndianWriter {
	
	/**
	 * When true, each group body is passed through Scrambler.encodeBytes before it is written.
	 */
	private final boolean checksummed;
	/**
	 * Counts the scrambled group bodies written by this instance, starting at 0, and each
	 * scrambled group takes the next value.
	 */
	private int sequenceNumber;

	public AttributeWriter(OutputStream out, boolean checksummed) {
		super(out);
		this.checksummed = checksummed;
	}

	public void writeAttribute(Property attribute) throws IOException {
		writeShort(attribute.getCode());
	       
		// The stopper code is tested before the class, so any property with that code, even a
		// group, gets a zero short and no body.
		if (attribute.getCode() == Property.PROP_OBJ_STOPPER){
			writeShort(0);
	        return;
		}
		// A class that matches none of these branches writes only its code.
		if(attribute instanceof AttributeSet ){
	        writeGroup((AttributeSet) attribute);
		} else if(attribute instanceof ByteAttribute) {	        
	        out.write(((ByteAttribute) attribute).getValue());
		} else if(attribute instanceof IntAttribute) {	        
	        writeShort(((IntAttribute) attribute).getValue());
		} else if(attribute instanceof LongAttribute) {	        
	        writeInt(((LongAttribute) attribute).getValue());
		} else if(attribute instanceof DoubleAttribute) {	        
	        writeDouble(((DoubleAttribute) attribute).getValue());
		} else if(attribute instanceof FieldAttribute) {
	        writeShort(((FieldAttribute) attribute).getLength());
	        writeShort(((FieldAttribute) attribute).getType());
	        out.write((((FieldAttribute) attribute).isCheckDirect()) ? 1 : 0);   
		} else if(attribute instanceof ColorAttribute) {
	        writeShort(((ColorAttribute) attribute).getIndex());
	        writeShort(((ColorAttribute) attribute).getForeground());
	        writeShort(((ColorAttribute) attribute).getBackground());
		} else if(attribute instanceof RectAttribute) {
	        writeShort(((RectAttribute) attribute).left);
	        writeShort(((RectAttribute) attribute).top);
	        writeShort(((RectAttribute) attribute).width);
	        writeShort(((RectAttribute) attribute).height);
		} else if(attribute instanceof StringAttribute) {
	        byte[] bytes = ((StringAttribute) attribute).getText().getBytes("UTF8");
	        // The length counts the whole record (code, this field, the text and the terminator),
	        // so "AB" writes 7.
	        writeShort(bytes.length + 5);
	        out.write(bytes);
	        out.write(0);
		} else if(attribute instanceof BytesAttribute) {
	        byte[] bytes = ((BytesAttribute) attribute).getBytes();
	        // Here the length counts the code, this field and the bytes with no terminator, so
	        // three bytes write 7.
	        writeShort(bytes.length + 4);
	        out.write(bytes);
		} else if(attribute instanceof StringListAttribute) {
	        // Two zero bytes stand where other types put a length, each value is zero-terminated,
	        // and one more zero ends the list.
	        out.write(0);
	        out.write(0);
	        StringList values = ((StringListAttribute) attribute).getValues();

		for (int i = 0; i < values.size(); i++) {
			String value = values.elementAt(i);
		    out.write(value.getBytes("UTF8"));
	            out.write(0);
	        }
	        out.write(0);
		} else if(attribute instanceof FontAttribute) {
	        // out.write keeps only the low byte of each int, so a font size of 300 goes out as 44.
	        // Size is written before type.
	        out.write(((FontAttribute) attribute).fontSize);
	        out.write(((FontAttribute) attribute).fontType);
	        out.write(((FontAttribute) attribute).foregroundRed);
	        out.write(((FontAttribute) attribute).foregroundGreen);
	        out.write(((FontAttribute) attribute).foregroundBlue);
	        out.write(((FontAttribute) attribute).backgroundRed);
	        out.write(((FontAttribute) attribute).backgroundGreen);
	        out.write(((FontAttribute) attribute).backgroundBlue);
		} 
	}

    private void writeGroup(AttributeSet group) throws IOException {
        // The size is written before the body exists, so it relies on AttributeSizer matching
        // exactly what the child writer produces.
        writeShort(AttributeSizer.sizeOf(group));
        // the value under code 8312 is written here, in the group header
        writeShort(group.getShort(Property.PROP_JWALK_ID));

        Iterator iter = group.attributeIterator();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // A fresh writer with checksumming off collects the body, so nested groups are scrambled
        // only as part of this body, never on their own.
        AttributeWriter bw = new AttributeWriter(bos, false);

        while(iter.hasNext()) {
            Property child = (Property) iter.next();
            // This child is skipped because its value is already in the header, and AttributeSizer
            // skips it too.
            if(child.getCode() != Property.PROP_JWALK_ID) {
                bw.writeAttribute(child);
            }
        }
        

        byte[] data = bos.toByteArray();
        if(checksummed) {
                Scrambler.encodeBytes(data, sequenceNumber++);
        }

        out.write(data);

        // groups with code 61568 append their raw data when the value under 16404 is non-zero
        if (group.getCode() == Property.PROP_OBJ_BLOB && (int)group.getLong(Property.PROP_GENERAL_ULONG1) != 0){
            out.write(group.getData());
        }
    }
}
