package com.fenbefen.client.gui.comp.swing;

import java.awt.Component;

/**
 * 	FocusRequestHandler handles focus changes of components.
 */
interface FocusRequestHandler
{
	/**
	 *	Announces a focus change of the given component.
	 *
	 *	@param component One component involved in focus change
	 *	@param hasFocus Boolean parameter which determines whether the given component has now focus or not.
	 */
	void applyFocus(Component component, boolean hasFocus);

}
