/*
 * Edits a table cell with one Swing field component. setEditorComponent picks the component,
 * creating an EditorField when given null, and pairs it with an adapter that maps value, font,
 * colour, caret and image calls onto that component type. On each edit,
 * getTableCellEditorComponent records the row and column, applies cell styles and the stored input
 * settings, and then loads the value with events suppressed. Changes made by the user arrive at
 * the adapter's indexChanged, which marks the edit changed and sends live update events.
 * stopCellEditing notifies the cell editor listeners and sends one final update when something
 * changed. A replacement paste action sends multi-cell clipboard data to the table.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.ICheckBox;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.ITextInputCapable;
import com.fenbefen.client.gui.comp.event.IListBoxActionListener;
import com.fenbefen.client.gui.comp.event.IListBoxUpdateListener;
import com.fenbefen.client.gui.comp.event.ListBoxActionListenerSupport;
import com.fenbefen.client.gui.comp.event.ListBoxEvent;
import com.fenbefen.client.gui.comp.event.ListBoxUpdateEvent;
import com.fenbefen.client.gui.comp.event.ListBoxUpdateListenerSupport;
import com.fenbefen.client.gui.comp.swing.SwingPanelField;
import com.fenbefen.client.gui.util.DataConversion;
import com.fenbefen.client.gui.util.Matrix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.Reader;
import java.util.EventObject;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * A table cell editor that delegates to one of several component types through an adapter.
 */
public class ComponentCellEditor implements TableCellEditor {
    /**
     * Stored in each editor component's action map under the standard paste action's name, so it
     * takes the place of that action for the component.
     */
    private static class PasteAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {           
            // Sources that are not table fields are ignored entirely.
            if (e.getSource() instanceof SwingPanelField) {
                Matrix pastedData = null;
                
                // Multi-cell clipboard data is pasted into the table; a single value goes to the
                // default paste action.
                try {
                    Transferable clipContents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);                
                    // Null when the clipboard is empty or offers no text flavour. In both cases
                    // the HTML branch is skipped.
                    DataFlavor textFlavor = clipContents == null ? null : DataFlavor.selectBestTextFlavor(clipContents.getTransferDataFlavors());
                        
                    // HTML text is checked for a table first
                    if (textFlavor != null && textFlavor.isMimeTypeEqual("text/html")) {
                        Reader textReader = textFlavor.getReaderForText(clipContents);
                        // The text is read in chunks of 1024 characters until read returns -1.
                        // Each chunk is appended only up to the count actually read.
                        char[] text = new char[1024];
                        StringBuffer buffer = new StringBuffer();
                        int bytesRead;
                        
                        try {
                            while ((bytesRead = textReader.read(text)) != -1) {
                                buffer.append(text, 0, bytesRead);
                            }
                        }
                        finally {
                            // The reader is closed in a finally block so that it is released even
                            // when reading throws.
                            textReader.close();
                        }
                        String s = buffer.toString();
                        
                        // Crude detection of an HTML table
                        if (s.toLowerCase().indexOf("<table") >= 0) {
                            pastedData = DataConversion.decodeHtmlTable(s);
                        }
                    }
                    // Otherwise decode the plain text
                    if (pastedData == null && clipContents != null) {
                        // Runs when the HTML held no table or when no HTML flavour was offered. If
                        // the clipboard has no string form, this throws
                        // UnsupportedFlavorException, which is caught below and leaves pastedData
                        // null.
                        pastedData = DataConversion.decodeString(clipContents.getTransferData(DataFlavor.stringFlavor).toString());
                    }
                }
                catch (UnsupportedFlavorException e1) {
                    // Failures are only printed. pastedData stays null, so control falls through
                    // to the standard paste.
                    e1.printStackTrace();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
                
                // Null, or a matrix of one row holding one cell, is treated as an ordinary single
                // value and handed to the standard paste action. Anything larger goes to the
                // table.
                if (pastedData == null || (pastedData.getRowCount() == 1 && pastedData.getRowSize(0) == 1)) {
                    TransferHandler.getPasteAction().actionPerformed(e);
                }
                else {
                    // The table was attached by prepareComponent. If none is attached, the
                    // multi-cell paste is dropped silently.
                    ListBoxTable table = ((SwingPanelField) e.getSource()).getTable(); 
                    
                    if (table != null) {
                        table.pasteMatrix(pastedData);
                    }
                }
            }
        }
        
    }
    
    /**
     * Holds the default behaviour for every component type: most setters do nothing, and each
     * subclass overrides only what its component supports. It also serves as the component's
     * IndexCallback.
     */
    private abstract class EditorAdapter implements SwingPanelField.IndexCallback {
        public void clear() {
        }

        public int getCaretPosition() {
            // Components without a caret report position 0.
            return 0;
        }

        public abstract Object getValue();

        public void setBackground(Color color) {
        }

        public void setCursorPosition(int position) {
        }

        /**
         * Casts the component to JComponent, as setEditorComponent also does, so every editor
         * component must be one.
         */
        public void setFont(Font font) {
            ((JComponent) component).setFont(font);
        }

        public void setForeground(Color color) {
        }

        public void setImage(Image image) {
        }

        public void setJustification(int justification) {
            component.setJustification(justification);
        }

        public abstract void setValue(Object newValue);

        public void setEditable(boolean editable) {
        }
        
        /**
         * Called by the component when its content changes. While a value is loaded
         * programmatically it returns at once. Otherwise it sets changed, which fireEditingStopped
         * later tests, and sends a live update flagged true, whereas the closing update is flagged
         * false.
         */
        public void indexChanged(int textIndex) {
            if (suppressEvents) {
                return;
            }
            changed = true;
            updateListeners.fireUpdated(new ListBoxUpdateEvent(this, row, column, textIndex, 
                getCellEditorValue().toString(), true));
        }
    }
    
    /**
     * Encodes three states as strings: "2" for invalid, "1" for selected and "0" otherwise.
     * Invalid is checked first, so an invalid box reads "2" even if it is also selected.
     */
    private class CheckBoxAdapter extends EditorAdapter {
        public Object getValue() {
            if (((ItemLabel) component).isInvalid()) {
                return "2";
            }            

            if (((ItemLabel) component).isSelected()) {
                return "1";
            }            
            
            return "0";
        }

        /**
         * The invalid flag is cleared first so that a previous "2" does not stick. After that,
         * null, "" or "0" deselects, "2" marks the box invalid, and any other value, such as "Y",
         * selects it.
         */
        public void setValue(Object newValue) {
            ((ItemLabel) component).setInvalid(false);
            if (newValue == null || "".equals(newValue) || "0".equals(newValue)) {
                ((ItemLabel) component).setSelectedState(false);
            }
            else if ("2".equals(newValue)) {
                ((ItemLabel) component).setInvalid(true);
            }
            else {
                ((ItemLabel) component).setSelectedState(true);
            }
        }
        
        /**
         * A toggle ends editing at once; one caused by setting a value programmatically is
         * ignored. The update is then sent by fireEditingStopped.
         */
        public void indexChanged(int textIndex) {            
            if (suppressEvents) {
                return;
            }
            changed = true;
            // Because changed is already true, the stop sends the closing update with the new "0",
            // "1" or "2" value, and then changed is reset.
            stopCellEditing();
        }
    }
    
    /**
     * Uses the button's text as the cell value. The cell image is shown through setSingleImage,
     * while the table font and the editor justification are ignored.
     */
    private class ButtonAdapter extends EditorAdapter {
        public Object getValue() {
            return ((ButtonControl) component).getText();
        }

        /**
         * A null value becomes an empty title. Any other value is shown through String.valueOf, so
         * the number 5 appears as "5".
         */
        public void setValue(Object newValue) {
            ((ButtonControl) component).setTitle(newValue == null ? EMPTY : String.valueOf(newValue));
        }
        
        public void setImage(Image image) {
            component.setSingleImage(image);
        }
        public void setFont(Font font) {
            // The font is left unchanged
        }
        
        public void setJustification(int justification) {
            // The justification is left unchanged
        }
    }

    /**
     * Backs the cell with a ListenableComboBox. It writes values as the combo's title and reads
     * the cell value back from its data.
     */
    private class LabelAdapter extends EditorAdapter {
        public Object getValue() {
            return ((ListenableComboBox) component).getData();
        }

        public void setValue(Object newValue) {
            String text = newValue == null ? EMPTY : String.valueOf(newValue);
    
            ((ListenableComboBox) component).setTitle(text);
        }
        
        public void setFont(Font font) {
            // The font is left unchanged
        }
    }
    
    /**
     * The only adapter that forwards caret position, cursor positioning and colours, because
     * EditorField supports them.
     */
    private class TextFieldAdapter extends EditorAdapter {
        /**
         * Called from stopCellEditing before the listeners are notified, so the field state is
         * reset at the end of every stopped edit.
         */
        public void clear() {
            ((EditorField) component).resetFieldState();
        }

        public Object getValue() {
            return ((EditorField) component).getText();
        }

        /**
         * setTextSilently is used together with suppressEvents in the callers so that loading a
         * value does not count as a user change.
         */
        public void setValue(Object newValue) {
            String text = newValue == null ? EMPTY : String.valueOf(newValue);
            
            ((EditorField) component).setTextSilently(text);
        }
        
        public int getCaretPosition() {
            return ((EditorField) component).getCaretPosition();
        }
        
        public void setBackground(Color color) {
            ((EditorField) component).setBackground(color);
        }
        
        public void setForeground(Color color) {
            ((EditorField) component).setForeground(color);
        }
        
        public void setCursorPosition(int position) {
            ((EditorField) component).setCursorPosition(position);
        }
    }
    
    /**
     * Used in place of null when a null value is shown as text.
     */
    private final static String EMPTY = "";
    /**
     * Receives the live updates from indexChanged and the closing update from fireEditingStopped.
     */
    private final ListBoxUpdateListenerSupport updateListeners = new ListBoxUpdateListenerSupport();
    /**
     * Fired only by the button path in setEditorComponent, when the button is clicked.
     */
    private final ListBoxActionListenerSupport actionListeners = new ListBoxActionListenerSupport();
    /**
     * A raw list that accepts duplicates. The fire methods copy it to an array before notifying,
     * so listeners may unregister during notification.
     */
    private final LinkedList cellEditorListeners = new LinkedList();
    /**
     * Never null once the constructor has run.
     */
    private SwingPanelField component;
    /**
     * Chosen to match the component type, and null for any type other than the four handled ones.
     */
    private EditorAdapter adapter;
    /**
     * Both stay at -1 until the first prepareComponent call. They are copied into every event sent
     * afterwards.
     */
    private int row = -1;
    private int column = -1;
    /**
     * True only while a value is loaded programmatically. Component callbacks fired meanwhile do
     * not count as user changes.
     */
    private boolean suppressEvents = false;
    /**
     * Used as fallbacks when the cell style supplies no border or shadow colour.
     */
    private Color focusForeground;
    private Color focusBackground;
    
    /**
     * Set by indexChanged and reset only after stopCellEditing has notified everyone. It gates the
     * final update event.
     */
    private boolean changed = false;
    
    /**
     * Pushed to the adapter on every prepareComponent call. Button adapters ignore it.
     */
    private int justification;
    
    /**
     * When null, the component keeps whatever popup menu it already has.
     */
    private IMenu popupMenu;
    /**
     * The stored input settings here and below are pushed to the component only when it is
     * ITextInputCapable, each time a cell is prepared.
     */
    private boolean automaticTab;
    private int automaticTabLength;
    private boolean checkEachCharacter;
    private boolean clearNextField;
    private int cursorPositioning;
    private int emulatorKeySetting;
    private int inputType;
    private boolean noScroll;
    private boolean numLock;
    private boolean overTypeMode;
    private boolean requiredEntry;
    private boolean spaceFill;

    /**
     * Default constructor.
     */
    public ComponentCellEditor() {
        // Installs the default EditorField together with its text adapter, the paste action and
        // the index callback.
        setEditorComponent((SwingPanelField) null);
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The cast requires the table to be a ListBoxTable, otherwise a ClassCastException
        // results.
        return prepareComponent((ListBoxTable) table, value, isSelected, row, column);
    }
    
    public Component prepareComponent(ListBoxTable table, Object value, boolean isSelected, int row, int column) {
        this.row = row;
        this.column = column;
        
        // The caret blink rate is re-read from the look-and-feel defaults on every edit, so it
        // follows the current look and feel.
        if (component instanceof EditorField) {
            ((EditorField) component).getCaret().setBlinkRate(UIManager.getLookAndFeelDefaults().getInt(
                "TextField.caretBlinkRate"));
        }
        
        // A per-cell style color, when present, takes precedence over the editor-wide color.
        // ListBoxTableColumn passes the focus foreground through setFocusForeground and the focus
        // background through setFocusBackground.
        Color styleBorderColor = table.getCellStyles().getCellBorderColor(row, column);
        
        // If neither a style colour nor a focus colour exists, no setter is called and the colour
        // left from the previous cell stays. The same applies to the background below.
        if (styleBorderColor != null) {
            adapter.setForeground(styleBorderColor);
        }
        else if (focusForeground != null) {
            adapter.setForeground(focusForeground);
        }
        
        Color styleShadowColor = table.getCellStyles().getCellShadowColor(row, column);
        
        if (styleShadowColor != null) {
            adapter.setBackground(styleShadowColor);
        }
        else if (focusBackground != null) {
            adapter.setBackground(focusBackground);
        }
        
        adapter.setFont(table.getFont());
        adapter.setEditable(table.isEditingEnabled());
        // Attaching the table here is what lets PasteAction find the target table for a multi-cell
        // paste.
        component.setTable(table);
        adapter.setJustification(justification);
        adapter.setImage(table.getCellImage(row, column));
        
        if (popupMenu != null) {
            component.setPopupMenu(popupMenu);
        }
        
        if (component instanceof ITextInputCapable) {
            ITextInputCapable inputComponent = (ITextInputCapable) component;
            // The cell style value named mnemonic sets the maximum input length. It also sets the
            // automatic tab length when none is configured: for example, a value of 8 with
            // automaticTabLength 0 gives 8 for both.
            int mnemonic = table.getCellStyles().getCellMnemonic(row, column);
            
            inputComponent.setAutomaticTab(automaticTab);
            inputComponent.setAutomaticTabLength(automaticTabLength == 0 ? mnemonic : automaticTabLength);
            inputComponent.setCheckEachCharacter(checkEachCharacter);
            inputComponent.setClearNextField(clearNextField);
            inputComponent.setCursorPositioning(cursorPositioning);
            inputComponent.setEmulatorKeySetting(emulatorKeySetting);
            inputComponent.setInputType(inputType);
            inputComponent.setMaxInputLength(mnemonic);
            inputComponent.setNoScroll(noScroll);
            inputComponent.setNumLock(numLock);
            inputComponent.setOverTypeMode(overTypeMode);
            inputComponent.setRequiredEntry(requiredEntry);
            inputComponent.setSpaceFill(spaceFill);
        }
        
        // The finally block clears suppressEvents even if setValue throws. The return value is
        // computed before the finally block runs.
        try {
            suppressEvents = true;
            adapter.setValue(value);
            
            return getComponent();
        }
        finally {
            suppressEvents = false;
        }
    }
    
    /**
     * @return the editor component if it is showing, otherwise null
     */
    public SwingPanelField getVisibleComponent() {
        // Null when no component exists or the component is not currently on screen.
        if (component != null && component.isShowing()) {
            return component;
        }
       
        return null;
    }
    
    /**
     * Feeds the text index of the closing update event. Components other than EditorField always
     * report 0.
     */
    int getCaretPosition() {
        return adapter.getCaretPosition();            
    }
    
    public void addListBoxUpdateListener(IListBoxUpdateListener listener) {
        updateListeners.addListBoxUpdateListener(listener);
    }
    
    public void removeListBoxUpdateListener(IListBoxUpdateListener listener) {
        updateListeners.removeListBoxUpdateListener(listener);
    }
    
    public void addListBoxActionListener(IListBoxActionListener listener) {
        actionListeners.addListBoxActionListener(listener);
    }
    
    public void removeListBoxActionListener(IListBoxActionListener listener) {
        actionListeners.removeListBoxActionListener(listener);
    }
    
    public void addComponentFocusListener(FocusListener listener) {
        // Listeners are attached to the current component only. A component installed later by
        // setEditorComponent does not inherit them.
        getComponent().addFocusListener(listener);
    }
    
    public void removeComponentFocusListener(FocusListener listener) {
        getComponent().removeFocusListener(listener);
    }
    
    /**
     * Loads a value without marking the edit as changed, because suppressEvents blocks
     * indexChanged.
     */
    public void setValue(Object value) {
        // Suppress any events generated by setting a value.
        try {
            suppressEvents = true;
            adapter.setValue(value);
        }
        finally {
            suppressEvents = false;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public Object getCellEditorValue() {
        return adapter.getValue();
    }

    public Component getComponent() {
        return (Component) component;
    }

    /**
     * {@inheritDoc}
     */
    public boolean stopCellEditing() {
        // The adapter is cleared first and the listeners are notified next. changed is reset only
        // afterwards, because fireEditingStopped needs its true value to send the closing update.
        adapter.clear();
        fireEditingStopped();
        changed = false;
        // Editing is never refused.
        return true;
    }
    
    /**
     * Sets the editor component; null selects a new EditorField. The adapter used to translate common 
     * operations to the different types of components changes based on this component type.
     */
    public void setEditorComponent(SwingPanelField component) {
        // A null argument creates a fresh EditorField, so component is never null afterwards.
        if (component == null) {
            this.component = new EditorField();
        }
        else {
            this.component = component;
        }
        
        ((JComponent) this.component).getActionMap().put(TransferHandler.getPasteAction().getValue(Action.NAME), new PasteAction());
        
        // The adapter is chosen by the first type that matches, tested in this order.
        if (this.component instanceof EditorField) {
            this.adapter = new TextFieldAdapter();
        }
        else if (this.component instanceof ButtonControl) {
            this.adapter = new ButtonAdapter();
        }
        else if (this.component instanceof ItemLabel) {
            this.adapter = new CheckBoxAdapter();
        }
        else if (this.component instanceof ListenableComboBox) {
            this.adapter = new LabelAdapter();
        }
        else {
            // Other component types get no adapter.
            this.adapter = null;
        }
        
        // Buttons report clicks through an ActionListener instead of the index callback. A click
        // fires an action event for the current row and column and then ends the edit.
        if (this.component instanceof ButtonControl) {
            ((ButtonControl) this.component).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionListeners.fireActionPerformed(new ListBoxEvent(ComponentCellEditor.this.component, row, column));
                    stopCellEditing();
                }
            });
        }
        else {
            // With a null adapter, null is what gets registered as the callback.
            this.component.addListener(adapter);
        }
    }
    
//@formatter:off
    public void setAutomaticTab(boolean b) { this.automaticTab = b; }
    public void setAutomaticTabLength(int length) { this.automaticTabLength = length; }
    public void setCheckEachCharacter(boolean b) { this.checkEachCharacter = b; }
    public void setClearNextField(boolean b) { this.clearNextField = b; }
    public void setCursorPositioning(int cursorPositioning) { this.cursorPositioning = cursorPositioning; }
    
    /**
     * Only the text-field adapter acts on this. The other adapters ignore it.
     */
    public void setCursorPosition(int position) { this.adapter.setCursorPosition(position); }
    public void setEmulatorKeySetting(int type) { this.emulatorKeySetting = type; }
    public void setInputType(int type) { this.inputType = type; }        
    public void setNoScroll(boolean b) { this.noScroll = b; }
    public void setNumLock(boolean b) { this.numLock = b; }
    public void setOverTypeMode(boolean b) { this.overTypeMode = b; }
    public void setRequiredEntry(boolean b) { this.requiredEntry = b; }
    public void setJustification(int justification) { this.justification = justification; }    
    /**
     * The same listener can be added twice and is then notified twice. remove drops one
     * occurrence.
     */
    public void addCellEditorListener(CellEditorListener listener) { this.cellEditorListeners.add(listener); }
    public void removeCellEditorListener(CellEditorListener listener) { this.cellEditorListeners.remove(listener); }
    /**
     * {@inheritDoc}
     */
    public void cancelCellEditing() {
        // Cancelling neither clears the adapter nor resets changed, and it sends no update event.
        fireEditingCanceled();
    }
    public void setFocusForeground(Color focusForeground) { this.focusForeground = focusForeground; }        
    public void setFocusBackground(Color focusBackground) { this.focusBackground = focusBackground; }        
    public void setPopupMenu(IMenu menu) { this.popupMenu = menu; }        
    public void setSpaceFill(boolean b) { this.spaceFill = b; }

    /**
     * Any event starts editing, and the cell is always selected.
     */
    public boolean isCellEditable(EventObject event) { return true; }
    public boolean shouldSelectCell(EventObject event) { return true; }
    
    /**
     * Check boxes count as buttons here as well as push buttons.
     */
    public boolean isButton() { return (this.component instanceof IPushButton || this.component instanceof ICheckBox); }
    /**
     * Components other than EditorField are left untouched by this and by translatePopupItem.
     */
    public void resetPopupMenu() { if (this.component instanceof EditorField) ((EditorField) this.component).setDefaultPopupMenu(); }
    public void translatePopupItem(String key, String text) { if (this.component instanceof EditorField) ((EditorField) this.component).setPopupItemTranslation(key, text); }

    private void fireEditingCanceled() {
        // The listeners are copied to a snapshot so that a listener may unregister while being
        // notified.
        Object[] listeners = cellEditorListeners.toArray();
        ChangeEvent e = new ChangeEvent(this);

        for (int i = 0; i < listeners.length; i++) {
            ((CellEditorListener) listeners[i]).editingCanceled(e);
        }
    }   
    private void fireEditingStopped() {
        Object[] listeners = cellEditorListeners.toArray();
        ChangeEvent e = new ChangeEvent(this);
        // The caret position is captured before any listener runs, because listeners may change
        // the component.
        int textIndex = getCaretPosition();

        // Listeners are notified in reverse order of registration, before the update event is sent.
        for (int i = listeners.length - 1; i >= 0; i--) {
            ((CellEditorListener) listeners[i]).editingStopped(e);
        }
        
        // The closing update is sent only after a user change. Stopping an edit in which nothing
        // was typed sends no update.
        if (!suppressEvents && changed) {
            updateListeners.fireUpdated(new ListBoxUpdateEvent(this, row, column, textIndex, 
                getCellEditorValue().toString(), false));
        }
    }    
//@formatter:on
}
