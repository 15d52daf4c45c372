package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IActionListener;

import java.awt.Image;

/**
 * It is the interface for all those components, which can directly be put into the
 * panel. Tihs interface is a sum of basic functionalities, which is available for any
 * subwindow within the panel
 * @see IPanelContent
 * @see IWindow
 */
public interface ISubWindow
	extends IPanelField, IPanelContent, IJustifiable, IHotkeyComponent
	{
	/**
	 * Indicates, whether a border needs to be drawn around the subwindow
	 * @param border boolean indicating, whether the border must be drawn
	 */
	public void setBorder( boolean border );

	/**
	 * Same signature as IPanelContent.setBackgroundImage(Image, boolean), so one implementation
	 * satisfies both. The String overload is still inherited from IPanelContent. The stretch
	 * argument is the same stretch option flag that the panel content version takes.
	 */
	public void setBackgroundImage( Image image, boolean stretch );
	/**
	 * Display horizontal scrollbar
	 * @param horizontalScrollbar Flag indicating, whether horizontal scrollbar should be activated
	 */
	public void setHorizontalScrollbar( boolean horizontalScrollbar );
	/**
	 * Display vertical scrollbar
	 * @param verticalScrollbar Flag indicating, whether vertical scrollbar should be activated
	 */
	public void setVerticalScrollbar( boolean verticalScrollbar );
	/**
	 * Set the NotebookTab associated with the subwindow
	 * @param notebookTab The NotebookTab to be associated with the subwindow
	 */
	public void setNotebookTab( INotebookTab notebookTab );
	/**
	 * Add an ActionListener to the subwindow. This ActionListener if executed when
	 * this subwindow gets activated or deactivated
	 * @param listener the ActionListener to add
	 */
	public void addActionListener( IActionListener listener );
	/**
	 * Remove an ActionListener added before to the subwindow. This ActionListener is 
	 * executed when this subwindow gets activated or deactivated
	 * @param listener the ActionListener to remove
	 */
	public void removeActionListener( IActionListener listener );
	}
