package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.ICollapsiblePaneListener;

import java.awt.Image;

/**
 * IPanelContent is container of other {@link IComponent} and
 * has common operations related with location and layout
 * 
 */
public interface IPanelContent extends
				IContainer,
				IContentCapturable,
				ILassoStartable {

	/**
	 * Set background image to this container.   
	 */
	void setBackgroundImage(Image bgImage, boolean clear);

	/**
	 * @overload {@link #setBackgroundImage(Image, boolean)}
	 */
	void setBackgroundImage(String bgImagePath, boolean clear);
	
	/**
	 *  Set the PopupMenuWrapper as the PopupMenu for panel content
	*/
	public void setPopupMenu(IMenu menu);
	
	/**
	 * Get the field which has focus
	 */
	IPanelField getFocusedPanelField();

	/**
	 * Get the field to restore focus
	 */
	IPanelField getPreviousFocusedPanelField();
	
	/**
	 * Sets the size of the content area, as opposed to the window it sits in.
	 */
	void setContentSize(GuiSize contentSize);
	
	void dispose();
	
	/**
	 * Width and height limits that apply when this content is adjusted.
	 */
	void setAdjustmentLimits(int width, int height);
	
	/**
	 * Paired switches that turn this content's focus traversal policy on and off.
	 */
	void onFocusTraversalPolicy();
	void offFocusTraversalPolicy();
	
    void setSplitLayout( int layout );
    void setHorizontalAlign( int align );
    void setVerticalAlign( int align );

    void addCollapsiblePaneListener(ICollapsiblePaneListener listener);
    /**
     * Returns the numbers of the focused list box and of its column, packed into one int array.
     */
    public int[] getFocusedListBoxAndColumnNumber();
    
    // Layout
    void setLayoutType( int layoutType );
    /**
     * Spacing is set as long values, unlike the int alignment and sort settings around it.
     */
    void setSpacingX( long spacingX );
    void setSpacingY( long spacingY );
    void setSort( int sort );
    void setReversed( boolean reversed );
    void setLayoutAlignX( int layoutAlignX );
    void setLayoutAlignY( int layoutAlignY );

    // Background  image
    void setBgImagePositionX( int positionX );
    void setBgImagePositionY( int positionY );
    void setBgImageBackgroundRepeat( int backgroundRepeat );
}
