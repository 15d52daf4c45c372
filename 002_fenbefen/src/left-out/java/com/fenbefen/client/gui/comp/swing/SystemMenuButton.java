/*
 * A borderless toggle button that opens its assigned popup menu below itself while selected and
 * hides it when deselected. A toolkit-wide mouse listener records whether the button is being
 * pressed, and the popup's hide callback uses that to decide whether to clear the selection.
 * setMenu must be called before the first click. dispose must be called to remove the toolkit
 * listener, which otherwise keeps the button referenced.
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

public class SystemMenuButton extends JToggleButton implements ISystemMenuIndicator, AWTEventListener {

	private static final Image normalImage = GuiResourceLoader.getImage("/gui-16x16.png");
	private static final Image activeImage = GuiResourceLoader.getImage("/icon_active.gif", false);
	private static final Icon menuArrowIcon = new ArrowIcon();
	
	/**
	 * Draws a black, downward triangle 8 wide and 4 tall, centered in a 12 by 12 area: the offsets
	 * are 6 - 4 = 2 across and 6 - 2 = 4 down.
	 */
	private static class ArrowIcon implements Icon {

		private static final int triangleWidth = 8;
		
		@Override
		public int getIconHeight() {
			return 12;
		}

		@Override
		public int getIconWidth() {
			return 12;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x1, int y1) {
			final int x = x1 + (getIconWidth() / 2 - triangleWidth/2);
			final int y = y1 + (getIconHeight() / 2 - triangleWidth/4);
			
			g.setColor(Color.BLACK);
			int xs[] = { x, x + triangleWidth, x + triangleWidth / 2 };
			int ys[] = { y, y, y + triangleWidth / 2  };
			g.fillPolygon(xs, ys, 3);
		}
	}
	
	private SwingPopupMenu popupMenu;
	/**
	 * True between a press and a release on this button, as tracked by eventDispatched.
	 */
	private boolean menuOpen = false;
	
	public SystemMenuButton() {
		super();

		setIcon(menuArrowIcon);
		
		setOpaque(false);
		setMargin(new Insets(0,0,0,0));
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);

		// Registered on the default toolkit, so eventDispatched sees mouse events for every
		// component and must filter by source.
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);

		// The arrow icon remains only if normalImage is null, since setIconImage ignores null.
		setIconImage(normalImage);
		
		setVisible(true);
		
		getModel().addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// The border stays visible while the button is pressed or selected, and is hidden
				// only once the pointer has also left.
				if (getModel().isPressed() || isSelected()) {
					setBorderPainted(true);
					return;
				}
				if (getModel().isRollover() == false) {
					setBorderPainted(false);
				}
			}
			
		});
		
		addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseEntered(MouseEvent e) {
				setBorderPainted(true);
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				if (getModel().isPressed() || isSelected())
					return;
				setBorderPainted(false);
			}
		});

		addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (isSelected()) {
					// The popup is right-aligned under the button: with a button width of 20 and a
					// popup width of 150, it opens at x = -130, y = button height.
					popupMenu.show(SystemMenuButton.this, popupMenu.getPreferredSize().width * -1 + getWidth(), getHeight());
					
				}
				else popupMenu.setVisible(false);
			}
		});
	}
	
	@Override
	public void setMenu(IMenu menu) {
		popupMenu = (SwingPopupMenu)menu;
		
		popupMenu.addPopupMenuListener(new PopupMenuListener() {
			
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// A popup that hides while the button is held keeps the selection, leaving the
				// toggle from that same click to decide. Any other hide deselects the button.
				if (menuOpen == false)
					setSelected(false);
			}
			
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {}
		});
	}
	
	// ---- AWTEventListener

	@Override
	public void eventDispatched(AWTEvent aevent) {
		if (aevent.getSource() != this)
			return;
		
		if (aevent.getID() == MouseEvent.MOUSE_PRESSED)
			menuOpen = true;
		else if (aevent.getID() == MouseEvent.MOUSE_RELEASED)
			menuOpen = false;
	}
	

	// ---- end of AWTEventListener
	
	private void setIconImage(Image i) {
		if (i != null) {
			ImageIcon icon = new ImageIcon(i, "system menu icon");
			setIcon(icon);
			setDisabledIcon(icon);
		}
	}
	
	@Override
	public void setActive(boolean active) {
		if (active)
			setIconImage(activeImage);
		else setIconImage(normalImage);
	}

	@Override
	public void dispose() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
	}

}
