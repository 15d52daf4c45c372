/*
 * Holds an ordered list of child properties, with typed lookups by id, bit-flag tests and
 * id-filtered iteration. Children live in two parallel lists: ids holds each child's id at the
 * same index as the child in values. Typed getters find the first child with an id and return a
 * neutral default when it is missing or of another type. An optional raw byte payload travels
 * alongside the children.
 */
package com.fenbefen.client.core.property;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.IntList;
import com.fenbefen.client.core.util.NotImplementedException;
import com.fenbefen.client.core.util.StringList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * An object property holding an ordered list of child properties.
 */
public class MessagePacket extends Property 
{
	private static HeaderProperty defaultHeader = new HeaderProperty(0, 0, 0, 0, 0, 0, 0, 0);
	
	/**
	 * Must stay index-aligned with values. addProperty appends to both, and setProperty replaces
	 * only in values, at an index found in ids.
	 */
	private IntList ids = new IntList();
	private LinkedList values = new LinkedList();
	private byte[] data;

	public MessagePacket(int type) 
	{
		super(type);
	}

	public byte[] getData() 
	{
		return data;
	}

	public void setData(byte[] data) 
	{
		this.data = data;
	}

	public Property getProperty(int id) 
	{
		// Only the first child with this id is returned. Later duplicates are reached through
		// getPropertyFrom or iterator(id).
		int index = ids.indexOf(id);
		if(index != -1)
		{
			return (Property)values.get(index);
		}
		return null;
	}

	public Property getPropertyFrom(int id, int start) 
	{
		int index = ids.indexOf(id, start);
		if(index != -1)
		{
			return (Property)values.get(index);
		}
		return null;
	}

	public void addProperty(Property ap) 
	{
		ids.add(ap.getPropertyId());
		values.add(ap);
	}

	public int size() 
	{
		return ids.length();
	}

	public Property getPropertyAt(int index) 
	{
		// Out-of-range indexes give null rather than an exception.
		return (index >= 0 && index < values.size()) 
			? (Property)values.get(index) : null;
	}

	public String getString(int datapath) 
	{
		Property ap = getProperty(datapath);
		// Same pattern as the other typed getters: a missing child or one of another type gives ""
		// here, and 0, null or an empty object in the others.
		return ap instanceof StringProperty ? 
			((StringProperty)ap).getName() : "";
	}

	public byte getByte(int datapath) 
	{
		Property ap = getProperty(datapath);
		return ap instanceof ByteProperty ? 
			((ByteProperty)ap).getValue() : 0;
	}

	public double getDouble(int datapath) 
	{
		Property ap = getProperty(datapath);
		return ap instanceof DoubleProperty ? 
			((DoubleProperty)ap).getValue() : 0;
	}

	public CursorSize getRect() 
	{
		return getRect(33024);
	}

	public CursorSize getRect(int datapath)
	{
		Property ap = getProperty(datapath);
		return ap instanceof CursorSize ? 
			(CursorSize)ap : new CursorSize(0, 0, 0, 0, 0);
	}

	public FormatProperty getFormat() 
	{
		// Unlike the instanceof getters, this cast throws ClassCastException if the child under
		// 20480 is not a FormatProperty.
		FormatProperty format = (FormatProperty)getProperty(20480);
		if(format == null)
		{
			format = new FormatProperty(0, 0, 0, false);
		}
		return format;
	}

	public byte[] getRaw(int datapath) 
	{
		Property ap = getProperty(datapath);
		return ap instanceof RawProperty ? 
			((RawProperty)ap).getRaw() : null;
	}

	public StringList getStringList(int datapath) 
	{
		Property ap = getProperty(datapath);
		return ap instanceof StringListProperty ? 
			((StringListProperty)ap).getStringList() : new StringList();
	}

	public long getLong(int datapath)
	{
		Property ap = getProperty(datapath);
		return ap instanceof LongProperty ? 
			((LongProperty)ap).getValue() : 0;
	}

	public int getInt(int datapath)
	{
		Property ap = getProperty(datapath);
		return ap instanceof IntProperty ? 
			((IntProperty)ap).getValue() : 0;
	}

	public String getName() 
	{
		return getString(57344);
	}

	public ListIterator iterator() 
	{
		return new PropertyIterator();
	}

	public ListIterator iterator(int index)
	{
		return new PropertyIterator(index);
	}

	public String toString() 
	{
		if(GlobalSettings.getInstance().isDebug())
		{
			StringBuffer sb = new StringBuffer();

			sb.append(getIndent()).append("PROP_TYPE_OBJECT(")
				.append(Property.getPropertyName(getPropertyId())).append("):");
			sb.append("\n");
			sb.append(getIndent()).append("{").append("\n");
			// The indent is shared through Property's static methods. Raising it around the
			// children makes nested packets print one level deeper, and it must be lowered again
			// before the closing brace.
			Property.increaseIndent();
			for(int i = 0; i < values.size(); i++)
			{
				sb.append(values.get(i));
				sb.append("\n");
			}
			Property.decreaseIndent();
			sb.append(getIndent()).append("}").append("\n");

			return sb.toString();
		}
		else
		{
			return super.toString();	
		}
	}

	public RefProperty getRef() 
	{
		return getRef(24576);
	}

	public RefProperty getRef(int datapath) 
	{
		Property ap = getProperty(datapath);
		return ap instanceof RefProperty ? (RefProperty)ap : null;
	}

	public HeaderProperty getHeader() 
	{
		// an object stopper carries no header of its own
		if(getPropertyId() == 61441)
		{
			return defaultHeader;
		}
		return getHeader(33280);
	}

	public HeaderProperty getHeader(int datapath) 
	{
		Property prop = getProperty(datapath);
		return prop instanceof HeaderProperty 
			? (HeaderProperty)prop : null;
	}

	public boolean hasStyle(long style) 
	{
		// A missing long reads as 0, so the test is false. If the value is 6, hasStyle(4) is true
		// because 6 & 4 = 4.
		return (getLong(16384) & style) != 0;
	}

	public boolean hasAlign(long align) 
	{
		return (getLong(16385) & align) != 0;
	}

	public boolean hasBorder(long border) 
	{
		return (getLong(16405) & border) != 0;
	}

	public boolean hasFill(long fill) 
	{
		return (getLong(16413) & fill) != 0;
	}

	public boolean hasShadow(long shadow) 
	{
		return (getLong(16408) & shadow) != 0;
	}

	public boolean hasLine(long line) 
	{
		return (getLong(16391) & line) != 0;
	}

	public boolean hasNested(long nested) 
	{
		// the flags of the first embedded message body take precedence over this packet's own
		Iterator it = iterator(61599);
		// Takes the first child with id 61599 and then its first child with id 61600, reading that
		// child's 16404 flags. If either level is absent, it falls back to this packet's 16520
		// flags.
		if(it.hasNext()) 
		{
			MessagePacket mbp = (MessagePacket)it.next();
			Iterator iter = mbp.iterator(61600);
			if(iter.hasNext())
			{
				return (((MessagePacket)iter.next()).getLong(16404) & nested) != 0;
			}
		}
		return (getLong(16520) & nested) != 0 ;
	}

	public boolean hasLength(long length) 
	{
		return (getLong(16404) & length ) != 0;
	}

	public boolean hasMode(byte mode) 
	{
		return (getByte(4310) & mode) != 0;
	}

	public boolean hasLayout(long layout) 
	{
		return (getLong(16415) & layout ) != 0;
	}

	public boolean equals(Object obj) 
	{
		if(!(obj instanceof MessagePacket) || !super.equals(obj))
		{
			return false;
		}
		// Children are compared in order by their own equals, and the byte payloads are compared
		// by content.
		return Arrays.equals(data, ((MessagePacket)obj).data)
			&& values.equals(((MessagePacket)obj).values);
	}

	/**
	 * type -1 walks every child, and any other value walks only children with that id. index is
	 * the position of the last returned child, or -1 before the first.
	 */
	private class PropertyIterator implements ListIterator
	{
		private final int type;
		private int index;

		private PropertyIterator()
		{
			this.type = -1;
			this.index = -1;
		}

		private PropertyIterator(int type)
		{
			this.type = type;
			this.index = -1; 
		}

		public boolean hasNext()
		{
			if(type != -1)
			{
				// Looks for the next matching id after the current position without moving.
				int tmp = ids.indexOf(type, index + 1);
				return tmp != -1;
			}
			return (index < size() - 1);
		}

		public Object next()
		{
			if(type != -1)
			{	
				index = ids.indexOf(type, index + 1);
				return values.get(index);
			}
			// Past the end, getPropertyAt yields null rather than throwing.
			return getPropertyAt(++index);
		}

		/**
		 * The iterator is read-only, and each mutating method throws.
		 */
		public void remove()
		{
			throw new NotImplementedException();
		}

		public boolean hasPrevious()
		{
			return index > -1 && ids.length() > 0;
		}

		/**
		 * Returns the child at the current position, then steps index back to the nearest earlier
		 * matching id, or to -1. With ids [5,7,5] and type 5, after two next() calls index is 2.
		 * previous() returns the child at 2, skips position 1 and lands on 0.
		 */
		public Object previous()
		{
			if(type != -1)
			{	
				Object result = values.get(index);
				int tmp = index - 1;
				while (tmp >= 0 && ids.indexOf(type, tmp) != tmp)
					tmp--;
				index = tmp;
				return result;
			}
			return getPropertyAt(index--);
		}

		public int nextIndex() 
		{
			// Gives size() once the end is reached.
			return hasNext() ? index + 1 : size();
		}

		public int previousIndex() 
		{
			return hasPrevious() ? index : -1;
		}

		public void set(Object o)
		{
			throw new NotImplementedException();
		}

		public void add(Object o)
		{
			throw new NotImplementedException();
		}
	}
	
	public void setProperty(Property ap) 
	{
		// Replaces the first child with the same id. If none exists, nothing is added.
		int index = ids.indexOf(ap.getPropertyIdValue());
		if(index != -1)
		{
			values.set(index, ap);
		}
	}

	public void setProperty(Property ap, int start) 
	{
		int index = ids.indexOf(ap.getPropertyIdValue(), start);
		if(index != -1)
		{
			values.set(index, ap);
		}
	}	
}
