/*
 * Declares a top-level window that holds one menu bar and one panel content, reports its title and
 * lock state, and tracks the focused and previously focused fields along with a focus candidate.
 * It also handles scaling, resizing, content size, indicators, scrollbar sizes, maximizing and
 * keystroke handling. Locking state listeners are registered here, and IPushButton is one such
 * listener type.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;

public interface IWindow extends IComponent {
	
	public static final int PANEL_LOCK_INDICATOR_DELAY     = 50;
	
	/**
	 * Three script indicator states, 0 to 2; no method in this interface takes them.
	 */
	public static final int SCRIPT_INDICATOR_STATE_OFF      = 0;
	public static final int SCRIPT_INDICATOR_STATE_RECORDING= 1;
	public static final int SCRIPT_INDICATOR_STATE_PLAYING  = 2;
	
	public void repaint();
	
	/**
	 * Paired with getIMenuBar, which reads back the menu bar from the window.
	 */
	public void setIMenuBar(IMenuBar pipMenuBar);
	
	public IMenuBar getIMenuBar();
	
	/**
	 * {@link IWindowListener}
	 */
	public void addWindowListener(IWindowListener windowListener);
	
	public void setIPanelContent(IPanelContent panelContent);
	
	/**
	 * Set window title
	 */
	public void setTitle(String title);
	
	public String getTitle();
	
	public void dispose();

	/**
	 * Paired with isLocked; the lock listeners registered below belong to the same locking state.
	 */
	public void setLocked(boolean isLocked);

	public boolean isLocked();

	/**
	 * Get the field which has focus
	 */
	public IPanelField getFocusedPanelField();
	
	/**
	 * Get the field to restore focus
	 */
	public IPanelField getPreviousFocusedPanelField();
	
	/**
	 * Set FocusCandidate
	 */
	void setFocusCandidate(IPanelField previousField,
						   GuiPoint previousPoint,
			               IPanelField candidateField,		   
			               GuiPoint point);
	
    public void addLockingStateListener(ILockingStateListener lockingStateListener);

    public void removeLockingStateListener(ILockingStateListener lockingStateListener);

    /**
     * Both factors are set in one call and read back separately through the two getters below.
     */
    public void setScaling(double scalingX, double scalingY);
    
    public double getScalingFactorX();
    
    public double getScalingFactorY();
    
    public void setPanelResizing(boolean panelResizing);
    
    public void setResizable(boolean resizable);
    
    public void setCenterPosition(int x, int y);
    
    /**
     * Same signature as IPanelContent.setContentSize, applied here at window level.
     */
    public void setContentSize(GuiSize contentSize);
    
    public void addIndicator(IIndicator indicator);
    
    public void removeIndicator(IIndicator indicator);
    
    /**
     * Both scrollbar sizes are returned as int, separately for each direction.
     */
    public int getHorizontalScrollbarSize();
    
    public int getVerticalScrollbarSize();
    
	/**
	 *  Register KeyStrokeHandler
	 */
	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler keystrokeHandler);
	
	public void setMaximized(boolean maximized);
	
	public void focus();

}
