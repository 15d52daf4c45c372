package com.fenbefen.client.gui.comp.swing;

/**
 * Keys of look and feel properties that let the user adjust some of the behaviors built
 * into the look and feel.
 */
public interface PropertyKeys {


  // Specifies whether or not the custom paint method is used to paint
  // the background of a PushButton.
  public final static String pushButtonPaintBackgroundCustom =
      "com.fenbefen.client.gui.PushButtonPaintBackgroundCustom";

  // Specifies the insets of the push button border.
  public final static String pushButtonBorderInsets = "com.fenbefen.client.gui.PushButtonBorderInsets";


  // Specifies whether the border of a push button is always painted.
  public final static String pushButtonBorderAlwaysPainted =
      "com.fenbefen.client.gui.PushButtonBorderAlwaysPainted";


  // Specifies whether or not notebook tabs use a custom tab icon.
  public static final String notebookUseCustomTabIcon =
      "com.fenbefen.client.gui.NotebookUseCustomTabIcon";


  //Specifies whether or not the custom paint background method is called for tabs.
  public static final String notebookTabPaintBackgroundCustom =
      "com.fenbefen.client.gui.NotebookTabPaintBackgroundCustom";


  // Specifies whether the look and feel should reserve space for a border on pushbutton that already
  // has a border, but it is not currently painted.
  public static final String pushButtonWithBorderHasExtraMargin =
      "com.fenbefen.client.gui.PushButtonWithBorderHasExtraMargin";


  // specifies the alternate virtual key used to request a component's contextual menu.
  public static final String contextMenuVirtualKeyConstant =
      "com.fenbefen.client.gui.ContextMenuVirtualKeyConstant";


  // Specifies the default background for a content panel on a notebook tab.
  public static final String notebookSubwindowDefaultBackground =
      "com.fenbefen.client.gui.NotebookSubwindowDefaultBackground";

  // States the alternate modifier keys that should be used in conjunction with a mnemonic
  // of a widget to set the keyboard focus to the widget.
  public static final String alternateMnemonicModKeys =
      "com.fenbefen.client.gui.AlternateMnemonicModKeys";


}
