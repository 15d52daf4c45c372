package com.fenbefen.client.gui.util;

/**
 * This class implements CharSequence, and is made up of a group of character sequences
 * contiguously, from the start index up to the end index.
 *
 */
public class CompositeCharSubSequence implements CharSequence
{
	/**
	 * The caller's array is stored as is, not copied, so later changes to its elements show
	 * through.
	 */
	private final CharSequence[] sequences;
	private final int start;
	private final int end;
	
	public CompositeCharSubSequence(final CharSequence[] charSequences,
	                                final int start_, final int end_)
	{
		//Save the charSequences, start and end locations
		sequences = charSequences;
		start = start_;
		end = end_;
		
		// Only a start below 0 or an end past the total length is rejected.
		if(start < 0 || end > getCompositeCharSequenceLength(sequences))
			throw new IndexOutOfBoundsException();
	}
	
	protected static int getCompositeCharSequenceLength(final CharSequence[] sequences)
	{
		int length = 0;
		for(int i = 0; i < sequences.length; i++)
		{
			length += sequences[i].length();
		}
		return length;
	}
	
	public int length()
	{
		return end - start;
	}
	
	public char charAt(int index)
	{
		int localIndex;
		
		//See if the index given is out of bounds of the contiguous string
		if(index < 0 || index >= length())
			throw new IndexOutOfBoundsException();
		
		//If it is in bounds, we need to adjust our local index to point into the segmented buffer
		localIndex = index + start;
		
		//Now loop through the segmented sequences, finding the one that fits
		for(int i = 0; i < sequences.length; i++)
		{
			// An empty sequence has length - 1 of -1, so it is always skipped. Example: "ab" and
			// "cde" with start 1 and index 2 give local index 3; subtracting 2 leaves 1, which
			// yields 'd'.
			if(localIndex <= sequences[i].length() - 1)
			{
				return sequences[i].charAt(localIndex);
			}
			else
				localIndex -= sequences[i].length();
		}
		
		//If we got here, then something odd happened
		throw new IndexOutOfBoundsException();
	}
	
	public CharSequence subSequence(int start, int end)
	{
		if(start < 0 || end > length())
			throw new IndexOutOfBoundsException();
		
		// Offsets are relative to this view; the new view shares the same sequence array.
		return new CompositeCharSubSequence(sequences, this.start + start, this.start + end);
	}
}
