/*
 * Case-insensitive substring, prefix and suffix tests built on String.regionMatches with
 * ignoreCase set, so no lower-cased copies of either string are made.
 */
package com.fenbefen.client.core.util;

public class LocaleUtil {
	
	public static boolean containsIgnoreCase(String container, String candidate) {
		if (container == null || candidate == null) {
			return false;
		}
		final int candidateLength = candidate.length();
		// Last start index at which the candidate still fits: "Hello" with "LL" gives 3 and
		// matches at 2; an empty candidate matches at 0.
		final int max = container.length() - candidateLength;
		for (int i = 0; i <= max; i++) {
			if (container.regionMatches(true, i, candidate, 0, candidateLength)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean startsWithIgnoreCase(String container, String prefix) {
		// Unlike containsIgnoreCase, two nulls count as a match here.
		if (container == null || prefix == null) return container == null && prefix == null;
		if (prefix.length() > container.length()) return false;
		return container.regionMatches(true, 0, prefix, 0, prefix.length());
	}
	
	public static boolean endsWithIgnoreCase(String container, String suffix) {
		if (container == null || suffix == null) return container == null && suffix == null;
		if (suffix.length() > container.length()) return false;
		return container.regionMatches(true, container.length() - suffix.length(), suffix, 0, suffix.length());
	}
	
}
