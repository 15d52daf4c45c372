/*
 * Extends JTable so that one row can hold several lines of cells. A column flagged as breaking the
 * line starts a new group, and getCellBounds, getGroupRowHeight and getGroupWidth stack those
 * groups inside the row's height. doLayout picks a row height from the font or the viewport and,
 * in last-column resize mode, stretches the last column to fill the width. A CellCursor keeps the
 * focused cell across focus loss, and its change listener fires focus events through the action
 * listener support, so setActionListeners has to run before focus first lands on a cell. Colours,
 * editability and paste limits come from the CellStyleMap, while a separate anchor/cursor
 * rectangle drives clipboard copying and inverted painting.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.IJustifiable;
import com.fenbefen.client.gui.comp.IListBox;
import com.fenbefen.client.gui.comp.event.IListBoxActionAdapter;
import com.fenbefen.client.gui.comp.event.IListBoxUpdateListener;
import com.fenbefen.client.gui.comp.event.ListBoxActionListenerSupport;
import com.fenbefen.client.gui.comp.event.ListBoxEvent;
import com.fenbefen.client.gui.comp.event.ListBoxFocusEvent;
import com.fenbefen.client.gui.comp.event.ListBoxUpdateEvent;
import com.fenbefen.client.gui.comp.event.ListBoxUpdateListenerSupport;
import com.fenbefen.client.gui.comp.swing.ComponentUtils;
import com.fenbefen.client.gui.comp.swing.ListBoxTableColumn;
import com.fenbefen.client.gui.comp.swing.SwingPanelField;
import com.fenbefen.client.gui.util.Matrix;
import com.fenbefen.client.gui.util.datatransfer.TableDataTransferable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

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
 * A ListBox table is an alternative to standard swing table. Its columns can
 * be laid out over several lines within one row, and it maintains a
 * persistent reference to the last focused cell.
 */
public class ListBoxTable extends JTable {

	/**
	 * Returned by getUIClassID. The static block maps this key to TableUI in the UIManager
	 * defaults, so the look-and-feel lookup resolves it to that class.
	 */
	private static final String UI_CLASS_ID = "ListBoxTableUI"; //$NON-NLS-1$

	/**
	 * Slack in pixels: doLayout stretches rows only when the leftover viewport gap is at least
	 * this much smaller than a row, and getVisibleRowCount adds it to the parent height.
	 */
	private static final int LINE_PADDING = 4;

	/**
	 * Per-cell state read by the colour, editability and paste logic: backgrounds, foregrounds,
	 * enabled and visible flags, mnemonics (used as a maximum text length when pasting), images
	 * and item lists.
	 */
	private final CellStyleMap cellStyles = new CellStyleMap();

	/**
	 * Keeps the last focused cell, including a saved position that focusLost restores when nothing
	 * is selected.
	 */
	private final CellCursor focusTracker = new CellCursor();

	/**
	 * Notified when a column editor reports a field update and for every cell that pasteMatrix
	 * visits.
	 */
	private final ListBoxUpdateListenerSupport updateListeners = new ListBoxUpdateListenerSupport();

	/**
	 * Applied only while keyboard focus is inside the table and only when focusBackgroundSet is
	 * true; the foreground getter checks the background flag as well.
	 */
	private Color focusRowForeground = null, focusRowBackground = null;

	private Color alternateRowForeground = null, alternateRowBackground = null;

	/**
	 * Recomputed by updateColorFlags: a flag is true only when its background colour is non-null
	 * and differs from the table background.
	 */
	private boolean alternateBackgroundSet = false, focusBackgroundSet = false;

	private boolean wrapFocusEnabled = false;

	private boolean rowDividers = false;

	private boolean underlined = false;

	private boolean fitRowsToHeight = true;

	/**
	 * Number of lines per row. It starts at 1 and addListBoxColumn adds one for each column that
	 * breaks the line; getGroupRowHeight divides the row height by it.
	 */
	private int columnGroupCount = 1;

	/**
	 * Also drives pixel trimming of cell widths in getCellBounds for single and double separators.
	 */
	private int verticalLineStyle = IListBox.LINE_STYLE_NONE;

	/**
	 * Read by doLayout, which adds one pixel to the row height for any style other than none.
	 */
	private int horizontalLineStyle = IListBox.LINE_STYLE_NONE;

	private boolean cellWrapEnabled = false;

	private boolean fillsViewportHeight = false;

	private boolean autoFitRows = false;

	private int fitRowCount = 0; // Maximum number of rows fitted into the viewport height

	/**
	 * When positive, doLayout divides the viewport height by this count instead of deriving the
	 * row height from the font.
	 */
	private int rowsPerViewport = 0;

	private Point anchorPoint = null;

	private boolean editingEnabled = false;

	/**
	 * Takes effect only while limitVisibleRows is true; rowAtPoint then reports no row at or
	 * beyond this index.
	 */
	private int visibleRowLimit = 0;

	private boolean limitVisibleRows = false;

	private boolean headerEnabled = false;

	/**
	 * Corners of the copy rectangle, with -1 meaning unset. All four coordinates must be set
	 * before copying or inverted painting applies, and copySelectionToClipboard resets them after
	 * every attempt.
	 */
	private int selectionAnchorRow = -1, selectionAnchorColumn = -1;

	private int selectionCursorRow = -1, selectionCursorColumn = -1;

	private int indent = 0;

	/**
	 * Read by updateNavigationArrows; when true, the matching page action stays enabled whatever
	 * the scroll state.
	 */
	private boolean upArrowEnabled = true, downArrowEnabled = true;

	static {

		// Runs once when the class loads, before any instance asks the UIManager for its UI
		// delegate.
		UIManager.getDefaults().put("ListBoxTableUI", TableUI.class.getName()); //$NON-NLS-1$
	}

	public ListBoxTable() {

		InputMap im;

		// The ancestor map is the one JTable uses for table actions; the F8, Ctrl+V and Ctrl+X
		// bindings are removed from its parent so those keystrokes no longer trigger the inherited
		// table actions. A binding is removed only when the keystroke resolves and a parent map
		// exists.
		im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		if (im != null) {

			KeyStroke ks;

			ks = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);

			if (im.get(ks) != null && im.getParent() != null)
				im.getParent().remove(ks);

			ks = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);

			if (im.get(ks) != null && im.getParent() != null)
				im.getParent().remove(ks);

			ks = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);

			if (im.get(ks) != null && im.getParent() != null)
				im.getParent().remove(ks);

		}

		setUI(new TableUI());

		// Zero spacing makes the rectangles from getCellBounds touch, so the pixel trimming done
		// there for grid lines is the only gap between cells.
		setIntercellSpacing(new Dimension(0, 0));

		setShowGrid(true); // Set/Unset individually with vertical/horizontal
		// style

		setAutoscrolls(false);

		// One listener is shared by the table and every editor component, which prepareEditor
		// attaches it to. Transfers between the table and its own descendants are ignored, so
		// moving focus into an editor neither resets nor saves the position.
		FocusListener tableFocusListener = new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {

				if (e.getOppositeComponent() == null
						|| SwingUtilities.isDescendingFrom(e.getOppositeComponent(), ListBoxTable.this))
					return;

				// On first entry with no tracked cell and at least one row, focus lands on the
				// top-left cell.
				if (getFocusTracker().getRow() == -1 && getRowCount() > 0) {

					getFocusTracker().setCell(0, 0, false, null);

				}

				revalidate();

			}

			@Override
			public void focusLost(FocusEvent e) {

				if (e.getOppositeComponent() == null
						|| SwingUtilities.isDescendingFrom(e.getOppositeComponent(), ListBoxTable.this))
					return;

				// With no selection the tracker falls back to its saved position; otherwise the
				// selected cell becomes the remembered position for the next time focus enters.
				if (getSelectedRowCount() <= 0) {

					getFocusTracker().restorePosition();

				} else {

					getFocusTracker().setPosition(getSelectedRow(), getSelectedColumn());

				}

				revalidate();

				// Editing stops when focus leaves, except when the editor is an EditorField whose
				// popup menu is open, because that popup itself takes focus.
				if (getCellEditor() != null
						&& (!(getEditorComponent() instanceof EditorField) || !((EditorField) getEditorComponent())
								.isPopupMenuShowing()))
					getCellEditor().stopCellEditing();

			}

		};

		addFocusListener(tableFocusListener);

		addEditorFocusListener(tableFocusListener);

		getFocusTracker().addListener(new CellCursor.CellListener() {

			@Override
			public void onChange(int row, int column, boolean rowFocusActive, Point focusPoint, boolean tabbedIn) {

				// Clearing the tracker (row or column -1) fires no event.
				if (row == -1 || column == -1)
					return;

				// The caret offset reported with the event comes from the live editor when the
				// cell is editable and has one. Otherwise it is hit-tested from focusPoint against
				// the renderer, and it stays 0 when neither applies.
				int editorChangePosition = 0;

				if (isCellEditable(row, column) && getCellEditor(row, column) != null)
					editorChangePosition = ((ComponentCellEditor) (getCellEditor(row, column)))
							.getCaretPosition();
				else if (focusPoint != null) // No editor - position is offset
					// from cell point
					editorChangePosition = getEditorOffsetAt(row, column, focusPoint);

				actionListeners.fireFocusChanged(new ListBoxFocusEvent(this, row, column, rowFocusActive,
						editorChangePosition, tabbedIn));

				updateNavigationArrows(row);

				revalidate();

			}

		});

	}

	/**
	 * Scrolling counts as necessary when the viewport is shorter than the table. Example: 20 rows,
	 * viewport 200 and table 400 high, both flags false: on row 19 page-down is disabled and
	 * page-up enabled; on row 0 it is the other way round.
	 */
	private void updateNavigationArrows(int row) {

		boolean scrollingNeccessary = (getViewportHeight() < getHeight());

		// SwingListBox.setConsumePageDownKeys sets the up flag and setConsumePageUpKeys the down
		// flag, so each flag enables the opposite page action.
		((TableUI) getUI())
				.setPageDownEnabled(upArrowEnabled || (scrollingNeccessary && row != getRowCount() - 1));

		((TableUI) getUI()).setPageUpEnabled(downArrowEnabled || (scrollingNeccessary && row != 0));

	}

	/**
	 * Builds the renderer component for the cell, gives it the cell's full size and asks it which
	 * text offset lies under the point. The renderer must be a SwingPanelField.
	 */
	public int getEditorOffsetAt(int row, int column, Point point) {

		Component cellRenderer = getCellRenderer(row, column).getTableCellRendererComponent(this,
				getValueAt(row, column), false, false, row, column);
		// A renderer painted through the renderer pane is left with no size, so it gets the
		// cell's size before its text position is tested.
		cellRenderer.setSize(getCellRect(row, column, true).getSize());

		return ((SwingPanelField) cellRenderer).hitTest(point);

	}

	/**
	 * With several groups, the width becomes the widest line of preferred widths while the height
	 * is kept. Example: A 100, B 50, then C (line break) 80 and D 90: the lines measure 150 and
	 * 170, so the width is 170.
	 */
	public Dimension getSize() {

		Dimension d = super.getSize();

		if (getColumnGroupCount() == 1)
			return d;

		int currentColumnWidth = 0;
		int maxColumnWidth = 0;

		for (Enumeration<TableColumn> e = getColumnModel().getColumns(); e.hasMoreElements();) {

			ListBoxTableColumn column = (ListBoxTableColumn) e.nextElement();

			if (column.isLineBreakBeforeColumn()) {

				maxColumnWidth = Math.max(currentColumnWidth, maxColumnWidth);
				currentColumnWidth = column.getPreferredWidth();

			} else
				currentColumnWidth += column.getPreferredWidth();

		}

		d.width = Math.max(currentColumnWidth, maxColumnWidth);

		return d;

	}

	/**
	 * The table never stretches to the viewport width, so the horizontal scrollbar can show when
	 * the columns are wider.
	 */
	public boolean getScrollableTracksViewportWidth() {

		return false;

	}

	/**
	 * With auto-resize off, the width the user drags a column to becomes its preferred width, so
	 * later layouts, which start from preferred widths, keep it.
	 */
	public void columnMarginChanged(ChangeEvent e) {

		TableColumn column = getResizingColumn();

		if (column != null && autoResizeMode == AUTO_RESIZE_OFF) {

			column.setPreferredWidth(column.getWidth());

		}

		resizeAndRepaint();

	}

	/**
	 * Row height is computed only once a font exists and the viewport has a height; column widths
	 * are handled afterwards in either case.
	 */
	public void doLayout() {

		if (getFont() != null && getViewportHeight() > 0) {

			boolean unlocked = false;

			// Determine if any columns are editable to find row height

			for (Enumeration<TableColumn> e = getColumnModel().getColumns(); e.hasMoreElements();) {

				ListBoxTableColumn c = (ListBoxTableColumn) e.nextElement();

				if (c.isUnderlineEditable()) {

					unlocked = true;

					break;

				}

			}

			// Two extra pixels leave room for the underline when any column is underline-editable.
			int defaultRowHeight = getFontMetrics(getFont()).getHeight() + (unlocked ? 2 : 0);

			int lineThickness = getHorizontalLineStyle() == IListBox.LINE_STYLE_NONE ? 0 : 1;

			int targetHeight = 0;

			// Example: viewport 300, rowsPerViewport 4, row margin 1 gives 300/4 + 1 = 76.
			if (rowsPerViewport > 0 && getViewportHeight() > 0)
				targetHeight = (getViewportHeight() / rowsPerViewport) + getRowMargin();
			else {

				// Example: font height 16, two groups, single horizontal lines, margin 1 gives
				// 16*2 + 1 + 1 = 34. With a 300 viewport the gap is 300 % 34 = 28, which is below
				// 34 - 4, so the height becomes 300 / 8 = 37 and eight rows fill the viewport
				// exactly. A gap of 31 or more would leave 34 unchanged.
				targetHeight = defaultRowHeight * columnGroupCount + lineThickness + getRowMargin();

				int gap = getViewportHeight() % targetHeight;

				if (getViewportHeight() > 0 && gap > 0 && gap < targetHeight - LINE_PADDING) { // Gap

					int rows = getViewportHeight() / targetHeight;

					if (rows > 0) {

						targetHeight = getViewportHeight() / rows;

					}

				}

			}

			// This can only raise the height. Example: viewport 300 and fitRowCount 5 give 60,
			// which beats 37, so no more than five rows share the viewport.
			if (fitRowsToHeight) {

				if (fitRowCount > 0 && getViewportHeight() > 0 && getViewportHeight() / fitRowCount > targetHeight) {

					targetHeight = getViewportHeight() / fitRowCount;

				}

			}

			setRowHeight(targetHeight);

		}

		// Last-column mode is handled here instead of in JTable, because groups make the total
		// column width larger than any single line.
		if (getAutoResizeMode() == JTable.AUTO_RESIZE_LAST_COLUMN) {

			final TableColumn self = getResizingColumn();

			// With no drag in progress, every column is reset to its preferred width and the last
			// column then absorbs the extra width computed for its line.
			if (self == null) {

				// Columns take their preferred widths, the last one also
				// takes the remaining width

				for (Enumeration<TableColumn> e = getColumnModel().getColumns(); e.hasMoreElements();) {

					TableColumn neighbour = e.nextElement();

					int smallLayout = neighbour.getPreferredWidth();

					neighbour.setWidth(smallLayout);

					if (!e.hasMoreElements()) {

						int width = neighbour.getWidth();
						width = width + computeExtraWidth();

						neighbour.setWidth(width);

						// The stretched width is kept as the preferred width only when the last
						// column's preferred width plus the table width fits within the viewport
						// width.
						if (smallLayout + getWidth() <= getViewportWidth())
							neighbour.setPreferredWidth(width);

					}

				}

			} else {

				// During a header drag, the last column absorbs the difference (never below its
				// minimum width) and the dragged column's current width becomes its preferred
				// width.
				int i = getColumnCount() - 1;

				TableColumn neighbour = getColumnModel().getColumn(i);

				neighbour.setWidth(Math.max(neighbour.getMinWidth(), neighbour.getWidth() + computeExtraWidth()));

				self.setPreferredWidth(self.getWidth());

			}

			// Lays out the child components, such as the active editor, at the new column widths.
			LayoutManager layoutManager = getLayout();

			if (layoutManager != null) {

				layoutManager.layoutContainer(this);

			}

		} else {

			super.doLayout();

		}

		// Run after every layout, because the viewport and table heights that decide scrolling may
		// have changed.
		updateNavigationArrows(getFocusTracker().getRow());

	}

	public void setDownArrowEnabled(boolean downArrowEnabled) {
		this.downArrowEnabled = downArrowEnabled;
	}

	public void setUpArrowEnabled(boolean upArrowEnabled) {
		this.upArrowEnabled = upArrowEnabled;
	}

	/**
	 * Target total = widths of every group except the last, plus the larger of the table and
	 * viewport widths for the last group; subtracting the total of all columns leaves the amount
	 * the last column must grow or shrink. Example with one group: table 400, viewport 500,
	 * columns 450 gives +50.
	 */
	private int computeExtraWidth() {

		int totalGroupWidth = 0;

		for (int i = 0; i < getColumnGroupCount(); i++) {

			if (i == getColumnGroupCount() - 1) // Last group
				totalGroupWidth += Math.max(getWidth(), getViewportWidth());
			else
				totalGroupWidth += getGroupWidth(i);

		}

		return totalGroupWidth - getColumnModel().getTotalColumnWidth();

	}

	private TableColumn getResizingColumn() {

		// Null when the table has no header, which doLayout and columnMarginChanged treat as no
		// drag in progress.
		return (tableHeader == null) ? null : tableHeader.getResizingColumn();

	}

	/**
	 * For right-to-left orientation the caller's point is mirrored in place. Every column's
	 * rectangle in the row under the point is then tested, because columns in different groups
	 * share x ranges and x alone cannot pick the column.
	 */
	public int columnAtPoint(Point point) {

		if (!getComponentOrientation().isLeftToRight()) {

			point.x = getWidth() - point.x;

		}

		if (point.x < 0 || point.y < 0)
			return -1;

		for (int i = 0; i < getColumnCount(); i++) {

			if (getCellRect(rowAtPoint(point), i, true).contains(point)) {

				return i;

			}

		}

		return -1;

	}

	/**
	 * Listeners attached to each editor component when prepareEditor runs; the list only grows.
	 */
	private final LinkedList focusListeners = new LinkedList();

	public void addEditorFocusListener(FocusListener l) {

		focusListeners.add(l);

	}

	/**
	 * Starts at the top-left cell. If that cell is not editable, the next editable cell in forward
	 * reading order is searched; when none exists nothing is selected.
	 */
	public void activateCell() {

		// if the selected cell is invalid/null move to a selectable cell
		int row, col;
		row = col = 0;
		if (!isCellEditable(row, col)) {
			Point nextCell = (findNavigableCell(row, col, true));

			if (nextCell != null) {
				row = nextCell.y;
				col = nextCell.x;

			}
			else {
				row = col = -1;
			}
		}

		if (row != -1 && col != -1) {
			selectCell(row, col);
			repaint();
		}
	}

	/**
	 * A cell is editable when it is visible, has a mnemonic or sits in an embedded-button column,
	 * and its column accepts input. Out-of-range coordinates give false.
	 */
	public boolean isCellEditable(int row, int col) {

		if (row == -1 || col == -1 || row >= getRowCount() || col >= getColumnCount())
			return false;

		ListBoxTableColumn tc = ((ListBoxTableColumn) super.getColumnModel().getColumn(col));

		if (isCellEnabled(row, col) && (getCellStyles().hasCellMnemonic(row, col) || tc.isEmbeddedButton())
				&& tc.isInputEnabled())
			return true;

		return false;

	}

	/**
	 * Reads the style map's enabled flag; the colour methods paint cells without it with the
	 * inactive colours.
	 */
	public boolean isCellFlagged(int row, int col) {

		if (row == -1 || col == -1 || row >= getRowCount() || col >= getColumnCount())
			return false;

		return (getCellStyles().isCellEnabled(row, col));

	}

	/**
	 * Reads the style map's visible flag, which isCellEditable requires.
	 */
	public boolean isCellEnabled(int row, int col) {

		if (row == -1 || col == -1 || row >= getRowCount() || col >= getColumnCount())
			return false;

		return (getCellStyles().isCellVisible(row, col));

	}

	public void setWrapFocusEnabled(boolean enabled) {

		wrapFocusEnabled = enabled;

	}

	/**
	 * The header is cast to SortableTableHeader so the hand cursor follows the flag.
	 */
	public void setHeaderEnabled(boolean enabled) {

		this.headerEnabled = enabled;

		((SortableTableHeader) getTableHeader()).setHandCursor(enabled);

	}

	public void setRowDividers(boolean enabled) {

		rowDividers = enabled;

	}

	public boolean isRowDividers() {

		return rowDividers;

	}

	public void setUnderlined(boolean underlined) {

		this.underlined = underlined;

		repaint();

	}

	public boolean isUnderlined() {

		return underlined;

	}

	/**
	 * The colour flags compare against the table background, so they are recomputed whenever it
	 * changes.
	 */
	public void setBackground(Color c) {

		super.setBackground(c);

		updateColorFlags();

	}

	/**
	 * The foreground color a focused row assumes
	 * 
	 * @param c
	 *            - the color
	 * 
	 */

	public void setFocusRowForeground(Color c) {

		focusRowForeground = c;

	}

	/**
	 * The background color a focused row assumes in place of the default
	 * background color.
	 * 
	 * @param c
	 */

	public void setFocusRowBackground(Color c) {

		focusRowBackground = c;

		updateColorFlags();

	}

	/**
	 * Gated on the background flag, so a focus foreground has no effect unless a distinct focus
	 * background is set too.
	 */
	Color getFocusRowForeground() {

		if (focusBackgroundSet)
			return focusRowForeground;

		return null;

	}

	Color getFocusRowBackground() {

		if (focusBackgroundSet)
			return focusRowBackground;

		return null;

	}

	/**
	 * The foreground color an alternate row assumes
	 * 
	 * @param c
	 *            - the color
	 */

	public void setAlternateRowForeground(Color c) {

		alternateRowForeground = c;

	}

	/**
	 * The background color an alternate row assumes in place of the default
	 * background color.
	 * 
	 * @param c
	 */

	public void setAlternateRowBackground(Color c) {

		alternateRowBackground = c;

		updateColorFlags();

	}

	Color getAlternateRowBackground() {

		if (alternateBackgroundSet)
			return alternateRowBackground;

		return null;

	}

	Color getAlternateRowForeground() {

		if (alternateBackgroundSet)
			return alternateRowForeground;

		return null;

	}

	/**
	 * A row colour equal to the table background counts as unset. With a null table background the
	 * flags keep their previous values.
	 */
	private void updateColorFlags() {

		if (getBackground() == null)
			return;

		alternateBackgroundSet = alternateRowBackground != null
				&& !alternateRowBackground.equals(getBackground());

		focusBackgroundSet = focusRowBackground != null && !focusRowBackground.equals(getBackground());

	}

	/**
	 * Set externally and shared with the column editors; used for focus-change and action events.
	 */
	private ListBoxActionListenerSupport actionListeners;

	public void setActionListeners(ListBoxActionListenerSupport actionListeners) {

		this.actionListeners = actionListeners;

	}

	ListBoxActionListenerSupport getActionListeners() {

		return actionListeners;

	}

	public CellCursor getFocusTracker() {

		return focusTracker;

	}

	/**
	 * The shared listeners are removed and then added again, so an editor component reused across
	 * cells never ends up with duplicates. The editor must be a ComponentCellEditor.
	 */
	public Component prepareEditor(TableCellEditor editor, int row, int column) {

		for (Iterator to = focusListeners.iterator(); to.hasNext();) {

			FocusListener l = (FocusListener) to.next();

			((ComponentCellEditor) editor).getComponent().removeFocusListener(l);
			((ComponentCellEditor) editor).getComponent().addFocusListener(l);

		}

		return super.prepareEditor(editor, row, column);

	}

	/**
	 * When editing starts, keyboard focus moves into the editor component, which the shared focus
	 * listener ignores as an internal transfer.
	 */
	public boolean editCellAt(int row, int column) {

		boolean createdEditor = super.editCellAt(row, column);

		if (createdEditor)
			((ComponentCellEditor) getCellEditor()).getComponent().requestFocus();

		return createdEditor;

	}

	/**
	 * Tab-style navigation starts from the selection anchors, or from the editing cell while
	 * editing. An EditorField holding an invalid value blocks the move. The next editable cell in
	 * reading order becomes the tracked cell (tabbedIn true) and starts editing; when none is
	 * left, editing stops and focus leaves the table in the same direction.
	 */
	void moveFocus(boolean forward) {

		int rowIndex = 0, columnIndex = 0;

		ListSelectionModel rowModel = getSelectionModel();
		rowIndex = rowModel.getAnchorSelectionIndex();

		ListSelectionModel columnModel = getColumnModel().getSelectionModel();
		columnIndex = columnModel.getAnchorSelectionIndex();

		if (isEditing()) {
			rowIndex = getEditingRow();
			columnIndex = getEditingColumn();

			if (getEditorComponent() instanceof EditorField && !((EditorField) getEditorComponent()).isFieldValid())
				return;
		}

		Point nextCell = findNavigableCell(rowIndex, columnIndex, forward);

		if (nextCell != null) {

			rowIndex = nextCell.y;
			columnIndex = nextCell.x;

			rowModel.setAnchorSelectionIndex(rowIndex);
			columnModel.setAnchorSelectionIndex(columnIndex);

			getFocusTracker().setCell(rowIndex, columnIndex, true, null);

			if (editCellAt(rowIndex, columnIndex)) {

				scrollRectToVisible(getCellRect(rowIndex, columnIndex, false));

			}

		}
		else {

			if (isEditing())
				getCellEditor().stopCellEditing();

			if (forward)
				transferFocus();
			else
				transferFocusBackward();

		}

	}

	/**
	 * The search always starts by stepping one column and wraps to the next or previous row from
	 * there.
	 */
	Point findNavigableCell(int row, int col, boolean forward) {

		return searchNavigableCell(1, 0, row, col, forward);

	}

	/**
	 * The search steps through cells recursively, returning the first editable one as (x = column,
	 * y = row). Example with three columns and two rows, going forward from row 0, column 2:
	 * column 3 is out of range, so the search wraps and checks row 1, column 0 next. Going
	 * backward from row 1, column 0 wraps to row 0, column 2. It returns null once it runs past
	 * the last or first row.
	 */
	private Point searchNavigableCell(int columnIncrement, int rowIncrement, int row, int col, boolean forward) {

		if (col < 0 || row < 0)
			return null;

		if (!forward) {

			rowIncrement *= -1;
			columnIncrement *= -1;

		}

		int nextRow = row + rowIncrement, nextColumn = col + columnIncrement;

		if (nextColumn != -1 && nextRow != -1 && nextColumn < getColumnCount() && nextRow < getRowCount()) {

			if (isCellEditable(nextRow, nextColumn)) {

				return new Point(nextColumn, nextRow);

			}

		}

		if ((forward && nextColumn < getColumnCount()) || (!forward && nextColumn > 0))
			return searchNavigableCell(1, 0, nextRow, nextColumn, forward);
		else if ((forward && nextRow < getRowCount()) || (!forward && nextRow > 0)) {
			return searchNavigableCell(0, 1, nextRow, forward ? 0 : getColumnCount() - 1, forward);
		}
		else
			return null;

	}

	/**
	 * Single and double both show the grid lines; getCellBounds tells them apart by trimming
	 * pixels. Values other than the three listed are only stored.
	 */
	public void setVerticalLineStyle(int verticalStyle) {

		verticalLineStyle = verticalStyle;

		switch (verticalStyle) {

		case IListBox.LINE_STYLE_NONE:

			setShowVerticalLines(false);

			break;

		case IListBox.LINE_STYLE_DOUBLE:

			setShowVerticalLines(true);

			break;

		case IListBox.LINE_STYLE_SINGLE:

			setShowVerticalLines(true);

			break;

		}

	}

	/**
	 * The space style stores its value but hides the lines, like none.
	 */
	public void setHorizontalLineStyle(int horizontalStyle) {

		horizontalLineStyle = horizontalStyle;

		switch (horizontalStyle) {

		case IListBox.LINE_STYLE_NONE:

			setShowHorizontalLines(false);

			break;

		case IListBox.LINE_STYLE_SINGLE:

			setShowHorizontalLines(true);

			break;

		case IListBox.LINE_STYLE_SPACE:

			setShowHorizontalLines(false);

			break;

		}

	}

	int getVerticalLineStyle() {

		return verticalLineStyle;

	}

	int getHorizontalLineStyle() {

		return horizontalLineStyle;

	}

	/**
	 * Column -1 skips the cell and column lookups, leaving the selection, focus row, alternate row
	 * and table background.
	 */
	Color getRowBackground(int row) {

		return computeCellBackground(row, -1);

	}

	/**
	 * Precedence: row selection, then cell colour, then focused row (only while keyboard focus is
	 * in the table), then a column colour distinct from the table background, then the alternate
	 * colour on odd rows, then the table background. Example: unselected row 3 with no cell, focus
	 * or column colour and an alternate background set uses the alternate background. Cells inside
	 * the copy rectangle get the inverted result.
	 */
	Color computeCellBackground(int row, int col) {

		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		boolean focusIsInBox = focusOwner == this || this.isAncestorOf(focusOwner);

		boolean selection = isRowSelected(row);

		ListBoxTableColumn column = null;

		Color cellBackgroundColor = null;

		if (col >= 0) {
			column = (ListBoxTableColumn) getColumnModel().getColumn(col);
			cellBackgroundColor = cellStyles.getCellBackground(row, col);

			// A cell color equal to the table background counts as unset
			if (cellBackgroundColor != null && cellBackgroundColor.equals(getBackground()))
				cellBackgroundColor = null;
		}

		Color result = null;

		if (col >= 0 && !isCellFlagged(row, col))
			result = UIManager.getColor("TextField.inactiveBackground");

		if (selection)
			result = getSelectionBackground();
		else if (cellBackgroundColor != null)
			result = cellBackgroundColor;
		else if (focusIsInBox && getFocusTracker().isRow(row) && getFocusRowBackground() != null)
			result = getFocusRowBackground();
		// check if column background is set and isn't the table background
		else if (column != null && column.getBackground() != null && !column.getBackground().equals(getBackground()))
			result = (column.getBackground());
		else if ((row % 2 != 0) && (getAlternateRowBackground() != null))
			result = getAlternateRowBackground();
		else
			result = getBackground();

		if (result != null && isCellInSelection(row, col))
			result = ComponentUtils.invertColor(result);

		return result;

	}

	/**
	 * Cells that are not flagged are painted black before any other rule. After that the order is
	 * the same as for backgrounds, with the selection foreground used only when it is non-null.
	 */
	Color computeCellForeground(int row, int col) {

		ListBoxTableColumn column = (ListBoxTableColumn) getColumnModel().getColumn(col);

		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

		boolean focusIsInBox = focusOwner == this || this.isAncestorOf(focusOwner);

		Color result = null;

		if (!isCellFlagged(row, col))
			result = Color.BLACK;
		else if (isRowSelected(row) && getSelectionForeground() != null)
			result = getSelectionForeground();
		else if (cellStyles.getCellForeground(row, col) != null)
			result = cellStyles.getCellForeground(row, col);
		else if (focusIsInBox && getFocusTracker().isRow(row) && getFocusRowForeground() != null)
			result = getFocusRowForeground();
		// check if column foreground is set and isn't the table foreground
		else if (column.getForeground() != null && !column.getForeground().equals(getForeground()))
			result = column.getForeground();
		else if ((row % 2 != 0) && (getAlternateRowForeground() != null))
			result = getAlternateRowForeground();
		else
			result = getForeground();

		if (result != null && isCellInSelection(row, col))
			result = ComponentUtils.invertColor(result);

		return result;

	}

	/**
	 * Writing a different value clears the cell's item list in the style map. When the written
	 * cell is being edited, the value is also pushed into the editor so it does not show stale
	 * text.
	 */
	public void setValueAt(Object value, int row, int col) {

		if (getModel() != null) {

			if (super.getValueAt(row, col) != null && !super.getValueAt(row, col).equals(value))
				getCellStyles().setCellItems(null, row, col);

			super.setValueAt(value, row, col);

		}

		if (isEditing() && getEditingColumn() == col && getEditingRow() == row)
			((ComponentCellEditor) getCellEditor()).setValue(value);

	}

	/**
	 * The model must be a DefaultTableModel, because it is grown by one column first. A
	 * line-breaking column adds a group. The column's editor, which must be a ComponentCellEditor,
	 * forwards its update and action events to this table's listeners, and the column listens to
	 * the model before it joins the column model.
	 */
	public void addListBoxColumn(ListBoxTableColumn column) {

		if (getModel() != null)
			((DefaultTableModel) getModel()).setColumnCount(getColumnCount() + 1);

		if (column.isLineBreakBeforeColumn()) {

			columnGroupCount++;

		}

		((ComponentCellEditor) column.getCellEditor()).addListBoxUpdateListener(new IListBoxUpdateListener() {

			public void fieldUpdated(ListBoxUpdateEvent e) {

				updateListeners.fireUpdated(e);

			}

		});

		((ComponentCellEditor) column.getCellEditor()).addListBoxActionListener(new IListBoxActionAdapter() {

			@Override
			public void actionPerformed(ListBoxEvent e) {

				actionListeners.fireActionPerformed(e);

			}

		});

		getModel().addTableModelListener(column);
		getColumnModel().addColumn(column);

	}

	int getColumnGroupCount() {

		return columnGroupCount;

	}

	/**
	 * Sums the column widths of one group and returns when the line break that opens the next
	 * group is reached. Example: 100, 50 | 80, 90 gives 150 for group 0 and 170 for group 1.
	 */
	int getGroupWidth(int group) {

		int total = 0;
		int currentGroup = 0;

		for (int i = 0; i < getColumnCount(); i++) {

			if (((ListBoxTableColumn) getColumnModel().getColumn(i)).isLineBreakBeforeColumn()) {

				if (currentGroup == group)
					return total;

				currentGroup++;
				total = 0;

			}

			total += getColumnModel().getColumn(i).getWidth();

		}

		return total;

	}

	/**
	 * Counts the line breaks up to and including the column, so a column that breaks the line
	 * already belongs to the new group.
	 */
	int getGroupIndex(int column) {

		int group = 0;

		for (int i = 0; i <= column; i++) {

			if (((ListBoxTableColumn) getColumnModel().getColumn(i)).isLineBreakBeforeColumn())
				group++;

		}

		return group;

	}

	/**
	 * Splits the row height evenly and gives the rounding remainder to the last group. Example:
	 * height 37 with two groups gives 18 and 19.
	 */
	int getGroupRowHeight(int row, int group) {

		int baseHeight = getRowHeight(row) / columnGroupCount;

		if (group == columnGroupCount - 1) // Last group takes the remainder
			baseHeight = getRowHeight(row) - baseHeight * (columnGroupCount - 1);

		return baseHeight;

	}

	/**
	 * Lays out immediately, so the new setting changes the row height without waiting for a
	 * resize.
	 */
	public void setFitRowsToHeight(boolean fitsToHeight) {

		fitRowsToHeight = fitsToHeight;

		doLayout();

	}

	/**
	 * Uses the enclosing viewport when there is one, so row fitting follows the visible area and
	 * not the table's own height.
	 */
	protected int getViewportHeight() {

		if (getParent() instanceof JViewport) {

			return ((JViewport) getParent()).getHeight();

		} else {

			return getHeight();

		}

	}

	protected int getViewportWidth() {

		if (getParent() instanceof JViewport) {

			return ((JViewport) getParent()).getWidth();

		} else {

			return getWidth();

		}

	}

	public void setBounds(int x, int y, int width, int height) {

		super.setBounds(x, y, width, height);

	}

	/**
	 * Routing JTable's own cell rectangles through getCellBounds makes painting, hit testing,
	 * scrolling and editor placement follow the grouped layout.
	 */
	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {

		return getCellBounds(row, column, includeSpacing, false);

	}

	/**
	 * Computes the bounds of a cell. Columns that break the line are placed on
	 * the next line within the row.
	 */

	public Rectangle getCellBounds(int row, int column, boolean includeSpacing, boolean fitToText) {

		Rectangle result = new Rectangle();

		TableColumnModel cm = getColumnModel();

		boolean heightComputed = true;

		// Rows outside the model give a rectangle with no height, which is returned early without
		// separator adjustments.
		if (row < 0) {

			heightComputed = false;

		} else if (row >= getRowCount()) {

			result.y = getHeight();
			heightComputed = false;

		} else {

			// The y position is the row index times that row's height, so every row is treated as
			// having the same height.
			result.y = row * getRowHeight(row);

		}

		if (column < 0) {

			if (!getComponentOrientation().isLeftToRight()) {

				result.x = getWidth();

			}

			heightComputed = false;

		} else if (column >= getColumnCount()) {

			if (getComponentOrientation().isLeftToRight()) {

				result.x = getWidth();

			}

			heightComputed = false;

		} else {

			int group = 0;

			if (getComponentOrientation().isLeftToRight()) {

				ListBoxTableColumn tc;

				// Right edges already placed on earlier lines. An edge landing one pixel away from
				// an earlier edge is shifted by one pixel so column borders line up across groups.
				// Example: an edge at 150 in group 0 and a column ending at 151 in group 1 makes
				// that column one pixel narrower.
				ArrayList<Comparable> drawnPoints = new ArrayList<Comparable>();

				for (int i = 0; i <= column; i++) {

					tc = (ListBoxTableColumn) cm.getColumn(i);

					int width = tc.getWidth();

					// A line break moves y down by the height of the group just finished and x
					// back to the left edge.
					if (tc.isLineBreakBeforeColumn()) {

						result.y += getGroupRowHeight(row, group);
						result.x = 0;

						group++;

					}

					if (!drawnPoints.contains(result.x + tc.getWidth()))
						if (drawnPoints.contains(result.x + tc.getWidth() - 1))
							width--;
						else if (drawnPoints.contains(result.x + tc.getWidth() + 1))
							width++;
						else
							drawnPoints.add(result.x + width);

					if (column != i)
						result.x += width;
					else
						result.width = width;

					// Replaces the width with the rendered text width of the cell value in the
					// table font, using the component's graphics for the font render context.
					if (fitToText) {

						String cellText = String.valueOf(getValueAt(row, column));

						Graphics2D g = (Graphics2D) getGraphics();
						result.width = new Double(getFont().getStringBounds(cellText,
								g.getFontRenderContext()).getWidth()).intValue();
						g.dispose();

					}

				}

			}

			// The height is that of the group the target column ends up in.
			result.height = getGroupRowHeight(row, group);

		}

		if (heightComputed == false)
			return result;

		ListBoxTableColumn tc = ((ListBoxTableColumn) cm.getColumn(column));

		// Without spacing, the rectangle shrinks to where the column's editor actually sits. With
		// fitToText the text width from the loop is kept.
		if (!includeSpacing) {

			Rectangle r = fitEditorBounds(((ComponentCellEditor) (tc.getCellEditor())).getComponent(), result,
					tc.isContentStretched(), tc.getJustification());

			result.height = r.height;
			result.x = r.x;
			result.y = r.y;

			if (!fitToText)
				result.width = r.width;

		}

		boolean columnSeparator = tc.hasColumnSeparator();
		boolean scanlineStart = tc.isLineBreakBeforeColumn() || column == 0;
		boolean isLastColumn = column == getColumnCount() - 1;

		boolean aColumnAfterSeparator = column > 0
				&& ((ListBoxTableColumn) cm.getColumn(column - 1)).hasColumnSeparator();

		// Single style: a separator column gives up its right pixel for the line. Double style:
		// the column after a separator moves one pixel right unless it starts a line, and a
		// separator column loses two pixels, or one when it is the last column.
		switch (verticalLineStyle) {

		case IListBox.LINE_STYLE_SINGLE:

			if (columnSeparator)
				result.width--;

			break;

		case IListBox.LINE_STYLE_DOUBLE:

			if (!scanlineStart && aColumnAfterSeparator) {

				result.x++;
				result.width--;

			}

			if (columnSeparator) {

				result.width -= (isLastColumn ? 1 : 2);

			}

			break;

		}

		return result;

	}

	/**
	 * Returns the largest possible bounds of an editor, with respect to the
	 * alignment and stretched/constricted state of the cell.
	 */

	public Rectangle fitEditorBounds(Component editor, Rectangle bounds, boolean stretch, int justification) {

		// Margins are subtracted first. A stretched editable field fills the rest. Otherwise the
		// height is the field's preferred height (stretched, read-only) or the font height, placed
		// by justification: east, west and center are vertically centred, the south variants sit
		// at the bottom, and any other value stays at the top. Example: height 37, font 16, center
		// gives y + 10 and height 16.
		Rectangle result = (Rectangle) bounds.clone();

		if (editor instanceof SwingPanelField) {

			SwingPanelField box = (SwingPanelField) editor;

			Insets margins = box.getMargins();

			result.x += margins.left;
			result.y += margins.top;

			result.width -= (margins.left + margins.right);
			result.height -= (margins.top + margins.bottom);

			if (stretch && box.isEditableCell())
				return result;

			int preferredHeight;

			if (stretch && !box.isEditableCell())
				preferredHeight = box.getPreferredBounds().height;
			else
				preferredHeight = getFontMetrics(getFont()).getHeight();

			if (preferredHeight < result.height) {

				switch (justification) {

				case IJustifiable.JUSTIFICATION_WEST:
				case IJustifiable.JUSTIFICATION_EAST:
				case IJustifiable.JUSTIFICATION_CENTER:

					result.y += (result.height - preferredHeight) / 2;

					break;

				case IJustifiable.JUSTIFICATION_SOUTH_WEST:
				case IJustifiable.JUSTIFICATION_SOUTH:
				case IJustifiable.JUSTIFICATION_SOUTH_EAST:

					result.y += result.height - preferredHeight;

					break;

				}

				result.height = preferredHeight;

			}

		}

		return result;

	}

	public void setCellWrapEnabled(boolean enabled) {

		cellWrapEnabled = enabled;

	}

	public boolean isCellWrapEnabled() {

		return cellWrapEnabled;

	}

	/**
	 * A -1 coordinate leaves the current value, so row and column can be set separately.
	 */
	public void setSelectionAnchor(int row, int column) {

		if (row != -1)
			selectionAnchorRow = row;

		if (column != -1)
			selectionAnchorColumn = column;

	}

	public void setSelectionCursor(int row, int column) {

		if (row != -1)
			selectionCursorRow = row;

		if (column != -1)
			selectionCursorColumn = column;

	}

	/**
	 * The corners are normalised so either drag direction works, and each value is stored relative
	 * to the top-left cell, with null written as an empty string. The finally block clears all
	 * four corners even when the copy returns early or fails, so each copy needs a fresh
	 * selection.
	 */
	public void copySelectionToClipboard() {

		try {

			if (selectionAnchorRow == -1 || selectionCursorRow == -1 || selectionAnchorColumn == -1
					|| selectionCursorColumn == -1)
				return;

			TableDataTransferable transferable = new TableDataTransferable();

			int startRow, endRow, startColumn, endColumn;

			if (selectionAnchorRow < selectionCursorRow) {

				startRow = selectionAnchorRow;
				endRow = selectionCursorRow;

			} else {

				startRow = selectionCursorRow;
				endRow = selectionAnchorRow;

			}

			if (selectionAnchorColumn < selectionCursorColumn) {

				startColumn = selectionAnchorColumn;
				endColumn = selectionCursorColumn;

			} else {

				startColumn = selectionCursorColumn;
				endColumn = selectionAnchorColumn;

			}

			for (int i = startRow; i <= endRow; i++) {

				for (int j = startColumn; j <= endColumn; j++) {

					Object o = getValueAt(i, j);

					transferable.setValueAt(o == null ? "" : o.toString(), i - startRow, j - startColumn);

				}

			}

			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, transferable);

		} finally {

			selectionAnchorColumn = -1;
			selectionAnchorRow = -1;

			selectionCursorColumn = -1;
			selectionCursorRow = -1;

		}

	}

	/**
	 * Tests an inclusive rectangle between anchor and cursor in either order; false while any
	 * corner is unset.
	 */
	private boolean isCellInSelection(int row, int col) {

		if (selectionAnchorRow == -1 || selectionCursorRow == -1 || selectionAnchorColumn == -1
				|| selectionCursorColumn == -1)
			return false;

		boolean rowInSelection = false, columnInSelection = false;

		if (selectionAnchorRow < selectionCursorRow) {

			rowInSelection = row >= selectionAnchorRow && row <= selectionCursorRow;

		} else {

			rowInSelection = row >= selectionCursorRow && row <= selectionAnchorRow;

		}

		if (selectionAnchorColumn < selectionCursorColumn) {

			columnInSelection = col >= selectionAnchorColumn && col <= selectionCursorColumn;

		} else {

			columnInSelection = col >= selectionCursorColumn && col <= selectionAnchorColumn;

		}

		return rowInSelection && columnInSelection;

	}

	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {

		// The scroll runs later on the event thread, after the selection change has been
		// processed, and uses the text-fitted bounds so only the cell's text has to come into
		// view.
		super.changeSelection(rowIndex, columnIndex, toggle, extend);

		final Rectangle cellBounds = getCellBounds(rowIndex, columnIndex, false, true);

		if (cellBounds != null) {

			javax.swing.SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					scrollRectToVisible(cellBounds);

					repaint();

				}

			});

		}

	}

	public CellStyleMap getCellStyles() {

		return cellStyles;

	}

	/**
	 * Only column 0's editor area is tested, so the row counts as fully visible when that part
	 * lies within the visible rectangle.
	 */
	public boolean isRowFullyVisible(int row) {

		Rectangle cellRect = getCellRect(row, 0, false);

		Rectangle visibleRect = getVisibleRect();

		return (visibleRect.y <= cellRect.y) && (visibleRect.y + visibleRect.height >= cellRect.y + cellRect.height);

	}

	public void setAutoResizeEnabled(boolean enabled) {

		// Enabled maps to last-column mode, which doLayout handles itself.
		setAutoResizeMode(enabled ? AUTO_RESIZE_LAST_COLUMN : AUTO_RESIZE_OFF);

	}

	public void setFillsViewportHeight(boolean fillsViewportHeight) {

		this.fillsViewportHeight = fillsViewportHeight;

	}

	public boolean isFillsViewportHeight() {

		return fillsViewportHeight;

	}

	public void setAutoFitRows(boolean autoFitRows) {

		this.autoFitRows = autoFitRows;

	}

	public boolean isAutoFitRows() {

		return autoFitRows;

	}

	public void setFitRowCount(int fitRowCount) {

		this.fitRowCount = fitRowCount;

	}

	/**
	 * True when any input-enabled column has a cell with a mnemonic, looked up by the column's
	 * model index. An empty table gives false.
	 */
	public boolean hasEditableCells() {

		for (Enumeration<TableColumn> e = getColumnModel().getColumns(); e.hasMoreElements();) {

			ListBoxTableColumn tc = (ListBoxTableColumn) e.nextElement();

			if (!tc.isInputEnabled())
				continue;

			for (int i = 0; i < getRowCount(); i++)
				if (getCellStyles().hasCellMnemonic(i, tc.getModelIndex()))
					return true;

		}

		return false;

	}

	public boolean isWrapFocusEnabled() {

		return wrapFocusEnabled;

	}

	/**
	 * Ignores out-of-range cells and the cell already tracked. Otherwise it sets the anchors,
	 * saves the position for focus restoring, tracks the cell with tabbedIn false, starts editing
	 * unless the editor is a button, and scrolls the cell into view.
	 */
	public void selectCell(int row, int column) {

		if (row == -1 || column == -1 || row >= getRowCount() || column >= getColumnCount()
				|| (row == getFocusTracker().getRow() && column == getFocusTracker().getColumn()))
			return;

		getSelectionModel().setAnchorSelectionIndex(row);
		getColumnModel().getSelectionModel().setAnchorSelectionIndex(column);

		getFocusTracker().setSavedPosition(row, column);

		getFocusTracker().setCell(row, column, false, null);

		if (isCellEditable(row, column)
				&& !((ComponentCellEditor) getCellEditor(row, column)).isButton())
			editCellAt(row, column);

		scrollRectToVisible(getCellRect(row, column, false));

	}

	public void processMouseEvent(MouseEvent e) {

		super.processMouseEvent(e);

	}

	public void processMouseMotionEvent(MouseEvent e) {

		super.processMouseMotionEvent(e);

	}

	public void setRowsPerViewport(int rowsPerViewport) {

		this.rowsPerViewport = rowsPerViewport;

	}

	public void setCellImage(Image image, int row, int column) {

		cellStyles.setCellImage(row, column, image);

	}

	public Image getCellImage(int row, int column) {

		return cellStyles.getCellImage(row, column);

	}

	/**
	 * Pastes starting at the editing cell, clipped to the table's edges and to each matrix row's
	 * own length. Each value is cut to the cell's mnemonic length, so "ABCDE" with mnemonic 3
	 * becomes "ABC". The editing cell gets its value through the editor, other cells only when
	 * editable, and an update event fires for every cell visited, editable or not.
	 */
	public void pasteMatrix(Matrix matrix) {

		if (matrix.getRowCount() == 0 || !isEditing())
			return;

		for (int rowPosition = getEditingRow(); rowPosition < getRowCount()
				&& rowPosition < matrix.getRowCount() + getEditingRow(); rowPosition++) {

			for (int colPosition = getEditingColumn(); colPosition < getColumnCount()
					&& colPosition < matrix.getRowSize(rowPosition - getEditingRow()) + getEditingColumn(); colPosition++) {

				Object paste = matrix.get(rowPosition - getEditingRow(), colPosition - getEditingColumn());

				String masked = paste == null ? "" : paste.toString();

				masked = masked.substring(0, Math.min(getCellStyles().getCellMnemonic(rowPosition, colPosition),
						masked.length()));

				if (colPosition == getEditingColumn() && rowPosition == getEditingRow())
					((ComponentCellEditor) getCellEditor()).setValue(masked);
				else if (isCellEditable(rowPosition, colPosition))
					setValueAt(masked, rowPosition, colPosition);

				updateListeners.fireUpdated(new ListBoxUpdateEvent(this, rowPosition, colPosition, 0, masked, false));

			}

		}

	}

	public void addUpdateListener(IListBoxUpdateListener l) {

		updateListeners.addListBoxUpdateListener(l);

	}

	public void removeUpdateListener(IListBoxUpdateListener l) {

		updateListeners.removeListBoxUpdateListener(l);

	}

	public void setAnchorPoint(Point anchorPoint) {

		this.anchorPoint = anchorPoint;

	}

	public Point getAnchorPoint() {

		return anchorPoint;

	}

	public void setLocation(int x, int y) {

		Container parent = getParent();

		// When the enclosing scroll pane has the horizontal scrollbar policy checked here, x is
		// pinned to 0 so the table cannot shift sideways inside the viewport.
		if (parent instanceof JViewport && parent.getParent() instanceof JScrollPane
				&& ((JScrollPane) parent.getParent()).getHorizontalScrollBarPolicy() == 31)
			x = 0;

		super.setLocation(x, y);

	}

	public void setEditingEnabled(boolean editingEnabled) {

		this.editingEnabled = editingEnabled;

	}

	public boolean isEditingEnabled() {

		return editingEnabled;

	}

	public void setLimitVisibleRows(boolean limit) {

		this.limitVisibleRows = limit;

	}

	public boolean isLimitVisibleRows() {

		return limitVisibleRows;

	}

	public void setVisibleRowLimit(int visibleRowLimit) {

		this.visibleRowLimit = visibleRowLimit;

	}

	/**
	 * Without the limit, every row counts as visible.
	 */
	public int getVisibleRowLimit() {

		if (limitVisibleRows)
			return visibleRowLimit;

		return getRowCount();

	}

	public int rowAtPoint(Point point) {

		// Rows at or beyond the limit map to -1. Example: with limit 5, a point on row 5 hits no
		// row.
		int row = super.rowAtPoint(point);

		if (row >= getVisibleRowLimit())
			row = -1;

		return row;

	}

	protected TableModel createDefaultDataModel() {

		// This model is created when the table is constructed without one.
		TableModel tableModel = new SortableTableModel();

		return tableModel;

	}

	public boolean isHeaderEnabled() {

		return headerEnabled;

	}

	public String getUIClassID() {

		return UI_CLASS_ID;

	}

	/**
	 * Forwards the caret position to the editor of the tracked cell; nothing happens while no cell
	 * is tracked.
	 */
	public void setEditorCursor(int caretPosition) {

		int selectedRow = getFocusTracker().getRow();
		int selectedCol = getFocusTracker().getColumn();

		if (selectedRow > -1 && selectedCol > -1)
			((ComponentCellEditor) getCellEditor(selectedRow, selectedCol)).setCursorPosition(caretPosition);

	}

	/**
	 * Counts rows that fit in the parent, allowing LINE_PADDING pixels of overlap. Example: parent
	 * 300 high, rows 37 high gives (300 + 4) / 37 = 8.
	 */
	public int getVisibleRowCount() {

		return ((getParent().getSize().height + LINE_PADDING) / getRowHeight());

	}

	public void setIndent(int indent) {

		this.indent = indent;

	}

	public int getIndent() {

		return indent;

	}

}
