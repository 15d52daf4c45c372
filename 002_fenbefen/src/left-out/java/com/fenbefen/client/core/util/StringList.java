/*
 * Holds an ordered list of strings, built empty or by splitting a source string on one separator
 * character, with lookups that return an empty string instead of null.
 */
package com.fenbefen.client.core.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A StringList is essentially a wrapper class around an ArrayList that provides
 * a few convenience methods for the cases we deal with a lot.
 * 
 */
public class StringList {

	ArrayList<String> items;
	
    public StringList() {
    	items = new ArrayList<>();
    }
    public StringList(String source, char ch) {
    	this();
		if (source == null) 
			return;
		// StringTokenizer skips empty fields: "a,,b" split on ',' gives [a, b]; a null source
		// leaves the list empty.
		StringTokenizer tok = new StringTokenizer(source, ""+ch);
		while (tok.hasMoreTokens())
			items.add(tok.nextToken());
    }

    /**
     * Returns the backing list itself, so changes made through it show here.
     */
    public List<String> getList() { return items; }
    
    public int size() { return items.size(); }
    
    public String elementAt(int i) {
    	// An index at or past the end, or a null entry, gives ""; a negative index still throws.
    	if (i >= items.size()) 
    		return "";
    	else
    		return items.get(i) == null ? "" : (String) items.get(i);
    }
    
    public void setElementAt(String item, int i) {
    	// ensureCapacity does not change size, so i must already be below size(); set replaces
    	// that element.
    	items.ensureCapacity(i+1);
    	items.set(i, item);
    }
    
    public void removeElementAt(int i) {
    	items.remove(i);
    }
    
    public void addElement(String item) {
    	items.add(item);
    }
    
    public void removeElement(String item) {
    	items.remove(item);
    }
    
    public String toString() {
        return items.toString();
    }
    
    public String[] toStringArray() {
    	Iterator<String> iterator = items.iterator();
    	String[] stringArray = new String[items.size()];

    	int i = 0;
    	while(iterator.hasNext()) {
    		stringArray[i++] = (String)iterator.next();
    	}
    	
    	return stringArray;
    }
    
	public boolean equals(Object obj) {
		// Equal when both hold the same strings in the same order.
		return obj instanceof StringList
			&& items.equals(((StringList) obj).items);
	}
}
