/*
 * Adapts a Swing JMenu to the toolkit-neutral IMenu interface. Swing action events on the menu are
 * relayed to IActionListeners through an ActionListenerSupport. Each time the menu opens, it
 * checks the keyboard focus owner and sets the enabled state of its sub-elements through a
 * MenuElementEnabler. A text component enables them only when it has selected text, an IPanelField
 * disables them, and any other focus owner leaves them unchanged. Setting a hotkey, clearing
 * hotkeys, marking the image invalid and the text-must-be-selected flag are all accepted and
 * ignored.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IMenuItem;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.ActionListenerSupport;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.JTextComponent;

/**
 * @see IMenu
 */
@SuppressWarnings("serial")
class SwingMenu
    extends JMenu
    implements IMenu {

  /**
   * Holds the IActionListeners, kept apart from JMenu's own Swing listener list.
   */
  private final ActionListenerSupport actionSupport    = new ActionListenerSupport();
  /**
   * Is given this menu so it can switch the enabled state of the menu's sub-elements.
   */
  private final MenuElementEnabler menuSelectionHelper = new MenuElementEnabler(this);
  
  private IFont preferredFont;

  public SwingMenu(String caption) {
    super(caption);
    
    // Every Swing action on the menu is relayed to the registered IActionListeners, with this menu
    // as the source.
    super.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionSupport.fireActionInvoked(SwingMenu.this);
      }
    });
    
    super.addMenuListener(new MenuListener() {

      public void menuCanceled(MenuEvent e) {
        // do nothing
      }

      public void menuDeselected(MenuEvent e) {
        // do nothing
      }

      public void menuSelected(MenuEvent e) {
        // The focus owner is null when no component of this application has focus, and null fails
        // both instanceof tests, so nothing changes in that case.
        Component focusedComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (focusedComponent instanceof JTextComponent) {
          JTextComponent textComponent = (JTextComponent) focusedComponent;
          // Example: a text field holding "abc" with "b" selected enables the sub-elements, while
          // one with no selection returns null here and disables them.
          if (textComponent.getSelectedText() == null) {
            setSelectedState(false);
          } else {
            setSelectedState(true);
          }
        } else if (focusedComponent instanceof IPanelField) {
          setSelectedState(false);
        }
      }
    });
  }

  /* 
   * @see com.fenbefen.client.gui.comp.IMenu#setTitle(java.lang.String)
   */
  public void setTitle(String title) {
    super.setText(title);
  }

  /* 
   * @see com.fenbefen.client.gui.comp.IMenu#setBold(boolean)
   */
  public void setBold(boolean bold) {
    if (bold) {
      // deriveFont(int) keeps the face and size and replaces the whole style, so any italic style
      // is dropped as well.
      super.setFont(super.getFont().deriveFont(Font.BOLD));
    } else {
      super.setFont(super.getFont().deriveFont(Font.PLAIN));
    }
  }

  /* 
   * @see com.fenbefen.client.gui.comp.IMenu#addIMenuItem(com.fenbefen.client.gui.comp.IMenuItem)
   */
  public void addIMenuItem(IMenuItem item) {
    // The item must be a java.awt.Component, or this cast throws ClassCastException.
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

  /* 
   * @see com.fenbefen.client.gui.comp.IMenu#setImage(java.awt.Image)
   */
  public void setImage(Image img) {
    if (img == null) {
      super.setIcon(null);
    } else {
      // The image is wrapped with a fixed description, and a null image clears the icon.
      super.setIcon(new ImageIcon(img, "an image"));
    }
  }

  /* 
   * @see com.fenbefen.client.gui.comp.IMenu#setImageInvalid()
   */
  public void setImageInvalid() {
    /* do nothing */
  }

  /* 
   * @see com.fenbefen.client.gui.comp.IMenu#setMnemonic(int, int)
   */
  public void setMnemonic(int c, int pos) {
    super.setMnemonic(c);

    // The underline index is applied only when the menu has text; with null or empty text only the
    // mnemonic key is set.
    if (this.getText() != null && !"".equals(this.getText())) {
      super.setDisplayedMnemonicIndex(pos);
    }
  }

  public void addActionListener(IActionListener l) {
    actionSupport.addActionListener(l);
  }

  public void removeActionListener(IActionListener l) {
    actionSupport.removeActionListener(l);
  }

  /**
   * The font is stored and returned as given, and the Swing font is not changed here.
   */
  public void setPreferredFont(IFont font) {
    this.preferredFont = font;
  }
  
  public IFont getPreferredFont() {
    return this.preferredFont;
  }
  
  public GuiRect getCurrentBounds() {
    return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
  }

  public void setBackground(GuiColor c) {
    super.setBackground(ComponentUtils.toAwtColor(c));    
  }
  
  public void setForeground(GuiColor c) {
    super.setForeground(ComponentUtils.toAwtColor(c));    
  }

  public void setTextMustBeSelected(boolean mustBeSelected) {
    // do nothing  
  }
  
  /**
   * Hands the state to the enabler, which switches the sub-elements; it is called on every menu
   * opening with the state derived from the focus owner.
   */
  void setSelectedState(boolean selectedState) {
    menuSelectionHelper.setSubElementsEnabled(selectedState);
  }
}
