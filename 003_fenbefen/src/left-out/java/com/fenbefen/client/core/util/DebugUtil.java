package com.fenbefen.client.core.util;

/**
 * Util method to print Debug informations 
 * 
 */
public class DebugUtil {
	
	/**
	 * @param obj the array, not null checked 
	 * @return in debug mode the array's elements separated by ", ", i.e. Value A, Value B; else an empty string
	 */
	public static String toStringArray(Object[] obj) {
		// Outside debug mode the array is never read, so even null is accepted.
		if (GlobalSettings.getInstance().isDebug()) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < obj.length; i++) {
				// A null element throws NullPointerException; an empty array gives "".
				sb.append(obj[i].toString());
				if (i < obj.length -1) {
					sb.append(", ");
				}
			}
			return sb.toString();
		}
		return "";
	}
}
