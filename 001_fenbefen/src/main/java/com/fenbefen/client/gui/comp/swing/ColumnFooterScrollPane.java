package com.fenbefen.client.gui.comp.swing;

import java.awt.Component;
import java.awt.Point;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A scroll pane with an optional column footer viewport that scrolls
 * horizontally together with the main view.
 */
public class ColumnFooterScrollPane extends NoPageScrollPane {

    /** Layout constraint for the column footer viewport. */
    static final String FOOTER_CONSTRAINT = "COLUMN_FOOTER";

    /**
     * The column footer viewport.
     *
     * @see #setColumnFooterView
     */
    private JViewport columnFooter;

    /**
     * Creates the scroll pane with the column footer layout.
     */
    public ColumnFooterScrollPane() {
        // This layout must place components added with FOOTER_CONSTRAINT.
        setLayout(new ColumnFooterScrollPaneLayout());
    }

    /**
     * Sets the component to display as the column footer. This creates a
     * column footer {@link JViewport viewport}, if necessary, and puts the
     * specified component in it.
     */
    public void setColumnFooterView(Component view) {
        // The viewport is created once; later calls only replace the view inside it.
        if (getColumnFooter() == null) {
            setColumnFooter(createViewport());
        }
        getColumnFooter().setView(view);
    }

    /**
     * Add a <code>Viewport</code> as the columnFooter.
     * Position the viewport in the
     * <code>COLUMN_FOOTER</code> position.
     * Remove the current <code>columnFooter</code>,
     * if there is one and the new one is null.
     *
     * @see #getColumnFooter
     */
    public void setColumnFooter(JViewport columnFooter) {
        JViewport oldValue = getColumnFooter();
        // The field is assigned before the add, so the layout and the scroll listener see the new
        // footer.
        this.columnFooter = columnFooter;
        if (columnFooter != null) {
            add(columnFooter, ColumnFooterScrollPane.FOOTER_CONSTRAINT);
        } else if (oldValue != null) {
            remove(oldValue);
        }
        // Fires the bound property "columnFooter" with the old and new viewports.
        firePropertyChange("columnFooter", oldValue, columnFooter);
        revalidate();
        repaint();
    }

    /**
     * Returns the column footer.
     *
     * @see #setColumnFooter
     */
    public JViewport getColumnFooter() {
        return columnFooter;
    }


    /** Override the setHorizontalScrollBar since we are manually moving the column footer */
    @Override
    public void setHorizontalScrollBar(JScrollBar horizontalScrollBar) {
        super.setHorizontalScrollBar(horizontalScrollBar);
        // Each call adds a listener to the new bar's model. The footer field is read when an event
        // arrives, so a footer set later still follows the scrolling.
        horizontalScrollBar.getModel().addChangeListener(new ChangeListener(){
            @Override
			public void stateChanged(ChangeEvent evt){
                if(columnFooter!=null){
                    BoundedRangeModel scrollModel =
                                    (BoundedRangeModel) evt.getSource();
                    Point footerPoint = columnFooter.getViewPosition();
                    // Only x follows the scroll value, which assumes the footer and the main view
                    // share a horizontal origin. The footer keeps its own y.
                    footerPoint.x = scrollModel.getValue();
                    columnFooter.setViewPosition(footerPoint);
                }
            }
        });
    }
}
