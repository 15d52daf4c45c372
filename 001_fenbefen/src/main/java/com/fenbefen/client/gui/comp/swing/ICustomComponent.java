package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.ois.IGuiHostSession;

import javax.swing.JPanel;

/**
 * Interface implemented by custom components of a layout.
 */
public interface ICustomComponent
{
	/**
	 * Initialize the component.
	 * @param uid The unique identifier of the component within the layout.
	 * @param compId The data component identifier if this component is mapped
	 *  to a data component, otherwise a null reference.
	 * @param session The host session for this component.
	 * @param parent The parent panel of the custom component.
	 */
	public void init(String uid, String compId, IGuiHostSession session, JPanel parent);
}
