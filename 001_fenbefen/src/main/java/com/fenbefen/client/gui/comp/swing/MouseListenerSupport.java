package com.fenbefen.client.gui.comp.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse listener of a Swing component that passes its presses, releases and double clicks on to
 * the component's IMouseListeners. The flag passed on is the popup trigger of the event.
 */
class MouseListenerSupport extends com.fenbefen.client.gui.comp.event.MouseListenerSupport implements MouseListener {

	public void mousePressed(MouseEvent e) {
		fireMousePressed(e.isPopupTrigger());
	}

	public void mouseReleased(MouseEvent e) {
		fireMouseReleased(e.isPopupTrigger());
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			fireMouseDoubleClicked();
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
