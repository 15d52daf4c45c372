/*
 * Turns mouse presses into press and double-click notifications on a MouseListenerSupport target,
 * according to four flags set per button. Other event types and the middle button are ignored.
 * handleMouse returns true when the event counts as handled.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class MouseClickHandler {
	
	private MouseListenerSupport target;
	private boolean leftSingle, leftDouble, rightSingle, rightDouble;

	public MouseClickHandler(MouseListenerSupport support) {
		this.target = support;
	}
	
	public void setLeftSingle(boolean leftSingle) {
		this.leftSingle = leftSingle;
	}
	
	public void setLeftDouble(boolean leftDouble) {
		this.leftDouble = leftDouble;
	}
	
	public void setRightSingle(boolean rightSingle) {
		this.rightSingle = rightSingle;
	}
	
	public void setRightDouble(boolean rightDouble) {
		this.rightDouble = rightDouble;
	}

	public boolean handleMouse(MouseEvent event) {
		int clickType = event.getID();
		if (clickType != MouseEvent.MOUSE_PRESSED)
			return false;

		final boolean leftClick = SwingUtilities.isLeftMouseButton(event);
		final boolean rightClick = SwingUtilities.isRightMouseButton(event);

		// single-click flags forward every press; double-click flags react to even click counts

		if (leftClick) {
			if (leftSingle) {
				target.fireMousePressed(false, event);
				// Any even click count counts as a double click, so counts 2 and 4 both fire, and
				// the press is always forwarded first.
				if (leftDouble && (event.getClickCount() % 2) == 0)
					target.fireMouseDoubleClicked(event);
				return true;
			}
			else if (leftDouble) {
				if (leftSingle == false)
					target.fireMousePressed(false, event);
				// With only the double flag set, presses are still forwarded, but the left branch
				// reports the event handled only on even click counts. The right-button branch
				// below returns true for every press.
				if ((event.getClickCount() % 2) == 0) {
					target.fireMouseDoubleClicked(event);
					return true;
				}
			}
		}
		else if (rightClick) {
			if (rightSingle) {
				target.fireMousePressed(false, event);
				if (rightDouble && (event.getClickCount() % 2) == 0)
					target.fireMouseDoubleClicked(event);
				return true;
			}
			else if (rightDouble) {
				if (rightSingle == false)
					target.fireMousePressed(false, event);
				if ((event.getClickCount() % 2) == 0)
					target.fireMouseDoubleClicked(event);
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isRightSingle() {
		return rightSingle;
	}
	
	public boolean isLeftDouble() {
		return leftDouble;
	}
}
