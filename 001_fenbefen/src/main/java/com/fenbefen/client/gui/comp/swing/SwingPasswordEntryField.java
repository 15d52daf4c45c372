package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IEntryField;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.ITextInputCapable;
import com.fenbefen.client.gui.comp.event.FocusListenerSupport;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;
import com.fenbefen.client.gui.comp.event.UpdateListenerSupport;
import com.fenbefen.client.gui.comp.swing.field.CapsLockFocusListener;
import com.fenbefen.client.gui.comp.swing.field.ClearContainerAction;
import com.fenbefen.client.gui.comp.swing.field.ComponentMetrics;
import com.fenbefen.client.gui.comp.swing.field.EmptyFieldBeeper;
import com.fenbefen.client.gui.comp.swing.field.FilteredDocument;
import com.fenbefen.client.gui.comp.swing.field.FocusTransferAction;
import com.fenbefen.client.gui.comp.swing.field.InputConversionListener;
import com.fenbefen.client.gui.comp.swing.field.ModalCaret;
import com.fenbefen.client.gui.comp.swing.field.TextPopupMenu;
import com.fenbefen.client.gui.comp.swing.field.TextUndoManager;
import com.fenbefen.client.gui.util.DefaultPopupMenuInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.BitSet;

import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.text.BadLocationException;

/**
 * A password entry field.
 * 
 */
class SwingPasswordEntryField extends JPasswordField implements IEntryField, ITextInputCapable, HierarchyKeyStrokeListener, ComponentFilter {

	private final UpdateListenerSupport updateListeners = new UpdateListenerSupport();

	private final FocusListenerSupport focusListeners = new FocusListenerSupport();

	private final MouseListenerSupport mouseListeners = new MouseListenerSupport();

	private final HierarchyKeyStrokeDispatcher hierarchyKeyHandler = new HierarchyKeyStrokeDispatcher();

	private final TriggerDocumentListener autoTabHandler;
	private final EmptyTextListener clearNextFieldHandler;
	private final EmulatorKeyHandler emulatorKeyHandler;
	private final CapsLockFocusListener numLockHandler = new CapsLockFocusListener();
	private final PopupMenuController popupMenuHandler = new PopupMenuController( this );
	private final InputConversionListener inputTypeFilter;
	private final EmptyFieldBeeper requiredHandler;
	private final TextUndoManager undoSupport;
	/**
	 * Field initializers run after the JPasswordField constructor has returned, so this captures
	 * the border the look and feel installed, before any focus border is in play.
	 */
	private final FieldBorderManager borderHandler = new FieldBorderManager( this, getBorder() );

	private boolean tabStop = false;
	private Color focusBackground = null;
	private Color focusForeground = null;
	private GuiRect preferredBounds;
	private IFont preferredFont;
	private boolean underlined = false;
	private int justification = -1;
	private boolean useParentBackground = false;
	private boolean useNormalBackgroundWhenDisabled = false;
	private DefaultPopupMenuInfo popupMenuInfo = new DefaultPopupMenuInfo();

	/**
	 * Returns the appropriate background colour, depending on whether or not we
	 * have the focus.
	 * 
	 * @see java.awt.Component#getBackground()
	 */
	@Override
	public Color getBackground() {
		// Precedence is parent background, then the disabled colour, then the focus colour, then
		// the normal background. The disabled colour is skipped when
		// useNormalBackgroundWhenDisabled is set.
		if( useParentBackground && getParent() != null ) {
			return getParent().getBackground();
		}
		if( !useNormalBackgroundWhenDisabled && !isEnabled() ) {
			return UIManager.getColor( "Viewport.background" );
		}
		if( isFocusOwner() && focusBackground != null )
			return focusBackground;
		else
			return super.getBackground();
	}

	/**
	 * Returns the appropriate foreground colour, depending on whether or not we
	 * have the focus.
	 * 
	 * @see java.awt.Component#getForeground()
	 */
	@Override
	public Color getForeground() {
		// Unlike the background, the disabled text colour has no opt-out and always wins over the
		// focus colour.
		if( !isEnabled() ) { return UIManager.getColor( "Button.disabledText" ); }
		if( isFocusOwner() && focusForeground != null )
			return focusForeground;
		else
			return super.getForeground();
	}

	/**
	 * If we have the focus, this method returns the appropriate border for our
	 * current state.
	 * 
	 * @see javax.swing.JComponent#getBorder()
	 */
	@Override
	public Border getBorder() {
		// The focus border comes from borderHandler only while this field owns the focus;
		// otherwise the stored border is used.
		if( isFocusOwner() )
			return borderHandler.getBorder();
		else
			return super.getBorder();
	}

	/**
	 * Sets this entry field to contain the given text.
	 * 
	 * @param text
	 */
	@Override
	public void setText(String text) {
		// The superclass call is bracketed so the FilteredDocument is told the change is
		// programmatic.
		getTextDocument().beginBatch();
		super.setText( text );
		getTextDocument().endBatch();
	}

	/**
	 * We override this method to fire a "field exit" event before giving up
	 * focus.
	 * 
	 * @see javax.swing.JComponent#transferFocus()
	 */
	@Override
	public void transferFocus() {
		// Commit listeners are notified even when the input is invalid. In that case focus stays
		// in this field, so a commit can be reported without focus leaving.
		fireFieldCommitted();
		if( inputTypeFilter.isAcceptable() ) {
			super.transferFocus();
		}
	}

	/**
	 * We override this method to fire a "field exit" event before giving up
	 * focus.
	 * 
	 * @see javax.swing.JComponent#transferFocusBackward()
	 */
	@Override
	public void transferFocusBackward() {
		fireFieldCommitted();
		if( inputTypeFilter.isAcceptable() ) {
			super.transferFocusBackward();
		}
	}

	private void fireFieldCommitted() {
		// Only listeners registered through addFieldCommitListener are in listenerList under this
		// type.
		Object listeners[] = getListeners( IFieldCommitListener.class );
		for( int i = 0; i < listeners.length; i++ ) {
			((IFieldCommitListener) listeners[i]).fieldCommitted( false );
		}
	}

	/**
	 * We override this method to paint the underline if our underline flag is
	 * on.
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Drawing the underline on a copy keeps any colour or clip changes away from the caller's
		// Graphics. The copy is disposed even if drawing throws.
		Graphics g2 = g.create();
		try {
			if( underlined ) {
				ComponentUtils.drawUnderline( this, g2);
			}}
		finally {
			g2.dispose();
		}
	}

	/**
	 * Constructor.
	 */
	SwingPasswordEntryField() {
		super( );
		// The document and caret must be replaced first: getTextDocument and getTextCaret cast to
		// FilteredDocument and ModalCaret, so installing any other document or caret type later
		// makes those casts fail.
		setDocument( new FilteredDocument( new ComponentMetrics( this ) ) );
		setCaret( new ModalCaret() );
		// The document is handed the caret so that both refer to the same ModalCaret instance.
		getTextDocument().setCaret( getTextCaret() );

		inputTypeFilter = new InputConversionListener();
		requiredHandler = new EmptyFieldBeeper( getTextDocument() );
		getTextDocument().setConversionListener( inputTypeFilter );

		addFocusListener( inputTypeFilter );
		addFocusListener( requiredHandler );
		addFocusListener( numLockHandler );
		super.addFocusListener( new FocusListener() {

			public void focusGained(FocusEvent ev) {
				// Background, foreground and border all depend on isFocusOwner, so a repaint is
				// needed on every focus change.
				repaint();
				focusListeners.fireFocusGained();
			}

			public void focusLost(FocusEvent ev) {
				repaint();
				focusListeners.fireFocusLost();
			}
		} );

		// The INSERT key is passed on to the document.
		addKeyListener( new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent ev) {
				// Pressing INSERT toggles overwrite mode.
				if( ev.getKeyCode() == KeyEvent.VK_INSERT ) {
					getTextDocument().toggleOverwrite();
				}
			}
		} );

		// Popup menu and mouse listener support
		addMouseListener( popupMenuHandler );
		addMouseListener( mouseListeners );

		// Set up the following handlers:
		// autoTabHandler : Automatic focus transfer.
		// clearNextFieldHandler : Clearing of the next field.
		// emulatorKeyHandler : Emulator key settings.
		autoTabHandler = new FocusTransferAction( this );
		clearNextFieldHandler = new ClearContainerAction( this );
		getDocument().addDocumentListener( clearNextFieldHandler );
		getDocument().addDocumentListener( autoTabHandler );
		emulatorKeyHandler = new EmulatorKeyHandler( this );

		// Undo support
		undoSupport = new TextUndoManager( this );

		// Triggers position update events as the user types.
		getDocument().addDocumentListener( new DocumentListener() {

			public void insertUpdate(DocumentEvent event) {
				// Reports the caret position plus the inserted length. For example, with the caret
				// at 3 and 2 characters inserted, the update carries 5.
				fireUpdate(getCaret().getDot() + event.getLength());
			}

			public void removeUpdate(DocumentEvent event) {
				fireUpdate(ComponentUtils.caretAfterRemoval(getCaret().getDot(), event));
			}

			// Attribute-only changes do not move the caret, so no update is fired.
			public void changedUpdate(DocumentEvent event) {
			}

		} );

		// Seeks out position update events from the caret
		getCaret().addChangeListener( new ChangeListener() {

			public void stateChanged(ChangeEvent event) {
				fireUpdate(getCaret().getDot());
			}

		} );

		// Changes the border used by this component to the Metal text field
		// border if the current look and feel is Aqua.
		if( getBorder() != null && getBorder().getClass().getName().toLowerCase().indexOf("aqua") != -1 ) {
			setBorder( MetalBorders.getTextFieldBorder() );
		}
	}

	/**
	 * Causes an update event to occur for the given caret position.
	 * 
	 * @param caretPosition
	 */
	private void fireUpdate(int caretPosition) {
		// The event carries the field's actual text, not the echo characters.
		updateListeners.fireUpdated(new UpdateEvent( this, caretPosition, new String( getPassword() ) ) );
	}

	/**
	 * @return the text document
	 */
	private FilteredDocument getTextDocument() {
		return (FilteredDocument) getDocument();
	}

	/**
	 * @return the document's caret
	 */
	private ModalCaret getTextCaret() {
		return (ModalCaret) getCaret();
	}

	/**
	 * Sets this field's help text to the given text.
	 * 
	 * @param text
	 */
	public void setHelpText(String text) {
		// The tooltip receives the HTML form of the text, while the accessible description
		// receives the raw text.
		super.setToolTipText( ComponentUtils.toHtml(  text ) );
		getAccessibleContext().setAccessibleDescription( text );
	}

	/**
	 * Enables or disables automatic Tab to the next field.
	 * 
	 * @param isAutomaticTab
	 */
	public void setAutomaticTab(final boolean isAutomaticTab) {
		autoTabHandler.setAutoTrigger( isAutomaticTab );
	}

	/**
	 * Sets NUM LOCK to on or off.
	 * 
	 * @param numLock
	 */
	public void setNumLock(final boolean numLock) {
		numLockHandler.setEnabled( numLock );
	}

	/**
	 * Toggles overtype mode.
	 * 
	 * @param overType
	 */
	public void setOverTypeMode(boolean overType) {
		getTextDocument().setOverwrite( overType );
	}

	/**
	 * Enables or disables "clear the next field".
	 * 
	 * @param enabled
	 */
	public void setClearNextField(boolean enabled) {
		clearNextFieldHandler.setActive( enabled );
	}

	/**
	 * Sets the cursor positioning mode for the field.
	 * 
	 * @param cursorPositioning
	 */
	public void setCursorPositioning(int cursorPositioning) {
		getTextCaret().setPositionMode( cursorPositioning );
	}

	/**
	 * Sets the maximum number of characters the field must be able to contain.
	 * A value that is not positive selects the default of 4096.
	 * 
	 * @param max
	 */
	public void setMaxInputLength(int max) {
		// Non-positive values fall back to the default: 0 or -5 gives a limit of 4096, while 10
		// gives 10.
		getTextDocument().setLimit( max > 0 ? max : DEFAULT_MAXIMUMUM_LENGTH  );
	}

	/**
	 * Sets the field's input type.
	 * 
	 * @param typeCode
	 */
	public void setInputType(int typeCode) {
		inputTypeFilter.setMode( typeCode );
	}

	/**
	 * Enables or disables entry character checking.
	 * 
	 * @param isCharacterChecking
	 */
	public void setCheckEachCharacter(boolean isCharacterChecking) {
		inputTypeFilter.setConverting( isCharacterChecking );
	}

	/**
	 * Enables or disables the making of a noise when a required field is
	 * focused on but is empty when left.
	 * 
	 * @param required
	 */
	public void setRequiredEntry(boolean required) {
		requiredHandler.setBeepEnabled( required );
	}

	/**
	 * Enables or disables whether or not text will scroll in the field if more
	 * text is typed than it can handle to display without scrolling.
	 * 
	 * @param noScroll
	 */
	public void setNoScroll(boolean noScroll) {
		getTextDocument().setEnabled( noScroll );
	}

	/**
	 * Sets the text justification style for the field.
	 * 
	 * @param justification
	 */
	public void setJustification(int justification) {
		// The raw justification code is stored, so getJustification returns the code rather than
		// the Swing alignment derived from it.
		this.justification = justification;
		setHorizontalAlignment( ComponentUtils.alignmentFor( justification ).horizontal );
	}

	public int getJustification() {
		return justification;
	}

	/**
	 * Clears the contents of the field.
	 */
	public void clearAll() {
		super.setText( "" );
	}

	public void setBorderType(BitSet type) {
		borderHandler.setBorderTypes( type );
	}

	public boolean accepts(Component c) {
		// This filter accepts only this component itself, never its children or any other
		// component.
		return c == this;
	}

	public void setTabStop(boolean tabStop) {
		this.tabStop = tabStop;
	}

	public boolean hasTabStop() {
		// A read-only field is never a tab stop, even when the tab stop flag is set.
		return tabStop && this.isEditable();
	}

	public void setFocusBackground(GuiColor col) {
		focusBackground = ComponentUtils.toAwtColor( col );
	}

	public void setFocusForeground(GuiColor col) {
		focusForeground = ComponentUtils.toAwtColor( col );
	}

	public void setFocusBorderColor(GuiColor col) {
		borderHandler.setLineColor( ComponentUtils.toAwtColor( col ) );
	}

	public void setTitle(String title) {
		// The superclass call is bracketed in the same way as setText. An update is then fired
		// explicitly with the resulting caret position.
		getTextDocument().beginBatch();
		super.setText( title );
		getTextDocument().endBatch();
		fireUpdate( getCaretPosition() );
	}

	/**
	 * Sets the background colour and picks a caret colour that contrasts
	 * with it. A null colour selects the look and feel's default.
	 */
	public void setBackground(GuiColor color) {
		// A null colour selects the look and feel's password field background. The caret is then
		// switched between white and black to contrast with the result.
		Color col = color==null?UIManager.getColor( "PasswordField.background" ):ComponentUtils.toAwtColor( color );
		super.setBackground( col );
		if( ComponentUtils.isDarkColor( col ) ) {
			setCaretColor( Color.WHITE );
		}
		else {
			setCaretColor( Color.BLACK );
		}
	}

	public void setBorderColor(GuiColor col) {
		borderHandler.setShadowColor( ComponentUtils.toAwtColor( col ) );
	}

	public void addUpdateListener(IUpdateListener listener) {
		updateListeners.addUpdateListener( listener );
	}

	public void removeUpdateListener(IUpdateListener listener) {
		updateListeners.removeUpdateListener( listener );
	}

	public void setTransparentBackground(boolean transparent) {
		// A transparent background means the field is not opaque.
		super.setOpaque( !transparent );
	}

	public void addFocusListener(IFocusListener listener) {
		focusListeners.addFocusListener( listener );
	}

	public void removeFocusListener(IFocusListener field) {
		focusListeners.removeFocusListener( field );
	}

	public void setEmulatorKeySetting(int emulatorKeys) {
		emulatorKeyHandler.setModifierMask( emulatorKeys );
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		// The hot key manager sees every key event first. If it consumes the event, neither the
		// emulator key handler nor normal Swing processing sees it.
		ShortcutRegistry.getInstance().handleKeyEvent( this, e );
		if( e.isConsumed() ) return;

		emulatorKeyHandler.handleKeyEvent( e );
		super.processKeyEvent( e );
	}

	@Override
	protected boolean processKeyBinding(KeyStroke key, KeyEvent e, int condition, boolean pressed) {

		// Test for a pattern of key mappings

		if( com.fenbefen.client.gui.session.KeyMappingRegistry.getInstance().isMapped( KeyCodes.fromVirtualKey( key.getKeyCode() ), (key.getModifiers() & java.awt.event.InputEvent.CTRL_DOWN_MASK) != 0, (key.getModifiers() & java.awt.event.InputEvent.SHIFT_DOWN_MASK) != 0, (key.getModifiers() & java.awt.event.InputEvent.ALT_DOWN_MASK) != 0 ) ) return false;

		// Test for exclusive hot-key/keystroke

		if( ShortcutRegistry.getInstance().consumesStroke( this, key ) ) return false;

		return super.processKeyBinding( key, e, condition, pressed );
	}

	/**
	 * Sets the popup menu for this entry field.
	 * 
	 * @param menu
	 */
	public void setPopupMenu(IMenu menu) {
		popupMenuHandler.setMenu( menu );
	}

	public void delete() {
		try {
			// Removes the current selection. When nothing is selected, start equals end and zero
			// characters are removed.
			getDocument().remove( getSelectionStart(), getSelectionEnd() - getSelectionStart() );
		} catch( BadLocationException e ) {
			e.printStackTrace();
		}
	}

	public void undo() {
		undoSupport.undo();
	}

	public boolean canUndo() {
		return undoSupport.canUndo();
	}

	public void addMouseListener(IMouseListener listener) {
		mouseListeners.addMouseListener(listener);
	}

	public void removeMouseListener(IMouseListener listener) {
		mouseListeners.removeMouseListener(listener);
	}

	public void showPopupMenu() {
		popupMenuHandler.showMenuBelow();
	}

	public void setPreferredBounds(GuiRect rect) {
		preferredBounds = rect;
		revalidate();
	}

	public GuiRect getPreferredBounds() {
		return preferredBounds;
	}

	public void setPreferredFont(IFont font) {
		preferredFont = font;
		revalidate();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// update echo char based on password char in the UIManager.
		Character ch = (Character)UIManager.getDefaults().get("PasswordField.echoChar");
	    if (ch == null) {
	    	return;
	    }
	    if (!font.canDisplay(ch.charValue())) {
	    	setEchoChar('*');
	    } else {
	    	setEchoChar(ch);
	    }
	}

	public IFont getPreferredFont() {
		return preferredFont;
	}

	public GuiRect getCurrentBounds() {
		return new GuiRect( getBounds().x, getBounds().y, getBounds().width, getBounds().height );
	}

	public void setUnderlined(boolean b) {
		underlined = b;
	}

	public String getContentAsString(GuiRect bounds) {

		// The result is one echo character per password character, so the real text is never
		// returned here. For example, a 5-character password gives "*****" when the echo character
		// is '*'.
		StringBuffer sb = new StringBuffer(getPassword().length);

		for (int i=0; i<getPassword().length; i++) {
			sb.append(getEchoChar());
		}

		return sb.toString();

	}

	@Override
	public void setEditable(boolean b) {
		super.setEditable(b);
		// The cursor is the text cursor whether the field is made editable or not.
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	/**
	 * Keystroke processing is used to handle pre/post event behaviours.
	 */
	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
		hierarchyKeyHandler.setHandler(handler);
	}

	public void handleKeyPressed(KeyEvent e) {
		hierarchyKeyHandler.dispatchPreKeyEvent(e);
	}

	public void handleKeyReleased(KeyEvent e) {
		hierarchyKeyHandler.dispatchPostKeyEvent(e);
	}

	@Override
	public void requestFocus()
	{
		// Ancestors are notified on all four focus request paths, so every way of asking for focus
		// notifies them first.
		ComponentUtils.notifyAncestors(this, false);
		super.requestFocus();
	}

	/**
	 * @see #requestFocus()
	 */
	@Override
	public boolean requestFocus(boolean temporary)
	{
		ComponentUtils.notifyAncestors(this, false);
		return super.requestFocus(temporary);
	}

	/**
	 * @see #requestFocus()
	 */
	@Override
	public boolean requestFocusInWindow()
	{
		ComponentUtils.notifyAncestors(this, false);
		return super.requestFocusInWindow();
	}

	/**
	 * @see #requestFocus()
	 */
	@Override
	protected boolean requestFocusInWindow(boolean temporary)
	{
		ComponentUtils.notifyAncestors(this, false);
		return super.requestFocusInWindow(temporary);
	}

	public void setFieldFormatMask(String format)
	{
	}

	public void setFieldFormatOnEdit(boolean onEdit)
	{
	}

	public void setForeground(GuiColor fg)
	{
		super.setForeground(ComponentUtils.toAwtColor(fg));
	}

	public void setUseParentBackground(boolean useParentBackground) {
		this.useParentBackground = useParentBackground;
	}

	public void addFieldCommitListener(IFieldCommitListener listener) {
		// Commit listeners share the JComponent listenerList, from which fireFieldCommitted reads
		// them back.
		listenerList.add(IFieldCommitListener.class, listener);
	}

	public void removeFieldExitListener(IFieldCommitListener listener) {
		listenerList.remove(IFieldCommitListener.class, listener);
	}

	public void addEmulatorKeyListener(IEmulatorKeyListener listener) {
		listenerList.add(IEmulatorKeyListener.class, listener);
	}

	public void removeEmulatorKeyListener(IEmulatorKeyListener listener) {
		listenerList.remove(IEmulatorKeyListener.class, listener);
	}

	public void setSpaceFill(boolean spaceFill) {
	}

	public void setAutomaticTabLength(int len) {
		// Sets the minimum length passed to the automatic tab handler.
		autoTabHandler.setMinLength(len);
	}
	
	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("SwingPasswordEntryField["); //$NON-NLS-1$
		sb.append(getBounds());
		sb.append("]");
		
		return sb.toString();
		
	}

	/**
	 * Sets the AccessibleName and Name for this field.
	 * 
	 * @param id the unique identifier for this component
	 */
	public void setUniqueId(String id) {
		// The same identifier is used as both the accessible name and the component name.
		getAccessibleContext().setAccessibleName(id);
		super.setName(id);
	}

	public void setUseNormalBackgroundWhenDisabled(boolean useNormalBackgroundWhenDisabled) {
		this.useNormalBackgroundWhenDisabled = useNormalBackgroundWhenDisabled;
	}

	public boolean isPassword() {
		return true;
	}

	public void setCursorPosition(int position) {
		getTextCaret().setPosition(position);
	}

	public void setDefaultPopupMenu() {
		popupMenuHandler.setMenu(new TextPopupMenu(this, this, popupMenuInfo));
	}

	public void setPopupItemTranslation(String text, String translation) {
		if (popupMenuInfo != null) {
			// A '~' in the translation is stored as '&'.
			popupMenuInfo.put(text, translation.replace('~', '&'));
		}
	}
}
