package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IUpdateListener;

/**
 * Interface for IComboBox. Adds a new type of IComponent, in this  case a IComboBox. This will have an optional border. Colors are inherited from the parent panel.
 */
public interface IComboBox extends IPanelField, ITextInputCapable, ITabbable, ICalendarReceivable, IFocusColored,
        IDefaultPopupMenuInfo {

    /**
     * Drop down box and editor in one component
     */
    public static final int COMBO_STYLE_NORMAL = 0;
    
    /**
     * Drop down editor where characters should be blocked 
     */
    public static final int COMBO_STYLE_READ_ONLY = 1;
    
    /**
     * View the dropdown as a permanent list and should expand to fit all its items. This is equivalent to a ListBox. 
     */
    public static final int COMBO_STYLE_ALWAYS_OPEN = 2;
    
    /**
     * Fill the IComboBox with the strings to be filled in. 
     * If strings of items with null values are passed, an empty string is considered to have been passed in.  
     * If null is passed, the method has no effect. 
     * 
     * @param items
     */
    public void setItems(ListItem[] items);

    /**
     * Sets the title to be used by the combo box. Can be set to null. If null is passed, the method has no effect.
     * 
     * @param title
     */
    public void setTitle(String title);

    /**
     * Sets the look of the combo box for fields with masking.
     * 
     * @param comboStyle
     */
    public void setComboStyle(int comboStyle);

    /**
     * Size the combobox according to all its items, so all will be visible without any scrolling.
     * 
     * @param preferredBounds
     */
    public void setPreferredBounds(GuiRect preferredBounds);
    
    /**
     * @return the current data of the combo box.
     */
    public String getData();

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
     * Allow scrollbars when they are nessecary.
     * 
     * @param scroll if true show scrollbars.
     */
    public void setScrollbarsWhenNeeded(boolean scroll);
    
    /**
     * Case-sensitive searches in the drop-down list.
     * 
     * @param caseSensitive if true case sensitive, false to deactivate Case Sensitive
     */
    public void setCaseSensitiveLookup(boolean caseSensitive);
    
    /**
     * @param index index like {@link javax.swing.JComboBox#setSelectedIndex}
     */
     public void setSelectedIndex(int index);
}
