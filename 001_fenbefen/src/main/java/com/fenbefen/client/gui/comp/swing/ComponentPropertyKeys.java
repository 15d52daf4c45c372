package com.fenbefen.client.gui.comp.swing;

/**
 * Property names under one package prefix. Code reading and writing a property must use the
 * identical string.
 */
public interface ComponentPropertyKeys {

	/**
	 * Property to indicate whether push buttons should paint
	 * a custom background or not.
	 * @see #PUSH_BUTTON_BORDER_INSETS
	 */
	public static final String PUSH_BUTTON_PAINT_BACKGROUND_CUSTOM = "com.fenbefen.client.gui.PushButtonPaintBackgroundCustom";

	/**
	 * Property to specify how much border the buttons have.
	 */
	public static final String PUSH_BUTTON_BORDER_INSETS = "com.fenbefen.client.gui.PushButtonBorderInsets";

	/**
	 * Property to specify whether the push button's border is always painted.
	 */
	public static final String PUSH_BUTTON_BORDER_ALWAYS_PAINTED = "com.fenbefen.client.gui.PushButtonBorderAlwaysPainted";

	/**
	 * Property to indicate that the notebook tabs must use a custom icon (in contrast to the icon
	 * that would be provided according to LAF's default).
	 */
	public static final String NOTEBOOK_USE_CUSTOM_TAB_ICON = "com.fenbefen.client.gui.NotebookUseCustomTabIcon";
	
	/**
	 * Property to indicate whether notebook tabs should paint
	 * a custom background or not.
	 */
	public static final String NOTEBOOK_TAB_PAINT_BACKGROUND_CUSTOM = "com.fenbefen.client.gui.NotebookTabPaintBackgroundCustom";

	/**
	 * Property to indicate whether push buttons with a border have an extra margin.
	 */
	public static final String PUSH_BUTTON_WITH_BORDER_HAS_EXTRA_MARGIN = "com.fenbefen.client.gui.PushButtonWithBorderHasExtraMargin";
	
	/**
	 * Property to indicate what virtual key code should be bound to show the context menu.
	 */
	public static final String CONTEXT_MENU_VIRTUAL_KEY_CONSTANT = "com.fenbefen.client.gui.ContextMenuVirtualKeyConstant";
	
	/**
	 * Propery to specify the default background colour of the notebook subwindows.
	 */
	public static final String NOTEBOOK_SUBWINDOW_DEFAULT_BACKGROUND = "com.fenbefen.client.gui.NotebookSubwindowDefaultBackground";
}
