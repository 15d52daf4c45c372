package com.fenbefen.client.gui.comp.swing.field;

import javax.swing.text.Segment;

/**
 * A WordWrapper.WrapTarget backed by a string.
 * 
 *
 */
public class StringTextSource implements WordWrapper.WrapTarget {

	private final int index;
	private final String text;
	private final String name;
	private final int flags;
	/**
	 * Stays -1 until setDot() is called.
	 */
	private int position = -1;
	
	/** label to set after processing */
	private String label = null;
	
	StringTextSource(String string, int i) {
		// A source built this way has a null replacement and a replace length of -1.
		this(string, null, i, -1);
	}
	
	StringTextSource(String string, String name, int i, int flags) {
		
		this.text = string;
		this.index = i;
		this.name = name;
		this.flags = flags;
	}

	@Override
	public int getOffset() {
		return index;
	}

	/**
	 * Points the segment at the characters of the text.
	 * 
	 * @param offset	the segment offset
	 * @param count	the segment count
	 * @param segment	the segment to fill
	 */
	@Override
	public void readText(int offset, int count, Segment segment) {
	
		// Each call points the segment at a new copy of the whole text. The offset and count apply
		// to that copy, and the text itself is never changed.
		segment.array = text.toCharArray();
		segment.count = count;
		segment.offset = offset;
		
	}

	@Override
	public String getReplacement() {
		return name;
	}

	@Override
	public int getReplaceLength() {
		return flags;
	}

	@Override
	public int getDocLength() {		
		return text.length();
	}
	
	@Override
	public void setDot(int dot) {
		position = dot;
	}
	
	@Override
	public void setText(String text) {
		// Stores the text as the label read back by getLabel(). The wrapped string stays
		// unchanged.
		this.label = text;
	}
	
	public int getPosition() {
		return position;
	}
	
	public String getLabel() {
		return label;
	}

}
