/*
 * Extends the standard scroll pane layout with one extra viewport, the column footer, which sits
 * in a strip at the bottom of the main viewport's area. The footer comes either from the
 * "COLUMN_FOOTER" key or from the ColumnFooterScrollPane during sync. The size methods add the
 * footer's height to the superclass result. layoutContainer lets the superclass place everything
 * first, then takes the footer's preferred height off the viewport and puts the footer in that
 * strip.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneLayout;

@SuppressWarnings("serial")
public class ColumnFooterScrollPaneLayout
    extends ScrollPaneLayout {

  protected JViewport columnFooter;

  @Override
  public void addLayoutComponent(String s, Component c) {
    if (s.equals("COLUMN_FOOTER")) {
      // addSingletonComponent removes any previous footer from the parent, so at most one footer
      // is laid out.
      columnFooter = (JViewport) addSingletonComponent(columnFooter, c);
    } else {
      super.addLayoutComponent(s, c);
    }
  }

  @Override
  public void syncWithScrollPane(JScrollPane sp) {
    super.syncWithScrollPane(sp);
    // The cast requires the scroll pane to be a ColumnFooterScrollPane; any other JScrollPane
    // throws ClassCastException here.
    columnFooter = ((ColumnFooterScrollPane) sp).getColumnFooter();
  }

  @Override
  public void removeLayoutComponent(Component c) {
    if (c == columnFooter) {
      columnFooter = null;
    } else {
      super.removeLayoutComponent(c);
    }
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    Dimension size = super.preferredLayoutSize(parent);
    if (columnFooter != null && columnFooter.isVisible()) {
      size.height += columnFooter.getPreferredSize().height;
    }
    return size;
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    Dimension size = super.minimumLayoutSize(parent);
    if (columnFooter != null && columnFooter.isVisible()) {
      Dimension colFoot = columnFooter.getMinimumSize();
      // The width takes the wider of the two because the footer stacks below the viewport rather
      // than beside it, while the heights add.
      size.width = Math.max(size.width, colFoot.width);
      size.height += colFoot.height;
    }
    return size;
  }

  @Override
  public void layoutContainer(Container parent) {
    super.layoutContainer(parent);
    if (columnFooter != null && columnFooter.isVisible()) {
      Dimension colFootPref = columnFooter.getPreferredSize();
      // Example: if the superclass placed the viewport at y=20 with height 200 and the footer
      // prefers 30, the viewport keeps y=20 with height 170 and the footer gets y=190 with height
      // 30, at the same x and width.
      Rectangle vpBounds = viewport.getBounds();
      viewport.setBounds(new Rectangle(
          vpBounds.x, 
          vpBounds.y, 
          vpBounds.width, 
          vpBounds.height - colFootPref.height
          ));
      columnFooter.setBounds(
          vpBounds.x, 
          vpBounds.y + (vpBounds.height - colFootPref.height), 
          vpBounds.width, 
          colFootPref.height
          );
    }
  }
}
