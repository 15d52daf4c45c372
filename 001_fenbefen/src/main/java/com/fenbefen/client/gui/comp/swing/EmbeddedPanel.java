package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IEmbeddedControl;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * This Swing implementation of an embedded control renders a boundary
 * containing nothing.
 */
public class EmbeddedPanel extends JPanel implements IEmbeddedControl
{
	/** The preferred bounds, null until set. */
	private GuiRect preferredBounds = null;


	/**
	 * Constructor for embedded panel object.
	 * @param bounds The bounds the embedding boundary should be confined to
	 *  upon construction.
	 */
	public EmbeddedPanel(Rectangle bounds)
	{
		// With a null layout manager, children keep the bounds set on them.
		super(null);
		if (bounds != null)
			setBounds(bounds);
		// The preferred bounds start as a new GuiRect holding the same values as the initial
		// bounds.
		if (bounds != null)
			setPreferredBounds(new GuiRect(
					bounds.x, bounds.y, 
					bounds.width, bounds.height));
	}
	
	/** {@inheritDoc} */
	public void addFocusListener(IFocusListener listener)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void addMouseListener(IMouseListener listener)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public String getContentAsString(GuiRect cr)
	{
		// The result is the panel's toString, whatever rectangle is passed.
		return toString();
	}
	
	/** {@inheritDoc} */
	public GuiRect getPreferredBounds()
	{
		return preferredBounds;
	}
	
	/** {@inheritDoc} */
	public void removeFocusListener(IFocusListener listener)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void removeMouseListener(IMouseListener listener)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void setHelpText(String text)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void setPopupMenu(IMenu menu)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void setPreferredBounds(GuiRect bounds)
	{
		preferredBounds = bounds;
		// revalidate schedules a new layout pass, so the changed bounds are picked up.
		revalidate();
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
	public void setUnderlined(boolean underlined)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void setUniqueId(String uid)
	{
		// Not supported
	}
	
	/** {@inheritDoc} */
	public void showPopupMenu()
	{
		// Not supported
	}

	/** {@inheritDoc} */
	public GuiRect getCurrentBounds()
	{
		Rectangle bounds = getBounds();
		// A new GuiRect is built on every call from the actual bounds, which may differ from the
		// preferred bounds.
		return new GuiRect(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	/** {@inheritDoc} */
	public IFont getPreferredFont()
	{
		// There is never a preferred font, because setPreferredFont ignores its argument.
		return null;
	}

	/** {@inheritDoc} */
	public void setBackground(GuiColor color)
	{
		// Do nothing
	}

	/** {@inheritDoc} */
	public void setForeground(GuiColor color)
	{
		// Do nothing
	}

	/** {@inheritDoc} */
	public void setPreferredFont(IFont font)
	{
		// Do nothing
	}
}
