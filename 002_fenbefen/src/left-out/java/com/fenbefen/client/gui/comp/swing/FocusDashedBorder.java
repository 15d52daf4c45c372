package com.fenbefen.client.gui.comp.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * A dashed border painted around a component while the component has focus,
 * or always, depending on settings.
 * */
public class FocusDashedBorder extends AbstractBorder {

	/** If true, then is to be painted regardless the focus state, otherwise only in case when the component has */
	private final boolean alwaysPaint;

	private final Insets insets;

	public FocusDashedBorder(int top, int left, int bottom, int right) {
		this(top, left, bottom, right, false);
	}

	public FocusDashedBorder(int top, int left, int bottom, int right, boolean alwaysPaint){
		this.alwaysPaint = alwaysPaint;
		insets = new Insets(top, left, bottom, right);
	}

	/**
	 * Constructor with flag whether to paint the border when focus is not here.
	 * The border has empty insets.
	 *
	 * @param alwaysPaint true to paint the border regardless of focus
	 */
	public FocusDashedBorder(boolean alwaysPaint){
		this(0, 0, 0, 0, alwaysPaint);
	}

	public FocusDashedBorder(){
		this(false);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Always painted in black, whatever the component's colours; the previous colour is
		// restored so later painting is unaffected.
		if (c.hasFocus() || alwaysPaint) {
			Color saved = g.getColor();
			g.setColor(Color.BLACK);
			BasicGraphicsUtils.drawDashedRect(g, x, y, width, height);
			g.setColor(saved);
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// The same Insets object is returned on every call, so a caller that modifies it changes
		// this border's insets.
		return insets;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// Copies the values into the caller's object, leaving the stored insets untouched.
		insets.left = this.insets.left;
		insets.top = this.insets.top;
		insets.right = this.insets.right;
		insets.bottom = this.insets.bottom;
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}
}
