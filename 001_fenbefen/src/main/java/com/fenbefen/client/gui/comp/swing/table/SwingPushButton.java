/*
 * Two-mode push button for tables: createControl builds a new ButtonControl for each of the view
 * and edit slots. Button settings such as activity, border mode, images, cursor, colors and
 * justification are forwarded to both. Each forwarding method casts the stored controls to
 * IPushButton, so the controls must implement it. Action listeners, clicks, defaults, hotkeys and
 * mnemonics are ignored, and preferred bounds are dropped instead of being forwarded as in the
 * base class.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.IActionListener;
import com.fenbefen.client.gui.comp.swing.SwingPanelField;

import java.awt.Image;

public class SwingPushButton extends SwingControlPair implements IPushButton
{
    /**
     * Returns a fresh instance on each call, so view and edit each keep their own button state.
     */
    @Override
    SwingPanelField createControl() { return new ButtonControl(); }
    
    /**
     * Listeners are neither stored nor passed on, so no action events reach the caller through
     * this pair.
     */
    public void addActionListener( IActionListener listener) {
    }

    // Not supported in two-mode pair.
    public void doClick() {
    }

    public void removeActionListener( IActionListener listener) {
    }

    /**
     * Sets the same flag on the view and edit controls so that switching modes keeps the button's
     * state.
     */
    public void setActive( boolean active)
    {
        ( (IPushButton)primaryControl).setActive( active);
        ( (IPushButton)secondaryControl).setActive( active);
    }

    public void setBorder( int mode)
    {
        ( (IPushButton)primaryControl).setBorder( mode);
        ( (IPushButton)secondaryControl).setBorder( mode);
    }

    public void setClickable( boolean clickable)
    {
        ( (IPushButton)primaryControl).setClickable( clickable);
        ( (IPushButton)secondaryControl).setClickable( clickable);
    }

    // Not supported in two-mode pair.
    public void setDefault( boolean isDefault) {
    }

    public void setDoubleClick( boolean doubleClick)
    {
        ( (IPushButton)primaryControl).setDoubleClick( doubleClick);
        ( (IPushButton)secondaryControl).setDoubleClick( doubleClick);
    }

    public void setFocusLine( boolean focusLine)
    {
        ( (IPushButton)primaryControl).setFocusLine( focusLine);
        ( (IPushButton)secondaryControl).setFocusLine( focusLine);
    }

    public void setHandCursor( boolean handCursor)
    {
        ( (IPushButton)primaryControl).setHandCursor( handCursor);
        ( (IPushButton)secondaryControl).setHandCursor( handCursor);
    }

    public void setMouseOverBackgroundColor( GuiColor mouseOverBackgroundColor)
    {
        ( (IPushButton)primaryControl).setMouseOverBackgroundColor( mouseOverBackgroundColor);
        ( (IPushButton)secondaryControl).setMouseOverBackgroundColor( mouseOverBackgroundColor);
    }

    public void setMouseOverForegroundColor( GuiColor mouseOverForegroundColor)
    {
        ( (IPushButton)primaryControl).setMouseOverForegroundColor( mouseOverForegroundColor);
        ( (IPushButton)secondaryControl).setMouseOverForegroundColor( mouseOverForegroundColor);
    }

    /**
     * Dropped rather than forwarded, so wrapping stays at each control's own setting.
     */
    public void setAutomaticWrap( boolean automaticWrap) {
    }

    public void setNoLeftMargin( boolean noLeftMargin)
    {
        ( (IPushButton)primaryControl).setNoLeftMargin( noLeftMargin);
        ( (IPushButton)secondaryControl).setNoLeftMargin( noLeftMargin);
    }

    public int getJustification()
    {
        // Always 0, regardless of the controls' state.
        return 0;
    }

    public void setJustification( int justification)
    {
        ( (IPushButton)primaryControl).setJustification( justification);
        ( (IPushButton)secondaryControl).setJustification( justification);
    }

    // Not supported in two-mode pair.
    public void setHotkey( int key, boolean ctrl, boolean alt, boolean shift) {
    }

    // Not supported in two-mode pair.
    public void clearHotKeys() {
        
    }

    // Not supported in two-mode pair.
    public void setMnemonic( int mnemonic, int index) {
    }

    /**
     * The same Image object and id go to both controls; this method makes no copy.
     */
    public void setImage( Image image, int imageId)
    {
        ( (IPushButton)primaryControl).setImage( image, imageId);
        ( (IPushButton)secondaryControl).setImage( image, imageId);
    }

    public void setImageInvalid()
    {
        ( (IPushButton)primaryControl).setImageInvalid();
        ( (IPushButton)secondaryControl).setImageInvalid();
    }

    public void setImageStretched( boolean stretched)
    {
        ( (IPushButton)primaryControl).setImageStretched( stretched);
        ( (IPushButton)secondaryControl).setImageStretched( stretched);
    }

    // Not supported for table-based components.
    public boolean hasTabStop() { return false; }

    /**
     * Both controls are told about locking changes.
     */
    public void lockingStateChanged( IWindow window)
    {
        ( (IPushButton)primaryControl).lockingStateChanged( window);
        ( (IPushButton)secondaryControl).lockingStateChanged( window);
    }

    /**
     * Image placement is set on both controls separately from the text justification set through
     * setJustification.
     */
    public void setImageJustification( int justify)
    {
        ( (IPushButton)primaryControl).setImageJustification( justify);
        ( (IPushButton)secondaryControl).setImageJustification( justify);
    }

    // Not supported for table-based components.
    @Override
    public void setPreferredBounds( GuiRect rect) { }

    /**
     * Forwarded to both controls so that title visibility matches in view and edit mode.
     */
    public void setTitleVisible( boolean visible) {
        ( (IPushButton)primaryControl).setTitleVisible( visible);
        ( (IPushButton)secondaryControl).setTitleVisible( visible);
    }

    // Unsupported.
    public void setUnderlinedOnMouseOver( boolean underlined) {
    }
}
