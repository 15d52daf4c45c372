package com.fenbefen.client.gui.comp;

/**
 * Progress dialog to indicate current progress
 */
public interface IProgressDialog 
	{
	/**
	 * Displays or hides the progress dialog
	 */
	public void setVisible( boolean isVisible );
	/**
	* Updates the progress dialog with a specified progress value
	* @param progress the current progress
	*/
	public void setProgress( int progress );
	/**
	 * Disposes the progress dialog
	 */
	public void dispose();	
	}
