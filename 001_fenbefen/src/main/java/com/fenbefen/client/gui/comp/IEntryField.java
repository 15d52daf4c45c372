package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IUpdateListener;

/**
 * Interface for IEntryField. IEntryField is an input field with a label. The border is optional. Colors are inherited from the parent panel.
 */
public interface IEntryField extends IPanelField, ITextInputCapable, IJustifiable, IBorderedComponent, IClearable,
        IUndoable, ITabbable, IFocusColored, ICalendarReceivable, IDefaultPopupMenuInfo {


    /**
     * gui-specific maximum input length for IEntryField components.
     */
    public static final int DEFAULT_MAXIMUMUM_LENGTH = 4096;

    
    /**
     * Adds a listener to receive update events fired by this TextInput when the text is changed or at focus loss.
     *
     * @param l
     */
    void addUpdateListener(IUpdateListener l);

    /**
     * Removes an update listener.
     *
     * @param l
     */
    void removeUpdateListener(IUpdateListener l);

    /**
     * Sets the color of the border while the field has the focus.
     * @param color
     */
    void setFocusBorderColor(GuiColor color);
    
    /**
     * Sets the color to use for the border of this IEntryField. 
     * @param color the color to set.
     */
    public void setBorderColor(GuiColor color);
    

    /**
     * If true is passed, the parent panel's background color will be used.
     * When false gets passed the field's own color will be used.
     */
    public void setUseParentBackground(boolean useParentsColors);
    
    /**
     * This boolean controls the background used while the field is disabled. It is a separate
     * setting from setUseParentBackground, which chooses between the parent panel's color and the
     * field's own color.
     */
    public void setUseNormalBackgroundWhenDisabled(boolean use);

    /**
     * Should only return true if the field is a password field.
     * 
     * @return true if the field is a password field false if not.
     */
    boolean isPassword();

    /**
     * Set cursor position if IEntryField has focus.
     * 
     * @param position the position to which the cursor is to be set.
     */
    void setCursorPosition(int position);
}
