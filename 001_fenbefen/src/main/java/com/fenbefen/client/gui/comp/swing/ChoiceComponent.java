package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IEntryField;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.event.FocusListenerSupport;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;
import com.fenbefen.client.gui.comp.event.UpdateListenerSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.BitSet;

import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implementation of an entry field for the swing/awt paradigm.
 * 
 * Description of update events: If the user presses a key, an update will ALWAYS be fired if the text is changing.
 * Direct setting of the entry field text through an update event would cause a Document change and a subsequent
 * update.
 */
public class ChoiceComponent extends InputTextField implements IEntryField, HierarchyKeyStrokeListener, ComponentFilter {

	private final UpdateListenerSupport updateListeners;
	private final FocusListenerSupport focusListeners;
	private final MouseListenerSupport mouseListeners;
	private final HierarchyKeyStrokeDispatcher keyStrokeDispatcher;
	private final FieldBorderManager border;

	/**
	 * Text and caret last sent to update listeners. One edit triggers both document and caret
	 * listeners, and this state stops the second from firing a duplicate update.
	 */
	private String lastText;
	private int lastCaretPosition;

	private boolean useParentBackground;
	private boolean tabStop;

	private GuiRect preferredBounds;
	private IFont preferredFont;

	@SuppressWarnings("serial")
	
	public ChoiceComponent() { //NOSONAR
		updateListeners = new UpdateListenerSupport();
		focusListeners = new FocusListenerSupport();
		mouseListeners = new MouseListenerSupport();
		keyStrokeDispatcher = new HierarchyKeyStrokeDispatcher();
		// The field is not focus owner during construction, so the overridden getBorder returns
		// the plain border here and does not touch the still-unset border field.
		border = new FieldBorderManager(this, getBorder());

		lastText = ""; //$NON-NLS-1$
		lastCaretPosition = 0;

		useParentBackground = false;
		tabStop = false;

		// super is used because this class overloads addFocusListener for IFocusListener. The
		// repaint is needed because the border and focus colours depend on focus state.
		super.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent event) {
				repaint();
				focusListeners.fireFocusGained();
			}

			public void focusLost(FocusEvent event) {
				repaint();
				focusListeners.fireFocusLost();
			}

		});

		// Add a listener to fire update events on the new entry field update listeners
		super.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent event) {
				// Reports where the caret dot ends up after the removal.
				notifyTextChanged(ComponentUtils.caretAfterRemoval(getCaret().getDot(), event));
			}

			public void insertUpdate(DocumentEvent event) {
				// Reports the caret dot plus the inserted length, e.g. dot 3 with 4 characters
				// inserted gives 7.
				notifyTextChanged(getCaret().getDot() + event.getLength());
			}

			// Attribute changes leave the text unchanged, so no update is sent.
			public void changedUpdate(DocumentEvent event) {
			}
		});

		// Add a caret listener to fire update events if the cursor has just been moved
		super.getCaret().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				// A caret move without a text change still fires an update; notifyTextChanged
				// drops it if nothing differs.
				notifyTextChanged(getCaret().getDot());
			}
		});

		// Add an (internal) mouse listener to this entry field.
		super.addMouseListener(mouseListeners);
	}

	// Listener methods -----------------------------------------------------------------------------------------------

	/*
	 * Only notify text changed if the text itself has changed or the cursor was moved (e.g. by changing the text or
	 * with the mouse).
	 */
	private void notifyTextChanged(int caretPosition) {
		/*
		 * Ask the text component to return its current text.
		 */
		String text = getText();
		/*
		 * Check if anything has changed. Kick out if that is not the case.
		 */
		if (!(caretPosition == lastCaretPosition && lastText.equals(text))) {
			// State is stored before firing, so a listener that changes text or caret is compared
			// against the new values. Text "" with caret 0 matches the initial state and fires
			// nothing.
			lastCaretPosition = caretPosition;
			lastText = text;
			updateListeners.fireUpdated(new UpdateEvent(this, caretPosition, text));
		}
	}

	// Overrides ------------------------------------------------------------------------------------------------------

	public Border getBorder() {
		// The focus border applies only while this field owns focus. The focus listener's repaint
		// makes the switch visible.
		if (super.isFocusOwner()) {
			return border.getBorder();
		}
		return super.getBorder();
	}

	public Color getBackground() {
		// Falls back to the field's own background while the field has no parent.
		if (useParentBackground && getParent() != null) {
			return getParent().getBackground();
		}
		return super.getBackground();
	}

	public void setHelpText(String helpText) {
		super.setToolTipText(ComponentUtils.toHtml(helpText));
		getAccessibleContext().setAccessibleDescription(helpText);
	}

	public void setBorderType(BitSet borderType) {
		border.setBorderTypes(borderType);
	}

	public boolean accepts(Component component) {
		return component == this;
	}

	public void setTabStop(boolean tabStop) {
		this.tabStop = tabStop;
	}

	public boolean hasTabStop() {
		// A tab stop counts only while the field is editable.
		return tabStop && isEditable();
	}

	public void setFocusBorderColor(GuiColor color) {
		border.setLineColor(ComponentUtils.toAwtColor(color));
	}

	public void setBorderColor(GuiColor color) {
		border.setShadowColor(ComponentUtils.toAwtColor(color));
	}

	public void addUpdateListener(IUpdateListener listener) {
		updateListeners.addUpdateListener(listener);
	}

	public void removeUpdateListener(IUpdateListener listener) {
		updateListeners.removeUpdateListener(listener);
	}

	public void setTransparentBackground(boolean transparent) {
		// Transparent means not opaque, so paintComponent paints the container beneath first.
		super.setOpaque(!transparent);
	}

	public void addFocusListener(IFocusListener focusListener) {
		focusListeners.addFocusListener(focusListener);
	}

	public void removeFocusListener(IFocusListener focusListener) {
		focusListeners.removeFocusListener(focusListener);
	}

	public void addMouseListener(IMouseListener mouseListener) {
		mouseListeners.addMouseListener(mouseListener);
	}

	public void removeMouseListener(IMouseListener mouseListener) {
		mouseListeners.removeMouseListener(mouseListener);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SwingEntryField["); //$NON-NLS-1$
		buffer.append(super.getBounds());
		buffer.append("], current content="); //$NON-NLS-1$
		buffer.append(super.getText());
		buffer.append(", "); //$NON-NLS-1$
		buffer.append("displayable = " + super.isDisplayable()); //$NON-NLS-1$
		buffer.append(", "); //$NON-NLS-1$
		buffer.append("visible = " + super.isVisible()); //$NON-NLS-1$
		buffer.append(", "); //$NON-NLS-1$
		buffer.append("focusable = " + super.isFocusable()); //$NON-NLS-1$
		buffer.append("]"); //$NON-NLS-1$
		return buffer.toString();
	}

	// GUI frame stuff for scaled / absolute mode -----------------------------------------------------------------------

	public void setPreferredBounds(GuiRect boundsFromGlf) {
		// Revalidates so the layout picks up the new preferred bounds or font.
		this.preferredBounds = boundsFromGlf;
		revalidate();
	}

	public GuiRect getPreferredBounds() {
		return preferredBounds;
	}

	public void setPreferredFont(IFont font) {
		this.preferredFont = font;
		revalidate();
	}

	public IFont getPreferredFont() {
		return preferredFont;
	}

	public GuiRect getCurrentBounds() {
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	/**
	 * The rectangle is ignored; the whole text is always returned.
	 */
	public String getContentAsString(GuiRect rect) {
		return getText();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!isOpaque()) {
			ComponentUtils.paintInContainer(g, this);
		}
		super.paintComponent(g);
	}

	// Implementation of HierarchyKeyStrokeListener ------------------------------------------------------------------------

	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler l) {
		keyStrokeDispatcher.setHandler(l);
	}

	public void handleKeyPressed(KeyEvent evt) {
		keyStrokeDispatcher.dispatchPreKeyEvent(evt);
	}

	public void handleKeyReleased(KeyEvent evt) {
		keyStrokeDispatcher.dispatchPostKeyEvent(evt);
	}

	@Override
	public void setUseNormalBackgroundWhenDisabled(boolean useNormalDisabledBackground) {
		super.setUseNormalBackgroundWhenDisabled(useNormalDisabledBackground);
	}

	/*
	 * The ancestors are notified before the focus request is passed on to "super".
	 */

	@Override
	public void requestFocus() {
		// All four focus-request overloads notify ancestors first, so every focus path behaves the
		// same.
		ComponentUtils.notifyAncestors(this, false);
		super.requestFocus();
	}

	@Override
	public boolean requestFocus(boolean temporary) {
		ComponentUtils.notifyAncestors(this, false);
		return super.requestFocus(temporary);
	}

	@Override
	public boolean requestFocusInWindow() {
		ComponentUtils.notifyAncestors(this, false);
		return super.requestFocusInWindow();
	}

	@Override
	protected boolean requestFocusInWindow(boolean temporary) {
		ComponentUtils.notifyAncestors(this, false);
		return super.requestFocusInWindow(temporary);
	}

	public void setBackground(GuiColor color) {
		super.setBackground(ComponentUtils.toAwtColor(color));
	}

	public void setForeground(GuiColor color) {
		super.setForeground(ComponentUtils.toAwtColor(color));
	}

	public void setFocusBackground(GuiColor color) {
		super.setAwtFocusBackground(ComponentUtils.toAwtColor(color));
	}

	public void setFocusForeground(GuiColor color) {
		super.setAwtFocusForeground(ComponentUtils.toAwtColor(color));
	}

	public void setUseParentBackground(boolean useParentBackground) {
		this.useParentBackground = useParentBackground;
	}

	public boolean isPassword() {
		return false;
	}

	public void setCursorPosition(int cursorPosition) {
		getEditCaret().setPosition(cursorPosition);
	}

	public void setPopupMenu(IMenu popupMenu) {
		popupMenuHandler.setMenu(popupMenu);
	}

	public void setTitle(String title) {
		super.setTextSilently(title);
	}

	public void setUnderlined(boolean underlined) {
		super.setCustomPaint(underlined);
	}

	public void setUniqueId(String uniqueId) {
		getAccessibleContext().setAccessibleName(uniqueId);
		super.setName(uniqueId);
	}

}
