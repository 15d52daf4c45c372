/*
 * A spinner field whose editor is always an EnhancedTextField; it adapts JSpinner to the
 * ISpinButton interface and forwards most text settings to that field. Values come from one of two
 * inner models: a numeric range model installed by setValueRange, or a list model installed by
 * setItems. Both read the shared editable and continuousSpin flags when stepping. Model changes
 * fire update events that carry getData, while edits and caret moves in the field fire update
 * events that carry the field text and a cursor position. Focus, mouse and popup events from the
 * spinner, its field and its arrow buttons flow into the class's own listener supports, and
 * optional click replication routes clicks through a transparent panel laid over the arrows.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.FieldFormatter;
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
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicArrowButton;

class SwingSpinButton extends JSpinner implements
        ISpinButton,
        HierarchyKeyStrokeListener,
        TabStopAware
{
    /**
     * Pixels added to the font height by setFont; a font 16 pixels high gives a spinner 21 pixels
     * high.
     */
    private static final int HEIGHT_PADDING = 5;

    private final UpdateListenerSupport         updateListeners = new UpdateListenerSupport();
    private final FocusListenerSupport          focusListeners  = new FocusListenerSupport();
    private final KeyStrokeDispatcher           keyHandler      = new KeyStrokeDispatcher();
    private final MouseListenerSupport          mouseListeners  = new MouseListenerSupport();
    private final PopupMenuHandler              popupHandler    = new PopupMenuHandler(this);
    /**
     * Decides which mouse events the editor and the arrow overlay consume for click replication;
     * the four click-replication setters near the end set its flags.
     */
    private       MouseClickHandler             clickReplicator = new MouseClickHandler(mouseListeners);

    private boolean   tabStop = false;
    private GuiRect   preferredBounds;
    private IFont     preferredFont;
    /**
     * Only the document's removal handler checks this flag, so the text replacement inside
     * setValue sends no removal update.
     */
    private boolean   settingValue      = false; /* prevents certain events when bulk setting value */
    /**
     * When true, stepping past either end jumps to the other end in both models; when false,
     * stepping stops at the end.
     */
    private boolean   continuousSpin    = true;
    private boolean   caseSensitive     = false;
    /**
     * The field accepts typing only while both this and manualInputEnabled are true; this flag
     * alone also controls focusability and arrow stepping.
     */
    private boolean   editable          = true;
    private boolean   manualInputEnabled= true;
    private ArrowButtonPanel arrowPanel = null;
    /**
     * Stays -1 until setJustification is called.
     */
    private int       justification     = -1;
    private Color     background        = null;
    private Font      font;

    public SwingSpinButton() {
        // Focus that lands on the spinner itself is re-dispatched through the keyboard focus
        // manager with the text field as its source.
        super.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                e.setSource(getTextEditor());
                KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(e);
            }
        });
        // Every model change sends the current data (the list item's data or the numeric text) to
        // the update listeners, with cursor position 0.
        super.addChangeListener(new ChangeListener () {
            public void stateChanged(ChangeEvent e) {
                updateListeners.fireUpdated(new UpdateEvent(SwingSpinButton.this, 0, getData(), false));
            }
        });

         // Popup and general mouse listeners are attached to both the spinner and its field; the
         // general ones also go on each arrow button the look-and-feel added as a child.
         super.addMouseListener(popupHandler);
         getTextEditor().addMouseListener(popupHandler);

         super.addMouseListener(mouseListeners);
         getTextEditor().addMouseListener(mouseListeners);

         for (int i=0; i<super.getComponents().length; i++) {
             Component c = super.getComponent(i);
             if (c instanceof BasicArrowButton) {
                 BasicArrowButton bab = (BasicArrowButton)c;
                 bab.addMouseListener(mouseListeners);
             }
         }
    }

    /**
     * Rejects any editor that is not an EnhancedTextField, which lets getTextEditor cast without a
     * check.
     */
    public void setEditor(JComponent editor) {
        if(!(editor instanceof EnhancedTextField))
            throw(new IllegalArgumentException("SwingSpinButton must have SwingSingleLineTextInputCapable editor"));

        super.setEditor(editor);
    }

    /**
     * Yields null while no editor has been set; createEditor relies on this to decide whether to
     * build one.
     */
    private EnhancedTextField getTextEditor() {
        return (EnhancedTextField)getEditor();
    }

    /*
     * The height follows the font, plus a little padding.
     */
    public void setFont(Font font) {
        this.font                   = font;
        if(null!=getTextEditor()) {
            getTextEditor().setFont(font);
        }
        // The height is recomputed from the new font each time, while the width is kept.
        setSize(getWidth(), getFontMetrics(font).getHeight() + HEIGHT_PADDING );
    }

    /**
     * Returns only a font set through setFont, never an inherited one.
     */
    public Font getFont() {
        return(font);
    }

    public void setPreferredFont(IFont newFont) {
        preferredFont = newFont;
        revalidate();
    }

    public IFont getPreferredFont() {
        return(preferredFont);
    }

    public void setHelpText(String helpText) {
        super.setToolTipText(SwingTextUtil.toMnemonicHtml(helpText));
        if(null!=this.getAccessibleContext()) {
            this.getAccessibleContext().setAccessibleDescription(helpText);
        }
    }

    public void setValueRange(long minimum, long maximum, long step) {
        // Replaces any current model, and the new one starts at the minimum; the field is kept
        // because createEditor hands back the existing one.
        super.setModel(new LongSpinnerModel(minimum, maximum, step));
    }

    private void notifyUpdated(int newCursorPos) {
        updateListeners.fireUpdated(new UpdateEvent(this, newCursorPos, getText2()));
    }

    public void setItems(ListItem[] items) {
        // An existing list model is refilled in place so its selection can survive; any other
        // model is replaced by a new list model.
        SpinnerModel currentModel = super.getModel();
        if(currentModel instanceof ListItemSpinnerModel) (( ListItemSpinnerModel)currentModel).setItems2(items);
        else                                             super.setModel(new ListItemSpinnerModel(items));
    }

    public void setTitle(String title) {
        // Writes the text without the field's usual notifications, then moves the model. A list
        // model selects the first item whose text matches under the caseSensitive setting, or
        // clears the selection when none matches; a numeric model takes the string as its value.
        getTextEditor().setTextSilently(title);

        SpinnerModel currentModel = super.getModel();
        if(currentModel instanceof ListItemSpinnerModel) (( ListItemSpinnerModel)currentModel).selectItem(title, caseSensitive);
        else                                             currentModel.setValue(title);
    }

    public String getText2() {
        return(getTextEditor().getText());
    }

    public void setAutomaticTab(boolean autoTab) {
        getTextEditor().setAutomaticTab(autoTab);
    }

    public void setNumLock(boolean mode) {
        getTextEditor().setNumLock(mode);
    }

    public void setOverTypeMode(boolean overType) {
        getTextEditor().setOverTypeMode(overType);
    }

    public void setClearNextField(boolean mode) {
        getTextEditor().setClearNextField(mode);
    }

    public void setCursorPositioning(int cursorPos) {
        getTextEditor().setCursorPositioning(cursorPos);
    }

    public void setMaxInputLength(int maxInputLength) {
        getTextEditor().setMaxInputLength(maxInputLength);
    }

    public void setInputType(int inputType) {
        getTextEditor().setInputType(inputType);
    }

    public void setCheckEachCharacter(boolean check) {
        getTextEditor().setCheckEachCharacter(check);
    }

    public void setRequiredEntry(boolean isRequired) {
    }

    public void setNoScroll(boolean noScroll) {
        getTextEditor().setNoScroll(noScroll);
    }

    /**
     * JSpinner asks for an editor when it is built and again when the model changes. Building the
     * field only when none exists keeps one field, with a single set of the listeners below, for
     * the spinner's whole life.
     */
    protected JComponent createEditor(SpinnerModel model) {
        EnhancedTextField editor = getTextEditor();
        if(null==editor) {
            editor = new EnhancedTextField() {

                public Color getBackground() {
                    // A read-only or disabled spinner shows its parent's background so the field
                    // blends in; without a parent, the normal background is used.
                    if((SwingSpinButton.this.editable && SwingSpinButton.this.isEnabled()) || SwingSpinButton.this.getParent()==null)
                         return(super.getBackground());
                    else return(SwingSpinButton.this.getParent().getBackground());
                }

                protected void processMouseEvent(MouseEvent e) {

                    // The replicator sees every mouse event first and may swallow it. The next two
                    // checks also keep right-button releases and even-count left clicks away from
                    // the field's normal handling while the matching replication flag is set.
                    if (clickReplicator.handleMouse(e))
                        return;

                    if (e.getID() == MouseEvent.MOUSE_RELEASED && SwingUtilities.isRightMouseButton(e) && clickReplicator.isRightSingle())
                        return ;

                    if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() % 2 == 0 && SwingUtilities.isLeftMouseButton(e) && clickReplicator.isLeftDouble())
                        return;

                    super.processMouseEvent(e);
                }
            };
            editor.addFocusListener(new FocusListener() {
                // Focus moving between the field and the spinner or its children is ignored, so
                // focus listeners hear only when the control as a whole gains or loses focus.
                public void focusGained(FocusEvent e) { if(!isOppositeInside(e)) focusListeners.fireFocusGained(); }
                public void focusLost  (FocusEvent e) { if(!isOppositeInside(e)) focusListeners.fireFocusLost  (); }

                /** Opposite component is this spinner or one of its children */
                private boolean isOppositeInside(FocusEvent e) { return(e.getOppositeComponent() == SwingSpinButton.this || SwingSpinButton.this.isAncestorOf(e.getOppositeComponent())); }
            });

            editor.addMouseListener(popupHandler);

            editor.getDocument().addDocumentListener(new DocumentListener() {
                // An insertion reports the caret plus the inserted length: caret 3 and two typed
                // characters give 5. Insertions are reported even while settingValue is set.
                public void insertUpdate (DocumentEvent e) { notifyUpdated(getTextEditor().getCaret().getDot() + e.getLength());  }
                // A removal that lies wholly before the caret shifts it back by the removed
                // length; one that reaches past the caret puts it at the removal start. Removing 3
                // characters at offset 2 maps caret 7 to 4 and caret 3 to 2, while caret 1 stays
                // 1.
                public void removeUpdate (DocumentEvent e) { int dot = getTextEditor().getCaret().getDot(); if(!settingValue) notifyUpdated(dot >= e.getOffset() + e.getLength() ? dot - e.getLength() : Math.min(dot, e.getOffset())); }
                public void changedUpdate(DocumentEvent e) { }
            });
            editor.getCaret().addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent evt) { // fires on selection & caret changes...
                    // Reports the selection start when text is selected, otherwise the caret
                    // position if the caret is visible, and -1 when neither holds.
                    int pos = -1;

                    if     (null!=getTextEditor().getSelectedText())     pos = getTextEditor().getSelectionStart();
                    else if(getTextEditor().getCaret().isVisible())      pos = getTextEditor().getCaret().getDot();

                    notifyUpdated(pos);
                }
            });
        }
        return(editor);
    }

    /**
     * The text is set silently with settingValue raised, so the removal update stays quiet. Focus
     * is then requested if missing, and only after that does the model take the value and fire its
     * change event.
     */
    public void setValue(Object value) {
        try {
            settingValue = true;
            getTextEditor().setTextSilently(value.toString());
        } finally {
            settingValue = false;
        }
        if(!hasFocus()) requestFocusInWindow();
        super.setValue(value);
    }

    public boolean containsComponent(Component component) {
        return(component==getTextEditor() || component==this);
    }

    public void setTabStop(boolean isTabStop) {
        tabStop = isTabStop;
    }

    public boolean hasTabStop() {
        return(tabStop);
    }

    /**
     * A numeric model returns its text, so this gives a number string. A list model gives the
     * selected item's data, which is null for the empty item. Any other model value gives null.
     */
    public String getData() {
        Object retVal = super.getModel().getValue();

             if(retVal instanceof ListItem) return((String)(( ListItem)retVal).data); // as string or null
        else if(retVal instanceof String)   return((String)retVal);

        return(null);
    }

    public void addUpdateListener(IUpdateListener l) {
        updateListeners.addUpdateListener(l);
    }

    public void removeUpdateListener(IUpdateListener l) {
        updateListeners.removeUpdateListener(l);
    }

    public void setTransparentBackground(boolean isTransparentBackground) {
        super.setOpaque(!isTransparentBackground);
    }

    public void setJustification(int justification) {
        this.justification = justification;
        getTextEditor().setJustification(justification);
    }

    public int getJustification() {
        return(justification);
    }

    public void addFocusListener(IFocusListener pl) {
        focusListeners.addFocusListener(pl);
    }

    public void removeFocusListener(IFocusListener pl) {
        focusListeners.removeFocusListener(pl);
    }

    public void setEmulatorKeySetting(int keyId) {
        getTextEditor().setEmulatorKeySetting(keyId);
    }

    public void setPopupMenu(IMenu menu) {
        popupHandler.setMenu(menu);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        updateEditable();
    }

    private void updateEditable() {
        // Both setEditable and setManualInputEnabled call this, so the field always reflects the
        // latest pair of flags.
        getTextEditor().setEditable(editable && manualInputEnabled);
    }

    public void copy        () { getTextEditor().copy       (); }
    public void paste       () { getTextEditor().paste      (); }
    public void cut         () { getTextEditor().cut        (); }
    public void delete      () { getTextEditor().delete     (); }
    public void selectAll   () { getTextEditor().selectAll  (); }
    public void undo        () { getTextEditor().undo       (); }

    public void             addMouseListener(IMouseListener l) { mouseListeners.addMouseListener   (l); }
    public void          removeMouseListener(IMouseListener l) { mouseListeners.removeMouseListener(l); }

    public void showPopupMenu() { popupHandler.showMenu(); }

    public void setBackground(GuiColor background) {
        // Null restores the look-and-feel text field background; the editor's getBackground
        // override may still show the parent's color instead.
        this.background = null==background ? UIManager.getColor("TextField.background") : SwingTextUtil.toAwtColor(background);

        if(null!=getEditor()) getEditor().setBackground(this.background);
    }

    public void setForeground(GuiColor foreground) {
        super.setForeground(SwingTextUtil.toAwtColor(foreground));
        if(null!=getEditor()) getEditor().setForeground(SwingTextUtil.toAwtColor(foreground));
    }

    public void      setPreferredBounds(GuiRect     rect) { preferredBounds = rect; revalidate(); }
    public GuiRect   getPreferredBounds() { return(preferredBounds); }
    public GuiRect   getCurrentBounds () { return(new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height)); }

    public void setUnderlined(boolean underlined) { getTextEditor().setPaintOverlay(underlined); }

    public String getContentAsString(GuiRect boundsMask) { return(getText2()); }

    public void setContinuousSpin(boolean continuousSpin) { this.continuousSpin = continuousSpin; }

    public void setCaseSensitiveLookup(boolean caseSensitive) { this.caseSensitive = caseSensitive; }

    /**
     * A read-only spinner leaves focus traversal whatever the inherited setting says.
     */
    public boolean isFocusable() { return super.isFocusable() && editable; }

    public void setManualInputEnabled(boolean manualInputEnabled) { this.manualInputEnabled = manualInputEnabled; updateEditable(); }

    public void setBorderType(BitSet borderTypes) {
        // Only bit 1 matters here: when set, the spinner gets the look-and-feel spinner border;
        // when clear, it gets no border at all.
        if(borderTypes.get(1))  setBorder(UIManager.getBorder("Spinner.border"));
        else                    setBorder(null);
    }

    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) { keyHandler.setHandler(handler); }

    public void handleKeyPress (KeyEvent e) { keyHandler.handlePreKeyEvent (e); }
    public void handleKeyRelease(KeyEvent e) { keyHandler.handlePostKeyEvent(e); }

    public void requestFocus    ()             { SwingTextUtil.propagateToAncestors(this,false); super.requestFocus();      }
    public boolean requestFocus            (boolean temporary) { SwingTextUtil.propagateToAncestors(this, false); return super.requestFocus(temporary);      }
    public boolean requestFocusInWindow    ()             { SwingTextUtil.propagateToAncestors(this,false); return super.requestFocusInWindow();       }
    protected boolean requestFocusInWindow(boolean temporary) { SwingTextUtil.propagateToAncestors(this, false); return super.requestFocusInWindow(temporary); }

    public void setFieldFormatter    (FieldFormatter newFormatter){}
    public void setFieldFormatMask   (String         newMask     ){}
    public void setFieldFormatOnEdit (boolean        newVal      ){}
    public void addFieldCommitListener   (IFieldCommitListener newListener){ getTextEditor().addFieldCommitListener(newListener); }
    public void removeFieldExitListener(IFieldCommitListener ofListener   ){ getTextEditor().removeFieldExitListener(ofListener); }

    public void addEmulatorKeyListener   (IEmulatorKeyListener newListener){ getTextEditor().addEmulatorKeyListener(newListener); }
    public void removeEmulatorKeyListener(IEmulatorKeyListener ofListener ){ getTextEditor().removeEmulatorKeyListener(ofListener); }

    public void setSpaceFill(boolean newVal){}
    public void setAutomaticTabLength(int newLength) { getTextEditor().setAutomaticTabLength(newLength); }
   public String toString() {
        StringBuffer b = new StringBuffer();

        b.append("SwingSpinButton[");   b.append(getBounds()); b.append("]");
        b.append(", text = '");         b.append(getText2());     b.append("'");

        return(b.toString());
    }

    public void setUniqueId(String id) {
        if(null!=getAccessibleContext()) getAccessibleContext().setAccessibleName(id);
        super.setName(id);
    }

    public void setPopupItemTranslation(String originalLabel, String newLabel) {
        EnhancedTextField editor = getTextEditor();
        if(null!=editor) editor.setPopupItemTranslation(originalLabel, newLabel);
    }

    public void setDefaultPopupMenu() {
        EnhancedTextField editor = getTextEditor();
        if(null!=editor) editor.setDefaultPopupMenu();
    }


    /**
     * Left single-click and left double-click replication need the arrow overlay, so enabling
     * either one adds it; disabling does not remove an overlay already added.
     */
    public void setLeftClickReplOisEnabled(boolean enabled) {
        clickReplicator.setLeftSingle(enabled);

        if (enabled)
            addArrowPanel();
    }

    public void setLeftDblClickReplOisEnabled(boolean enabled) {
        clickReplicator.setLeftDouble(enabled);

        if (enabled)
            addArrowPanel();
    }

    /**
     * Right-button replication works without the overlay.
     */
    public void setRightClickReplOisEnabled(boolean enabled) {
        clickReplicator.setRightSingle(enabled);
    }

    public void setRightDblClickReplOisEnabled(boolean enabled) {
        clickReplicator.setRightDouble(enabled);
    }

    /**
     * Builds at most one overlay over the arrow buttons, sized from the preferred width of the
     * first BasicArrowButton child. preferredBounds must already be set, because the position and
     * height come from it.
     */
    private void addArrowPanel() {

        if (arrowPanel != null)
            return;

        int arrowWidth = 0;
        for (int i = 0; i < getComponents().length; i++){
            if (getComponents()[i] instanceof BasicArrowButton) {
                arrowWidth = (int) getComponents()[i].getPreferredSize().getWidth();
                break;
            }
        }

        arrowPanel = new ArrowButtonPanel();
        arrowPanel.setOpaque(false);
        // With a preferred width of 100, an arrow width of 16 and a left inset of 2, the panel
        // sits at x 82 and is 18 wide, reaching the right edge; with no arrow button, its width
        // falls to the inset alone.
        arrowPanel.setLocation((int) (preferredBounds.getWidth() - arrowWidth - getInsets().left), 0);

        arrowPanel.addMouseListener(mouseListeners);

        arrowPanel.setSize(arrowWidth + getInsets().left , (int)preferredBounds.getHeight());

        // Index 0 puts the panel in front of the arrow buttons, so it receives the mouse events
        // over them first.
        add(arrowPanel,0);
    }

    /**
     * Keeps the number both as a long for stepping and as a string for display; getValue always
     * returns the string.
     */
    private class LongSpinnerModel extends AbstractSpinnerModel {
        private long    minimum;
        private long    maximum;
        private long    step;
        private String  text = null;

        private long    current;

        //--------------------------------------------------------------------------------------------------------------
        private LongSpinnerModel(final long minimum, final long maximum, final long step) {
            super();

            // The bounds must be in order and the step positive; the value starts at the minimum.
            if(minimum>maximum) throw(new IllegalArgumentException("Minimum must be <= maximum"));
            if(step   <      1) throw(new IllegalArgumentException("Step must be > 0"          ));

            this.minimum = minimum;
            this.maximum = maximum;
            this.step    = step;

            text = Long.toString(this.minimum);
            current = this.minimum;
        }

        //--------------------------------------------------------------------------------------------------------------
        public Object getValue() { return(text); }

        //--------------------------------------------------------------------------------------------------------------
        public void setValue(Object value) {
            // Integer and String values are accepted. A String that is not a number replaces the
            // shown text but keeps the old number, so the next step starts from it. Any other
            // type, Long included, throws.
            if(value instanceof Integer) {
                Integer v = (Integer)value;

                current = v.intValue();
                text    = v.toString();
            } 
            else if(value instanceof String) {
                text = (String)value;
                try {
                    current = Long.parseLong(text);
                } 
                catch(NumberFormatException e) {
                    // keeps the previous numeric value
                }
            } 
            else {
                throw(new IllegalArgumentException("Value must be Integer or String"));
            }
            fireStateChanged();
        }

        //--------------------------------------------------------------------------------------------------------------
        public Object getNextValue() {

            // A read-only spinner returns null, which JSpinner treats as having no further value,
            // so the arrows do nothing.
            if (!editable)
                return null;

            // Stepping changes this model's own number and text before JSpinner sets the returned
            // string back as the value.
            current += step;
            clampValue();
            text    = Long.toString(current);
            return(text);
        }

        //--------------------------------------------------------------------------------------------------------------
        public Object getPreviousValue() {
            if (!editable)
                return null;
            current -= step;
            clampValue();
            text    = Long.toString(current);
            return(text);
        }

        //--------------------------------------------------------------------------------------------------------------
        private void clampValue() {
            // Going past an end jumps to the opposite end when spinning continuously, not by the
            // leftover amount. With range 0..10 and step 3, stepping up from 9 gives 12, which
            // becomes 0 (or 10 when not continuous); stepping down from 1 gives -2, which becomes
            // 10 (or 0).
            if(current<minimum) current = (continuousSpin)?(maximum):(minimum);
            if(current>maximum) current = (continuousSpin)?(minimum):(maximum);
        }
    }

    /**
     * Steps through a ListItem array by index; -1 means nothing is selected and reads as an empty
     * item with null data.
     */
    private class ListItemSpinnerModel extends AbstractSpinnerModel {
        ListItem[] items         = null;
        int        selectedIndex = -1 ;
        private final ListItem emptyItem = new ListItem("", null);

        //--------------------------------------------------------------------------------------------------------------
        private ListItemSpinnerModel(final ListItem[] items) { setItems2(items); }

        //--------------------------------------------------------------------------------------------------------------
        public Object getValue() { return(selectedIndex==-1?emptyItem:items[selectedIndex]); }

        //--------------------------------------------------------------------------------------------------------------
        public void setValue(Object value) { selectItem(value, true); }

        //--------------------------------------------------------------------------------------------------------------
        public void selectItem(Object item, boolean caseSensitive) {
            // Strings and ListItems are matched by their text; any other type only trips an
            // assertion, and only when debug mode is on and assertions are enabled.
            final String t = item instanceof String? (String)item : item instanceof ListItem? ((ListItem)item).text : null;
            if(!(item instanceof String) && !(item instanceof ListItem)) {
                if(GlobalSettings.getInstance().isDebug()) {
                    assert(false) : "SpinButton value must be a String or ListItem";
                }
            }

            int nextIndex = -1;
            // The first item whose text matches wins, so among duplicate texts the later items can
            // never be selected. No match clears the selection, and a change event fires only when
            // the index actually changes.
            for(int i=0; i<items.length; i++) {
                if((caseSensitive && t.equals        (items[i].text))||
                   (!caseSensitive&& t.equalsIgnoreCase(items[i].text))
                ) { nextIndex = i; break;}
            }

            if(nextIndex==items.length)  nextIndex = -1; // sanity check
            if(nextIndex!=selectedIndex) { selectedIndex = nextIndex; fireStateChanged(); }
        }

        //--------------------------------------------------------------------------------------------------------------
        public Object getNextValue() {
            // Returns the neighboring item without changing the selection; JSpinner then passes it
            // to setValue, which selects again by text. With no selection the next item is the
            // first; past the last item it wraps to 0 or stays put.
            if(editable && items.length!=0) {
                int next = selectedIndex + 1;
                if(next>items.length-1) next = (true==continuousSpin)?(0):(selectedIndex);
                return(items[next]);
            }
            return(null);
        }

        //--------------------------------------------------------------------------------------------------------------
        public Object getPreviousValue() {
            if(editable && items.length!=0) {
                int previous = selectedIndex - 1;
                // From the first item, or from no selection, the previous item wraps to the last
                // or is held at the first.
                if(previous<0) previous = (true==continuousSpin)?(items.length-1):(0);
                return(items[previous]);
            }
            return(null);
        }

        //--------------------------------------------------------------------------------------------------------------
        public void setItems2(ListItem[] items) { this.items = items; if(selectedIndex>=items.length) { selectedIndex = -1; fireStateChanged(); } }
    }

    /**
     * Transparent overlay added by addArrowPanel that takes the mouse events over the arrow
     * buttons.
     */
    private class ArrowButtonPanel extends JPanel {
        protected void processMouseEvent(MouseEvent e) {

            // Events are offered to the replicator first; the panel never calls its superclass, so
            // anything left unhandled below goes no further.
            if (clickReplicator.handleMouse(e))
                return;

            // On an odd-count left click while left double-click replication is on, the arrow
            // button under the pointer is clicked in code.
            if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() % 2 != 0 && SwingUtilities.isLeftMouseButton(e) && clickReplicator.isLeftDouble()) {

                Component[] comps = SwingSpinButton.this.getComponents();
                for (int x = 0; x < comps.length; x++) {
                    Component comp = comps[x];

                    if (comp instanceof BasicArrowButton) {

                        // Take a next button at y 0 with height 10 and a previous button at y 10.
                        // A click at y 4 fails the previous test but passes the next one, and a
                        // click at y 14 passes only the previous test; the first child in
                        // component order that passes is clicked.
                        if (e.getY() <= comp.getHeight() + comp.getY() && comp.getName() == "Spinner.nextButton" || e.getY() >= comp.getY() && comp.getName() == "Spinner.previousButton") {
                            BasicArrowButton button = ((BasicArrowButton)comp);
                            button.doClick();
                            return;
                        }
                    }
                }
                // out of comp - ignore the event.
            }

        }

        }
}
