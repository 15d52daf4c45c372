package com.fenbefen.client.gui.comp;

/**
 * Rectangle, that is allowed to put into windows and panels. This rectangle 
 * may not be defined in the UICC format, but in some derviatives of this format
 * @see IWindow
 * @see IPanelContent
 */
public interface IRectangle extends IPanelField, ILassoStartable
	{
	/**
	 * Defines, whether the rectangle should be drawn in 3d and how deep
	 * @param depth 3d depth of the rectangle
	 */
	public void set3dDepth( int depth );
	/**
	 * Defines whether or not the area surrounded by the rectangle should be filled
	 * @param color the color to fill
	 */
	public void setFillColor( GuiColor color );
	}
