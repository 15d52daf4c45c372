package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.IDefaultPopupMenuInfo;
import com.fenbefen.client.gui.comp.ITextInputCapable;
import com.fenbefen.client.gui.comp.IUndoable;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.swing.field.FocusTransferAction;
import com.fenbefen.client.gui.comp.swing.field.CapsLockFocusListener;
import com.fenbefen.client.gui.comp.swing.field.ClearContainerAction;
import com.fenbefen.client.gui.comp.swing.field.ComponentMetrics;
import com.fenbefen.client.gui.comp.swing.field.EmptyFieldBeeper;
import com.fenbefen.client.gui.comp.swing.field.FilteredDocument;
import com.fenbefen.client.gui.comp.swing.field.InputConversionListener;
import com.fenbefen.client.gui.comp.swing.field.ModalCaret;
import com.fenbefen.client.gui.comp.swing.field.TextPopupMenu;
import com.fenbefen.client.gui.comp.swing.field.TextUndoManager;
import com.fenbefen.client.gui.session.KeyMappingRegistry;
import com.fenbefen.client.gui.util.DefaultPopupMenuInfo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

/**
 * Single-line text input field with input filtering, emulator key mapping,
 * undo, popup menus, auto-tab and input validation.
 */
public class InputTextField extends JTextField
        implements ITextInputCapable, IUndoable, IDefaultPopupMenuInfo {

    private final TriggerDocumentListener autoTabListener;
    private final EmptyTextListener clearNextFieldListener;

    private final EmulatorKeyHandler emulatorKeyHandler;

    /** NumLock handling on focus changes */
    private final CapsLockFocusListener numLockHandler = new CapsLockFocusListener();

    /** Converts and checks input text */
    private final InputConversionListener inputFilter;

    /** Handles required entry */
    private final EmptyFieldBeeper requiredEntryHandler;

    /** Undo support */
    private final TextUndoManager undoManager;

    /** background while focused */
    private Color focusBackground = null;
    /** foreground while focused */
    private Color focusForeground = null;
    /** indicates custom paint */
    private boolean customPaint = false;
    /** display justification */
    private int justification = -1;

    /** force background color */
    private boolean useNormalBackgroundWhenDisabled = false;

    /** caret blink rate when the field last left the component hierarchy, -1 before */
    private int savedBlinkRate = -1;

    /** Show a popup menu when clicked */
    protected final PopupMenuController popupMenuHandler = new PopupMenuController(this);

    private DefaultPopupMenuInfo popupInfo = new DefaultPopupMenuInfo();


    /** Differs from superclass Document by being filterable */
    private FilteredDocument getEditDocument() {
        // The constructor installs a FilteredDocument. Any other document type would make this
        // cast throw ClassCastException.
        return (FilteredDocument) super.getDocument();
    }

    /** Differs from superclass Caret by being settable and unsettable */
    public ModalCaret getEditCaret() {
        // setCaret below ignores its argument, so the ModalCaret installed by the constructor
        // through super.setCaret stays in place and this cast holds.
        return (ModalCaret) super.getCaret();
    }

    /** Creates the listener that advances to the next field */
    protected TriggerDocumentListener createAutoTabListener() {
        return new FocusTransferAction(this);
    }

    /** Creates the listener that clears the next field */
    protected EmptyTextListener createClearNextFieldListener() {
        return new ClearContainerAction(this);
    }

    /** Creates the handler for emulator key events */
    protected EmulatorKeyHandler createEmulatorKeyHandler() {
        return new EmulatorKeyHandler(this);
    }

    /** ctor */
    public InputTextField() {
        // the caret is needed first
        super.setDocument(new FilteredDocument(new ComponentMetrics(this)));
        // This goes through super because this class's setCaret does nothing. The document must
        // exist before it is given this caret on the next line.
        super.setCaret(new ModalCaret());
        getEditDocument().setCaret(getEditCaret());

        inputFilter = new InputConversionListener();
        requiredEntryHandler = new EmptyFieldBeeper(getEditDocument());

        // The conversion listener is both a document hook and a focus listener, so the same
        // instance is registered in both places.
        getEditDocument().setConversionListener(inputFilter);

        // register listeners
        super.addFocusListener(inputFilter);
        super.addFocusListener(requiredEntryHandler);
        super.addFocusListener(numLockHandler);
        // Pressing Insert toggles overwrite mode. Other keys pass through unchanged.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                // Insert key toggles overwrite mode
                if (event.getKeyCode() == KeyEvent.VK_INSERT) {
                    getEditDocument().toggleOverwrite();
                }
            }
        });
        super.addMouseListener(popupMenuHandler);

        // These protected factory methods run inside the constructor. A subclass override runs
        // before the subclass's own fields are initialized, so it must not depend on them.
        autoTabListener = createAutoTabListener();
        clearNextFieldListener = createClearNextFieldListener();

        super.getDocument().addDocumentListener(clearNextFieldListener);
        super.getDocument().addDocumentListener(autoTabListener);

        emulatorKeyHandler = createEmulatorKeyHandler();

        undoManager = new TextUndoManager(this);

        // apply default settings
        setMaxInputLength(0);

        // This matches on the border's class name. A border whose class name contains "aqua" in
        // any letter case is replaced with the Metal text field border.
        if (getBorder() != null && getBorder().getClass().getName().toLowerCase().indexOf("aqua") != -1) {
            setBorder(MetalBorders.getTextFieldBorder());
        }
    }

    // core implementation of interface ITextInputCapable

    /**
     * Configure this field to automatically advance to the next field
     * when filled.
     * @param enabled
     */
    public void setAutomaticTab(boolean enabled) {
        autoTabListener.setAutoTrigger(enabled);
    }

    /**
     * Configure the length used for automatic tabbing.
     * @param length
     */
    public void setAutomaticTabLength(int length) {
        autoTabListener.setMinLength(length);
    }

    /**
     * Enables or disables NumLock handling.
     * @param enabled
     */
    public void setNumLock(boolean enabled) {
        numLockHandler.setEnabled(enabled);
    }

    /**
     * Enables or disables over-type mode.
     * @param overType
     */
    public void setOverTypeMode(boolean overType) {
        getEditDocument().setOverwrite(overType);
    }

    /**
     * If active, the next field is cleared when editing begins.
     * @param active
     */
    public void setClearNextField(boolean active) {
        clearNextFieldListener.setActive(active);
    }

    /**
     * How the text follows the cursor.
     * @param mode see {@link ModalCaret}
     * @see ModalCaret#applyPositionMode()
     */
    public void setCursorPositioning(int mode) {
        getEditCaret().setPositionMode(mode);
    }

    public int getCursorPositioning() {
        return getEditCaret().getPositionMode();
    }

    /**
     * Configures entry limit to this number of characters.
     * @param limit non-positive values use 4096
     */
    public void setMaxInputLength(int limit) {
        // Zero or negative values fall back to 4096. For example, 0 or -5 gives 4096 and 80 gives
        // 80.
        getEditDocument().setLimit(limit > 0 ? limit : 4096);
    }

    /**
     * Configure a mode for character entry.
     * @param inputType
     * @see #setCheckEachCharacter(boolean)
     */
    public void setInputType(int inputType) {
         inputFilter.setMode(inputType);
    }

    /**
     * Enabled <code>true</code> indicates that input is checked with each character
     * @param enabled
     */
    public void setCheckEachCharacter(boolean enabled) {
        inputFilter.setConverting(enabled);
    }
    /**
     * Configures whether input is required in this field.
     * @param required
     */
    public void setRequiredEntry(boolean required) {
        requiredEntryHandler.setBeepEnabled(required);
    }

    /**
     * Configures the no-scroll mode of the document.
     * @param noScroll
     */
    public void setNoScroll(boolean noScroll) {
        getEditDocument().setEnabled(noScroll);
    }

    public void removeNotify() {
        // Setting the blink rate to 0 stops caret blinking before the field leaves the component
        // hierarchy; addNotify restores it.
        savedBlinkRate = getCaret().getBlinkRate();
        getCaret().setBlinkRate(0);

        super.removeNotify();
    }

    public void addNotify() {
        super.addNotify();
        if (savedBlinkRate >= 0) {
            getCaret().setBlinkRate(savedBlinkRate);
        }
    }

    /**
     * Sets the background color used while this component has focus.
     * @param c color for focus
     * @see #getFocusBackground()
     */
    public void setAwtFocusBackground(Color c) {
        focusBackground = c;
    }

    /**
     * Sets the text color used while this component has focus.
     * @param c color for focus
     * @see #getFocusForeground()
     */
    public void setAwtFocusForeground(Color c) {
        focusForeground = c;
    }

    public void setJustification(int how) {
        justification = how;

        // Only the horizontal alignment is applied. The stored value is returned unchanged by
        // getJustification.
        super.setHorizontalAlignment(ComponentUtils.alignmentFor(how).horizontal);
    }

    public int getJustification() {
        return justification;
    }
    /**
     * Configure the emulator key setting.
     * @param keyBinds
     */
    public void setEmulatorKeySetting(int keyBinds) {
        emulatorKeyHandler.setModifierMask(keyBinds);
    }

    public boolean isPopupMenuShowing() {
        return popupMenuHandler.isMenuVisible();
    }

    /**
     * Deletes the selected value <br>
     * This is a quick action menu item
     */
    public void delete() {
        try {
            // With no selection the length is 0 and nothing is removed. A bad location is only
            // printed, never rethrown.
            this.getDocument().remove(getSelectionStart(), getSelectionEnd() - getSelectionStart());
        } catch(BadLocationException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Undoes the most recent action (quick menu)
     */
    public void undo() {
        undoManager.undo();
    }

    public boolean canUndo() {
        return undoManager.canUndo();
    }

    public TextUndoManager getUndoManager() {
        return undoManager;
    }

    // overrides to process KeyEvent triggers


    /** lets the shortcut registry and the emulator key handler see key events first */
    protected void processKeyEvent(KeyEvent e) {
        // The shortcut registry sees every key event first. If it consumes the event, neither the
        // emulator handler nor Swing's normal processing sees it.
        ShortcutRegistry.getInstance().handleKeyEvent(this, e);
        if (e.isConsumed()) return;

        emulatorKeyHandler.handleKeyEvent(e);

        super.processKeyEvent(e);
    }

    /**
     * Skips key bindings for keys that are mapped or taken by the shortcut registry.
     * @param ks Keystroke
     * @param e Key event
     * @param condition binding condition
     * @param pressed whether the key is pressed
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
    {
        KeyMappingRegistry kmr = KeyMappingRegistry.getInstance();
        // The modifiers are read from the extended DOWN_MASK bits of the keystroke.
        boolean ctrlDown = (ks.getModifiers() & InputEvent.CTRL_DOWN_MASK) != 0;
        boolean shiftDown = (ks.getModifiers() & InputEvent.SHIFT_DOWN_MASK) != 0;
        boolean altDown = (ks.getModifiers() & InputEvent.ALT_DOWN_MASK) != 0;
        // Returning false leaves the keystroke unhandled by this field's bindings. A key mapped in
        // the registry, or claimed by the shortcut registry, never fires a bound text action here.
        if (kmr.isMapped(KeyCodes.fromVirtualKey(ks.getKeyCode()), ctrlDown, shiftDown, altDown)) {
            // mapped keys do not trigger bound actions
            return false;
        }
        if (ShortcutRegistry.getInstance().consumesStroke(this, ks)) {
            return false;
        }

        return super.processKeyBinding(ks, e, condition, pressed);
    }

   /**
     * Clears the text using {@link #setTextSilently(String)}
     */
    public void clearAll() {
        setTextSilently("");
    }


    /**
     * Sets the text with input conversion and auto-tab turned off
     */
    public void setTextSilently(String s) {
        try {
            // The text is replaced inside a document batch with conversion and auto-tab turned
            // off. The caret position mode is applied to the new text before the batch ends.
            inputFilter.setEnabled(false);
            autoTabListener.setEnabled(false);
            getEditDocument().beginBatch();
            this.setText(s);
            getEditCaret().applyPositionMode();
            getEditDocument().endBatch();
        } finally {
            // Conversion and auto-tab are re-enabled even if setText throws.
            inputFilter.setEnabled(true);
            autoTabListener.setEnabled(true);
        }
    }


    public void showPopupMenu() {
        popupMenuHandler.showMenuBelow();
    }


    public void transferFocus() {
        // Commit listeners are notified with false on every transfer attempt. Focus moves only if
        // the input filter accepts the current text.
        fireFieldCommitted();
        if (isFieldValid())
            super.transferFocus();
    }

    public void transferFocusBackward() {
        fireFieldCommitted();
        if (isFieldValid())
            super.transferFocusBackward();
    }


    private void fireFieldCommitted() {
        // This returns only listeners registered under IFieldCommitListener.class through
        // addFieldCommitListener.
        IFieldCommitListener[] listeners = getListeners(IFieldCommitListener.class );

        for (int i = 0; i < listeners.length; i++)
            listeners[i].fieldCommitted(false);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // The underline is drawn on a copy of the Graphics, which is disposed afterwards, so the
        // caller's Graphics state is left untouched.
        Graphics clipped = g.create();
        try {
            if (customPaint) {
                ComponentUtils.drawUnderline(this, clipped);
            }
        } finally {
            clipped.dispose();
        }
    }

    public void setCustomPaint(boolean customPaint) {
        this.customPaint = customPaint;
    }

    public Color getFocusForeground() {
        return focusForeground;
    }

    public Color getFocusBackground() {
        return focusBackground;
    }

    /**
     * Keeps the current background when the field is made read-only.
     */
    public void setEditable(boolean editable) {
        if (!editable) {
            // super.getBackground skips the focus and disabled substitutions in getBackground. The
            // stored color is captured before setEditable runs and reapplied afterwards.
            Color correct = super.getBackground();

            super.setEditable(editable);

            setBackground(correct);
        } else {
            super.setEditable(editable);
        }

        // The text cursor is set for both editable and read-only fields.
        setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR ));
    }



    /**
     * Set background to null to restore default
     * @param c Color
     */
    public void setBackground(Color c) {
        // Passing null falls back to the look-and-feel default text field background.
        if (c == null)
            c = UIManager.getColor("TextField.background");
        super.setBackground(c);
    }

    /**
     * For people who change background color and need readable caret
     * @return Color
     */
    public Color getCaretColor() {
        // A dark background gets a white caret so the caret stays visible.
        if (ComponentUtils.isDarkColor(getBackground()))
            return Color.WHITE;
        else
            return super.getCaretColor();
    }

    public Color getBackground()
    {
        // Precedence is: disabled color (unless the normal-background flag is set), then the focus
        // color while focused, then the stored background.
        if (!useNormalBackgroundWhenDisabled && !isEnabled())
            return UIManager.getColor("Viewport.background");
        else
        if (isFocusOwner() && getFocusBackground() != null)
            return getFocusBackground();
        else
            return super.getBackground();
    }

    public Color getForeground()
    {
        // A disabled field always uses the disabled text color. Unlike the background, no flag
        // overrides this.
        if (!isEnabled())
            return UIManager.getColor("Button.disabledText");
        else
        if (isFocusOwner() && getFocusForeground() != null)
            return getFocusForeground();
        else
            return super.getForeground();
    }

    public void resetFieldState() {
        inputFilter.applyConversion();
    }

    public boolean isFieldValid() {
        return inputFilter.isAcceptable();
    }

    public void setUseNormalBackgroundWhenDisabled(boolean useNormalBackground) {
        useNormalBackgroundWhenDisabled = useNormalBackground;
    }

    public void setFieldFormatMask(String formatPattern) {
    }

    public void setFieldFormatOnEdit(boolean formatOnEdit) {
    }

    public void addFieldCommitListener(IFieldCommitListener l) {
        listenerList.add(IFieldCommitListener.class, l);
    }

    public void removeFieldExitListener(IFieldCommitListener l) {
        listenerList.remove(IFieldCommitListener.class, l);
    }

    public void addEmulatorKeyListener(IEmulatorKeyListener l) {
        listenerList.add(IEmulatorKeyListener.class, l);
    }

    public void removeEmulatorKeyListener(IEmulatorKeyListener l) {
        listenerList.remove(IEmulatorKeyListener.class, l);
    }

    /**
     * Configures space fill mode of the document.
     * @param spaceFill
     */
    public void setSpaceFill(boolean spaceFill) {
        getEditDocument().setPadToLimit(spaceFill);
    }


    /**
     * The caret cannot be replaced; the field keeps its own caret.
     * @param c Caret
     */
    public void setCaret(Caret c) {
    }


    /** Enable default popup menu on this field */
    public void setDefaultPopupMenu() {
        popupMenuHandler.setMenu(new TextPopupMenu(this, this, popupInfo));
    }


    public void setPopupItemTranslation(String key, String val) {
        // A '~' in the value becomes '&', so "~Copy" is stored as "&Copy". A null value throws
        // NullPointerException.
        if (popupInfo != null)
            popupInfo.put(key, val.replace('~', '&'));
    }

}
