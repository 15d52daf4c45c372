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
 * A View that paints a TextualControl's text as lines one below the other, aligning each line
 * horizontally when there are two or more.
 */
public class MultiLineLabelView extends View {

  /** The component to repaint. */
  private final JComponent component;

  /** Font metrics for convenience. */
  private FontMetrics metrics;

  /** Width available for drawing the text on. */
  private int availableWidth;

  /** The lines of text. */
  private String[] lines;

  /** Total Height for all text lines. */
  private int totalHeight;

  /** Index of the widest line. */
  private int widestLineIndex;

  /** Whether the text is shown. */
  private boolean visible;

  public MultiLineLabelView(JComponent c) {
    // No element: the view is not backed by a document, so the model mapping below is empty.
    super(null);
    this.visible = true;
    this.component = c;
  }

  /**
   * Returns the available width of the view: the component width minus
   * its left and right insets.
   *
   * @return the available width of the view.
   */
  protected int getAvailableWidth() {
    return component.getWidth() - component.getInsets().left - component.getInsets().right;
  }

  /**
   * Lays out the text lines. This does nothing if the label text is
   * <code>null</code>.
   */
  private void layoutLines() {
    // With null text, lines, metrics and totalHeight keep their previous values.
    if (getLabel().getText() == null) {
      return;
    }
    metrics = component.getFontMetrics(component.getFont());
    availableWidth = getAvailableWidth();

    // Bold labels are wrapped to the available width; all others are split only at '\n'.
    if (getLabel().isBold()) {
      lines = SwingTextUtil.wrapText(getLabel().getText(),
          component.getFont(), availableWidth, ((TextualControl)component).isItalic());
    } else {
      lines = getLabel().getText().split("\\n");
    }

    // Example: 3 lines at a metrics height of 15 give 45.
    totalHeight = lines.length * metrics.getHeight();

    // Find index of widest line.
    int widestWidth = 0;
    // widestLineIndex is not reset between calls; a strict comparison keeps the first of several
    // equally wide lines.
    for (int i = 0; i < lines.length; i++) {
      int curWidth = lineWidth(i);
      if (curWidth > widestWidth) {
        widestLineIndex = i;
        widestWidth = curWidth;
      }
    }
  }

  @Override
  public float getPreferredSpan(int axis) {
    layoutLines();
    switch (axis) {
        // An invisible view reports 0 on both axes, so it takes no space.
        case View.X_AXIS:
            // maximal width among lines must be taken into account here
            return visible ? lineWidth(widestLineIndex) : 0f;
        case View.Y_AXIS:
            return  visible ? totalHeight : 0f;
        default:
            throw new IllegalArgumentException("Invalid axis: " + axis);
    }
  }

  /**
   * Returns the width of the text line with the given index.
   *
   * @param i
   *          the index of the line to determine the width for.
   * @return the width of the text line with the given index.
   */
  private int lineWidth(int i) {
    // An index past the last line yields width 0 instead of an exception.
    if (lines == null || i > lines.length - 1) {
      return 0;
    }

    return (int) metrics.getStringBounds(lines[i], null).getBounds().width;
  }

  @Override
  public void paint(final Graphics g, final Shape allocation) {
    if (getLabel().getText() == null || ! visible) {
      return;
    }

    // -1 means no character is underlined.
    int mnemonicIndex = -1;

    if (component instanceof AbstractButton) {
      AbstractButton button = (AbstractButton) component;
      mnemonicIndex = button.getDisplayedMnemonicIndex();
    }

    layoutLines();

    // starting y coordinate for text is the baseline of the first line
    int y = allocation.getBounds().y + metrics.getAscent();
    g.setFont(component.getFont());

    for (int i = 0; i < lines.length; i++) {
      final String line = lines[i];
      final int startX;
      final int lineWidthInside = lineWidth(i);

      // A single line always starts at the left of the allocation, whatever the alignment.
      if (lines.length == 1) {
        startX = allocation.getBounds().x;
      } else {
        switch (getLabel().getHorizontalAlignment()) {
            case SwingConstants.CENTER:
              // Example: allocation x 0, width 100 and a 40-pixel line start at 50 - 20 = 30.
              startX = allocation.getBounds().x + allocation.getBounds().width / 2 - lineWidthInside / 2;
              break;
            case SwingConstants.RIGHT:
              startX = allocation.getBounds().x + allocation.getBounds().width - lineWidthInside;
              break;
            case SwingConstants.LEFT:
            case SwingConstants.LEADING:
            case SwingConstants.TRAILING:
            default:
              startX = allocation.getBounds().x;
              break;
          }
      }

      SwingTextUtil.drawLabel(g, line, startX, y, mnemonicIndex, component.isEnabled(),
          getLabel().isEnabled2(), component.getBackground(), component.getForeground(), metrics);

      y += metrics.getHeight();
      // Makes the mnemonic index relative to the next line; e.g. index 7 after the line "Save"
      // becomes 2. Once the line is passed it goes negative.
      mnemonicIndex -= line.length() + 1; // +1 for line break
    }
  }

  @Override
  public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
    return 0;
  }

  @Override
  public Shape modelToView(int pos, Shape a, Position.Bias b)
      throws BadLocationException {
    return null;
  }

  private TextualControl getLabel() {
    return (TextualControl) component;
  }


  public void setVisible(boolean v) {
    this.visible = v;
  }
}
