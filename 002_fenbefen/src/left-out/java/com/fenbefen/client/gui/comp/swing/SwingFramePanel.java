package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IFrame;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * A Swing implementation of the generic Frame with single line border.
 */
class SwingFramePanel extends JPanel implements IFrame {

    private final PopupMenuHandler popupHelper = new PopupMenuHandler(this);
    private int depth3d = 0;
    private Color lineColor = null;

    private GuiRect preferredBounds;
    private IFont preferredFont;

    SwingFramePanel() {
        super.addMouseListener(popupHelper);
        super.setBackground(null); // inherit the parent's background
    }

    /**
     * With zero depth, an etched border is used, shadowed in the line colour or in gray (160, 160,
     * 160) if none is set. With non-zero depth, the line colour is drawn around the 3D border.
     * Opacity is read here, so setTransparentBackground rebuilds the border too.
     */
    private void updateBorder() {
        if (this.depth3d == 0) {
            final Color lineOrShadow = this.lineColor != null ? this.lineColor : new Color(160, 160, 160);
            super.setBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, lineOrShadow));
        }
        // The line color is drawn around the 3D border only when the frame is opaque.
        else if (this.lineColor != null && isOpaque()) {
            super.setBorder(new CompoundBorder(new LineBorder(this.lineColor), new Depth3dBorder(this.depth3d)));
        }
        else {
            super.setBorder(new Depth3dBorder(this.depth3d));
        }
    }

    @Override
    public void setLineColor(final GuiColor lineColor) {
        this.lineColor = SwingTextUtil.toAwtColor(lineColor);
        updateBorder();
    }

    /**
     * This GuiColor overload is a no-op. The inherited setBackground(Color) is a separate method
     * and still works.
     */
    @Override
    public void setBackground(final GuiColor backColor) {
        // Ignored.
    }

    public void setReadOnlyFlag(final boolean readOnly) {
        // Ignored.
    }

    @Override
    public void setForeground(final GuiColor foreColor) {
        // Ignored.
    }

    @Override
    public void setHelpText(final String helpText) {
		// The tooltip gets the mnemonic HTML form, while the accessible description keeps the
		// plain text.
		super.setToolTipText(SwingTextUtil.toMnemonicHtml(helpText));
        this.getAccessibleContext().setAccessibleDescription(helpText);
    }

    @Override
    public void set3dDepth(final int pixels) {
        this.depth3d = pixels;
        updateBorder();
    }

    /**
     * The frame never takes focus, which is why all focus-listener registrations here are dropped.
     */
    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public void addFocusListener(final FocusListener listener) {
        // The component can't be focused, so there is no need to add listeners.
    }

    @Override
    public void setTabStop(boolean tabStop) {
        // nothing to do...
    }

    @Override
    public void setTitle(String title) {
        // no need.
    }

    @Override
    public void setTransparentBackground(boolean isTransparent) {
        // Transparency only flips the opaque flag, which both paintComponent and updateBorder
        // consult.
        super.setOpaque(!isTransparent);
        updateBorder();
    }

    @Override
    public void addFocusListener(IFocusListener listener) {
        // no need.
    }

    @Override
    public void removeFocusListener(IFocusListener listener) {
        // no need.
    }

    @Override
    public void setPopupMenu(IMenu menu) {
        popupHelper.setMenu(menu);
    }

    @Override
    public void addMouseListener(IMouseListener listener) {
        // no need.
    }

    @Override
    public void removeMouseListener(IMouseListener listener) {
        // no need.
    }

    @Override
    public void showPopupMenu() {
        popupHelper.showMenu();
    }

    /**
     * Assigns the preferred bounds of this SwingFrame.
     *
     * @param bounds GuiRect
     */
    @Override
    public void setPreferredBounds(GuiRect bounds) {
        this.preferredBounds = bounds;
        // Revalidates so the layout picks up the new preferred bounds.
        revalidate();
    }

    /**
     * Retrieves the preferred bounds of this SwingFrame.
     *
     * @return GuiRect
     */
    @Override
    public GuiRect getPreferredBounds() {
        return preferredBounds;
    }

    /**
     * Sets the preferred font for this SwingFrame.
     *
     * @param font IFont
     */
    @Override
    public void setPreferredFont(IFont font) {
        this.preferredFont = font;
        revalidate();
    }

    /**
     * Retrieves the preferred font of this SwingFrame.
     *
     * @return IFont
     */
    @Override
    public IFont getPreferredFont() {
        return preferredFont;
    }

    /**
     * Retrieves the current bounds of this SwingFrame.
     *
     * @return GuiRect
     */
    @Override
    public GuiRect getCurrentBounds() {
        // Returns a new GuiRect built from the component's current bounds on each call.
        return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
    }

    @Override
    public void setUnderlined(boolean isUnderlined) {
        // no need.
    }

    /**
     * Not supported by this frame.
     *
     * @param rect GuiRect
     * @return always null
     */
    @Override
    public String getContentAsString(GuiRect rect) {
        return null;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The clipped paint runs only for a transparent frame, before the normal painting.
        if (!isOpaque()) {
            SwingTextUtil.paintWithClip(g, this);
        }
        super.paintComponent(g);
    }

    @Override
    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler keyStrokeHandler) {
        // no need.
    }

    public void registerHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
        //nop for swing
    }

    /**
     * The string representation for this frame.
     *
     * @return String
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SwingFrame[");
        buffer.append(getBounds());
        buffer.append("]");
        return buffer.toString();
    }

    @Override
    public void setUniqueId(String id) {
        // The unique id serves as both the accessible name and the component name.
        this.getAccessibleContext().setAccessibleName(id);
        super.setName(id);
    }
}
