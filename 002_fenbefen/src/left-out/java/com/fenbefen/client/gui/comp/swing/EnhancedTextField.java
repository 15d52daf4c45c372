package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.FieldFormatter;
import com.fenbefen.client.gui.comp.IDefaultPopupMenuInfo;
import com.fenbefen.client.gui.comp.ITextInputCapable;
import com.fenbefen.client.gui.comp.IUndoable;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.swing.field.ClearCommand;
import com.fenbefen.client.gui.comp.swing.field.ColumnCellHelper;
import com.fenbefen.client.gui.comp.swing.field.EmptyFieldBeeper;
import com.fenbefen.client.gui.comp.swing.field.FilteredDocument;
import com.fenbefen.client.gui.comp.swing.field.FocusCaret;
import com.fenbefen.client.gui.comp.swing.field.FocusTransferAction;
import com.fenbefen.client.gui.comp.swing.field.NumLockFocusHandler;
import com.fenbefen.client.gui.comp.swing.field.TextCaseFilter;
import com.fenbefen.client.gui.comp.swing.field.TextPopupMenu;
import com.fenbefen.client.gui.comp.swing.field.TextUndoManager;
import com.fenbefen.client.gui.session.HotkeyMap;
import com.fenbefen.client.gui.util.DefaultPopupMenuInfo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

/**
 * A text field that installs its own FilteredDocument and FocusCaret in the constructor.
 * getFormattedDocument and getCustomCaret cast to those types, so both must stay installed for the
 * field's lifetime.
 */
public class EnhancedTextField extends JTextField
	implements ITextInputCapable, IUndoable, IDefaultPopupMenuInfo {

    private final AbstractDocumentListener autoTabListener;
    private final EmptyTextListener clearNextFieldListener;
    private final EmulatorKeyHandler emulatorKeyHandler;
    private final NumLockFocusHandler numLockHandler = new NumLockFocusHandler();

    private final TextCaseFilter inputValidator;
    private final EmptyFieldBeeper requiredEntryHandler;
    private final TextUndoManager undoManager;
    private Color focusBackground = null;
    private Color focusForeground = null;
    private boolean paintOverlay = false;
    private int justification = -1;

    private boolean useNormalBackgroundWhenDisabled = false;

    private int savedBlinkRate = -1;

    protected final PopupMenuHandler popupMenuHelper = new PopupMenuHandler(this);

    private DefaultPopupMenuInfo popupInfo = new DefaultPopupMenuInfo();

    /**
     * Constructs a new EnhancedTextField with default behaviors.
     */
    public EnhancedTextField() {
	// The document is installed first because every later step reads it back through
	// getFormattedDocument, which casts it to FilteredDocument.
	super.setDocument(new FilteredDocument(new ColumnCellHelper(this)));
	// The caret goes through super.setCaret because this class's own setCaret ignores all calls.
	super.setCaret(new FocusCaret());
	// The document gets the caret only after both exist.
	getFormattedDocument().setCaret(getCustomCaret());
	this.inputValidator = new TextCaseFilter();
	// The beeper is built on the document, so it must come after the document is installed.
	this.requiredEntryHandler = new EmptyFieldBeeper(getFormattedDocument());
	getFormattedDocument().setInputFilter(inputValidator);
	super.addFocusListener(inputValidator);
	super.addFocusListener(requiredEntryHandler);
	super.addFocusListener(numLockHandler);
	// Pressing Insert resets the document's filter. The filter's on/off state is also driven by
	// setOverTypeMode.
	addKeyListener(new KeyAdapter() {
            @Override
	    public void keyPressed(KeyEvent e) {
	        if (e.getKeyCode() == KeyEvent.VK_INSERT) {
		    getFormattedDocument().resetFilter();
	        }
	    }
	});
	super.addMouseListener(popupMenuHelper);
	// These factories are overridable and run from the constructor. An override therefore runs
	// before any subclass fields are initialised and must not depend on them.
	this.autoTabListener = createAutoTabListener();
	this.clearNextFieldListener = createClearNextFieldListener();
	super.getDocument().addDocumentListener(clearNextFieldListener);
	super.getDocument().addDocumentListener(autoTabListener);
	this.emulatorKeyHandler = createEmulatorKeyHandler();
	this.undoManager = new TextUndoManager(this);
	// A limit of zero selects the default limit of 4096 characters.
	setMaxInputLength(0);

        // Replace Apple Aqua borders with the Metal text field border.
        if ((getBorder() != null) && (getBorder().getClass().getName().toLowerCase(Locale.ENGLISH).indexOf("aqua") != -1)) {
            setBorder(MetalBorders.getTextFieldBorder());
        }
    }

    /**
     * Callers rely on the document installed in the constructor. A document of any other type
     * makes this cast throw ClassCastException.
     */
    private FilteredDocument getFormattedDocument() {
        return (FilteredDocument) super.getDocument();
    }

    /**
     * Returns the custom caret for this field.
     * 
     * @return The custom caret.
     */
    public FocusCaret getCustomCaret() {
    	return (FocusCaret)super.getCaret();
    }

    /**
     * Creates a listener used to implement the autotab function.
     * Override this function to implement a different autotab handler.
     * 
     * @return The auto tab listener.
     */
    protected AbstractDocumentListener createAutoTabListener() {
	    return new FocusTransferAction(this);
    }

    /**
     * Creates the listener that implements the clear-next-field function.
     * Override this function to implement a different auto-clear handler.
     * 
     * @return The listener that clears the contents of the next field.
     */
    protected EmptyTextListener createClearNextFieldListener() {
	    return new ClearCommand(this);
    }

    /**
     * Creates the handler that translates keystrokes into emulator commands.
     * 
     * @return the key translator
     */
    protected EmulatorKeyHandler createEmulatorKeyHandler() {
	    return new EmulatorKeyHandler(this);
    }

    /**
     * Retrieves the undo manager for this EnhancedTextField.
     * 
     * @return TextUndoManager The undo manager for this EnhancedTextField.
     */
    public TextUndoManager getUndoManager() {
	    return undoManager;
    }

    /**
     * The mnemonic registry sees every key event first. If it consumes the event, the emulator
     * handler and normal text processing never see it.
     */
    @Override
    protected void processKeyEvent(KeyEvent event) {
        MnemonicRegistry.getInstance().handleKeyEvent(this, event);
        if (event.isConsumed()) {
            return;
        }
        emulatorKeyHandler.handleKeyEvent(event);
        super.processKeyEvent(event);
    }

    /**
     * A key stroke bound in the HotkeyMap, or taken by a mnemonic, is reported as unhandled. The
     * field's own key bindings then never act on it.
     */
    @Override
    protected boolean processKeyBinding(KeyStroke stroke, KeyEvent event, int condition,
            boolean pressed) {
        if (HotkeyMap.getInstance().isBound(KeyCodeMap.fromVirtualKey(stroke.getKeyCode()),
                (stroke.getModifiers() & InputEvent.CTRL_DOWN_MASK) != 0,
                (stroke.getModifiers() & InputEvent.SHIFT_DOWN_MASK) != 0,
                (stroke.getModifiers() & InputEvent.ALT_DOWN_MASK) != 0)) {
            return false;
        }
        if (MnemonicRegistry.getInstance().handleKeyBinding(this, stroke)) {
            return false;
        }
        return super.processKeyBinding(stroke, event, condition, pressed);
    }

    /**
     * Silently clears the text from this EnhancedTextField.
     */
    public void clearText() {
	    // Cleared through setTextSilently, so the auto-tab listener does not react to the emptied
	    // text.
	    setTextSilently("");
    }

    /**
     * Turn on or off the automatic tab.
     * 
     * @param status boolean - true=enable auto tab, false=disable auto tab
     */
    @Override
    public void setAutomaticTab(boolean status) {
	    this.autoTabListener.setWatching(status);
    }

    /**
     * Set the length threshold used for automatically tabbing to the next field.
     * 
     * @param nCharacters int - The length of the field before the field should be tabbed.
     */
    @Override
    public void setAutomaticTabLength(int nCharacters) {
	    this.autoTabListener.setThreshold(nCharacters);
    }

    /**
     * Sets NumLock support for this EnhancedTextField.
     * 
     * @param nEnable boolean - If true, then enable NumLock properties for this
     * EnhancedTextField.
     */
    @Override
    public void setNumLock(boolean nEnable) {
	    numLockHandler.setActive(nEnable);
    }

    /**
     * Sets this EnhancedTextField to operate in overtype(insert) mode.
     * 
     * @param overType boolean. If true, overtype mode is enabled.
     */
    @Override
    public void setOverTypeMode(boolean overType) {
	    getFormattedDocument().setFilterEnabled(overType);
    }

    /**
     * Sets whether this EnhancedTextField clears the contents of the next field.
     * 
     * @param clearNext boolean. If true, the next field will be cleared.
     */
    @Override
    public void setClearNextField(boolean clearNext) {
	    clearNextFieldListener.setEnabled(clearNext);
    }

    /**
     * Sets how the caret is positioned when this EnhancedTextField receives focus.
     * 
     * @param position int. One of the CURSOR field behavior static integers.
     */
    @Override
    public void setCursorPositioning(int position) {
		getCustomCaret().setMode(position);
	}

    /**
     * Gets how the caret is positioned when this EnhancedTextField receives focus.
     *
     * @return int. One of the CURSOR field behavior static integers.
     */
    public int getCursorPosition() {
    	return getCustomCaret().getMode();
    }

    /**
     * Sets the maximum input length for this EnhancedTextField.
     * A length of zero or less uses 4096.
     *  
     * @param length int - Set the length if this EnhancedTextField.
     */
    @Override
    public void setMaxInputLength(int length) {
	    // Any length of zero or less becomes 4096; for example, 10 stays 10 and -5 becomes 4096.
	    getFormattedDocument().setLimit(length > 0 ? length : 4096);
    }

    /**
     * Sets the automatic validation function of the EnhancedTextField.
     * 
     * @param type int - One of the masking types from the static integers.
     */
    @Override
    public void setInputType(int type) {
        inputValidator.setMode(type);
	}

    /**
     * Sets whether each character is checked as it is entered.
     * 
     * @param checkEach boolean. The check-each-character setting.
     */
    @Override
    public void setCheckEachCharacter(boolean checkEach) {
	    inputValidator.setSuspended(checkEach);
    }

    /**
     * Sets a flag indicating a required value for this EnhancedTextField.
     * 
     * @param required boolean If true, there is a required value for this field.
     */
    @Override
    public void setRequiredEntry(boolean required) {
	    requiredEntryHandler.setBeepEnabled(required);
    }

    /**
     * Sets whether scrolling text in this field is inhibited.
     * 
     * @param inhibitScroll boolean The no-scroll setting.
     */
    @Override
    public void setNoScroll(boolean inhibitScroll) {
	    getFormattedDocument().setInsertMode(inhibitScroll);
    }

    /**
     * The blink rate is set to zero before the field leaves the hierarchy, so the caret stops
     * blinking while detached.
     */
    @Override
    public void removeNotify() {
	    savedBlinkRate = getCaret().getBlinkRate();
	    getCaret().setBlinkRate(0);
	    super.removeNotify();
    }

    @Override
    public void addNotify() {
	    super.addNotify();
	    if (savedBlinkRate >= 0) {
	        getCaret().setBlinkRate(savedBlinkRate);
	    }
    }

    public void setFocusBackground2(Color bg) {
	    this.focusBackground = bg;
    }

    public void setFocusForeground2(Color fg) {
	    this.focusForeground = fg;
    }

    /**
     * Sets the justification used by this EnhancedTextField.
     * 
     * @param justification The new justification for this field.
     */
    @Override
    public void setJustification(int justification) {
        // The raw value is kept so getJustification returns exactly what was set. It stays -1
        // until this method is first called.
        this.justification = justification;
        super.setHorizontalAlignment(SwingTextUtil.getJustification(justification).alignment);
    }

    /**
     * Gets the justification used by this EnhancedTextField.
     * 
     * @return The justification for this field.
     */
    @Override
    public int getJustification() {
    	return justification;
    }

    @Override
    public void setEmulatorKeySetting(int setting) {
        this.emulatorKeyHandler.setKeySetting(setting);
    }

    /**
     * Checks if the popup menu for this field is visible.
     * 
     * @return boolean True if the popup menu is visible, false otherwise.
     */
    public boolean hasPopupMenu() {
	    return popupMenuHelper.isPopupVisible();
    }
    
    /**
     * Removes the selected range. With no selection, start equals end and nothing is removed. A
     * BadLocationException is printed and swallowed.
     */
    @Override
    public void delete() {
        try {
            getDocument().remove(getSelectionStart(), getSelectionEnd() - getSelectionStart());
        } catch (BadLocationException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void undo() {
        undoManager.undo();
    }

    @Override
    public boolean canUndo() {
        return undoManager.canUndo();
    }

    /**
     * Sets the contents of this EnhancedTextField with validation and
     * automatic tab processing disabled.
     * 
     * @param text String The contents that this EnhancedTextField will contain.
     */
    public void setTextSilently(String text) {
        // Validation and auto-tab are re-enabled in finally, so an exception from setText cannot
        // leave them switched off.
        try {
            inputValidator.setActive(false);
            autoTabListener.setEnabled(false);
            getFormattedDocument().beginEdit();
            // The document's beginEdit/endEdit pair brackets the text change and the caret
            // restore.
            setText(text);
            // The caret's dot is restored after the text is replaced, before the edit is closed.
            getCustomCaret().restoreDot();
            getFormattedDocument().endEdit();
        } finally {
            inputValidator.setActive(true);
            autoTabListener.setEnabled(true);
        }
    }

    /**
     * Displays the popup menu for this EnhancedTextField.
     */
    public void showPopupMenu() {
        popupMenuHelper.showMenu();
    }

    /**
     * Transfer control to the next java AWT or Swing Component.
     * Focus is transferred only if the field contents are valid.
     */
    @Override
    public void transferFocus() {
        // Commit listeners run before the validity check, so they are notified even when focus
        // stays here.
        fireFieldCommitted();
        if (isFieldValid()) {
            super.transferFocus();
        }
	}

    /**
     * Transfer control to the previous java AWT or Swing Component.
     * Focus is transferred only if the field contents are valid.
     */
    @Override
    public void transferFocusBackward() {
        fireFieldCommitted();
        if (isFieldValid()) {
            super.transferFocusBackward();
        }
    }

    /**
     * Notifies every registered commit listener in registration order, always passing false.
     */
    private void fireFieldCommitted() {
        IFieldCommitListener[] l = getListeners(IFieldCommitListener.class);
        for (int i = 0; i < l.length; i++) {
            l[i].fieldCommitted(false);
        }
    }

    @Override
    public void setBackground(Color c) {
        // A null background falls back to the look and feel's "TextField.background" colour.
        if (c == null) {
            c = UIManager.getColor("TextField.background");
        }
        super.setBackground(c);
    }

    @Override
    public Color getCaretColor() {
        // On a dark background the caret is drawn in white so it stays visible.
        if (SwingTextUtil.isDark(getBackground())) return Color.WHITE;
        return super.getCaretColor();
    }

    @Override
    public Color getBackground() {
        // A disabled field shows "Viewport.background" unless useNormalBackgroundWhenDisabled is
        // set. The focus background applies only while this field owns focus and one has been set.
        if (useNormalBackgroundWhenDisabled || isEnabled()) {
            if (isFocusOwner() && (getFocusBackground() != null)) {
                return getFocusBackground();
            }
            return super.getBackground();
        }
        return UIManager.getColor("Viewport.background");
    }

    @Override
    public Color getForeground() {
        // A disabled field always uses the disabled text colour, even when a focus foreground is
        // set.
        if (!isEnabled()) {
            return UIManager.getColor("Button.disabledText");
        }
        if (isFocusOwner() && (getFocusForeground() != null)) {
            return getFocusForeground();
        }
        return super.getForeground();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // The overlay is painted on a copy of the Graphics. It is disposed in finally, so no state
        // changes leak back to the caller.
        Graphics g2 = g.create();
        try {
            if (paintOverlay) {
                SwingTextUtil.paintLineUnderlines(this, g2);
            }
        } finally {
            g2.dispose();
        }
    }

    public void setPaintOverlay(boolean paintOverlay) {
        this.paintOverlay = paintOverlay;
    }

    public Color getFocusForeground() {
        return focusForeground;
    }

    public Color getFocusBackground() {
        return focusBackground;
    }

    @Override
    public void setEditable(boolean editable) {
        if (!editable) {
            // The background is captured before editability changes and reapplied afterwards, so
            // the field keeps its colour when it becomes read-only.
            Color bg = super.getBackground();
            super.setEditable(editable);
            setBackground(bg);
        } else {
            super.setEditable(editable);
        }
        // The text cursor is set in both branches, so a read-only field still shows it.
        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }
    
    public void resetValidation() {
        inputValidator.reformatDocument();
    }

    public boolean isFieldValid() {
        return inputValidator.isValid();
    }
    
    @Override
    public void setFieldFormatter(FieldFormatter formatter) {
        getFormattedDocument().setFormatter(formatter);
    }

    @Override
    public void setFieldFormatMask(String mask) {
        getFormattedDocument().setPattern(mask);
    }

    @Override
    public void setFieldFormatOnEdit(boolean formatOnEdit) {
        getFormattedDocument().setNormalized(formatOnEdit);
    }

    @Override
    public void addFieldCommitListener(IFieldCommitListener listener) {
        // Uses the component's shared listenerList, which fireFieldCommitted reads by the
        // IFieldCommitListener type.
        listenerList.add(IFieldCommitListener.class, listener);
    }
    
    @Override
    public void removeFieldExitListener(IFieldCommitListener listener) {
        listenerList.remove(IFieldCommitListener.class, listener);
    }
    
    @Override
    public void addEmulatorKeyListener(IEmulatorKeyListener listener) {
        listenerList.add(IEmulatorKeyListener.class, listener);
    }
    
    @Override
    public void removeEmulatorKeyListener(IEmulatorKeyListener listener) {
        listenerList.remove(IEmulatorKeyListener.class, listener);
    }
    
    @Override
    public void setSpaceFill(boolean fillBlanks) {
        getFormattedDocument().setStrict(fillBlanks);
    }

    @Override
    public void setCaret(Caret c) {
        // Ignored so the custom caret set in the constructor is kept.
    }

    public void setUseNormalBackgroundWhenDisabled(boolean useNormalBackground) {
        this.useNormalBackgroundWhenDisabled  = useNormalBackground;
    }

    @Override
    public void setDefaultPopupMenu() {
	    popupMenuHelper.setMenu(new TextPopupMenu(this, this, popupInfo));
    }

    @Override
    public void setPopupItemTranslation(String key, String caption) {
        // A '~' in the caption becomes '&'; for example, "~Copy" is stored as "&Copy". A null
        // caption throws NullPointerException.
        if (popupInfo != null) {
            this.popupInfo.put(key, caption.replace('~', '&'));
        }
    }
}
