package com.fenbefen.client.gui.comp.swing.field;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/*
 * A custom caret that controls where the dot is placed when the component gains focus,
 * and that can paint a block caret over the current character.
 */
public class FocusCaret extends DefaultCaret {
	
	private static final int BLINK_RATE = 500;
	// By default, the dot is placed according to the mode on focus gained
	private boolean blinkOnFocus = true;
	
	/*
	 * The placement mode used on focus gained: 1000 restores the saved dot, 1001 puts the
	 * dot at the end of the text, 1002 selects all the text. By default, the dot goes to the end.
	 */
	private int mode = 1001;
	
	/*
	 * While we move the caret ourselves, state change events are not fired.
	 */
	private boolean updating = false;
	private boolean customPaint = false;
	
	/*
	 * The last position set through moveCaret(), restored on focus gained in mode 1000.
	 */
	private int savedDot = 0;
	
	/**
	 * Constructor of this class. 
	 */
	public FocusCaret() {
		setBlinkRate(BLINK_RATE);
	}
	
	/*
	 * Shows the caret and the selection on focus gained and, unless a mouse click placed the dot,
	 * moves the dot according to the mode.
	 * 
	 * @see javax.swing.text.DefaultCaret#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent fe) {
		
		// A disabled component gets no visible caret or selection, and its dot is not moved.
		if (getComponent().isEnabled()) {
			
			setVisible(true);
			setSelectionVisible(true);
			
			// This flag is false when a mouse press or popup release has just placed the dot. It
			// becomes true again only after a permanent focus loss.
			if (blinkOnFocus) {
				restoreDot();
			}
		}
	}
	
	/**
	 * Moves the "dot" position of the caret based on the mode.
	 */
	public void restoreDot() {
		
		// Moves made here go through the super setters but fire no change events while the flag is
		// set; one change event follows at the end.
		updating = true;

		switch (mode) {
		
			// Mode 1000 returns to the last position passed to moveCaret(), or 0 if moveCaret()
			// was never called.
			case 1000:
				super.setDot(savedDot);
				break;
			case 1001:
				super.setDot(getComponent().getDocument().getLength());
				break;
			// setDot(0) sets both mark and dot to 0, and moveDot() then extends the selection to
			// the end. With length 7 this selects 0 to 7. Reversing the two calls would collapse
			// the selection.
			case 1002:
				super.setDot(0);
				super.moveDot(getComponent().getDocument().getLength());
				break;
		}
		
		updating = false;
		fireStateChanged();
	}
	
	/**
	 * Moves the caret and tracks it in case we need to move it back into place.
	 * 
	 * @param pos	the new dot position
	 */
	public void moveCaret(int pos) {
		
		updating = true;
		
		/*
		 * In select-all mode, a move to position 0 is skipped so the selection stays intact.
		 * The position is still saved.
		 */
		if (mode != 1002 || pos != 0) {
			super.setDot(pos);
		}
		
		// Saved even when the move was skipped, so mode 1000 returns here later.
		savedDot = pos;
		
		updating = false;
		fireStateChanged();
	}
	
	/**
	 * restoreDot() and moveCaret() report their intermediate dot moves as one change at the end.
	 */
	protected void fireStateChanged() {
		if (updating == false) {
			super.fireStateChanged();
		}
	}
	
	/**
	 * If the control loses focus permanently, we set the flag to place the dot again when it
	 * gets focus.
	 * 
	 * @param fe	the FocusEvent to handle
	 */
	public void focusLost(FocusEvent fe) {
		
		super.focusLost(fe);
		
		// Permanent events get us to restore the blink on focus gained.
		if (! fe.isTemporary()) {
			blinkOnFocus = true;
		}
	}
	
	/**
	 * A left click or popup trigger that leaves the dot after the first position keeps the dot
	 * where the mouse put it, instead of placing it by the mode on focus gained.
	 * 
	 * @param me	the mouse event to process
	 */
	public void mousePressed(MouseEvent me) {
		
		super.mousePressed(me);
		
		if (SwingUtilities.isLeftMouseButton(me) || me.isPopupTrigger()) {
			// A click that leaves the dot at 0 still lets focusGained() place the dot by the mode.
			if (getDot() > 0) {
				blinkOnFocus = false;
			}
		}
	}
	
	/**
	 * Handle the mouse release event. On a popup trigger, the dot is left where it is and the
	 * component requests focus.
	 *
	 * @param me	the mouse event to process
	 */
	public void mouseReleased(MouseEvent me) {
		
		super.mouseReleased(me);
		
		if (me.isPopupTrigger()) {
			
			// Keep the dot where it is when focus is gained.
			blinkOnFocus = false;
			
			// The popup trigger pulls focus to an enabled component. Because blinkOnFocus is
			// already false, the dot stays where the click left it.
			if (getComponent() != null && getComponent().isEnabled()) {
				if (getComponent().isRequestFocusEnabled()) {
					getComponent().requestFocus();
				}
			}
		}
	}
	
	/**
	 * Sets how the dot is placed when the component gains focus.
	 * @param	mode	1000, 1001 or 1002
	 */
	public void setMode(int mode) {
		
		this.mode = mode;
	}
	
	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/* Here we hook into the damage of the caret when it gets painted. From the docs, "damage handles invalidating the current caret location.
	 * The caret implementation must call this method after any changes to its carat location. Otherwise, the new caret location may or may
	 * not be painted and weird paint artifacts may be left behind."
	 * 
	 *  (non-Javadoc)
	 * @see javax.swing.text.DefaultCaret#damage(java.awt.Rectangle)
	 */
	protected synchronized void damage(Rectangle r) {
		
		super.damage(r);

		// Perform this logic only when custom painting and there is a new location
		if (customPaint && r != null) {
			
			// Track the caret location so the old caret area can be repainted when it moves.
			x = r.x;
			y = r.y;
			height = r.height;
			
			// Use the width of the component if no width has been set yet
			if (width <= 0) {
				width = getComponent().getWidth();
			}

			repaint();
		}
	}

	public void paint(Graphics g) {
		
		// The look-and-feel colour and width are applied to the component on every paint, in both
		// painting modes.
		Color caretColor = UIManager.getColor("Seagull.CaretColor");
		Integer caretWidth =  (Integer) UIManager.get("Seagull.CaretWidth");
		
		if (caretColor!= null) {
			getComponent().setCaretColor(caretColor);
		}
		
		if (caretWidth != null) {
			getComponent().putClientProperty("caretWidth", caretWidth);
		}
		
		if (!customPaint) {
			
			super.paint(g);

		} else {
			
			JTextComponent component = getComponent();
			
			if (component == null) {
				return;
			}
	
			int dot = getDot();
			
			/* If the dot is at the end of the text area, use the standard painting code
			 * for the caret. We can check for this by two means. First: if the dot
			 * is the length of the text, or if the last character of the text is a
			 * newline and the dot is on that character.
			 */
			try {
			    
			    // At the end of the text, or on a final newline, there is no character to cover,
			    // so the standard thin caret is drawn.
			    if (dot == component.getText().length() ||
				(dot == (component.getText().length() - 1) &&
			 	component.getText(dot, 1).charAt(0) == '\n')) {
			    
			    	super.paint(g);
			    	return;
			    }
			    
			} catch (BadLocationException ble) {
			    super.paint(g);
			    return;
			}
			
			Rectangle r = null;
			char c;
			
			try {
			    Rectangle loc = component.modelToView(dot);
			    
			    if (loc == null) {
				return;
			    }
			    r = loc;
			    c = component.getText(dot, 1).charAt(0);
			} catch (BadLocationException e) {
			    return;
			}
			
			// When the dot has moved, the old area is repainted before x, y and height are
			// updated.
			if (x != r.x || y != r.y) {
	
			    /* The caret moved: repaint the old caret area, then track the new location. */
			    repaint();
	
			    x = r.x;
			    y = r.y;
			    height = r.height;
			}
			
			if (caretColor != null) {
				g.setColor(caretColor);
			} else {
				g.setColor(component.getCaretColor());
			}
			
			// XOR mode against the background, so a second fill over the same area restores the
			// character under it.
			g.setXORMode(component.getBackground());
			
			if (c == '\n' || c == '\t') {
			    if (isVisible()) {
			
				g.fillRect(r.x, r.y, width, r.height);
			    }
			
			    /* Tabs and newlines get a width derived from the line height. */
			    width = (r.height / 2) + 2;
	
			} else {
			    // For other characters, the block is exactly as wide as the character under the
			    // dot in the current font.
			    width = g.getFontMetrics().charWidth(c);
			    if (isVisible()) {
			    	g.fillRect(r.x, r.y, width, r.height);
			    }
			}
		}
	}
	
	/**
	 * @param customPaint the customPaint to set
	 */
	void setCustomPaint(boolean customPaint) {
		this.customPaint = customPaint;
	}
	
	/**
	 * Schedule a repainting for the entire Caret.
	 */
	public void repaintCaret() {
		super.repaint();
	}
}
