/*
 * Base for table cell components that keep two controls of the same kind, one for viewing and one
 * for editing, and present them as a single panel field. The constructor asks the subclass for
 * both through createControl. Most appearance setters forward the same value to each control so
 * that both look alike. Popup menus and isShowing use only the view control, and many interface
 * methods do nothing or return null, false or an empty string.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.swing.SwingPanelField;

import java.awt.Graphics;

/**
 * Manages both the editor/viewer controls.
 */
abstract class SwingControlPair implements ComponentSource, IPanelField
{
    /**
     * primaryControl is returned as the view component and secondaryControl as the edit component.
     */
    protected IPanelField   primaryControl, secondaryControl;

    /**
     * createControl runs inside this constructor, before any subclass field initializers, so
     * implementations must not depend on subclass instance fields; it is called twice, giving two
     * separate controls when each call builds a new one.
     */
    SwingControlPair() {
        primaryControl = createControl();
        secondaryControl = createControl();
    }
    
    /**
     * The cast holds because createControl returns a SwingPanelField.
     */
    public SwingPanelField getViewComponent() {
        return (SwingPanelField)primaryControl;
    }

    public SwingPanelField getEditComponent() {
        return (SwingPanelField)secondaryControl;
    }

    abstract SwingPanelField createControl();
    
    public void addFocusListener( IFocusListener listener) {
        // Do nothing.
    }

    public void setHierarchyKeyStrokeHandler( IHierarchyKeyStrokeHandler handler) {
    }

    public void addMouseListener( IMouseListener listener) {
    }

    public String getContentAsString( GuiRect selectedbox) { return ""; }

    public GuiRect getPreferredBounds() { return null; }

    public boolean hasFocus() { return false; }

    public void removeFocusListener( IFocusListener listener) {
    }

    public void addHierarchyKeyStrokeHandler( IHierarchyKeyStrokeHandler handler) {

    }

    public void removeMouseListener( IMouseListener listener) {

    }

    public void setEnabled( boolean enabled) {
    }

    public void setHelpText( String helpText) {

    }

    public void setUniqueId( String name) {
    }

    public void setPopupMenu( IMenu menu) {
        // Only the view control gets the menu; the edit control is left unchanged.
        primaryControl.setPopupMenu( menu);
    }

    public void setPreferredBounds( GuiRect rect)
    {
        primaryControl.setPreferredBounds( rect);
        secondaryControl.setPreferredBounds( rect);
    }

    public void setTabStop( boolean tabStop) {
    }

    public void setTitle( String title) {
    }

    public void setTransparentBackground( boolean transparent) {
        primaryControl.setTransparentBackground( transparent);
        secondaryControl.setTransparentBackground( transparent);
    }

    public void setUnderlined( boolean underlined)
    {
        primaryControl.setUnderlined( underlined);
        secondaryControl.setUnderlined( underlined);
    }

    public void showPopupMenu() {

    }

    public GuiRect getCurrentBounds() { return null; }

    public IFont getPreferredFont() { return null; }

    public void paint( Graphics g) {
    }

    public void setBackground( GuiColor color)
    {
        primaryControl.setBackground( color);
        secondaryControl.setBackground( color);
    }

    public void setForeground( GuiColor color)
    {
        primaryControl.setForeground( color);
        secondaryControl.setForeground( color);
    }

    public void setPreferredFont( IFont font)
    {
        primaryControl.setPreferredFont( font);
        secondaryControl.setPreferredFont( font);
    }

    public void setVisible( boolean visible) {
    }

    public boolean isShowing()
    {
        // Reports the view control's state only.
        return primaryControl.isShowing();
    }
}
