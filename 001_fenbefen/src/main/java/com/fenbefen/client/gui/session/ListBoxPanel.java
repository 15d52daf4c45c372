/*
 * Drives a list-box widget from the attribute sets a session sends, and reports user actions back
 * to the session as packets. update decodes flags, row bit masks, colours and per-column attribute
 * sets. It keeps the state of each column in a ColumnMap keyed by level, and queues its widget
 * changes through runLater. The listeners installed by the constructor turn edits, focus moves,
 * clicks and paging into packets, using the column state for cursor limits and selectedRows so
 * that only selection differences are sent. Edits wait in pendingEvent until onDeferred flushes
 * them, and the constructor attaches all listeners before applying its own attribute set through
 * update.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.packet.PacketList;
import com.fenbefen.client.core.util.IntIterator;
import com.fenbefen.client.core.util.IntList;
import com.fenbefen.client.core.util.NotImplementedException;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ColoredString;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IListBox;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IListBoxActionListener;
import com.fenbefen.client.gui.comp.event.ListBoxEvent;
import com.fenbefen.client.gui.comp.event.ListBoxFocusEvent;
import com.fenbefen.client.gui.comp.event.ListBoxUpdateEvent;
import com.fenbefen.client.gui.session.resource.FontResource;
import com.fenbefen.client.gui.session.resource.ImageLoader;
import com.fenbefen.client.gui.session.resource.ResourcePath;
import com.fenbefen.client.gui.util.CharsetInfo;
import com.fenbefen.client.gui.util.FontColorObjects;
import com.fenbefen.client.gui.util.FontInfo;

import java.awt.Image;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ListBoxPanel extends BaseGuiComponent {
	private static final Logger logger = Logger.getLogger("com.fenbefen.client.gui.session.lc");

	/**
	 * Bit set read from attribute 16388 and tested by hasFlag; it is replaced on every update
	 * except a cursor-only update.
	 */
	private long flags = 0L;
	/**
	 * Column state keyed by level; insertion order fixes the column index used by getByIndex and
	 * by the listeners.
	 */
	private ColumnMap columns = new ColumnMap();
	private boolean multiSelect = false;
	/**
	 * Rows that accept double clicks, rebuilt near the end of each update that is not cursor-only.
	 */
	private IntList selectableRows;

	//	Editable List Boxes
	private ListBoxUpdateEvent pendingEvent = null;
	/**
	 * Cell text at the start of an edit; onDeferred sends a data packet only when the final value
	 * differs from it.
	 */
	private String originalValue = null;

	/**
	 * Released before a replacement is made and again in dispose.
	 */
	private FontMapping headerFontMapper = null;

	/**
	 * Rows the server was last told are selected; selectionChanged compares the widget's selection
	 * against it.
	 */
	private IntList selectedRows = new IntList();

	@Override
	public void update(AttributeSet attributes) {
		final IListBox listBox = getListBox();
		// A set with code 61581 whose rect left is zero or more only moves the cursor to that
		// position; nothing else in the set is applied.
		final RectAttribute rectAttr = attributes.getCode() == 61581 ? attributes.getRect() : null;
		final int cursorPos = rectAttr != null ? rectAttr.left : -1;
		if(cursorPos > -1) {
			runLater(new Runnable() {
				@Override
				public void run() {
					listBox.setCursorPosition(cursorPos);
				}				
			});
			return;
		}

		this.flags = attributes.getLong(16388);

		final byte[] selectableBits = attributes.getBytes(60929);
		// When flag 524288 is set the update is partial: styling is skipped and cells whose text
		// is null keep their current value.
		final boolean fullUpdate = !hasFlag(524288L);

		final IntList selectableList = new IntList();

		// Each byte carries seven row bits (bits 0 to 6), so bit b of byte i is row 7*i+b; bytes
		// {0x05, 0x01} mark rows 0, 2 and 7. Rows at or above MAX_ROW_COUNT are never added.
		if(selectableBits != null && selectableBits.length > 0) {
			int row = 0;
			byte value, bit;
			int mask;
			loop:
				for(int i = 0; i < selectableBits.length; i++) {
					value = selectableBits[i];
					mask = 1;
					for(bit = 0; bit < 7 && row < IListBox.MAX_ROW_COUNT; mask <<= 1, row++, bit++) {
						if((value & mask) > 0)
							selectableList.add(row);
						if(row == IListBox.MAX_ROW_COUNT) break loop;
					}
				}
		}

		final byte[] selectedBits = attributes.getBytes(60928);

		final IntList initialSelection = new IntList();

		// Same seven-bits-per-byte layout as the selectable mask; the outer loop ends as soon as
		// the row counter reaches MAX_ROW_COUNT.
		if(selectedBits != null && selectedBits.length > 0) {
			int row = 0;
			byte value, bit;
			int mask;
			loop:
				for(int i = 0; i < selectedBits.length; i++) {
					value = selectedBits[i];
					mask = 1;
					for(bit = 0; bit < 7; mask <<= 1, bit++) {
						if((value & mask) > 0)
							initialSelection.add(row);
						if(++row == IListBox.MAX_ROW_COUNT) break loop;
					}
				}				
		}

		if(fullUpdate) {
			super.update(attributes);
			// multiSelect comes from flag 4, while the widget's selection type is chosen
			// separately from flags 32 and 1 below.
			this.multiSelect = hasFlag(4L);

			final FontAttribute headerFontAttr = attributes.findFontRgbColor(33281);
			final FontAttribute focusFontAttr = attributes.findFontRgbColor(33285);
			final FontAttribute selectedFontAttr = attributes.findFontRgbColor(33282);
			final FontAttribute alternateFontAttr = attributes.findFontRgbColor(33289);
			final FontAttribute dividerFontAttr = attributes.findFontRgbColor(33291);

			final ColorAttribute headerColorAttr = attributes.findFontColor(24577);
			final ColorAttribute focusColorAttr = attributes.findFontColor(24590);
			final ColorAttribute selectedColorAttr = attributes.findFontColor(24587);
			final ColorAttribute alternateColorAttr = attributes.findFontColor(24593);
			final ColorAttribute dividerColorAttr = attributes.findFontColor(24597);

			final GuiColor headerForeground = FontColorObjects.getForeground(headerFontAttr, headerColorAttr);
			final GuiColor headerBackground = FontColorObjects.getBackground(headerFontAttr, headerColorAttr);
			final GuiColor focusForeground = FontColorObjects.getForeground(focusFontAttr, focusColorAttr);
			final GuiColor focusBackground = FontColorObjects.getBackground(focusFontAttr, focusColorAttr);
			final GuiColor selectedForeground = FontColorObjects.getForeground(selectedFontAttr, selectedColorAttr);
			final GuiColor selectedBackground = FontColorObjects.getBackground(selectedFontAttr, selectedColorAttr);
			final GuiColor alternateForeground = FontColorObjects.getForeground(alternateFontAttr, alternateColorAttr);
			final GuiColor alternateBackground = FontColorObjects.getBackground(alternateFontAttr, alternateColorAttr);

			final GuiColor dividerColor;
			// A colour attribute with a non-default background and no font attribute gives a black
			// divider; otherwise the background of the pair is used.
			if(dividerColorAttr != null && !dividerColorAttr.isBackgroundDefault() && dividerFontAttr == null)
				dividerColor = GuiColor.BLACK;
			else
				dividerColor = FontColorObjects.getBackground(dividerFontAttr, dividerColorAttr);
			
			final int headerHeight = attributes.getShort(8208);
			final int firstRowHeaderHeight = attributes.getShort(8209);
			final int dividerLines = toLineStyle(attributes.getShort(8212));
			final int columnLines = toLineStyle(attributes.getShort(8210));
			final int headerLines = toLineStyle(attributes.getShort(8211));
			
			int rowLines;
			// Value 2 gives spaced rows, 1 single lines, and any other value no row lines.
			if(attributes.getShort(8213) == 2)
				rowLines = IListBox.LINE_STYLE_SPACE;
			else if(attributes.getShort(8213) == 1)
				rowLines = IListBox.LINE_STYLE_SINGLE;
			else
				rowLines = IListBox.LINE_STYLE_NONE;

			final int selectionType;
			// Flag 32 wins over flag 1, so a set carrying both has no selection.
			if(hasFlag(32L))
				selectionType = IListBox.SELECTION_TYPE_NONE;
			else if(hasFlag(1L))
				selectionType = IListBox.SELECTION_TYPE_MULTIPLE;
			else
				selectionType = IListBox.SELECTION_TYPE_SINGLE;

			final int borderStyle;
			// Option 32768 wins over 64 when both are set.
			if(attributes.hasOpts1Flag(32768L))
				borderStyle = IListBox.BORDER_TYPE_NONE;
			else if(attributes.hasOpts1Flag(64L))
				borderStyle = IListBox.BORDER_TYPE_3D;
			else
				borderStyle = IListBox.BORDER_TYPE_LINE;

			FontInfo fontInfo = null;

			// The old mapper is released before a new one is made. When the charset info declines
			// provided fonts, the field stays null. onFontReady reads the field when the font
			// arrives, so it gets whichever mapper is current at that moment.
			if(headerFontAttr != null) {
				try {
					fontInfo = FontColorObjects.createFontInfo(headerFontAttr);
					if(this.headerFontMapper != null) {
						this.headerFontMapper.release();
						this.headerFontMapper = null;
					}
					if(CharsetInfo.getInstance().useProvidedSeagullFonts())
						this.headerFontMapper = new BaseGuiComponent.FontMapping(fontInfo);
					final FontResource fr =			
						new FontResource(fontInfo.getName(), fontInfo.getSize(), fontInfo.getStyle(), getSession()) {

						@Override
						public void onFontReady(IFont resource) {
							resource.setFontMapper(headerFontMapper);
							listBox.setHeaderFont(resource);
						}

					};
					getSession().addResource(fr);
				} catch (ResourcePath.InvalidPathException ipe) {
					Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE,
							"SERVER SPECIFIED FONT NAME INVALID: '" + fontInfo.getName() + "'");
				}
			}	

			// All styling goes in one queued runnable, and hasFlag is evaluated when it runs, so
			// it sees the flags field as it is at that moment.
			runLater(new Runnable() {
				@Override
				public void run() {
					listBox.setBorder(borderStyle);
					listBox.setHorizontalScrollBar(attributes.hasOpts1Flag(134217728L));
					listBox.setVerticalScrollBar(attributes.hasOpts1Flag(268435456L));

					listBox.setScrollBarPerColumn(hasFlag(8L));
					listBox.setColumnsResizable(hasFlag(16L));
					listBox.setSimpleSelection(hasFlag(33554432L));
					listBox.setPageButtons(hasFlag(128L));
					listBox.setAlignRightColumn(hasFlag(2097152L));
					listBox.setFocusLine(!attributes.hasOpts3Flag(134217728L));
					listBox.setHeaderUnderlined(hasFlag(4194304L));
					listBox.setMaxRows(attributes.getShort(8249));
					listBox.setRowsPerPage(attributes.getShort(8442));
					listBox.setRowMargin(attributes.getShort(8440));

					listBox.setConsumePageUpKeys(hasFlag(1073741824L));
					listBox.setConsumePageDownKeys(hasFlag(-2147483648L));

					listBox.setBackground(FontColorObjects.getBackground(attributes.getFontRgbColor(), null));

					if(hasFlag(1048576L)) {
						listBox.setSystemScrollBars(true);
						// With system scroll bars the preferred bounds grow by 3 in both width and
						// height.
						listBox.setPreferredBounds(new GuiRect(getBounds().left, getBounds().top, getBounds().width + 3, getBounds().height + 3));
					} else
						listBox.setSystemScrollBars(false);

					listBox.setHeaderBackground(headerBackground);
					listBox.setHeaderForeground(headerForeground);

					if(hasFlag(512L)) {
						if(focusBackground != null) listBox.setFocusBackground(focusBackground);
						if(focusForeground != null) listBox.setFocusForeground(focusForeground);
					}

					if(hasFlag(256L)) {
						if(selectedBackground != null) listBox.setSelectedBackground(selectedBackground);
						if(selectedForeground != null) listBox.setSelectedForeground(selectedForeground);
					}

					if(alternateBackground != null) listBox.setAlternateRowBackground(alternateBackground);
					if(alternateForeground != null) listBox.setAlternateRowForeground(alternateForeground);

					if(dividerColor != null) listBox.setDividerColor(dividerColor);

					listBox.setHeaderHeight(headerHeight);

					// A first-row header height of 0 falls back to the normal header height.
					listBox.setFirstRowHeaderHeight(firstRowHeaderHeight==0?headerHeight:firstRowHeaderHeight);
					listBox.setSelectionType(selectionType);
					listBox.setDividerLines(dividerLines);
					listBox.setHeaderLines(headerLines);
					listBox.setColumnLines(columnLines);
					listBox.setRowLines(rowLines);
					listBox.set3dStyleHeader(attributes.hasOpts1Flag(64L));

					listBox.setAutoResizeRows(attributes.getShort(8249) != 0);

					listBox.setListBoxConrtolId(getComponentId());
				}
			});

		}

		int columnCount = 0, col = 0;
		int rowCount = 0, columnLimit = 0;
		int numberOfSortableColumns = 0;

		//	STEP 0: Use column attributes to set/update column state
		Iterator iter = attributes.attributeIterator(61457);
		// Column sets are matched by the level in 8312. An unknown level creates a new column
		// state, and only the first set of this update passes true. A known level is updated in
		// place, with fullUpdate deciding how much is replaced.
		while(iter.hasNext()) {
			final AttributeSet columnAttributes = (AttributeSet)iter.next();
			ListBoxColumnState columnState = getColumn(columnAttributes.getShort(8312));
			if(columnState == null) {
				columnState = new ListBoxColumnState(getSession(), columnAttributes, col == 0);
				addColumn(columnState);
			} else
				columnState.update(columnAttributes, fullUpdate);

			// Compute the row count
			rowCount = Math.max(rowCount, columnState.getColumnCount());
			columnLimit = Math.max(columnLimit, columnState.getLineCount());

			col++;

			if(columnAttributes.hasJavaClientOptsFlag(1L))
				numberOfSortableColumns++;
		}

		// The largest getColumnCount becomes the widget's row count and the largest getLineCount
		// its non-empty row count. For example, counts 10 and 8 with line counts 4 and 6 give 10
		// rows, 6 of them non-empty.
		columnCount = rowCount;
		rowCount = columnLimit;

		final int fColumnCount = columnCount;
		final int fRowCount = rowCount;
		final boolean hasSpecialLastRow = hasFlag(2L);

		runLater(new Runnable() {
			public void run() {
				listBox.setRowCount(fColumnCount);
				listBox.setNonEmptyRowCount(fRowCount);
				listBox.setListEndEmptyLine(hasSpecialLastRow);
			}
		});

		boolean allVisible = true;

		//	STEP 1: Push column state into the list box
		col = 0;
		int numberOfEditableColumns = 0;
		// Walks every known column in insertion order, not only those in this set; col is the
		// index passed to the widget as nStartRowIndex.
		iter = columns.iterator();
		while(iter.hasNext()) {
			final ListBoxColumnState cs = (ListBoxColumnState)iter.next();
			final int nStartRowIndex = col;
			final int cellCount = cs.getColumnCount();
			boolean autoHeight = cs.isAutoHeight();
			boolean selfManaged = cs.isFlagged();
			final boolean[] isVisible = new boolean[fColumnCount];
			final boolean[] editableCells = new boolean[fColumnCount];

			if(cs.isEditable())
				numberOfEditableColumns++;

			if(!cs.isVisible())
				allVisible = false;
			// Copy cell content for the GUI thread
			final String[] csUserData = new String[fColumnCount];
			final int[] csEditLength = new int[fColumnCount];
			final String[] csDefaultString = new String[fColumnCount];

			// Cell data is copied here so that the queued runnable applies the values of this
			// update, even if the column state changes before it runs.
			for(int j = 0; j < fColumnCount; j++) {
				csUserData[j] = cs.getCellText(j);
				csEditLength[j] = cs.getCellWidth(j);
				isVisible[j] = cs.isCellEnabled(j);
				editableCells[j] = cs.isCellEditable(j);
				csDefaultString[j] = cs.getCellHint(j);
			}
			runLater(new Runnable() {
				@Override
				public void run() {
					for(int j = 0; j < fColumnCount; j++)
						listBox.setVisibleAt(j < cellCount && isVisible[j], j, nStartRowIndex);
					for(int j = 0; j < fColumnCount; j++) {

						String insertText = csUserData[j];
						int rowIndex = j;
						// In a full update a null cell becomes "" and is cleared; in a partial
						// update it is left untouched.
						if(fullUpdate && insertText == null)
							insertText = "";
						if(insertText != null) {
							ColoredString[] strArray = ColoredString.getColoredStrings(insertText);
							GuiColor background = null;
							GuiColor foreground = null;
							// Without auto height, the colours of the first coloured segment
							// become the cell colours and the codes are stripped; with auto height
							// the codes stay in the text.
							if(!autoHeight) {
								if(strArray.length > 0) {
									background = strArray[0].getBackground();
									foreground = strArray[0].getForeground();
								}
								insertText = ColoredString.stripColorCodes(insertText);
							}

							String defaultForegroundText = csDefaultString[j];
							// A non-empty hint string only supplies focus colours, taken from its
							// first coloured segment.
							if(defaultForegroundText != null && defaultForegroundText.length() > 0) {
								strArray = ColoredString.getColoredStrings(defaultForegroundText);		        
								if(strArray.length > 0) {
									GuiColor focusForeground = strArray[0].getForeground();
									GuiColor focusBackground = strArray[0].getBackground();
									listBox.setFocusForegroundAt(focusForeground,rowIndex,nStartRowIndex);
									listBox.setFocusBackgroundAt(focusBackground,rowIndex,nStartRowIndex);
								}
								
							}
							
							listBox.setBackgroundAt(background,rowIndex,nStartRowIndex);
							listBox.setForegroundAt(foreground,rowIndex,nStartRowIndex);

							//	STEP 1: SET ENABLED FLAG
							listBox.setEnabledAt(((csEditLength[rowIndex] > 0 || selfManaged) && editableCells[rowIndex]), rowIndex, nStartRowIndex);
							//	STEP 2: SET THE EDIT LENGTH
							listBox.setEditLengthAt(csEditLength[rowIndex], rowIndex, nStartRowIndex);
							//	STEP 3: SET THE TEXT VALUE
							listBox.setValueAt(insertText, rowIndex, nStartRowIndex);
						}
					}

				}
			});

			for(int j = 0; j < fColumnCount; j++) {
				final int imageRow = j;

				// Non-null raw text is loaded as an image resource, and the image is set only on
				// success while a session still exists; null clears the cell's image.
				String value = cs.getCellRawText(j);

				if(value != null) {
					try {
						ImageLoader imageLoader = new ImageLoader(value) {
							@Override
							public void display(Image image, boolean success) {
								if( success == false) return;
								if( getSession() == null) return;
								runLater(new Runnable() {
									public void run() {
										listBox.setImageAt(image, imageRow, nStartRowIndex);
									}
								});
							}
						};
						getSession().addResource(imageLoader);
					} catch (ResourcePath.InvalidPathException e) {
						e.printStackTrace();
					}
				} else
					runLater(new Runnable() {
						public void run() {
							listBox.setImageAt(null, imageRow, nStartRowIndex);
						}
					});
			}

			col++;
		}

		this.selectableRows = selectableList;

		// The scroll position is reset only when every column is visible.
		if(allVisible)			
			runLater(new Runnable() {
				@Override
				public void run() {
					listBox.resetScrollPosition();
				}				
			});

		// Sorting needs flag 134217728, no editable column, and either option flag 1 on this set
		// or no column carrying it. For example, one sortable column on a set without flag 1
		// disables sorting.
		final boolean sortEnabled = (attributes.hasJavaClientOptsFlag(1L)
				|| numberOfSortableColumns == 0);
		final boolean listHasNoEditableColumns = (numberOfEditableColumns == 0);

		// The selection is rebuilt from scratch. Initial rows below the row count are selected and
		// recorded in selectedRows, so a later selectionChanged treats them as already reported.
		runLater(new Runnable() {
			public void run() {
				listBox.setSelectableRows(selectableList.toArray());
				listBox.clearSelection();
				selectedRows.clear();
				listBox.setNoEditableColumns(listHasNoEditableColumns);
				listBox.setSortable(hasFlag(134217728L) &
						    listHasNoEditableColumns &
						    sortEnabled);
				if(initialSelection.length() > 0) {
					IntIterator iter = initialSelection.intIterator();
					while(iter.hasNext()) {
						int row = iter.next();
						if(row >= fColumnCount) continue;
						selectedRows.add(row);
						listBox.selectRow(row);
					}
				}			
			}
		});

	}

	/**
	 * 0 maps to none, 2 to double, and any other value, including 1, to single.
	 */
	private int toLineStyle(int s) {
		switch(s) {
		case 0: return IListBox.LINE_STYLE_NONE;
		case 2: return IListBox.LINE_STYLE_DOUBLE;
		}
		return IListBox.LINE_STYLE_SINGLE;
	}

	// A system menu id of 0 resolves to no menu.
	@Override
	protected PanelPart resolveSystemMenu(int systemMenuId) {
		if(systemMenuId != 0)
			return super.resolveSystemMenu(systemMenuId);
		return null;
	}

	/**
	 * True when any bit of the mask is set, so a multi-bit mask matches on any one of its bits.
	 */
	protected boolean hasFlag(long flag) {
		return (flags & flag) != 0?true:false;
	}

	/**
	 * The column is stored in the map at once, so getColumn finds it within the same update; the
	 * widget receives it later from the queue.
	 */
	private void addColumn(final ListBoxColumnState cs) {
		columns.put(cs.getLevel(),cs);

		runLater(new Runnable() {
			public void run() {
				getListBox().addColumn(cs.getColumn());
			}
		});		
	}

	/**
	 * Returns null for a level not seen before.
	 */
	private ListBoxColumnState getColumn(int level) {
		return (ListBoxColumnState)columns.get(level);
	}

	@Override
	public int getStateValue(int state) {
		// State 3 is fixed for list boxes. Every other state comes from the base panel.
		switch(state) {
		case 3:
			return 0x0007;
		}

		return super.getStateValue(state);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	@Override
	public void onDeferred() {
		// Without an editable session the pending edit is dropped and nothing is sent.
		if(!getSession().isEditable())
			pendingEvent = null;

		if(pendingEvent == null) return;

		// The cursor is capped at the column's default width minus one: cursor 15 with width 10
		// gives 9.
		int cursorPosition = 
			Math.min(pendingEvent.getCursorPosition(), columns.getByIndex(pendingEvent.getColumn()).getDefaultWidth() - 1);

		// The session's last message is set aside and cleared while the packets go out, then
		// restored.
		Packet lastMessage = getSession().getLastMessage();
		getSession().postMessage(null);
		// The data packet and the column text update happen only when the value changed, keeping
		// the column state equal to what the server was sent.
		if(!pendingEvent.getValue().equals(originalValue)) {
			getSession().dispatchEvent(new Packet(Packet.MIN_LISTDATA,
					getComponentId(),			
					Packet.computeKey(pendingEvent.getRow(),pendingEvent.getColumn()),
					pendingEvent.getValue()));
			columns.getByIndex(pendingEvent.getColumn()).setCellText(pendingEvent.getRow(),pendingEvent.getValue());
		}

		// The focus packet is sent whether or not the value changed.
		getSession().dispatchEvent(new Packet(Packet.MIN_LISTFOCUS,
				getComponentId(),			
				Packet.computeKey(pendingEvent.getRow(),pendingEvent.getColumn()),
				Integer.toString(cursorPosition)));
		getSession().postMessage(lastMessage);
		pendingEvent = null;
	}

	public int getFirstVisibleRow() {
		return getListBox().getFirstVisibleRow();
	}	

	public void scrollPage(final int page) {
		// Queued through the session's GUI thread directly rather than through runLater.
		getSession().getIGuiThread().invokeLater(new Runnable() {
			@Override
			public void run() {
				getListBox().scrollPage(page);
			}
		});
	}

	static BaseGuiComponent createCell(final SessionContext context, final AttributeSet as) {
		// Maps a cell attribute code to the list-box variant of that component; any other code
		// yields null.
		switch(as.getCode()) {
		case 61449:
			return new EntryField(context, as) {
				@Override
				protected IPanelField createField(AttributeSet as) {
					return ComponentFactory.getInstance().createListBoxEntryField();
				}				
			};
		case 61455:
			return new PushButtonSession(context, as) {				
				@Override
				protected IPanelField createField(AttributeSet as) {
					return ComponentFactory.getInstance().createListBoxPushButton();
				}				
			};
		case 61451:
			return new ComboBoxField(context, as) {
				@Override
				protected IPanelField createField(AttributeSet as) {
					return ComponentFactory.getInstance().createListBoxComboBox();
				}				
			};
		case 61446:
			return new CheckBoxField(context, as) {
				@Override
				protected IPanelField createField(AttributeSet as) {
					return ComponentFactory.getInstance().createListBoxCheckBox();
				}				
			};
		}
		return null;
	}	

	@Override
	protected IPanelField createField(AttributeSet as) {
		return ComponentFactory.getInstance().createIListBox();	
	}

	@Override
	void dispose() {
		// Releases the header mapper before the base component is disposed.
		if( this.headerFontMapper != null) {
			this.headerFontMapper.release();
		}
		super.dispose();
	}

	boolean hasSelection() {
		// Multi-select lists need at least one selected row; single-select lists always report a
		// selection.
		if(this.multiSelect) {
			return getListBox().getSelectedRows().length > 0;
		} else {
			return true;
		}
	}	

	@Override
	protected boolean isFontMappingSupported() {
		return true;
	}	

	private IListBox getListBox() {
		return (IListBox)getField();	
	}


	public ListBoxPanel(SessionContext context, final AttributeSet as) {
		super(context, as);

		// The first event of an edit that is still changing captures the cell's current text as
		// originalValue. A first event that is already final sets originalValue to "" after the
		// deferred request. A flush is requested when the list scrolls or the edit is final;
		// otherwise the event only replaces pendingEvent.
		getListBox().addListBoxUpdateListener(new ListBoxUpdateAdapter(context) {
			@Override
			public void onUpdate(ListBoxUpdateEvent event) {
				boolean clearFlag = false;
				if(pendingEvent == null)
					if(event.isChanging()) {
						originalValue = getListBox().getValueAt(event.getRow(),event.getColumn());
					} else
						clearFlag = true;
				pendingEvent = event;
				if(isScrollable() || !event.isChanging())
					runDeferred();
				if(clearFlag) originalValue = "";
			}
		});

		getListBox().addFocusListener(new IFocusListener() {
			@Override
			public void focusGained() {
			}
			@Override
			public void focusLost() {
			}
		});

		getListBox().addListBoxActionListener(new IListBoxActionListener() {
			private final LinkedList clickedEvents = new LinkedList();

			public void focusChanged(ListBoxFocusEvent event) {
				if(event.isChanging()) return;

				/*	Compute cursor position */

				int row = event.getRow();
				// The cursor is capped by the default width and then by the cell width, floored at
				// 0, and 256 is added for tab moves. Cursor 12, default width 10 and cell width 5
				// give min(12,9)=9, then min(9,4)=4, which is sent as "260" after a tab.
				int column = event.getColumn();
				int cursor = Math.min(event.getCursorPos(), columns.getByIndex(column).getDefaultWidth() - 1);
				boolean isTab = event.isByTab();

				int key = Packet.computeKey(row,column);
				cursor = Math.min(cursor, columns.getByIndex(column).getCellWidth(row) - 1);
				if(cursor < 0) cursor = 0;

				getSession().postMessage(new Packet(Packet.MIN_LISTFOCUS, getComponentId(), key, Integer.toString(cursor + (isTab ? 256 : 0))));
			}

			public void mouseDoubleClicked(ListBoxEvent event) {
				// Double clicks on rows outside selectableRows are ignored.
				if(!selectableRows.contains(event.getRow())) return;
				int cursor = Math.min(event.getCursorPos(), columns.getByIndex(event.getColumn()).getDefaultWidth() - 1);
				getSession().dispatchEvent(
						new Packet(Packet.MIN_LISTDBLCLICK,
								getComponentId(),
								Packet.computeKey(event.getRow(),event.getColumn()),
								Integer.toString(cursor)));					
			}

			public void listPageUp() {
				getSession().dispatchEvent(new Packet(Packet.MIN_LISTUP, getComponentId()));
			}

			public void listPageDown() {
				getSession().dispatchEvent(new Packet(Packet.MIN_LISTDOWN, getComponentId()));
			}			

			public void selectionChanged(boolean autoTable) {

				int[] rows = getListBox().getSelectedRows();
				// In multi-select lists this component's justifiable push buttons are enabled
				// exactly when rows.length is above zero.
				if(multiSelect) {
					// In multi-select lists, justifiable push buttons of this component are
					// enabled while any row is selected.
					IPushButtonSession[] pbs = getSession().getChildren(getComponentName());
					boolean enabled = rows.length > 0;
					for(int i = 0; i < pbs.length; i++) {
						if(pbs[i].isJustifiable())
							pbs[i].setEnabled(enabled);
					}
				}
				// Returning here leaves the buffered clicks and selectedRows untouched until the
				// next reported change.
				if(autoTable || getSession().getIGuiThread().isRunningUpdate()) return;
				// Report the selection changes to the server
				// Collapse all duplicate events for a row
				PacketList packetList = new PacketList(getComponentId());
				LinkedList collapsedEvents = collapseDuplicates(clickedEvents);
				clickedEvents.clear();
				// Handle each event
				if(collapsedEvents != null && collapsedEvents.size() > 0) {
					Iterator iter = collapsedEvents.iterator();
					int row, column, cursor, packetType;
					ListBoxEvent event;
					while(iter.hasNext()) {
						event = (ListBoxEvent)iter.next();
						row = event.getRow();
						column = event.getColumn();
						cursor = Math.min(event.getCursorPos(), columns.getByIndex(column).getDefaultWidth() - 1);
						packetType = -1;
						// Arrays.binarySearch gives a meaningful answer only if rows is sorted
						// ascending. Each collapsed click becomes a declick or click keyed by row
						// and column, and only when it differs from selectedRows.
						if(Arrays.binarySearch(rows,row) < 0 && selectedRows.contains(row)) {
							packetType = Packet.MIN_LISTDECLICK;
							selectedRows.remove(row);
						} else if(Arrays.binarySearch(rows,row) >= 0 && !selectedRows.contains(row)) {
							packetType = Packet.MIN_LISTCLICK;
							selectedRows.add(row);
						}
						if(packetType != -1)
							packetList.add(new Packet(packetType,
									getComponentId(),
									Packet.computeKey(row,column),
									Integer.toString(cursor)));
					}
				}
				// A second pass catches changes that had no click event and iterates a copy,
				// because selectedRows is modified in the loop. Its packets use row+1 and are
				// prepended. For example, selectedRows {2} and rows {4} with no clicks prepend a
				// click for 5 and a declick for 3.
				IntIterator iter = new IntList(selectedRows).intIterator();
				int row;
				while(iter.hasNext()) {
					row = iter.next();
					if(Arrays.binarySearch(rows,row) < 0) {
						packetList.prependChild(new Packet(Packet.MIN_LISTDECLICK,getComponentId(),row + 1));
						selectedRows.remove(row);
					}
				}
				for(int i = 0; i < rows.length; i++) {
					if(!selectedRows.contains(rows[i])) {
						packetList.prependChild(new Packet(Packet.MIN_LISTCLICK,getComponentId(),rows[i] + 1));
						selectedRows.add(rows[i]);
					}
				}
				// Nothing is dispatched when the selection matches what was last reported.
				if(packetList.childCount() > 0)
					getSession().dispatchEvent(packetList);

			}

			@SuppressWarnings("unchecked")
			public void listClicked(ListBoxEvent event) {
				// Clicks are buffered until the next selectionChanged consumes them.
				clickedEvents.add(event);
			}

			/*
			 * 	Removes any multiple events for the same row and moves
			 *  the last event for each row to be at the end of the list.
			 */

			@SuppressWarnings("unchecked")
			private LinkedList collapseDuplicates(LinkedList list) {
				// Keeps only the last event per row, in the order of those last events: rows 3, 5,
				// 3 give [5, second 3]. An empty input yields null rather than an empty list.
				LinkedList collapsedList = new LinkedList();
				HashMap dupMap = new HashMap();
				Iterator iter = list.iterator();
				ListBoxEvent next;
				Integer row;
				while(iter.hasNext()) {
					next = (ListBoxEvent)iter.next();
					row = new Integer(next.getRow());
					if(dupMap.containsKey(row)) {
						collapsedList.remove(dupMap.get(row));
					}
					dupMap.put(row,next);
					collapsedList.addLast(next);
				}
				if(collapsedList.size() == 0) return null;
				return collapsedList;
			}

			public void actionPerformed(ListBoxEvent event) {
				// Sends a data packet with an empty value for the cell.
				getSession().dispatchEvent(new Packet(Packet.MIN_LISTDATA, 				
						getComponentId(), 				
						Packet.computeKey(event.getRow(), event.getColumn()), ""));
			}
		});	

		// The initial attributes are applied only after every listener is attached.
		update(as);

	}

	// Maps column levels to column state objects
	private static class ColumnMap {
		/**
		 * A LinkedHashMap keeps insertion order, and putting an existing level again keeps its
		 * original position.
		 */
		private LinkedHashMap entries = new LinkedHashMap();

		@SuppressWarnings("unchecked")
		private ListBoxColumnState get(int level) {
			return (ListBoxColumnState)entries.get(new Integer(level));
		}

		/**
		 * A linear walk in insertion order; an index at or beyond the size yields null.
		 */
		private ListBoxColumnState getByIndex(int index) {
			int nIndex = 0;
			ListBoxColumnState state;
			Iterator iter = iterator();
			while(iter.hasNext()) {
				state = (ListBoxColumnState)iter.next();
				if(nIndex == index) return state;
				nIndex++;
			}
			return null;
		}
		@SuppressWarnings("unchecked")
		private void put(int level, ListBoxColumnState state) {
			entries.put(new Integer(level),state);
		}
		@SuppressWarnings("unchecked")
		private Iterator iterator() {
			final Iterator entryIterator = entries.entrySet().iterator();
			return new Iterator() {
				public void remove() {
					throw new NotImplementedException();
				}
				public boolean hasNext() {
					return entryIterator.hasNext();
				}
				public Object next() {
					return ((Map.Entry)entryIterator.next()).getValue();
				}
			};
		}
	}

}
