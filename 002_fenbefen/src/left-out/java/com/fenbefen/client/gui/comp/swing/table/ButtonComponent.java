/*
 * Push button used as the content of a table or list-box cell. setBorderPainter records the owning
 * ListBoxTable and getBorderPainter returns it, which lets code that holds only the button reach
 * the table. The button reports a single index, and its text serves as its display value.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.swing.SwingPushButton;
import com.fenbefen.client.gui.comp.swing.TabbedContent;

import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.util.LinkedList;
import java.util.List;

/**
 * Special button component for table/listbox cells
 */
public class ButtonComponent extends SwingPushButton implements TabbedContent {
    /**
     * One static Insets object is returned by getPadding for every instance, so a change made to
     * it affects all buttons.
     */
    private static final Insets margins = new Insets(2, 2, 2, 2);
    private final List<IndexListener> listeners = new LinkedList<>();
    private ListBoxTable ownerTable = null;

    @Override
	public void setBorderLines(BorderLine[] borderLines) {
	// no action
    }

    @Override
	public void setBorderPainter(ListBoxTable tableComponent) {
	ownerTable = tableComponent;
    }

    @Override
	public ListBoxTable getBorderPainter() {
	return ownerTable;
    }

    @Override
	public int indexAt(Point point) {
	// A button has only one index, so every point maps to 0.
	return 0;
    }

    public Object getDisplayValue() {
        return super.getText();
    }

    @Override
	public void addIndexListener(IndexListener listener) {
	listeners.add(listener);
    }

    @Override
	public void removeIndexListener(IndexListener listener) {
	listeners.remove(listener);
    }
    
    @Override
    public Insets getPadding() {
	return margins;
    }
    
    @Override
    public void setBackgroundImage(Image image) {
	// A background image is applied as the button's own image.
	super.setImage(image, 0);
    }

    @Override
    public boolean isOpaque2() {
	return true;
    }
    
}
