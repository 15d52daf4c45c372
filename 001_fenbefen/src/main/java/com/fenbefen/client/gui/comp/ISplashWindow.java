package com.fenbefen.client.gui.comp;

/**
 * This is the Splash window, which is the first to be hopefully viewed by the
 * user.
 */
public interface ISplashWindow
	{
	/** Constants for splash images */
	// image files of the splash screen and of the secure indicator
	public static final String SPLASH_IMAGE_FILE="/splash.jpg",
		                       SECURE_IMAGE_FILE="/lock.gif";
	// size of the splash window both for width and height
	public static final int DEFAULT_SPLASH_WIDTH=500, 
							DEFAULT_SPLASH_HEIGHT=300;

	/**
	 * Sets visibility of splash message
	 * @param visible if true, makes this component visible
	 */
	public void setVisible( boolean visible );
	
	/**
	 * Sets a message to be shown in the splash screen
	 * @param message to be set
	 */
	public void setMessage( String message );
	
	/**
	 * Set close button to be visible. Also sets the action, which is executed if 
	 * close button is pressed.
	 * @param visible defines, whether the close button is visible or not
	 * @param action specific action to be executed upon button press
	 */
	public void setCloseButtonVisible( boolean visible, Runnable action );
	
	/**
	* Destroys splash screen and corresponding panel.
	*/	
	public void destroy( );
	}
