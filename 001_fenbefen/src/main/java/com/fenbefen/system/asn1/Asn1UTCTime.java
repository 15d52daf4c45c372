/*
 * Turns the ASCII content of a UTCTime value into a Date: the constructor hands the stream to the
 * superclass, getValue reads the digits YYMMDDHHMM, optional seconds, then a Z or a +/-hhmm
 * offset, and describe formats that Date as full date and medium time.
 */
package com.fenbefen.system.asn1;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Asn1UTCTime extends Asn1Object
{
	/**
	 * Constructor
	 * 
	 * @param in	Stream
	 * @param identifier	ASN.1 identifier
	 * 
	 * @exception Asn1Exception if an problem occurred
	 */
	public Asn1UTCTime(InputStream in, int identifier) throws Asn1Exception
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
		return TAG_UTC_TIME;
	}
	
	public String getTypeName()
	{
		return "UTCTIME";
	}
	
	/**
	 * Returns the date value
	 * 
	 * @return Date with the UTC time
	 */
	public Object getValue()
	{
		int year, month, day, hour, minute, second, zoneh, zonem, sign;
		year = Integer.parseInt(new String(content, 0, 2));
		month = Integer.parseInt(new String(content, 2, 2));
		day = Integer.parseInt(new String(content, 4, 2));
		hour = Integer.parseInt(new String(content, 6, 2));
		minute = Integer.parseInt(new String(content, 8, 2));
		second = 0;
		zoneh = 0;
		zonem = 0;
		sign = 1;
		// The byte after the minutes picks the layout: a Z or a sign means there are no seconds,
		// and anything else is read as two digits of seconds, with the zone marker at index 12.
		if ((char) content[10] == 'Z')
		{
			second = 0;
			zoneh = 0;
			zonem = 0;
		}
		else if ((char) content[10] == '-' || (char) content[10] == '+')
		{
			second = 0;
			zoneh = Integer.parseInt(new String(content, 11, 2));
			zonem = Integer.parseInt(new String(content, 13, 2));
			if ((char) content[10] == '-') sign = -1;
		}
		else
		{
			second = Integer.parseInt(new String(content, 10, 2));
			if ((char) content[12] == 'Z')
			{
				zoneh = 0;
				zonem = 0;
			}
			else if ((char) content[12] == '-' || (char) content[12] == '+')
			{
				zoneh = Integer.parseInt(new String(content, 13, 2));
				zonem = Integer.parseInt(new String(content, 15, 2));
				if ((char) content[12] == '-') sign = -1;
			}
		}
		
		zoneh *= sign;
		zonem *= sign;
		// Two-digit years pivot at 50, so "49" becomes 2049 and "50" becomes 1950.
		if (year >= 50)
			year += 1900;
		else
			year += 2000;
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(year, month -1, day, hour, minute, second);
		// Subtracting the signed offset turns local time into UTC: "9912312359+0130" gives
		// 1999-12-31 22:29 UTC.
		cal.add(Calendar.HOUR, -zoneh);
		cal.add(Calendar.MINUTE, -zonem);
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
