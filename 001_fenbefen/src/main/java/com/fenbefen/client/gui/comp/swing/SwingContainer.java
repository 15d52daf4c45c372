/*
 * Wraps an AWT Container passed as a plain Object and forwards the toolkit container calls to it.
 * Toolkit components are cast to AWT components when added and cast back when looked up. Colours
 * are rebuilt from red, green and blue, fonts go through SwingFont, and focus listeners and custom
 * tab orders are accepted without effect. Further public methods expose the wrapped container, its
 * bounds, painting and offscreen image creation.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.CustomTabOrderMap;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContainer;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.event.IFocusListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Implementation of the IContainer.
 * 
 */
class SwingContainer implements IContainer
{
	private final Container container;
	
	/**
	 * Constructor.
	 * @param target
	 * 		The AWT container.
	 */
	public SwingContainer(Object target)
	{
		// Any target that is not a Container, including null, is rejected at construction.
		if (!(target instanceof Container))
			throw new IllegalArgumentException("Given container invalid class type; A java.awt.Container is expected");
		else
			container = (Container)target;
	}

	@Override
	public void addIComponent(IComponent component)
	{
		// Each added component must also be an AWT Component for this cast to succeed.
		container.add((Component)component);
	}

	@Override
	public void addIComponent(IComponent component, Object constraints)
	{
		container.add((Component)component, constraints);
	}
	
	@Override
	public int getIComponentCount()
	{
		return container.getComponentCount();
	}
	
	@Override
	public IComponent getIComponent(int index)
	{
		// The index must lie within the component count, and the child found there must implement
		// IComponent.
		return (IComponent)container.getComponent(index);
	}

	@Override
	public void setBackground(GuiColor color)
	{
		// The new Color is built from red, green and blue only, so it is always fully opaque;
		// setForeground does the same.
		container.setBackground(new Color(color.getRed(), color.getGreen(), color.getBlue()));
	}

	@Override
	public void setForeground(GuiColor color)
	{
		container.setForeground(new Color(color.getRed(), color.getGreen(), color.getBlue()));
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		container.setVisible(visible);
	}

	@Override
	public void setPreferredFont(IFont font)
	{
		// The font must be a SwingFont, and getPreferredFont wraps the container's current font in
		// a new SwingFont.
		container.setFont(((SwingFont)font).getAwtFont());
	}

	@Override
	public IFont getPreferredFont()
	{
		return new SwingFont(container.getFont());
	}	

	@Override
	public void addFocusListener(IFocusListener listener)
	{
		//Nothing to do here
	}

	@Override
	public void setCustomTabOrder(CustomTabOrderMap tabOrder)
	{
		//Nothing to do here
	}	
	
	public boolean isVisible()
	{
		return container.isVisible();
	}

	public void setComponentBounds(Rectangle rect)
	{
		container.setBounds(rect);
	}	
	
	// -----------------------------------------------------------------
	//  Extended methods for offscreen drawing
	// -----------------------------------------------------------------

	/**
	 * This method instantiates an image object for offscreen drawing.
	 * @param width
	 * 		The width of the image.
	 * @param height
	 * 		The height of the image.
	 * @return
	 * 		The image or null, if creation fails (e.g. because the container is not displayable).  
	 */
	public Image createOffscreenImage(int width, int height)
	{
		return container.createImage(width, height);
	}

	@Override
	public void paint(Graphics g)
	{
		container.paint(g);
	}
	
	public Container getContainer()
	{
		return container;
	}
	
	@Override
	public GuiRect getCurrentBounds()
	{
		Rectangle bounds = container.getBounds();
		return new GuiRect(bounds.x, bounds.y, bounds.width, bounds.height);  
	}

	public void updateBounds(Rectangle rect)
	{
		container.setBounds(rect);
	}
	
	@Override
	public int getIndexOf(IComponent component)
	{
		int count = container.getComponentCount();
		for (int i = 0; i < count; i++)
		{
			// Comparison is by identity over direct children only, so a nested grandchild yields
			// -1 just like a component that is absent.
			if (component == container.getComponent(i)) return i;
		}
		return -1;
	}
}
