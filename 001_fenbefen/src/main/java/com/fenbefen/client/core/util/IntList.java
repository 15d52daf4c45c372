package com.fenbefen.client.core.util;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A list of int values.
 */
public class IntList
{
	// Hide the LinkedList of Integers from the calling environment.
	private final LinkedList items;

	/**
	 * A shallow copy is enough because Integer values are immutable; the two lists change
	 * independently.
	 */
	public IntList(IntList list)
	{
		this.items = (LinkedList) list.items.clone();
	}

	/**
	 * Create a new empty list.
	 */
	public IntList()
	{
		items = new LinkedList();
	}

	/**
	 * Add an element to the list.
	 * 
	 * @param element
	 *            The element to add to the list.
	 */
	public void add(int element)
	{
		addLast(element);
	}

	/**
	 * Return the number of elements in this list.
	 */
	public int length()
	{
		return items.size();
	}

	/**
	 * Return the element at the specified offset in this list.
	 * 
	 * @param pos
	 *            The the offset to retrieve from this list.
	 */
	public int get(int pos)
	{
		// Throws IndexOutOfBoundsException outside 0..length()-1; takes linear time on a linked
		// list.
		return ((Integer) items.get(pos)).intValue();
	}

	/**
	 * Add an element to the end of the list.
	 * 
	 * @param element
	 *            The value to add to the end of the list.
	 */
	public void addLast(int element)
	{
		items.addLast(new Integer(element));
	}

	/**
	 * Add an element to the beginning of the list.
	 * 
	 * @param element
	 *            The value to add to the front of the list.
	 */
	public void addFirst(int element)
	{
		items.addFirst(new Integer(element));
	}

	/**
	 * Remove an element from the list.
	 * 
	 * @param element
	 *            The value to remove from the list.
	 */
	public void remove(int element)
	{
		// Removes the first occurrence of the value, not the element at that index; an absent
		// value changes nothing.
		items.remove(new Integer(element));
	}

	/**
	 * Return the last element in the list.
	 */
	public int getLast()
	{
		// Throws NoSuchElementException on an empty list.
		return ((Integer) items.getLast()).intValue();
	}

	/**
	 * Return the first element in the list.
	 */
	public int getFirst()
	{
		// Throws NoSuchElementException on an empty list.
		return ((Integer) items.getFirst()).intValue();
	}

	/**
	 * Return true if this list is empty, return false otherwise.
	 */
	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	/**
	 * Remove all elements from the list.
	 */
	public void clear()
	{
		items.clear();
	}

	/**
	 * Obtain a specialized Iterator for traversing list elements.
	 * 
	 * @return An interator that access int type values in the list.
	 */
	public IntIterator intIterator()
	{
		// Changing the list while iterating makes next() throw ConcurrentModificationException.
		final Iterator storageIterator = items.iterator();

		return new IntIterator()
		{
			public boolean hasNext()
			{
				return storageIterator.hasNext();
			}

			public int next()
			{
				return ((Integer) storageIterator.next()).intValue();
			}
		};

	}
	
	
	/**
	 * Return the index of the (first) given element of this IntList.
	 * 
	 * @param element
	 *            An element in this IntList
	 * @return The offset of the element, or -1 if the element was not found.
	 */
	public int indexOf( int element)
	{
		return items.indexOf( new Integer( element) );
	}
	
	// Offset of the given occurrence (counted from 0) of the element, or -1.
	public int indexOf( int element, int occurance)
	{		
		// For [4, 7, 4], indexOf(4, 1) is 2 and indexOf(4, 2) is -1.
		int i = 0;
		int offset = 0;
		IntIterator iterator = intIterator();
		
		while ( iterator.hasNext() )
		{
			if (iterator.next() != element)
			{
				++offset;				
			}
			else
			{
				if (i == occurance)
				{					
					return offset;
				}
				++i;
				++offset;						
			}
		}
	
		return -1; // value not found
	}
		

	public boolean contains( int element)
	{
		return items.contains(new Integer(element));
	}
	
	/**
	 * Get all the elements in this list.
	 * 
	 * @return An array of the elements in this list.
	 */
	public int[] toArray()
	{		
		// Sized up front, so the loop below fills every slot exactly once.
		int[] values = new int[ items.size()];
		
		int i=0;
		IntIterator iterator = intIterator();
		while (iterator.hasNext()) values[i++] = iterator.next();
					
		return values;
	}
}
