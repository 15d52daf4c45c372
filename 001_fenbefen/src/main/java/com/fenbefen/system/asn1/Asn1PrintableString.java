package com.fenbefen.system.asn1;

import java.io.InputStream;

public class Asn1PrintableString extends StringType
{
	/**
	 * Constructor
	 * 
	 * @param in	Stream
	 * @param identifier	ASN.1 identifier
	 * 
	 * @exception Asn1Exception if an problem occurred
	 */
	public Asn1PrintableString(InputStream in, int identifier) throws Asn1Exception
	{
		super(in, identifier);
	}
	
	/**
	 * Returns the tag number
	 * 
	 * @return tag number
	 */
	public int getTag()
	{
		// 20 is the universal tag for this type. Reading the value is inherited.
		return TAG_T61_STRING;
	}
	
	public String getTypeName()
	{
		return "PRINTABLE STRING";
	}
}
