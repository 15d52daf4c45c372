/*
 * Caret that places itself when its field gains focus, following a position mode: a saved
 * position, the end of the text, or the whole text selected. A click or popup trigger turns this
 * placement off until focus is lost for good, so the caret stays where the user clicked. Change
 * events are held back while it repositions so listeners see one event per move. With custom
 * painting on, it draws an XOR block over the character at the dot instead of a line.
 */
package com.fenbefen.client.gui.comp.swing.field;

import com.fenbefen.client.gui.comp.ITextInputCapable;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

public class ModalCaret extends DefaultCaret {
    private static final int BLINK_RATE = 500;

    /**
     * Cleared by a click that leaves the dot past the start, or by a popup trigger; set again on
     * permanent focus loss.
     */
    private boolean updateOnFocus = true;
    // 1000: restore saved position, 1001: caret at end, 1002: select all
    private int positionMode = ITextInputCapable.CURSOR_POSITION_END;
    /**
     * While true, fireStateChanged drops events, so setDot and moveDot inside a repositioning
     * produce no events of their own.
     */
    private boolean updating = false;
    private boolean customPaint = false;

    /**
     * Position restored in the saved-position mode; setPosition stores it even when the dot does
     * not move.
     */
    private int savedPosition = 0;

    public ModalCaret() {
        super();
        this.setBlinkRate(BLINK_RATE);
    }

    public void focusGained(FocusEvent e) {
        if (getComponent().isEnabled()) {
            setVisible(true);
            setSelectionVisible(true);

            if (updateOnFocus) {
                applyPositionMode();
            }
        }
    }

    public void applyPositionMode() {
        updating = true;
        switch (positionMode) {
            case ITextInputCapable.CURSOR_POSITION_BEGINNING:
                super.setDot(savedPosition);
                break;
            case ITextInputCapable.CURSOR_POSITION_END:
                super.setDot(getComponent().getDocument().getLength());
                break;
            case ITextInputCapable.CURSOR_POSITION_PRESELECT:
                super.setDot(0);
                super.moveDot(getComponent().getDocument().getLength());
                break;
        }
        updating = false;
        fireStateChanged();
    }

    /**
     * In preselect mode a position of 0 leaves the dot alone, which keeps the selection made by
     * applyPositionMode.
     */
    public void setPosition(int position) {
        updating = true;
        if (positionMode != ITextInputCapable.CURSOR_POSITION_PRESELECT || position != 0) {
            super.setDot(position);
        }
        savedPosition = position;
        updating = false;
        fireStateChanged();
    }

    protected void fireStateChanged() {
        if (!updating) {
            super.fireStateChanged();
        }
    }

    public void focusLost(FocusEvent e) {
        super.focusLost(e);
        // Temporary losses, such as to a popup menu, keep the current placement setting.
        if (!e.isTemporary()) {
            updateOnFocus = true;
        }
    }

    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        if (SwingUtilities.isLeftMouseButton(e) || e.isPopupTrigger()) {
            // A click that leaves the dot at offset 0 keeps placement on, so the focus mode still
            // applies.
            if (this.getDot() > 0) {
                updateOnFocus = false;
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        if (e.isPopupTrigger()) {
            updateOnFocus = false;
            if (getComponent() != null && getComponent().isEnabled() && getComponent().isRequestFocusEnabled()) {
                getComponent().requestFocus();
            }
        }
    }

    public void setPositionMode(int positionMode) {
        this.positionMode = positionMode;
    }

    public int getPositionMode() {
        return this.positionMode;
    }

    /**
     * With custom painting, the caret bounds follow the damaged rectangle; width falls back to the
     * component width until paint has measured a character.
     */
    protected synchronized void damage(Rectangle r) {
        super.damage(r);

        if(customPaint && r != null) {
            x = r.x;
            y = r.y;
            height = r.height;
            if(width <= 0)
                width = getComponent().getWidth();
            repaint();
        }
    }

    public void paint(Graphics g) {
        if(!customPaint) {
            super.paint(g);
            return;
        }

        JTextComponent comp = getComponent();
        if(comp == null)
            return;

        int dot = getDot();
        try {
            // At the end of the text, or on a final newline, the normal line caret is drawn.
            if(dot == comp.getText().length() || dot == comp.getText().length() - 1 && comp.getText(dot, 1).charAt(0) == '\n') {
                super.paint(g);
                return;
            }
        } catch (BadLocationException e) {
            super.paint(g);
            return;
        }
        Rectangle r = null;
        char dotChar = '\0';

        try {
            r = comp.modelToView(dot);
            if(r == null)
                return;
            dotChar = comp.getText(dot, 1).charAt(0);
        } catch (BadLocationException bl) {
            return;
        }

        // When the dot has moved, the old block area is repainted before the bounds are updated.
        if(x != r.x || y != r.y) {
            repaint();
            x = r.x;
            y = r.y;
            height = r.height;
        }

        g.setColor(comp.getCaretColor());
        // XOR mode lets a second paint over the same cell erase the block.
        g.setXORMode(comp.getBackground());
        if(dotChar == '\n' || dotChar == '\t') {
            if(isVisible())
                g.fillRect(r.x, r.y, width, r.height);
            width = r.height / 2 + 2;
        } else {
            width = g.getFontMetrics().charWidth(dotChar);
            if(isVisible())
                g.fillRect(r.x, r.y, width, r.height);
        }
    }

    void setCustomPaint(boolean customPaint) {
        this.customPaint = customPaint;
    }

    public void refreshCaret() {
        super.repaint();
    }
}
