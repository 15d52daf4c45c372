/*
 * Adapts a Swing JPopupMenu to the IMenu interface, as the popup counterpart of SwingMenu. It
 * supports adding items, the bold style, colours and a stored preferred font. Title, image,
 * mnemonics and hotkeys are accepted and ignored. It has no menu listener of its own, so the
 * enabled state of its sub-elements changes only when a caller invokes syncSelected.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IMenuItem;
import com.fenbefen.client.gui.comp.event.ActionListenerSupport;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;

import javax.swing.JPopupMenu;

/**
 * @see IMenu
 */
@SuppressWarnings("serial")
public class SwingPopupMenu
    extends JPopupMenu
    implements IMenu {

  /**
   * Keeps the IActionListeners registered through the IMenu methods.
   */
  private final ActionListenerSupport actionSupport   = new ActionListenerSupport();
  /**
   * Is bound to this popup and switches its sub-elements when syncSelected is called.
   */
  private final MenuElementEnabler menuSelectionHelper = new MenuElementEnabler(this);
  
  private IFont preferredFont;

  /*
   * @see com.fenbefen.client.gui.comp.IMenu#addIMenuItem(com.fenbefen.client.gui.comp.IMenuItem)
   */
  public void addIMenuItem(IMenuItem item) {
    // The item must be a java.awt.Component, or the cast throws ClassCastException.
    add((java.awt.Component) item);
  }

  /* 
   * @see com.fenbefen.client.gui.comp.IMenu#setHotkey(int, boolean, boolean, boolean)
   */
  public void setHotkey(int key, boolean control, boolean shift, boolean alt) {
    /* do nothing */
  }

  /* 
   * @see com.fenbefen.client.gui.comp.IMenu#clearHotKeys()
   */
  public void clearHotKeys() {
    /* do nothing */
  }

  public void setImageInvalid() {
    /* do nothing */
  }

  public void setBold(boolean bold) {
    if (bold) {
      // deriveFont(int) replaces only the style and keeps the face and size.
      super.setFont(super.getFont().deriveFont(Font.BOLD));
    } else {
      super.setFont(super.getFont().deriveFont(Font.PLAIN));
    }
  }

  /* 
   * @see com.fenbefen.client.gui.comp.IMenu#setMnemonic(int, int)
   */
  public void setMnemonic(int c, int pos) {
    /* do nothing */
  }
  
  public void addActionListener(IActionListener l) {
    actionSupport.addActionListener(l);
  }

  public void removeActionListener(IActionListener l) {
    actionSupport.removeActionListener(l);
  }

  public void setMnemonic(int c) {
    /* do nothing */
  }

  public void setImage(Image img) {
    /* do nothing */
  }

  public void setTitle(String caption) {
    /* do nothing */
  }

  public void setPreferredFont(IFont font) {
    this.preferredFont = font;
  }
  
  public IFont getPreferredFont() {
    return this.preferredFont;
  }
  
  public GuiRect getCurrentBounds() {
    // Copies the current bounds, in parent coordinates, into a GuiRect.
    return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
  }

  public void setBackground(GuiColor c) {
    super.setBackground(ComponentUtils.toAwtColor(c));    
  }
  
  public void setForeground(GuiColor c) {
    super.setForeground(ComponentUtils.toAwtColor(c));    
  }
  
  @Override
  public String toString() {
    return "SwingPopupMenu";
  }

  public void setTextMustBeSelected(boolean mustBeSelected) {
    /* do nothing */
  }
  
  /**
   * Passes the caller's state to the enabler; nothing in this class decides the value.
   */
  void syncSelected(boolean selectedState) {
    menuSelectionHelper.setSubElementsEnabled(selectedState);
  }
}
