/*
 * Keeps a fixed set of names, each mapped to a selected flag that starts false; the TreeMap keeps
 * names in natural string order, so getElementsAsString lists them sorted, e.g. "a, b" for {"b",
 * "a"}.
 */
package com.fenbefen.client.core.util;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * A sorted set of named elements, each of which may be selected.
 * 
 */
public class SelectionSet {
	private final TreeMap elements = new TreeMap();
	
	public SelectionSet(String[] identifier) {
		for (int i = 0; i < identifier.length; i++) {
			elements.put(identifier[i], Boolean.FALSE);
		}
	}
	
	public void setSelected(String identifier, boolean selected) throws InvalidElementException {
		// Only names passed to the constructor can be selected; isSelected simply returns false
		// for unknown names.
		if (!elements.keySet().contains(identifier))  throw new InvalidElementException(identifier); 
		elements.put(identifier, selected ? Boolean.TRUE : Boolean.FALSE);
	}
	
	public boolean isSelected(String identifier) {
		return Boolean.TRUE.equals(elements.get(identifier));
	}
	
	public String getElementsAsString() {
		Iterator it = elements.keySet().iterator();
		StringBuffer sb = new StringBuffer();
		while (it.hasNext()) {
			sb.append(it.next());
			sb.append(it.hasNext() ? ", " : "");
		}
		return sb.toString();
	}

	public boolean hasSelection() {
		return elements.containsValue(Boolean.TRUE);
	}
	
	/**
	 * Non-static inner class, so each instance belongs to an enclosing SelectionSet.
	 */
	public class InvalidElementException extends Exception {
		public InvalidElementException(String element) {
			super(element + " is not a member of this set");	
		}
	}
	
}
