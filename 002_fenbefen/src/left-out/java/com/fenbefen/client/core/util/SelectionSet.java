package com.fenbefen.client.core.util;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class implements a Map strings to booleans, indicating the selection status for a
 * given string.
 * 
 */
public class SelectionSet {

	/**
	 * A TreeMap keeps keys sorted for getElementsAsString. A null key throws.
	 */
	private final Map<String,Boolean> states = new TreeMap<>();

	/**
	 * The key set is fixed here, with every key unselected. Duplicate keys collapse into one.
	 */
	public SelectionSet(String[] keys) {
		for (int i = 0; i < keys.length; i++) {
			states.put(keys[i], Boolean.FALSE);
		}
	}

	public void setSelected(String key, boolean selected) throws InvalidElementException {
		if (!states.keySet().contains(key))
			throw new InvalidElementException(key);
		states.put(key, (selected) ? Boolean.TRUE : Boolean.FALSE);
	}

	public boolean isSelected(String key) {
		// An unknown key reports false rather than throwing.
		return Boolean.TRUE.equals(states.get(key));
	}
	
	/**
	 * @return The sorted, comma-separated list of elements in this class
	 */
	public String getElementsAsString() {
		Iterator<String> it = states.keySet().iterator();
		StringBuffer buf = new StringBuffer();
		
		while (it.hasNext()) {
			buf.append(it.next());
			buf.append(it.hasNext() ? ", " : "");
		}
		
		return buf.toString();
	}
	
	/**
	 * @return true if anything in our set is selected
	 */
	public boolean hasSelection() {
		return states.containsValue(Boolean.TRUE);
	}
	
	/**
	 * This is an inner class, so it needs an enclosing SelectionSet instance.
	 */
	public class InvalidElementException extends Exception {
		public InvalidElementException(String element) {
			super(element + " is not a member of this set");
		}
	}

}
