package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IGraph;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.FocusListener;

import javax.swing.border.EtchedBorder;

/**
 * Graph component that contains no text and shows an image as its
 * background.
 */
class SwingGraph extends ContentPanel implements IGraph
{
	/** Lazy-initialized image object for graph object without an image set.  */
	private static Image graphImage = null;
	
	/** The handler for popup menu management for this graph. */
	private final PopupMenuHandler popupMenuHandler = new PopupMenuHandler(this);
	
	/** The MouseListener support for the graph. */
	private final MouseListenerSupport mouseListenerList = new MouseListenerSupport();
	
	/**
	 * The preferred bounds.  This is null until set.
	 */
	private GuiRect preferredBounds = null;


	/**
	 * Constructor for base graph.
	 */
	SwingGraph()
	{
		super();
		
		// Load the default graph image
		if (graphImage == null)
		{
			graphImage = Toolkit.getDefaultToolkit().createImage(
					getClass().getResource(
							"/com/fenbefen/client/gui/comp/graph.gif"));
		}
		
		// Set the default image
		super.setBackgroundImage(graphImage, false);
		
		// Add in mouse handling
		super.addMouseListener(popupMenuHandler);
		// IMouseListener instances are never added to the component directly;
		// addMouseListener(IMouseListener) stores them in this one registered listener.
		super.addMouseListener(mouseListenerList);
	}
	
	/** {@inheritDoc} */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SwingGraph[");
		sb.append(getBounds());
		sb.append("]");
		return sb.toString();
	}
	
	/** {@inheritDoc} */
	public void setHelpText(String text)
	{
		// The tooltip gets the mnemonic HTML form, while the accessible description keeps the raw
		// text.
		super.setToolTipText(SwingTextUtil.toMnemonicHtml(text));
		getAccessibleContext().setAccessibleDescription(text);
	}
	
	/** {@inheritDoc} */
	public void setBackground(Color clr)
	{
		// No-op
	}
	
	/** {@inheritDoc} */
	public void setForeground(Color clr)
	{
		// No-op
	}

	/**
	 * Not supported for graphs.
	 * 
	 * @param enabled The new enabled state.
	 */
	public void setEnabled2(boolean enabled)
	{
		// No-op
	}

	/** {@inheritDoc} */
	public void setGraphImage(Image impl)
	{
		super.setBackgroundImage(impl, true);
	}

	/**
	 * Graphs are never focusable.
	 * 
	 * {@inheritDoc}
	 */
	public boolean isFocusable()
	{
		// Never focusable, so keyboard focus traversal always skips graphs.
		return false;
	}

	/** {@inheritDoc} */
	public void addFocusListener(FocusListener fl)
	{
		// No-op
	}

	/**
	 * Sets an etched border or removes the border.
	 * 
	 * @param etched True if an etched border should be used or false if no
	 *  border should be used.
	 */
	public void setBorder(boolean etched)
	{
		// setBorder(null) calls JComponent.setBorder(Border), not this overload, because a boolean
		// cannot be null.
		if (etched)
			setBorder(new EtchedBorder(EtchedBorder.RAISED));
		else
			setBorder(null);
	}
	
	/** {@inheritDoc} */
	public void setTabStop(boolean tabStop)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void setTitle(String title)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void setTransparentBackground(boolean trans)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void addFocusListener(IFocusListener listener)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void removeFocusListener(IFocusListener listener)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void setPopupMenu(IMenu menu)
	{
		popupMenuHandler.setPopupMenu(menu);
	}
	
	/** {@inheritDoc} */
	public void addMouseListener(IMouseListener listener)
	{
		mouseListenerList.addMouseListener(listener);
	}
	
	/** {@inheritDoc} */
	public void removeMouseListener(IMouseListener listener)
	{
		mouseListenerList.removeMouseListener(listener);
	}

	/** {@inheritDoc} */
	public void showPopupMenu()
	{
		popupMenuHandler.showPopupMenu();
	}

	/** {@inheritDoc} */
	public void setUnderlined(boolean underlined)
	{
		// Not supported
	}
	
	/**
	 * Graphs have no text content, so this returns null.
	 * 
	 * {@inheritDoc}
	 */
	public String getContentAsString(GuiRect cr)
	{
		// Callers receive null, not an empty string.
		return null;
	}
	
	/** {@inheritDoc} */
	public void setPreferredBounds(GuiRect bounds)
	{
		preferredBounds = bounds;
		// revalidate schedules a new layout pass, so the changed bounds are picked up.
		revalidate();
	}

	/** {@inheritDoc} */
	public GuiRect getPreferredBounds()
	{
		return preferredBounds;
	}
	
	/** {@inheritDoc} */
	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler)
	{
		// Not supported
	}

	/**
	 * Not supported for graphs.
	 * 
	 * @param handler The key stroke handler.
	 */
	public void setKeyStrokeHandler(IHierarchyKeyStrokeHandler handler)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void setUniqueId(String uid)
	{
		// The uid becomes both the accessible name and the component name.
		getAccessibleContext().setAccessibleName(uid);
		super.setName(uid);
	}
}
