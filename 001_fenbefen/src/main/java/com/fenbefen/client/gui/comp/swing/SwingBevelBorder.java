/*
 * Paints a two-tone bevel of a fixed thickness around a component. The sign of the thickness
 * decides the colours: positive paints the top and left bands gray and the bottom and right bands
 * white, and negative swaps them. The absolute value sets both the insets on all four sides and
 * the width of the painted bands. A thickness of zero gives zero insets.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;

import javax.swing.border.AbstractBorder;

@SuppressWarnings("serial")
class SwingBevelBorder
    extends AbstractBorder {

  private final int borderThickness;

  SwingBevelBorder() {
    this(0);
  }
  
  SwingBevelBorder(int borderThickness) {
    this.borderThickness = borderThickness;
  }

  @Override
  public Insets getBorderInsets(Component c, Insets i) {
    int bt = Math.abs(this.borderThickness);
    i.top = bt;
    i.bottom = bt;
    i.right = bt;
    i.left = bt;
    return i;
  }
  
  @Override
  public Insets getBorderInsets(Component c) {
    int bt = Math.abs(this.borderThickness);
    return new Insets(bt, bt, bt, bt);
  }


  @Override
  public boolean isBorderOpaque() {
    return true;
  }

  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width,
      int height) {
    Color top = borderThickness > 0 ? Color.GRAY : Color.WHITE;
    Color bottom = borderThickness > 0 ? Color.WHITE : Color.GRAY;

    int bt = Math.abs(borderThickness);
    // The upper polygon covers the top and left bands. Example: with bt=2, width=10, height=10 at
    // (0,0), its points are (0,0),(10,0),(8,2),(2,2),(2,8),(0,10).
    Polygon upper = new Polygon();
    upper.addPoint(x, y);
    upper.addPoint(x + width, y);
    upper.addPoint(x + width - bt, y + bt);
    upper.addPoint(x + bt, y + bt);
    upper.addPoint(x + bt,  y + height - bt);
    upper.addPoint(x, y + height);
    
    g.setColor(top);
    g.fillPolygon(upper);

    // The lower polygon covers the right and bottom bands and meets the upper one along the
    // diagonals at the top-right and bottom-left corners.
    Polygon lower = new Polygon();
    lower.addPoint(x + width, y);
    lower.addPoint(x + width - bt, y + bt);
    lower.addPoint(x + width - bt, y + height - bt);
    lower.addPoint(x + bt,  y + height - bt);
    lower.addPoint(x, y + height);
    lower.addPoint(x + width, y + height);
    
    g.setColor(bottom);
    g.fillPolygon(lower);
  }
}
