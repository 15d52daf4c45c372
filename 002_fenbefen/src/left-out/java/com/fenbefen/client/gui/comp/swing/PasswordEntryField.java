/*
 * Adapts a Swing password field to the toolkit's entry-field interface. Text goes through a
 * FilteredDocument and a FocusCaret, and document and caret listeners turn each edit or caret move
 * into an UpdateEvent carrying the caret position and the plain text. Background, foreground and
 * border depend on focus, so a focus listener repaints on every focus change. Key and mouse events
 * pass through mnemonic, hotkey, emulator-key and click-replacement handlers before normal Swing
 * processing. The constructor installs the document and caret before anything casts them through
 * getTextDocument or getTextCaret.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.FieldFormatter;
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
import com.fenbefen.client.gui.comp.swing.field.ColumnCellHelper;
import com.fenbefen.client.gui.comp.swing.field.EmptyFieldBeeper;
import com.fenbefen.client.gui.comp.swing.field.FilteredDocument;
import com.fenbefen.client.gui.comp.swing.field.FocusCaret;
import com.fenbefen.client.gui.comp.swing.field.FocusTransferAction;
import com.fenbefen.client.gui.comp.swing.field.NumLockFocusHandler;
import com.fenbefen.client.gui.comp.swing.field.TextCaseFilter;
import com.fenbefen.client.gui.comp.swing.field.TextPopupMenu;
import com.fenbefen.client.gui.comp.swing.field.ClearCommand;
import com.fenbefen.client.gui.comp.swing.field.TextUndoManager;
import com.fenbefen.client.gui.session.HotkeyMap;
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
import java.awt.event.MouseEvent;
import java.util.BitSet;
import java.util.Locale;

import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.text.BadLocationException;

class PasswordEntryField
  extends JPasswordField
  implements IEntryField, ITextInputCapable, HierarchyKeyStrokeListener, TabStopAware {
  private final UpdateListenerSupport updateListeners = new UpdateListenerSupport();
  private final FocusListenerSupport focusListeners = new FocusListenerSupport();
  private final MouseListenerSupport mouseListeners = new MouseListenerSupport();
  private final KeyStrokeDispatcher hierarchyKeyHandler = new KeyStrokeDispatcher();
  /**
   * Both this and clearNextFieldHandler are registered as document listeners in the constructor;
   * the setters only switch them on or off.
   */
  private final AbstractDocumentListener autoTabHandler;
  private final EmptyTextListener clearNextFieldHandler;
  private final EmulatorKeyHandler emulatorKeyHandler;
  private final NumLockFocusHandler numLockHandler = new NumLockFocusHandler();
  private final PopupMenuHandler popupMenuHandler = new PopupMenuHandler(this);
  /**
   * Serves both as the document's input filter and as a focus listener, and its isValid result
   * decides whether focus may leave the field.
   */
  private final TextCaseFilter inputTypeHandler;
  private final EmptyFieldBeeper requiredEntryHandler;
  private final TextUndoManager undoHandler;
  private final FieldBorderManager borderHandler;
  /**
   * Holds the per-button click flags that processMouseEvent consults before Swing sees an event.
   */
  private MouseClickHandler mouseReplacementHandler;
  private boolean tabStop;
  private Color focusBackground;
  private Color focusForeground;
  private GuiRect preferredBounds;
  private IFont preferredFont;
  private boolean underlined;
  /**
   * Holds the raw code last passed to setJustification, or -1 if it was never called.
   */
  private int justification;
  private boolean useParentBackground;
  private boolean normalBackgroundWhenDisabled;
  private DefaultPopupMenuInfo popupMenuInfo;
  
  /**
   * Precedence is parent background, then the disabled colour, then the focus colour, then the
   * field's own colour. Example: a disabled field with useParentBackground set and a parent still
   * shows the parent's background.
   */
  public Color getBackground()
  {
    if ((this.useParentBackground) && (getParent() != null)) {
      return getParent().getBackground();
    }
    if ((!this.normalBackgroundWhenDisabled) && (!isEnabled())) {
      return UIManager.getColor("Viewport.background");
    }
    if ((isFocusOwner()) && (this.focusBackground != null)) {
      return this.focusBackground;
    }
    return super.getBackground();
  }
  
  public Color getForeground()
  {
    // The disabled check comes first, so the focus foreground never applies to a disabled field.
    if (!isEnabled()) {
      return UIManager.getColor("Button.disabledText");
    }
    if ((isFocusOwner()) && (this.focusForeground != null)) {
      return this.focusForeground;
    }
    return super.getForeground();
  }
  
  public Border getBorder()
  {
    // borderHandler is consulted only while focused, so the border read in the constructor, before
    // the field can hold focus, is the superclass border.
    if (isFocusOwner()) {
      return this.borderHandler.getBorder();
    }
    return super.getBorder();
  }
  
  public void setText(String str)
  {
    // Brackets the replacement with beginEdit and endEdit on the filtered document.
    getTextDocument().beginEdit();
    super.setText(str);
    getTextDocument().endEdit();
  }
  
  public void transferFocus()
  {
    // Commit listeners are notified even when the input is invalid and focus stays in the field.
    notifyFieldCommitted();
    if (this.inputTypeHandler.isValid()) {
      super.transferFocus();
    }
  }
  
  public void transferFocusBackward()
  {
    notifyFieldCommitted();
    if (this.inputTypeHandler.isValid()) {
      super.transferFocusBackward();
    }
  }
  
  private void notifyFieldCommitted()
  {
    // Reads JComponent's listenerList, which addFieldCommitListener fills, and passes false to
    // every listener.
    IFieldCommitListener[] fel = (IFieldCommitListener[])getListeners(IFieldCommitListener.class);
    for (int i = 0; i < fel.length; i++) {
      fel[i].fieldCommitted(false);
    }
  }
  
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    // The underline is drawn on a copy so that changes made while painting it stay off g; the copy
    // is disposed in finally even if painting throws.
    Graphics newGraphics = g.create();
    try
    {
      if (this.underlined) {
        SwingTextUtil.paintLineUnderlines(this, newGraphics);
      }
    }
    finally
    {
      newGraphics.dispose();
    }
  }
  
  PasswordEntryField()
  {
    this.tabStop = false;
    this.focusBackground = null;
    this.focusForeground = null;
    this.underlined = false;
    this.justification = -1;
    this.useParentBackground = false;
    this.normalBackgroundWhenDisabled = false;
    this.popupMenuInfo = new DefaultPopupMenuInfo();
    
    this.borderHandler = new FieldBorderManager(this, getBorder());
    this.mouseReplacementHandler = new MouseClickHandler(this.mouseListeners);
    // The document and caret must be installed here, before getTextDocument and getTextCaret cast
    // them.
    setDocument(new FilteredDocument(new ColumnCellHelper(this)));
    setCaret(new FocusCaret());
    getTextDocument().setCaret(getTextCaret());
    this.inputTypeHandler = new TextCaseFilter();
    this.requiredEntryHandler = new EmptyFieldBeeper(getTextDocument());
    getTextDocument().setInputFilter(this.inputTypeHandler);
    addFocusListener(this.inputTypeHandler);
    addFocusListener(this.requiredEntryHandler);
    addFocusListener(this.numLockHandler);
    // The repaint is needed because getBackground, getForeground and getBorder all change with
    // isFocusOwner.
    super.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        PasswordEntryField.this.repaint();
        PasswordEntryField.this.focusListeners.fireFocusGained();
      }
      
      public void focusLost(FocusEvent e)
      {
        PasswordEntryField.this.repaint();
        PasswordEntryField.this.focusListeners.fireFocusLost();
      }
    });
    addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        // 155 is the Insert key
        if (e.getKeyCode() == 155) {
          PasswordEntryField.this.getTextDocument().resetFilter();
        }
      }
    });
    addMouseListener(this.popupMenuHandler);
    addMouseListener(this.mouseListeners);
    this.autoTabHandler = new FocusTransferAction(this);
    this.clearNextFieldHandler = new ClearCommand(this);
    getDocument().addDocumentListener(this.clearNextFieldHandler);
    getDocument().addDocumentListener(this.autoTabHandler);
    this.emulatorKeyHandler = new EmulatorKeyHandler(this);
    this.undoHandler = new TextUndoManager(this);
    getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate(DocumentEvent e)
      {
        // Reports the caret after the inserted text. Example: caret 3 and 2 inserted characters
        // give 5.
        PasswordEntryField.this.fireUpdate(PasswordEntryField.this.getCaret().getDot() + e.getLength());
      }
      
      public void removeUpdate(DocumentEvent e)
      {
        int dot = PasswordEntryField.this.getCaret().getDot();
        int end = e.getOffset() + e.getLength();
        // Example: removing offset 1, length 2 (end 3) with caret 5 reports 3. With caret 2,
        // inside the removed range, it reports min(2, 1) = 1.
        PasswordEntryField.this.fireUpdate(dot >= end ? dot - e.getLength() : Math.min(dot, e.getOffset()));
      }
      
      public void changedUpdate(DocumentEvent e) {}
    });
    getCaret().addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        // Caret moves without any text change also reach the update listeners.
        PasswordEntryField.this.fireUpdate(PasswordEntryField.this.getCaret().getDot());
      }
    });
    // replace the Aqua look-and-feel border with the Metal text field border
    if ((getBorder() != null) && 
      (getBorder().getClass().getName().toLowerCase(Locale.ENGLISH).indexOf("aqua") != -1)) {
      // borderHandler keeps the border it was created with, from before this swap.
      setBorder(MetalBorders.getTextFieldBorder());
    }
  }
  
  private void fireUpdate(int cursorPosition)
  {
    // Each update event carries the field's contents as a plain String built from getPassword.
    this.updateListeners.fireUpdated(new UpdateEvent(this, cursorPosition, new String(getPassword())));
  }
  
  private FilteredDocument getTextDocument()
  {
    return (FilteredDocument)getDocument();
  }
  
  private FocusCaret getTextCaret()
  {
    return (FocusCaret)getCaret();
  }
  
  public void setHelpText(String text)
  {
    // The tooltip gets the mnemonic HTML form, while the accessible description keeps the raw
    // text.
    super.setToolTipText(SwingTextUtil.toMnemonicHtml(text));
    
    getAccessibleContext().setAccessibleDescription(text);
  }
  
  public void setAutomaticTab(boolean enable)
  {
    this.autoTabHandler.setWatching(enable);
  }
  
  public void setNumLock(boolean numLock)
  {
    this.numLockHandler.setActive(numLock);
  }
  
  public void setOverTypeMode(boolean override)
  {
    getTextDocument().setFilterEnabled(override);
  }
  
  public void setClearNextField(boolean clearNext)
  {
    this.clearNextFieldHandler.setEnabled(clearNext);
  }
  
  public void setCursorPositioning(int cp)
  {
    getTextCaret().setMode(cp);
  }
  
  public void setMaxInputLength(int strlen)
  {
    // A zero or negative length falls back to a limit of 4096. Example: 0 gives 4096, and 12 gives
    // 12.
    getTextDocument().setLimit(strlen > 0 ? strlen : 4096);
  }
  
  public void setInputType(int inputType)
  {
    this.inputTypeHandler.setMode(inputType);
  }
  
  public void setCheckEachCharacter(boolean checkChar)
  {
    this.inputTypeHandler.setSuspended(checkChar);
  }
  
  public void setRequiredEntry(boolean required)
  {
    this.requiredEntryHandler.setBeepEnabled(required);
  }
  
  public void setNoScroll(boolean noScroll)
  {
    getTextDocument().setInsertMode(noScroll);
  }
  
  public void setJustification(int justify)
  {
    this.justification = justify;
    SwingTextUtil.Justification j = SwingTextUtil.getJustification(justify);
    setHorizontalAlignment(j.alignment);
  }
  
  public int getJustification()
  {
    return this.justification;
  }
  
  public void clearAll()
  {
    super.setText("");
  }
  
  public void setBorderType(BitSet borderSettings)
  {
    this.borderHandler.setBorderTypes(borderSettings);
  }
  
  public boolean containsComponent(Component component)
  {
    return component == this;
  }
  
  public void setTabStop(boolean canTabStop)
  {
    this.tabStop = canTabStop;
  }
  
  public boolean hasTabStop()
  {
    // A read-only field is never a tab stop, whatever setTabStop received.
    return (this.tabStop) && (isEditable());
  }
  
  public void setFocusBackground(GuiColor color)
  {
    this.focusBackground = SwingTextUtil.toAwtColor(color);
  }
  
  public void setFocusForeground(GuiColor color)
  {
    this.focusForeground = SwingTextUtil.toAwtColor(color);
  }
  
  public void setFocusBorderColor(GuiColor color)
  {
    this.borderHandler.setLineColor(SwingTextUtil.toAwtColor(color));
  }
  
  public void setTitle(String title)
  {
    getTextDocument().beginEdit();
    super.setText(title);
    getTextDocument().endEdit();
    fireUpdate(getCaretPosition());
  }
  
  public void setBackground(GuiColor color)
  {
    // A null colour restores the look-and-feel password background. The caret becomes white on
    // dark backgrounds and black otherwise, so it stays visible.
    Color c = color == null ? UIManager.getColor("PasswordField.background") : SwingTextUtil.toAwtColor(color);
    super.setBackground(c);
    if (SwingTextUtil.isDark(c)) {
      setCaretColor(Color.WHITE);
    } else {
      setCaretColor(Color.BLACK);
    }
  }
  
  public void setBorderColor(GuiColor color)
  {
    this.borderHandler.setShadowColor(SwingTextUtil.toAwtColor(color));
  }
  
  public void addUpdateListener(IUpdateListener listener)
  {
    this.updateListeners.addUpdateListener(listener);
  }
  
  public void removeUpdateListener(IUpdateListener listener)
  {
    this.updateListeners.removeUpdateListener(listener);
  }
  
  public void setTransparentBackground(boolean transparent)
  {
    super.setOpaque(!transparent);
  }
  
  public void addFocusListener(IFocusListener listener)
  {
    this.focusListeners.addFocusListener(listener);
  }
  
  public void removeFocusListener(IFocusListener listener)
  {
    this.focusListeners.removeFocusListener(listener);
  }
  
  public void setEmulatorKeySetting(int emulatorKeySetting)
  {
    this.emulatorKeyHandler.setSetting(emulatorKeySetting);
  }
  
  protected void processKeyEvent(KeyEvent e)
  {
    // Mnemonics get the first chance. Once they consume the event, neither the emulator handler
    // nor Swing sees it.
    MnemonicRegistry.getInstance().handleKeyEvent(this, e);
    if (e.isConsumed()) {
      return;
    }
    this.emulatorKeyHandler.handleEvent(e);
    super.processKeyEvent(e);
  }
  
  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
  {
    // modifier masks: 0x80 ctrl, 0x40 shift, 0x200 alt
    if (HotkeyMap.getInstance().isBound(
      KeyCodeMap.fromVirtualKey(ks.getKeyCode()), 
      (ks.getModifiers() & 0x80) != 0, 
      (ks.getModifiers() & 0x40) != 0, 
      (ks.getModifiers() & 0x200) != 0)) {
      // Returning false keeps this field's own key bindings from acting on a bound hotkey or a
      // mnemonic keystroke.
      return false;
    }
    if (MnemonicRegistry.getInstance().handleKeyStroke(this, ks)) {
      return false;
    }
    return super.processKeyBinding(ks, e, condition, pressed);
  }
  
  public void setPopupMenu(IMenu menu)
  {
    this.popupMenuHandler.setMenu(menu);
  }
  
  public void delete()
  {
    try
    {
      // With no selection the length is 0 and nothing is removed. A BadLocationException is only
      // printed.
      getDocument().remove(getSelectionStart(), getSelectionEnd() - getSelectionStart());
    }
    catch (BadLocationException exc)
    {
      exc.printStackTrace();
    }
  }
  
  public void undo()
  {
    this.undoHandler.undo();
  }
  
  public boolean canUndo()
  {
    return this.undoHandler.canUndo();
  }
  
  protected void processMouseEvent(MouseEvent e)
  {
    // The replacement handler gets the first chance; if it reports the event as handled, Swing
    // never sees it.
    if (this.mouseReplacementHandler.handleMouse(e)) {
      return;
    }
    // 502 is MOUSE_RELEASED, 500 is MOUSE_CLICKED
    if ((e.getID() == 502) && (SwingUtilities.isRightMouseButton(e)) && 
      (this.mouseReplacementHandler.isRightSingle())) {
      return;
    }
    // Example: with left-double replacement on, click counts 2 and 4 are dropped before Swing sees
    // them, while 1 and 3 pass on.
    if ((e.getID() == 500) && (e.getClickCount() % 2 == 0) && 
      (SwingUtilities.isLeftMouseButton(e)) && (this.mouseReplacementHandler.isLeftDouble())) {
      return;
    }
    super.processMouseEvent(e);
  }
  
  public void addMouseListener(IMouseListener listener)
  {
    this.mouseListeners.addMouseListener(listener);
  }
  
  public void removeMouseListener(IMouseListener listener)
  {
    this.mouseListeners.removeMouseListener(listener);
  }
  
  public void showPopupMenu()
  {
    this.popupMenuHandler.show();
  }
  
  public void setPreferredBounds(GuiRect guiRect)
  {
    this.preferredBounds = guiRect;
    revalidate();
  }
  
  public GuiRect getPreferredBounds()
  {
    return this.preferredBounds;
  }
  
  public void setPreferredFont(IFont preferredFont)
  {
    this.preferredFont = preferredFont;
    revalidate();
  }
  
  public void setFont(Font font)
  {
    super.setFont(font);
    
    // If the look-and-feel defines no echo character, the current echo character is kept.
    Character defaultEchoChar = (Character)UIManager.getDefaults().get("PasswordField.echoChar");
    if (defaultEchoChar == null) {
      return;
    }
    // Falls back to '*' when the new font cannot draw the look-and-feel echo character.
    if (!font.canDisplay(defaultEchoChar.charValue())) {
      setEchoChar('*');
    } else {
      setEchoChar(defaultEchoChar.charValue());
    }
  }
  
  public IFont getPreferredFont()
  {
    return this.preferredFont;
  }
  
  public GuiRect getCurrentBounds()
  {
    return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
  }
  
  public void setUnderlined(boolean underline)
  {
    this.underlined = underline;
  }
  
  public String getContentAsString(GuiRect drawArea)
  {
    // Returns one echo character per password character and ignores drawArea. Example: 5
    // characters echoed with '*' give "*****".
    StringBuffer echoChars = new StringBuffer(getPassword().length);
    for (int i = 0; i < getPassword().length; i++) {
      echoChars.append(getEchoChar());
    }
    return echoChars.toString();
  }
  
  public void setEditable(boolean b)
  {
    super.setEditable(b);
    // The same cursor is set whether the field becomes editable or read-only.
    setCursor(Cursor.getPredefinedCursor(2));
  }
  
  public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler hierarchyKeyHandler)
  {
    this.hierarchyKeyHandler.setHandler(hierarchyKeyHandler);
  }
  
  public void handleKeyPress(KeyEvent e)
  {
    this.hierarchyKeyHandler.handlePreKeyEvent(e);
  }
  
  public void handleKeyRelease(KeyEvent e)
  {
    this.hierarchyKeyHandler.handlePostKeyEvent(e);
  }
  
  public void requestFocus()
  {
    // All four focus-request overloads call propagateToAncestors before delegating to Swing.
    SwingTextUtil.propagateToAncestors(this, false);
    super.requestFocus();
  }
  
  public boolean requestFocus(boolean temp)
  {
    SwingTextUtil.propagateToAncestors(this, false);
    return super.requestFocus(temp);
  }
  
  public boolean requestFocusInWindow()
  {
    SwingTextUtil.propagateToAncestors(this, false);
    return super.requestFocusInWindow();
  }
  
  protected boolean requestFocusInWindow(boolean temp)
  {
    SwingTextUtil.propagateToAncestors(this, false);
    return super.requestFocusInWindow(temp);
  }
  
  /**
   * These formatter setters, like setSpaceFill, do nothing for password fields.
   */
  public void setFieldFormatter(FieldFormatter ff) {}
  
  public void setFieldFormatMask(String mask) {}
  
  public void setFieldFormatOnEdit(boolean editMode) {}
  
  public void setForeground(GuiColor color)
  {
    super.setForeground(SwingTextUtil.toAwtColor(color));
  }
  
  public void setUseParentBackground(boolean b)
  {
    this.useParentBackground = b;
  }
  
  public void addFieldCommitListener(IFieldCommitListener listener)
  {
    // Stored in JComponent's listenerList, where notifyFieldCommitted looks them up.
    this.listenerList.add(IFieldCommitListener.class, listener);
  }
  
  public void removeFieldExitListener(IFieldCommitListener listener)
  {
    this.listenerList.remove(IFieldCommitListener.class, listener);
  }
  
  public void addEmulatorKeyListener(IEmulatorKeyListener listener)
  {
    this.listenerList.add(IEmulatorKeyListener.class, listener);
  }
  
  public void removeEmulatorKeyListener(IEmulatorKeyListener listener)
  {
    this.listenerList.remove(IEmulatorKeyListener.class, listener);
  }
  
  public void setSpaceFill(boolean spaceFill) {}
  
  public void setAutomaticTabLength(int threshold)
  {
    this.autoTabHandler.setThreshold(threshold);
  }
  
  public String toString()
  {
    StringBuffer str = new StringBuffer();
    str.append("SwingPasswordEntryField[");
    str.append(getBounds());
    str.append("]");
    return str.toString();
  }
  
  public void setUniqueId(String id)
  {
    // The id becomes both the accessible name and the component name.
    getAccessibleContext().setAccessibleName(id);
    super.setName(id);
  }
  
  public void setUseNormalBackgroundWhenDisabled(boolean useNormalBackgroundWhenDisabled)
  {
    this.normalBackgroundWhenDisabled = useNormalBackgroundWhenDisabled;
  }
  
  public boolean isPassword()
  {
    return true;
  }
  
  public void setCursorPosition(int pos)
  {
    getTextCaret().moveCaret(pos);
  }
  
  public void setLeftClickReplOisEnabled(boolean leftClickReplOisEnabled)
  {
    // These four setters only set flags on mouseReplacementHandler; processMouseEvent reads the
    // left-double and right-single flags directly.
    this.mouseReplacementHandler.setLeftSingle(leftClickReplOisEnabled);
  }
  
  public void setLeftDblClickReplOisEnabled(boolean leftDblClickReplOisEnabled)
  {
    this.mouseReplacementHandler.setLeftDouble(leftDblClickReplOisEnabled);
  }
  
  public void setRightClickReplOisEnabled(boolean rightClickReplOisEnabled)
  {
    this.mouseReplacementHandler.setRightSingle(rightClickReplOisEnabled);
  }
  
  public void setRightDblClickReplOisEnabled(boolean rightDblClickReplOisEnabled)
  {
    this.mouseReplacementHandler.setRightDouble(rightDblClickReplOisEnabled);
  }
  
  public void setDefaultPopupMenu()
  {
    // Builds the menu from popupMenuInfo, the map that setPopupItemTranslation fills.
    this.popupMenuHandler.setMenu(new TextPopupMenu(this, this, this.popupMenuInfo));
  }
  
  public void setPopupItemTranslation(String key, String value)
  {
    if (this.popupMenuInfo != null) {
      // Example: the value "~Copy" is stored as "&Copy".
      this.popupMenuInfo.put(key, value.replace('~', '&'));
    }
  }
}
