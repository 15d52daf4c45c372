/*
 * Counts the bytes AttributeWriter emits for a property, with the two-byte code included, by
 * testing the concrete class in a fixed order. Groups are summed recursively over their children.
 * The writer puts this total in each group header, so any change to a record layout there must be
 * matched here.
 */
package com.fenbefen.client.core.attribute;

import com.fenbefen.client.core.util.StringList;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * An {@link AttributeSizer} is used to calculate the size required
 * to serialize a {@link Property} or an {@link AttributeSet}.
 */
public class AttributeSizer {
	
	public static int sizeOf(Property attribute) throws UnsupportedEncodingException {
		if(attribute instanceof ByteAttribute){
			return 3;
		} else if(attribute instanceof IntAttribute){
			return 4;
		} else if(attribute instanceof LongAttribute){
			return 6;	
		} else if(attribute instanceof DoubleAttribute){
			return 10;	
		} else if(attribute instanceof FieldAttribute){
			return 7;	
		} else if(attribute instanceof ColorAttribute){
			return 8;	
		} else if(attribute instanceof RectAttribute){
			return 10;
		} else if(attribute instanceof StringAttribute){
			// Five covers the code, the two-byte length and the trailing zero, so text "AB" gives
			// 5 + 2 = 7.
			return 5 + ((StringAttribute) attribute).getText().getBytes("UTF8").length;
		} else if(attribute instanceof FontAttribute){
			return 10;
		} else if(attribute instanceof BytesAttribute){
			return 4 + ((BytesAttribute) attribute).getBytes().length;
		} else if(attribute instanceof StringListAttribute){
			// Five covers the code, two zero bytes and the closing zero, and each value adds its
			// UTF-8 bytes plus a terminator, so ["a", "bc"] gives 5 + 2 + 3 = 10.
			int size = 5;
			StringList values = ((StringListAttribute) attribute).getValues();
			for (int i = 0; i < values.size(); i++) {
				String value = values.elementAt(i);
				size += value.getBytes("UTF8").length + 1;
			}
			return size;
		} else if(attribute instanceof AttributeSet){
			// Six covers the group's code, its size field and the header value.
			int size = 6;
			Iterator iter = ((AttributeSet)attribute).attributeIterator();
			while (iter.hasNext()) {
				Property child = (Property) iter.next();
				// the child with code 8312 goes in the group header and is not counted here
				if(child.getCode() != Property.PROP_JWALK_ID) {
					size += sizeOf(child);
				}
			}
		return size;
		} else {
			// Any other class is only its code, except the stopper code, which also carries a zero
			// short.
			if(attribute.getCode() == Property.PROP_OBJ_STOPPER){
				return 4;
			} else {
				return 2;
			}
		}
	}
}
