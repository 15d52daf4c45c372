package com.fenbefen.client.core.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class StringList
{
	/**
	 * The tokenizing constructor never assigns elements and relies on this initializer.
	 */
	ArrayList elements = new ArrayList();
	
    public StringList()
    {
    	elements = new ArrayList();
    }

	/**
	 * Create a new list from a string tokenized by the separator char
	 * 
	 * @param inListStr
	 *            The String to parse into constituent elements.
	 * @param separator
	 *            The character that separates elements in the list.
	 */
	public StringList(String inListStr, char separator)
	{
		// Null gives an empty list.
		if (inListStr == null) return;
		// StringTokenizer skips empty tokens: "a,,b" gives two elements, and leading or trailing
		// separators add none.
		StringTokenizer tok = new StringTokenizer(inListStr, "" + separator); //$NON-NLS-1$
		while (tok.hasMoreTokens())
		{
			String  s = tok.nextToken();
			
			elements.add(s);
		}
	}

    public List getList()
    {
        // Returns the live list, so changes to it change this object.
        return elements;
    }

	/**
	 * Return the number of elements in this list.
	 */
	public int size()
	{
		return elements.size();
	}

	/**
	 * Get the element at the specific offset in the list.
	 * 
	 * @param offset
	 *            The offset of the item in the list.
	 */
	public String elementAt(int offset)
	{
		// Offsets past the end and null elements read as ""; a negative offset throws.
		if (offset >= elements.size())
		{
			return ""; //$NON-NLS-1$
		}
		String e = (String) elements.get(offset);
		if ( e == null) return "";
		else return e;
	}

	/**
	 * Set the element at the specified offset.
	 * 
	 * @param newElement
	 *            The new value.
	 * @param offset
	 *            The offset to set the value.
	 */
	public void setElementAt(String newElement, int offset)
	{
		// ensureCapacity does not grow the size, so offset must be below size().
		elements.ensureCapacity(offset + 1);
		elements.set(offset, newElement);
	}

	/**
	 * Remove an element at the specific offset.
	 * 
	 * @param offset
	 *            The offset for the item to be removed.
	 */
	public void removeElementAt(int offset)
	{
		elements.remove(offset);
	}

	/**
	 * Add an element to the end of this list.
	 * 
	 * @param element
	 *            The element to add to the list.
	 */
	public void addElement(String element)
	{
		elements.add(element);
	}

	/**
	 * Remove an element with the specific value from the list.
	 * 
	 * @param element
	 *            The element to be removed.
	 */
	public void removeElement(String element)
	{
		// Removes only the first equal element.
		elements.remove(element);
	}

	/**
	 * Return a string representation of the list. The returned string is
	 * surrounded by [] and the elements are separated by ,.
	 */
	public String toString()
	{
		return elements.toString();
	}
	
	public String[] toStringArray()
	{
		Iterator iterator = elements.iterator();
		String[] array = new String[ elements.size()];
		
		int i = 0;
		while ( iterator.hasNext() )
		{
			array[ i++] = (String) iterator.next();
		}
		
		return array;
	}
	
    public boolean equals( Object that)
    {
       // The argument must be a non-null StringList.
       return elements.equals(((StringList) that).elements);
    }    
	
}
