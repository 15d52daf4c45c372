package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;

/**
 * This is the interface, which is to be implemented by every
 * Window class, which is able to be displayed and utilized
 */
public interface IWindow extends IComponent
	{
	/** Delay for the panel lock indicator */
	public static final int PANEL_LOCK_INDICATOR_DELAY = 50;
	
	/** Script indicator STATE constants */
	public static final int SCRIPT_INDICATOR_STATE_OFF = 0,
							SCRIPT_INDICATOR_STATE_RECORDING = 1,
							SCRIPT_INDICATOR_STATE_PLAYING = 2;
	/** Image files for window's product icon */
	public static final String PRODUCT_ICON_IMAGE_FILE = "/icon.gif";
	
	/**
	 * Enforces the component repaint
	 */
	public void repaint();
	/**
	 * Sets a menu bar to the window
	 * @param bar menu bar to be set
	 */
	public void setIMenuBar( IMenuBar bar );
	/**
	 * @return previously set menu bar or null
	 */
	public IMenuBar getIMenuBar();
	/**
	 * Adds a window event listener
	 * @param listener WindowListener to be added to the window
	 */
	public void addWindowListener( IWindowListener listener );
	/**
	 * Set panel content to the window
	 * @param content Panel content, which may be set to the window
	 */
	public void setIPanelContent( IPanelContent content );
	/**
	 * Sets the window title
	 * @param title Window title
	 */
	public void setTitle( String title );
	/**
	 * Returns the window title
	 * @return Window title
	 */
	public String getTitle();
	/**
	 * Dispose the current window
	 */
	public void dispose();
	/**
	 * Sets the locked state
	 * Window is locked, while the input data has been entered and further data processing is
	 * performed.
	 * @param locked locked flag
	 */
	public void setLocked( boolean locked );
	/**
	 * Queries, whether the window is locked or unlocked
	 * @return if true, window is locked
	 */
	public boolean isLocked();
	/**
	 * Get the panel field, which has focus from exclusive perspective (for panels) or 
	 * from inclusive perspective (windows and panels)
	 * @return panel field, which has the focus
	 */
	public IPanelField getFocusedPanelField();
	/**
	 * Return the panel field, which had focus from exclusive perspective (for panels) or 
	 * from inclusive perspective (windows and panels) priot to this function call
	 * @return previously focused panel field
	 */
	public IPanelField getPreviousFocusedPanelField();
	
	/**
	 * Instead of changing the focused field directly, panel calls this 
	 * function to see, which field has a preference to obtain the focus.
	 * @param field panel field, which can obtain the focus
	 * @param point location where the focus event is to be passed
	 */
	public void setFocusCandidate( IPanelField field, GuiPoint point );
	
	/**
	 * Add listener, which is notified about the window locking state has been changed.
	 *
	 * Warning: Don't execute long running processes in this listener's onLockig
	 * or onUnlocking method.
	 * @param listener Event listener
	 */
	public void addLockingStateListener( ILockingStateListener listener );
	/**
	 * Remove listener previously added with addLockingStateListener function
	 * @param listener Event listener
	 */
	public void removeLockingStateListener( ILockingStateListener listener );
		
	/**
	 * Sets window scaling ratio
	 * @param scalingFactor a double value representing the horizontal scaling factor. For example value 
	 * of 0.625 means 10/16 or 62.5%.
	 * @param scalingFactorY a double value representing the vertical scaling factor
	 */
	public void setScaling( double scalingFactor, double scalingFactorY);
	/**
	 * Gets window current horizontal scaling factor
	 * @return a double value defining window's current horizontal scaling factor
	 */
	public double getScalingFactorX();
	
	/**
	 * Gets window current vertical scaling factor
	 * @return a double value defining window's current vertical scaling factor
	 */
	public double getScalingFactorY();
	/**
	 * Set whether window panel allows resizing or not
	 * @param panelResizing Defines whether the panel resizing is simply allowed
	 */
	public void setPanelResizing( boolean panelResizing );
	/**
	 * Set resizable by window manager (if supported)
	 * @param enabled If true the window can be resized by window manager
	 */
	public void setResizable( boolean enabled );
	/**
	 * Simply displays the window and sets it to a specified center location. 
	 * Use this call to display the main window over the terminal or over
	 * the parent window. The function displays it exactly on the center of the parent.
	 * Before using this function, don't forget to set window's size correctly.
	 * @param xOffset determines, where the window's center should be set on right/left 
	 * axis
	 * @param yOffset determines, where the window's center should be set on up/down axis
	 */
	public void setCenterPosition( int xOffset, int yOffset );
	/**
	 * Sets the default size of the containing panel. The panel will be present at 
	 * this size only if window manager decides to put the window to this size.
	 * @param dim Window's default size
	 */
	public void setContentSize( GuiSize dim );
	/**
	 * Adds the window wide indicator component
	 * @param indicator component which should be added to the window overlay
	 */
	public void addIndicator( IIndicator indicator );
	/**
	 * Removes the window wide indicator component
	 * @param indicator component which should be removed from the window overlay
	 */
	public void removeIndicator( IIndicator indicator );
	
	/** Retrieves the window horizontal scrollbar size */
	public int getHorizontalScrollbarSize();
	/** Retrieves the window vertical scrollbar size */
	public int getVerticalScrollbarSize();
	/** Sets the hierarchy key stroke handler to the component */
	public void setHierarchyKeyStrokeHandler( IHierarchyKeyStrokeHandler handler );
	/** Maximizes or restores the window */
	public void setMaximized( boolean maximized );
	/** Gives focus to this component */
	public void focus();
	}
