package com.fenbefen.system.asn1;

import java.io.InputStream;

public class Asn1Boolean extends Asn1Object
{
	/**
	 * Constructor
	 * 
	 * @param in	Stream
	 * @param identifier	ASN.1 identifier
	 * 
	 * @exception Asn1Exception if an problem occurred
	 */
	public Asn1Boolean(InputStream in, int identifier) throws Asn1Exception
	{
		super(in, identifier);
	}
	
	/**
	 * Constructor
	 */
	public Asn1Boolean(boolean value) throws Asn1Exception
	{
		// Builds the value without a stream. The lines below replace the content and lengths, with
		// no header bytes.
		super(null, 1);
		content = new byte[1];
		// 0xff encodes true. describe and getValue treat any nonzero byte as true and only 0 as
		// false.
		content[0] = value ? (byte) 0xff : 0;
		contentLength = 1;
		headerLength = 0;
	}
	
	/**
	 * Returns the tag number
	 * 
	 * @return tag number
	 */
	public int getTag()
	{
		return TAG_BOOLEAN;
	}
	
	public String getTypeName()
	{
		return "BOOLEAN";
	}
	
	/**
	 * Returns a human readable version of the value
	 * 
	 * @return String with TRUE or FALSE
	 */
	public String describe()
	{
		if (content[0] == 0) return "FALSE"; else return "TRUE";
	}
	
	/**
	 * Returns the value
	 * 
	 * @return TRUE or FALSE
	 */
	public Object getValue()
	{
		return new Boolean(content[0] != 0);
	}
}
