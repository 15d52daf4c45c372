package com.fenbefen.client.gui.util;

/** Provides a contiguous view of a sequence of characters, that may be partially derived from array of
 * characters. For an example, text line often may be divided into segments and this class will help
 * to get partial view of that line in form of char sequence. */
public class CompositeCharSubSequence implements CharSequence {

	/**
	 * Treated as one concatenated text; start and end are offsets into that concatenation, not
	 * into a single segment.
	 */
	private final CharSequence segments[];

	private final int start, end;

	public CompositeCharSubSequence( CharSequence[] segments, int start, int end ) {
		this.segments = segments;
		this.start = start;
		this.end = end;

		// Only start against zero and end against the combined length of all segments are checked
		// here.
		if (start < 0 || end > getCompositeCharSequenceLength(segments)) {
			throw new IndexOutOfBoundsException();
		}
	}

	protected static int getCompositeCharSequenceLength( CharSequence[] segments ) {
		int length = 0;

		for (int i = 0; i < segments.length; i++) {
			length += segments[i].length();
		}

		return length;
	}

	public int length() {
		return end - start;
	}

	public char charAt( int index ) {
		if (index < 0 || index >= length()) {
			throw new IndexOutOfBoundsException();
		}

		// Turn the view index into an offset in the concatenation, then subtract segment lengths
		// until it lands inside one. Example: segments "ab", "cde", start 1, charAt(2) gives
		// offset 3, which is 'd'.
		index += start;

		for (int i = 0; i < segments.length; i++) {
			if (index <= segments[i].length() - 1) {
				// We get here only if this character exists in this segment
				return (segments[i].charAt(index));
			} else {
				index -= segments[i].length();
				/*
				 * We get here if this character is either in some of the next segments or outside
				 * of the segments.
				 */
			}
		}

		throw new IndexOutOfBoundsException();
	}

	public CharSequence subSequence( int startIndex, int endIndex ) {
		if (startIndex < 0 || endIndex > length()) {
			throw new IndexOutOfBoundsException();
		}

		// The new view shares this segments array; only the offsets change, so no characters are
		// copied.
		return (new CompositeCharSubSequence(segments, start + startIndex, start + endIndex));
	}
}
