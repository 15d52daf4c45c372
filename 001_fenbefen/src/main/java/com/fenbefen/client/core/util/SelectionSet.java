/*
 * Tracks a selected flag for a fixed set of string elements given at construction, all starting
 * unselected and kept sorted by name in a TreeMap.
 */
package com.fenbefen.client.core.util;

import java.util.Iterator;
import java.util.TreeMap;

public class SelectionSet
{

	private final TreeMap selections;
	
	public SelectionSet(String[] elements)
	{		
		selections = new TreeMap();
		for (int i=0; i<elements.length; i++)
		{
			selections.put(elements[i], Boolean.FALSE);
		}
	}
	
	public void setSelected(String element, boolean selected) throws InvalidElementException
	{
		// Unknown elements are rejected, so the member set never grows after construction.
		if (!selections.keySet().contains(element)) throw new InvalidElementException(element);
		selections.put(element, selected? Boolean.TRUE: Boolean.FALSE); 	
	}
	
	public boolean isSelected(String element)
	{
		// Unknown elements read as unselected instead of failing.
		return Boolean.TRUE.equals(selections.get(element)); 
	}
	
	public String getElementsAsString()
	{
		Iterator iter = selections.keySet().iterator();
		StringBuffer buff = new StringBuffer();

		while (iter.hasNext())
		{
			buff.append(iter.next());
			// The separator goes only between names, giving e.g. a, b, c.
			buff.append(iter.hasNext() ? ", " : ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return buff.toString();
	}	
	
	public boolean hasSelection()
	{
		return selections.containsValue(Boolean.TRUE);
	}
	

	public class InvalidElementException extends Exception {
	public InvalidElementException(String message)
	{
		super(message + " is not a member of this set");
	}
	}

}
