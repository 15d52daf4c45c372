package com.fenbefen.client.gui.comp.swing;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * A text painter capable to handle text wrapping.
 */
public class WrappedTextView extends View {
	/** The component this text view is attached to. */
	private final JComponent component;
	/** The font metrics of the text view. */
	private FontMetrics fontMetrics;
	/** The text to show split into sub-strings based on the configure textWidth. */
	private String[] lines;
	/** The total height of all text lines paled together. */
	private int totalHeight;
	/** The width available for the text inside the component's insets. */
	private int textWidth;
	/** The index of longest line of the text to show. */
	private int longestLineIndex;
	/** Specifies whether the view's content should be painted or not. */
	private boolean paintEnabled = true;

	/**
	 * This view has no document element. The component must implement TextLike, because every text
	 * access casts it.
	 */
	public WrappedTextView(JComponent textComponent) {
		super(null);
		this.component = textComponent;
	}

	protected int availableWidth() {
		// The component's width without its left and right insets.
		return component.getWidth() - component.getInsets().left - component.getInsets().right;
	}

	/**
	 * Layouts the text by computing all lines for the configured
	 * text considering the given text width. Layouting is skipped if the text is null.
	 */
	private void layoutLines() {

		// Null text leaves the previous lines and metrics in place.
		String text = textComponent().getText();
		if (text == null) {
			return;
		}

		fontMetrics = component.getFontMetrics(component.getFont());
		textWidth = availableWidth();

		// Only editable text is wrapped to the available width. Other text is split at line breaks
		// only and may be wider.
		if (textComponent().isEditable()) {
			lines = ComponentUtils.wrapText(textComponent().getText(), component.getFont(), textWidth,
					textComponent().isWrapped());
		} else {
			// String.split drops trailing empty strings, so "a\n\n" yields a single line.
			lines = textComponent().getText().split("\\n");
		}
		
		// compute the total height of the text
		totalHeight = lines.length * fontMetrics.getHeight();
		
		// Determine the longest line
		int longestLineWidth = 0;
		for (int i = 0; i < lines.length; i++) {
			if (lineWidth(i) > longestLineWidth) {
				longestLineIndex = i;
				longestLineWidth = lineWidth(i);
			}
		}
	}

	public float getPreferredSpan(int axis) {
		layoutLines();
		switch (axis) {
		case View.X_AXIS:
			// A disabled view reports zero size on both axes.
			return paintEnabled ? lineWidth(longestLineIndex) : 0;
		case View.Y_AXIS:
			return paintEnabled ? totalHeight : 0;
		default:
			throw new IllegalArgumentException("Invalid axis: " + axis);
		}
	}

	/**
	 * Computes the width of the line at the specified index.
	 *
	 * @param index the index of the line to return.
	 * @return the width of the line at position index, or 0 if there is no such line.
	 */
	private int lineWidth(int index) {

		// Also guards an index kept from an earlier layout with more lines.
		if (lines == null || index > lines.length - 1) {
			return 0;
		}

		return fontMetrics.getStringBounds(lines[index], null).getBounds().width;
	}

	public void paint(Graphics g, Shape allocation) {
		paintLines(g, allocation, false);
	}

	public void paintLines(Graphics g, Shape allocation, boolean forcePainting) {

		if ((textComponent().getText() == null) || !paintEnabled) {
			return;
		}

		// -1 means no mnemonic. Only the line containing the mnemonic receives a non-negative
		// index.
		int numberDisplayedChars = -1;
		if (component instanceof AbstractButton) {
			numberDisplayedChars = ((AbstractButton) component).getDisplayedMnemonicIndex();
		}
		layoutLines();
		// The first baseline sits one ascent below the allocation's top.
		int y = allocation.getBounds().y + fontMetrics.getAscent();

		g.setFont(component.getFont());
		for (int i = 0; i < lines.length; i++) {

			String line = lines[i];
			int lineWidth = lineWidth(i);
			int x;

			// A single line is always left-aligned, whatever the horizontal alignment.
			if (lines.length == 1) {
				x = allocation.getBounds().x;
			} else {
				switch (textComponent().getHorizontalAlignment()) {
				case SwingConstants.CENTER:
					// A line 80 wide in an allocation at x 0 and 200 wide starts at 60.
					x = allocation.getBounds().x + allocation.getBounds().width / 2 - lineWidth / 2;
					break;
				case SwingConstants.RIGHT:
					x = allocation.getBounds().x + allocation.getBounds().width - lineWidth;
					break;
				case SwingConstants.LEFT:// default is left
				default:
					x = allocation.getBounds().x;
					break;
				}
			}
			
			// Forced painting draws the text as enabled, even on a disabled component.
			ComponentUtils.drawShadowedText(g, line,x, y,
					numberDisplayedChars, forcePainting ? true : component.isEnabled(),
					textComponent().isSelectable(),
					component.getBackground(),
					component.getForeground(), fontMetrics);
			
			// move the mnemonic index past this line and its line separator
			numberDisplayedChars -= line.length() + 1;
			y += fontMetrics.getHeight();
		}
	}

	public Shape modelToView(int pos, Shape a, Position.Bias b)
			throws BadLocationException {
		return null;
	}

	public int viewToModel(float x, float y, Shape a,
			Position.Bias[] biasReturn) {
		return 0;
	}

	private TextLike textComponent() {
		return (TextLike) component;
	}

	public void setPaintEnabled(boolean b) {
		this.paintEnabled = b;
	}
}
