/*
 * Extends JTable so each model row can span several visual lines split by column line breaks, with
 * per-cell colors, visibility, enabled state and images kept in a CellAttributes store and a cell
 * cursor kept in a CellSelection model. doLayout derives row height from measured text and
 * viewport size, and getCellBounds walks the columns to place each cell on its line. Keyboard
 * focus steps between editable cells through a recursive search that starts editing on each cell
 * it finds. A rectangular range set through setSelectionStart and setSelectionEnd is painted with
 * inverted colors and is cleared by copySelectionToClipboard. Cursor moves are reported to the
 * action support, so setActionSupport must be called before the cursor first changes.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.GuiListCursorOffset;
import com.fenbefen.client.gui.comp.event.IListBoxActionAdapter;
import com.fenbefen.client.gui.comp.event.IListBoxUpdateListener;
import com.fenbefen.client.gui.comp.event.ListBoxActionListenerSupport;
import com.fenbefen.client.gui.comp.event.ListBoxEvent;
import com.fenbefen.client.gui.comp.event.ListBoxFocusEvent;
import com.fenbefen.client.gui.comp.event.ListBoxUpdateEvent;
import com.fenbefen.client.gui.comp.event.ListBoxUpdateListenerSupport;
import com.fenbefen.client.gui.comp.swing.ListBoxClickHandler;
import com.fenbefen.client.gui.comp.swing.SwingListBox;
import com.fenbefen.client.gui.comp.swing.ListBoxTableColumn;
import com.fenbefen.client.gui.comp.swing.SwingTextUtil;
import com.fenbefen.client.gui.comp.swing.TabbedContent;
import com.fenbefen.client.gui.util.Matrix;
import com.fenbefen.client.gui.util.datatransfer.TableDataTransferable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Tabla ListBox que admite filas de varias líneas, estilos por celda,
 * navegación entre celdas editables y copia de un rango de celdas al portapapeles.
 */
@SuppressWarnings("serial")
public class ListBoxTable extends JTable {
	static {
		// Maps the UI class ID returned by getUIClassID to a delegate class name so that UIManager
		// lookups for this table resolve; the constructor then installs an EnhancedTableUI
		// directly.
		UIManager.getDefaults().put("ListBoxTableUI", "com.fenbefen.client.gui.comp.swing.b.d");
	}

	private static final String UI_CLASS_ID = "ListBoxTableUI";
	/**
	 * Per-cell style store, addressed by row and column index, read by the color, editability and
	 * visibility checks.
	 */
	private final CellAttributes cellStyles = new CellAttributes();
	/**
	 * Cell cursor kept apart from the JTable row and column selection; its listeners are notified
	 * on every move.
	 */
	private final CellSelection cursorModel = new CellSelection();
	private final ListBoxUpdateListenerSupport updateSupport = new ListBoxUpdateListenerSupport();
	private Color focusedForeground = null;
	private Color focusedBackground = null;
	private Color alternateForeground = null;
	private Color alternateBackground = null;
	/**
	 * Set by updateColorFlags; the color getters return null while the matching flag is false.
	 */
	private boolean hasAlternateBackground = false;
	private boolean hasFocusedBackground = false;
	private boolean selectionEnabled = false;
	private boolean fixedHeader = false;
	private boolean uniformRowHeight = true;
	/**
	 * Number of visual lines per row; it starts at 1 and addColumn adds one for each column that
	 * breaks the line before it.
	 */
	private int lineCount = 1;
	private int verticalLineStyle = 0;
	private int horizontalLineStyle = 0;
	private boolean sortingEnabled = false;
	private boolean mouseEditing = false;
	private boolean readOnly = false;
	/**
	 * When non-zero, doLayout uses this instead of rowsPerPage as the number of rows the viewport
	 * must hold.
	 */
	private int fixedRowCount = 0;
	private int rowsPerPage = 0;
	private Point lastPoint = null;
	private boolean hoverActive = false;
	private int visibleRowLimit = 0;
	private boolean limitRows = false;
	private boolean headerHighlight = false;
	/**
	 * The four selection fields mark two corners of a cell range in either order; -1 means a
	 * corner is unset, and isInSelection then matches no cell.
	 */
	private int selectionStartRow = -1;
	private int selectionStartColumn = -1;
	private int selectionEndRow = -1;
	private int selectionEndColumn = -1;
	private int anchorOffset = 0;
	private boolean canMoveDown = true;
	private boolean canMoveUp = true;
	private long lastClickTime = -1; 
	private ListBoxActionListenerSupport actionSupport;
	private ListBoxClickHandler editorFactory;
	/**
	 * Cursor offset waiting for its cell's editor to open; setCellSelection applies it if it
	 * matches the selected cell and clears it in every case.
	 */
	private GuiListCursorOffset pendingCursorOffset = null;
    /**
     * Tallest measured text height, kept until setFont clears it; a height of zero is never
     * stored.
     */
    private Integer cachedRowHeight = null; 
	private final static int CELL_PADDING = 4;
	/**
	 * Listeners that prepareEditor attaches to each editor component, so focus leaving an editor
	 * is handled like focus leaving the table.
	 */
	private final List<FocusListener> focusListeners = new LinkedList<FocusListener>();

	public ListBoxTable() {
		super();
		// Removes the F8, Ctrl+V and Ctrl+X bindings; get searches the whole parent chain, but
		// only the direct parent map is edited, so a binding held in the table's own map stays.
		InputMap input = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		if (input != null) {
			KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);
			if (input.get(key) != null && input.getParent() != null) {
				input.getParent().remove(key);
			}
			key = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
			if (input.get(key) != null && input.getParent() != null) {
				input.getParent().remove(key);
			}
			key = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK);
			if (input.get(key) != null && input.getParent() != null) {
				input.getParent().remove(key); 
			}
		}
		// updateScrollButtons casts getUI() to EnhancedTableUI, so the installed UI has to remain
		// of that type.
		EnhancedTableUI eui = new EnhancedTableUI();
		setUI(eui);
		// getCellBounds computes positions from column widths alone, so no spacing between cells
		// is allowed.
		setIntercellSpacing(new Dimension(0, 0));
		setShowGrid(true);
		setAutoscrolls(false);
		// The same listener is used for the table and for every editor component; focus moving
		// between the table and its own editors, or arriving with no opposite component, is
		// ignored.
		FocusListener fl = new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (e.getOppositeComponent() == null || SwingUtilities.isDescendingFrom(e.getOppositeComponent(), ListBoxTable.this)) {
					return;
				}
				// On first entry from outside with no cursor set, the cursor goes to cell (0,0)
				// without extending the selection.
				if (cursorModel.getRow() == -1 && getRowCount() > 0) {
					cursorModel.updateSelection(0, 0, false, null);
				}
				revalidate();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (e.getOppositeComponent() == null || SwingUtilities.isDescendingFrom(e.getOppositeComponent(), ListBoxTable.this)) {
					return;
				}
				// On leaving, the cursor either commits its anchor (no selected rows) or takes the
				// JTable selection, using the cursor's own row or column wherever JTable reports
				// -1.
				if (getSelectedRowCount() <= 0) {
					cursorModel.commitAnchor();
				} else {
					cursorModel.setCell(
							(getSelectedRow() == -1 && cursorModel.getRow() > -1) ?
									cursorModel.getRow() :
										getSelectedRow(),
							(getSelectedColumn() == -1 && cursorModel.getColumn() > -1) ?
									cursorModel.getColumn() :
										getSelectedColumn()); 
				}
				revalidate();
				// si el componente tiene un editor activo, cerrarlo
				if (getCellEditor() != null) { 
					// An editor that asks to keep editing on focus loss stays open.
					if (getEditorComponent() instanceof EditableCell) { 
						EditableCell cb = (EditableCell) getEditorComponent();
						if (cb.keepsEditingOnFocusLost()) {
							return;
						}
					}
					// Editing also stays open when the table itself loses focus to a SwingListBox
					// that contains it.
					if (e.getSource() == ListBoxTable.this &&
							e.getOppositeComponent() instanceof SwingListBox) {
						if (SwingUtilities.isDescendingFrom(ListBoxTable.this, e.getOppositeComponent())) {
							return;
						}
					}
					getCellEditor().stopCellEditing();
				}
			}
		};
		addFocusListener(fl);
		addEditorFocusListener(fl);
		// Cursor listener: for a move with a content point it resolves the character offset inside
		// the cell, then fires a focus event and refreshes the scroll buttons; moves to -1 are
		// ignored.
		getCursorModel().addListener(new CellSelection.SelectionListener() {
			@Override
			public void onSelectionChanged(int row, int column, boolean extendSelection, Point contentPoint, boolean moving) {
				if (row == -1 || column == -1) {
					return;
				}
				int cursorOffset = 0;
				if (contentPoint != null) {
					cursorOffset = getCellOffset(row, column, contentPoint);
				}
				actionSupport.fireFocusChanged(new ListBoxFocusEvent(
					row, column, extendSelection, cursorOffset, moving));
				updateScrollButtons(row);
				revalidate();
			}
		});
	}

	private void updateScrollButtons(int row) {
		// The table can scroll when its viewport is shorter than its own height. Down stays
		// enabled if canMoveDown is set or if it can scroll and the row is not the last one; for
		// example, with 10 rows, row 9 and canMoveDown false, Down is disabled. A row of -1
		// matches neither end.
		boolean hasScroll = getVisibleViewportHeight() < getHeight();
		((EnhancedTableUI) getUI()).setScrollDownEnabled(canMoveDown ||
				(hasScroll && row != getRowCount()-1));
		((EnhancedTableUI) getUI()).setScrollUpEnabled(canMoveUp ||
				(hasScroll && row != 0));
	}

	public int getCellOffset(int row, int column, Point contentPoint) {
		// Renders the cell without selection or focus and casts the renderer component to
		// TabbedContent, so every renderer here must return one; indexAt then maps the point to an
		// index within the content.
		TabbedContent tc = (TabbedContent) getCellRenderer(row, column).getTableCellRendererComponent(this, 
				getValueAt(row, column), 
				false, false, row, column);
		return tc.indexAt(contentPoint);
	}

	public Dimension getSize() {
		// Height is left as is; with several lines the width becomes the widest line by preferred
		// width. For preferred widths 50, 60, then a break, then 80, the lines are 110 and 80, so
		// the width is 110.
		Dimension size = super.getSize();
		if (lineCount == 1) {
			return size;
		}

		int width = 0;
		int currWidth = 0;
		Enumeration<TableColumn> columns = getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			ListBoxTableColumn column = (ListBoxTableColumn) columns.nextElement();
			if (column.isLineBreakBefore()) {
				width = Math.max(currWidth, width);
				currWidth = column.getPreferredWidth();
			} else {
				currWidth += column.getPreferredWidth();
			}
		}
		size.width = Math.max(currWidth, width);
		return size;
	}

	public boolean getScrollableTracksViewportWidth()
	{
		// Returning false keeps the table at its own width, so the scroll pane can scroll
		// horizontally instead of squeezing columns.
		return false;
	}

	/*
	 * With auto-resize off, the column being resized keeps its new width as preferred width
	 */
	@Override
	public void columnMarginChanged(ChangeEvent e) {
		TableColumn resizingColumn = getResizingColumn();
		if (resizingColumn != null && autoResizeMode == AUTO_RESIZE_OFF) {
			resizingColumn.setPreferredWidth(resizingColumn.getWidth());
		}
		resizeAndRepaint();
	}

    @Override
    public void setFont(Font font) {
        cachedRowHeight = null; // Reset cache when font changes
        super.setFont(font);
    }

    private int computeTextRowHeight() {
        // Measures String.valueOf of every model cell, skipping blank strings, and keeps the
        // largest rounded height; a null value is measured as the text "null".
        if (cachedRowHeight != null) {
            return cachedRowHeight;
        }
        int rows = getModel().getRowCount();
        int columns = getModel().getColumnCount();
        TableModel tm = getModel();
        FontMetrics fm = getFontMetrics(getFont());
        int roof = 0;
        long oldValue = -1;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                String value = String.valueOf(tm.getValueAt(row, column));
                if ("".equals(value.trim())) {
                    continue;
                }
                Rectangle2D bounds = fm.getStringBounds(value, getGraphics());
                long valueHeight = Math.round(bounds.getHeight());
                if (valueHeight > roof) {
                    roof = (int) valueHeight;
                }
            }
        }
        // Returning without caching lets a later call measure again once the cells hold text.
        if (roof == 0) {
            // Sin texto: se usa la altura de la fuente, sin guardarla
            return fm.getHeight();
        }
        cachedRowHeight = roof;
        return roof;
    }

	public void doLayout() {
		// Row heights are computed only when a font is set and the viewport has height; column
		// widths below are handled in every case.
		int viewHeight = getVisibleViewportHeight();
		if (getFont() != null && viewHeight > 0) {
			Enumeration<TableColumn> endColumns = getColumnModel().getColumns();
			boolean hasUnderlines = false;
			while (endColumns.hasMoreElements()) {
				ListBoxTableColumn ltc = (ListBoxTableColumn) endColumns.nextElement();
				if (ltc.isUnderlineEditableCells()) {
					hasUnderlines = true;
					break;
				}
			}
			/*
			 * Número fijo de filas; si no está definido se usa <rowsPerPage>
			 */
			int countRows = fixedRowCount;
			// A fixed row count takes precedence, and rowsPerPage is used only while fixedRowCount
			// is zero.
			if (rowsPerPage > 0 && countRows == 0) {
				countRows = rowsPerPage;
			}
			/*
			 * Altura de una línea: altura del texto más el margen de fila
			 */
            int textRowHeight = computeTextRowHeight();
			int newRow = textRowHeight + getRowMargin();
			int basicRow = newRow != 0 ? newRow : 1;
			if (getHorizontalLineStyle() != 0 || newRow == 0) {
				newRow++;
			}
			/*
			 * Con <rowsPerPage> la altura de fila reparte el view; si no, se suma
			 * una línea por cada línea adicional
			 */
			int newBasicRow = newRow;
			// With rowsPerPage the viewport is split evenly regardless of lineCount, for example
			// 400 / 10 = 40.
			if (rowsPerPage > 0 && viewHeight > 0) {
				newBasicRow = (viewHeight / rowsPerPage);
			} else {
				for (int i = 1; i < lineCount; i++) {
					newBasicRow = newBasicRow + basicRow;
				}
			}
			/*
			 * Las celdas subrayadas necesitan dos pixeles más
			 */
			rowHeight = newBasicRow + (hasUnderlines ? 2 : 0);
			/*
			 * Redistribuimos la altura sobrante del view entre las filas
			 */
			int actualRows = viewHeight / rowHeight;
			if (uniformRowHeight && countRows > 0 && countRows < actualRows) {
                rowHeight = viewHeight / countRows;
            } else {
                int ins = rowHeight;
                int surplusHeight = viewHeight % ins;
                if (surplusHeight < rowHeight - CELL_PADDING && viewHeight > ins) {
                    rowHeight = rowHeight + (surplusHeight/(viewHeight/ins));
                }
            }
			setRowHeight(rowHeight);
		}
		// LAYOUT DE COLUMNAS
		if (getAutoResizeMode() == AUTO_RESIZE_LAST_COLUMN) {
			TableColumn resizingColumn = getResizingColumn();
			// With no header drag in progress, every column is reset to its preferred width and
			// the last column receives computeExtraWidth on top.
			if (resizingColumn == null) {
				Enumeration<TableColumn> columns = getColumnModel().getColumns();
				while (columns.hasMoreElements()) {
					TableColumn column = (TableColumn) columns.nextElement();
					int preferedWidth = column.getPreferredWidth();
					column.setWidth(preferedWidth);
					if (!columns.hasMoreElements()) {
						int newWidth = column.getWidth() + computeExtraWidth();
						column.setWidth(newWidth);
						int totalWidth = preferedWidth + getWidth();
						if (totalWidth <= getViewportWidth()) {
							column.setPreferredWidth(newWidth);
						}
					}
				}
			} else {
				// During a header drag the last column gains or loses the difference, never
				// dropping below its minimum width, and the dragged column keeps its new width as
				// its preferred width.
				TableColumn lastColumn = getColumnModel().getColumn(getColumnCount() - 1);
				lastColumn.setWidth(Math.max(lastColumn.getMinWidth(), lastColumn.getWidth() + computeExtraWidth()));
				resizingColumn.setPreferredWidth(resizingColumn.getWidth());
			}
			// super.doLayout is skipped in this branch, so any installed layout manager is run
			// here.
			LayoutManager layoutManager = getLayout();
			if (layoutManager != null) {
				layoutManager.layoutContainer(this);
			}
		} else {
			super.doLayout();
		}
		// Row heights may have changed, so scroll button states are recomputed for the cursor row.
		updateScrollButtons(getCursorModel().getRow());
	}

	public void setCanMoveUp(boolean canMoveUp) {
		this.canMoveUp = canMoveUp;
	}

	public void setCanMoveDown(boolean canMoveDown) {
		this.canMoveDown = canMoveDown;
	}

	private int computeExtraWidth() {
		// Adds the widths of all lines but the last, plus the larger of table and viewport width
		// for the last line, and subtracts the total column width. With lines of 200 and 150 and a
		// 300 viewport: 200 + 300 - 350 = 150, which widens the last line to fill the viewport.
		int depth = 0;
		for (int x = 0; x < getLineCount(); x++) {
			if (x == getLineCount() - 1) {
				depth = depth + Math.max(getWidth(), getViewportWidth());
			} else {
				depth = depth + getLineWidth(x);
			}
		}
		return depth - getColumnModel().getTotalColumnWidth();
	}

	private TableColumn getResizingColumn()
	{
		// Returns null when there is no header.
		return (tableHeader == null) ? null : tableHeader.getResizingColumn();
	}

	public int columnAtPoint(Point point)
	{
		// In right-to-left orientation the caller's Point is mirrored in place.
		if (!getComponentOrientation().isLeftToRight()) {
			point.x = getWidth() - point.x;
		}
		if (point.x < 0 || point.y < 0) {
			return -1;
		} else {
			// Cells on different lines share x ranges, so each column's rectangle on the hit row
			// is tested in turn.
			for (int column = 0; column < getColumnCount(); column++) {
				Rectangle sr = getCellRect(rowAtPoint(point), column, true);
				if (sr.contains(point)) {
					return column;
				}
			}
		}
		return -1;
	}

	public void addEditorFocusListener(FocusListener fl) {
		focusListeners.add(fl);
	}

	public void ensureCellSelected() {
		// Starts at (0,0) and, if that cell cannot be edited, takes the first editable cell found
		// searching forward; with none found, nothing is selected.
		int row = 0;
		int column = 0;
		if (!isCellEditable(row, column)) {
			Point start = findNextEditableCell(row, column, true);
			if (start != null) {
				row = start.y;
				column = start.x;
			} else {
				column = -1;
				row = -1;
			}
		}
		if (row != -1 && column != -1) {
			selectCell(row, column);
			repaint();
		}
	}

	public boolean isCellEditable(int row, int column) {
		if (row == -1 || column == -1) {
			return false;
		}
		if (row >= getRowCount() || column >= getColumnCount()) {
			return false;
		}
		ListBoxTableColumn col = (ListBoxTableColumn) super.getColumnModel().getColumn(column);
		// Editable needs the cell in range and enabled, either a justification set in the style
		// store or an embedded-button column, and an editable column.
		boolean isEditable = isCellEnabled(row, column) &&
		(getCellStyles().hasJustification(row, column) || col.isEmbeddedButton()) && col.isEditable();
		return isEditable;
	}

	public boolean isCellActive(int row, int column) {
		if (row == -1 || column == -1) {
			return false;
		}
		if (row >= getRowCount() || column >= getColumnCount()) {
			return false;
		}
		// A cell counts as active when the style store marks it visible; inactive cells are
		// painted black by computeCellForeground.
		return getCellStyles().isVisible(row, column);
	}

	public boolean isCellEnabled(int row, int column) {
		if (row == -1 || column == -1) {
			return false;
		}
		if (row >= getRowCount() || column >= getColumnCount()) {
			return false;
		}
		return getCellStyles().isEnabled(row, column);
	}

	public void setSelectionEnabled(boolean value) {
		selectionEnabled = value;
	}

	public void setHeaderHighlight(boolean headerHighlight) {
		this.headerHighlight = headerHighlight;
		((SortableTableHeader) getTableHeader()).setHoverCursor(headerHighlight);
	}

	public void setFixedHeader(boolean fixedHeader) {
		this.fixedHeader = fixedHeader;
	}

	public boolean getFixedHeader() {
		return fixedHeader;
	}

	@Override
	public void setBackground(Color background)
	{
		super.setBackground(background);
		updateColorFlags();
	}

	public void setFocusedForeground(Color c) {
		focusedForeground = c;
	}

	public void setFocusedBackground(Color c) {
		focusedBackground = c;
		updateColorFlags();
	}

	Color getFocusedForeground() {
		// The focused foreground depends on the focused background flag, so it is dropped whenever
		// the focused background matches the table background.
		return hasFocusedBackground ? focusedForeground : null;
	}

	Color getFocusedBackground() {
		return hasFocusedBackground ? focusedBackground : null;
	}

	public void setAlternateForeground(Color c) {
		alternateForeground = c;
	}

	public void setAlternateBackground(Color c) {
		alternateBackground = c;
		updateColorFlags();
	}

	Color getAlternateBackground() {
		return hasAlternateBackground ? alternateBackground : null;
	}

	Color getAlternateForeground() {
		// The alternate foreground likewise depends on the alternate background flag.
		return hasAlternateBackground ? alternateForeground : null;
	}

	private void updateColorFlags() {
		// While no background is set the flags keep their previous values. An alternate or focused
		// color equal to the background sets its flag false, so that color is not used.
		if (getBackground() == null) {
			return;
		}
		hasAlternateBackground = alternateBackground != null && !alternateBackground.equals(getBackground());
		hasFocusedBackground = focusedBackground != null && !focusedBackground.equals(getBackground());
	}

	public void setActionSupport(ListBoxActionListenerSupport listenerSupport) {
		actionSupport = listenerSupport;
	}

	ListBoxActionListenerSupport getActionSupport() {
		return actionSupport;
	}

	public void setEditorFactory(ListBoxClickHandler factory) {
		editorFactory = factory;
	}

	ListBoxClickHandler getEditorFactory() {
		return editorFactory;
	}

	public CellSelection getCursorModel() {
		return cursorModel;
	}

	public Component prepareEditor(TableCellEditor editor, int row, int column) {
		// Removing before adding keeps each listener attached only once when the same editor
		// component is reused. The editor must be a ListBoxCellEditor.
		for (FocusListener fl : focusListeners) {
			Component c = ((ListBoxCellEditor) editor).getEditorComponent();
			c.removeFocusListener(fl);
			c.addFocusListener(fl);
		}
		return super.prepareEditor(editor, row, column);
	}

	public boolean editCellAt(int row, int column) {
		boolean result = super.editCellAt(row, column);
		if (result) {
			((ListBoxCellEditor) getCellEditor()).getEditorComponent().requestFocus();
		}
		return result;
	}

	void moveFocus(boolean forward) {
		ListSelectionModel rsm = getSelectionModel();
		// Starts from the JTable anchor cell, or from the cell being edited; an editor that
		// refuses focus moves stops the step.
		int row = rsm.getAnchorSelectionIndex();
		ListSelectionModel csm = getColumnModel().getSelectionModel();
		int column = csm.getAnchorSelectionIndex();
		if (isEditing()) {
			row = getEditingRow();
			column = getEditingColumn();
			if (getEditorComponent() instanceof EditableCell) {
				EditableCell cb = (EditableCell) getEditorComponent();
				if (!cb.allowsFocusMove()) {
					return;
				}
			}
		}
		// When another editable cell exists, the anchors and cursor move to it, and it is scrolled
		// into view only if editing there starts. Otherwise editing is stopped and focus leaves
		// the table to the next or previous component.
		Point start = findNextEditableCell(row, column, forward);
		if (start != null) {
			row = start.y;
			column = start.x;
			rsm.setAnchorSelectionIndex(row);
			csm.setAnchorSelectionIndex(column);
			getCursorModel().updateSelection(row, column, true, null);
			if (editCellAt(row, column)) {
				Rectangle cellRect = getCellRect(row, column, false);
				scrollRectToVisible(cellRect);
			}
		} else {
			if (isEditing()) {
				getCellEditor().stopCellEditing();
			}
			if (forward) {
				transferFocus();
			} else {
				transferFocusBackward();
			}
		}
	}

	Point findNextEditableCell(int row, int column, boolean forward) {
		// Steps one column in the given direction, wrapping to the next or previous row.
		return searchEditableCell(1, 0, row, column, forward);
	}

	private Point searchEditableCell(final int columns, final int rows, final int row, final int column, final boolean forward) {
		// Each call tests one candidate cell and recurses for the next, so the call depth grows
		// with the number of cells skipped.
		if (column < 0 || row < 0) {
			return null;
		}
		int realRows = forward ? rows : -1 * rows;
		int realCols = forward ? columns : -1 * columns;
		int nextRow = row + realRows;
		int nextCol = column + realCols;
		if (nextCol != -1 && nextRow != -1 && 
				nextCol < getColumnCount() && nextRow < getRowCount() && isCellEditable(nextRow, nextCol)) {
			return new Point(nextCol, nextRow);
		}
		// Keeps stepping along the row while columns remain; backward stepping stops at column 0,
		// which has already been tested above.
		if (forward && nextCol < getColumnCount() || !forward && nextCol > 0) {
			return searchEditableCell(1, 0, nextRow, nextCol, forward);
		}
		// At a row end it moves one row and restarts from column 0 forward or the last column
		// backward. With 3 columns, forward from (row 0, column 2) gives column 3, so the next
		// call tests (row 1, column 0). It returns null once no rows remain.
		if (forward && nextRow < getRowCount() || !forward && nextRow > 0) {
			return searchEditableCell(0, 1, nextRow, forward ? 0 : getColumnCount()-1, forward);
		}
		return null;
	}

	public void setVerticalLineStyle(int style) {
		verticalLineStyle = style;
		// Style 0 hides vertical grid lines and 1 or 2 show them; other values are stored without
		// changing the grid. Style 2 also narrows cells in getCellBounds.
		switch (style) {
		case 0:
			setShowVerticalLines(false);
			break;
		case 1:
		case 2:
			setShowVerticalLines(true);
			break;
		}
	}

	public void setHorizontalLineStyle(int style) {
		horizontalLineStyle = style;
		// Styles 0 and 3 hide horizontal lines and 1 shows them; other values leave the grid as
		// is. Any non-zero style adds a pixel in doLayout.
		switch (style) {
		case 0:
		case 3:
			setShowHorizontalLines(false);
			break;
		case 1:
			setShowHorizontalLines(true);
			break;
		}
	}

	int getVerticalLineStyle() {
		return verticalLineStyle;
	}

	int getHorizontalLineStyle() {
		return horizontalLineStyle;
	}

	Color getRowBackground(int row) {
		// Column -1 skips the per-cell and column colors and is never inside the copy range, so
		// row backgrounds are not inverted.
		return computeCellBackground(row, -1);
	}

	Color computeCellBackground(int row, int column) {
		// The table counts as focused when it or any descendant, such as an editor, owns keyboard
		// focus.
		Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		boolean isFocused = c == this || isAncestorOf(c);
		boolean isSelectedRow = isRowSelected(row);
		ListBoxTableColumn col = null;
		Color background = null;
		if (column >= 0) {
			col = (ListBoxTableColumn) getColumnModel().getColumn(column);
			background = cellStyles.getBackground(row, column);
			// A cell color equal to the table background is treated as unset so column and
			// alternate colors can still apply.
			if (background != null && background.equals(getBackground())) {
				background = null;
			}
		}
		Color retValue;
		if (column >= 0 && !isCellActive(row, column)) {
			UIManager.getColor("TextField.inactiveBackground");
		}
		// Precedence: selected row, then cell color, then focused color on the cursor row, then a
		// column color that differs from the background, then the alternate color on odd rows,
		// then the table background.
		if (isSelectedRow) {
			retValue = getSelectionBackground();
		} else if (background != null) {
			retValue = background;
		} else if (isFocused && getCursorModel().isRow(row) && getFocusedBackground() != null) {
			retValue = getFocusedBackground();
		} else if (col != null && col.getBackground() != null && !col.getBackground().equals(getBackground())) {
			retValue = col.getBackground();
		} else if ((row % 2 != 0) &&
				getAlternateBackground() != null) {
			retValue = getAlternateBackground();
		} else {
			retValue = getBackground();
		}
		Color selectionBackground = null;
		// Cells inside the copy range are painted with the inverted color of whatever was chosen
		// above.
		if (retValue != null && isInSelection(row, column)) {
			selectionBackground = SwingTextUtil.invertColor(retValue);
			return selectionBackground;
		}
		return retValue;
	}

	Color computeCellForeground(int row, int column) {
		ListBoxTableColumn col = (ListBoxTableColumn) getColumnModel().getColumn(column);
		Color retValue;
		Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		boolean isFocused = c == this || isAncestorOf(c);
		// Inactive cells are always black, and are inverted too when inside the copy range; the
		// rest follows the same precedence as the background.
		if (!isCellActive(row, column)) {
			retValue = Color.BLACK;
		} else if (isRowSelected(row) && getSelectionForeground() != null) {
			retValue = getSelectionForeground();
		} else if (cellStyles.getForeground(row, column) != null) {
			retValue = cellStyles.getForeground(row, column);
		} else if (isFocused && getCursorModel().isRow(row) && getFocusedForeground() != null) {
			retValue = getFocusedForeground();
		} else if (col.getForeground() != null && !col.getForeground().equals(getForeground())) {
			retValue = col.getForeground();
		} else if ((row % 2 != 0) &&
				getAlternateForeground() != null) {
			retValue = getAlternateForeground();
		} else {
			retValue = getForeground();
		}
		if (retValue != null && isInSelection(row, column)) {
			return SwingTextUtil.invertColor(retValue);
		}
		return retValue;
	}

	public void setValueAt(Object aValue, int row, int column) {
		if (getModel() != null) {
			// The row check runs only in debug mode and only when Java assertions are enabled.
			if (GlobalSettings.getInstance().isDebug()) {
				assert row < getModel().getRowCount() : "server wants to set value on a row that exceeds the rowcount";
			}
			// A new value that differs from a non-null old value clears the cell's parts in the
			// style store; a null old value leaves them.
			if (super.getValueAt(row, column) != null &&
					!super.getValueAt(row, column).equals(aValue)) {
				getCellStyles().setParts(null, row, column);
			}
			super.setValueAt(aValue, row, column);
		}
		// An editor open on this cell is updated so it shows the new value.
		if (isEditing() && getEditingColumn() == column && getEditingRow() == row) {
			((ListBoxCellEditor) getCellEditor()).setEditorValue(aValue);
		}
	}

	public void addColumn(ListBoxTableColumn column)
	{
		// The model must be a DefaultTableModel; its column count grows before the column joins
		// the column model.
		if (getModel() != null) {
			((DefaultTableModel) getModel()).setColumnCount(getColumnCount()+1);
		}
		if (column.isLineBreakBefore()) {
			lineCount++;
		}
		// Editor update and action events are forwarded through this table's own listener
		// supports; the action forwarder reads actionSupport when an event fires.
		IListBoxUpdateListener updateListener = new IListBoxUpdateListener() {
			public void fieldUpdated(ListBoxUpdateEvent event) {
				updateSupport.fireUpdated(event);
			}
		};
		((ListBoxCellEditor) column.getCellEditor()).addUpdateListener(updateListener);
		IListBoxActionAdapter actionListener = new IListBoxActionAdapter() {
			public void actionPerformed(ListBoxEvent event) {
				actionSupport.fireActionPerformed(event);
			}
		};
		((ListBoxCellEditor) column.getCellEditor()).addActionListener2(actionListener);
		getModel().addTableModelListener(column);
		getColumnModel().addColumn(column);
	}

	int getLineCount() {
		return lineCount;
	}

	int getLineWidth(int index) {
		// Sums column widths per line and returns line index's width. For widths 50, 60, then a
		// break, then 80, index 0 gives 110 and index 1 gives 80; an index past the last line
		// returns the last line's width.
		int width = 0;
		int lineIndex = 0;
		for (int i = 0; i < getColumnCount(); i++) {
			ListBoxTableColumn col = (ListBoxTableColumn) getColumnModel().getColumn(i);
			if (col.isLineBreakBefore()) {
				if (lineIndex == index) {
					return width;
				}
				width = 0;
				lineIndex++;
			}
			width = width + getColumnModel().getColumn(i).getWidth();
		}
		return width;
	}

	int getLineIndexOfColumn(int index) {
		int lineIndex = 0;
		for (int i = 0; i <= index; i++) {
			ListBoxTableColumn col = (ListBoxTableColumn) getColumnModel().getColumn(i);
			if (col.isLineBreakBefore()) {
				lineIndex++;
			}
		}
		return lineIndex;
	}

	int getLineRowHeight(int row, int index) {
		// Splits the row evenly and gives the remainder to the last line: a 35-pixel row over 2
		// lines gives 17 and 18.
		int height = getRowHeight(row);
		height = height / lineCount;
		if (index == lineCount - 1) {
			height = getRowHeight(row) - (height * (lineCount-1));
		}
		return height;
	}

	public void setUniformRowHeight(boolean value) {
		uniformRowHeight = value;
		// Lays out immediately so the new height rule takes effect.
		doLayout();
	}

	protected int getVisibleViewportHeight()
	{
		// Inside a JViewport the visible height is the viewport's, not the table's full height.
		if (getParent() instanceof JViewport) {
			return ((JViewport) getParent()).getHeight();
		} else {
			return getHeight();
		}
	}

	protected int getViewportWidth()
	{
		if (getParent() instanceof JViewport) {
			return ((JViewport) getParent()).getWidth();
		} else {
			return getWidth();
		}
	}

	public void setBounds(int x, int y, int width, int height) { 
		super.setBounds(x, y, width, height);
	}

	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
		return getCellBounds(row, column, includeSpacing, false);
	}

	public Rectangle getCellBounds(int row, int column, boolean includeSpacing, boolean preferred) {
		// Rows are assumed to share one height, so y is row times that height. An out-of-range row
		// or column returns a partial rectangle without the editor and separator adjustments.
		Rectangle result = new Rectangle();
		TableColumnModel cm = getColumnModel();
		boolean isSafe = true;
		if (row < 0) {
			isSafe = false;
		} else if (row >= getRowCount()) {
			result.y = getHeight();
			isSafe = false;
		} else {
			result.y = row * getRowHeight(row);
		}
		if (column < 0) {
			if (!getComponentOrientation().isLeftToRight()) {
				result.x = getWidth();
			}
			isSafe = false;
		} else if (column >= getColumnCount()) {
			if (getComponentOrientation().isLeftToRight()) {
				result.x = getWidth();
			}
			isSafe = false;
		} else {
			int lineIndex = 0;
			// Multiline support
			if (getComponentOrientation().isLeftToRight()) {
				List<Integer> trail = new ArrayList<Integer>();
				for (int i = 0; i <= column; i++) {
					ListBoxTableColumn col = (ListBoxTableColumn) cm.getColumn(i);
					int multilineWidth = col.getWidth();
					if (col.isLineBreakBefore()) {
						result.y = result.y + getLineRowHeight(row, lineIndex);
						result.x = 0;
						lineIndex++;
					}
					/*
					 * Un borde derecho a un pixel de un borde ya registrado se ajusta a ese borde
					 */
					Integer n = new Integer(result.x + col.getWidth());
					if (!trail.contains(n)) {
						Integer last = new Integer(result.x + col.getWidth() - 1);
						Integer next = new Integer(result.x + col.getWidth() + 1);
						if (trail.contains(last)) {
							multilineWidth--;
						} else 
							if (trail.contains(next)) {
								multilineWidth++;
							} else 
								trail.add(new Integer(result.x + multilineWidth));
					}
					if (column != i) {
						result.x = result.x + multilineWidth;
					} else { 
						result.width = multilineWidth;
					}
					// For preferred bounds the width becomes the measured width of the cell's
					// text; this needs getGraphics to return a Graphics2D, so the table must be
					// displayable.
					if (preferred) {
						String text = String.valueOf(getValueAt(row, column));
						Font textFont = getFont();
						Rectangle2D bounds = textFont.getStringBounds(text, ((Graphics2D) getGraphics()).getFontRenderContext());
						result.width = (new Double(bounds.getWidth())).intValue();
					}
				}
			}
			result.height = getLineRowHeight(row, lineIndex);
		}
		if (!isSafe) {
			return result;
		}
		ListBoxTableColumn col = (ListBoxTableColumn) cm.getColumn(column);
		// Without spacing the rectangle shrinks to the editor's content area; preferred bounds
		// keep the text width.
		if (!includeSpacing) {
			ListBoxCellEditor editor = (ListBoxCellEditor) col.getCellEditor();
			Component tc = editor.getEditorComponent();
			Rectangle r = adjustForEditor(tc, result, col.isContentStretched(), col.getJustification());
			result.height = r.height;
			result.x = r.x;
			result.y = r.y;
			if (!preferred) {
				result.width = r.width;
			}
		}
		boolean hasSeparator = col.hasColumnSeparator();
		boolean bndLeft = col.isLineBreakBefore() || column == 0;
		boolean bndRight = column == getColumnCount() - 1;
		boolean adjacentSep = (column > 0 && 
				((ListBoxTableColumn) cm.getColumn(column-1)).hasColumnSeparator());
		// Style 2 moves a cell after a separator column one pixel right and takes one pixel (last
		// column) or two from a separator column; style 1 takes one pixel from a separator column.
		switch (verticalLineStyle) {
		case 2:
			if (!bndLeft && adjacentSep) { 
				result.x++;
				result.width--;
			}
			if (hasSeparator) {
				result.width = result.width - (bndRight ? 1 : 2);
			}
			break;
		case 1:
			if (hasSeparator) {
				result.width--;
			} 
			break;
		}
		return result;
	}

	public Rectangle
	adjustForEditor(
			Component editor,
			Rectangle result,
			boolean stretchContents,
			int justification
	) {
		// Works on a clone, so the caller's rectangle is not changed.
		Rectangle r = (Rectangle) result.clone();
		if (editor instanceof TabbedContent) {
			TabbedContent content = (TabbedContent) editor;
			Insets padding = content.getPadding();
			r.x = r.x + padding.left;
			r.y = r.y + padding.top;
			r.width = 	r.width - (padding.left + padding.right); 
			r.height = 	r.height - (padding.top + padding.bottom);
			// Stretched opaque content fills the whole padded area.
			if (stretchContents && content.isOpaque2()) {
				return r;
			}
			int height = 0;
			if (stretchContents && !content.isOpaque2()) {
				height = content.getPreferredBounds().height;
			} else {
				height = getFontMetrics(getFont()).getHeight();
			}
			// Shorter content is centered for justifications 1000 to 1002, bottom-aligned for 1006
			// to 1008, and top-aligned otherwise. An area of 30 with a 16-pixel font moves down 7
			// when centered.
			if (height < r.height) {
				switch (justification) {
				case 1000: 
				case 1001: 
				case 1002: 
					r.y = r.y +	((r.height - height) / 2);
					break;
				case 1006:
				case 1007:
				case 1008: 
					r.y = r.y + (r.height - height);
					break;
				default:
					break;
				}
				r.height = height;
			}
		}
		return r;
	}

	public void setSortingEnabled(boolean newValue)
	{
		sortingEnabled = newValue;
	}

	public boolean getSortingEnabled()
	{
		return sortingEnabled;
	}

	public void setSelectionStart(int row, int column) {
		// A -1 argument keeps the stored coordinate, so a row and a column can be set in separate
		// calls.
		if (row != -1) {
			selectionStartRow = row;
		}
		if (column != -1) {
			selectionStartColumn = column;
		}
	}

	public void setSelectionEnd(int row, int column) {
		if (row != -1) {
			selectionEndRow = row;
		}
		if (column != -1) {
			selectionEndColumn = column;
		}
	}

	public void copySelectionToClipboard() {
		try {
			if (selectionStartRow == -1 || selectionEndRow == -1
				|| selectionStartColumn == -1 || selectionEndColumn == -1) {
				return;
			}
			TableDataTransferable tdt = new TableDataTransferable();
			int rowStart = 0;
			int rowEnd = 0;
			int colStart = 0;
			int colEnd = 0;
			// Corners are put in order first: start (5,3) and end (2,1) copy rows 2 to 5 and
			// columns 1 to 3 as a 4 by 3 grid, with cell (2,1) at position (0,0) and null values
			// written as empty strings.
			if (selectionStartRow < selectionEndRow) {
				rowStart = selectionStartRow;
				rowEnd = selectionEndRow;
			} else {
				rowStart = selectionEndRow;
				rowEnd = selectionStartRow;
			}
			if (selectionStartColumn < selectionEndColumn) {
				colStart = selectionStartColumn;
				colEnd = selectionEndColumn;
			} else {
				colStart = selectionEndColumn;
				colEnd = selectionStartColumn;
			}
			for (int row = rowStart; row <= rowEnd; row++) {
				for (int column = colStart; column <= colEnd; column++) {
					Object value = getValueAt(row, column);
					tdt.setValueAt((value == null) ? "" : value.toString(), row-rowStart, column-colStart); 
				}
			}
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(tdt, tdt);
		} finally {
			selectionStartColumn = -1;
			selectionStartRow = -1;
			selectionEndColumn = -1;
			selectionEndRow = -1;
		}
	}

	private boolean isInSelection(int row, int column) {
		if (selectionStartRow == -1 || selectionEndRow == -1
			|| selectionStartColumn == -1 || selectionEndColumn == -1) {
			return false;
		}
		boolean inRows = false;
		boolean inColumns = false;
		// Both bounds are inclusive whichever corner comes first.
		if (selectionStartRow < selectionEndRow) {
			inRows =
				(row >= selectionStartRow && row <= selectionEndRow);
		} else {
			inRows =
				(row >= selectionEndRow && row <= selectionStartRow);
		}
		if (selectionStartColumn < selectionEndColumn) {
			inColumns =
				(column >= selectionStartColumn && column <= selectionEndColumn);
		} else {
			inColumns =
				(column >= selectionEndColumn && column <= selectionStartColumn);
		}
		return inRows && inColumns;
	}

	public void changeSelection(int row, int column, boolean toggle, boolean extend) {
		super.changeSelection(row, column, toggle, extend);
		// Bounds use the text width, and scrolling is deferred to the event queue so it runs after
		// the selection change has been handled.
		final Rectangle cellRect = getCellBounds(row, column, false, true);
		if (cellRect != null) {
			final Runnable runnable = new Runnable() {
				public void run() {
					scrollRectToVisible(cellRect);
					repaint();
				}
			};
			SwingUtilities.invokeLater(runnable);
		}
	}

	public CellAttributes getCellStyles() {
		return cellStyles;
	}

	public boolean isRowVisible(int row) {
		// A row is visible only when its column 0 cell lies fully within the visible rectangle.
		Rectangle r = getCellRect(row, 0, false);
		Rectangle vr = getVisibleRect();
		return vr.y <= r.y && vr.y + vr.height >= (r.y + r.height);
	}

	public void setAutoResizeFill(boolean value) {
		// The fill mode is the last-column mode that doLayout handles itself.
		setAutoResizeMode(value ? AUTO_RESIZE_LAST_COLUMN : AUTO_RESIZE_OFF);
	}

	public void setMouseEditing(boolean value) {
		mouseEditing = value;
	}

	public boolean getMouseEditing() {
		return mouseEditing;
	}

	public void setReadOnly(boolean value) {
		readOnly = value;
	}

	public boolean getReadOnly() {
		return readOnly;
	}

	public void setFixedRowCount(int rowCount) {
		fixedRowCount = rowCount;
	}

	public boolean hasEditableCells() {
		Enumeration<TableColumn> columns = getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			ListBoxTableColumn col = (ListBoxTableColumn) columns.nextElement();
			if (!col.isEditable()) {
				continue;
			}
			for (int row = 0; row < getRowCount(); row++) {
				// Looks up styles by the column's model index and returns true as soon as any
				// editable column has a cell with a justification set.
				if (getCellStyles().hasJustification(row, col.getModelIndex())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean getSelectionEnabled() {
		return selectionEnabled;
	}

	public void selectCell(int row, int column) {
		setCellSelection(row, column, false);
	}

	public void setCellSelection(int row, int column, boolean forceSelection) {
		if (row == -1 || column == -1) {
			return;
		}
		// Requests outside the table are ignored, and reselecting the current cursor cell does
		// nothing unless forceSelection is set.
		if (row < getRowCount() && column < getColumnCount()) {
			if (!forceSelection) {
				if (row == getCursorModel().getRow() && column == getCursorModel().getColumn()) {
					return;
				}
			}
			// JTable anchors and the cursor are moved together so keyboard navigation and painting
			// agree.
			getSelectionModel().setAnchorSelectionIndex(row);
			getColumnModel().getSelectionModel().setAnchorSelectionIndex(column);
			getCursorModel().setAnchor(row, column);
			getCursorModel().updateSelection(row, column, false, null);
			ListBoxCellEditor editor = getEditorAt(column);
			// Editing starts only for an editable cell whose editor is not button-like and is not
			// already editing this row.
			if (isCellEditable(row, column) && !editor.isButtonLike()
				&& (getCellEditor() != editor || editor.getRow() != row)) {
				editCellAt(row, column);
			}
			if (pendingCursorOffset != null && pendingCursorOffset.column == column &&
					pendingCursorOffset.row == row) {
				applyCursorOffset(pendingCursorOffset);
			}
			pendingCursorOffset = null;
			scrollRectToVisible(getCellBounds(row, column, false, true));
		}
	}

	public void processMouseEvent(MouseEvent e) {
		// A disabled table drops mouse events completely, so its listeners never see them.
		if (isEnabled()) {
			super.processMouseEvent(e);
		}
	}

	public void processMouseMotionEvent(MouseEvent e) {
		if (isEnabled()) {
			super.processMouseMotionEvent(e);
		}
	}

	public void setRowsPerPage(int value) {
		rowsPerPage = value;
	}

	public void setCellImage(Image img, int row, int column) {
		cellStyles.setImage(row, column, img);
	}

	public Image getCellImage(int row, int column) {
		return cellStyles.getImage(row, column);
	}

	public void pasteMatrix(Matrix matrix) {
		if (matrix.getRowCount() == 0 || !isEditing()) {
			return;
		}
		// Pasting starts at the edited cell and stops at the table edge; each matrix row may have
		// its own length. Editing (2,1) in a 3 by 3 table with a 2 by 3 matrix fills only row 2,
		// columns 1 and 2.
		for (int x = getEditingRow(); x < getRowCount() && x < matrix.getRowCount()+getEditingRow(); x++) {
			for (int y = getEditingColumn(); y < getColumnCount() && y < matrix.getRowSize(x-getEditingRow())+getEditingColumn(); y++) {
				Object untyped = matrix.get(x-getEditingRow(), y-getEditingColumn());
				String value = (untyped == null) ? "" : untyped.toString();
				// Por configuración, determinar si debe truncarse el contenido del valor
				value = value.substring(0, Math.min(getCellStyles().getJustification(x, y), value.length()));
				// The edited cell gets the value through its editor, other editable cells through
				// setValueAt, and an update event fires for every cell visited, including cells
				// that cannot be edited.
				if (y == getEditingColumn() && x == getEditingRow()) {
					((ListBoxCellEditor) getCellEditor()).setEditorValue(value);
				} else if (isCellEditable(x, y)) {
					setValueAt(value, x, y);
				}
				updateSupport.fireUpdated(new ListBoxUpdateEvent(this, x, y, 0, value, false));
			}
		}
	}

	public void addUpdateListener(IListBoxUpdateListener listener) {
		updateSupport.addListBoxUpdateListener(listener);
	}

	public void removeUpdateListener(IListBoxUpdateListener listener) {
		updateSupport.removeListBoxUpdateListener(listener);
	}

	public void setLastPoint(Point point) {
		lastPoint = point;
	}

	public Point getLastPoint() {
		return lastPoint;
	}

	public void setLocation(int x, int y)
	{ 
		Container parent = getParent();
		// When the scroll pane never shows a horizontal bar, the table is kept at x = 0.
		if ((parent instanceof JViewport &&
				parent.getParent() instanceof JScrollPane) &&
				((JScrollPane) parent.getParent()).getHorizontalScrollBarPolicy() == JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) { 
			x = 0;
		}
		super.setLocation(x,y);
	}

	public void setHoverActive(boolean value) {
		hoverActive = value;
	}

	public boolean getHoverActive() {
		return hoverActive;
	}

	public void setLimitRows(boolean value) {
		limitRows = value;
	}

	public boolean getLimitRows() {
		return limitRows;
	}

	public void setVisibleRowLimit(int value) {
		visibleRowLimit = value;
	}

	public int getVisibleRowCount() {
		// With the limit on, the count is visibleRowLimit whatever the model holds.
		if (limitRows) {
			return visibleRowLimit;
		} else {
			return getRowCount();
		}
	}

	public int rowAtPoint(Point point) {
		int row = super.rowAtPoint(point);
		// Rows at or beyond the visible count report -1, as if no row were hit.
		if (row >= getVisibleRowCount()) {
			row = -1;
		}
		return row;
	}

	protected TableModel createDefaultDataModel() 
	{
		// addColumn casts the model to DefaultTableModel, so this default model has to satisfy
		// that cast.
		return new SortableTableModel();
	}

	public boolean getHeaderHighlight() {
		return headerHighlight;
	}

	public String getUIClassID()
	{
		return UI_CLASS_ID;
	}

	public void applyCursorOffset(GuiListCursorOffset cursorOffset) {
		int r = getCursorModel().getRow();
		int c = getCursorModel().getColumn();
		// The offset is applied at once when the cursor cell's editor is the active editor on the
		// cursor row; otherwise it waits for setCellSelection.
		if (r > -1 && c > -1) {
			ListBoxCellEditor ed = getEditorAt(c);
			if (ed != null && getCellEditor() == ed && ed.getRow() == r) {
				ed.setCursorPosition2(cursorOffset.cursorOffset);
				return;
			}
		}
		pendingCursorOffset = cursorOffset;
	}

	public int computeVisibleRowCount() { 
		Dimension size = getParent().getSize();
		// Adds 4 to the parent height before dividing: a 396-pixel parent with 40-pixel rows gives
		// 10. The table must have a parent.
		return (size.height + 4) / getRowHeight();
	}

	public long getLastClickTime() {
		return lastClickTime;
	}

	public void setLastClickTime(long time) {
		lastClickTime = time;
	}

	public void setAnchorOffset(int anchorOffset) {
		this.anchorOffset = anchorOffset;
	}

	public int getAnchorOffset() {
		return anchorOffset;
	}

	public ListBoxCellEditor getEditorAt(final int column)
	{
		// The row argument is not needed to pick the editor, so -1 is passed; the result must be a
		// ListBoxCellEditor.
		ListBoxCellEditor ed = (ListBoxCellEditor) getCellEditor(-1, column);
		return ed;
	}
}
