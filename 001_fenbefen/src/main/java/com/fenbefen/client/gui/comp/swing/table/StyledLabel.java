package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.swing.SwingPanelField;
import com.fenbefen.client.gui.comp.swing.TextOutputLabel;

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

/**
 * Jlabel supporting multiple styled ranges of text
 *
 */
public class StyledLabel extends TextOutputLabel implements SwingPanelField {
    /**
     * Built in the field initializer, before the constructor body runs, and its constructor
     * already reads the label's font and text.
     */
    private final TextView textView = new TextView();
    private StyledRange ranges[];
    private ListBoxTable table = null;
         
    /**
     * Constructor.
     */
    public StyledLabel() {
        super();
        setBorder(new EmptyBorder(0, 2, 0, 2));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTable(ListBoxTable table) {
        this.table = table;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ListBoxTable getTable() {
        return table;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setItems(StyledRange[] ranges) {
        this.ranges = ranges;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int hitTest(Point point) {
        Rectangle rectangle = new Rectangle();
        
        Insets insets = getInsets();
        rectangle.x = insets.left;
        rectangle.y = insets.top;
        rectangle.width = getWidth() - (insets.left + insets.right);
        rectangle.height = getHeight() - (insets.top + insets.bottom);

        // The point's x is shifted by the text's painted left offset; viewToModel measures it against
        // text widths starting at zero, and it ignores the rectangle.
        return textView.viewToModel(point.x - textLeft(), point.y, rectangle, new Position.Bias[1]);
    }

    /**
     * Left position at which the text is painted, matching the alignment used by the text view.
     */
    private int textLeft() {
        int textWidth = (int)getFontMetrics(getFont()).getStringBounds(getText(), null).getWidth();
        switch (getHorizontalAlignment()) {
            case SwingConstants.CENTER:
                return (getWidth() / 2) - (textWidth / 2);
            case SwingConstants.RIGHT:
                return getWidth() - textWidth - getInsets().right;
            default:
                return getInsets().left;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        
        // Must come after super.setTitle, since changing the text can replace the "html" view;
        // under this key the label UI paints this view instead of plain text.
        putClientProperty("html", textView);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addListener(SwingPanelField.IndexCallback b) {
        // Do nothing
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void removeListener(SwingPanelField.IndexCallback b) {
        // Do nothing
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Insets getMargins() {
        return ZERO_INSETS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSingleImage(Image image) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsStyledRanges() {
        return true;
    }
    
    /**
     * Text view used by this styled label to paint its text ranges.
     */
    private class TextView extends View {
        private FontMetrics metrics;
        private Rectangle2D textBounds;
        
        /**
         * Constructor.
         */
        public TextView() {
            // No document element; the view reads the label's text and font directly.
            super(null);
            
            // Prefetch the font metrics and text bounds on which we base all of our calculations.
            updateMetrics();
        }
        
        @Override
        public float getPreferredSpan(int axis) {
            updateMetrics();
            return axis == View.X_AXIS ? (float)textBounds.getWidth() : (float)metrics.getHeight();
        }
        
        private void updateMetrics() {
            metrics = getFontMetrics(getFont());
            textBounds = metrics.getStringBounds(getText(), null);
        }
        
        @Override
        public void paint(Graphics graphics, Shape shape) {
            // Text that is blank or only spaces paints nothing, including range backgrounds.
            if (getText().trim().length() == 0) {
                // Nothing to paint when there's no text (or only spaces)
                return;
            }
        
            // Refreshed on every paint so that changes to the font or text since the last call are
            // measured.
            updateMetrics();
            
            graphics.setColor(getForeground());
            graphics.setFont(getFont());

            // Then calculate our position on the Y axis (baseline) depending on alignment requirements.
            int baseline;
            int textWidth = (int)textBounds.getWidth();
            int textHeight = metrics.getHeight();
            switch (getVerticalAlignment()) {
                case SwingConstants.TOP:
                    baseline = getInsets().top + metrics.getAscent();
                    break;
                    
                case SwingConstants.BOTTOM:
                    baseline = getHeight() - textHeight - getInsets().bottom + metrics.getAscent();
                    break;
                    
                default:
                    // Centred example: height 20, text height 14, ascent 11 gives baseline 10 - 7
                    // + 11 = 14.
                    baseline = (getHeight() / 2) - (textHeight / 2) + metrics.getAscent();
                    break;
            }
            
            // Calculate our position on the X axis (left) depending on alignment requirements.
            int left;
            switch (getHorizontalAlignment()) {
                case SwingConstants.CENTER:
                    // Centring ignores the insets, e.g. width 100 and text 40 gives left 30.
                    left = (getWidth() / 2) - (textWidth / 2);
                    break;
                    
                case SwingConstants.RIGHT:
                    left = getWidth() - textWidth - getInsets().right;
                    break;
                    
                default:
                    left = getInsets().left;
                    break;
            }
            
            // Calculate the y location of the underline, if any
            int underlineY = baseline + (metrics.getDescent() / 2);
            
            // Paint each styled range in turn, or the plain text if there are no ranges.
            if (ranges == null || ranges.length == 0) {
                graphics.drawString(getText(), left, baseline);
                if (isSelectable()) graphics.drawLine(left, underlineY, left + textWidth, underlineY);
            } else {
                // Ranges are laid out one after another from left, not at their start offsets.
                // Text that no range covers is not drawn, and ranges starting at or past the text
                // length are skipped.
                for (int i = 0; i < ranges.length; i++) {
                    int index = ranges[i].getStart();
                    int end = ranges[i].getEnd();
                    
                    if (index < getText().length()) {
                        if (end > getText().length()) {
                            end = getText().length();
                        }
                        
                        // This range exists within the current string
                        String range = getText().substring(index, end);
                        int rangeWidth = (int)metrics.getStringBounds(range, null).getWidth();
                        
                        if (ranges[i].getBackground() != null) {
                            graphics.setColor(ranges[i].getBackground());
                            // The background fills the full label height behind the range.
                            graphics.fillRect(left, 0, rangeWidth, getHeight());
                        }
                        graphics.setColor(ranges[i].getForeground());

                        // Paint the component
                        graphics.drawString(range, left, baseline);
                        if (isSelectable()) graphics.drawLine(left, underlineY, left + rangeWidth, underlineY);

                        left += rangeWidth;
                    }
                }
            }
        }
        
        @Override
        public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
            return null;
        }
        
        @Override
        public int viewToModel(float x, float y, Shape a, Position.Bias[] biasReturn) {
            // Past the end of the text, count further positions in space widths; otherwise find the first
            // character whose text prefix reaches the x position.
            updateMetrics();
            if (textBounds.getWidth() < x) {
                int offset = (int)(x - textBounds.getWidth());
                int spaceWidth = (int)metrics.getStringBounds(" ", null).getWidth();
                
                // Beyond the text, extra positions are counted in space widths, e.g. text width
                // 50, x 62 and space width 4 give length + 3.
                return getText().length() + (offset / spaceWidth);
            } else {
                // Returns the first index whose prefix up to and including it reaches x, or the
                // text length if none does.
                int index = 0;
                while (index < getText().length()) {
                    if (metrics.getStringBounds(getText().substring(0, index + 1), null).getWidth() >= x) {
                        break;
                    }
                    index++;
                }
                return index;
            }
        }
    }
}
