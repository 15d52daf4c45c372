/*
 * A notebook tab that is also its own Swing Icon, so the tabbed pane sizes and paints it through
 * getIconWidth, getIconHeight and paintIcon. It holds per-state colors, a justification code, text
 * with a mnemonic, images in indexed slots and an optional fixed width. Most sizing and painting
 * needs the NotebookPane given to setTabbedPane, and returns 0 or draws nothing until then.
 * paintIcon chooses the image for the selected and enabled state, or falls back to the text. It
 * then places the content inside the tab from the justification code through horizontalOffset and
 * verticalOffset. Text shown in a font lacking basic Latin glyphs is remapped by SwingTextUtil.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.INotebookTab;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.UIManager;

class SwingNotebookTab extends java.awt.Component implements INotebookTab, Icon {
  /**
   * Image slots by index; the getters read 0 as normal, 2 as selected, 4 as disabled and 5 as
   * selected-disabled.
   */
  private final IconHolder icons = new IconHolder();
  private java.awt.Color selectedBackground = null;
  private java.awt.Color selectedForeground = null;
  private java.awt.Color unselectedBackground = null;
  private java.awt.Color unselectedForeground = null;
  // Justification code in the range 1000-1008, see verticalOffset and horizontalOffset
  private int justification = 1007;
  private String text;
  private int mnemonic = 0;
  /**
   * -1 means no mnemonic; the index counts into the whole text, across lines.
   */
  private int mnemonicIndex = -1;
  private NotebookPane tabbedPane;
  private boolean underlined = false;
  /**
   * 0 means no fixed width; a positive value sets the icon width through getWrapWidth and makes
   * text wrap.
   */
  private int width = 0;

  @Override
  public void setSelectedBackground(GuiColor color) {
    // A null color resets the slot to the look-and-feel's panel color rather than leaving it
    // unset.
    selectedBackground = (color == null) ? UIManager
        .getColor("Panel.background") : SwingTextUtil.toAwtColor(color);
  }

  @Override
  public void setSelectedForeground(GuiColor color) {
    selectedForeground = (color == null) ? UIManager
        .getColor("Panel.foreground") : SwingTextUtil.toAwtColor(color);
  }

  @Override
  public void setUnselectedBackground(GuiColor color) {
    unselectedBackground = (color == null) ? UIManager
        .getColor("Panel.background") : SwingTextUtil.toAwtColor(color);
  }

  @Override
  public void setUnselectedForeground(GuiColor color) {
    unselectedForeground = (color == null) ? UIManager
        .getColor("Panel.foreground") : SwingTextUtil.toAwtColor(color);
  }

  public Color getSelectedBackground() {
    // The pane's color is used only when tabs are opaque and no color is stored. After a setter
    // ran with null, the stored UIManager color takes precedence.
    if ((UIManager.getBoolean("TabbedPane.tabsOpaque")) && (selectedBackground == null) && (tabbedPane != null)) {
      return tabbedPane.getBackground();
    }
    return selectedBackground;
  }

  public Color getSelectedForeground() {
    if ((UIManager.getBoolean("TabbedPane.tabsOpaque")) && (selectedForeground == null) && (tabbedPane != null)) {
      return tabbedPane.getForeground();
    }
    return selectedForeground;
  }

  public Color getUnselectedBackground() {
    if ((UIManager.getBoolean("TabbedPane.tabsOpaque")) && (unselectedBackground == null) && (tabbedPane != null)) {
      return tabbedPane.getBackground();
    }
    return unselectedBackground;
  }

  public Color getUnselectedForeground() {
    if ((UIManager.getBoolean("TabbedPane.tabsOpaque")) && (unselectedForeground == null) && (tabbedPane != null)) {
      return tabbedPane.getForeground();
    }
    return unselectedForeground;
  }

  public String getText() {
    return text;
  }

  @Override
  public void setText(String text) {
    // Text set before a pane is attached is dropped. When the pane's font lacks basic Latin,
    // wrapText has already stored the remapped text, so the plain assignment is skipped.
    if ((tabbedPane != null) && (! wrapText(tabbedPane.getFont(), text))) {
      this.text = text;
    }
  }

  @Override
  public void setFont(Font font) {
    // The current text is remapped for the new font before the font is passed on; a font with
    // basic Latin leaves the text unchanged.
    wrapText(font, text);
    super.setFont(font);
  }

  private boolean wrapText(Font font, String text) {
    // Returns true only when it has stored remapped text, which callers use to skip storing the
    // text as given.
    if (font == null || ! SwingTextUtil.lacksBasicLatin(font)) return false;
    this.text = SwingTextUtil.remapToSymbolFont(font, text);
    return true;
  }
  
  @Override
  public int getJustification() {
    return justification;
  }

  @Override
  public void setJustification(int justify) {
    justification = justify;
  }

  public Icon getSelectedIcon() {
    return icons.get(2);
  }

  public Icon getDisabledIcon() {
    return icons.get(4);
  }

  public Icon getSelectedDisabledIcon() {
    return icons.get(5);
  }

  public Icon getIcon() {
    return icons.get(0);
  }

  @Override
  public void setImage(Image image, int index) {
    // Each image is wrapped so that, once the tab is attached, it follows the pane's scale factors
    // instead of the icon's default scale.
    ScalingImageIcon icon = new ScalingImageIcon(image) {
      @Override
      protected double getHorizontalScale(Component component) {
        if (tabbedPane != null) {
          // Scale tab icon, based on scale of the tabbed pane
          return tabbedPane.getScaleX();
        }
        return super.getHorizontalScale(component);
      }

      @Override
      protected double getVerticalScale(Component component) {
        if (tabbedPane != null) {
          // Scale tab icon, based on scale of the tabbed pane
          return tabbedPane.getScaleY();
        }
        return super.getVerticalScale(component);
      }
    };
    icons.set(icon, index);
  }

  @Override
  public void setImageStretched(boolean stretched) {
    icons.setStretched(stretched);
  }

  @Override
  public void setImageInvalid() {
    // Only the normal-state slot 0 is replaced; the other slots keep their images.
    icons.set(new BlueFillIcon(this), 0);
  }
  
  @Override
  public void setMnemonic(int mnemonic, int index) {
    this.mnemonic = mnemonic;
    this.mnemonicIndex = index;
  }

  int getMnemonic() {
    return mnemonic;
  }

  int getMnemonicIndex() {
    return mnemonicIndex;
  }

  @Override
  public int getIconHeight() {
    // The height follows the pane's tab height times its vertical scale, and is 0 while detached.
    return (tabbedPane != null) ? (int) (tabbedPane.getTabHeight() * tabbedPane
        .getScaleY()) : 0;
  }

  private int getWrapWidth() {
    // Example: width 100 at scale 1.5 with insets 5 + 5 gives 150 − 10 = 140. The result never
    // drops below 1 for a positive width.
    if (width > 0) {
      int adjWidth = (tabbedPane != null) ? (int) (width * tabbedPane
          .getScaleX()) : width;
      Insets insets = UIManager.getInsets("TabbedPane.tabInsets");
      return Math.max(1, adjWidth - (insets.left + insets.right));
    }

    return 0;
  }

  @Override
  public int getIconWidth() {
    if (tabbedPane == null)
      return 0;
    // Precedence is the fixed width, then the normal icon's scaled width, then the widest
    // newline-separated text line measured in the pane's font without scaling.
    if (getWrapWidth() > 0) {
      return getWrapWidth();
    }
    if (getIcon() != null) {
      return (int) (getIcon().getIconWidth() * tabbedPane.getScaleX());
    } else {
      int maxWidth = 0;
      if (getText() != null) {
        String[] lines = getText().split("\n");
        for (int i = 0; i < lines.length; i++) {
          maxWidth = Math.max(maxWidth, tabbedPane.getFontMetrics(
              tabbedPane.getFont()).stringWidth(lines[i]));
        }
      }
      return maxWidth;
    }
  }

  @Override
  public void paintIcon(java.awt.Component component, Graphics g, int x, int y) {
    // Nothing to paint until attached to a tabbed pane
    if (tabbedPane == null) {
      return;
    }
    int index = tabbedPane.indexOfTab(this);
    boolean selected = (tabbedPane.getSelectedIndex() == index);
    boolean enabled = tabbedPane.isEnabledAt(index);
    Insets contentInsets = UIManager
        .getInsets("TabbedPane.contentBorderInsets");
    Insets tabInsets = UIManager.getInsets("TabbedPane.tabInsets");
    Rectangle tabBounds = tabbedPane.getUI()
        .getTabBounds(tabbedPane, index);
    Color background = tabbedPane.getBackgroundAt(index);
    Color foreground = tabbedPane.getForegroundAt(index);

    // Default bounds are specified relative to bounds of TabbedPane
    // adjust icon bounds to be relative to this
    tabBounds.x = x - tabInsets.left - contentInsets.left;
    int tabY = tabBounds.y + contentInsets.top;
    int tabWidth = tabBounds.width - contentInsets.left
        - contentInsets.right;
    int tabHeight = tabBounds.height - contentInsets.top
        - contentInsets.bottom;
    
    // The child Graphics is translated and clipped to the tab's inner area, so all drawing below
    // uses 0,0 as the tab corner; it is disposed at the end.
    Graphics tabg = g.create(tabBounds.x,
        tabY, tabWidth,
        tabBounds.height - contentInsets.top);

    // The tab background is filled only when this custom UIManager flag is true.
    if ((background != null)
        && UIManager
            .getBoolean("com.fenbefen.client.gui.NotebookTabPaintBackgroundCustom")) {
      tabg.setColor(background);
      tabg.fillRect(0, 0, tabWidth, tabBounds.height);
    }
    tabg.setColor(foreground);

    Icon icon = null;
    // The selected images are used only when a selected image exists. A selected, disabled tab
    // with no image in slot 5 gets a null icon and is drawn as text.
    if (selected && (getSelectedIcon() != null)) {
      if (enabled) {
        icon = getSelectedIcon();
      } else {
        icon = getSelectedDisabledIcon();
      }
    } else {
      if (enabled) {
        icon = getIcon();
      } else {
        icon = getDisabledIcon();
      }
    }
    // The y given to paintIcon becomes relative to the tab's top, clamped at 0 so content never
    // starts above it.
    int offsetY = y - tabY;
    if (offsetY < 0) offsetY = 0;
    if (icon == null) {
      // Render as text lines
      paintTextLines(tabg, tabWidth, tabHeight, offsetY);
    } else {
      // Render as icon
      paintJustifiedIcon(icon, tabg, tabWidth,
          tabHeight, offsetY);
    }
    tabg.dispose();
  }

  /**
   * Codes outside 1000–1008 leave y unchanged. Example with size 40, text height 16 and y 2:
   * centered gives 2 + 20 − 8 = 14, and bottom gives 2 + 40 − 16 = 26.
   */
  private int verticalOffset(int justify, int size, int textHeight, int y) {
    int result = y;
    switch (justify) {
    // 1000-1002: centered vertically
    case 1000:
    case 1001:
    case 1002:
      result = y + (size / 2 - textHeight / 2);
      break;
    // 1003-1005: aligned to the top
    case 1003:
    case 1004:
    case 1005:
      result = y;
      break;
    // 1006-1008: aligned to the bottom
    case 1006:
    case 1007:
    case 1008:
      result = y + size - textHeight;
      break;
    }
    return result;
  }

  /**
   * Codes outside the listed sets return 0, so content starts at the tab's left edge with no
   * inset. Example: size 100 and element width 30 centered gives 50 − 15 = 35.
   */
  private int horizontalOffset(int justify, int size, int elementWidth) {
    int offset = 0;
    switch (justify) {
    // left aligned
    case 1000:
    case 1003:
    case 1006:
      offset = UIManager.getInsets("TabbedPane.tabInsets").left;
      break;
    // right aligned
    case 1001:
    case 1005:
    case 1008:
      offset = size - elementWidth
          - UIManager.getInsets("TabbedPane.tabInsets").right;
      break;
    // centered
    case 1002:
    case 1004:
    case 1007:
      offset = size / 2 - elementWidth / 2;
      break;
    }
    return offset;
  }

  private void paintJustifiedIcon(Icon icon, Graphics g, int width, int height, int y) {
    
    int x = horizontalOffset(getJustification(), width, icon.getIconWidth());
    y = verticalOffset(getJustification(), height, icon.getIconHeight(), y);
    
    // Only ScalingImageIcon instances are drawn here, scaled into a rectangle at the computed
    // offset that has the full tab size.
    if (icon instanceof ScalingImageIcon) {
      ((ScalingImageIcon) icon).paintScaled(this, g, new Rectangle(x, y, width, height));
    }
  }

  private void paintTextLines(Graphics g, int width, int height, int y) {
    int index = tabbedPane.indexOfTab(this);
    boolean enabled = tabbedPane.isEnabledAt(index);
    Color background = tabbedPane.getBackgroundAt(index);
    Color foreground = tabbedPane.getForegroundAt(index);
    FontMetrics fm = tabbedPane.getFontMetrics(tabbedPane.getFont());
    String[] lines;
    if (getText() == null) {
      lines = new String[0];
    } else if (getWrapWidth() > 0) {
      lines = SwingTextUtil.wrapText(getText(), tabbedPane.getFont(),
          getWrapWidth(), false);
    } else {
      lines = getText().split("\n");
    }
    // The whole block's height is used for vertical placement, so multi-line text is aligned as
    // one unit.
    int textHeight = fm.getHeight() * lines.length;
    y = verticalOffset(getJustification(), height, textHeight, y);
    g.setFont(tabbedPane.getFont());
    
    int mnemo = getMnemonicIndex();
    SwingTextUtil.applyTextHints(g, this);
    
    for (int i = 0; i < lines.length; i++) {
      int x = horizontalOffset(getJustification(), width, fm.stringWidth(lines[i]));
      // Each line's baseline sits one font height below the previous line's, starting one ascent
      // below the block's top.
      int lineY = y + fm.getAscent() + fm.getHeight() * i;
      SwingTextUtil.drawLabel(g, lines[i], x, lineY, mnemo, enabled, underlined, background, foreground, fm);
      // The index is reduced by each drawn line's length, so it counts from the start of the next
      // line. Example: index 7 after the line "Hello" becomes 2.
      mnemo = mnemo - lines[i].length();
    }
  }

  /**
   * This must be called before setText has any effect and before the tab can report a size or
   * paint itself.
   */
  void setTabbedPane(NotebookPane tabbedPane) {
    this.tabbedPane = tabbedPane;
  }

  @Override
  public void setUnderlined(boolean underlined) {
    this.underlined = underlined;
  }

  @Override
  public void setWidth(int width) {
    this.width = width;
  }
}
