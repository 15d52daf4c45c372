/*
 * Adds an optional footer viewport below the main viewport of a Swing scroll pane layout. The
 * footer is registered under the "COLUMN_FOOTER" key or fetched from the scroll pane in
 * syncWithScrollPane. The size methods add its height while it exists and is visible, and layout
 * runs the standard pass first and then takes the footer's height off the bottom of the viewport.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneLayout;

public class ColumnFooterScrollPaneLayout
  extends ScrollPaneLayout
{
  protected JViewport columnFooter;
  
  public void addLayoutComponent(String s, Component c)
  {
    if (s.equals("COLUMN_FOOTER")) {
      // addSingletonComponent removes an earlier, different footer from the container, so at most
      // one footer is registered.
      this.columnFooter = ((JViewport)addSingletonComponent(this.columnFooter, c));
    } else {
      super.addLayoutComponent(s, c);
    }
  }
  
  public void syncWithScrollPane(JScrollPane jsp)
  {
    super.syncWithScrollPane(jsp);
    // The cast requires the scroll pane to be a SwingListBox; any other JScrollPane fails here
    // with a ClassCastException.
    this.columnFooter = ((SwingListBox)jsp).getColumnFooter();
  }
  
  public void removeLayoutComponent(Component c)
  {
    if (c == this.columnFooter) {
      this.columnFooter = null;
    } else {
      super.removeLayoutComponent(c);
    }
  }
  
  public Dimension preferredLayoutSize(Container parent)
  {
    Dimension size = super.preferredLayoutSize(parent);
    if ((this.columnFooter != null) && (this.columnFooter.isVisible())) {
      // Only the height grows; the preferred width stays as the base layout computed it.
      size.height += this.columnFooter.getPreferredSize().height;
    }
    return size;
  }
  
  public Dimension minimumLayoutSize(Container parent)
  {
    Dimension size = super.minimumLayoutSize(parent);
    if ((this.columnFooter != null) && (this.columnFooter.isVisible()))
    {
      Dimension footerMin = this.columnFooter.getMinimumSize();
      // Unlike the preferred size, the minimum width also widens to fit the footer.
      size.width = Math.max(size.width, footerMin.width);
      size.height += footerMin.height;
    }
    return size;
  }
  
  public void layoutContainer(Container parent)
  {
    super.layoutContainer(parent);
    // shrink the viewport and place the footer below it
    if ((this.columnFooter != null) && (this.columnFooter.isVisible()))
    {
      Dimension footerPref = this.columnFooter.getPreferredSize();
      Rectangle vpBounds = this.viewport.getBounds();
      this.viewport.setBounds(new Rectangle(vpBounds.x, vpBounds.y, vpBounds.width, vpBounds.height - footerPref.height));
      // Example: viewport (0, 20, 300, 200) with footer preferred height 25 becomes viewport (0,
      // 20, 300, 175) and footer (0, 195, 300, 25).
      this.columnFooter.setBounds(vpBounds.x, vpBounds.y + (vpBounds.height - footerPref.height), vpBounds.width, footerPref.height);
    }
  }
}
