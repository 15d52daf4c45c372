package com.fenbefen.system.asn1;

import java.io.InputStream;

public class Asn1Tagged extends ConstructedType
{
	/**
	 * Constructor
	 * 
	 * @param in	Stream
	 * @param identifier	ASN.1 identifier
	 * 
	 * @exception Asn1Exception if an problem occurred
	 */
	public Asn1Tagged(InputStream in, int identifier) throws Asn1Exception
	{
		super(in, identifier);
		// Only constructed encodings are accepted, so a primitive one fails here.
		if (!isConstructed())
			throw new Asn1Exception("ASN1 tag is of type '"+
					getTypeName()+"'"+", but is not constructed");
	}
	
	/**
	 * Returns the tag number
	 * 
	 * @return tag number (low five bits of the identifier)
	 */
	public int getTag()
	{
		// For example, identifier 0xA3 gives tag 3, shown as "[3]".
		return (identifier & TAG_NUMBER_MASK);
	}
	
	public String getTypeName()
	{
		return "["+getTag()+"]";
	}
}
