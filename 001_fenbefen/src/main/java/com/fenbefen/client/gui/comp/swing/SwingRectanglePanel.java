/*
 * Implements IRectangle as a plain Swing panel that shows a filled area with an optional bevel
 * border, a tooltip and optional transparency. A PopupMenuController, registered as its mouse
 * listener, holds the popup menu set through setPopupMenu and is also used by showPopupMenu. Many
 * IRectangle setters are accepted and ignored, among them background, foreground, enabled flag,
 * tab stop, title, font, underline, and the focus, mouse and keystroke handlers. The panel never
 * takes keyboard focus, and the fill colour is applied as the Swing background.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IRectangle;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

import java.awt.Graphics;
import java.awt.event.FocusListener;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class SwingRectanglePanel
    extends JPanel
    implements IRectangle { 
  
  /**
   * Created for this panel, added as its Swing mouse listener in the constructor, and given its
   * menu by setPopupMenu.
   */
  private final PopupMenuController mouseHandler = new PopupMenuController(this);
  private GuiRect preferredBounds;
  
  SwingRectanglePanel() {
    super.addMouseListener(mouseHandler);
  }

  /**
   * The GuiColor overload is ignored; the Swing background is set only through setFillColor.
   */
  public void setBackground(GuiColor backgroundColor) {
    /* do nothing */
  }

  public void setForeground(GuiColor foregroundColor) {
    /* do nothing */
  }

  public void setEnabledFlag(boolean enabledFlag) {
    /* do nothing */
  }

  public void setHelpText(String s) {
    // The tooltip gets the text converted for HTML display, while the accessible description keeps
    // the raw string.
    super.setToolTipText(ComponentUtils.toHtml(s));
    getAccessibleContext().setAccessibleDescription(s);
  }

  public void set3dDepth(int count) {
    // The sign of count picks the direction of the bevel's colours and its absolute value the
    // thickness; 0 gives a border with zero insets.
    setBorder(new SwingBevelBorder(count));
  }

  public void setFillColor(GuiColor c) {
    super.setBackground(ComponentUtils.toAwtColor(c));
  }

  @Override
  public boolean isFocusable() {
    // Always returns false, so focus traversal skips this panel; the addFocusListener override
    // below also drops Swing focus listeners.
    return false;
  }

  @Override
  public void addFocusListener(FocusListener l) {
    /* do nothing */
  }

  public void setTabStop(boolean tabStop) {
    /* do nothing */
  }

  public void setTitle(String title) {
    // do nothing
  }
  

  public void setTransparentBackground(boolean enabled) {
    /* transparent -> not opaque */
    super.setOpaque(! enabled);
  }

  public void addFocusListener(IFocusListener l) {
    // do nothing
  }

  public void removeFocusListener(IFocusListener l) {
    // do nothing
  }

  public void setPopupMenu(IMenu menu) {
    mouseHandler.setMenu(menu);
  }

  public void addMouseListener(IMouseListener l) {
    /* do nothing */
  }
  
  public void removeMouseListener(IMouseListener l){
    /* do nothing */
  }

  public void showPopupMenu() {
    mouseHandler.showMenuBelow();    
  }

  public void setPreferredBounds(GuiRect newBounds) {
    this.preferredBounds = newBounds;
    // Revalidating marks the panel for a new layout pass after the stored bounds change.
    revalidate();
  }
  
  public GuiRect getPreferredBounds() {
    return preferredBounds;
  }
  
  
  public void setPreferredFont(IFont f) {
    /* do nothing */
  }
  
  public IFont getPreferredFont() {
    return null;
  }

  public GuiRect getCurrentBounds() {
    return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
  }

  public void setUnderlined(boolean enabled) {
    /* do nothing */
  }
  
  public String getContentAsString(GuiRect rect) {
    // Always returns null, whatever rectangle is given.
    return null;
  }

  @Override
  protected void paintComponent(Graphics g) {
    // ComponentUtils.paintInContainer runs only for a transparent panel; super.paintComponent
    // fills the background only when the panel is opaque.
    if (! this.isOpaque()) {
      ComponentUtils.paintInContainer(g, this);
    }
    super.paintComponent(g);
  }

  public void addHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
    // do nothing
  }

  public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
    // do nothing
  }
  
  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("SwingRectangle[");
    buffer.append(this.getBounds());
    buffer.append("]");
    return buffer.toString();
  }

  public void setUniqueId(String commonId) {
    // The same id becomes both the accessible name and the component name.
    getAccessibleContext().setAccessibleName(commonId);
    this.setName(commonId);
  }
}
