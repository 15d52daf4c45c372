/*
 * Tab descriptor for a TabbedNotebook that also acts as the tab's Swing Icon, so the notebook can
 * size and paint it. It holds colours, text, mnemonic, a fixed width and a set of images by type.
 * paintIcon picks an image for the selected and enabled state, or falls back to drawing the text
 * as a label. It then places the result with the justification code, scaled by the notebook's X
 * and Y factors. Until setTabbedPane links a notebook, the size methods return 0 and paintIcon
 * draws nothing.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.INotebookTab;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.UIManager;

class NotebookTab extends java.awt.Component implements INotebookTab, Icon {

    /**
     * Images are kept by type slot: setImage stores under the caller's type, and each getter reads
     * one fixed slot, so an image appears only through the getter reading its slot.
     */
    private final IconSet icons = new IconSet();

    /**
     * A null colour means unset: while tabs are opaque, the getters then fall back to the
     * notebook's own colours.
     */
    private Color selectedBackground = null;
    private Color selectedForeground = null;
    private Color unselectedBackground = null;
    private Color unselectedForeground = null;

    // bottom, horizontally centred
    private int justification = JUSTIFICATION_SOUTH;

    private String text;
    /**
     * mnemonicIndex -1 means no mnemonic; otherwise it counts characters across the whole text,
     * and paintLabel counts it down line by line.
     */
    private int mnemonicKey = 0;
    private int mnemonicIndex = -1;

    private TabbedNotebook tabbedPane;
    private boolean underlined = false;

    /**
     * 0 means no fixed width; a positive value is unscaled and is multiplied by the notebook's X
     * factor in getFixedWidth.
     */
    private int width = 0;

    public void setSelectedBackground(GuiColor color) {
        // Null maps to the look-and-feel panel colour rather than to null, so once a setter has
        // been called the notebook fallback in the getter applies only if that UIManager key is
        // missing.
        selectedBackground = color == null ? UIManager.getColor("Panel.background") : ComponentUtils.toAwtColor(color);
    }

    public void setSelectedForeground(GuiColor color) {
        selectedForeground = color == null ? UIManager.getColor("Panel.foreground") : ComponentUtils.toAwtColor(color);
    }

    public void setUnselectedBackground(GuiColor color) {
        unselectedBackground = color == null ? UIManager.getColor("Panel.background") : ComponentUtils.toAwtColor(color);
    }

    public void setUnselectedForeground(GuiColor color) {
        unselectedForeground = color == null ? UIManager.getColor("Panel.foreground") : ComponentUtils.toAwtColor(color);
    }

    public Color getSelectedBackground() {
        // With non-opaque tabs the stored value is returned as is, possibly null, and the notebook
        // colour is never used.
        if (!UIManager.getBoolean("TabbedPane.tabsOpaque")) {
            return selectedBackground;
        }
        if (selectedBackground == null && tabbedPane != null) {
            return tabbedPane.getBackground(); // default colour is the background of the notebook
        }
        return selectedBackground;
    }

    public Color getSelectedForeground() {
        if (!UIManager.getBoolean("TabbedPane.tabsOpaque")) {
            return selectedForeground;
        }
        if (selectedForeground == null && tabbedPane != null) {
            return tabbedPane.getForeground(); // default colour is the foreground of the notebook
        }
        return selectedForeground;
    }

    public Color getUnselectedBackground() {
        if (!UIManager.getBoolean("TabbedPane.tabsOpaque")) {
            return unselectedBackground;
        }
        if (unselectedBackground == null && tabbedPane != null) {
            return tabbedPane.getBackground(); // default colour is the background of the notebook
        }
        return unselectedBackground;
    }

    public Color getUnselectedForeground() {
        if (!UIManager.getBoolean("TabbedPane.tabsOpaque")) {
            return unselectedForeground;
        }
        if (unselectedForeground == null && tabbedPane != null) {
            return tabbedPane.getForeground(); // default colour is the foreground of the notebook
        }
        return unselectedForeground;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getJustification() {
        return justification;
    }

    public void setJustification(int justification) {
        this.justification = justification;
    }

    public Icon getSelectedIcon() {
        return icons.getIcon(2);
    }

    public Icon getDisabledIcon() {
        return icons.getIcon(4);
    }

    public Icon getSelectedDisabledIcon() {
        return icons.getIcon(5);
    }

    public Icon getIcon() {
        return icons.getIcon(0);
    }

    public void setImage(Image image, int type) {
        // The factors are read from tabbedPane each time these methods are called, so a notebook
        // linked after setImage still drives the scaling; without one the default scaling applies.
        ImageIconEx imageIcon = new ImageIconEx(image) {
            protected double getScaleX(Component comp) {
                if (tabbedPane != null) {
                    return tabbedPane.getXCoord();
                }
                return super.getScaleX(comp);
            }

            protected double getScaleY(Component comp) {
                if (tabbedPane != null) {
                    return tabbedPane.getYCoord();
                }
                return super.getScaleY(comp);
            }
        };

        icons.setIcon(imageIcon, type);
    }

    public void setImageStretched(boolean b) {
        // The stretch flag is passed on as the enabled state of the icon set.
        icons.setEnabled(b);
    }

    public void setImageInvalid() {
        // Replaces the slot read by getIcon, so an unselected tab shows this fill instead of its
        // image.
        icons.setIcon(new BlueFillIcon(this), 0);
    }

    public void setMnemonic(int characterCode, int mnemonicIndex) {
        this.mnemonicKey = characterCode;
        this.mnemonicIndex = mnemonicIndex;
    }

    int getMnemonicKey() {
        return mnemonicKey;
    }

    int getMnemonicIndex() {
        return mnemonicIndex;
    }

    /****************************************************************
     *
     * Icon implementation: without an image the tab text is painted
     * as a label.
     *
     ****************************************************************/

    public int getIconHeight() {
        if (tabbedPane != null) {
            // Tab height times the Y factor: a height of 20 at a factor of 1.5 gives 30.
            return (int)(tabbedPane.getTabHeight() * tabbedPane.getYCoord());
        }
        return 0;
    }

    private int getFixedWidth() {
        // Scaled width minus the horizontal tab insets, at least 1. For example, width 100 at
        // factor 1.2 with insets 4 and 4 gives 120 - 8 = 112, while width 5 with insets 6 and 6
        // gives max(1, -7) = 1.
        if (this.width > 0) {
            int fixedWidth = this.width;
            if (tabbedPane != null) {
                fixedWidth  = (int)(this.width * tabbedPane.getXCoord());
            }
            Insets tabInsets = UIManager.getInsets("TabbedPane.tabInsets");
            return Math.max(1, fixedWidth - ((tabInsets.left + tabInsets.right)));
        } else {
            return 0;
        }
    }

    public int getIconWidth() {
        if (tabbedPane == null) {
            return 0;
        }

        // Precedence: a fixed width wins, then the width of the plain image scaled by X, then the
        // widest text line in the notebook font.
        if (getFixedWidth() > 0) {
            return getFixedWidth();
        }

        if (getIcon() != null) {
            return (int)(getIcon().getIconWidth() * tabbedPane.getXCoord());
        }

        // multi-line labels (with text) need special processing to determine
        // the longest line.
        int size = 0;
        if (getText() != null) {
            // For a text such as "ab\ncdef", the width is that of "cdef" alone, since the lines
            // are stacked.
            String[] lines = getText().split("\n");
            for (int i = 0; i < lines.length; i++) {
                size = Math.max(size,
                                tabbedPane.getFontMetrics(tabbedPane.getFont()).
                                stringWidth(lines[i]));
            }
        }
        return size;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (tabbedPane == null) {
            return;
        }

        int index = tabbedPane.indexOfTab(this);
        // Selection and enabled state are looked up through this tab's index in the notebook on
        // every paint.
        boolean selected = tabbedPane.getSelectedIndex() == index ? true : false;
        boolean enabled = tabbedPane.isEnabledAt(index) ? true : false;

        Insets contentInsets = UIManager.getInsets("TabbedPane.contentBorderInsets");
        Insets tabInsets = UIManager.getInsets("TabbedPane.tabInsets");

        Rectangle tabRectangle = tabbedPane.getUI().getTabBounds(tabbedPane, index);

        // colours of this tab as set on the notebook
        Color bgColor = tabbedPane.getBackgroundAt(index);
        Color fgColor = tabbedPane.getForegroundAt(index);

        // restrict painting to the tab area inside the content border insets
        tabRectangle.x = x - tabInsets.left - contentInsets.left;
        tabRectangle.y = tabRectangle.y + contentInsets.top;
        tabRectangle.width = tabRectangle.width - contentInsets.left - contentInsets.right;
        int contentHeight = tabRectangle.height - contentInsets.top - contentInsets.bottom;

        // The created context is clipped and translated, so everything below paints in tab-local
        // coordinates from 0,0; disposing it at the end leaves the caller's Graphics untouched.
        g = g.create(tabRectangle.x, tabRectangle.y,
                     tabRectangle.width, tabRectangle.height - contentInsets.top);

        // optionally fill the tab with its custom background
        if (bgColor != null && UIManager.getBoolean("com.fenbefen.client.gui.NotebookTabPaintBackgroundCustom")) {
            g.setColor(bgColor);
            g.fillRect(0,
                       0,
                       tabRectangle.width,
                       tabRectangle.height);
        }

        g.setColor(fgColor);

        // The selected variants are used only when the tab is selected and a selected icon exists.
        // A selected, disabled tab then takes the selected-disabled icon, and if that is null the
        // text label is painted instead.
        Icon icon = selected && getSelectedIcon() != null
                    ? (enabled ? getSelectedIcon() : getSelectedDisabledIcon())
                    : (enabled ? getIcon() : getDisabledIcon());

        // The offset is how far the passed y lies below the tab top, clamped at 0; both alignment
        // paths add it to their vertical position.
        int offset = y - tabRectangle.y;
        if (offset < 0) {
            offset = 0;
        }

        if (icon == null) {
            paintLabel(g, tabRectangle.width, contentHeight, offset);
        } else {
            paintAlignedIcon(icon, g, tabRectangle.width, contentHeight, offset);
        }
        g.dispose();
    }

    // alignment codes: 1000-1002 middle, 1003-1005 top, 1006-1008 bottom
    private int alignVertically(int alignment,
                                int totalHeight,
                                int contentHeight,
                                int offset) {
        // Unknown codes keep the plain offset. For an area of height 30, content of 10 and offset
        // 2, the middle row gives 2 + 15 - 5 = 12, the top row 2 and the bottom row 2 + 20 = 22.
        int result = offset;

        switch (alignment) {
            case JUSTIFICATION_WEST:
            case JUSTIFICATION_EAST:
            case JUSTIFICATION_CENTER:
                result = offset + (totalHeight / 2 - contentHeight / 2);
                break;
            case JUSTIFICATION_NORTH_WEST:
            case JUSTIFICATION_NORTH:
            case JUSTIFICATION_NORTH_EAST:
                result = offset;
                break;
            case JUSTIFICATION_SOUTH_WEST:
            case JUSTIFICATION_SOUTH:
            case JUSTIFICATION_SOUTH_EAST:
                result = offset + (totalHeight - contentHeight);
                break;
        }
        return result;
    }

    // alignment codes: 1000, 1003, 1006 left; 1001, 1005, 1008 right; 1002, 1004, 1007 centre
    private int alignHorizontally(int alignment, int width, int contentWidth) {
        // Left codes start at the tab's left inset and right codes end at the right inset. Centre
        // codes split the difference: width 100 and content 40 give 30. Unknown codes give 0.
        int result = 0;

        switch (alignment) {
            case JUSTIFICATION_WEST:
            case JUSTIFICATION_NORTH_WEST:
            case JUSTIFICATION_SOUTH_WEST:
                result = UIManager.getInsets("TabbedPane.tabInsets").left;
                break;
            case JUSTIFICATION_EAST:
            case JUSTIFICATION_NORTH_EAST:
            case JUSTIFICATION_SOUTH_EAST:
                result = width - contentWidth - UIManager.getInsets("TabbedPane.tabInsets").right;
                break;
            case JUSTIFICATION_CENTER:
            case JUSTIFICATION_NORTH:
            case JUSTIFICATION_SOUTH:
                result = width / 2 - contentWidth / 2;
                break;
            default:
        }
        return result;
    }

    private void paintAlignedIcon(Icon icon, Graphics g, int width, int height, int offset) {
        int xCoord = alignHorizontally(getJustification(),
                                       width,
                                       icon.getIconWidth());
        int yCoord = alignVertically(getJustification(),
                                     height,
                                     icon.getIconHeight(),
                                     offset);

        // only image icons are painted
        if (icon instanceof ImageIconEx) {
            ((ImageIconEx)icon).paintScaled(this, g, new Rectangle(xCoord, yCoord, width, height));
        }
    }

    /**
     * A null text paints no lines.
     */
    private void paintLabel(Graphics g, int width, int height, int offset) {
        int index = tabbedPane.indexOfTab(this);
        boolean enabled = tabbedPane.isEnabledAt(index);
        Color shadowColor = tabbedPane.getBackgroundAt(index);
        Color textColor = tabbedPane.getForegroundAt(index);

        FontMetrics fm = tabbedPane.getFontMetrics(tabbedPane.getFont());

        // split the text into lines, wrapping it when the tab has a fixed width
        int lines = 0;
        String[] tokens = null;
        // A null text yields no lines, and with a fixed width the text is wrapped to that width
        // rather than split only at newlines.
        if (getText() == null) {
            tokens = new String[0];
        } else if (getFixedWidth() > 0) {
            tokens = ComponentUtils.wrapText(getText(), tabbedPane.getFont(), getFixedWidth(), false);
        } else {
            tokens = getText().split("\n");
        }

        lines = tokens.length;

        // All lines are aligned vertically as one block whose height is the line count times the
        // font height.
        int totalHeight = fm.getHeight() * lines;
        int yCoord = alignVertically(getJustification(), height, totalHeight, offset);

        // now actually paint our text.
        g.setFont(tabbedPane.getFont());

        // Subtracting each line's length makes the index relative to the current line: an index of
        // 7 with a first line of length 4 reaches the second line as 3.
        int mnemonicCount = getMnemonicIndex();

        for (int i = 0; i < tokens.length; i++) {
            // for each line grab the X coordinate based on the baseline
            // for that line
            int xCoord = alignHorizontally(getJustification(),
                                           width,
                                           fm.stringWidth(tokens[i]));
            // Baseline of line i: block top plus ascent plus one font height for each earlier
            // line.
            int yCoord2 = yCoord + fm.getAscent() + (fm.getHeight() * i);

            ComponentUtils.drawShadowedText(g, tokens[i], xCoord, yCoord2,
                                            mnemonicCount, enabled, underlined,
                                            shadowColor, textColor, fm);
            mnemonicCount -= tokens[i].length();
        }
    }

    void setTabbedPane(TabbedNotebook tabbedPane) {
        // Until this is set, the sizes are 0, painting is skipped and the colour getters cannot
        // fall back to the notebook.
        this.tabbedPane = tabbedPane;
    }

    public void setUnderlined(boolean b) {
        this.underlined = b;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
