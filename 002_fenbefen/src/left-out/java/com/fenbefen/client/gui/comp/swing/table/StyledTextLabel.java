/*
 * A table cell label that paints its own single-line text, optionally split into BorderLine
 * segments that each have their own foreground and background, and maps a click x back to a
 * character index. setTitle installs the inner TextLabelView under the BasicHTML property, so the
 * label UI paints through it; indexAt and viewToModel repeat the paint method's horizontal
 * alignment, so clicks line up with the drawn glyphs. Both paths refresh font metrics from the
 * current font and text first.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.swing.SwingTextOutputField;
import com.fenbefen.client.gui.comp.swing.TabbedContent;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.View;

public class StyledTextLabel extends SwingTextOutputField implements TabbedContent {
	private final TextLabelView textView = new TextLabelView();
	private BorderLine[] segments;
	private ListBoxTable table = null;
	
	public StyledTextLabel() {
		setBorder(new EmptyBorder(new Insets(0, 2, 0, 2)));
	}
	
	@Override
	public void setBorderPainter(ListBoxTable table) {
		this.table = table;
	}
	
	@Override
	public ListBoxTable getBorderPainter() {
		return table;
	}
	
	@Override
	public void setBorderLines(BorderLine[] segments) {
		// Segments hold character ranges into the text and are drawn one after another in array
		// order.
		this.segments = segments;
	}
	
	@Override
	public int indexAt(Point point) {
		Rectangle bounds = new Rectangle();
		Insets insets = getInsets();
		bounds.x = insets.left;
		bounds.y = insets.top;
		bounds.width = getWidth() - (insets.left + insets.right);
		bounds.height = getHeight() - (insets.top + insets.bottom);
		// The view uses only the x coordinate; the bounds and y do not affect the result.
		return textView.viewToModel(point.x, point.y, bounds, new Position.Bias[1]);
	}
	
	@Override
	public void setTitle(String text) {
		super.setTitle(text);	
		// The Swing label UI paints the View found under this key in place of its own text, which
		// routes painting into TextLabelView.
		putClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey, textView);
	}
	
	@Override
	public void addIndexListener(IndexListener listener) {}
	
	@Override
	public void removeIndexListener(IndexListener listener) {}
	
	@Override
	public Insets getPadding() {
		return defaultInsets;
	}
	
	@Override
	public void setBackgroundImage(Image image) {}

	@Override
	public boolean isOpaque2() {
		return true;
	}

	private class TextLabelView extends View {
		private FontMetrics fm;
		private Rectangle2D bounds;

		public TextLabelView() {
			super(null);
			updateMetrics();
		}
		
		@Override
		public float getPreferredSpan(int axis) {
			return 0f;
		}
		
		private void updateMetrics() {
			fm = getFontMetrics(getFont());
			bounds = fm.getStringBounds(getText(), null);
		}
		
		@Override
		public void paint(Graphics g, Shape allocation) {
			// Blank or whitespace-only text paints nothing.
			if (getText().trim().length() == 0)
		         return; // no text, no paint
			updateMetrics();
			
			// Draw the label text.
			g.setColor(getForeground());
			g.setFont(getFont());
			int h = fm.getHeight();
			int textWidth = (int) bounds.getWidth();
			
			int y = 0;
			switch (getVerticalAlignment()) {
			case SwingConstants.TOP:
				y = getInsets().top + fm.getAscent();
				break;
			case SwingConstants.BOTTOM:
				y = getHeight() - h - getInsets().bottom + fm.getAscent();
				break;
			case SwingConstants.CENTER:
			default:
				// Centers the line box, for example height 30 and line height 14 put the baseline
				// at 15 - 7 + ascent.
				y = getHeight() / 2 - h / 2 + fm.getAscent();
			}

			int x = 0;
			switch (getHorizontalAlignment()) {
			case SwingConstants.CENTER:
				// Center example: width 100 and text width 40 start the text at x 30.
				x = getWidth() / 2 - textWidth / 2;
				break;
			case SwingConstants.LEFT:
			default:
				x = getInsets().left;
				break;
			case SwingConstants.RIGHT:
				x = getWidth() - textWidth - getInsets().right;
				break;
			}
		    // The line drawn at y2 sits half the descent below the baseline, and only while
		    // isEnabled2 is true.
		    int y2 = y + fm.getDescent() / 2;

			if (segments == null || segments.length == 0) {
				g.drawString(getText(), x, y);
				if (isEnabled2())
					g.drawLine(x, y2, x + textWidth, y2);
			}
			else {
				int start, end, width;
				for (int i = 0; i < segments.length; i++) {
					start = segments[i].getStart();
					end = segments[i].getEnd();
					// Segments that start past the end of the text are skipped and ends are
					// clamped, so a stale range cannot throw.
					if (start >= getText().length())
						continue;
					if (end > getText().length())
						end = getText().length();
					// Each segment is drawn right after the previous one regardless of gaps
					// between ranges, and text outside all segments is not drawn.
					String text = getText().substring(start, end);
					width = (int)fm.getStringBounds(text, null).getWidth();
					if (segments[i].getBackground() != null) {
						g.setColor(segments[i].getBackground());
						// A segment background fills the full label height under that segment's
						// text.
						g.fillRect(x, 0, width, getHeight());
					}
					g.setColor(segments[i].getForeground());
					g.drawString(text, x, y);
					if (isEnabled2())
						g.drawLine(x, y2, x + width, y2);
					x += width;
				}
			}
		}

		@Override
		public Shape modelToView(int pos, Shape alloc, Position.Bias b) throws BadLocationException {
			return null;
		}

		@Override
		public int viewToModel(float x, float y, Shape allocation, Position.Bias[] bias) {
			// Subtracts the same start x that paint uses for the current alignment, so x becomes
			// relative to the first character.
			updateMetrics();
			// Measure x from where paint draws the text.
			int textWidth = (int) bounds.getWidth();
			switch (getHorizontalAlignment()) {
			case SwingConstants.CENTER:
				x -= getWidth() / 2 - textWidth / 2;
				break;
			case SwingConstants.RIGHT:
				x -= getWidth() - textWidth - getInsets().right;
				break;
			default:
				x -= getInsets().left;
				break;
			}
			int i = 0;
			// Past the end of the text, the index runs on by whole space widths: width 40, x 52
			// and space width 4 give length + 3.
			if (bounds.getWidth() < x) {
				int extra = (int)(x - bounds.getWidth());
				int spaceWidth = (int)fm.getStringBounds(" ", null).getWidth();
				return getText().length() + (extra / spaceWidth);
			}
			// Returns the first i whose prefix through character i is at least as wide as x, so
			// any x at or before the text start gives 0.
			while (i < getText().length()) {
				double width = fm.getStringBounds(getText().substring(0, i + 1)
						, null).getWidth();
				if (width < x)
					i++;
				else
					break;
			}
			return i;
		}
	}
}
