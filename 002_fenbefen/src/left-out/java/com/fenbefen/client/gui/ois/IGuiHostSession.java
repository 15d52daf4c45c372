/*
 * Declares the GUI side of a host session on top of IHostSession: stopping the session,
 * registering and removing listeners, reading and writing panel field data, clicking panel
 * buttons, querying panel, application and field names, opening URLs, reporting lock state and
 * moving focus. The int constants form separate groups whose values overlap, for example 1 is
 * SERVER_NAME_PRODUCER, SERVER_GETPROP_DISABLED_STATE and SERVER_PANEL_FIELDTYPE_CHECKBOX. A
 * number therefore has meaning only together with the call it is passed to or returned from.
 */
package com.fenbefen.client.gui.ois;

import com.fenbefen.client.core.ois.IHostSession;

public interface IGuiHostSession extends IHostSession {

  /**
   * Panel name contants.
   */
  public static final int SERVER_NAME_PRODUCER = 1;
  public static final int SERVER_NAME_APPLICATION = 2;
  public static final int SERVER_NAME_APP_FILE = 3;
  public static final int SERVER_NAME_PANEL = 4;
  public static final int SERVER_NAME_SCREEN = 5;
  public static final int SERVER_NAME_FOCUS_FIELD = 6;
  public static final int SERVER_NAME_FOCUS_HOSTFIELD = 7;
  public static final int SERVER_NAME_ALL_PANELFIELDS = 8;
  public static final int SERVER_NAME_ALL_MENUITEMS = 9;
  public static final int SERVER_NAME_ALL_HOSTFIELDS = 10;

  /**
   * These three values are negative, so they never coincide with zero or any positive count or
   * index. -1 is also the value of SERVER_PANEL_GETPROP_UNKNOWN.
   */
  public static final int SERVER_GETDATA_FIRST_SELECTED = -1;
  public static final int SERVER_GETDATA_ALL_CONTENTS = -2;
  public static final int SERVER_GETDATA_ALL_SELECTED = -3;

  /**
   * Property selectors 1 to 4 reuse values of the SERVER_NAME_* group, so the two groups cannot be
   * told apart by number alone.
   */
  public static final int SERVER_GETPROP_DISABLED_STATE = 1;
  public static final int SERVER_GETPROP_HIDDEN_STATE = 2;
  public static final int SERVER_GETPROP_FIELDTYPE = 3;
  public static final int SERVER_GETPROP_PANELFIELD_LENGTH = 4;

  /**
   * ServerPanelGetProp return values (field type).
   */
  public static final int SERVER_PANEL_GETPROP_UNKNOWN = -1;
  /**
   * Field types run from 1 to 17 without gaps, and the unknown result above, -1, lies below every
   * one of them.
   */
  public static final int SERVER_PANEL_FIELDTYPE_CHECKBOX = 1;
  public static final int SERVER_PANEL_FIELDTYPE_COMBOBOX = 2;
  public static final int SERVER_PANEL_FIELDTYPE_ENTRYFIELD = 3;
  public static final int SERVER_PANEL_FIELDTYPE_FRAME = 4;
  public static final int SERVER_PANEL_FIELDTYPE_GRAPH = 5;
  public static final int SERVER_PANEL_FIELDTYPE_GROUPBOX = 6;
  public static final int SERVER_PANEL_FIELDTYPE_LISTBOX = 7;
  public static final int SERVER_PANEL_FIELDTYPE_MULTILINE_ENTRYFIELD = 8;
  public static final int SERVER_PANEL_FIELDTYPE_NOTEBOOK = 9;
  public static final int SERVER_PANEL_FIELDTYPE_PUSHBUTTON = 10;
  public static final int SERVER_PANEL_FIELDTYPE_RADIOBUTTON = 11;
  public static final int SERVER_PANEL_FIELDTYPE_RECTANGLE = 12;
  public static final int SERVER_PANEL_FIELDTYPE_SPINBUTTON = 13;
  public static final int SERVER_PANEL_FIELDTYPE_SUBWINDOW = 14;
  public static final int SERVER_PANEL_FIELDTYPE_TEXTFIELD = 15;
  public static final int SERVER_PANEL_FIELDTYPE_OUTPUTFIELD = 16;
  public static final int SERVER_PANEL_FIELDTYPE_USERWINDOW = 17;

  public int stopSession(boolean logoff);

  /**
   * Each add method has a matching remove method that takes the same listener type.
   * JavaScriptNotifier implements all three listener interfaces accepted here.
   */
  public void addGuiHostSessionListener(IGuiHostSessionListener sessionListener);

  public void removeGuiHostSessionListener(IGuiHostSessionListener sessionListener);

  public void addPanelFieldListener(IPanelFieldListener panelFieldListener);

  public void removePanelFieldListener(IPanelFieldListener panelFieldListener);

  public void addPopupWindowListener(IPopupWindowListener listener);

  public void removePopupWindowListener(IPopupWindowListener listener);

  /**
   * Gets the data from a panel field (entry field or output field).
   * 
   * @param fieldName
   * @return Panel field data.
   */
  public String panelFieldGetData(String fieldName);

  public String panelFieldGetDataList(String listFieldName, int resultIndex);

  public String panelFieldListGetData(String listFieldName);

  public int panelFieldPutData(String fieldName, int maxln, String fieldData);

  public int panelFieldGetProp(String fieldName, int fieldProperty);

  public void panelButtonClick(String panelButtonName);

  public String panelNameAllFieldsGet();

  public String panelNameAllMenuItemsGet();

  public String panelNameApplicationFileGet();

  public String panelNameApplicationGet();

  public String panelNameFieldGet();

  public String panelNameGet(int panelName);

  public String panelNamePanelGet();

  public String panelNameProducerGet();

  public void openUrl(String url);

  /**
   * Open a URL in a browser.
   * 
   * @param url
   *          URL to open.
   * @param target
   *          Browser target (e.g. "_blank", "tabid", etc.)
   */
  public void openUrl(String url, String target);

  public boolean isLocked();

  public void focus();

  /**
   * Focuses the field in the panel that was last active.
   */
  public void setLastActiveFieldFocus();

}
