package com.fenbefen.client.gui.util;

/**
 * This class implements CharSequence, and is made up of a group of character sequences
 * contiguously.
 *
 */
public class CompositeCharSequence extends CompositeCharSubSequence
{
	public CompositeCharSequence(final CharSequence[] charSequences)
	{
		// Covers every character of every sequence, from 0 up to the summed length.
		super(charSequences, 0, getCompositeCharSequenceLength(charSequences));
	}
}
