/*
 * Re-flows a field's text into lines whose widths are given per line, as it would look after a
 * pending edit. wrapText builds the edited text from a WrapTarget and splits it into word, blank
 * and line-break spans. wrapLine then places each span, using breakLine to start new lines and to
 * shift the caret as blanks are dropped and newlines added. The result and caret go back to the
 * target. Without setWidths, wrapText does nothing and returns false.
 */
package com.fenbefen.client.gui.comp.swing.field;

import com.fenbefen.client.gui.comp.swing.SegmentSequence;
import com.fenbefen.client.gui.util.CompositeCharSequence;
import com.fenbefen.client.gui.util.MutableInteger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

public class WordWrapper {

	/**
	 * Supplies the document and the pending replacement, and receives the wrapped text and caret
	 * position.
	 */
	public interface WrapTarget {
		public int getOffset();
		public void readText(int offs, int len, Segment s);
		public String getReplacement();
		public int getReplaceLength();
		public int getDocLength();
		public void setDot(int i);
		public void setText(String wrapped);
	}
	
	private int[] widths;
	
	public boolean hasWidths() {
		return widths != null;
	}
	
	/**
	 * Returns true when all the text fits within the lines. It returns false when no widths are
	 * set or when text runs past the last line.
	 */
	public boolean wrapText(WrapTarget target) throws BadLocationException {
		if (widths == null) {
			return false;
		}
		
		StringBuffer wrappedText = new StringBuffer(target.getDocLength() + 
				target.getReplacement().length() - target.getReplaceLength() + 10);
		
		Segment s1 = new Segment();
		target.readText(0, target.getOffset(), s1);
		Segment s2 = new Segment();
		target.readText(target.getOffset() + target.getReplaceLength(), 
				target.getDocLength() - target.getOffset() - target.getReplaceLength(), s2);
		
		// The document as it will read after the edit: prefix, replacement, suffix.
		CharSequence oldText = new CompositeCharSequence(new CharSequence[] { new SegmentSequence(s1), 
				target.getReplacement(), new SegmentSequence(s2) });
		
		// split the text into word (0), whitespace (1) and line break (2) spans
		List<WrapSpan> spans = new LinkedList<WrapSpan>();
		// "ab cd\n" yields word 0-2, blank 2-3, word 3-5 and break 5-6. c starts as '\n' so that
		// empty text adds no span.
		int start = 0;
		boolean wordStarted = false;
		char c = '\n';
		for (int i = 0; i < oldText.length(); i++) {
			c = oldText.charAt(i);
			if (c == '\n') {
				if (i != 0) {
					spans.add(new WrapSpan(wordStarted ? 0 : 1, start, i));
				}
				spans.add(new WrapSpan(2, i, i + 1));
				start = i + 1;
			}
			else if (c == ' ' || c == '\t') {
				if (wordStarted) {
					if (i != 0) {
						spans.add(new WrapSpan(0, start, i));
					}
					wordStarted = false;
					start = i;
				}
			}
			else {
				if (!wordStarted) {
					if (i != 0) {
						spans.add(new WrapSpan(1, start, i));
					}
					wordStarted = true;
					start = i;
				}
			}
		}
		// A closing span is added unless the text ended in a line break.
		if (c != '\n') {
			spans.add(new WrapSpan(wordStarted ? 0 : 1, start, oldText.length()));
		}
		
		Iterator<WrapSpan> i = spans.iterator();
		// Starts just after the inserted text, in unwrapped positions; breakLine adjusts it as the
		// text is rewritten.
		MutableInteger dot = new MutableInteger(target.getOffset() + target.getReplacement().length());
		MutableInteger column = new MutableInteger(0);
		MutableInteger lineIndex = new MutableInteger(0);
		// The loop stops at the first span that cannot be placed, leaving partial text for the
		// target.
		boolean noLine = true;
		while (i.hasNext()) {
			if (!wrapLine(i.next(), oldText, wrappedText, column, lineIndex, dot)) {
				noLine = false;
				break;
			}
		}
		
		target.setText(wrappedText.toString());
		target.setDot(dot.value);
		
		return noLine;
	}
	
	private boolean wrapLine(WrapSpan span, CharSequence oldText, StringBuffer wrappedText, 
			MutableInteger lineColumn, MutableInteger lineIndex, MutableInteger dot) {
		// A hard break on the last line succeeds only if just blanks follow, and writes nothing.
		if (span.isLineBreak()) {
			if (lineIndex.value == widths.length - 1) {
				for (int i = span.end; i < oldText.length(); i++) {
					char c = oldText.charAt(i);
					if (c != ' ' && c != '\n' && c != '\t') {
						return false;
					}
				}
				return true;
			}
			else {
				return breakLine(wrappedText, lineColumn, lineIndex, dot, false);
			}
		}
		
		// line the span is placed on, before any break
		int line = lineIndex.value;
		boolean noWrapOnLine = lineColumn.value == 0;
		boolean fits = lineColumn.value + span.length() <= widths[lineIndex.value];
		boolean lastLine = lineIndex.value == widths.length - 1;
		
		if (!fits) {
			// On an empty line or the last line, a word is cut to the room left. On the last line
			// the following break then fails.
			if (noWrapOnLine || lastLine) {
				if (span.isWord()) {
					appendChars(wrappedText, oldText.subSequence(span.start, 
							span.start + widths[lineIndex.value] - lineColumn.value));
				}
			}
			
			if (noWrapOnLine) {
				if (breakLine(wrappedText, lineColumn, lineIndex, dot, true)) {
					// line, captured before the break, is the number of characters already placed,
					// so the rest of the span starts there.
					return wrapLine(new WrapSpan(span.type, span.start + widths[line], span.end), 
							oldText, wrappedText, lineColumn, lineIndex, dot);
				}
				else {
					return false;
				}
			}
			else {
				if (span.isSpace()) {
					// Blanks that fit on this line are skipped rather than written; the remainder
					// carries over.
					span = new WrapSpan(1, span.start + widths[lineIndex.value] - lineColumn.value, span.end);
				}
				
				if (breakLine(wrappedText, lineColumn, lineIndex, dot, true)) {
					return wrapLine(span, oldText, wrappedText, lineColumn, lineIndex, dot);
				}
				else {
					return false;
				}
			}
		}
		else {
			appendChars(wrappedText, oldText.subSequence(span.start, span.end));
			lineColumn.value += span.length();
		}
		
		return true;
	}
	
	/**
	 * Starts the next line. trim is true for soft breaks: trailing blanks are dropped, each one
	 * before the caret taken off it, and the new '\n' moves a caret lying past the output one
	 * place forward.
	 * When no line is left, returns false before any '\n' is written.
	 */
	private boolean breakLine(StringBuffer wrappedText, MutableInteger lineColumn, MutableInteger lineIndex, MutableInteger dot, 
			boolean trim) {
		lineColumn.value = 0;
		lineIndex.value++;
		while (trim && wrappedText.length() > 0 && (wrappedText.charAt(wrappedText.length() - 1) == ' ' || 
				wrappedText.charAt(wrappedText.length() - 1) == '\t')) {
			wrappedText.deleteCharAt(wrappedText.length() - 1);
			if (dot.value > wrappedText.length()) {
				dot.value--;
			}
		}
		// Tested after trimming, so trailing blanks are removed even when no line is left.
		if (lineIndex.value >= widths.length) {
			return false;
		}
		
		if (dot.value > wrappedText.length() && trim) {
			dot.value++;
		}
		
		wrappedText.append('\n');

		return true;
	}
	
	private static void appendChars(StringBuffer sb, CharSequence seq) {
		for (int i = 0; i < seq.length(); i++) {
			sb.append(seq.charAt(i));
		}
	}
	
	public void setWidths(int[] widths) {
		this.widths = widths;
	}
	
	public int getLastLine() {
		// Index of the last line, or 0 with no or empty widths. MaskedFieldFilter adds this to its
		// capacity.
		return (widths != null && widths.length != 0 ? (widths.length - 1) : 0);
	}
	
}
