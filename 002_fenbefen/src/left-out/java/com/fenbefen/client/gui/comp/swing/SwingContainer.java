/*
 * Adapts a java.awt.Container to the IContainer interface by forwarding each call to the wrapped
 * container. Children passed in must be AWT Components, and children read back must implement
 * IComponent, because both directions use plain casts. Colors and fonts are converted between the
 * GUI types and their AWT counterparts.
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
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;

class SwingContainer implements IContainer {

	private final Container container;
	
	/**
	 * The argument is typed Object and checked at runtime, and anything that is not a Container is
	 * rejected with IllegalArgumentException.
	 */
	public SwingContainer(Object container) {
		if (!(container instanceof Container))
			throw new IllegalArgumentException("Given container invalid class type; A java.awt.Container is expected");
		this.container = (Container)container;
	}
	
	@Override
	public void addIComponent(IComponent component) {
		container.add((Component)component);
	}

	@Override
	public void addIComponent(IComponent component, Object constraints) {
		container.add((Component)component, constraints);
	}

	@Override
	public int getIComponentCount() {
		return container.getComponentCount();
	}

	@Override
	public IComponent getIComponent(int index) {
		// Throws ClassCastException if the child at that index does not implement IComponent.
		return (IComponent)container.getComponent(index);
	}

	@Override
	public void setBackground(GuiColor bgColor) {
		// Only red, green and blue are copied, so the AWT color is always opaque.
		container.setBackground(new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue()));
	}

	@Override
	public void setForeground(GuiColor fgColor) {
		container.setForeground(new Color(fgColor.getRed(), fgColor.getGreen(), fgColor.getBlue()));
	}

	@Override
	public void setVisible(boolean visible) {
		container.setVisible(visible);
	}
	
	@Override
	public void setPreferredFont(IFont font) {
		// Requires a SwingFont; any other IFont implementation causes a ClassCastException.
		container.setFont(((SwingFont)font).getAwtFont());
	}
	
	@Override
	public IFont getPreferredFont() {
		Font f = container.getFont();
		// The underline flag is rebuilt from the font attributes. A null font yields false.
		return new SwingFont(f, f != null ? TextAttribute.UNDERLINE_ON.equals(f.getAttributes().get(TextAttribute.UNDERLINE)) : false);
	}
	
	@Override
	public void addFocusListener(final IFocusListener focusListener) {
	}

	@Override
	public void setCustomTabOrder(CustomTabOrderMap customTabOrder) {
	}
	
	public boolean isVisible() {
		return container.isVisible();
	}
	
	public void setBounds(Rectangle b) {
		container.setBounds(b);
	}
	
	public Image createImage(int w, int h) {
		return container.createImage(w, h);
	}
	
	@Override
	public void paint(Graphics g) {
		container.paint(g);
	}
	
	public Container getContainer() {
		return container;
	}
	
	@Override
	public GuiRect getCurrentBounds() {
		// The AWT bounds are copied into a new GuiRect as plain ints, so changing the returned
		// rectangle does not move the container.
		Rectangle bnd = container.getBounds();
		return new GuiRect(bnd.x, bnd.y, bnd.width, bnd.height);
	}
	
	public void applyBounds(Rectangle bounds) {
		container.setBounds(bounds);
	}

	@Override
	public int getIndexOf(IComponent searchedForChildComp) {
		// Compares by identity, so an equal but distinct object is not found, and returns -1 when
		// the component is not a direct child.
		for (int ii=0, sz=container.getComponentCount(); ii < sz; ++ii) {
			if (searchedForChildComp == container.getComponent(ii))
				return ii;
		}
		
		return -1;
	}

}
