package com.fenbefen.client.gui.comp;

/**
 * Notebook can be used to handle many sub windows over one window maximally. It does it through
 * the activation and deactivation techniques.
 * This notebook is aligned at the top.
 */
public interface INotebook extends IPanelField
	{
	/**
	 * Adds a new sub window to the notebook
	 * @param window Sub window, which will be added.
	 */
	public void add( ISubWindow window );
	/**
	 * Defines the maximum tab height
	 * @param height the maximum height of the tab
	 */
	public void setTabHeight( int height );
	/**
	 * Returns the currently active page
	 * @return currently active page
	 */
	public ISubWindow getActivePage();
	/**
	 * Sets number of pixels which should be erased from the left part of the tab
	 * @param pixels number of pixels, which should be erased
	 */
	public void setLeftTabErase( int pixels );
	/**
	 * Sets number of pixels which should be erased from the right part of the tab
	 * @param pixels number of pixels, which should be erased
	 */
	public void setRightTabErase( int pixels );
	/**
	 * Sets the corner shape of the notebook tabs
	 * @param rounded true, if the corners of tabs should be rounded
	 */
	public void setRoundedTabs( boolean rounded );
	/**
	 * Sets the specified page as active page by passing the reference to the page window.
	 * The page may be identified even through its tab, if the tab is located directly above
	 * the wished page.
	 * @param window any part of the sub window, which should be activated
	 * @param send boolean, indicating whether clicking this tab should send the parentCommand
	 */
	public void setActivePage( ISubWindow window , boolean send );
	/**
	 * Sets the specified page as active page by passing the reference to the page window.
	 * The page may be identified even through its tab, if the tab is located directly above
	 * the wished page.
	 * @param window any part of the sub window, which should be activated
	 */
	public void setActivePage( ISubWindow window );
	/**
	* Defines whether notebook tabs should wrap, if there is not enough room for all tabs on one
	* line
	*/	
	public void setWrapTabs( boolean wrap );
	/**
	 * Defines whether the mouse cursor over notebook tabs makes a hand shape
	 * @param use true, when the hand shaped cursor should be used
	 */
	public void setHandCursorOnTabs(boolean use);
	}
