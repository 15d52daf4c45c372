package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IFrame;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

class SwingFrame extends JPanel implements IFrame {

	private final PopupMenuController popupListener;
	private int depth3d = 0;
	private Color lineColor = null;

	private GuiRect preferredBounds;
	private IFont preferredFont;
	
	/**
	 * The popup controller must exist before it is registered as the mouse listener.
	 */
	SwingFrame() {
		popupListener = new PopupMenuController(this);
		
		// super.addMouseListener is used because this class's own addMouseListener(IMouseListener)
		// does nothing.
		super.addMouseListener(popupListener);
		// With a null background, Swing returns the parent's background, so the frame matches its
		// container.
		super.setBackground(null);
	}

	/**
	 * Depth 0 gives an etched border. Any other depth gives a bevel, wrapped in a line border only
	 * when a line colour is set and the frame is opaque.
	 */
	private void updateBorder() {
		if (depth3d == 0) {
			// With a null colour, the etched border derives its colours from the component's
			// background.
			super.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, lineColor));
		} else {
		    if ((lineColor == null) || !isOpaque()) {
		        super.setBorder(new SwingBevelBorder(depth3d));
		        
		    } else {
		        super.setBorder(new CompoundBorder(new LineBorder(lineColor), new SwingBevelBorder(depth3d)));
		    }
		}
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.IFrame#setBackground(com.fenbefen.client.gui.comp.GuiColor)
	 */
	public void setBackground(GuiColor color) {
	    //the background should always be painted as it is done in the parent component
		;
	}
	
	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.IFrame#setSelectable(boolean)
	 */
	public void setSelectable(boolean isSelectable) {
	    //selectable is not used by the frame
	    ;
	}

	
	public void setForeground(GuiColor color) {
		;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenbefen.client.gui.comp.IComponent#setHelpText(java.lang.String)
	 */
	public void setHelpText(String text) {
		// The tooltip gets the HTML-converted text, while the accessible description keeps the raw
		// text.
		super.setToolTipText(ComponentUtils.toHtml(text));
		this.getAccessibleContext().setAccessibleDescription(text);
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.IFrame#set3dDepth(int)
	 */
	public void set3dDepth(int depth) {
		this.depth3d = depth;
		updateBorder();
	}

	public void setLineColor(GuiColor color) {
		this.lineColor = (color == null) ? null : ComponentUtils.toAwtColor(color);
		updateBorder();
	}

	//=============================================================================================
	// All these FOCUS things are ignored for the Frame.
	@Override
	public boolean isFocusable() {
		// The frame never takes focus. Focus listeners added through the AWT method are dropped.
		return false;
	}
	
	@Override
	public void addFocusListener(FocusListener listener) {
	}
	

	/**
	 * Noop.
	 */
	public void setTabStop(boolean tabStop) {
	}

	

	/**
	 * Noop.
	 */
	public void setTitle(String title) {
	}

	

	/**
	 *{@inheritDoc}
	 * <p>
	 * This enables resp. disables the transparency by setting the opaqueness.
	 */
	public void setTransparentBackground(boolean isTransparent) {
		// Opacity also decides whether paintComponent paints the container behind the frame.
		super.setOpaque(!isTransparent);
		updateBorder();
	}

	//=============================================================================================
	
	/**
	 * Noop.
	 */
	public void addFocusListener(IFocusListener listener) {
	}

	/**
	 * Noop.
	 */
	public void removeFocusListener(IFocusListener listener) {
	}

	
	/**
	 * Sets the popup menu of this frame.
	 * 
	 * @param menu popup menu.
	 */
	public void setPopupMenu(IMenu menu) {
		popupListener.setMenu(menu);
	}
	
	//=============================================================================================

	/**
	 * Noop.
	 */
	public void addMouseListener(IMouseListener l) {
	}

	/**
	 * Noop.
	 */
	public void removeMouseListener(IMouseListener l) {
	}

	//=============================================================================================

	/**
	 * Shows the popup menu below this frame.
	 */
	public void showPopupMenu() {
		popupListener.showMenuBelow();
	}

	//=============================================================================================
	/**
	 * Sets the preferred bounds for the Logical Coordinates.
	 * 
	 * @param canvasBounds input of type {@link GuiRect}
	 */
	public void setPreferredBounds(GuiRect canvasBounds) {
		// revalidate makes the layout pick up the new logical bounds.
		this.preferredBounds = canvasBounds;
		this.revalidate();
	}
	
	
	/**
	 * Returns the preferred bounds for the Logical Coordinates.
	 * 
	 * @return preferred bounds.
	 */
	public GuiRect getPreferredBounds() {
		return this.preferredBounds;
	}
	
	/**
	 * Sets the preferred font for this component.
	 * 
	 * @param iFont given font.
	 */
	public void setPreferredFont(IFont iFont) {
		this.preferredFont = iFont;
		this.revalidate();
	}

	
	/**
	 *  Returns the preferred font.
	 *  
	 * @return font.
	 */
	public IFont getPreferredFont() {
		return this.preferredFont;
	}

	//=============================================================================================
	
	
	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.IComponent#getCurrentBounds()
	 */
	public GuiRect getCurrentBounds() {
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}
	
	/**
	 * Noop.
	 */
	public void setUnderlined(boolean b) {
	}
	
	/**
	 * Returns <code>null</code>, the content of the frame can't be given.
	 */
	public String getContentAsString(GuiRect rect) {
	    //We can't give the content of the frame.
		return null;
	}
	
	//=============================================================================================

	@Override
	protected void paintComponent(Graphics g) {
		// A transparent frame first paints its container's content under itself.
		// super.paintComponent runs afterwards so the frame's own drawing stays on top.
		if (!isOpaque()) {
		    ComponentUtils.paintInContainer(g, this);
		}
		
		super.paintComponent(g);
	}

	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
	    //Not needed by frame
	}

	public void addHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
	    //Not needed by frame
	}

	@Override
	public String toString() {
	    StringBuffer sb = new StringBuffer();
	    sb.append("SwingFrame[");
	    sb.append(getBounds());
	    sb.append("]");
	    return sb.toString();
	}

	public void setUniqueId(String id) {
	    // The same id becomes both the accessible name and the component name.
	    getAccessibleContext().setAccessibleName(id);
	    super.setName(id);
	}
}
