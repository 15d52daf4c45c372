/*
 * Holds string values for a sorted key set fixed at construction from key and default pairs;
 * setValue and getValue reject any key not given then.
 */
package com.fenbefen.client.core.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class StringMap
{

	private final Map entries;

	public StringMap(String[][] keysAndDefaults)
	{

		entries = new TreeMap();
		for (int i = 0; i < keysAndDefaults.length; i++)
		{
			// Column 0 is the key and column 1 its default; a repeated key keeps the later
			// default.
			entries.put(keysAndDefaults[i][0], keysAndDefaults[i][1]);
		}
	}

	public void setValue(String key, String value) throws InvalidKeyException
	{
		if (!entries.containsKey(key)) throw new InvalidKeyException(key);
		entries.put(key, value);
	}

	public String getValue(String key) throws InvalidKeyException
	{
		if (!entries.containsKey(key)) throw new InvalidKeyException(key);
		// Yields null if the key was registered with a null default.
		return (String) entries.get(key);
	}

	public Set getKeySet()
	{
		// The live key set is returned, so removing from it removes entries.
		return entries.keySet();
	}

	public String getValidKeysAsString()
	{
		Iterator iter = entries.keySet().iterator();
		StringBuffer buff = new StringBuffer();

		while (iter.hasNext())
		{
			buff.append(iter.next());
			buff.append(iter.hasNext() ? ", " : ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return buff.toString();
	}

	public class InvalidKeyException extends Exception
	{
		public InvalidKeyException(String key)
		{
			super(key + " is not a valid key for this StringMap"); //$NON-NLS-1$
		}
	}

}
