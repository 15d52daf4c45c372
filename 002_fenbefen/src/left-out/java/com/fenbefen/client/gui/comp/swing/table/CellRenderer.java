/*
 * Renders table cells by reusing one peer component and pushing each cell's state into it.
 * prepareRenderer reads foreground, border segments, font, value, enabled and active flags and
 * image from the ListBoxTable, and hands them to a ComponentUpdater. setPeer picks the updater
 * subclass by the peer's type, and each subclass ignores the settings that peer does not take or
 * applies them its own way. The font of the last render is kept so that a font change triggers a
 * recount of the column's content length; getStringWidth also measures with it.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.swing.ListBoxTableColumn;
import com.fenbefen.client.gui.comp.swing.TabbedContent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.font.FontRenderContext;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class CellRenderer implements TableCellRenderer {
	/**
	 * Passed unchanged to the updater's setJustification on every render; stays 1000 unless
	 * setWidth changes it.
	 */
	private int width = 1000;
	private TabbedContent peer;
	private ComponentUpdater updater;
	/**
	 * Font of the last rendered cell; it is null before the first render, and getStringWidth
	 * returns 0 while it is.
	 */
	private Font font;
	
	public CellRenderer() {
		// A null peer makes setPeer install a StyledTextLabel with an AlignmentUpdater, so a new
		// renderer can be used at once.
		this.setPeer(null);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The cast requires the renderer to sit on a ListBoxTable; any other JTable throws
		// ClassCastException.
		return prepareRenderer((ListBoxTable) table, value, isSelected, hasFocus, row, column);
	}

	public Component prepareRenderer(ListBoxTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (peer == null) this.setPeer(null);
		this.updater.setForeground4(table.computeCellForeground(row, column));
		// Selected cells get no border segments, so cell style parts are drawn only on unselected
		// cells.
		if (isSelected) updater.setSegments(null); else updater.setSegments(table.getCellStyles().getParts(row, column));
		Font current = font;
		font = table.getFont();
		// The column content length is recomputed only when the table font differs from the
		// previous render, which includes the first render, where current is null.
		if (current == null || !current.equals(font)) {
			ListBoxTableColumn col = (ListBoxTableColumn) table.getColumnModel().getColumn(column);
			col.updateContentLength(table.getModel());
		}
		updater.setFont3(font);
		updater.setTitle(value);
		updater.setUnderlined(table.getMouseEditing());
		updater.setJustification(width);
		updater.setEnabled3(table.isCellEnabled(row, column));
		updater.setVisible2(table.isCellActive(row, column));
		updater.setImage(table.getCellImage(row, column));
		// Every cell gets the same peer, so the table paints it before the next call overwrites
		// its state.
		return (Component) peer;
	}
	
	public int getIndexAt(Point p) {
		return updater.getIndexAt(p);
	}
	
	public void setPeer(TabbedContent peer) {
		if (peer == null) peer = new StyledTextLabel();
		this.peer = peer;
		// The updater follows the peer's runtime type in this order; a peer matching none of these
		// types leaves updater null.
		if (peer instanceof StyledTextLabel) {
			this.updater = new AlignmentUpdater();
		} else if (peer instanceof ButtonComponent) {
			this.updater = new PeerUpdater();
		} else if (peer instanceof CheckBoxEditor) {
			this.updater = new CheckStateUpdater();
		} else if (peer instanceof ComboBoxEditor3) {
			this.updater = new FontUpdater();
		} else if (peer instanceof EditableCell) {
			this.updater = new ColorUpdater();
		} else {
			this.updater = null;
		}
	}
	
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Measures s with the last rendered font, using an identity transform without antialiasing or
	 * fractional metrics, and adds the peer's left and right insets; text 40 pixels wide with
	 * insets 2 and 0 gives 42.
	 */
	public int getStringWidth(String s) {
		if (font == null) return 0;
		JComponent c = (JComponent) peer;
		Insets i = c.getInsets();		
		return (int) font.getStringBounds(s, new FontRenderContext(null, false, false)).getWidth() + i.left + i.right;
	}
	
	/**
	 * For ComboBoxEditor3 peers: the table font is never applied.
	 */
	private class FontUpdater extends ComponentUpdater {
		@Override
		public void setFont3(Font font) {
		}		
	}

	/**
	 * For EditableCell peers: the computed foreground is never applied.
	 */
	private class ColorUpdater extends ComponentUpdater {
		@Override
		public void setForeground4(Color color) {
		}		
	}

	/**
	 * For ButtonComponent peers: ignores foreground, underline, justification and font, and,
	 * unlike the base class, shows the cell image as the peer's background image.
	 */
	private class PeerUpdater extends ComponentUpdater {
		@Override
		public void setForeground4(Color color) {
		}
		@Override
		public void setUnderlined(boolean b) {
		}
		@Override
		public void setJustification(int justification) {
		}
		@Override
		public void setFont3(Font font) {
		}

		@Override
		public void setImage(Image image) {
			peer.setBackgroundImage(image);
		}
	}

	/**
	 * For CheckBoxEditor peers: keeps the peer's font and turns the cell value into a check state.
	 */
	private class CheckStateUpdater extends ComponentUpdater {
		@Override
		public void setFont3(Font font) {
		}

		@Override
		public void setTitle(Object value) {
			CheckBoxEditor checkRenderer = (CheckBoxEditor) peer;
			checkRenderer.setInvalid(false);
			// null, empty and "0" clear the box; "2" only sets invalid and leaves the selected
			// state from the previous cell; anything else selects it. Invalid is reset first so it
			// never carries over between cells.
			if (value == null || "".equals(value) || "0".equals(value)) {
				checkRenderer.setSelectedState(false);
			} else if ("2".equals(value)) {
				checkRenderer.setInvalid(true);
			} else {
				checkRenderer.setSelectedState(true);
			}
		}		
	}
	
	/**
	 * For StyledTextLabel peers: forces vertical centering before the inherited justification is
	 * applied.
	 */
	private class AlignmentUpdater extends ComponentUpdater {
		@Override
		public void setJustification(int justification) {
			((StyledTextLabel) peer).setVerticalAlignment(SwingConstants.CENTER);
			super.setJustification(justification);
		}
	}

	/**
	 * Default updater: writes each setting straight to the shared peer, through JComponent or
	 * TabbedContent. Its setImage does nothing, so only PeerUpdater shows images.
	 */
	private class ComponentUpdater {

		public void setEnabled3(boolean b) {
			((JComponent) peer).setEnabled(b);			
		}

		public void setVisible2(boolean b) {
			((JComponent) peer).setVisible(b);			
		}

		public void setFont3(Font f) {
			((JComponent) peer).setFont(f);
		}

		public void setForeground4(Color color) {
			((JComponent) peer).setForeground(color);
		}
		
		public void setUnderlined(boolean b) {
			peer.setUnderlined(b);
		}
				
		public void setTitle(Object value) {
			// A null value becomes an empty title; any other value shows its String.valueOf text.
			peer.setTitle(value == null ? "" : String.valueOf(value));
		}
		
		public void setJustification(int justification) {
			peer.setJustification(justification);			
		}		
		
		public void setSegments(BorderLine[] segments) {
			peer.setBorderLines(segments);
		}
		
		public int getIndexAt(Point p) {
			return peer.indexAt(p);
		}

		public void setImage(Image image) {
		}
	}
}
