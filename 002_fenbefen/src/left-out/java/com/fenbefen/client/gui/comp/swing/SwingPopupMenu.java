/*
 * Adapts a Swing popup menu to the toolkit's IMenu interface. Items are added as Swing components,
 * colours pass through SwingTextUtil, and hotkey enabling is handed to a MenuElementEnabler over
 * the menu's sub-elements. Several IMenu setters, such as setHotkey, setImage, setTitle and both
 * setMnemonic forms, do nothing here.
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
import java.awt.Image;

import javax.swing.JPopupMenu;

public class SwingPopupMenu
  extends JPopupMenu
  implements IMenu {
  private final ActionListenerSupport actionListeners = new ActionListenerSupport();
  private final MenuElementEnabler hotkeyHandler = new MenuElementEnabler(this);
  private IFont preferredFont;
  
  public void addIMenuItem(IMenuItem item)
  {
    // The item must also be an AWT Component, or the cast throws ClassCastException.
    add((Component)item);
  }
  
  public void setHotkey(int keyCode, boolean ctrl, boolean alt, boolean shift) {}
  
  public void setImageInvalid() {}
  
  /**
   * deriveFont(int) keeps the font's family and size and replaces only the style, using 1 when b
   * is true and 0 otherwise.
   */
  public void setBold(boolean b)
  {
    if (b) {
      super.setFont(super.getFont().deriveFont(1));
    } else {
      super.setFont(super.getFont().deriveFont(0));
    }
  }
  
  public void setMnemonic(int mnemonic, int index) {}
  
  public void addActionListener(IActionListener listener)
  {
    this.actionListeners.addActionListener(listener);
  }
  
  public void removeActionListener(IActionListener listener)
  {
    this.actionListeners.removeActionListener(listener);
  }
  
  public void setMnemonic(int mnemonic) {}
  
  public void setImage(Image image) {}
  
  public void setTitle(String str) {}
  
  /**
   * Only stored for getPreferredFont; the menu is not relaid out.
   */
  public void setPreferredFont(IFont preferredFont)
  {
    this.preferredFont = preferredFont;
  }
  
  public IFont getPreferredFont()
  {
    return this.preferredFont;
  }
  
  public GuiRect getCurrentBounds()
  {
    return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
  }
  
  public void setBackground(GuiColor color)
  {
    super.setBackground(SwingTextUtil.toAwtColor(color));
  }
  
  public void setForeground(GuiColor color)
  {
    super.setForeground(SwingTextUtil.toAwtColor(color));
  }
  
  public String toString()
  {
    return "SwingPopupMenu";
  }
  
  public void setTextMustBeSelected(boolean b) {}
  
  void setHotkeyEnabled(boolean enableHotkey)
  {
    // Passes the flag to MenuElementEnabler, which applies it to the menu's sub-elements.
    this.hotkeyHandler.setSubElementsEnabled(enableHotkey);
  }
}
