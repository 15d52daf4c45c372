/*
 * Wraps a JComboBox, an editable text field and a list in a scroll pane as one IComboBox panel.
 * Typed text is looked up with modelIndexer, which selects the matching item in the drop-down and,
 * when it is showing, in the list. Update listeners get the cursor position plus the item's data,
 * or the raw text when nothing matches. Combo style 2 swaps the drop-down for the text field above
 * the scrolling list, placed by ComboLayout. In other styles the text field serves as the
 * drop-down's editor. The updatingText and selectingInternally flags stop text writes from feeding
 * back into matching and suppress the automatic tab during programmatic selection.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.FieldFormatter;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IComboBox;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.ListItem;
import com.fenbefen.client.gui.comp.event.FocusListenerSupport;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;
import com.fenbefen.client.gui.comp.event.UpdateListenerSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class SwingComboBox extends JPanel implements IComboBox, HierarchyKeyStrokeListener, TabStopAware
{
	/**
	 * Fallback for the drop-down's maximum row count when updateMaxRowCount computes zero rows.
	 */
	public static final int DEFAULT_MAX_ROWS = 30;

	// Space we need on top of the maximum item height
	private static final int ROW_PADDING = 5;

	/**
	 * Built once in the constructor over the model installed there; setItems refills that same
	 * model, so the finder never needs rebuilding.
	 */
	private ComboBoxItemFinder modelIndexer;

	/**
	 * The drop-down used in every style except 2. It overrides colours for the focused state, key
	 * stepping and mouse filtering.
	 */
	protected final JComboBox dropDown = new JComboBox()
	{
		@Override
		public void setUI (ComboBoxUI ui)
		{
			// Entries put in the component's own action map take precedence over the look and
			// feel's, so these keys are bound to DisabledAction.DISABLED_ACTION instead of the
			// UI's actions. Doing it after super.setUI keeps the bindings each time a UI is
			// installed, including the CustomComboBoxUI from the constructor.
			super.setUI(ui);
			getActionMap().put("enterPressed", DisabledAction.DISABLED_ACTION);
			getActionMap().put("pageDownPassThrough", DisabledAction.DISABLED_ACTION);
			getActionMap().put("pageUpPassThrough", DisabledAction.DISABLED_ACTION);

		}

		@Override
		public Color getBackground ()
		{
			// A null focusBackground means no override, so the normal background is used even
			// while focused.
			if (isFocusOwner() && focusBackground != null)
			{
				return focusBackground;
			}
			return super.getBackground();
		}

		@Override
		public Color getForeground ()
		{
			if (isFocusOwner() && focusForeground != null)
			{
				return focusForeground;
			}
			return super.getForeground();
		}

		@Override
		protected void processComponentKeyEvent (KeyEvent e)
		{
			// Super runs first so the UI still sees the key. The stepping is bounded: with 3 items
			// and index 2, RIGHT does nothing; with no selection (-1), LEFT does nothing and RIGHT
			// selects index 0.
			super.processComponentKeyEvent(e);
			if (e.getID() == KeyEvent.KEY_PRESSED)
			{
				switch (e.getKeyCode())
				{
				// ENTER accepts the popup selection, LEFT/RIGHT step through the items.
				case KeyEvent.VK_ENTER:
					// Runs whether or not the popup is open. If the popup list has no selection,
					// index -1 is copied and the combo's selection is cleared.
					acceptPopupSelection(e);
					break;
				case KeyEvent.VK_LEFT:
					if (getSelectedIndex() > 0)
					{
						setSelectedIndex(getSelectedIndex() - 1);
					}
					break;
				case KeyEvent.VK_RIGHT:
					if (getSelectedIndex() < getItemCount() - 1)
					{
						setSelectedIndex(getSelectedIndex() + 1);
					}
					break;
				}
			}
		}

		@Override
		protected void processMouseEvent (MouseEvent e)
		{
			// Closes an open popup on a double click before clickFilter sees the event, so the
			// popup does not stay up when the double click is handled by the filter.
			if (clickFilter.isLeftDouble() && e.getClickCount() == 2
					&& isPopupVisible())
			{
				hidePopup();
			}

			// A true result means clickFilter took the event, and neither the UI nor the listeners
			// see it.
			if (clickFilter.handleMouse(e))
			{
				return;
			}

			// Right-button releases are swallowed while right single-click handling is on, so the
			// look and feel does not act on them.
			if ((e.getID() == MouseEvent.MOUSE_RELEASED) && SwingUtilities.isRightMouseButton(e)
					&& clickFilter.isRightSingle())
			{
				return;
			}

			// Clicked events with an even click count (2, 4, ...) are dropped while left
			// double-click handling is on, so the UI does not treat them as ordinary clicks.
			if ((e.getID() == MouseEvent.MOUSE_CLICKED) && e.getClickCount() % 2 == 0
					&& SwingUtilities.isLeftMouseButton(e) && clickFilter.isLeftDouble())
			{
				return;
			}

			super.processMouseEvent(e);
		}
	};

	/**
	 * Copies the popup list's highlighted row into the combo's selection, hides the popup and
	 * consumes the key so nothing else handles it. The cast relies on the UI returning its
	 * BasicComboPopup as accessible child 0, as BasicComboBoxUI does.
	 */
	private void acceptPopupSelection (KeyEvent e)
	{
		BasicComboPopup popup = (BasicComboPopup) dropDown.getUI().getAccessibleChild(dropDown, 0);
		dropDown.setSelectedIndex(popup.getList().getSelectedIndex());
		popup.setVisible(false);
		e.consume();
	}

	/**
	 * Serves as the drop-down's editor and, in style 2, as the top field. Outside focus its colour
	 * comes from the panel's own background rather than the field's.
	 */
	private final EnhancedTextField textField = new EnhancedTextField()
	{
		@Override
		public Color getBackground ()
		{
			if (isFocusOwner() && focusBackground != null)
			{
				return focusBackground;
			}
			return getSuperBackground();
		}

		@Override
		protected void processMouseEvent (MouseEvent e)
		{
			// Same filtering as the drop-down, minus the popup close, so clicks on the editor
			// behave like clicks on the arrow area.
			if (clickFilter.handleMouse(e))
			{
				return;
			}

			if ((e.getID() == MouseEvent.MOUSE_RELEASED) && SwingUtilities.isRightMouseButton(e)
					&& clickFilter.isRightSingle())
			{
				return;
			}

			if ((e.getID() == MouseEvent.MOUSE_CLICKED) && e.getClickCount() % 2 == 0
					&& SwingUtilities.isLeftMouseButton(e) && clickFilter.isLeftDouble())
			{
				return;
			}

			super.processMouseEvent(e);
		}
	};
	/**
	 * Visible only in style 2. It is made non-focusable, and every focus request is forwarded to
	 * the text field, so the keyboard stays in the field while rows are picked with the mouse.
	 */
	private final JList itemList = new JList()
	{
		@Override
		public Color getBackground ()
		{
			return getSuperBackground();
		}

		@Override
		public boolean requestFocus (boolean temporary)
		{
			return textField.requestFocus(temporary);
		}

		@Override
		public void requestFocus ()
		{
			textField.requestFocus();
		}

		@Override
		public boolean requestFocusInWindow ()
		{
			return textField.requestFocusInWindow();
		}
	};

	private final ItemRenderer itemRenderer = new ItemRenderer();
	private final JScrollPane scrollPane = new JScrollPane();
	private final KeyStrokeDispatcher keyStrokeHandler = new KeyStrokeDispatcher();
	private final UpdateListenerSupport updateListeners = new UpdateListenerSupport();
	private final FocusListenerSupport focusListeners = new FocusListenerSupport();
	private final MouseListenerSupport mouseListeners = new MouseListenerSupport();
	/**
	 * Handles mouse events on the drop-down for the popup menu set through setPopupMenu.
	 */
	private final PopupMenuHandler popupController = new PopupMenuHandler( this);
	/**
	 * Shared by the drop-down, the text field and the arrow overlay, so every click-handling
	 * switch applies to all of them at once.
	 */
	private MouseClickHandler clickFilter = new MouseClickHandler( mouseListeners);

	/**
	 * Style 2 shows the split field and list. In style 0 the drop-down is editable when
	 * editableState is true. Any other value gives a non-editable drop-down that takes focus
	 * itself.
	 */
	private int comboStyle = 0;
	private boolean tabStop = false;
	private boolean enabledState = true;
	private boolean editableState = true;
	private GuiRect preferredBounds;
	private IFont preferredFont;
	private boolean caseSensitive = false;
	private int justification = -1;
	/**
	 * Re-entrancy guard: while set, the editor's setItem, the document listener and the list
	 * selection listener leave the text and listeners alone.
	 */
	private boolean updatingText = false;
	private boolean automaticTab = false;
	/**
	 * Set by selectMatchingItem around its own selection, so the automatic tab only follows a
	 * user's choice.
	 */
	private boolean selectingInternally = false;
	/**
	 * Created at most once by installArrowOverlay.
	 */
	private ArrowOverlayPanel arrowOverlay = null;
	/**
	 * Null means no focus colour; set through setFocusBackground and setFocusForeground.
	 */
	private Color focusBackground = null;
	private Color focusForeground = null;
	private Font font;

	public SwingComboBox (boolean useCustomComboBoxUI)
	{
		if (useCustomComboBoxUI)
		{
			// Goes through the overridden setUI, so the disabled key bindings are applied to this
			// UI as well.
			dropDown.setUI(new CustomComboBoxUI());
		}

		// Caches the font. During the JPanel constructor setFont can already run before the field
		// initializers, which is why setFont null-checks every child, and the font it stored is
		// kept. The panel's own Component font is never set, so getFont answers from this field.
		if (font == null)
		{
			font = super.getFont();
		}
		// An empty border lets the field blend into the drop-down; style 2 replaces it with the
		// drop-down's border.
		textField.setBorder(BorderFactory.createEmptyBorder());

		scrollPane.setViewportView(itemList);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// Single selection matches the single text value the field can show.
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemList.setFocusable(false);
		itemList.setCellRenderer(itemRenderer);

		// Both the text field and the drop-down feed the same mouseListeners, so clients see
		// clicks from either one.
		dropDown.addMouseListener(popupController);
		textField.addMouseListener(mouseListeners);
		dropDown.addMouseListener(mouseListeners);

		// ENTER in the text field accepts the popup selection while the popup is visible.
		textField.addKeyListener(new KeyListener()
		{
			@Override
			public void keyTyped (KeyEvent e)
			{
			}

			@Override
			public void keyReleased (KeyEvent e)
			{
			}

			@Override
			public void keyPressed (KeyEvent e)
			{
				// Only with the popup open; otherwise ENTER continues to the field's other key
				// handling.
				if (e.getKeyCode() == KeyEvent.VK_ENTER && dropDown.isPopupVisible())
				{
					acceptPopupSelection(e);
				}
			}
		});

		// Find arrow button to add mouse listener
		for (Component component : dropDown.getComponents())
		{
			if (component instanceof BasicArrowButton)
			{
				component.addMouseListener(mouseListeners);
				break;
			}
		}

		// When the panel itself gains focus, rewrites the event's source to the child that should
		// own focus and passes it to the current KeyboardFocusManager for dispatch. Styles 0 and 2
		// use the text field; the others use the drop-down.
		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained (FocusEvent e)
			{
				if (comboStyle != 2 && comboStyle != 0)
				{
					e.setSource(dropDown);
				}
				else
				{
					e.setSource(textField);
				}
				KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(e);
			}
		});

		// Exactly one of the two child listeners reports for a given editable state. The text
		// field reports when the drop-down is editable, and style 2 always sets it editable. The
		// drop-down reports otherwise, so clients get one focus stream.
		textField.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained (FocusEvent e)
			{
				if (dropDown.isEditable())
				{
					focusListeners.fireFocusGained();
				}
				textField.repaint();
			}

			@Override
			public void focusLost (FocusEvent e)
			{
				if (dropDown.isEditable())
				{
					focusListeners.fireFocusLost();
				}
				textField.repaint();
			}
		});

		dropDown.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained (FocusEvent e)
			{
				if (!dropDown.isEditable())
				{
					focusListeners.fireFocusGained();
				}
			}

			@Override
			public void focusLost (FocusEvent e)
			{
				if (!dropDown.isEditable())
				{
					focusListeners.fireFocusLost();
				}
			}
		});

		// Makes the shared text field the combo's editor. addActionListener does nothing, so the
		// combo gets no action events from this editor.
		dropDown.setEditor(new ComboBoxEditor()
		{
			private Object item;

			@Override
			public void addActionListener (ActionListener l)
			{
				// noop
			}

			@Override
			public Component getEditorComponent ()
			{
				return textField;
			}

			@Override
			public Object getItem ()
			{
				// Returns the last item only while the field still shows its text. With item text
				// "Red", a field holding "Red" yields the ListItem and a field holding "Re" yields
				// the string "Re".
				String currentText = textField.getText();

				if ((item instanceof ListItem) && currentText.equals(((ListItem) item).text))
				{
					return item;
				}

				return textField.getText();
			}

			@Override
			public void removeActionListener (ActionListener l)
			{
				textField.removeActionListener(l);
			}

			@Override
			public void selectAll ()
			{
				textField.selectAll();
				textField.requestFocus();
			}

			@Override
			public void setItem (Object anObject)
			{
				// The item is stored even when null or mid-update, so getItem always compares
				// against the latest one. The text is written only outside an update, with
				// updatingText set so the document listener below skips its matching.
				item = anObject;

				if (anObject == null || updatingText)
				{
					return;
				}

				updatingText = true;
				textField.setTextSilently(anObject.toString());
				updatingText = false;
			}
		});

		// DefaultComboBoxModel.addElement selects the first element added to an empty selection.
		// The adding flag drops that selection, so filling the list fires no update and no
		// automatic tab.
		dropDown.setModel(new DefaultComboBoxModel()
		{
			// Set while an element is added, so the selection made by addElement is ignored
			private boolean adding = false;

			@Override
			public void addElement (Object element)
			{
				try
				{
					adding = true;
					super.addElement(element);
				}
				finally
				{
					adding = false;
				}
			}

			@Override
			public void setSelectedItem (Object anObject)
			{
				if (adding)
				{
					return;
				}

				super.setSelectedItem(anObject);

				// Only ListItem selections notify, with the item's data cast to String. A cleared
				// selection (null) fires nothing.
				if (anObject instanceof ListItem)
				{
					updateListeners.fireUpdated(new UpdateEvent(SwingComboBox.this,
							textField.getCursorPosition(), (String) ((ListItem) anObject).data));
					if (!selectingInternally && automaticTab)
					{
						transferFocus();
					}
				}
			}
		});

		dropDown.setRenderer(itemRenderer);

		// An editable drop-down hands its focus gain on to the text field by re-sourcing the
		// event, the same way the panel does.
		dropDown.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained (FocusEvent e)
			{
				if (dropDown.isEditable())
				{
					e.setSource(textField);
					KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(e);
				}
			}
		});

		modelIndexer = new ComboBoxItemFinder(dropDown.getModel());

		textField.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate (DocumentEvent e)
			{
				onTextChanged();
			}

			@Override
			public void removeUpdate (DocumentEvent e)
			{
				onTextChanged();
			}

			@Override
			public void changedUpdate (DocumentEvent e)
			{
				onTextChanged();
			}

			// Selecting a match can make the editor's setItem run. Because updatingText is set,
			// the field's text is not rewritten mid-edit, and the listeners below do not react.
			private void onTextChanged ()
			{
				if (updatingText)
				{
					return;
				}

				updatingText = true;
				int selected = selectMatchingItem(getText());
				updatingText = false;
				if (selected == -1)
				{
					// If exact match was found it was already dispatched by ComboBoxModel
					updateListeners.fireUpdated(new UpdateEvent(SwingComboBox.this,
							textField.getCursorPosition(), getText()));
				}
			}
		});

		textField.getCaret().addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged (ChangeEvent e)
			{
				// The cursor position is the selection start when text is selected, else the
				// caret's dot when the caret is visible, else -1. Listeners get it with getData on
				// every caret move.
				int cursorPosition = -1;

				if (textField.getSelectedText() != null)
				{
					cursorPosition = textField.getSelectionStart();
				}
				else if (textField.getCaret().isVisible())
				{
					cursorPosition = textField.getCaret().getDot();
				}

				updateListeners.fireUpdated(new UpdateEvent(SwingComboBox.this, cursorPosition,
						getData()));
			}
		});

		itemList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged (ListSelectionEvent e)
			{
				// Skips programmatic list changes (updatingText), intermediate drag states and
				// cleared selections, so only a settled row choice copies its text into the field.
				if (updatingText || e.getValueIsAdjusting() || itemList.getSelectedIndex() == -1)
				{
					return;
				}

				textField.setText(itemList.getSelectedValue().toString());
				updateListeners.fireUpdated(new UpdateEvent(SwingComboBox.this, textField
						.getCursorPosition(), (String) ((ListItem) itemList.getSelectedValue()).data));
			}
		});

		dropDown.addPopupMenuListener(new PopupMenuListener()
		{
			@Override
			public void popupMenuCanceled (PopupMenuEvent e)
			{
				// noop
			}

			@Override
			public void popupMenuWillBecomeInvisible (PopupMenuEvent e)
			{
				// Leaving the popup moves focus on when automatic tab is on, unless the close came
				// from internal selection.
				if (!selectingInternally && automaticTab)
				{
					transferFocus();
				}
			}

			@Override
			public void popupMenuWillBecomeVisible (PopupMenuEvent e)
			{
				final String currentText = getText();
				// Matching before the popup opens lets the popup start on the item that fits the
				// typed text.
				final int index = selectMatchingItem(currentText);

				if (index == -1)
				{
					return;
				}

				// Deferred so it runs after the popup has opened. The field then shows the matched
				// item's own text, for example its exact case when matching ignores case, and all
				// of it is selected so typing replaces it.
				EventQueue.invokeLater(new Runnable()
				{
					@Override
					public void run ()
					{
						String matchingPopupText = getPopupItemText(index);
						if ((matchingPopupText == null && currentText != null)
								|| (matchingPopupText != null && !matchingPopupText
										.equals(currentText)))
						{
							// Show the matched item's text unless the field already holds it
							textField.setText(matchingPopupText);
						}
						textField.selectAll();
					}
				});
			}
		});

		// The panel itself paints nothing; the drop-down or the field and list cover it.
		super.setOpaque(false);

		super.add(dropDown);

		// Custom layout: in style 2 the text field is placed above the scroll list.
		super.setLayout(new ComboLayout());
	}

	/**
	 * Font height plus ROW_PADDING, or just 5 with no preferred font. A 16-pixel font gives 21.
	 */
	private int getRowHeight ()
	{
		int itemHeight = preferredFont == null ? 0 : getFontMetrics(
				((SwingFont) preferredFont).getAwtFont()).getHeight();

		return itemHeight + ROW_PADDING;
	}

	/**
	 * Needs both bounds and font. With height 200 and font height 16, the row height is 21 and
	 * (200 - 21) / 18 gives 9 rows. A height of 30 gives 0, which falls back to DEFAULT_MAX_ROWS;
	 * integer division truncates toward zero, so a height a little below 21 also gives 0.
	 */
	private void updateMaxRowCount ()
	{
		if (preferredBounds == null || preferredFont == null)
		{
			return;
		}

		FontMetrics fontMetrics = getFontMetrics(((SwingFont) preferredFont).getAwtFont());
		int fontHeight = fontMetrics.getHeight();
		int rowCount = (preferredBounds.height - getRowHeight()) / (fontHeight + 2);

		if (rowCount == 0)
		{
			rowCount = DEFAULT_MAX_ROWS;
		}
		dropDown.setMaximumRowCount(rowCount);
	}

	/**
	 * The item at the index must be a ListItem, or the cast fails; this helper and getItemData are
	 * used only with indexes from selection or matching.
	 */
	private String getPopupItemText (int index)
	{
		return ((ListItem) dropDown.getItemAt(index)).text;
	}

	private String getItemData (int index)
	{
		return (String) ((ListItem) dropDown.getItemAt(index)).data;
	}

	@Override
	public void setPreferredBounds (GuiRect bounds)
	{
		// Row count and layout both depend on the bounds, so they are refreshed here.
		preferredBounds = bounds;

		updateMaxRowCount();
		revalidate();
	}

	@Override
	public void setFont (Font font)
	{
		// Only the cached field and the children are updated. The panel's own Component font is
		// left alone, so getFont answers from the field.
		this.font = font;
		if (dropDown != null)
		{
			dropDown.setFont(font);
		}
		if (itemList != null)
		{
			itemList.setFont(font);
		}
		if (itemRenderer != null)
		{
			itemRenderer.setFont(font);
		}
		revalidate();
	}

	@Override
	public Font getFont ()
	{
		return font;
	}

	@Override
	public void setHelpText (String text)
	{
		// The tooltip gets the text converted by SwingTextUtil.toMnemonicHtml, while the
		// accessible description gets the raw text.
		super.setToolTipText(SwingTextUtil.toMnemonicHtml(text));
		getAccessibleContext().setAccessibleDescription(text);
	}

	/**
	 * Fills the list and the drop-down with the same array. The model's adding flag keeps each
	 * addItem from selecting. Clearing the selection then fires no update because null is not a
	 * ListItem, and the editor's text is emptied.
	 */
	@Override
	public void setItems (ListItem[] items)
	{
		itemList.setListData(items);

		// Copy data to combo box
		dropDown.removeAllItems();

		for (int i = 0; i < items.length; i++)
		{
			dropDown.addItem(items[i]);
		}

		dropDown.setSelectedIndex(-1);

		if (dropDown.getEditor() != null)
		{
			dropDown.getEditor().setItem("");
		}
	}

	public String getText ()
	{
		// Editable combos return what the editor holds, typed or selected. Non-editable ones
		// return the selected item's text, or "" when nothing is selected.
		if (dropDown.isEditable())
		{
			return dropDown.getEditor().getItem().toString();
		}

		int selectedIndex = dropDown.getSelectedIndex();

		// Not editable - return the text of the selected item
		if (selectedIndex == -1)
		{
			return "";
		}
		return ((ListItem) dropDown.getItemAt(selectedIndex)).text;
	}

	@Override
	public void setComboStyle (int style)
	{
		// The component set changes only when style 2 is entered or left; switching between other
		// styles only reapplies the enabled and editable states below.
		int oldStyle = comboStyle;
		this.comboStyle = style;

		// If style is changed recheck which components should be displayed
		if (oldStyle != comboStyle)
		{
			// Restores the drop-down. Adding the text field back to it re-parents the field, which
			// style 2 had placed directly in the panel.
			if (oldStyle == 2)
			{
				super.remove(textField);
				super.remove(scrollPane);
				super.add(dropDown);
				if (dropDown.isEditable())
				{
					dropDown.add(textField);
				}
				textField.setBorder(BorderFactory.createEmptyBorder());
			}
			else if (style == 2)
			{
				// Forced editable so the field acts as editor. Adding the field to the panel takes
				// it out of the drop-down, since a component has one parent, and it borrows the
				// drop-down's border.
				dropDown.setEditable(true);
				super.add(textField);
				super.add(scrollPane);
				super.remove(dropDown);
				textField.setBorder(dropDown.getBorder());
			}
		}

		updateEnabledState();

		revalidate();
	}

	@Override
	public void setEnabled (boolean enabled)
	{
		this.enabledState = enabled;
		updateEnabledState();
	}

	@Override
	public void setEditable (boolean editable)
	{
		this.editableState = editable;
		updateEnabledState();
	}

	/**
	 * Combines enabledState, editableState and the style into the child states. A disabled panel
	 * returns early and leaves the editable setup as it was.
	 */
	private void updateEnabledState ()
	{
		itemList.setEnabled(enabledState);

		if (comboStyle == 2)
		{
			textField.setEditable(editableState);
			textField.setEnabled(enabledState);
		}
		else
		{
			dropDown.setEnabled(enabledState);

			if (enabledState == false)
			{
				return;
			}

			// Read-only: the drop-down is disabled but kept editable so the field still shows the
			// text, and the field stays enabled but cannot be edited.
			if (editableState == false)
			{
				dropDown.setEnabled(false);
				dropDown.setEditable(true);
				textField.setEnabled(true);
				textField.setEditable(false);
			}
			else
			{
				textField.setEnabled(true);
				textField.setEditable(true);
				dropDown.setEditable(comboStyle == 0);
			}
		}
	}

	/**
	 * Returns the matched index or -1. A match selects the drop-down item, whose model fires the
	 * update, and mirrors the selection to the list when it is showing. updatingText is restored
	 * rather than cleared because the document listener calls this with the flag already set.
	 */
	private int selectMatchingItem (String text)
	{
		int index = modelIndexer.findIndex(text, caseSensitive);

		if (index != -1)
		{
			// Suppresses the automatic tab while selecting internally
			selectingInternally = true;
			dropDown.setSelectedIndex(index);

			if (itemList.isShowing())
			{
				boolean wasUpdating = updatingText;
				updatingText = true;
				itemList.setSelectedIndex(index);
				updatingText = wasUpdating;
			}
			selectingInternally = false;
		}
		else if (itemList.isShowing())
		{
			// With no match, a visible list loses its highlight and scrolls back to the top-left.
			itemList.clearSelection();
			itemList.scrollRectToVisible(new Rectangle(0, 0));
		}

		return index;
	}

	@Override
	public void setTitle (String title)
	{
		// A matching title selects its item, and the model fires the update. Otherwise the text
		// goes into the editor when editable and listeners get the current text with cursor 0. A
		// non-editable combo keeps its selection in that case.
		int index = selectMatchingItem(title);
		if (index == -1)
		{
			if (dropDown.isEditable())
			{
				dropDown.getEditor().setItem(title);
			}
			updateListeners.fireUpdated(new UpdateEvent(SwingComboBox.this, 0, getText()));
		}
	}

	@Override
	public void setAutomaticTab (boolean enabled)
	{
		// Stored here for the popup and model handlers, and forwarded to the field for its own
		// typing-based tab.
		automaticTab = enabled;
		textField.setAutomaticTab(enabled);
	}

	@Override
	public void setAutomaticTabLength (int length)
	{
		textField.setAutomaticTabLength(length);
	}

	@Override
	public void setNumLock (boolean numLock)
	{
		textField.setNumLock(numLock);
	}

	@Override
	public void setOverTypeMode (boolean enabled)
	{
		textField.setOverTypeMode(enabled);
	}

	@Override
	public void setClearNextField (boolean clear)
	{
		textField.setClearNextField(clear);
	}

	@Override
	public void setCursorPositioning (int position)
	{
		textField.setCursorPositioning(position);
	}

	@Override
	public void setMaxInputLength (int length)
	{
		textField.setMaxInputLength(length);
	}

	@Override
	public void setInputType (int inputType)
	{
		textField.setInputType(inputType);
	}

	@Override
	public void setCheckEachCharacter (boolean checkEachCharacter)
	{
		textField.setCheckEachCharacter(checkEachCharacter);
	}

	@Override
	public void setRequiredEntry (boolean requiredEntry)
	{
		// Not supported
	}

	@Override
	public void setNoScroll (boolean noscroll)
	{
		textField.setNoScroll(noscroll);
	}

	@Override
	public void setBackground (GuiColor color)
	{
		Color awtColor;
		if (color == null)
		{
			awtColor = enabledState ? UIManager.getColor("ComboBox.background") : UIManager
					.getColor("ComboBox.disabledBackground");
		}
		else
		{
			awtColor = SwingTextUtil.toAwtColor(color);
		}

		// The null checks allow this to run before the field initializers have run.
		if (textField != null)
		{
			textField.setBackground(awtColor);
		}
		if (itemRenderer != null)
		{
			itemRenderer.setBackground(awtColor);
		}
		if (dropDown != null)
		{
			dropDown.setBackground(awtColor);
		}
		if (itemList != null)
		{
			itemList.setBackground(awtColor);
		}

		super.setBackground(awtColor);
	}

	@Override
	public void setForeground (GuiColor color)
	{
		// Unlike setBackground, the list's foreground is not changed here.
		if (textField != null)
		{
			textField.setForeground(SwingTextUtil.toAwtColor(color));
		}
		if (itemRenderer != null)
		{
			itemRenderer.setForeground(SwingTextUtil.toAwtColor(color));
		}
		if (dropDown != null)
		{
			dropDown.setForeground(SwingTextUtil.toAwtColor(color));
		}
	}

	@Override
	public boolean containsComponent (Component component)
	{
		// The list and the scroll pane are not counted, even in style 2.
		return component == this || component == textField || component == dropDown;
	}

	@Override
	public void setTabStop (boolean tabStop)
	{
		this.tabStop = tabStop;
	}

	@Override
	public boolean hasTabStop ()
	{
		return tabStop;
	}

	/**
	 * Lower-cased unless lookups are case-sensitive, to compare with text lower-cased the same way
	 * in getData.
	 */
	public String getItemTextForMatch (int index)
	{
		String itemText = ((ListItem) dropDown.getItemAt(index)).text;
		if (!caseSensitive)
		{
			itemText = itemText.toLowerCase();
		}
		return itemText;
	}

	@Override
	public String getData ()
	{
		// Non-editable: the selected item's data, or getText (which gives "") when nothing is
		// selected.
		if (!dropDown.isEditable())
		{
			int selectedIndex = dropDown.getSelectedIndex();
			if (selectedIndex == -1)
			{
				return getText();
			}
			return getItemData(selectedIndex);
		}

		// The backward scan stops at an exact match. A prefix match is overwritten on every hit,
		// so it ends on the lowest index. With items "apple", "apricot", "ap", text "ap" returns
		// item 2, "apr" returns item 1, "a" returns item 0, and "x" returns "x".
		int firstMatchingItemIndex = -1;

		// Prefer an exact match, otherwise the first item starting with the text.

		String text = dropDown.getEditor().getItem().toString();
		if (!caseSensitive)
		{
			text = text.toLowerCase();
		}

		int itemCount = dropDown.getItemCount();
		int selectedIndex = -1;

		// get from the last on the list to the first
		for (int i = itemCount - 1; i >= 0; i--)
		{
			String itemText = getItemTextForMatch(i);

			if (itemText.equals(text))
			{
				selectedIndex = i;
				break;
			}
			// Empty text never counts as a prefix, so it resolves only to an item with empty text
			// or to the empty string itself.
			if (!text.isEmpty() && itemText.startsWith(text))
			{
				firstMatchingItemIndex = i;
			}
		}

		if (selectedIndex == -1 && firstMatchingItemIndex == -1)
		{
			return getText();
		}

		if (selectedIndex == -1)
		{
			selectedIndex = firstMatchingItemIndex;
		}

		return getItemData(selectedIndex);
	}

	@Override
	public void setTransparentBackground (boolean enabled)
	{
		// Only the drop-down and the list change; the text field keeps its opacity.
		dropDown.setOpaque(!enabled);
		itemList.setOpaque(!enabled);
	}

	@Override
	public void setJustification (int justification)
	{
		this.justification = justification;
		// The renderer maps the value through SwingTextUtil.getJustification, so drop-down rows
		// follow the field's alignment.
		textField.setJustification(justification);
		itemRenderer.setJustification2(justification);
	}

	@Override
	public int getJustification ()
	{
		return justification;
	}

	@Override
	public void setEmulatorKeySetting (int setting)
	{
		textField.setEmulatorKeySetting(setting);
	}

	@Override
	public void setPopupMenu (IMenu menu)
	{
		// Installed on both the drop-down's handler and the field's helper, so either child can
		// show the menu.
		popupController.setPopupMenu(menu);
		textField.popupMenuHelper.setPopupMenu(menu);
	}

	@Override
	public void copy ()
	{
		textField.copy();
	}

	@Override
	public void paste ()
	{
		textField.paste();
	}

	@Override
	public void cut ()
	{
		textField.cut();
	}

	@Override
	public void delete ()
	{
		textField.delete();
	}

	@Override
	public void selectAll ()
	{
		textField.selectAll();
	}

	@Override
	public void undo ()
	{
		textField.undo();
	}

	@Override
	public void showPopupMenu ()
	{
		popupController.showPopupMenu();
	}

	@Override
	public GuiRect getPreferredBounds ()
	{
		// Style 2 keeps the full bounds for the field and list. Other styles are one row tall:
		// bounds 100x200 with a 16-pixel font give 100x21.
		if (comboStyle == 2)
		{
			return preferredBounds;
		}
		return new GuiRect(preferredBounds.x, preferredBounds.y, preferredBounds.width,
				getRowHeight());
	}

	@Override
	public void setPreferredFont (IFont font)
	{
		// Stored before updateMaxRowCount, which needs it; the cast requires a SwingFont.
		preferredFont = font;

		updateMaxRowCount();

		setFont(((SwingFont) font).getAwtFont());

		revalidate();
	}

	@Override
	public IFont getPreferredFont ()
	{
		return preferredFont;
	}

	@Override
	public void setScrollbarsWhenNeeded (boolean enabled)
	{
		// Affects only the list in style 2; the drop-down's popup manages its own scrolling.
		if (enabled)
		{
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		}
		else
		{
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		}
	}

	/**
	 * The focus, mouse and update listener methods register client listeners with the support
	 * objects that the child components' handlers fire through.
	 */
	@Override
	public void addFocusListener (IFocusListener focusListener)
	{
		focusListeners.addFocusListener(focusListener);
	}

	@Override
	public void removeFocusListener (IFocusListener focusListener)
	{
		focusListeners.removeFocusListener(focusListener);
	}

	@Override
	public void addMouseListener (IMouseListener mouseListener)
	{
		mouseListeners.addMouseListener(mouseListener);
	}

	@Override
	public void removeMouseListener (IMouseListener mouseListener)
	{
		mouseListeners.removeMouseListener(mouseListener);
	}

	@Override
	public void addUpdateListener (IUpdateListener updateListener)
	{
		updateListeners.addUpdateListener(updateListener);
	}

	@Override
	public void removeUpdateListener (IUpdateListener updateListener)
	{
		updateListeners.removeUpdateListener(updateListener);
	}

	@Override
	public GuiRect getCurrentBounds ()
	{
		// Returns the component's current bounds as a new GuiRect.
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	@Override
	public void setUnderlined (boolean enabled)
	{
		// The renderer exposes the flag through isEnabled2.
		textField.setPaintOverlay(enabled);

		itemRenderer.setUnderlined2(enabled);
	}

	@Override
	public String getContentAsString (GuiRect rect)
	{
		// The rectangle is ignored; the whole current text is returned.
		return getText();
	}

	@Override
	public void setCaseSensitiveLookup (boolean isCaseSensitive)
	{
		// Used by the next lookups through modelIndexer and by getData.
		caseSensitive = isCaseSensitive;
	}

	@Override
	public boolean isFocusable ()
	{
		// A read-only combo is left out of focus traversal.
		return super.isFocusable() && editableState;
	}

	@Override
	public void setHierarchyKeyStrokeHandler (IHierarchyKeyStrokeHandler keyStrokeHandler)
	{
		// Key presses and releases are forwarded to the dispatcher as pre- and post-events.
		this.keyStrokeHandler.setHandler(keyStrokeHandler);
	}

	@Override
	public void handleKeyPress (KeyEvent e)
	{
		keyStrokeHandler.handlePreKeyEvent(e);
	}

	@Override
	public void handleKeyRelease (KeyEvent e)
	{
		keyStrokeHandler.handlePostKeyEvent(e);
	}

	@Override
	public void requestFocus ()
	{
		// Each of the four focus-request variants runs SwingTextUtil.propagateToAncestors with
		// false before delegating.
		SwingTextUtil.propagateToAncestors(this, false);
		super.requestFocus();
	}

	@Override
	public boolean requestFocus (boolean temporary)
	{
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocus(temporary);
	}

	@Override
	public boolean requestFocusInWindow ()
	{
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocusInWindow();
	}

	@Override
	protected boolean requestFocusInWindow (boolean temporary)
	{
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocusInWindow(temporary);
	}

	/**
	 * The format mask, format-on-edit and formatter settings, like space fill further down, are
	 * ignored by this component.
	 */
	@Override
	public void setFieldFormatMask (String mask)
	{
	}

	@Override
	public void setFieldFormatOnEdit (boolean onEdit)
	{
	}

	@Override
	public void setFieldFormatter (FieldFormatter fieldFormatter)
	{
	}

	public int getComboStyle ()
	{
		return comboStyle;
	}

	@Override
	public void addFieldCommitListener (IFieldCommitListener fieldCommitListener)
	{
		textField.addFieldCommitListener(fieldCommitListener);
	}

	@Override
	public void removeFieldExitListener (IFieldCommitListener fieldExitListener)
	{
		textField.removeFieldExitListener(fieldExitListener);
	}

	@Override
	public void addEmulatorKeyListener (IEmulatorKeyListener emulatorKeyListener)
	{
		textField.addEmulatorKeyListener(emulatorKeyListener);
	}

	@Override
	public void removeEmulatorKeyListener (IEmulatorKeyListener emulatorKeyListener)
	{
		textField.removeEmulatorKeyListener(emulatorKeyListener);
	}

	@Override
	public void setSpaceFill (boolean spaceFill)
	{
	}

	@Override
	public String toString ()
	{
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("SwingComboBox: ");
		stringBuffer.append("(");
		stringBuffer.append("x = ");
		stringBuffer.append(getX());
		stringBuffer.append(", ");
		stringBuffer.append("y = ");
		stringBuffer.append(getY());
		stringBuffer.append(", ");
		stringBuffer.append("width = ");
		stringBuffer.append(getWidth());
		stringBuffer.append(", ");
		stringBuffer.append("height = ");
		stringBuffer.append(getHeight());
		stringBuffer.append(")");

		return stringBuffer.toString();
	}

	/**
	 * Returns the panel's own background, used by the inner text field and list.
	 */
	private Color getSuperBackground ()
	{
		return super.getBackground();
	}

	@Override
	public void setSelectedIndex (int index)
	{
		// Goes through the model, so a ListItem selection fires an update and may trigger the
		// automatic tab, because selectingInternally is not set.
		dropDown.setSelectedIndex(index);
	}

	/**
	 * Positions the children directly, so the add and remove hooks have nothing to record.
	 * Preferred and minimum sizes report the current size, which keeps the panel at the size it
	 * was given.
	 */
	private class ComboLayout implements LayoutManager
	{
		@Override
		public void addLayoutComponent (String name, Component comp)
		{
			// noop
		}

		@Override
		public void removeLayoutComponent (Component comp)
		{
			// noop
		}

		@Override
		public Dimension preferredLayoutSize (Container parent)
		{
			return parent.getSize();
		}

		@Override
		public Dimension minimumLayoutSize (Container parent)
		{
			return parent.getSize();
		}

		@Override
		public void layoutContainer (Container parent)
		{
			// The drop-down always fills the panel, even in style 2 when it is not a child.
			dropDown.setBounds(0, 0, SwingComboBox.this.getWidth(), SwingComboBox.this.getHeight());

			// Style 2 needs preferredBounds set. With a preferred height of 200 and a row height
			// of 21, the proportion is 0.105; an actual height of 400 gives a split of 42, so the
			// field gets 42 pixels and the list 358.
			if (comboStyle == 2)
			{
				// Proportion is the value between field height and whole height of
				// drop-down which is used to mark the spot where to split the panel.
				// It is calculated from preferred sizes, but can be used to layout actually set size.
				double proportion = (double) getRowHeight() / (double) preferredBounds.height;
				int split = (int) (getHeight() * proportion);

				textField.setBounds(0, 0, SwingComboBox.this.getWidth(), split);
				scrollPane.setBounds(0, split, SwingComboBox.this.getWidth(),
						SwingComboBox.this.getHeight() - split);
			}
		}
	}

	/**
	 * Makes the popup at least as wide as the combo's preferred width. A combo laid out 80 wide
	 * with a preferred width of 150 gets a 150-wide popup.
	 */
	private class CustomComboBoxUI extends BasicComboBoxUI
	{
		@Override
		protected ComboPopup createPopup ()
		{
			BasicComboPopup popup = new BasicComboPopup(this.comboBox)
			{
				@Override
				protected Rectangle computePopupBounds (int px, int py, int pw, int ph)
				{
					return super.computePopupBounds(px, py, Math.max(this.comboBox
							.getPreferredSize().width, pw), ph);
				}
			};

			// Links the popup to the combo in the accessibility tree.
			popup.getAccessibleContext().setAccessibleParent(this.comboBox);

			return popup;
		}
	}

	/**
	 * Renders rows for both the drop-down and the list. It follows the text field's colours and
	 * adds justification, underline state and multi-line HTML rendering.
	 */
	private class ItemRenderer extends BasicComboBoxRenderer implements TextualControl
	{
		/** Default horizontal text alignment. */
		private int horizontalAlignment = SwingConstants.LEFT;

		/** Is currently set underlined (visual adjustments). */
		private boolean underlined = false;

		/** View object to enable html rendering on a knowing object. */
		private final MultiLineLabelView htmlView = new MultiLineLabelView(this);

		@Override
		public Component getListCellRendererComponent (JList list, Object value, int modelIndex,
				boolean isRowSelected, boolean isCellFocused)
		{
			setComponentOrientation(list.getComponentOrientation());

			// Selected rows use the list's selection colours. Other rows use the focus colours
			// while the drop-down owns focus, else the text field's colours.
			if (isRowSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				// Background and foreground of the item is set to the one from text box.
				if (dropDown.isFocusOwner() && focusBackground != null)
				{
					setBackground(focusBackground);
				}
				else
				{
					setBackground(textField.getBackground());
				}

				if (dropDown.isFocusOwner() && focusForeground != null)
				{
					setForeground(focusForeground);
				}
				else
				{
					setForeground(textField.getForeground());
				}
			}

			// To be sure we don't get 'null'
			setText(value == null ? "" : value.toString());

			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setBorder((isCellFocused) ? UIManager.getBorder("List.focusCellHighlightBorder")
					: noFocusBorder);

			setHorizontalAlignment(this.horizontalAlignment);

			// Set after setText, so it replaces whatever the label UI stored under the "html" key
			// when the text changed.
			putClientProperty("html", htmlView);
			return this;
		}

		/**
		 * Reports the underline flag set by setUnderlined2.
		 */
		@Override
		public boolean isEnabled2 ()
		{
			return underlined;
		}

		@Override
		public boolean isBold ()
		{
			// unused setting
			return false;
		}

		public void setJustification2 (int justification)
		{
			this.horizontalAlignment = SwingTextUtil.getJustification(justification).alignment;
		}

		public void setUnderlined2 (boolean underlined)
		{
			this.underlined = underlined;
		}

		@Override
		public boolean isItalic ()
		{
			// unused setting
			return false;
		}

		@Override
		public Color getBackground ()
		{
			// Only when the combo is both read-only and disabled does the row show the panel's own
			// background.
			if(!(SwingComboBox.this.editableState || SwingComboBox.this.enabledState))
			{
				return SwingComboBox.this.getBackground();
			}
			return super.getBackground();
		}

		@Override
		public void setBackground (Color c)
		{
			// The null check guards against setBackground being passed null.
			if (c != null && c.equals(UIManager.getColor("ComboBox.disabledBackground")) && !SwingComboBox.this.enabledState && SwingComboBox.this.getParent() != null) {
				// When disabled, use the parent's background instead of the disabled color.
				c = SwingComboBox.this.getParent().getBackground();
			}
			super.setBackground(c);
		}

		@Override
		protected void paintComponent (Graphics g)
		{
			// Applies SwingTextUtil's text hints to the graphics before the label paints.
			SwingTextUtil.applyTextHints(g, this);
			super.paintComponent(g);
		}
	}

	/**
	 * Placed over the drop-down's arrow by installArrowOverlay. Its events go only to
	 * clickFilter.handleMouse; super.processMouseEvent is never called.
	 */
	private class ArrowOverlayPanel extends JPanel
	{
		@Override
		protected void processMouseEvent (MouseEvent e)
		{
			if (clickFilter.handleMouse(e))
			{
				return;
			}
		}
	}

	@Override
	public void setDefaultPopupMenu ()
	{
		if (textField != null)
		{
			textField.setDefaultPopupMenu();
		}
	}

	@Override
	public void setPopupItemTranslation (String string, String replace)
	{
		if (textField != null)
		{
			textField.setPopupItemTranslation(string, replace);
		}
	}

	@Override
	public void setLeftClickReplOisEnabled (boolean enabled)
	{
		// Enabling installs the overlay once; disabling later leaves it in place.
		clickFilter.setLeftSingle(enabled);
		if (enabled)
		{
			// Overlay the arrow button so its clicks reach the mouse listeners
			installArrowOverlay();
		}
	}

	@Override
	public void setLeftDblClickReplOisEnabled (boolean enabled)
	{
		clickFilter.setLeftDouble(enabled);
	}

	@Override
	public void setUniqueId (String uniqueId)
	{
		// The id becomes both the accessible name and the component name.
		this.getAccessibleContext().setAccessibleName(uniqueId);
		super.setName(uniqueId);
	}

	@Override
	public void setRightClickReplOisEnabled (boolean enabled)
	{
		clickFilter.setRightSingle(enabled);
	}

	@Override
	public void setRightDblClickReplOisEnabled (boolean enabled)
	{
		clickFilter.setRightDouble(enabled);
	}

	/**
	 * preferredBounds must already be set. With width 120, an arrow 20 wide and a right inset of
	 * 2, the overlay starts at x = 98 and is 20 plus the left inset wide. Index 0 puts it first in
	 * the panel's z-order, on top of the drop-down, and ComboLayout never moves it.
	 */
	private void installArrowOverlay ()
	{
		if (arrowOverlay != null)
		{
			return;
		}

		int arrowWidth = 0;
		for (Component component : dropDown.getComponents())
		{
			if (component instanceof BasicArrowButton)
			{
				arrowWidth = (int) component.getPreferredSize().getWidth();
				break;
			}
		}
		arrowOverlay = new ArrowOverlayPanel();

		arrowOverlay.setOpaque(false);
		arrowOverlay.setLocation(
				preferredBounds.getWidth() - arrowWidth - dropDown.getInsets().right, 0);
		arrowOverlay.addMouseListener(mouseListeners);
		arrowOverlay.setSize(arrowWidth + dropDown.getInsets().left, preferredBounds.getHeight());
		add(arrowOverlay, 0);
	}

	@Override
	public void setFocusBackground(GuiColor focusBackground)
	{
		// The converted colour is kept for the drop-down and renderer overrides and also handed to
		// the text field.
		this.focusBackground = SwingTextUtil.toAwtColor(focusBackground);
		textField.setFocusBackground2(this.focusBackground);
	}

	@Override
	public void setFocusForeground(GuiColor focusForeground)
	{
		this.focusForeground = SwingTextUtil.toAwtColor(focusForeground);
		textField.setFocusForeground2(this.focusForeground);
	}
}
