package com.fenbefen.system.asn1;

import com.fenbefen.system.io.ByteUtils;

import java.io.InputStream;

public class Asn1BitString extends Asn1Object
{
	/**
	 * Constructor
	 * 
	 * @param in	Stream
	 * @param identifier	ASN.1 identifier
	 * 
	 * @exception Asn1Exception if an problem occurred
	 */
	public Asn1BitString(InputStream in, int identifier) throws Asn1Exception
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
		return TAG_BIT_STRING;
	}
	
	public String getTypeName()
	{
		return "BITSTRING";
	}
	
	/**
	 * Returns a human readable version of the value
	 * 
	 * @return String with the number of unused bits and the length of the string
	 */
	public String describe()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("(length: ");
		sb.append(contentLength-1);
		sb.append(", unised bits: ");
		// The first content byte is the count of unused bits in the last byte. The bits start at
		// index 1, so the data is contentLength-1 bytes.
		sb.append(content[0]);
		sb.append(") ");
		// Only the start of a long string is turned into hex.
		if (contentLength-1 <= 64)
		{
			sb.append(ByteUtils.toHex(content, 1, contentLength-1));
		}
		else
		{
			sb.append(ByteUtils.toHex(content, 1, 64));
			sb.append(" (only first 64 bytes shown)");
		}
		return sb.toString();
	}
	
	/**
	 * Returns the byte array of the BIT STRING
	 * 
	 * @return Byte array
	 */
	public Object getValue()
	{
		// The unused-bits byte is dropped. Empty content gives length -1 and a
		// NegativeArraySizeException.
		byte[] retval = new byte[content.length - 1];
		System.arraycopy(content, 1, retval, 0, retval.length);
		return retval;
	}
}
