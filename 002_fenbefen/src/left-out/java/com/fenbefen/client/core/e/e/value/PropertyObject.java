/*
 * Models a property whose value is an ordered list of child properties, plus an optional byte
 * array carried alongside. Two parallel lists hold the children and their ids: a search in the id
 * list gives the index to read from the child list. The typed getters look up a child by type code
 * and fall back to a default value or null when the child is missing or has another type. The
 * has*Flags methods read one long child and test it against a mask. ChildIterator walks either all
 * children or only those carrying one tag.
 */
package com.fenbefen.client.core.e.e.value;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.IntList;
import com.fenbefen.client.core.util.NotImplementedException;
import com.fenbefen.client.core.util.StringList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * 对象类型属性。子属性按添加顺序存储在LinkedList中。
 */
public class PropertyObject extends Property
{
	// 对象停止符使用的空字体颜色属性
	private static FontColorValue EMPTY_METRICS = new FontColorValue(0, 0, 0, 0, 0, 0, 0, 0);
	/**
	 * Parallel to children: entry i holds the id of child i. addChild appends to both lists
	 * together, and the replace methods only overwrite an existing slot, so the two lengths stay
	 * equal.
	 */
	private IntList tags = new IntList();
	private LinkedList<Property> children = new LinkedList<Property>();
	// 对象之后附带的二进制数据
	private byte[] data;
	
	/**
	 * 构造对象属性。
	 * 
	 * @param id 该属性的类型代码。
	 */
	public PropertyObject(int id)
	{
		super(id);
	}
	
	/** 
	 * 获取附带的二进制数据。
	 * 
	 * @return 二进制数据，若未设置过则为{@code null}
	 */
	public byte[] getData()
	{
		return data;
	}
	
	/**
	 * 设置附带的二进制数据。
	 */
	public void setData(byte[] data)
	{
		this.data = data;
	}
	
	/**
	 * 获取子属性。
	 * 
	 * @param aTypeCode 子属性的类型代码。
	 * 
	 * @return 指定子属性，若未找到则返回{@code null}。
	 */
	public Property getChildByTag(int aTypeCode)
	{
		// Returns the child at the position tags.indexOf reports; -1 means no child has that id.
		int rIndex = tags.indexOf(aTypeCode);
		if (rIndex != -1)
			return (Property)children.get(rIndex);
		else
			return null;
	}
	
	@SuppressWarnings("unused")
	public Property getChildByTagFrom(int aTypeCode, int start)
	{
		// Same lookup, but the search begins at position start, which lets a caller reach a later
		// child that shares the tag.
		int rIndex = tags.indexOf(aTypeCode, start);
		if (rIndex != -1)
			return (Property)children.get(rIndex);
		else
			return null;
	}
	
	public void addChild(Property child)
	{
		if (child == null) {
			System.out.println();
		}
		// The tag is recorded together with the child, so each call grows both lists by one entry
		// and positions stay aligned.
		tags.add(child.getPropertyId());
		children.add(child);
	}
	
	/**
	 * 获取子属性数量。
	 */
	@SuppressWarnings("unused")
	public int childCount()
	{
		// Counts entries in tags, which equals children.size() because both lists are appended
		// together.
		return tags.length();
	}
	
	/**
	 * 获取对应位置的子属性。
	 */
	@SuppressWarnings("unused")
	public Property getChildAt(int index)
	{
		// Out-of-range indexes, including -1, give null instead of an exception; ChildIterator's
		// unfiltered next and previous rely on this at the ends.
		if (index >= 0 && index < children.size())
			return children.get(index);
		else
			return null;
	}
	
	/**
	 * 获取指定字符串子属性。
	 */
	@SuppressWarnings("unused")
	public String getString(int typeCode)
	{
		Property rData = getChildByTag(typeCode);
		// instanceof is false for null, so a missing child and a child of another type both fall
		// through to the empty string; the other typed getters follow the same pattern.
		if (rData instanceof StringValue) {
			return ((StringValue) rData).getText();
		}
		return "";
	}
	
	/**
	 * 获取byte数据子属性。
	 */
	public byte getByte(int typeCode)
	{
		Property rData = getChildByTag(typeCode);
		if (rData instanceof ByteValue) {
			return ((ByteValue)rData).getValue();
		}
		return (byte)0;
	}
	
	/**
	 * 获取double数据子属性。
	 */
	public double getDouble(int typeCode)
	{
		Property rData = getChildByTag(typeCode);
		if (rData instanceof DoubleProperty) {
			return ((DoubleProperty)rData).getValue();
		}
		return 0;
	}
	
	/**
	 * 获取字段的位置和尺寸属性。
	 */
	public RectProperty getRect()
	{
		return getRect(33024);
	}
	
	/**
	 * 根据Tag获取位置和尺寸属性。
	 * 
	 * @return 指定属性，若不存在则返回全零的矩形。
	 */
	public RectProperty getRect(int typeCode)
	{
		Property rData = getChildByTag(typeCode);
		if (rData instanceof RectProperty) {
			return (RectProperty)rData;
		} else {
			// A fresh all-zero rect is built on every miss, so callers can read its fields without
			// a null check.
			return new RectProperty(0, 0, 0, 0, 0);
		}
	}
	
	/**
	 * 获取字段头属性，若不存在则返回默认值。
	 */
	public FieldHeader getStyle()
	{
		// Unlike the other getters this one casts directly, so a child under this tag that is not
		// a FieldHeader throws ClassCastException instead of falling back.
		FieldHeader rData = (FieldHeader) getChildByTag(20480);
		if (rData == null) {
			rData = new FieldHeader(0, 0, 0, false);
		}
		return rData;
	}
	
	public byte[] getBytes(int typeCode)
	{
		Property rData = getChildByTag(typeCode);
		if (rData instanceof ByteArrayValue)
			return ((ByteArrayValue) rData).getBytes();
		
		return null;
	}
	
	/**
	 * 获取字符串列表子属性。
	 */
	public StringList getStringList(int typeCode)
	{
		Property rData = getChildByTag(typeCode);
		if (rData instanceof StringListValue) {
			StringListValue stringListValue = (StringListValue) rData;
			return stringListValue.getList2();
		}
		// A miss gives a new empty list, never null.
		return new StringList();
	}
	
	/**
	 * 获取long数据子属性。
	 */
	public long getLong(int typeCode)
	{
		Property rData = getChildByTag(typeCode);
		if (rData instanceof LongValue) {
			LongValue longValue = (LongValue) rData;
			return longValue.getValue();
		}
		return 0x00L;
	}
	
	/**
	 * 获取long数据子属性的无符号值。
	 */
	public long getLongValue(int typeCode)
	{
		Property rData = getChildByTag(typeCode);
		if (rData instanceof LongValue) {
			LongValue longValue = (LongValue) rData;
			// Same lookup as getLong but returns getUnsignedValue; collectFlags uses this variant
			// when packing values into 32-bit slots.
			return longValue.getUnsignedValue();
		}
		return 0x00L;
	}
	
	@SuppressWarnings("unused")
	public int getInt(int typeCode)
	{
		Property data = getChildByTag(typeCode);
		if (data instanceof IntValue) {
			return ((IntValue) data).getValue();
		}
		return 0;
	}
	
	/**
	 * 获取名称属性。
	 */
	public String getName()
	{
		return getString(57344);
	}
	
	/**
	 * 获取子属性迭代器。
	 */
	public ListIterator<Property> iterator()
	{
		return new ChildIterator();
	}
	
	/**
	 * 获取子类型为aTypeCode的子属性迭代器。
	 */
	public ListIterator<Property> iterator(int aTypeCode)
	{
		return new ChildIterator(aTypeCode);
	}
	
	@Override
	public String toString()
	{
		// Outside debug mode the parent's toString is used. In debug mode the children print
		// between braces, with the indent raised around the loop so a nested object's output
		// appears one level deeper.
		if (GlobalSettings.getInstance().isDebug()) {
			StringBuilder rTemp = new StringBuilder();
			rTemp.append(indent()).append("PROP_TYPE_OBJECT(").append(propertyName(getPropertyId())).append("):");
			rTemp.append("\n");
			rTemp.append(indent()).append("{\n");
			increaseIndent();
			for (Property p : children)
				rTemp.append(p).append("\n");
			decreaseIndent();
			rTemp.append(indent()).append("}\n");
			return rTemp.toString();
		} else {
			return super.toString();
		}
	}
	
	@Override
	protected String getValueJson()
	{
		StringBuilder rTemp = new StringBuilder();
		rTemp.append("[");
		// Children are written as a JSON array in insertion order, with commas only between
		// elements; no children gives [].
		for (Iterator<Property> it = children.iterator(); it.hasNext();) {
			rTemp.append((it.next()).toJson());
			if (it.hasNext())
				rTemp.append(',');
		}
		rTemp.append("]");
		return rTemp.toString();
	}
	
	/**
	 * 获取字体样式属性。
	 */
	public FontStyle getColor()
	{
		return getColor(24576);
	}
	
	/**
	 * 根据Tag获取字体样式属性。
	 * 
	 * @return 指定属性，若不存在或类型不符则为{@code null}
	 */
	public FontStyle getColor(int typeCode)
	{
        Property rData = getChildByTag(typeCode);
        if(rData instanceof FontStyle)
        {
			return (FontStyle)rData;
        }
        return null;
	}
	
	/**
	 * 获取字体颜色属性，对象停止符返回空属性。
	 */
	public FontColorValue getMetrics()
	{
		// Every object with this id receives the same shared EMPTY_METRICS instance instead of a
		// child lookup.
		if (getPropertyId() == 61441) {
			return EMPTY_METRICS;
		}
		return getMetrics(33280);
	}
	
	/**
	 * 根据Tag获取字体颜色属性。
	 * 
	 * @return 指定属性，若不存在或类型不符则为{@code null}
	 */
	public FontColorValue getMetrics(int typeCode)
	{
		Property rData = getChildByTag(typeCode);
        if (rData instanceof FontColorValue) {
			return (FontColorValue)rData;
        } else {
            return null;
        }
	}

	public boolean hasEnabledFlags(long mask)
	{
		// Each has*Flags test is true when the long child under its tag shares any set bit with
		// mask; a missing child reads as 0, so the result is false.
		return (getLong(16384) & mask) != 0;
	}
	
	public boolean hasVisibleFlags(long mask)
	{
		return (getLong(16385) & mask) != 0;
	}
	
	public boolean hasAlignFlags(long mask)
	{
		return (getLong(16405) & mask) != 0;
	}
	
	public boolean hasStateFlags(long mask)
	{
		return (getLong(16413) & mask) != 0;
	}
	
	public boolean hasLayoutFlags(long mask)
	{
		return (getLong(16408) & mask) != 0;
	}
	
	public boolean hasBorderFlags(long mask)
	{
		return (getLong(16391) & mask) != 0;
	}
	
	public boolean hasMatchingFlags(long mask)
	{
		// The second group of records is searched only when the first does not match.
		if (matchesFlags(mask, iterator(61625)))
			return true;
		if (matchesFlags(mask, iterator(61599)))
			return true;
		return false;
	}
	
	/**
	 * Reads only the first element of iter and ORs the unsigned long under 16404 of each of its
	 * value children into one long, shifting the i-th value left by 32*i. Example: values 0x5 then
	 * 0x3 give 0x0000000300000005. An empty iterator gives 0.
	 */
	public static long collectFlags(Iterator<Property> iter)
    {
        long rFlag = 0;
        if (iter.hasNext()) {
            // A first element that is not a PropertyObject throws ClassCastException.
            PropertyObject recordObject = (PropertyObject) iter.next();
            Iterator<Property> valueIter = recordObject.iterator(61600);
            int i = 0;
            // 每个值对象占32位，依次拼接
            while (valueIter.hasNext()) {
                PropertyObject valueObject = (PropertyObject) valueIter.next();
                rFlag |= (i > 0) ? ((valueObject.getLongValue(16404) << 32 * i)) : (valueObject.getLongValue(16404));
                i++;
            }
        }
		return rFlag;
    }

	/**
	 * Tests the packed flags from iter first, then this object's own long under 16520; a shared
	 * bit in either is enough.
	 */
	private boolean matchesFlags(long mask, Iterator<Property> iter)
	{
		if ((collectFlags(iter) & mask) != 0)
			return true;
		return (getLong(16520) & mask) != 0;
	}
	
	public boolean hasSpecialFlags(long mask)
	{
		return (getLong(16404) & mask) != 0;
	}
	
	public boolean hasByteFlags(byte mask)
	{
		// A missing byte child reads as 0, so the test is false.
		return (getByte(4310) & mask) != 0;
	}
	
	public boolean hasPermissionFlags(long mask)
	{
		return (getLong(16415) & mask) != 0;
	}
	
	public boolean hasExtendedFlags(long mask)
	{
		return (getLong(16418) & mask) != 0;
	}
    
	@Override
	public boolean equals(Object obj)
	{
		// After the parent's check, data is compared by content and children element by element in
		// order; tags is not compared.
		return obj instanceof PropertyObject
			&& super.equals(obj)
			&& Arrays.equals(data, ((PropertyObject) obj).data)
			&& children.equals(((PropertyObject) obj).children);
	}

	public void replaceChild(Property originalData) {
		// Overwrites the child at the position found for the new property's key and leaves tags
		// untouched; if no child has that key, nothing changes.
		int index = tags.indexOf(originalData.getPropertyKey());
		if (index != -1)
			children.set(index, originalData);
	}
	
	public void replaceChildFrom(Property originalData, int start) {
		// Same, but the search begins at start, so a later child with a repeated tag can be
		// replaced.
		int index = tags.indexOf(originalData.getPropertyKey(), start);
		if (index != -1)
			children.set(index, originalData);
	}

	//以下子属性迭代器

	private class ChildIterator implements ListIterator<Property>
	{
		/**
		 * -1 means unfiltered; any other value restricts the walk to children whose tag equals it.
		 */
		private final int tag;
		/**
		 * Position of the element last returned; -1 before the first call to next.
		 */
		private int index = -1;
		
		private ChildIterator()
		{
			this.tag = -1;
		}
		
		private ChildIterator(int tag)
		{
			this.tag = tag;
		}
		
		/**
		 * @see java.util.Iterator#hasNext()
		 */
		@Override
		public boolean hasNext()
		{
			// In filtered mode a next element exists when the tag occurs anywhere after the
			// current position.
			if (tag != -1)
				return tags.indexOf(tag, index + 1) != -1;
			return index < (childCount() - 1);
		}

		/**
		 * @see java.util.Iterator#next()
		 */
		@Override
		public Property next()
		{
			if (tag != -1) {
				// Jumps to the next position holding the tag; if none exists, indexOf gives -1 and
				// children.get throws IndexOutOfBoundsException.
				index = tags.indexOf(tag, index + 1);
				return children.get(index);
			}
			// Unfiltered mode advances by one; past the end, getChildAt returns null instead of
			// throwing.
			return getChildAt(++index);
		}

		/**
		 * @see java.util.Iterator#remove()
		 */
		@Override
		public void remove() {
			throw new NotImplementedException();
		}

		/**
		 * @see java.util.ListIterator#add(java.lang.Object)
		 */
		@Override
		public void add(Property e)
		{
			throw new NotImplementedException();
		}

		/**
		 * @see java.util.ListIterator#hasPrevious()
		 */
		@Override
		public boolean hasPrevious()
		{
			// Does not consult the tag; it only reports whether the position has moved off -1.
			return index > -1 && (tags.length() > 0);
		}

		/**
		 * @see java.util.ListIterator#nextIndex()
		 */
		@Override
		public int nextIndex()
		{
			// Gives index + 1 even in filtered mode, which is one past the current slot rather
			// than the next matching position; at the end it reports childCount().
			return hasNext() ? index + 1 : childCount();
		}

		/**
		 * @see java.util.ListIterator#previous()
		 */
		@Override
		public Property previous()
		{
			if (tag != -1) {
				// Returns the element at the current position, then walks i backwards until
				// position i itself holds the tag or i reaches -1. Example: tags [7,3,7], tag 7,
				// index 2: returns child 2, then indexOf(7,1) is 2, so i drops to 0, where
				// indexOf(7,0) is 0, and index becomes 0.
				Property rResult = children.get(index);
				int i = index - 1;
				while (i >= 0 && tags.indexOf(tag, i) != i)
					i--;
				index = i;
				return rResult;
			}
			// Returns the current element, then steps back one, like the filtered branch.
			return getChildAt(index--);
		}

		/**
		 * @see java.util.ListIterator#previousIndex()
		 */
		@Override
		public int previousIndex()
		{
			return hasPrevious() ? index - 1: -1;
		}

		/**
		 * @see java.util.ListIterator#set(java.lang.Object)
		 */
		@Override
		public void set(Property e)
		{
			throw new NotImplementedException();
		}
	}
}
