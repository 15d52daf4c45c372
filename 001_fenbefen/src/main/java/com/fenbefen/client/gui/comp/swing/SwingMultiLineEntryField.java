/*
 * A multi-line entry field built as a scroll pane around an inner text area, with nearly every
 * setter forwarding to that area or to the helpers attached to it. The constructor installs a
 * filtered document and a modal caret, then adds focus, key, mouse and document listeners that
 * handle input conversion, required entry, overwrite toggling, automatic tabbing and clearing of
 * the next field. A caret listener reports the text with CRLF line breaks and the caret offset
 * counted in that text to update listeners, and setCursorPos maps such an offset back. Paste goes
 * through a wrapper that asks the user before pasting text the document will not accept whole, and
 * can remember the answer in user preferences. setTitle loads text with the filter and auto tab
 * switched off and the document changes batched.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IJustifiable;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IMultiLineEntryField;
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
import com.fenbefen.client.gui.session.KeyMappingRegistry;
import com.fenbefen.client.gui.util.DefaultPopupMenuInfo;
import com.fenbefen.client.gui.util.MnemonicInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.BitSet;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

@SuppressWarnings("serial")
class SwingMultiLineEntryField extends JScrollPane implements IMultiLineEntryField, HierarchyKeyStrokeListener, ComponentFilter
{
   /**
    * One node shared by every instance; it holds only the remembered answer of the truncation
    * dialog, under TRUNCATE_CONFIRM_KEY.
    */
   private static final Preferences preferences = Preferences.userRoot().node("com/fenbefen/client/gui/GuiClient/userSettings");
   private static final String TRUNCATE_CONFIRM_KEY = "mle.confirmtruncate";
   /**
    * Stored values for TRUNCATE_CONFIRM_KEY: 0 or absent means ask each time, 1 means a remembered
    * No and 2 a remembered Yes. PasteAction treats any value above 0 as remembered, and only 1 as
    * a refusal.
    */
   private static final int TRUNCATE_REMEMBER_NO = 1;
   private static final int TRUNCATE_REMEMBER_YES = 2;

   /**
    * Assigned inside the addDocumentListener calls in the constructor, so the handler kept here is
    * the one registered on the filtered document.
    */
   private final TriggerDocumentListener automaticTabHandler;
   private final EmptyTextListener clearNextFieldHandler;
   private final EmulatorKeyHandler emulatorKeyHandler;
   private final EmptyFieldBeeper requiredEntryHandler;
   private final CapsLockFocusListener numLockHandler = new CapsLockFocusListener();
   private final FieldBorderManager borderHandler;
   private final InputConversionListener entryFilter;
   /**
    * Turns LF into CRLF for update listeners, and counts line breaks in setCursorPos.
    */
   private final Pattern newlinePattern = Pattern.compile("\\n");
   /**
    * Turns incoming CRLF pairs into the LF breaks the text area stores; a lone CR is left as it
    * is.
    */
   private final Pattern crlfPattern = Pattern.compile("\\r\\n");
   /**
    * Strips CRs before LF is expanded to CRLF, so a CR already in the text is not reported twice.
    */
   private final Pattern carriageReturnPattern = Pattern.compile("\\r");
   private final PopupMenuController popupMenuHandler = new PopupMenuController(this);
   private final MouseListenerSupport mouseListeners = new MouseListenerSupport();
   private final TextUndoManager undoManager;
   /**
    * The component that really holds and edits the text. Overridden methods reached from the
    * JScrollPane constructor run before field initializers, which is why many methods test it for
    * null.
    */
   private final InputTextArea textArea = new InputTextArea();
   private final UpdateListenerSupport updateListeners = new UpdateListenerSupport();
   private final FocusListenerSupport focusListeners = new FocusListenerSupport();
   private final HierarchyKeyStrokeDispatcher keyStrokeHandler = new HierarchyKeyStrokeDispatcher();

   private TruncateDialogText truncateDialogText;
   private DefaultPopupMenuInfo popupInfo;
   /**
    * Read by InputTextArea.processKeyBinding; when false, a plain Enter is not bound, while Enter
    * with modifiers still is.
    */
   private boolean enterEnabled;
   /**
    * Read by InputTextArea.paintComponent to draw an underline after the normal painting.
    */
   private boolean underlined;
   /**
    * Only reported as a tab stop while the text area is also editable.
    */
   private boolean tabStop;
   /** caret blink rate when the field last left the component hierarchy, -1 before */
   private int savedBlinkRate = -1;
   /**
    * Used by InputTextArea only while it owns focus; a null value keeps the normal colour.
    */
   private Color focusBackground;
   private Color focusForeground;
   /**
    * Stored for callers; setting either preferred value calls revalidate, which reaches the parent
    * because isValidateRoot returns false.
    */
   private GuiRect preferredBounds;
   private IFont preferredFont;

   public SwingMultiLineEntryField()
   {
      tabStop = false;
      focusBackground = null;
      focusForeground = null;
      enterEnabled = true;
      // Field initializers have already run, so textArea is set. Because neither the pane nor the
      // area has focus yet, getBorder returns the plain scroll pane border, which the manager
      // keeps as its base.
      borderHandler = new FieldBorderManager(this, getBorder());
      underlined = false;
      truncateDialogText = new TruncateDialogText();
      popupInfo = new DefaultPopupMenuInfo();

      // Set options
      setViewportView(textArea);
      // Both scroll bars start off; setHorizontalScrollbar and setVerticalScrollbar switch them
      // on.
      setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);
      setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
      // Word-boundary wrapping only takes effect once setWordWrap turns line wrap on.
      textArea.setWrapStyleWord(true);

      // Ctrl+Enter inserts a line break
      textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "insert-break");
      // The text area's own paste action is kept as the delegate, so PasteAction can check the
      // clipboard text first and then paste the usual way.
      Action action = textArea.getActionMap().get("paste");
      textArea.getActionMap().put("paste", new PasteAction(action));

      // The document must be replaced before the document listeners below are added. They attach
      // to whatever getDocument returns, so a later swap would leave them on a discarded document.
      textArea.setDocument(new FilteredDocument(new ComponentMetrics(textArea)));
      textArea.setCaret(new ModalCaret());
      // getEditCaret casts the current caret, so this must follow setCaret; the document then
      // holds the same caret instance the text area uses.
      getEditDocument().setCaret(getEditCaret());

      entryFilter = new InputConversionListener();
      requiredEntryHandler = new EmptyFieldBeeper(getEditDocument());

      // The conversion listener serves twice: the document reports to it while text changes, and
      // as a focus listener it also sees focus changes.
      getEditDocument().setConversionListener(entryFilter);
      textArea.addFocusListener(entryFilter);
      textArea.addFocusListener(requiredEntryHandler);
      textArea.addFocusListener(numLockHandler);

      // Tab is handled here so that it moves focus instead of inserting a tab character. Consuming
      // the event keeps the default key handling from also acting on it.
      textArea.addKeyListener(new KeyAdapter()
      {
         public void keyPressed(KeyEvent keyEvent)
         {
            switch (keyEvent.getKeyCode())
            {
               case KeyEvent.VK_TAB :
                  if (keyEvent.isShiftDown())
                     textArea.transferFocusBackward();
                  else
                     textArea.transferFocus();
                  
                  keyEvent.consume();
                  break;

               // Insert flips the document between insert and overwrite mode; the event is not
               // consumed.
               case KeyEvent.VK_INSERT :
                  getEditDocument().toggleOverwrite();
                  break;
            }
         }
      });

      // Popup and mouse listeners go on both the pane and the text area, so clicks on the text and
      // on the pane around it both reach them.
      super.addMouseListener(popupMenuHandler);
      textArea.addMouseListener(popupMenuHandler);
      super.addMouseListener(mouseListeners);
      textArea.addMouseListener(mouseListeners);
      textArea.getDocument().addDocumentListener(automaticTabHandler = new FocusTransferAction(textArea));
      textArea.getDocument().addDocumentListener(clearNextFieldHandler = new ClearContainerAction(textArea));

      emulatorKeyHandler = new EmulatorKeyHandler(textArea);
      undoManager = new TextUndoManager(textArea);
      // Must follow the document install; 0 selects DEFAULT_MAXIMUMUM_LENGTH as the initial limit.
      setMaxInputLength(0);

      // On each caret change, listeners get the whole text with CRLF breaks and the caret offset
      // counted in that text. Example: text "ab\ncd" with the caret at 4, before 'd', gives a
      // prefix "ab\r\nc" of length 5, so the event carries position 5 and the text "ab\r\ncd".
      textArea.getCaret().addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            String text = textArea.getText();
            
            // getText can return null; empty or null text is reported as position 0 with an empty
            // string.
            if (text == null || "".equals(text))
            {
               updateListeners.fireUpdated(new UpdateEvent(this, 0, ""));
               return;
            }

            int pos = textArea.getCaretPosition();
            String beforeCaret = text.substring(0, pos);
            String afterCaret = "";

            if (pos < text.length())
               afterCaret = text.substring(pos);
            
            beforeCaret = carriageReturnPattern.matcher(beforeCaret).replaceAll("");
            afterCaret = carriageReturnPattern.matcher(afterCaret).replaceAll("");
            StringBuffer buffer = new StringBuffer(text.length()+20);
            buffer.append(newlinePattern.matcher(beforeCaret).replaceAll("\r\n"));
            // Taken after the prefix is converted, so the position counts the inserted CRs.
            int position = buffer.length();
            buffer.append(newlinePattern.matcher(afterCaret).replaceAll("\r\n"));
            updateListeners.fireUpdated(new UpdateEvent(this, position, buffer.toString()));
         }
      });

      // Forwards the inner area's focus changes to IFocusListener subscribers. Repainting the pane
      // is needed because getBorder depends on which component has focus.
      textArea.addFocusListener(new FocusListener(){
         public void focusLost(FocusEvent event)
         {
            focusListeners.fireFocusLost();
            repaint();
         }

         public void focusGained(FocusEvent event)
         {
            focusListeners.fireFocusGained();
            // The text area is repainted because its background and foreground depend on focus.
            textArea.repaint();
            repaint();
         }});
      
      // Focus arriving at the pane is re-sourced to the text area and dispatched again through the
      // current KeyboardFocusManager.
      addFocusListener(new FocusAdapter()
      {
         @Override
         public void focusGained(FocusEvent e)
         {
            e.setSource(textArea);
            KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(e);
         }
      });
   }

   /**
    * The cast holds only while the document installed in the constructor is still in place;
    * setting another document on textArea would make this throw.
    */
   private FilteredDocument getEditDocument()
   {
      return (FilteredDocument) textArea.getDocument();
   }

   /**
    * The same applies to the ModalCaret installed in the constructor.
    */
   private ModalCaret getEditCaret()
   {
      return (ModalCaret) textArea.getCaret();
   }

   /**
    * Gets the border for this object.
    * 
    * @return the border for this object.
    */
   @Override
   public Border getBorder()
   {
      // Unfocused, the field shows the scroll pane's own border; once the pane or the text area
      // owns focus, the border manager supplies it. The null test covers calls made while
      // JScrollPane is still being constructed.
      if (!super.isFocusOwner() && (textArea == null || !textArea.isFocusOwner()))
         return super.getBorder();

      return borderHandler.getBorder();
   }

   /**
    * Key listeners go to the text area, where the keys arrive. Any added while textArea is still
    * null are dropped.
    */
   public void addKeyListener(KeyListener l)
   {
      if (textArea != null)
         textArea.addKeyListener(l);
   }

   public void setHelpText(String helpText)
   {
      if (textArea != null)
      {
         // The tooltip gets the HTML form built by ComponentUtils, while the accessible
         // description keeps the plain text.
         textArea.setToolTipText(ComponentUtils.toHtml(helpText));
         textArea.getAccessibleContext().setAccessibleDescription(helpText);
      }
   }

   @Override
   public void setAutomaticTab(boolean automaticTab)
   {
      automaticTabHandler.setAutoTrigger(automaticTab);
   }

   @Override
   public void setNumLock(boolean numLock)
   {
      numLockHandler.setEnabled(numLock);
   }

   @Override
   public void setOverTypeMode(boolean overType)
   {
      getEditDocument().setOverwrite(overType);
   }

   @Override
   public void setClearNextField(boolean clearNextField)
   {
      clearNextFieldHandler.setActive(clearNextField);
   }

   @Override
   public void setCursorPositioning(int cursorPositioning)
   {
      getEditCaret().setPositionMode(cursorPositioning);
   }

   @Override
   public void setMaxInputLength(int maxInputLength)
   {
      // Zero or any negative length selects DEFAULT_MAXIMUMUM_LENGTH, so the document always has a
      // positive limit.
      getEditDocument().setLimit(maxInputLength > 0 ? maxInputLength : DEFAULT_MAXIMUMUM_LENGTH);
   }

   @Override
   public void setInputType(int inputType)
   {
      entryFilter.setMode(inputType);
   }

   @Override
   public void setCheckEachCharacter(boolean checkEachCharacter)
   {
      entryFilter.setConverting(checkEachCharacter);
   }

   @Override
   public void setRequiredEntry(boolean required)
   {
      requiredEntryHandler.setBeepEnabled(required);
   }

   @Override
   public void setNoScroll(boolean noScroll) {}

   @Override
   public void clearAll()
   {
      if (textArea != null)
         textArea.setText("");
   }

   @Override
   public void setTitle(String title)
   {
      try
      {
         // Disable the filter and auto tabbing mechanisms, then set the text.

         entryFilter.setEnabled(false);
         automaticTabHandler.setEnabled(false);

         if (textArea != null)
         {
            // Batch the document changes while the text is loaded.

            getEditDocument().beginBatch();
            // A null title throws from the matcher before the text changes; the finally block
            // below still switches the filter and auto tab back on. Example: "a\r\nb" is stored as
            // "a\nb".
            textArea.setText(crlfPattern.matcher(title).replaceAll("\n"));
            getEditDocument().endBatch();
         }
      }
      finally
      {
         // Restored in finally so that a failing setText does not leave the filter or auto tab
         // switched off.
         entryFilter.setEnabled(true);
         automaticTabHandler.setEnabled(true);
      }
   }

   @Override
   public void setFont(Font font)
   {
      if (textArea != null)
         textArea.setFont(font);
   }

   public void setPreferredFont(IFont font)
   {
      preferredFont = font;
      revalidate();
   }

   public IFont getPreferredFont()
   {
      return preferredFont;
   }

   public void setHorizontalScrollbar(boolean horizontalScrollbar)
   {
      if (textArea != null)
         super.setHorizontalScrollBarPolicy(horizontalScrollbar ? HORIZONTAL_SCROLLBAR_ALWAYS : HORIZONTAL_SCROLLBAR_NEVER);
   }

   public void setVerticalScrollbar(boolean verticalScrollbar)
   {
      if (textArea != null)
         super.setVerticalScrollBarPolicy(verticalScrollbar ? VERTICAL_SCROLLBAR_ALWAYS : VERTICAL_SCROLLBAR_NEVER);
   }

   @Override
   public Color getBackground()
   {
      // Colours live on the text area, so the pane reports the area's background, which
      // InputTextArea varies by focus and enabled state.
      if (textArea != null)
         return textArea.getBackground();

      return super.getBackground();
   }

   public void setBackground(GuiColor color)
   {
      if (textArea != null)
      {
         // A null colour falls back to the look and feel's text area background.
         Color bg = color == null ? UIManager.getColor("TextArea.background") : ComponentUtils.toAwtColor(color);
         textArea.setBackground(bg);

         // A dark custom background gets a white caret so the caret stays visible. The default
         // background, chosen when color is null, always gets a black caret.
         if (color != null && ComponentUtils.isDarkColor(bg))
            textArea.setCaretColor(Color.WHITE);
         else
            textArea.setCaretColor(Color.BLACK);
      }
   }

   public void setForeground(GuiColor color)
   {
      if (textArea != null)
         textArea.setForeground(ComponentUtils.toAwtColor(color));
   }

   @Override
   public void setBorderType(BitSet borderType)
   {
      borderHandler.setBorderTypes(borderType);
   }

   /**
    * Lets either the pane or its text area count as this field wherever a ComponentFilter is
    * applied.
    */
   public boolean accepts(Component aComponent)
   {
      return aComponent == textArea || aComponent == this;
   }

   public void setTabStop(boolean stop)
   {
      tabStop = stop;
   }

   public boolean hasTabStop()
   {
      // A read-only field is never a tab stop, even when tabStop is set.
      return tabStop && textArea.isEditable();
   }

   public String getText()
   {
      if (textArea != null)
         return textArea.getText();

      return "";
   }

   public void setWordWrap(boolean wordWrap)
   {
      if (textArea != null)
         textArea.setLineWrap(wordWrap);
   }

   public void setFocusBackground(GuiColor color)
   {
      // Only stored; InputTextArea reads these focus colours on each getBackground and
      // getForeground call.
      focusBackground = ComponentUtils.toAwtColor(color);
   }

   public void setFocusForeground(GuiColor color)
   {
      focusForeground = ComponentUtils.toAwtColor(color);
   }

   public void setFocusBorderColor(GuiColor color)
   {
      // The focus border colour goes to the manager's line colour and the normal border colour to
      // its shadow colour.
      borderHandler.setLineColor(ComponentUtils.toAwtColor(color));
   }

   public void setBorderColor(GuiColor color)
   {
      borderHandler.setShadowColor(ComponentUtils.toAwtColor(color));
   }

   public void setReservedFlag(boolean flag) {}

   public void addUpdateListener(IUpdateListener listener)
   {
      updateListeners.addUpdateListener(listener);
   }

   public void removeUpdateListener(IUpdateListener listener)
   {
      updateListeners.removeUpdateListener(listener);
   }

   @Override
   public void setTransparentBackground(boolean transparent)
   {
      // The pane, its viewport and the text area must all stop painting their backgrounds for
      // anything behind to show; paintComponent then paints the container behind the pane.
      super.setOpaque(!transparent);
      super.getViewport().setOpaque(!transparent);
      textArea.setOpaque(!transparent);
   }

   @Override
   public void removeNotify()
   {
      // Stop the caret blinking before the component is removed; addNotify restores it
      savedBlinkRate = textArea.getCaret().getBlinkRate();
      // A blink rate of 0 stops the caret timer while the field is out of the hierarchy.
      textArea.getCaret().setBlinkRate(0);
      super.removeNotify();
   }

   @Override
   public void addNotify()
   {
      super.addNotify();
      // On the first addNotify nothing has been saved yet (-1), so the caret keeps its own rate.
      if (savedBlinkRate >= 0)
         textArea.getCaret().setBlinkRate(savedBlinkRate);
   }

   public void setJustification(int justification) {}

   public int getJustification()
   {
      // Always north-west; setJustification ignores its argument.
      return IJustifiable.JUSTIFICATION_NORTH_WEST;
   }

   public void addFocusListener(IFocusListener l)
   {
      focusListeners.addFocusListener(l);
   }

   public void removeFocusListener(IFocusListener l)
   {
      focusListeners.removeFocusListener(l);
   }

   public void setEmulatorKeySetting(int setting)
   {
      emulatorKeyHandler.setModifierMask(setting);
   }

   public void setPopupMenu(IMenu menu)
   {
      popupMenuHandler.setMenu(menu);
   }

   public void setEditable(boolean editable)
   {
      textArea.setEditable(editable);
   }

   public void copy()
   {
      textArea.copy();
   }

   public void paste()
   {
      textArea.paste();
   }

   public void cut()
   {
      textArea.cut();
   }

   public void delete()
   {
      try
      {
         // Removes the selected range through the document, so the document's own handling
         // applies. With no selection the length is 0 and nothing changes.
         textArea.getDocument().remove(textArea.getSelectionStart(), textArea.getSelectionEnd() - textArea.getSelectionStart());
      }
      catch (BadLocationException e)
      {
         e.printStackTrace();
      }
   }

   public void selectAll()
   {
      textArea.selectAll();
   }

   public void undo()
   {
      undoManager.undo();
   }

   public boolean canUndo()
   {
      return undoManager.canUndo();
   }

   public void addMouseListener(IMouseListener l)
   {
      mouseListeners.addMouseListener(l);
   }

   public void removeMouseListener(IMouseListener l)
   {
      mouseListeners.removeMouseListener(l);
   }

   public void showPopupMenu()
   {
      popupMenuHandler.showMenuBelow();
   }

   /**
    * The host's wrap line lengths become the document's allowed ranges.
    */
   public void setHostWrapLineLengths(int[] lengths)
   {
      getEditDocument().setAllowedRanges(lengths);
   }

   public void setPreferredBounds(GuiRect bounds)
   {
      preferredBounds = bounds;
      revalidate();
   }

   public GuiRect getPreferredBounds()
   {
      return preferredBounds;
   }

   @Override
   protected void processFocusEvent(FocusEvent event)
   {
      // Focus events on the pane are processed with the text area as their source, so listeners
      // see the component that actually edits.
      event.setSource(textArea);
      super.processFocusEvent(event);
   }

   @Override
   public String toString()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append("SwingMultiLineEntryField[");
      buffer.append(getBounds());
      buffer.append("], text = '");
      buffer.append(getText());
      buffer.append("'");

      return buffer.toString();
   }

   /**
    * Maps a position counted in CRLF text, as the caret listener reports it, back to an offset in
    * the LF-only text area. It subtracts one for each newline that ends before that position.
    * Example: text "a\nb\nc" with position 6 passes two newlines and lands on offset 4, the 'c'. A
    * result past the end of the text falls back to 0.
    */
   public void setCursorPos(int position)
   {
      Matcher matcher = newlinePattern.matcher(getText());
      int nlCount = 0;
      int found = 0;

      while (matcher.find(found))
      {
         found = matcher.end();

         // Stops at the first newline whose end, shifted by the CRs counted so far, reaches the
         // position. Example: "a\nb\nc" with position 3: the first end is 2, and 2 is less than 3,
         // so nlCount becomes 1; the second end is 4, and 4+1 is at least 3, so the loop stops and
         // the caret lands on offset 2, the 'b'.
         if (found + nlCount >= position)
            break;

         nlCount++;
      }

      int newPos = position - nlCount;

      if (newPos > getText().length())
         newPos = 0;

      getEditCaret().setDot(newPos);
   }

   public void setEnterEnabled(boolean enabled)
   {
      enterEnabled = enabled;
   }

   public GuiRect getCurrentBounds()
   {
      // Copies the current Swing bounds into a new GuiRect each call, so changing the result does
      // not move the field.
      return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
   }

   public void setUnderlined(boolean underline)
   {
      underlined = underline;
   }

   public String getContentAsString(GuiRect bounds)
   {
      return getText();
   }

   @Override
   protected void paintComponent(Graphics g)
   {
      // A transparent pane has the container behind it painted first, so the area left unpainted
      // is not left blank.
      if (!isOpaque())
         ComponentUtils.paintInContainer(g, this);

      super.paintComponent(g);
   }

   @Override
   public boolean isFocusable()
   {
      // A read-only field cannot take focus, so focus traversal skips it.
      return super.isFocusable() && textArea.isEditable();
   }

   public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler)
   {
      keyStrokeHandler.setHandler(handler);
   }

   public void handleKeyPressed(KeyEvent e)
   {
      // Key presses go to the pre-dispatch handler and key releases to the post-dispatch handler;
      // both act only once setHierarchyKeyStrokeHandler has supplied a handler.
      keyStrokeHandler.dispatchPreKeyEvent(e);
   }

   public void handleKeyReleased(KeyEvent e)
   {
      keyStrokeHandler.dispatchPostKeyEvent(e);
   }

   @Override
   public void requestFocus()
   {
      // Each of the four focus-request overloads notifies the ancestors through ComponentUtils
      // before asking for focus.
      ComponentUtils.notifyAncestors(this, false);
      super.requestFocus();
   }

   @Override
   public boolean requestFocus(boolean b)
   {
      ComponentUtils.notifyAncestors(this, false);
      return super.requestFocus(b);
   }

   @Override
   public boolean requestFocusInWindow()
   {
      ComponentUtils.notifyAncestors(this, false);
      return super.requestFocusInWindow();
   }

   @Override
   protected boolean requestFocusInWindow(boolean b)
   {
      ComponentUtils.notifyAncestors(this, false);
      return super.requestFocusInWindow(b);
   }

   @Override
   public boolean isValidateRoot()
   {
      // JScrollPane normally returns true here; returning false lets revalidate climb past this
      // pane, so changes to the preferred bounds or font relayout the enclosing container.
      return false;
   }

   public void setFieldFormatMask(String mask) {}

   public void setFieldFormatOnEdit(boolean enable) {}

   public void addFieldCommitListener(IFieldCommitListener listener)
   {
      // Commit and emulator key listeners are stored in the inherited listenerList, keyed by their
      // interface.
      listenerList.add(IFieldCommitListener.class, listener);
   }

   public void removeFieldExitListener(IFieldCommitListener listener)
   {
      listenerList.remove(IFieldCommitListener.class, listener);
   }

   public void addEmulatorKeyListener(IEmulatorKeyListener listener)
   {
      listenerList.add(IEmulatorKeyListener.class, listener);
   }

   public void removeEmulatorKeyListener(IEmulatorKeyListener listener)
   {
      listenerList.remove(IEmulatorKeyListener.class, listener);
   }

   public void setSpaceFill(boolean spaceFill) {}

   public void setAutomaticTabLength(int length)
   {
      automaticTabHandler.setMinLength(length);
   }

   public void setUniqueId(String id)
   {
      if (textArea != null)
      {
         textArea.setName(id);
         textArea.getAccessibleContext().setAccessibleName(id);
      }
   }

   public void setTruncateYesButtonText(String yesText)
   {
      // Tildes become ampersands in the stored text, which the truncation dialog later hands to
      // MnemonicInfo to build its buttons.
      truncateDialogText.setYesText(yesText.replace('~', '&'));
   }

   public void setTruncateNoButtonText(String noText)
   {
      truncateDialogText.setNoText(noText.replace('~', '&'));
   }

   public void setTruncateWarningText(String warningText)
   {
      truncateDialogText.setWarningText(warningText);
   }

   public void setTruncateRememberText(String rememberText)
   {
      truncateDialogText.setRememberText(rememberText);
   }

   public void setDefaultPopupMenu()
   {
      // The menu is built around the popupInfo object held at this moment; setPopupItemTranslation
      // adds entries to that same object.
      popupMenuHandler.setMenu(new TextPopupMenu(textArea, this, popupInfo));
   }

   public void setPopupItemTranslation(String itemName, String itemText)
   {
      if (popupInfo != null)
         popupInfo.put(itemName, itemText.replace('~', '&'));
   }

   /**
    * Unlike setCursorPos, the position goes straight to the caret, with no CRLF mapping.
    */
   public void setCursorPosition(int position)
   {
      getEditCaret().setPosition(position);
   }

   class InputTextArea extends JTextArea
   {
      @Override
      protected boolean requestFocusInWindow(boolean temporary)
      {
         return super.requestFocusInWindow(temporary);
      }

      @Override
      protected void processKeyEvent(KeyEvent ke)
      {
         // The shortcut registry sees each key first; if it consumes the event, neither the
         // emulator key handler nor the normal text handling runs.
         ShortcutRegistry registry = ShortcutRegistry.getInstance();
         registry.handleKeyEvent(this, ke);

         if (ke.isConsumed())
            return;

         emulatorKeyHandler.handleKeyEvent(ke);
         super.processKeyEvent(ke);
      }

      @Override
      protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
      {
         // A stroke mapped in KeyMappingRegistry is left unbound here, so no text action runs for
         // it. Only the Ctrl, Shift and Alt bits are checked.
         if (KeyMappingRegistry.getInstance().isMapped(
            KeyCodes.fromVirtualKey(ks.getKeyCode()), 
            (ks.getModifiers() & KeyEvent.CTRL_DOWN_MASK) != 0, 
            (ks.getModifiers() & KeyEvent.SHIFT_DOWN_MASK) != 0, 
            (ks.getModifiers() & KeyEvent.ALT_DOWN_MASK) != 0))
            return false;

         if (ShortcutRegistry.getInstance().consumesStroke(this, ks))
            return false;

         // A plain Enter is not bound while Enter is disabled for this field.

         if (enterEnabled || ks.getKeyCode() != KeyEvent.VK_ENTER || ks.getModifiers() != 0)
            return super.processKeyBinding(ks, e, condition, pressed);

         return false;
      }

      @Override
      public Color getBackground()
      {
         // Disabled fields use the viewport background; focused fields use the focus
         // background when one is set.

         if (!isEnabled())
            return UIManager.getColor("Viewport.background");

         if (isFocusOwner() && focusBackground != null)
            return focusBackground;

         return super.getBackground();
      }

      @Override
      public Color getForeground()
      {
         // Disabled fields use the disabled text color; focused fields use the focus
         // foreground when one is set.
         
         if (!isEnabled())
            return UIManager.getColor("Button.disabledText");

         if (isFocusOwner() && focusForeground != null)
            return focusForeground;

         return super.getForeground();
      }

      @Override
      public void transferFocus()
      {
         // Focus leaves, by Tab or Shift+Tab, only while the conversion listener accepts the
         // content; otherwise focus stays and the Tab is still consumed.
         if (entryFilter.isAcceptable())
            super.transferFocus();
      }

      @Override
      public void transferFocusBackward()
      {
         if (entryFilter.isAcceptable())
            super.transferFocusBackward();
      }

      @Override
      protected void paintComponent(Graphics g)
      {
         super.paintComponent(g);
         
         // The underline is drawn on a copy of the graphics context, disposed in finally, so the
         // caller's context is left unchanged.
         Graphics edited = g.create();

         try
         {
            if (underlined)
               ComponentUtils.drawUnderline(this, edited);
         }
         finally
         {
            edited.dispose();
         }
      }

      @Override
      public void setEditable(boolean b)
      {
         super.setEditable(b);
         // The text cursor is set whether the field becomes editable or read-only.
         setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
      }
   }

   /**
    * Holds the four texts of the truncation dialog; each stays null until its setter is called.
    */
   private class TruncateDialogText
   {
      private String yesText, noText, warningText, rememberText;

      public void setYesText(String yesText)
      {
         this.yesText = yesText;
      }

      public void setNoText(String noText)
      {
         this.noText = noText;
      }

      public void setWarningText(String warningText)
      {
         this.warningText = warningText;
      }

      public void setRememberText(String rememberText)
      {
         this.rememberText = rememberText;
      }

      public String getYesText()
      {
         return yesText;
      }

      public String getNoText()
      {
         return noText;
      }

      public String getWarningText()
      {
         return warningText;
      }

      public String getRememberText()
      {
         return rememberText;
      }
   }

   /**
    * Wraps the standard paste action: a paste of clipboard text the document will not accept whole
    * asks for confirmation first, and anything else goes straight to the delegate.
    */
   private class PasteAction extends AbstractAction
   {
      private final Action delegateAction;

      PasteAction(Action delegate)
      {
         delegateAction = delegate;
      }

      public void actionPerformed(ActionEvent e)
      {
         Object source = e.getSource();

         // Only a JTextArea source gets the check; any other source falls through to the delegate.
         if (source instanceof JTextArea)
         {
            JTextArea jta = (JTextArea) source;
            TransferHandler th = jta.getTransferHandler();
            Clipboard clipboard = jta.getToolkit().getSystemClipboard();

            if (clipboard != null && th != null)
            {
               boolean doPaste = true;
               Transferable content = clipboard.getContents(null);

               if (content != null && content.isDataFlavorSupported(DataFlavor.stringFlavor))
               {
                  try
                  {
                     String pasteText = (String) content.getTransferData(DataFlavor.stringFlavor);
                     FilteredDocument doc = getEditDocument();

                     // The check uses the caret and selection bounds, since a paste replaces the
                     // selection.
                     if (!doc.acceptsInsert(pasteText, jta.getCaretPosition(), jta.getSelectionStart(), jta.getSelectionEnd()))
                     {
                        // Truncation would result, so prompt the user asking if they want to paste it

                        boolean rememberYesNo = SwingMultiLineEntryField.preferences.getInt(TRUNCATE_CONFIRM_KEY, 0) > 0;
                        // Starts as "Yes", so a remembered Yes pastes without a dialog.
                        Object value = "Yes";

                        if (rememberYesNo)
                        {
                           // Choose previous user preference

                           if (SwingMultiLineEntryField.preferences.getInt(TRUNCATE_CONFIRM_KEY, TRUNCATE_REMEMBER_NO) == TRUNCATE_REMEMBER_NO)
                              value = "No";
                        }
                        else
                        {
                           final JOptionPane optionPane = new JOptionPane();
                           MnemonicInfo yes = new MnemonicInfo(truncateDialogText.getYesText());
                           MnemonicInfo no = new MnemonicInfo(truncateDialogText.getNoText());
                           JButton yesButton = new JButton(yes.getFilteredText());
                           JButton noButton = new JButton(no.getFilteredText());
                           // Each button's mnemonic is the character at MnemonicInfo's index
                           // within the filtered text.
                           yesButton.setMnemonic(yes.getFilteredText().charAt(yes.getMnemonicIndex()));
                           noButton.setMnemonic(no.getFilteredText().charAt(no.getMnemonicIndex()));

                           // Custom option buttons do not set the pane's value by themselves.
                           // Setting it here closes the dialog made by createDialog and gives
                           // getValue its result.
                           yesButton.addActionListener(new ActionListener()
                           {
                              public void actionPerformed(ActionEvent e)
                              {
                                 optionPane.setValue("Yes");
                              }
                           });

                           noButton.addActionListener(new ActionListener()
                           {
                              public void actionPerformed(ActionEvent e)
                              {
                                 optionPane.setValue("No");
                              }
                           });

                           Object[] options = new Object[] {
                              yesButton, noButton
                           };

                           JPanel questionPanel = new JPanel();
                           questionPanel.setLayout(new BoxLayout(questionPanel, BoxLayout.PAGE_AXIS));
                           questionPanel.setOpaque(false);
                           JCheckBox chkRemember = new JCheckBox(truncateDialogText.getRememberText());
                           chkRemember.setBorder(new EmptyBorder(10, 5, 10, 5));
                           questionPanel.add(new JLabel(truncateDialogText.getWarningText()));
                           questionPanel.add(chkRemember);

                           optionPane.setMessage(questionPanel);
                           optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
                           optionPane.setOptionType(JOptionPane.YES_NO_OPTION);
                           optionPane.setOptions(options);
                           optionPane.setInitialValue(options[0]);
                           // The dialog is modal, so this call blocks until the user answers or
                           // closes it.
                           optionPane.createDialog(SwingUtilities.getWindowAncestor(jta), "").setVisible(true);
                           Object optionValue = optionPane.getValue();

                           // The box stores 2 for Yes and 1 for any other result, so later pastes
                           // skip the dialog with the same answer.
                           if (chkRemember.isSelected())
                           {
                              try
                              {
                                 SwingMultiLineEntryField.preferences.putInt(TRUNCATE_CONFIRM_KEY, "Yes".equals(optionValue) ? TRUNCATE_REMEMBER_YES
                                    : TRUNCATE_REMEMBER_NO);

                                 SwingMultiLineEntryField.preferences.flush();
                              }
                              catch (BackingStoreException exc)
                              {
                                 exc.printStackTrace();
                              }
                           }

                           // Any value other than "Yes", including one left by closing the dialog,
                           // counts as a refusal below.
                           value = optionPane.getValue();
                        }

                        if (!"Yes".equals(value))
                        {
                           doPaste = false;

                           // Only a remembered refusal is signalled audibly

                           if (rememberYesNo)
                              Toolkit.getDefaultToolkit().beep();
                        }
                     }
                  }
                  catch (UnsupportedFlavorException failure)
                  {
                     // Fall through to the default paste
                  }
                  catch (IOException failure)
                  {
                     // Fall through to the default paste
                  }
               }

               if (!doPaste)
                  return;
            }
         }

         // Reached when the text fits, when the user agrees, when the clipboard holds no string or
         // cannot be read, or when the source is not a JTextArea.
         delegateAction.actionPerformed(e);
      }
   }
}
