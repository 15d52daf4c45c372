/*
 * Declares what a field placed on a panel offers on top of IComponent and IContentCapturable:
 * paired add and remove methods for focus and mouse listeners, popup menu and keystroke handler
 * hooks, display settings such as help text, title and underlining, and access to focus,
 * visibility and preferred bounds.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

public interface IPanelField extends IComponent,
        IContentCapturable {

  /**
   *  Set the PopupMenuWrapper as the PopupMenu for panel field
   */
  public void setPopupMenu(IMenu menu);
  
  /**
   * To show popup menu if any for this field 
   */
  public void showPopupMenu();
  
  /**
   *  Register KeyStrokeHandler
   */
  public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler keystrokeHandler);
  
  /**
   * Focus and mouse listeners each have an add and a remove method, so a caller can detach exactly
   * the listener it attached.
   */
  public void addFocusListener(IFocusListener focusListener);
  
  public void removeFocusListener(IFocusListener focusListener);
  
  public void addMouseListener(IMouseListener mouseListener);
  
  public void removeMouseListener(IMouseListener mouseListener);
  
  public void setHelpText(String helpText);
  
  public void setUniqueId(String uniqueId);
  
  public void setEnabled(final boolean value);
  
  public void setTabStop(boolean tabStop);
  
  void setTitle(String title);
  
  void setTransparentBackground(boolean transparent);
  
  void setUnderlined(boolean underlined);
  
  /**
   * The rectangle limits the content that is returned as text; its parameter is named
   * guiPixelRect.
   */
  public String getContentAsString(GuiRect guiPixelRect);
  
  public boolean hasFocus();
  
  public void setPreferredBounds(GuiRect bounds);
  
  public GuiRect getPreferredBounds();
  
  public boolean isShowing();

}
