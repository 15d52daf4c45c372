/*
 * Maps a fixed set of string keys, given at construction, to string values; lookups and updates
 * reject any other key with InvalidKeyException. The TreeMap keeps keys sorted.
 */
package com.fenbefen.client.core.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class implements a Map of strings to strings.
 * 
 */
public class StringMap {

	private final Map<String,String> entries = new TreeMap<>();

	public StringMap(String[][] keyValuePairs) {
		for (int i = 0; i < keyValuePairs.length; i++) {
			// Each pair needs at least two elements; a repeated key keeps the value of its last
			// pair.
			entries.put(keyValuePairs[i][0], keyValuePairs[i][1]);
		}
	}

	public void setValue(String key, String value) throws InvalidKeyException {
		if (!entries.containsKey(key))
			throw new InvalidKeyException(key);
		entries.put(key, value);
	}

	public String getValue(String key) throws InvalidKeyException {
		if (!entries.containsKey(key))
			throw new InvalidKeyException(key);
		return entries.get(key);
	}

	public Set<String> getKeySet() {
		// Live key view of the map.
		return entries.keySet();
	}
	/**
	 * @return The list of keys in this map, as a comma separated string
	 */
	public String getValidKeysAsString() {
		// Keys come out sorted: keys b and a give "a, b".
		Iterator<String> it = entries.keySet().iterator();
		StringBuffer buf = new StringBuffer();
		
		while (it.hasNext()) {
			buf.append(it.next());
			buf.append(it.hasNext() ? ", " : "");
		}
		
		return buf.toString();
	}
	
	public class InvalidKeyException extends Exception {
		public InvalidKeyException(String key) {
			super(key + " is not a valid key for this StringMap");
		}
	}

}
