/*
 * Renders every table cell with one shared SwingPanelField, which it configures and returns for
 * each call. The component's runtime type, fixed in setComponent, selects a delegate that forwards
 * or ignores each cell property. render pushes the foreground, styles, font, title, underline,
 * justification, enabled and visible flags and image through that delegate in a fixed order. The
 * last table font is kept so that font changes can be detected and measureWidth can measure text.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.swing.ListBoxTableColumn;
import com.fenbefen.client.gui.comp.swing.SwingPanelField;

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
	// Passes the cell's properties on to the rendering component
	private class BaseDelegate {
		public void setFont(Font font) {
			((JComponent)component).setFont(font);
		}

		public void setForeground(Color foreground) {
			((JComponent) component).setForeground(foreground);
		}

		public void setUnderlined(boolean underlined) {
			CellRenderer.this.component.setUnderlined(underlined);
		}

		public void setTitle(Object value) {
			CellRenderer.this.component.setTitle(value == null ? "" : String.valueOf(value));
		}

		public void setIcon(Image icon) {
		}

		public void setJustification(int justification) {
			CellRenderer.this.component.setJustification(justification);
		}

		public void setItems(StyledRange[] items) {
			CellRenderer.this.component.setItems(items);
		}

		public int hitTest(Point pt) {
			return CellRenderer.this.component.hitTest(pt);
		}

		public void setEnabled(boolean enabled) {
			((JComponent)CellRenderer.this.component).setEnabled(enabled);
		}

		public void setVisible(boolean visible) {
			((JComponent)CellRenderer.this.component).setVisible(visible);
		}

	}

	// Only passes on the cell image; colors, fonts, underlining and justification are ignored
	private class ImageDelegate extends BaseDelegate {
		@Override public void setForeground(Color foreground) {}

		@Override public void setUnderlined(boolean underlined) {}

		@Override public void setJustification(int justification) {}

		@Override public void setFont(Font font) {}

		@Override public void setIcon(Image icon) {
			component.setSingleImage(icon);
		}
	}

	/**
	 * Forces vertical centering before the justification is applied, because labels are the
	 * default cell component.
	 */
	private class LabelAlignDelegate extends BaseDelegate{
		@Override public void setJustification(int justification) {
			((StyledLabel) component).setVerticalAlignment(SwingConstants.CENTER);
			super.setJustification(justification);
		}
	}

	private class CheckBoxDelegate extends BaseDelegate{
		@Override
		public void setTitle(Object value) {
			((ItemLabel) component).setInvalid(false);

			// empty or "0" is unchecked, "2" marks the item invalid, anything else is checked
			if (value == null || "".equals(value) || "0".equals(value)) {
				((ItemLabel) component).setSelectedState(false);
			} else if ("2".equals(value)) {
				((ItemLabel) component).setSelectedState(false);
				((ItemLabel) component).setInvalid(true);
			} else {
				((ItemLabel) component).setSelectedState(true);
			}
		}

		@Override public void setFont(Font font) {}
	}

	/**
	 * Chosen for EditorField components, which keep their own text color.
	 */
	private class NoColorDelegate extends BaseDelegate {
		@Override public void setForeground(Color foreground) {}
	}

	/**
	 * Chosen for ListenableComboBox components, which keep their own font.
	 */
	private class NoFontDelegate extends BaseDelegate {
		@Override public void setFont(Font font) {}
	}

	/**
	 * Shared by all cells, so render must set every property on each call, or values from the
	 * previous cell remain.
	 */
	private SwingPanelField		component;
	private BaseDelegate		delegate;
	/**
	 * Last table font seen by render. It stays null until the first render, so measureWidth
	 * returns 0 before then.
	 */
	private Font				font;
	private int					maxLength = 1000;


	/**
	 * Installs the default StyledLabel and its LabelAlignDelegate, so a delegate exists before the
	 * first render.
	 */
	public CellRenderer() {
		super();
		setComponent(null);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The cast means this renderer works only on a ListBoxTable; any other JTable throws
		// ClassCastException here.
		return render((ListBoxTable) table, value, isSelected, hasFocus, row, column);
	}

	public Component render(ListBoxTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
		if (component == null) setComponent(null);

		delegate.setForeground(table.computeCellForeground(row, column));

		if (selected) {
			// selected cells are drawn without their cell styles
			delegate.setItems(null);
		} else {
			delegate.setItems(table.getCellStyles().getCellItems(row, column));
		}

		// recompute the column's text width when the table font has changed
		Font oldFont = font;
		font = table.getFont();
		// The first render always triggers this because oldFont is null. After a font change, the
		// column is refreshed only for the cell rendered at that moment, since the stored font
		// then matches.
		if (oldFont == null || !oldFont.equals(font)) {
			((ListBoxTableColumn) table.getColumnModel().getColumn(column))
					.updateMaxTextWidth(table.getModel());
		}
		delegate.setFont(font);

		delegate.setTitle(value);

		delegate.setUnderlined(table.isUnderlined());

		delegate.setJustification(maxLength);

		delegate.setEnabled(table.isCellFlagged(row, column));
		delegate.setVisible(table.isCellEnabled(row, column));

		Image im = table.getCellImage(row, column);
		delegate.setIcon(im);

		return (Component) component;
	}

	public int hitTest(Point pt) {
		return delegate.hitTest(pt);
	}

	/**
	 * A null argument becomes a new StyledLabel. The first instanceof test that matches picks the
	 * delegate, so the order of the tests matters for any class matching more than one.
	 */
	public void setComponent(SwingPanelField component) {
		if (component == null) {
			component = new StyledLabel();
		}
		this.component = component;
		if (component instanceof StyledLabel) {
			delegate = new LabelAlignDelegate();
		} else if (component instanceof ButtonControl) {
			delegate = new ImageDelegate();
		} else if (component instanceof ItemLabel) {
			delegate = new CheckBoxDelegate();
		} else if (component instanceof ListenableComboBox) {
			delegate = new NoFontDelegate();
		} else if (component instanceof EditorField) {
			delegate = new NoColorDelegate();
		} else {
			delegate = null;
		}
	}


	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * The font's string bounds are truncated to an int before the insets are added. For example,
	 * 40.6 px of text with a left inset of 2 and a right inset of 0 gives 42.
	 */
	public int measureWidth(String text) {
		if (font == null) return 0;

		// text width plus the component's left and right insets
		Insets ins = ((JComponent)component).getInsets();
		return (int) font.getStringBounds(text, new FontRenderContext(null, false, false))
				.getWidth() + (ins.left + ins.right);
	}
}
