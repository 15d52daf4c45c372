/*
 * Adds GUI operations to the host session contract: stopping the session, adding and removing
 * three kinds of listener, and reading, writing or querying panel fields by name. The int
 * constants come in groups that share a name prefix. These are the names of the field, menu and
 * application, URL opening, and lock and focus control. Implementations hold the behaviour. This
 * type only fixes the signatures and the constant values.
 */
package com.fenbefen.client.gui.ois;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.ois.IHostSession;

/**
 * IGuiHostSession extends IHostSession interface by adding
 * methods for managing GUI.
 */
public interface IGuiHostSession extends IHostSession {

    /**
     * Ten consecutive codes from 1 to 10.
     */
    public static final int SERVER_NAME_PRODUCER		    = 1;
    public static final int SERVER_NAME_APPLICATION         = 2;
    public static final int SERVER_NAME_APP_FILE		    = 3;
    public static final int SERVER_NAME_PANEL			    = 4;
    public static final int SERVER_NAME_SCREEN			    = 5;
    public static final int SERVER_NAME_FOCUS_FIELD         = 6;
    public static final int SERVER_NAME_FOCUS_HOSTFIELD     = 7;
    public static final int SERVER_NAME_ALL_PANELFIELDS     = 8;
    public static final int SERVER_NAME_ALL_MENUITEMS       = 9;
    public static final int SERVER_NAME_ALL_HOSTFIELDS      = 10;
    
    /**
     * The negative values -1 to -3 cannot coincide with any of the positive codes in the other
     * groups.
     */
    public static final int SERVER_GETDATA_FIRST_SELECTED   = -1;
    public static final int SERVER_GETDATA_ALL_CONTENTS     = -2;
    public static final int SERVER_GETDATA_ALL_SELECTED     = -3;
    
    /**
     * Codes 1 to 4. These overlap the values of the SERVER_NAME_ group, so an int alone does not
     * show which group it came from.
     */
    public static final int SERVER_GETPROP_DISABLED_STATE   = 1;
    public static final int SERVER_GETPROP_HIDDEN_STATE     = 2;
    public static final int SERVER_GETPROP_FIELDTYPE        = 3;
    public static final int SERVER_GETPROP_PANELFIELD_LENGTH = 4;
    
    /**
     * -1 marks unknown, and the field-type codes then run from 1 to 17 with no gaps.
     */
    public static final int SERVER_PANEL_GETPROP_UNKNOWN               = -1;
    public static final int SERVER_PANEL_FIELDTYPE_CHECKBOX            = 1;
    public static final int SERVER_PANEL_FIELDTYPE_COMBOBOX            = 2;
    public static final int SERVER_PANEL_FIELDTYPE_ENTRYFIELD          = 3;
    public static final int SERVER_PANEL_FIELDTYPE_FRAME               = 4;
    public static final int SERVER_PANEL_FIELDTYPE_GRAPH               = 5;
    public static final int SERVER_PANEL_FIELDTYPE_GROUPBOX            = 6;
    public static final int SERVER_PANEL_FIELDTYPE_LISTBOX             = 7;
    public static final int SERVER_PANEL_FIELDTYPE_MULTILINE_ENTRYFIELD= 8;
    public static final int SERVER_PANEL_FIELDTYPE_NOTEBOOK            = 9;
    public static final int SERVER_PANEL_FIELDTYPE_PUSHBUTTON          = 10;
    public static final int SERVER_PANEL_FIELDTYPE_RADIOBUTTON         = 11;
    public static final int SERVER_PANEL_FIELDTYPE_RECTANGLE           = 12;
    public static final int SERVER_PANEL_FIELDTYPE_SPINBUTTON          = 13;
    public static final int SERVER_PANEL_FIELDTYPE_SUBWINDOW           = 14;
    public static final int SERVER_PANEL_FIELDTYPE_TEXTFIELD           = 15;
    public static final int SERVER_PANEL_FIELDTYPE_OUTPUTFIELD         = 16;
    public static final int SERVER_PANEL_FIELDTYPE_USERWINDOW          = 17;
    
    /**
     * Stop this session.
     * @param userInitiated was this session stopping initiated by user?
     */
    int stopSession(boolean userInitiated);
    
    /**
     * Register the event listener.
     * @param listener
     */
    void addGuiHostSessionListener(IGuiHostSessionListener listener);
    
    /**
     * Unregister the event listener.
     * @param listener
     */
    void removeGuiHostSessionListener(IGuiHostSessionListener listener);
    
    /**
     * Register the field listener.
     * @param listener
     */
    void addPanelFieldListener(IPanelFieldListener listener);
    
    /**
     * Unregister the field listener.
     * @param listener
     */
    void removePanelFieldListener(IPanelFieldListener listener);

    /**
     * Register popup window listener.
     * @param listener
     */
    void addPopupWindowListener(IPopupWindowListener listener);

    /**
     * Unregister popup window listener.
     * @param listener
     */
    void removePopupWindowListener(IPopupWindowListener listener);
    
    String panelFieldGetData(String fieldName);
    
    /**
     * Takes an int op selector in addition to the field name. The negative SERVER_GETDATA_ codes
     * are the constants here whose prefix matches this method.
     */
    String panelFieldGetDataList(String fieldName, int op);
    
    String panelFieldListGetData(String fieldName);
    
    /**
     * Returns an int result and takes an int op selector along with the data string.
     */
    int panelFieldPutData(String fieldName, int op, String data);
    
    /**
     * The prop argument is an int code. The SERVER_GETPROP_ constants share this method's name
     * fragment.
     */
    int panelFieldGetProp(String fieldName, int prop); 
    
    void panelButtonClick(String fieldName);
    
    String panelNameAllFieldsGet();
    
    String panelNameAllMenuItemsGet();
    
    String panelNameApplicationFileGet();
    
    String panelNameApplicationGet();
    
    String panelNameFieldGet();
    
    /**
     * This is the only panelName getter that takes an int selector. Each of the others takes no
     * argument.
     */
    String panelNameGet(int op);
    
    String panelNamePanelGet();
    
    String panelNameProducerGet();
    
    /**
     * This is the only member here declared to throw a checked exception,
     * InvalidSettingsException.
     */
    String readParameterString(String name) throws InvalidSettingsException;
    
    void openUrl(String url);
    
    /**
     * An overload of openUrl that also takes a link target string.
     */
    void openUrl(String linkTarget, String url);

    boolean isLocked();
    
    void focus();

    void setLastActiveFieldFocus();
}
