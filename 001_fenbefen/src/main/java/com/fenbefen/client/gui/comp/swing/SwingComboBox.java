package com.fenbefen.client.gui.comp.swing;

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
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Wraps a JComboBox. Style 0 is an editable combo, style 2 is a text field above a scrolling list,
 * and other styles use a non-editable combo.
 */
public class SwingComboBox extends JPanel implements IComboBox, HierarchyKeyStrokeListener, ComponentFilter
{
    public static final int defaultRowCount = 30;

    private static final int padding = 5;

    private Color baseBackground = null;
    /**
     * Uses the focus colours while it owns focus and a colour is set.
     */
    protected final JComboBox comboBox = new JComboBox() {

        public void setUI(ComboBoxUI ui) {
            super.setUI(ui);

            /* Unmap the enter and page actions. Do this every time the UI is changed, since the
               UI changes when the theme is changed */
            getActionMap().put("enterPressed", DisabledAction.DISABLED);
            getActionMap().put("pageDownPassThrough", DisabledAction.DISABLED);
            getActionMap().put("pageUpPassThrough", DisabledAction.DISABLED);
        }
        public Color getBackground() {
            return (isFocusOwner() && focusBackground != null) ? focusBackground : super.getBackground();
        }
        public Color getForeground() {
            return (isFocusOwner() && focusForeground != null) ? focusForeground : super.getForeground();
        }
    };

    /**
     * Uses the focus background while focused, and otherwise the same effective background as the
     * list.
     */
    private final InputTextField textField = new InputTextField() {
        public Color getBackground() {
           return (isFocusOwner() && focusBackground != null) ? focusBackground : getEffectiveBackground();
        }
    };

    /**
     * The list never takes focus itself; every focus request goes to the text field.
     */
    private final JList list = new JList() {
        public Color getBackground() {
            return getEffectiveBackground();
        }

        public boolean requestFocus(boolean b) {
            return textField.requestFocus(b);
        }
        public void requestFocus() {
            textField.requestFocus();
        }
        public boolean requestFocusInWindow() {
            return textField.requestFocusInWindow();
        }
    };

    private final ItemRenderer renderer;

    private final JScrollPane scrollPane;
    private final HierarchyKeyStrokeDispatcher keyHandler = new HierarchyKeyStrokeDispatcher();
    private final UpdateListenerSupport updateListeners = new UpdateListenerSupport();
    private final FocusListenerSupport focusListeners;
    private final MouseListenerSupport mouseListeners = new MouseListenerSupport();

    private final PopupMenuController popupController;

    private int comboStyle;
    private boolean tabStop = false;
    private boolean enabled = true;
    private boolean editable = true;
    private GuiRect preferredBounds;
    private IFont preferredFont;
    private boolean caseSensitive = false;
    private int justification = -1;

    /**
     * Raised while the text or selection is changed by code, so the document and list listeners
     * ignore the change.
     */
    private boolean updating = false;
    private boolean automaticTab = false;
    /**
     * Raised by selectMatchingItem, so selections made by code never trigger automatic tabbing.
     */
    private boolean programmaticSelection = false;

    private Color focusBackground = null;
    private Color focusForeground = null;
    private Font font;
    private ComboBoxMatcher itemLookup;

    public SwingComboBox() {
        // The default style is an editable combo box
        this.comboStyle = COMBO_STYLE_NORMAL;


        // setFont may already have cached the look and feel's font during the JPanel constructor
        if (this.font == null)
            this.font = super.getFont(); // initialize to default
        renderer = new ItemRenderer();

        focusListeners = new FocusListenerSupport();
        scrollPane = new JScrollPane();
        popupController = new PopupMenuController(this);

        textField.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setViewportView(list);

        // Never show a horizontal scrollbar
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setFocusable(false);
        list.setCellRenderer(renderer);

        comboBox.addMouseListener(popupController);
        // Propogate mouse events
        textField.addMouseListener(mouseListeners);
        comboBox.addMouseListener(mouseListeners);

        // A focus gain on the panel is re-dispatched as if the inner editor had gained it. That is
        // the text field for styles 0 and 2, and the combo otherwise.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (comboStyle == COMBO_STYLE_ALWAYS_OPEN || comboStyle == COMBO_STYLE_NORMAL) {
                    e.setSource(textField);
                }
                else {
                    e.setSource(comboBox);
                }

                KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(e);
            }
        });
        // The text field reports focus changes to IFocusListeners only when it is acting as the
        // combo's editor; otherwise the combo listener below reports them. The repaint picks up
        // the focus colours.
        textField.addFocusListener(new FocusListener() {
           public void focusGained(FocusEvent e) {
               // Propogate the event if the text field is the combo's editor
               if (comboBox.isEditable()) {
                  focusListeners.fireFocusGained();
               }
               textField.repaint();
           }
           public void focusLost(FocusEvent e) {
               // Propogate the event if the text field is the combo's editor
               if (comboBox.isEditable()) {
                  focusListeners.fireFocusLost();
               }
               textField.repaint();
           }
      });
        comboBox.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                if (!comboBox.isEditable()) {
                    focusListeners.fireFocusGained();
                }
            }

            public void focusLost(FocusEvent e) {
                if (!comboBox.isEditable()) {
                    focusListeners.fireFocusLost();
                }
            }
        });

        // Custom editor that exposes textField as the combo's editor component. getItem hands back
        // the stored ListItem only while the text still equals that item's text; after any edit it
        // returns the plain string.
        comboBox.setEditor(new ComboBoxEditor() {
            private Object selected;
            public void addActionListener(ActionListener l) {} // no-op
            public Component getEditorComponent() {
                return textField;
            }
            public Object getItem() {
                String enteredText = textField.getText();
                if (selected instanceof ListItem && enteredText.equals(((ListItem)selected).text)) {
                    return selected;
                }
                return textField.getText();
            }
            public void removeActionListener(ActionListener l) {
                textField.removeActionListener(l);
            }
            public void selectAll() {
               textField.selectAll();
               textField.requestFocus();
            }

            // Setting the text raises updating so the document listener skips matching. A null
            // item is remembered as the selection but leaves the text as it is.
            public void setItem(Object anObject) {
                selected = anObject;

                if (anObject != null && !updating) {
                    updating = true;
                    textField.setTextSilently(anObject.toString());
                    updating = false;
                }
            }
        });

        // DefaultComboBoxModel selects the first element by itself when it is added to an empty
        // model. The adding flag turns that selection into a no-op, so loading items never fires
        // an update or an automatic tab.
        comboBox.setModel(new DefaultComboBoxModel() {
            private boolean adding = false;
            public void addElement(Object obj) {
                try {
                    adding = true;
                    super.addElement(obj);
                }
                finally {
                    adding = false;
                }
            }

            // Every selection of a ListItem, by code or by the user, fires an update carrying the
            // item's data. Auto-tab happens only for user selections, because selectMatchingItem
            // raises programmaticSelection around its own calls.
            public void setSelectedItem(Object anObject) {
                if (adding) {
                    // Cannot post updates if adding items
                    return;
                }

                super.setSelectedItem(anObject);

                if (anObject instanceof ListItem) {
                    // Post a translated update event if an item was selected from the combo
                    updateListeners.fireUpdated(new UpdateEvent(SwingComboBox.this, textField.getCursorPositioning(), (String)((ListItem)anObject).data));

                    if (!programmaticSelection && automaticTab)
                    {
                        transferFocus();
                    }
                }
            }
        });

        comboBox.setRenderer(renderer);

        // Pass focus requests from the combo to the text field
        comboBox.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (comboBox.isEditable()) {
                    e.setSource(textField);
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(e);
                }
            }
        });

        // Must follow setModel: the matcher is built over the model that exists at this point, so
        // it has to be the custom model above.
        itemLookup = new ComboBoxMatcher(comboBox.getModel());

        textField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { update();}
            public void removeUpdate(DocumentEvent e) { update(); }
            public void changedUpdate(DocumentEvent e) { update(); }

            // The updating flag tells typed text apart from text set by code. A match selects the
            // item through the model, and the model fires the update carrying the item's data.
            // Only text that matches no item fires an update with the raw text here.
            private void update() {
                // Only perform a match if the update has been caused by text entry, i.e. not the programmatic setting of the combo
                if (!updating) {
                    updating = true;
                    int newSelectedIndex = selectMatchingItem(getEnteredText());
                    updating = false;
                    if (newSelectedIndex == -1) {
                        updateListeners.fireUpdated(new UpdateEvent(SwingComboBox.this, textField.getCursorPositioning(), getEnteredText()));
                    }
                }
            }
        });

        list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips selections made by code (updating), changes still in progress, and cleared
                // selections. The cast needs every list item to be a ListItem.
                if (!updating && !e.getValueIsAdjusting() && list.getSelectedIndex() != -1) {
                   textField.setText(list.getSelectedValue().toString());
                   updateListeners.fireUpdated(new UpdateEvent(SwingComboBox.this, textField.getCursorPositioning(), (String)((ListItem)list.getSelectedValue()).data));
                }
            }
        });

        comboBox.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent e) {}
            // Closing the popup also moves focus on when automatic tab is set and the close was
            // not caused by code.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                if (!programmaticSelection && automaticTab) {
                    // Transfer focus when the combo popup is closed and automatic behaviour is set
                    transferFocus();
                }
            }
            // Select the item that matches the current text before the list opens. The text is
            // replaced with the item's full text and selected later, after the events already
            // queued have run. Text that already equals the item's text is not set again.
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
               final String text = getEnteredText();
               final int index = selectMatchingItem(text);
               if (index != -1) {
                  EventQueue.invokeLater(new Runnable() {
                     public void run() {
                        String itemText = getItemText(index);
                        if ((itemText == null && text != null) || (itemText != null && !itemText.equals(text))) {
                           textField.setText(itemText);
                        }
                        textField.selectAll();
                     }
                  });
               }
            }
        });

        super.setOpaque(false);
        super.add(comboBox);
        super.setLayout(new ComboLayout());
    }

    /**
     * Font height plus padding. A font height of 16 gives 21; with no preferred font the
     * look and feel's combo font is measured.
     */
    private int computeRowHeight() {
        return getFontMetrics(preferredFont == null ? comboBox.getFont() : ((SwingFont)preferredFont).getAwtFont()).getHeight() + padding;
    }

    private void updateMaxRowCount() {
        if (preferredBounds == null || preferredFont == null) {
            return;
        }

        int fontHeight = getFontMetrics(((SwingFont)preferredFont).getAwtFont()).getHeight();
        // Rows that fit below the closed combo. For example, height 200 with a font height of 16
        // gives (200 - 21) / 18 = 9 rows. A result of 0 falls back to defaultRowCount.
        int maxRowCount = (preferredBounds.height - computeRowHeight()) / (fontHeight + 2);

        if (maxRowCount == 0) {
            maxRowCount = defaultRowCount;
        }

        comboBox.setMaximumRowCount(maxRowCount);
    }

    /**
     * Both item getters assume the item at index i is a ListItem.
     */
    private String getItemText(int i) {
        return ((ListItem)comboBox.getItemAt(i)).text;
    }

    private String getItemValue(int i) {
        return (String)(((ListItem)comboBox.getItemAt(i)).data);
    }

    /**
     * Allocates bounds for this component in the hierarchy.
     * @param bounds the bounds.
     */
    public void setPreferredBounds(GuiRect bounds) {
        this.preferredBounds = bounds;
        updateMaxRowCount();
        revalidate();
    }


    /**
     * Sets the font for the combo, its list and its item renderer
     */
    public void setFont(Font awtFont) {
        font = awtFont;
        if (comboBox != null) {
            comboBox.setFont(awtFont);
        }
        if (list != null) {
            list.setFont(awtFont);
        }
        if (renderer != null) {
            renderer.setFont(awtFont);
        }
        revalidate();
    }

    /**
     * Retrieve the font for this combo
     *
     * @return the font
     */
    public Font getFont() {
        return font;
    }

    /**
      * Sets the tool tip text for the combo.
      * @param text the text to display
      */
    public void setHelpText(String text) {
        super.setToolTipText(ComponentUtils.toHtml(text));
        getAccessibleContext().setAccessibleDescription(text);  
    }

    /**
      * Set the combo box items.
      * @param items a list of items
      */
    public void setItems( ListItem[] items ) 
    {
        // The list and the combo hold the same items, so indexes from the matcher apply to both.
        list.setListData(items);

        comboBox.removeAllItems();
        for (int i = 0; i < items.length; i++) {
            comboBox.addItem(items[i]);
        }

        // Prevent selection of the first item after setting the items
        comboBox.setSelectedIndex(-1);

        // Clears the editor text through setItem, which keeps the document listener from matching
        // or firing.
        if (comboBox.getEditor() != null) {
            comboBox.getEditor().setItem("");
        }

    }

    /**
     * Return the entered text in the combo
     */
    public String getEnteredText()
    {
       // Editable: the editor's value as text. Read-only: the selected item's text, or "" when
       // nothing is selected.
       if (comboBox.isEditable()) {
          return comboBox.getEditor().getItem().toString();
       }
       else {
           int selected = comboBox.getSelectedIndex();
              if (selected == -1) return "";
           else {
              return ((ListItem)comboBox.getItemAt(selected)).text;
           }
       }
    }

    /**
      * Set a style for the combo box.
      * @param style 0 for an editable combo box, 2 for a text field above a list
      */
    public void setComboStyle(int style)
    {
        // Children are swapped only when entering or leaving style 2. A change between the other
        // styles only changes editability through updateEnabledState. In style 2 the text field
        // takes the combo's border so it looks the same.
        int oldStyle = comboStyle;
        comboStyle = style;
        if (oldStyle != comboStyle) {
            if (oldStyle == COMBO_STYLE_ALWAYS_OPEN) {
                super.remove(textField);
                super.remove(scrollPane);
                super.add(comboBox);
                if (comboBox.isEditable()) {
                    comboBox.add(textField);
                }
                textField.setBorder(BorderFactory.createEmptyBorder());
            }
            else if (style == COMBO_STYLE_ALWAYS_OPEN) {
                comboBox.setEditable(true);
                super.add(textField);
                super.add(scrollPane);
                super.remove(comboBox);
                textField.setBorder(comboBox.getBorder());
            }
        }
        updateEnabledState();
        revalidate();
    }

    /**
      * Disable or enable this combo to allow/disallow input.
      * @param b if true, allow input, if not, the combo will be disabled
      */
    public void setEnabled(boolean b) {
      this.enabled = b;
      updateEnabledState();
    }

    public void setEditable(boolean b) {
      this.editable = b;
      updateEnabledState();
    }

    /**
     * Applies the enabled and editable flags to the visible widgets. In style 2 they go straight
     * to the text field. In the combo styles a disabled combo returns early and leaves the text
     * field as it was.
     */
    private void updateEnabledState()
    {
        list.setEnabled(enabled);
        if (comboStyle == COMBO_STYLE_ALWAYS_OPEN) {
            // Text field and list
            textField.setEditable(editable);
            textField.setEnabled(enabled);
        }
        else {
            // Combo box styles
            comboBox.setEnabled(enabled);

            // If the combo is disabled, the text field is not
            if (!enabled) return;            

            // A read-only combo is disabled but kept editable, so its value still shows in an
            // enabled, non-editable text field.
            if (!editable) {
                // This combo style needs to be either a disabled combo box, or a non-editable text field
                comboBox.setEnabled(false);
                comboBox.setEditable(true);
                textField.setEnabled(true);
                textField.setEditable(false);
            }
            else {
                // Enabled and Editable combo, enable the text field
                textField.setEnabled(true);
                textField.setEditable(true);
                // Only style 0 uses an editable combo box
                comboBox.setEditable(comboStyle == COMBO_STYLE_NORMAL);
            }
        }
    }

    /**
     * Select an item matching the given text, if there is one. If we can find a matching item, this
     * method will set the selected item for the underlying combo to the matching item.
     *
     * @param txt the text to match
     * @return the index of the item selected, or -1 if no match
     */
    private int selectMatchingItem(String txt)
    {
       int foundIndex = itemLookup.findIndex(txt, caseSensitive);

        if (foundIndex != -1) {
            // Raising the flag keeps the model and the popup listener from tabbing away while code
            // selects the item. The list is synced only while it is showing; its listener is
            // skipped because updating is raised around the sync.
            programmaticSelection = true; // Note: this is not aiming for mutex, as this runs on the UI thread
            // Set the selected item to null before changing the selected index, in order guarantee a posted update
            // message in the situation where a duplicate item is selected
            comboBox.setSelectedItem(null);
            comboBox.setSelectedIndex(foundIndex);
           if (list.isShowing()) {
              boolean wasUpdating = updating;
              updating = true;
              list.setSelectedIndex(foundIndex);
              updating = wasUpdating;
           }
            programmaticSelection = false;
        }
        // If no item was selected
        else {
            // Clear the current selection, if the list is made visible by the combo editor it will not be
            // desireable to have an erroneous selection
            if (list.isShowing()) {
               list.clearSelection();
               // Scroll to top
               list.scrollRectToVisible(new Rectangle(0,0));
            }
        }

        return foundIndex;
    }

    /**
      * Set the text of the combo
      * @param title the text
      */
    public void setTitle(String title) 
    {
        // On a match the model has already fired the update. Otherwise the text is shown only when
        // the combo is editable, and the update goes out with cursor position 0.
        if (selectMatchingItem(title) == -1) {
            if (comboBox.isEditable()) {
                comboBox.getEditor().setItem(title);
            }
            updateListeners.fireUpdated(new UpdateEvent(this, 0, getEnteredText()));
        }
    }

    public void setAutomaticTab(boolean b)
    {
        automaticTab = b;
        textField.setAutomaticTab(b);
    }

    public void setAutomaticTabLength(int length)
    {
      textField.setAutomaticTabLength(length);
    }

    public void setNumLock(boolean b)
    {
      textField.setNumLock(b);
    }

    public void setOverTypeMode(boolean b)
    {
        textField.setOverTypeMode(b);
    }

    public void setClearNextField(boolean b)
    {
        textField.setClearNextField(b);
    }

    public void setCursorPositioning(int positioning)
    {
      textField.setCursorPositioning(positioning);
    }

    public void setMaxInputLength(int maxLength)
    {
        textField.setMaxInputLength(maxLength);
    }

    public void setInputType( int inputType )
    {
      textField.setInputType(inputType);
    }

    public void setCheckEachCharacter(boolean b)
    {
        textField.setCheckEachCharacter(b);
    }

    public void setRequiredEntry(boolean b)
    {
    }

    public void setNoScroll(boolean b)
    {
        textField.setNoScroll(b);
    }

    public void setBackground(GuiColor c) {

        // If the colour is null, use the look and feel's combo box background colour

        Color awtColor = c == null ? UIManager.getColor("ComboBox.background") : ComponentUtils.toAwtColor(c);

        if (textField != null) {
            textField.setBackground(awtColor);
        }

        if (renderer != null) {
            renderer.setBackground(awtColor);
        }

        if (comboBox != null) {
            comboBox.setBackground(awtColor);
        }

        if (list != null) {
            list.setBackground(awtColor);
        }

        // Only an explicit colour becomes the base background. A null argument shows the
        // look-and-feel colour but keeps the earlier base.
        if (c != null) baseBackground = awtColor;

        super.setBackground(awtColor);
    }

    public void setForeground(GuiColor c) {
        if (textField != null) {
            textField.setForeground(ComponentUtils.toAwtColor(c));
        }

        if (renderer != null) {
            renderer.setForeground(ComponentUtils.toAwtColor(c));
        }

        if (comboBox != null) {
            comboBox.setForeground(ComponentUtils.toAwtColor(c));
        }
    }


    public boolean accepts(Component component) {
        return (component == this || component == textField || component == comboBox);
    }


    /**
      * Determine whether the combo participates in automatic TAB processing.
      * @param b if true, this combo gets a TAB stop
      */
    public void setTabStop(boolean b) {
        this.tabStop = b;
    }


    /**
      * Has this combo a tab stop.
      * @return true if this field has a tab stop.
      */
    public boolean hasTabStop() {
        return tabStop;

    }

    /**
     * Get the associated data value of the combo item selected.
     * @return the combo item data value, or the entered text, if no item is selected.
     */
    public String getData()
    {
        int selected = comboBox.getSelectedIndex();
        if (selected == -1) {
            return getEnteredText();
        }
        else {
            return getItemValue(selected);
        }
    }

    /**
      * Set the combo to have a transparent background.
      * @param b if true, use a transparent background
      */
    public void setTransparentBackground(boolean b) {
        comboBox.setOpaque(!b);
        list.setOpaque(!b);
    }


    /**
     * Set the background colour that the control should display when focused.
     *
     * @param colour the colour to use as a focused background colour.
     */
    public void setFocusBackground(GuiColor colour) {
        this.focusBackground = ComponentUtils.toAwtColor(colour);
        textField.setAwtFocusBackground(focusBackground);
    }


    /**
     * Set the foreground colour that the control should display when focused.
     *
     * @param colour the colour to use as a focused foreground colour.
     */
    public void setFocusForeground(GuiColor colour) {
        this.focusForeground = ComponentUtils.toAwtColor(colour);
        textField.setAwtFocusForeground(focusForeground);
    }


    /**
     * Set the text justification.
     * @param justification the text justification
     */
    public void setJustification(int justification) {
        this.justification = justification;

        textField.setJustification(justification);
        renderer.setAlignment(justification);
    }


    /**
     * @return justification
     */
    public int getJustification() {
        return justification;
    }

    public void setEmulatorKeySetting( int emulatorKeySetting )
    {
      textField.setEmulatorKeySetting(emulatorKeySetting);
    }

    public void setPopupMenu(IMenu menu)
    {
        popupController.setMenu(menu);
        textField.popupMenuHandler.setMenu(menu);
    }


    /**
     * Copy selected text to clipboard.
     */
    public void copy() {

         textField.copy();
    }

    /**
     * Paste clipboard contents into the widget.
     */
    public void paste() {
        textField.paste();
    }

    /**
     * Cut selected text to clipboard.
     */
    public void cut() {
        textField.cut();
    }

    /**
     * Delete selected text.
     */
    public void delete() {
        textField.delete();
    }

    /**
     * Select all text.
     */
    public void selectAll() {
        textField.selectAll();
    }

     /**
     * Undo the last editing change (if any).
     */
    public void undo() {
        textField.undo();
    }

    public void showPopupMenu() {
        popupController.showMenuBelow();
    }

    /**
     * Outside style 2, the bounds shrink to one row, the height of the closed combo.
     * setPreferredBounds must have been called first.
     */
    public GuiRect getPreferredBounds() {
        if (comboStyle == COMBO_STYLE_ALWAYS_OPEN) return preferredBounds;
        else return new GuiRect(preferredBounds.x, preferredBounds.y, preferredBounds.width, computeRowHeight());
    }

        /**
         * The font is stored before updateMaxRowCount, which reads it. Only SwingFont instances
         * are accepted because of the cast.
         */
        public void setPreferredFont(IFont preferred) {
        this.preferredFont = preferred;
            updateMaxRowCount();
        setFont(((SwingFont)preferredFont).getAwtFont());
        revalidate();
    }

    public IFont getPreferredFont() {
        return preferredFont;
    }

    public void setScrollbarsWhenNeeded(boolean b) {
        if (b) scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        else scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    }

    /**
      * Add an IFocusListener to this component.  The listener will receive notification of focus change events.
      */
    public void addFocusListener(IFocusListener l) {
        focusListeners.addFocusListener(l);
    }

    /**
     *  Remove an IFocusListener from this component.
     */
    public void removeFocusListener(IFocusListener l) {
        focusListeners.removeFocusListener(l);
    }


    /**
     *  Add an IMouseListener to this component.
     */
    public void addMouseListener(IMouseListener l) {
        mouseListeners.addMouseListener(l);
    }

    /**
     *  Remove an IMouseListener from this component.
     */
    public void removeMouseListener(IMouseListener l) {
        mouseListeners.removeMouseListener(l);
    }

    


    /**
     *  Add an IUpdateListener to this component.
     */
    public void addUpdateListener(IUpdateListener l) {
        updateListeners.addUpdateListener(l);
    }

    /**
     *  Remove an IUpdateListener from this component.
     */
    public void removeUpdateListener(IUpdateListener l) {
        updateListeners.removeUpdateListener(l);
    }

    /**
     * Returns the geometry of this component as currently displayed on screen expressed as a rectangle.
     * @see #setPreferredBounds(GuiRect)
     */
    public GuiRect getCurrentBounds() {
        return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
    }

    /**
     * Set/unset underlining on the text field and the list items.
     */
    public void setUnderlined(boolean b) {
        textField.setCustomPaint(b);
        renderer.setUnderlined(b);
    }

  /**
   * Returns the entered text of the combo; the area is ignored.
   */
  public String getContentAsString( GuiRect area )
  {
    return getEnteredText();
  }

   /**
    * @see com.fenbefen.client.gui.comp.IComboBox#setCaseSensitiveLookup(boolean)
    */
   public void setCaseSensitiveLookup(boolean b) {
      caseSensitive = b;
   }


   /**
    * @see java.awt.Component#isFocusable()
    */
   public boolean isFocusable() {
      // A read-only combo is left out of focus traversal.
      return super.isFocusable() && editable;
   }

    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
        keyHandler.setHandler(handler);
    }

    public void handleKeyPressed(KeyEvent e) {
        keyHandler.dispatchPreKeyEvent(e);
    }

    public void handleKeyReleased(KeyEvent e) {
        keyHandler.dispatchPostKeyEvent(e);
    }

    public void requestFocus() {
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

    protected boolean requestFocusInWindow(boolean temporary) {
        ComponentUtils.notifyAncestors(this, false);
        return super.requestFocusInWindow(temporary);
    }

    /**
     *@see com.fenbefen.client.gui.comp.IComboBox#setFieldFormatMask(java.lang.String)
     */
    public void setFieldFormatMask(String mask) {
        //Not supported
    }

    /**
     *@see com.fenbefen.client.gui.comp.IComboBox#setFieldFormatOnEdit(boolean)
     */
    public void setFieldFormatOnEdit(boolean enabled) {
        //Not supported
    }

    public int getComboStyle() {
        return comboStyle;
    }

    /**
     *@see com.fenbefen.client.gui.comp.event.IFieldCommitListenerProvider#addFieldCommitListener(com.fenbefen.client.gui.comp.event.IFieldCommitListener)
     */
    public void addFieldCommitListener(IFieldCommitListener fieldExitListener) {
        textField.addFieldCommitListener(fieldExitListener);
    }

    /**
     *@see com.fenbefen.client.gui.comp.event.IFieldCommitListenerProvider#removeFieldExitListener(com.fenbefen.client.gui.comp.event.IFieldCommitListener)
     */
    public void removeFieldExitListener(IFieldCommitListener fieldExitListener) {
        textField.removeFieldExitListener(fieldExitListener);
    }
    
    public void addEmulatorKeyListener(IEmulatorKeyListener listener)
    {
        textField.addEmulatorKeyListener(listener);
    }
    
    public void removeEmulatorKeyListener(IEmulatorKeyListener listener)
    {
        textField.removeEmulatorKeyListener(listener);
    }
    
    public void setSpaceFill(boolean spaceFill)
    {
        //Not supported
    }

    /**
     * Describe the combo box.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("SwingComboBox: ");
        sb.append("(");
        sb.append("x = "); sb.append(this.getX());
        sb.append(", ");
        sb.append("y = "); sb.append(this.getY());
        sb.append(", ");
        sb.append("width = "); sb.append(this.getWidth());
        sb.append(", ");
        sb.append("height = "); sb.append(this.getHeight());
        sb.append(")");

        return sb.toString();
    }

    /**
     * @return the background
     */
    private Color getEffectiveBackground() {
        // A read-only or disabled combo uses the colour from setBackground, or else the parent's
        // background. An editable and enabled one uses the normal background.
        if ((!editable || !enabled) && baseBackground != null) {
            // If not editable or not enabled, use the base background set by setBackground
            return baseBackground;
        }
        else if ((!editable || !enabled) && baseBackground == null && getParent() != null) {
            return getParent().getBackground();
        }
        else {
            // Otherwise follow the standard background
            return super.getBackground();
        }
    }

    /**
     * @return the background
     */
    public Color getBackground() {
        // Can return null when the combo is not editable and no base background was set.
        if (editable && (enabled || baseBackground == null)) {
            return super.getBackground();
        }
        else {
            return baseBackground;
        }
    }

   public void setSelectedIndex(int i) {
      comboBox.setSelectedIndex(i);
   }

   /**
    * @see com.fenbefen.client.gui.comp.IComboBox#setUniqueId(String)
    */
    public void setUniqueId(String id) 
    {
        getAccessibleContext().setAccessibleName(id);
        super.setName(id);
    }


    public void setPopupItemTranslation(String originalText, String translation)
    {
        if (textField != null) {
          textField.setPopupItemTranslation(originalText, translation);
        }
    }

    public void setDefaultPopupMenu()
    {
      if (textField != null) {
        textField.setDefaultPopupMenu();
      }
    }

    /**
     * The component used to render a combo item in its normal or selected state.
     */
    private class ItemRenderer extends BasicComboBoxRenderer implements TextLike
    {
        private int horizontalAlignment = JLabel.LEFT;
        private boolean underlined = false;
        private final WrappedTextView htmlHelper = new WrappedTextView(this);

        public Component getListCellRendererComponent(JList list, Object value, int index,
                        boolean isSelected, boolean cellHasFocus)
        {
            // Set the component orientation, to coincide with the JList, i.e. left-to-right or right-to-left
            setComponentOrientation(list.getComponentOrientation());

            // And the background and foreground
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else {

                // Unselected cells use the focus colours while the combo owns focus. Otherwise
                // they take the base colour when read-only and disabled, and the text field's
                // colours in every other case.
                if (comboBox.isFocusOwner() && focusBackground != null) {
                    setBackground(focusBackground);
                }
                else if (baseBackground != null && !editable && !enabled) {
                    // Note: the editable + non-enable case is handled by getEffectiveBackground
                    setBackground(baseBackground);
                }
                else {
                    setBackground(textField.getBackground());
                }

                if (comboBox.isFocusOwner() && focusForeground != null) {
                    setForeground(focusForeground);
                }
                else {
                    setForeground(textField.getForeground());
                }
            }

            // Set the text itself
            setText((value == null) ? "" : value.toString());

            // Set the enabled state, font and border
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder")
                                     : noFocusBorder);

            setHorizontalAlignment(horizontalAlignment);

            // Put the view after setText on every call: a Swing label drops its "html" client
            // property when plain text is set, so setting it earlier would leave the cell painted
            // without htmlHelper.
            putClientProperty("html", htmlHelper);

            return this;
        }

        public boolean isSelectable() {
            return underlined;
        }

        public boolean isEditable() {
            return false;
        }

        /*
         * Set the horizontal alignment
         */
        public void setAlignment(int alignment) {
            horizontalAlignment = ComponentUtils.alignmentFor(alignment).horizontal;
        }

        /*
         * Controls whether items in the drop-down list have underlining
         */
        public void setUnderlined(boolean underlined) {
            this.underlined = underlined;
        }

        public boolean isWrapped() {
            return false;
        }


        public void setBackground(Color bg) {
            // The look-and-feel's disabled colour is swapped for the parent's background. A base
            // background, when set, wins for a read-only, disabled combo.
            if (bg != null && bg.equals(UIManager.getColor("ComboBox.disabledBackground")) && !enabled && SwingComboBox.this.getParent() != null) {
                bg = SwingComboBox.this.getParent().getBackground();
            }
            if (!enabled && !editable && baseBackground != null) {
                super.setBackground(baseBackground);
            }
            else {
                super.setBackground(bg);
            }
        }
    }

    /**
     * The layout manager for this combo box.
     */
    private class ComboLayout implements LayoutManager
    {
        public void addLayoutComponent(String name, Component comp) {}
        public void removeLayoutComponent(Component comp) {}

        /**
         * Preferred size is simply the current size, so the size comes from setPreferredBounds and
         * the container, not from the children.
         */
        public Dimension preferredLayoutSize(Container parent) {
            return parent.getSize();
        }

        public Dimension minimumLayoutSize(Container parent) {
            return parent.getSize();
        }

        /**
         * The combo always fills the panel. In style 2 it has been removed, and the text field and
         * the list split the panel.
         */
        public void layoutContainer(Container parent) {
            comboBox.setBounds(0, 0, getWidth(), getHeight());
            if (comboStyle == COMBO_STYLE_ALWAYS_OPEN) {
                // The text field keeps the same share of the real height that one row has of the
                // preferred height. With a row height of 21 and a preferred height of 200, a
                // 100-pixel-high panel gets a 10-pixel text field. Style 2 needs
                // setPreferredBounds to have been called first.
                int textFieldHeight = (int)(getHeight() * ((double)computeRowHeight() / preferredBounds.height));
                textField.setBounds(0, 0, getWidth(), textFieldHeight);
                scrollPane.setBounds(0, textFieldHeight, getWidth(), getHeight() - textFieldHeight);
            }
        }
    }

}
