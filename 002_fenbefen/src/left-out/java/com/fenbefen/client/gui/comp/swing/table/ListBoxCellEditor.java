/*
 * Edits one table cell through an interchangeable editor component: a text field by default, or a
 * button, check box or combo box. An inner adapter chosen to match the component translates
 * between cell values and the widget. prepareEditor records the row and column and pushes the
 * stored colours, font, justification, image, popup menu and text-input settings onto the
 * component. It then loads the value with updating raised, so the load sends no updates. Index
 * changes on the component reach the adapter's onIndexChanged, which marks the cell changed and
 * fires list-box update events. stopCellEditing notifies the CellEditorListeners and sends a final
 * update when the cell changed.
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
import com.fenbefen.client.gui.comp.swing.TabbedContent;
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
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class ListBoxCellEditor implements TableCellEditor {
    /**
     * Carries the ListBoxUpdateEvents fired by onIndexChanged and fireEditingStopped.
     */
    private final ListBoxUpdateListenerSupport updateSupport = new ListBoxUpdateListenerSupport();
    private final ListBoxActionListenerSupport actionSupport = new ListBoxActionListenerSupport();
    private final List<CellEditorListener> cellEditorListeners = new LinkedList<CellEditorListener>();
    /**
     * Not null after construction, because setEditorComponent substitutes an EnhancedTextField for
     * null.
     */
    private TabbedContent editorComponent;
    /**
     * Matches the type of editorComponent. It is null when the component is none of the four known
     * kinds.
     */
    private EditorAdapter valueAdapter;
    /**
     * row and column stay -1 until prepareEditor runs. Events fired later carry them.
     */
    private int row = -1;
    private int column = -1;
    /**
     * True while a value is loaded programmatically, so that the index changes this causes are not
     * reported as user edits.
     */
    private boolean updating = false;

    private Color background;
    private Color foreground;
    /**
     * Set by user-driven index changes and cleared by stopCellEditing. It decides whether the
     * final update event is sent.
     */
    private boolean changed = false;
    private int justification;
    private IMenu popupMenu;
    /**
     * These text-input settings are only stored here. prepareEditor applies them on each call, and
     * only to ITextInputCapable components.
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

    public ListBoxCellEditor() {
        // Passing null installs the default EnhancedTextField and its TextFieldAdapter.
        setEditorComponent((TabbedContent)null);
    }

    @Override
	public Component getTableCellEditorComponent(JTable table,
		Object value, boolean isSelected, int rowIndex,
		int columnIndex) {
	// The cast requires the calling table to be a ListBoxTable. Any other JTable throws
	// ClassCastException.
	return prepareEditor((ListBoxTable)table, value, isSelected, rowIndex, columnIndex);
    }
    
    public Component prepareEditor(ListBoxTable table, 
	    Object value, boolean isSelected, int rowIndex,
	    int columnIndex) {

	// Kept so that events fired after this call can name the cell being edited.
	row = rowIndex;
	column = columnIndex;

	// Set caret blink rate according to the L&F setting
	if (editorComponent instanceof EnhancedTextField) {
	    ((EnhancedTextField)editorComponent).getCaret().setBlinkRate(
		    UIManager.getLookAndFeelDefaults().getInt("TextField.caretBlinkRate"));
	}
	if (background != null) {
	    valueAdapter.setForeground3(background);  
	}
	if (foreground != null) {
	    valueAdapter.setBackground3(foreground);	    
	}

	// The combo and button adapters ignore the font.
	valueAdapter.setFont2(table.getFont());
	valueAdapter.setEditable(table.getMouseEditing());
	// Gives the component a reference to the table, which PasteAction later reads through
	// getBorderPainter to paste multi-cell data.
	editorComponent.setBorderPainter(table);
	valueAdapter.setJustification(justification);
	// Only ButtonAdapter uses the cell image. The other adapters ignore it.
	valueAdapter.setImage(table.getCellImage(rowIndex, columnIndex));
	if (popupMenu != null) {
	    editorComponent.setPopupMenu(popupMenu);
	}

	if (editorComponent instanceof ITextInputCapable) {
	    ITextInputCapable inputField = (ITextInputCapable)editorComponent;
	    // The cell-style value read here becomes the maximum input length. It also becomes the tab
	    // length when automaticTabLength is 0. For example, with automaticTabLength 0 and a cell
	    // value of 12, both settings become 12.
	    int cellJustification = table.getCellStyles().getJustification(rowIndex, columnIndex); 
	    inputField.setAutomaticTab(automaticTab);
	    inputField.setAutomaticTabLength(automaticTabLength == 0 ? cellJustification : automaticTabLength);
	    inputField.setCheckEachCharacter(checkEachCharacter);
	    inputField.setClearNextField(clearNextField);
	    inputField.setCursorPositioning(cursorPositioning);
	    inputField.setEmulatorKeySetting(emulatorKeySetting);
	    inputField.setInputType(inputType);
	    inputField.setMaxInputLength(cellJustification);
	    inputField.setNoScroll(noScroll);
	    inputField.setNumLock(numLock);
	    inputField.setOverTypeMode(overTypeMode);
	    inputField.setRequiredEntry(requiredEntry);
	    inputField.setSpaceFill(spaceFill);
	}

	// updating stays raised while setValue runs, and finally lowers it even if setValue throws.
	// The return value is computed before the flag drops.
	try {
	    updating = true; //avoid unnecessary editEvents through setValue
	    valueAdapter.setValue(value);
	    return getEditorComponent();
	} finally {
	    updating = false;
	}
    }

    public TabbedContent getVisibleComponent() {
	// Returns null while the component is not on screen, so callers can tell whether an edit is
	// visible.
	if ((editorComponent == null) || (!editorComponent.isShowing())) {
	    return null;
	} else {
	    return editorComponent;
	}
    }
    
    /**
     * Comes from the adapter: the text field's caret, or 0 for the other components.
     */
    int getCaretPosition2() {
	return valueAdapter.getCaretPosition3();
    }
    

    public void addUpdateListener(IListBoxUpdateListener listener) {
	updateSupport.addListBoxUpdateListener(listener);
    }

    public void removeUpdateListener(IListBoxUpdateListener listener) {
	updateSupport.removeListBoxUpdateListener(listener);
    }

    public void addActionListener2(IListBoxActionListener listener) {
	actionSupport.addListBoxActionListener(listener);
    }

    public void removeActionListener(IListBoxActionListener listener) {
	actionSupport.removeListBoxActionListener(listener);
    }

    /**
     * Focus listeners go to the component current at the time of the call. A later
     * setEditorComponent does not move them.
     */
    public void addFocusListener2(FocusListener listener) {
	getEditorComponent().addFocusListener(listener);
    }

    public void removeFocusListener2(FocusListener listener) {
	getEditorComponent().removeFocusListener(listener);
    }

    /**
     * Uses the same updating guard as prepareEditor, so replacing the value produces no update
     * events.
     */
    public void setEditorValue(Object value) {
        try {
            updating = true; //avoid unnecessary editEvents through setValue
    	valueAdapter.setValue(value);
        } finally {
            updating = false;
        }
    }

    @Override
	public Object getCellEditorValue() {
	// The text field gives its text and the button its label. The combo box gives its data, and
	// the check box gives "0", "1" or "2".
	return valueAdapter.getValue2();
    }

    /**
     * Returns the the specialized editor component
     * 
     * @return Component
     */
    public Component getEditorComponent() {
	return (Component)editorComponent;
    }

    @Override
	public boolean stopCellEditing() {
	// Resets text-field validation before the listeners hear that editing stopped.
	valueAdapter.clearValue();
	fireEditingStopped();
	// Cleared only after firing, because fireEditingStopped reads changed to decide on the final
	// update. The method never refuses to stop.
	changed = false;
	return true;
    }

    /**
     * Sets the specialized component, that
     * should be used to modify cell data
     * 
     * @param editor TabbedContent
     */
    public void setEditorComponent(TabbedContent editor) {
        if (editor == null) {
            editorComponent = new EnhancedTextField();
        } else {
            editorComponent = editor;
        }

        ((JComponent)editorComponent).getActionMap().put(TransferHandler.getPasteAction().getValue(Action.NAME), new PasteAction());

        // The adapter is chosen by the component's type, so the adapter's casts to that type hold.
        if (editorComponent instanceof EnhancedTextField) {
            valueAdapter = new TextFieldAdapter();
        } else  if (editorComponent instanceof ButtonComponent) {
            valueAdapter = new ButtonAdapter();
        } else  if (editorComponent instanceof SwingCheckBox) {
            valueAdapter = new CheckBoxAdapter();
        } else if (editorComponent instanceof ComboBoxEditor3) {
            valueAdapter = new ComboBoxAdapter();
        } else {
            valueAdapter = null;
        }

        // A button click fires an action event carrying the edited row and column and ends the
        // edit at once. Buttons get no index listener.
        if (editorComponent instanceof ButtonComponent) {
            ((ButtonComponent)editorComponent).addActionListener(new ActionListener() {
                @Override
    		public void actionPerformed(ActionEvent event) {
                    actionSupport.fireActionPerformed(new ListBoxEvent(row, column));
                    stopCellEditing();
                }
            });
        } else {
            // Other components report their index changes to the adapter, which turns them into
            // update events.
            editorComponent.addIndexListener(valueAdapter);
        }
    }

    public void setAutomaticTab(boolean automaticTab) {
	this.automaticTab = automaticTab;
    }

    public void setAutomaticTabLength(int automaticTabLength) {
	this.automaticTabLength = automaticTabLength;
    }

    public void setCheckEachCharacter(boolean checkEachCharacter) {
	this.checkEachCharacter = checkEachCharacter;
    }

    public void setClearNextField(boolean clearNextField) {
	this.clearNextField = clearNextField;
    }

    public void setCursorPositioning(int cursorPositioning) {
	this.cursorPositioning = cursorPositioning;
    }
    
    /**
     * Unlike the stored settings, this acts immediately through the adapter. Only the text field
     * reacts.
     */
    public void setCursorPosition2(int cursorPos) {
	valueAdapter.setCursorPosition3(cursorPos);
    }
    
    public void setEmulatorKeySetting(int emulatorKeySetting) {
	this.emulatorKeySetting = emulatorKeySetting;
    }

    public void setInputType(int inputType) {
	this.inputType = inputType;
    }

    public void setNoScroll(boolean noScroll) {
	this.noScroll = noScroll;
    }

    public void setNumLock(boolean numLock) {
	this.numLock = numLock;
    }

    public void setOverTypeMode(boolean overTypeMode) {
	this.overTypeMode = overTypeMode;
    }

    public void setRequiredEntry(boolean requiredEntry) {
	this.requiredEntry = requiredEntry;
    }

    public void setJustification(int justification) {
	this.justification = justification; 
    }
    
    @Override
	public void addCellEditorListener(CellEditorListener listener) {
	cellEditorListeners.add(listener);
    }

    @Override
	public void removeCellEditorListener(CellEditorListener listener) {
	cellEditorListeners.remove(listener);
    }

    @Override
	public void cancelCellEditing() {
	fireEditingCanceled();
    }

    private void fireEditingCanceled() {
	// Listeners are copied to an array first, so a listener may remove itself while events are
	// dispatched.
	CellEditorListener[] listeners = cellEditorListeners.toArray(new CellEditorListener[cellEditorListeners.size()]);
	ChangeEvent event = new ChangeEvent(this);
	for (int i = 0; i < listeners.length; i++) {
	    listeners[i].editingCanceled(event);
	}
    }

    private void fireEditingStopped() {
	CellEditorListener[] listeners = cellEditorListeners.toArray(new CellEditorListener[cellEditorListeners.size()]);
	ChangeEvent event = new ChangeEvent(this);
	// The caret position is captured before any listener runs and becomes the position in the
	// final update.
	int pos = getCaretPosition2();
	// Listeners are notified from the newest registration to the oldest.
	for (int i = listeners.length - 1; i >= 0; i--) {
	    listeners[i].editingStopped(event);
        }
	// The final update is sent only for a user change outside a programmatic load. It carries
	// false as its last argument, where onIndexChanged passes true.
	if ((!updating) && changed) {
	    updateSupport.fireUpdated(new ListBoxUpdateEvent(this, row, column, pos,
	    	    getCellEditorValue().toString(), false));
	}
    }

    /**
     * Always there is no reason to block editing
     * 
     * @param object EventObject
     * @return boolean
     */
    @Override
	public boolean isCellEditable(EventObject object) {
	return true;
    }

    @Override
	public boolean shouldSelectCell(EventObject object) {
	return true;
    }
    
    public void setBackground2(Color background) {
	this.background = background;
    }
    
    public void setForeground2(Color foreground) {
	this.foreground = foreground;
    }

    public void setPopupMenu(IMenu popupMenu) {
	this.popupMenu = popupMenu;	
    }

    public void setSpaceFill(boolean spaceFill) {
	this.spaceFill = spaceFill;	
    }

    /**
     * Reports whether the current component is a push button or a check box, judged by the
     * interfaces it implements.
     */
    public boolean isButtonLike() {
	return ((editorComponent instanceof IPushButton) ||
		(editorComponent instanceof ICheckBox));
    }
    
    public void applyDefaultPopupMenu() {
	// Only the text field has a popup menu to configure. For other components this call and
	// setPopupItemTranslation2 do nothing.
	if (editorComponent instanceof EnhancedTextField) {
	    ((EnhancedTextField)editorComponent).setDefaultPopupMenu();
	}
    }
    
    public void setPopupItemTranslation2(String menuItem, String translation) {
	if (editorComponent instanceof EnhancedTextField) {
	    ((EnhancedTextField)editorComponent).setPopupItemTranslation(menuItem, translation);
	}
    }

    public int getRow() {
        return row;
    }
    
    int getColumn() {
        return column;
    }
    
    ListBoxActionListenerSupport getActionSupport() {
	return actionSupport;
    }

    private class CheckBoxAdapter extends EditorAdapter {

        /**
         * Maps null, "" and "0" to unchecked, "2" to invalid and any other value to checked. The
         * invalid mark is cleared first so an earlier "2" does not linger, and "2" leaves the
         * checked state as it was.
         */
        @Override
        public void setValue(Object value) {
            ((SwingCheckBox)editorComponent).setInvalid(false);
            if ((value == null) || ("".equals(value)) || ("0".equals(value))) {
                ((SwingCheckBox)editorComponent).setSelectedState(false);
            } else if ("2".equals(value)) {
                ((SwingCheckBox)editorComponent).setInvalid(true);
            } else {
                ((SwingCheckBox)editorComponent).setSelectedState(true);
            }
        }

        @Override
        public Object getValue2() {
            // Invalid takes precedence, so a box that is both invalid and checked reads back as
            // "2".
            if (((SwingCheckBox)editorComponent).isInvalid()) {
                return "2";
            } else if (((SwingCheckBox)editorComponent).isSelected()) {
                return "1";
            } else {
                return "0";
            }
        }

        @Override
        public void onIndexChanged(int index) {
            // Index changes caused by setValue are ignored. Each user toggle ends the edit at once.
            // changed is set first so stopCellEditing sends the update.
            if (updating) return;
            changed = true;
            stopCellEditing();
        }
        
    }

    private class ComboBoxAdapter extends EditorAdapter {

        @Override
        public void setValue(Object value) {
            ((ComboBoxEditor3)editorComponent).setTitle(value == null ? "" : String.valueOf(value));
        }

        @Override
        public Object getValue2() {
            return ((ComboBoxEditor3)editorComponent).getData();
        }
        
        @Override
        public void setFont2(Font font) {
            // do nothing
        }
    }

    private class ButtonAdapter extends EditorAdapter {

        @Override
        public void setValue(Object value) {
            ((ButtonComponent)editorComponent).setTitle(value == null ? "" : String.valueOf(value));
        }

        @Override
        public Object getValue2() {
            return ((ButtonComponent)editorComponent).getText();
        }

        /**
         * Buttons show the cell image from the table as their background.
         */
        @Override
        public void setImage(Image image) {
            editorComponent.setBackgroundImage(image);
        }
        
        @Override
        public void setJustification(int justification) {
            // do nothing
        }
        
        @Override
        public void setFont2(Font font) {
            // do nothing
        }

    }

    private class TextFieldAdapter extends EditorAdapter {

        @Override
        public void setValue(Object value) {
            ((EnhancedTextField)editorComponent).setTextSilently(value == null ? "" : String.valueOf(value));
        }

        @Override
        public Object getValue2() {
            return ((EnhancedTextField)editorComponent).getText();
        }

        @Override
        public int getCaretPosition3() {
            return ((EnhancedTextField)editorComponent).getCaretPosition();
        }

        @Override
        public void setForeground3(Color color) {
            ((EnhancedTextField)editorComponent).setForeground(color);
        }

        @Override
        public void setBackground3(Color color) {
            ((EnhancedTextField)editorComponent).setBackground(color);
        }
        
        @Override
        public void setCursorPosition3(int cursorPos) {
            ((EnhancedTextField)editorComponent).setCursorPosition(cursorPos);
        }
        
        /**
         * Called from stopCellEditing, so each finished edit starts the next one without a
         * validation state.
         */
        @Override
        public void clearValue() {
            ((EnhancedTextField)editorComponent).resetValidation();
        }
    }

    /**
     * The defaults do nothing, and each subclass overrides only what its component supports.
     * Subclasses must supply setValue and getValue2.
     */
    private abstract class EditorAdapter implements TabbedContent.IndexListener {
        public abstract void setValue(Object value);
        public abstract Object getValue2();

        public void clearValue() {
            // no action
        }

        public void setImage(Image cellImage) {
            // do nothing
        }
        
        public void setJustification(int justification) {
            editorComponent.setJustification(justification);
        }
        
        public void setFont2(Font font) {
            ((JComponent)editorComponent).setFont(font);  
        }

        public void setEditable(boolean editable) {
            // do nothing
        }
        
        public int getCaretPosition3() {
            return 0;
        }

        public void setForeground3(Color color) {
            // do nothing
        }
        
        public void setBackground3(Color color) {
            // do nothing
        }
        
        public void setCursorPosition3(int cursorPos) {
            // do nothing
        }
        
        @Override
        public void onIndexChanged(int index) {
            // Index changes caused by a programmatic load are ignored. A user change marks the
            // cell changed and fires an update while editing continues. For the cell at row 3,
            // column 1 and index 5, the event carries 3, 1, 5, the current value and true, with
            // this adapter as its source.
            if (updating) return;
            changed = true;
            updateSupport.fireUpdated(new ListBoxUpdateEvent(this, row, column,
                    index, getCellEditorValue().toString(), true));
        }
    }

    /**
     * Pastes clipboard data into the table when it holds more than one cell, and otherwise falls
     * back to Swing's default paste. HTML containing a table is preferred over plain text. Source
     * components that are not TabbedContent are ignored.
     */
    static class PasteAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent ev) {

            Object src = ev.getSource();
            if (!(src instanceof TabbedContent)) return;

            // paste table into table on table components only
            Matrix matrix = null;
            try {
                Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
                DataFlavor df = DataFlavor.selectBestTextFlavor(t.getTransferDataFlavors());
                if (df != null && df.isMimeTypeEqual("text/html")) {
                    Reader rawData = df.getReaderForText(t);
                    // The HTML text is read in 1024-character chunks until read returns -1. The
                    // reader is closed even if reading fails.
                    char readData [] = new char[1024];
                    StringBuffer html = new StringBuffer();
                    int charsRead;
                    try {
                        while ((charsRead = rawData.read(readData)) != -1) {
                            html.append(readData, 0, charsRead);
                        }
                    } finally {
                        rawData.close();
                    }
                    String strHtml = html.toString();
                    // Lower-casing with Locale.ENGLISH makes the check locale-independent, so
                    // "<TABLE" matches as well.
                    if (strHtml.toLowerCase(Locale.ENGLISH).indexOf("<table") >= 0) {
                        // decode HTML table data
                        matrix = DataConversion.decodeHtmlTable(strHtml);
                    }
                }
                // Plain text is used when the best flavour is not HTML or the HTML has no table.
                // If that flavour is missing, the exception leaves matrix null.
                if (matrix == null) {
                    // decode plain text data
                    matrix = DataConversion.decodeString(t.getTransferData(DataFlavor.stringFlavor).toString());
                }
            } catch (UnsupportedFlavorException id) {
                id.printStackTrace();
            } catch (IOException ef) {
                ef.printStackTrace();
            }

            // No matrix, or one with a single row holding one cell, goes to the default paste.
            // Anything larger goes to the table, and nothing happens if the component has no
            // table.
            if ((matrix == null) || ((matrix.getRowCount() == 1) && (matrix.getRowSize(0) == 1))) {
                TransferHandler.getPasteAction().actionPerformed(ev);
            } else {
                ListBoxTable table = ((TabbedContent)src).getBorderPainter();
                if (table != null) {
                    table.pasteMatrix(matrix);
                }
            }
        }
    }

}
