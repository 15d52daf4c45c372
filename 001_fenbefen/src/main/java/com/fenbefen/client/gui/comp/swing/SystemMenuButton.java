/*
 * Shows a flat toggle button with an icon that opens a SwingPopupMenu just below itself, with the
 * menu's right edge aligned to the button's right edge. Selecting the button shows the menu, and
 * deselecting it hides the menu. When the popup hides by itself, the button is deselected, except
 * while the mouse is held down on the button, which a global AWT mouse listener tracks in
 * menuShowing. The border is shown on hover, press or selection. setMenu must be called before the
 * first click. dispose unregisters the global listener.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.ISystemMenuIndicator;
import com.fenbefen.client.gui.util.GuiResourceLoader;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This component provides a button that displays itself like a menu.
 */
@SuppressWarnings("serial")
public class SystemMenuButton 
    extends JToggleButton 
    implements ISystemMenuIndicator, 
               AWTEventListener {

  /**
   * If either image is null, setIconImage keeps whatever icon is already set.
   */
  private static final Image normalIcon = GuiResourceLoader.getImage("/icon.gif");
  private static final Image activeIcon = GuiResourceLoader.getImage("/icon_active.gif", false);
  private static final Icon arrowIcon = new DownArrowIcon();
  
  private SwingPopupMenu systemMenu; 
  /**
   * This flag is true between a press and a release on this button. With the menu open, a press on
   * the button hides the popup, and without the flag the hide handler would deselect the button
   * and the click would then reselect it and reopen the menu. With the flag, the button stays
   * selected and the click deselects it and hides the menu.
   */
  private boolean menuShowing=false;
  
  public SystemMenuButton() {
    super();
    setIcon(arrowIcon);
    setOpaque(false);
    setMargin(new Insets(0, 0, 0, 0));
    setContentAreaFilled(false);
    setBorderPainted(false);
    setFocusPainted(false);
    
    // track mouse presses on the button
    Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);

    // A loaded normal icon replaces the arrow set above; if loading gives null, the arrow icon
    // stays.
    setIconImage(normalIcon);
    setVisible(true);
    
    // Handler synchronizing the border.
    ChangeListener changeListener = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // The border shows while the button is pressed or selected. Otherwise it hides only when
        // the mouse is not over the button, so hovering keeps it.
        if (getModel().isPressed() || isSelected()) {
         setBorderPainted(true);
        } else if (!getModel().isRollover()) {
          setBorderPainted(false);
        }
      }
    };
    getModel().addChangeListener(changeListener);
    
    MouseAdapter mouseAdapter =new MouseAdapter(){
      @Override
      public void mouseEntered(MouseEvent e){
        setBorderPainted(true);
      }
      @Override
      public void mouseExited(MouseEvent e){
        if (!getModel().isPressed() && ! isSelected()) {
          setBorderPainted(false);
        }
      }
    };
    addMouseListener(mouseAdapter);
    
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (isSelected()) {
          // Example: a 20-pixel button and a 150-pixel menu give x = -150 + 20 = -130, aligning
          // the right edges, and y equal to the button's height places the menu directly below it.
          systemMenu.show(
              SystemMenuButton.this, 
              SystemMenuButton.this.systemMenu.getPreferredSize().width * -1 + getWidth(), 
              getHeight());
        } else {
          systemMenu.setVisible(false);
        }
      }
    });
  }
  
  /* (non-Javadoc)
   * @see com.fenbefen.client.gui.comp.ISystemMenuIndicator#setMenu(com.fenbefen.client.gui.comp.IMenu)
   */
  public void setMenu(IMenu theSystemMenu) {
    // The cast requires a SwingPopupMenu; each call adds another listener to the menu it is given.
    this.systemMenu = (SwingPopupMenu) theSystemMenu;
    systemMenu.addPopupMenuListener(new PopupMenuListener() {

      public void popupMenuCanceled(PopupMenuEvent e) {
        // not used
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        if (!menuShowing) { 
          // not deselected while the mouse is pressed on the button
          setSelected(false);
        }
      }

      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // not used
      }
    });
  }
  
  
  /* (non-Javadoc)
   * @see java.awt.event.AWTEventListener#eventDispatched(java.awt.AWTEvent)
   */
  public void eventDispatched(AWTEvent event) {
    if (event.getSource() != this) {
      return;
    }
    if(event.getID() == MouseEvent.MOUSE_PRESSED){
        menuShowing=true;
    } else
    if(event.getID() == MouseEvent.MOUSE_RELEASED){
      menuShowing=false;
    } 
  }
  
  private void setIconImage(Image img) {
    // A null image leaves the current icon unchanged; the disabled icon is set to the same image,
    // so the disabled state shows no greyed version.
    if (img != null) {
      ImageIcon icon = new ImageIcon(img, "system menu icon");
      setIcon(icon);
      setDisabledIcon(icon);
    }
  }
  
  /* (non-Javadoc)
   * @see com.fenbefen.client.gui.comp.ISystemMenuIndicator#setActive(boolean)
   */
  public void setActive(boolean active) {
    if (active) {
      setIconImage(activeIcon);
    } else {
      setIconImage(normalIcon);
    }
  }
  
  /* (non-Javadoc)
   * @see com.fenbefen.client.gui.comp.ISystemMenuIndicator#dispose()
   */
  public void dispose() {
    Toolkit.getDefaultToolkit().removeAWTEventListener(this);
  }
  
  /**
   * Draws a black downward triangle in a fixed 12 by 12 box.
   */
  private static class DownArrowIcon implements Icon {

    private static final int ARROW_WIDTH = 8;
    
    public int getIconHeight() {
      return 12;
    }
    public int getIconWidth() {
      return 12;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      // Example: at (0,0), x1 = 6-4 = 2 and y1 = 6-2 = 4, so the triangle is (2,4),(10,4),(6,8): 8
      // pixels wide and 4 tall, centred horizontally.
      int x1 = x + (getIconWidth()/2  - 4);
      int y1 = y + (getIconHeight()/2  - ARROW_WIDTH/4);
      
      g.setColor(Color.BLACK);
      g.fillPolygon(new int[] {x1, x1 + ARROW_WIDTH, x1 + ARROW_WIDTH/2},
                    new int[] {y1, y1, y1 + ARROW_WIDTH/2},
                     3);
    }
  }
}
