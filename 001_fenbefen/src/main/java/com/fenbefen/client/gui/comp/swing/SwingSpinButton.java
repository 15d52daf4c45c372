/*
 * A Swing spinner that wraps a text-field editor and steps through either a numeric range or a
 * list of items, depending on which model was installed last. Both inner models read the outer
 * editable and continuousSpin flags: with editing off they return null from their step methods,
 * and continuousSpin decides between wrapping around and stopping at the ends. Edits to the
 * editor's document and state changes of the model are both reported to update listeners through
 * updateSupport. Most text-input settings pass straight to the InputTextField editor, which
 * createEditor builds once and setEditor requires.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.ISpinButton;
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
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.BitSet;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SwingSpinButton extends JSpinner implements ISpinButton, HierarchyKeyStrokeListener, ComponentFilter {

	/**
	 * Extra pixels added to the font's line height when setFont resizes the spinner.
	 */
	private static final int VERTICAL_PADDING = 5;

	private final UpdateListenerSupport updateSupport = new UpdateListenerSupport();
	private final FocusListenerSupport focusSupport = new FocusListenerSupport();
	private final HierarchyKeyStrokeDispatcher keyStrokeHandler = new HierarchyKeyStrokeDispatcher();
	private final MouseListenerSupport mouseRelay = new MouseListenerSupport();
	private final PopupMenuController popupHandler = new PopupMenuController(this);

	private boolean tabStop = false;
	private GuiRect preferredBounds;
	private IFont preferredFont;
	/**
	 * Set only while setValue writes the editor text, so the document listener can skip removal
	 * events caused by that write.
	 */
	private boolean settingValue = false;
	/**
	 * True makes both models wrap from one end to the other; false makes them stop at the end they
	 * reached.
	 */
	private boolean continuousSpin = true;
	private boolean caseSensitiveLookup = false;
	private boolean editable = true;
	private boolean manualInputEnabled = true;
	/**
	 * Stays -1 until setJustification is called; only this getter reads it.
	 */
	private int justification = -1;
	/**
	 * Colour from setBackground, used by the editor only while the spinner is read-only or
	 * disabled.
	 */
	private Color background = null;
	/**
	 * Returned by getFont instead of the inherited font, so the spinner reports the font it last
	 * handed to its editor.
	 */
	private java.awt.Font font;

	public SwingSpinButton() {
		// The field has no initializer, so a value stored during superclass construction is kept;
		// only when none was stored does it fall back to the inherited font.
		if (font == null) font = super.getFont();
		super.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent event) {
				// Focus that lands on the spinner itself is re-sent through the keyboard focus
				// manager with the text editor as its source.
				event.setSource(getTextEditor());
				KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(event);
			}
		});
		super.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				// Every model state change, whether from an arrow step or from setValue, is
				// reported with position 0 and the current getData() value.
				updateSupport.fireUpdated(new UpdateEvent(SwingSpinButton.this, 0, getData(), false));
			}
		});
		super.addMouseListener(popupHandler);
		getTextEditor().addMouseListener(popupHandler);
		super.addMouseListener(mouseRelay);
		getTextEditor().addMouseListener(mouseRelay);
	}

	@Override
	public void setEditor(JComponent editor) {
		// Rejected because getTextEditor casts the editor to InputTextField, and almost every
		// method here depends on that cast.
		if (!(editor instanceof InputTextField)) {
			throw new IllegalArgumentException("SwingSpinButton must have SwingSingleLineTextInputCapable editor");
		}
		super.setEditor(editor);
	}

	private InputTextField getTextEditor() {
		return (InputTextField) getEditor();
	}

	@Override
	public void setFont(Font value) {
		font = value;
		if (getTextEditor() != null) getTextEditor().setFont(font);
		// The height follows the font: a font whose line height is 16 pixels gives a spinner 21
		// pixels high, and the width is kept.
		setSize(getWidth(), getFontMetrics(font).getHeight() + VERTICAL_PADDING);
	}

	@Override
	public Font getFont() {
		return font;
	}

	public void setPreferredFont(IFont preferredFont) {
		this.preferredFont = preferredFont;
		revalidate();
	}

	public IFont getPreferredFont() {
		return preferredFont;
	}

	public void setHelpText(String helpText) {
		// The tooltip gets the HTML-converted text, while the accessible description gets the raw
		// text.
		super.setToolTipText(ComponentUtils.toHtml(helpText));
		if (getAccessibleContext() != null) {
			getAccessibleContext().setAccessibleDescription(helpText);
		}
	}

	public void setValueRange(long min, long max, long step) {
		// Replaces any current model, item models included; the new model starts at min, shown as
		// its decimal text.
		super.setModel(new RangeSpinnerModel(min, max, step));
	}

	/**
	 * Notify listeners of a change in the text field's contents.
	 */
	private void fireTextChanged() {
		// Text edits are reported with the caret position and the raw editor text, not the model's
		// data.
		updateSupport.fireUpdated(new UpdateEvent(this, getTextEditor().getCaretPosition(), getEditorText()));
	}

	public void setItems(ListItem[] items) {
		SpinnerModel model = super.getModel();
		// An existing item model is reused so its selected index carries over (see
		// ItemSpinnerModel.setItems).
		if (model instanceof ItemSpinnerModel)
			((ItemSpinnerModel) model).setItems(items);
		else
			super.setModel(new ItemSpinnerModel(items));
	}

	public void setTitle(String value) {
		// The text is written to the editor first. An item model is then searched by title using
		// the case setting, and any other model receives the string through setValue.
		getTextEditor().setTextSilently(value);
		SpinnerModel model = super.getModel();
		if (model instanceof ItemSpinnerModel)
			((ItemSpinnerModel) model).selectItem(value, this.caseSensitiveLookup);
		else
			model.setValue(value);
	}

	public String getEditorText() {
		return getTextEditor().getText();
	}

	public void setAutomaticTab(boolean value) {
		getTextEditor().setAutomaticTab(value);
	}

	public void setNumLock(boolean numLock) {
		getTextEditor().setNumLock(numLock);
	}

	public void setOverTypeMode(boolean isOverType) {
		getTextEditor().setOverTypeMode(isOverType);
	}

	public void setClearNextField(boolean clearNextField) {
		getTextEditor().setClearNextField(clearNextField);
	}

	public void setCursorPositioning(int value) {
		getTextEditor().setCursorPositioning(value);
	}

	public void setMaxInputLength(int value) {
		getTextEditor().setMaxInputLength(value);
	}

	public void setInputType(int value) {
		getTextEditor().setInputType(value);
	}

	public void setCheckEachCharacter(boolean value) {
		getTextEditor().setCheckEachCharacter(value);
	}

	public void setRequiredEntry(boolean value) {
	}

	public void setNoScroll(boolean value) {
		getTextEditor().setNoScroll(value);
	}

	@Override
	protected JComponent createEditor(SpinnerModel model) {
		// JSpinner calls this whenever the model changes. Returning the existing field keeps its
		// listeners and settings across setValueRange and setItems.
		InputTextField editor = getTextEditor();
		if (editor == null) {
			editor = new InputTextField() {
				@Override
				public Color getBackground() {
					// Read-only or disabled fields take the colour from setBackground if one was
					// given, else the parent's background.
					if (!SwingSpinButton.this.editable || !SwingSpinButton.this.isEnabled()) {
						// When read-only, use the spin button's own background colour if one was set,
						// otherwise the parent background:
						if (SwingSpinButton.this.background != null) return SwingSpinButton.this.background;
						if (SwingSpinButton.this.getParent() != null) return SwingSpinButton.this.getParent().getBackground();
					}
					return super.getBackground();
				}
			};
			editor.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent event) {
					// Focus moving between the editor and the spinner or its children is not
					// reported, so listeners only see focus enter or leave the spinner as a whole.
					if (!isInternalFocus(event)) { // Filter out internal focus
						focusSupport.fireFocusGained();
					}
				}
				public void focusLost(FocusEvent event) {
					if (!isInternalFocus(event)) { // Filter out internal focus
						focusSupport.fireFocusLost();
					}
				}
				private boolean isInternalFocus(FocusEvent event) {
					return event.getOppositeComponent() == SwingSpinButton.this ||
						SwingSpinButton.this.isAncestorOf(event.getOppositeComponent());
				}
			});
			editor.addMouseListener(popupHandler);
			editor.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent event) { fireTextChanged(); }
				public void removeUpdate(DocumentEvent event) {
					// While setValue replaces the text, removal of the old text is not reported.
					if (!settingValue) {
						fireTextChanged();
					}
				}
				public void changedUpdate(DocumentEvent event) { fireTextChanged(); }
			});
		}
		return editor;
	}

	@Override
	public void setValue(Object value) {
		try {
			// The finally block resets the flag even if toString or the text write throws, so
			// later deletions are reported again.
			settingValue = true;
			getTextEditor().setTextSilently(value.toString());
		} finally {
			settingValue = false;
		}

		// Changing the value also takes the focus:
		if (!hasFocus()) {
			requestFocusInWindow();
		}

		// The model gets the value last. A range model accepts only Integer or String and throws
		// otherwise; an item model matches by text, case-sensitively.
		super.setValue(value);
	}

	public boolean accepts(Component comp) {
		// Only the text editor and the spin button itself are accepted
		return comp == getTextEditor() || comp == this;
	}

	public void setTabStop(boolean value) {
		tabStop = value;
	}

	public boolean hasTabStop() {
		return tabStop;
	}

	public String getData() {
		// For a range model this is its text; for an item model it is the selected item's data,
		// taken from the placeholder item when nothing is selected.
		Object value = super.getModel().getValue();

		if (value instanceof ListItem) {
			return (String)((ListItem) value).data;
		} else if (value instanceof String) {
			return (String) value;
		} else {
			return null;
		}
	}

	public void addUpdateListener(IUpdateListener listener) {
		updateSupport.addUpdateListener(listener);
	}

	public void removeUpdateListener(IUpdateListener listener) {
		updateSupport.removeUpdateListener(listener);
	}

	public void setTransparentBackground(boolean value) {
		super.setOpaque(!value);
	}

	public void setJustification(int value) {
		justification = value;
		getTextEditor().setJustification(value);
	}

	public int getJustification() {
		return justification;
	}

	public void addFocusListener(IFocusListener listener) {
		this.focusSupport.addFocusListener(listener);
	}

	public void removeFocusListener(IFocusListener listener) {
		this.focusSupport.removeFocusListener(listener);
	}

	public void setEmulatorKeySetting(int value) {
		getTextEditor().setEmulatorKeySetting(value);
	}

	public void setPopupMenu(IMenu menu) {
		popupHandler.setMenu(menu);
	}

	public void setEditable(boolean value) {
		editable = value;
		updateEditable();
	}

	private void updateEditable() {
		// The field accepts typing only when both setEditable and setManualInputEnabled allow it.
		getTextEditor().setEditable(editable && manualInputEnabled);
	}

	public void copy() {
		getTextEditor().copy();
	}

	public void paste() {
		getTextEditor().paste();
	}

	public void cut() {
		getTextEditor().cut();
	}

	public void delete() {
		getTextEditor().delete();
	}

	public void selectAll() {
		getTextEditor().selectAll();
	}

	public void undo() {
		getTextEditor().undo();
	}

	public void addMouseListener(IMouseListener listener) {
		mouseRelay.addMouseListener(listener);
	}

	public void removeMouseListener(IMouseListener listener) {
		mouseRelay.removeMouseListener(listener);
	}

	public void showPopupMenu() {
		popupHandler.showMenuBelow();
	}

	public void setBackground(GuiColor iColor) {
		// A null colour falls back to the look-and-feel text-field background.
		Color color = (iColor == null) ? UIManager.getColor("TextField.background") :
			ComponentUtils.toAwtColor(iColor);

		if (getEditor() != null) {
			getEditor().setBackground(color);
		}

		// Only a non-null colour is stored, so passing null changes the editor's colour but keeps
		// the colour used in read-only mode.
		if (iColor != null) {
			this.background = color;
		}
	}

	public void setForeground(GuiColor color) {
		super.setForeground(ComponentUtils.toAwtColor(color));
		if (getEditor() != null) {
			getEditor().setForeground(ComponentUtils.toAwtColor(color));
		}
	}

	public void setPreferredBounds(GuiRect value) {
		preferredBounds = value;
		revalidate();
	}

	public GuiRect getPreferredBounds() {
		return preferredBounds;
	}

	public GuiRect getCurrentBounds() {
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	public void setUnderlined(boolean value) {
		getTextEditor().setCustomPaint(value);
	}

	public String getContentAsString(GuiRect rect) {
		return getEditorText();
	}

	public void setContinuousSpin(boolean value) {
		continuousSpin = value;
	}

	public void setCaseSensitiveLookup(boolean value) {
		caseSensitiveLookup = value;
	}

	@Override
	public boolean isFocusable() {
		// A read-only spinner cannot take focus, whatever its Swing focusable setting.
		return super.isFocusable() && editable;
	}

	public void setManualInputEnabled(boolean value) {
		manualInputEnabled = value;
		updateEditable();
	}

	public void setBorderType(BitSet value) {
		if (value.get(BORDER_OPTS_BIT_BORDER)) {
			setBorder(UIManager.getBorder("Spinner.border"));
		} else {
			setBorder(null);
		}
	}

	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
		keyStrokeHandler.setHandler(handler);
	}

	public void handleKeyPressed(KeyEvent event) {
		keyStrokeHandler.dispatchPreKeyEvent(event);
	}

	public void handleKeyReleased(KeyEvent event) {
		keyStrokeHandler.dispatchPostKeyEvent(event);
	}

	public void requestFocus() {
		// All four focus-request overloads call ComponentUtils.notifyAncestors before delegating
		// to the superclass.
		ComponentUtils.notifyAncestors(this, false);
		super.requestFocus();
	}

	public boolean requestFocus(boolean temporary) {
		ComponentUtils.notifyAncestors(this, false);
		return super.requestFocus(temporary);
	}

	public boolean requestFocusInWindow() {
		ComponentUtils.notifyAncestors(this, false);
		return super.requestFocusInWindow();
	}

	@Override
	protected boolean requestFocusInWindow(boolean temporary) {
		ComponentUtils.notifyAncestors(this, false);
		return super.requestFocusInWindow(temporary);
	}

	public void setFieldFormatMask(String value) {
	}

	public void setFieldFormatOnEdit(boolean value) {
	}

	public void addFieldCommitListener(IFieldCommitListener listener) {
		getTextEditor().addFieldCommitListener(listener);
	}

	public void removeFieldExitListener(IFieldCommitListener listener) {
		getTextEditor().removeFieldExitListener(listener);
	}

	public void addEmulatorKeyListener(IEmulatorKeyListener listener) {
		getTextEditor().addEmulatorKeyListener(listener);
	}

	public void removeEmulatorKeyListener(IEmulatorKeyListener listener) {
		getTextEditor().removeEmulatorKeyListener(listener);
	}

	public void setSpaceFill(boolean value) {
	}

	public void setAutomaticTabLength(int value) {
		getTextEditor().setAutomaticTabLength(value);
	}

	@Override
	public String toString() {
		// Produces text like SwingSpinButton[<bounds>], text = '12'.
		StringBuffer sb = new StringBuffer();
		sb.append("SwingSpinButton[");
		sb.append(getBounds());
		sb.append("], text = '");
		sb.append(getEditorText());
		sb.append("'");
		return sb.toString();
	}

	// Set a unique ID for accessibility
	public void setUniqueId(String value) {
		// The same value becomes the accessible name, when one is available, and the component
		// name.
		if (getAccessibleContext() != null) {
			getAccessibleContext().setAccessibleName(value);
		}
        super.setName(value);
    }

	public void setPopupItemTranslation(String englishSpec, String translation) {
		InputTextField editor = getTextEditor();
		if (editor != null) editor.setPopupItemTranslation(englishSpec, translation);
	}
	public void setDefaultPopupMenu() {
		InputTextField editor = getTextEditor();
		if (editor != null) editor.setDefaultPopupMenu();
	}

	/**
	 * Spinner model for numeric ranges
	 */
	private class RangeSpinnerModel extends AbstractSpinnerModel {
		/**
		 * The spinner value is the String in text, kept apart from the numeric current: typed text
		 * that is not a number is still returned by getValue, and the next step resumes from the
		 * last number.
		 */
		private long minimum;
		private long maximum;
		private long step;
		private String text = null;
		private long current;

		private RangeSpinnerModel(long min, long max, long s) {
			if (min > max) {
				throw new IllegalArgumentException("Minimum must be <= maximum");
			}
			if (s < 1) {
				throw new IllegalArgumentException("Step must be > 0");
			}

			minimum = min;
			maximum = max;
			step = s;

			text = Long.toString(minimum);
			current = minimum;
		}

		public Object getValue() {
			return text;
		}

		public void setValue(Object value) {
			// Only Integer is accepted as a number; a Long or any other type reaches the
			// exception.
			if (value instanceof Integer) {
				Integer i = (Integer) value;
				current = i.intValue();
				text = i.toString();
			} else if (value instanceof String) {
				text = (String) value;
				try {
					current = Long.parseLong(text);
				} catch (NumberFormatException e) {
					// Non-numeric text is kept as is; the numeric value stays unchanged
				}
			} else {
				throw new IllegalArgumentException("Value must be Integer or String");
			}
			fireStateChanged();
		}

		public Object getNextValue() {
			// Returning null leaves the spinner's value unchanged, so the arrows do nothing while
			// read-only.
			if (!editable) return null;
			// JSpinner passes the returned String back to setValue, which parses it again. With
			// range 1 to 10, step 3 and current 9, the sum 12 is above 10, so it becomes 1 when
			// wrapping or 10 otherwise.
			current += step;
			clamp();
			text = Long.toString(current);
			return text;
		}

		public Object getPreviousValue() {
			if (!editable) return null;
			current -= step;
			clamp();
			text = Long.toString(current);
			return text;
		}

		private void clamp() {
			// The lower bound is checked first. A wrap jumps to the opposite end and drops any
			// remainder of the step.
			if (current < minimum) current = continuousSpin ? maximum : minimum;
			if (current > maximum) current = continuousSpin ? minimum : maximum;
		}
	}

	/**
	 * Spinner model for ListItems
	 */
	private class ItemSpinnerModel extends AbstractSpinnerModel {
		/**
		 * The array passed to setItems is stored by reference, not copied.
		 */
		ListItem[] items = null;
		/**
		 * -1 means nothing is selected, and getValue then returns emptyItem.
		 */
		int selectedIndex = -1;
		private final ListItem emptyItem = new ListItem("", null);

		private ItemSpinnerModel(ListItem[] items) {
			setItems(items);
		}

		public Object getValue() {
			// Returning a placeholder item means callers never get null while nothing is selected.
			if (selectedIndex == -1) return emptyItem;
			else return items[selectedIndex];
		}

		public void setValue(Object value) {
			selectItem(value, true);
		}

		public void selectItem(Object value, boolean matchCase) {
			String title = null;
			// A String is used directly and a ListItem by its text. The first item whose text
			// matches wins, so duplicate titles always select the earliest.
			if (value instanceof String)
				title = (String)value;
			else if (value instanceof ListItem)
				title = ((ListItem)value).text;

			int newIndex = -1;
			for (int i=0; i<items.length; i++) {
				if (matchCase && title.equals(items[i].text) ||
					!matchCase && title.equalsIgnoreCase(items[i].text)) {
					newIndex=i;
					break;
				}
			}
			if (newIndex==items.length) newIndex=-1;
			// Listeners are notified only when the selected index actually changes.
			if (newIndex!=selectedIndex) {
				selectedIndex = newIndex;
				fireStateChanged();
			}
		}

		public Object getNextValue() {
			if (!editable || items.length==0) return null;
			// From -1 the next item is index 0. With 3 items and index 2 the step gives 3, which
			// becomes 0 when wrapping or stays at 2 otherwise.
			int newIndex = selectedIndex + 1;
			if (newIndex>items.length-1) {
				newIndex = continuousSpin ? 0 : selectedIndex;
			}
			return items[newIndex];
		}

		public Object getPreviousValue() {
			if (!editable || items.length==0) return null;
			int newIndex = selectedIndex - 1;
			// Going back from index 0, or from -1, gives the last item when wrapping and the first
			// item otherwise.
			if (newIndex<0) {
				newIndex = continuousSpin ? items.length-1 : 0;
			}
			return items[newIndex];
		}

		public void setItems(ListItem[] items_) {
			items = items_;
			// The selection survives a new list if its index still fits, even though it may now
			// point at a different item and no event fires. Index 4 against a 3-item list resets
			// to -1 and fires an event.
			if (selectedIndex >= items.length) {
				selectedIndex = -1;
				fireStateChanged();
			}
		}
	}
}
