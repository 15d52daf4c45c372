/*
 * Declares a splash window with a background image, a message, an optional close button that takes
 * a Runnable callback, and destroy, plus resource path and size constants.
 */
package com.fenbefen.client.gui.comp;

import java.awt.Image;

public interface ISplashWindow {
	
	public static final String SPLASH_IMAGE_FILE        = "/splash.png";
	public static final String SECURE_IMAGE_FILE        = "/lock.gif";

	/**
	 * Two size pairs are declared, 500 by 300 and 600 by 395; nothing in this interface chooses
	 * between them.
	 */
	public static final int DEFAULT_SPLASH_WIDTH = 500;
	public static final int DEFAULT_SPLASH_HEIGHT = 300;
		
	public static final int SPLASH_WIDTH = 600;
	public static final int SPLASH_HEIGHT = 395;

	public void setVisible(boolean visible);

	public void setBackgroundImage(Image bgImage);
	
	public void setMessage(String message);

	public void setCloseButtonVisible(boolean isVisible, Runnable closeCallback);

	public void destroy();
	
}
