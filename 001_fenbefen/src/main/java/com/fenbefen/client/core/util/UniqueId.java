/*
 * Builds a ten-character id, J plus nine base-36 digits, from a value mixing the packed current
 * time, 63 random bits and the first four local host address bytes.
 */
package com.fenbefen.client.core.util;

import java.net.InetAddress;
import java.util.Calendar;

public class UniqueId {

	public static String createId() {
		StringBuffer buffer = new StringBuffer("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"); 

		//
		// Pack the current time into the key.
		//
		long hashkey = 0;

		Calendar now = Calendar.getInstance();

		// Masks keep each field in its bit range: milliseconds 7 bits, seconds and minutes 6, hour
		// and day 5, month 4, year 12 from bit 33.
		hashkey =
			((((long) now.get(Calendar.YEAR) & 0x0FFFL) << 33)
				| (((long) (now.get(Calendar.MONTH) + 1) & 0x000F) << 29)
				| (((long) now.get(Calendar.DAY_OF_MONTH) & 0x001F) << 24)
				| (((long) now.get(Calendar.HOUR_OF_DAY) & 0x001F) << 19)
				| (((long) now.get(Calendar.MINUTE) & 0x003F) << 13)
				| (((long) now.get(Calendar.SECOND) & 0x003F) << 7)
				| (((long) now.get(Calendar.MILLISECOND) & 0x007F) << 0));

		long ran = 0x0000000000000000;

		// Sixty-three shifts keep the sign bit 0.
		for (int j = 0; j < 63; j++) {
			ran <<= 1;
			if (Math.random() >= 0.5d) {
				ran++;
			}
		}

		hashkey ^= ran;

		long ip = 0x000000000000;
		byte[] ia = { (byte) 0x7f, (byte) 0x00, (byte) 0x00, (byte) 0x01 };
		try {
			ia = InetAddress.getLocalHost().getAddress();
		} catch (Exception e) {
			System.err.println("Cannot retrieve localhost"); //$NON-NLS-1$
		}
		int[] x = {
			(ia[0] >= 0 ? ia[0] : ia[0] + 256),
			(ia[1] >= 0 ? ia[1] : ia[1] + 256),
			(ia[2] >= 0 ? ia[2] : ia[2] + 256),
			(ia[3] >= 0 ? ia[3] : ia[3] + 256)};

		ip = (((x[0] & 0x0ffL) << 24) | ((x[1] & 0x0ffL) << 16) | ((x[2] & 0x0ffL) << 8) | ((x[3] & 0x0ffL) << 0));

		long top2 = 0x0000155500000000L;

		ip |= top2;

		//
		// Interleave the low 46 bits: even bits fill the result from the
		// bottom up, odd bits from the top down.

		long al = ip ^ hashkey;

		long bit1 = 1;
		long bit2 = bit1 << 45;
		
		long result = 0;
		
		// Input bit 0 goes to result bit 0, bit 1 to bit 45, bit 2 to bit 1, bit 3 to bit 44, and
		// so on; higher bits are dropped.
		for (int bit = 0; bit < 46; bit++)
		{
			if ( (bit & 1) == 0)
			 {
					if ( (al & 1) == 1)
					{
						result |= bit1;
					}					
					bit1 <<= 1;
			}
			else{
				if ( (al & 1) == 1)
				{
					result |= bit2;
				}					
				
				bit2 >>= 1;				
			}
			al >>= 1;
			
		}
		
		char[] c = new char[10]; 
		
		c[0] = 'J'; // fixed prefix
		// The result is below 2^46, which nine base-36 digits cover since 36^9 exceeds it.
		for (int i=9; i>0; i--)		  	
		{
			c[i] = buffer.charAt( (int) (result % buffer.length() ));		  	
		  	
			result /= buffer.length();
		}
		return new String(c);
	}

}
