package com.fenbefen.system.asn1;

import java.util.StringTokenizer;

/**
 * Object identifier entry: a name with its numeric ids,
 * either given directly or parsed from a text line.
 */
public class Asn1OidEntry
{
	int[] ids = null;
	boolean valid = false;
	String name = null;

	// Constructor: Initialize from int array
	public Asn1OidEntry(int[] ids, String name)
	{
		this.ids = ids;
		this.name = name;
		this.valid = true;
	}

	// Constructor: Initialize from input line
	public Asn1OidEntry(String oidLine, String commentLine, String line)
	{
		valid = false;

		// ids are in the last parentheses, the name is the word before them
		int descmin = line.lastIndexOf("(");
		int descmax = line.lastIndexOf(")");
		// A missing delimiter returns early with valid false and name and ids left null.
		if (descmin == -1 || descmax == -1) return;
		int namemin = line.lastIndexOf(" ", descmin);
		if (namemin == -1) return;
		int namemax = line.lastIndexOf(" ", namemin - 1);
		if (namemax == -1) return;

		name = new String(line.substring(namemax + 1, namemin));
		String ids = line.substring(descmin + 1, descmax);

		StringTokenizer st = new StringTokenizer(ids, " ", false);
		String token = null;
		// The array is sized by the space-separated tokens. A non-numeric token leaves valid false
		// and ids partly filled.
		this.ids = new int[st.countTokens()];

		try
		{
			int i = 0;
			while (st.hasMoreTokens())
			{
				token = st.nextToken();
				this.ids[i++] = Integer.parseInt(token);
			}
		}
		catch (NumberFormatException e)
		{
			return;
		}

		valid = true;
	}

	// Return the validity of the entry
	public boolean isValid() { return valid; }

	// Return the name of the entry
	public String getName() { return name; }

	// Return a string with all ids, delimited by #
	public String getIdString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<ids.length; i++)
		{
			sb.append(ids[i]);
			// '#' goes between ids with none after the last, so {1,2,840} gives "1#2#840".
			if (i != ids.length-1) sb.append('#');
		}
		return sb.toString();
	}

	// Return a string with all ids, delimited by #
	public static String joinIds(int[] ids)
	{
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<ids.length; i++)
		{
			sb.append(ids[i]);
			if (i != ids.length-1) sb.append('#');
		}
		return sb.toString();
	}

	// Return a string with all ids in parentheses, delimited by commas
	public static String formatIds(int[] ids)
	{
		StringBuffer sb = new StringBuffer();
		sb.append('(');
		for (int i=0; i<ids.length; i++)
		{
			sb.append(ids[i]);
			if (i != ids.length-1) sb.append(',');
		}
		sb.append(')');
		return sb.toString();
	} 
}
