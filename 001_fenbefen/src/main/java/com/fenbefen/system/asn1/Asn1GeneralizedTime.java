package com.fenbefen.system.asn1;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Asn1GeneralizedTime extends Asn1Object
{
	/**
	 * Constructor
	 * 
	 * @param in	Stream
	 * @param identifier	ASN.1 identifier
	 * 
	 * @exception Asn1Exception if an problem occurred
	 */
	public Asn1GeneralizedTime(InputStream in, int identifier) throws Asn1Exception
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
		return TAG_GENERALIZED_TIME;
	}
	
	public String getTypeName()
	{
		return "GENERALIZEDTIME";
	}
	
	/**
	 * Returns the date value
	 * 
	 * @return Date with the time
	 */
	public Object getValue()
	{
		// Content must start with at least 14 ASCII digits in YYYYMMDDHHMMSS order. Anything after
		// the seconds is not read except a trailing Z, and a non-digit makes parseInt throw.
		int year = Integer.parseInt(new String(content, 0, 4));
		int month = Integer.parseInt(new String(content, 4, 2));
		int day = Integer.parseInt(new String(content, 6, 2));
		int hour = Integer.parseInt(new String(content, 8, 2));
		int minute = Integer.parseInt(new String(content, 10, 2));
		int second = Integer.parseInt(new String(content, 12, 2));
		Calendar cal = content[content.length - 1] == 'Z'
				? Calendar.getInstance(TimeZone.getTimeZone("UTC"))
				: Calendar.getInstance();
		// clear() zeroes the milliseconds. Calendar months count from 0, so "03" becomes 2, and
		// the fields are read in UTC when the value ends in Z, otherwise in the default time zone.
		cal.clear();
		cal.set(year, month - 1, day, hour, minute, second);
		return cal.getTime();
	}
	
	/**
	 * Returns a human readable version of the value
	 * 
	 * @return Time with date
	 */
	public String describe()
	{
		return DateFormat.getDateTimeInstance(DateFormat.FULL,
					DateFormat.MEDIUM).format((Date) getValue());
	}
}
