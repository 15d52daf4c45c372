package com.fenbefen.system.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Asn1Sequence extends ConstructedType
{
	/**
	 * Constructor
	 * 
	 * @param in	Stream
	 * @param identifier	ASN.1 identifier
	 * 
	 * @exception Asn1Exception if an problem occurred
	 */
	public Asn1Sequence(InputStream in, int identifier) throws Asn1Exception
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
		return TAG_SEQUENCE;
	}
	
	public String getTypeName()
	{
		return "SEQUENCE";
	}
	
	// Parses the bytes; null if they are no valid SEQUENCE
	public static Asn1Sequence fromBytes(byte[] ba)
	{
		// Returns null both on a parse error and when the first parsed object is not a SEQUENCE.
		InputStream in = new ByteArrayInputStream(ba);
		Asn1Object asn1obj = null;
		try
		{
			asn1obj = Asn1Object.parse(in);
		}
		catch (Asn1Exception ex)
		{
			return null;
		}
		// Closing a ByteArrayInputStream has no effect, so its IOException can be ignored.
		try { in.close(); } catch (IOException ioex) {}
		if (!(asn1obj instanceof Asn1Sequence)) return null;
		return (Asn1Sequence) asn1obj;
	}
}
