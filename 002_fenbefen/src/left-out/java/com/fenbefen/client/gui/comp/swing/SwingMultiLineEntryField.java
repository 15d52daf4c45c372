/*
 * Builds a multi-line text entry field: a scroll pane whose only view is a text area, so editing,
 * keys, focus, colors and the tooltip all go to the text area, while the border and scroll bar
 * policies stay on the scroll pane. Text goes into a FilteredDocument, which applies the length
 * limit, overtype mode and allowed line ranges, and a FocusCaret, which handles cursor
 * positioning. Helper objects for case filtering, required entry, auto-tab, clear-next, num lock
 * and undo are attached to that document and to the text area's focus events. Every caret move
 * sends an update event carrying the text with CRLF line breaks and the caret offset in that form.
 * Paste is wrapped so that text too long to fit is pasted only after a dialog, or a remembered
 * answer in user preferences, allows it.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.FieldFormatter;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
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
import java.awt.event.MouseEvent;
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
import javax.swing.JDialog;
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
import javax.swing.text.Utilities;

/**
 * The scroll pane is the outer component, and the text area is the real editor. Several methods
 * check textArea for null because JScrollPane's constructor runs before the field initializers,
 * and overridden methods it calls, such as getBorder, getBackground or setFont, must then take
 * their fallback branch.
 */
class SwingMultiLineEntryField extends JScrollPane implements IMultiLineEntryField, HierarchyKeyStrokeListener, TabStopAware
{
	/**
	 * preference node for the user settings of this component
	 */
	private static final Preferences userSettings = Preferences.userRoot().node("com/fenbefen/client/gui/GuiClient/userSettings");
	/**
	 * keyname in preference storage for user settings
	 */
	private static final String confirmTruncateKey = "mle.confirmtruncate";

	/**
	 * remembered answer: do not paste truncated text
	 */
	private static final int confirmAlways = 1;
	/**
	 * remembered answer: paste truncated text
	 */
	private static final int confirmNever = 2;

	/**
	 * Matches a single LF; used to turn LF into CRLF for update events and to count line breaks in
	 * setCursorPos.
	 */
	private final Pattern newlinePattern = Pattern.compile("\\n");
	/**
	 * Used by setTitle to turn CRLF into the LF that the text area stores.
	 */
	private final Pattern crlfPattern = Pattern.compile("\\r\\n");
	/**
	 * Stray CR characters are stripped before LF is widened to CRLF, so an existing CRLF does not
	 * become CR CR LF.
	 */
	private final Pattern crPattern = Pattern.compile("\\r");
	private final EntryTextArea textArea = new EntryTextArea();
	private final UpdateListenerSupport updateListeners = new UpdateListenerSupport();
	private final FocusListenerSupport focusListeners = new FocusListenerSupport();
	private final KeyStrokeDispatcher hierarchyKeyHandler = new KeyStrokeDispatcher();
	private final AbstractDocumentListener autoTabHandler;
	private final EmptyTextListener clearNextHandler;
	private final EmulatorKeyHandler emulatorKeyHandler;
	private final NumLockFocusHandler numLockHandler = new NumLockFocusHandler();
	private final PopupMenuHandler popupController = new PopupMenuHandler(this);
	private final MouseListenerSupport mouseListenerSupport = new MouseListenerSupport();
	private final TextCaseFilter inputHandler;
	private final EmptyFieldBeeper requiredEntryHandler;
	private final TextUndoManager undoSupport;
	/**
	 * getBorder runs here while borderHelper is still null; this only works because the field
	 * cannot be focus owner yet, so the scroll pane's installed border is returned and handed to
	 * the helper.
	 */
	private final FieldBorderManager borderHelper = new FieldBorderManager(this, getBorder());
	/**
	 * Consulted first in EntryTextArea.processMouseEvent; it can swallow a mouse event before the
	 * text area's own handling runs.
	 */
	private MouseClickHandler replacementClickHandler = new MouseClickHandler(mouseListenerSupport);
	/**
	 * Only half of the rule: hasTabStop also needs the text area to be editable.
	 */
	private boolean tabStop = false;
	/**
	 * A null value means no override; EntryTextArea.getBackground and getForeground fall back to
	 * the normal colors.
	 */
	private Color focusBackground = null;
	private Color focusForeground = null;
	/**
	 * Stored for layout only; the setter calls revalidate so the container sees the change.
	 */
	private GuiRect preferredBounds;
	private IFont preferredFont;
	/**
	 * Read in EntryTextArea.processKeyBinding; when false, a plain Enter keystroke is not handled
	 * by the text area.
	 */
	private boolean enterEnabled = true;
	/**
	 * Read by EntryTextArea.paintComponent to draw line underlines after the text.
	 */
	private boolean underlined = false;
	/**
	 * A value of -1 means the field has never been removed, so addNotify leaves the caret's blink
	 * rate alone on the first attach.
	 */
	private int savedBlinkRate = -1;
	/**
	 * Every text starts as null until the setTruncate/setTrancate methods fill it in; PasteAction
	 * reads them only when it has to ask about truncation.
	 */
	private TruncateDialogText truncateTexts = new TruncateDialogText();
	// default text for context menu :
	private DefaultPopupMenuInfo popupMenuInfo = new DefaultPopupMenuInfo();
	
	/**
	 * Plain holder for the four texts of the paste-truncation dialog; the field's setters already
	 * swap '~' for '&' in the button texts before storing them.
	 */
	private class TruncateDialogText
	{
		private String yesText;
		private String noText;
		private String warningText;
		private String rememberText;
		
		/**
		 * set the text of the yes button
		 * @param buttonText
		 */
		public void setYesText(String buttonText)
		{
			yesText = buttonText;
		}
		
		/**
		 * set the text of the no button
		 * @param buttonText
		 */
		public void setNoText(String buttonText)
		{
			noText = buttonText;
		}
		
		/**
		 * set the text the warning label
		 * @param buttonText
		 */
		public void setWarningText(String buttonText)
		{
			warningText = buttonText;
		}
		
		/**
		 * set the text of the remember me checkbox
		 * @param buttonText
		 */
		public void setRememberText(String buttonText)
		{
			rememberText = buttonText;
		}
		
		/**
		 * get the text of the yes button
		 * @return the button text
		 */
		public String getYesText()
		{
			return yesText;
		}

		/**
		 * get the text of the no button
		 * @return the button text
		 */
		public String getNoText()
		{
			return noText;
		}
		
		/**
		 * get the text of the warning label
		 * @return the label text
		 */
		public String getWarningText()
		{
			return warningText;
		}

		/**
		 * get the text of the remember me checkbox
		 * @return the checkbox text
		 */
		public String getRememberText()
		{
			return rememberText;
		}
	}
	
	/**
	 * instantiate the GUI field
	 */
	public SwingMultiLineEntryField()
	{
		// Both scroll bar policies start at NEVER; setHorizontalScrollbar and setVerticalScrollbar
		// switch them to ALWAYS.
		setViewportView(textArea);
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// Word-style wrapping only takes effect once setWordWrap turns on line wrapping.
		textArea.setWrapStyleWord(true);
			
		// ctrl+enter inserts a line break :
		textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "insert-break");
		
		// wrap the existing paste action, to give user control over losing text :
		Action oldAction = textArea.getActionMap().get("paste");
		// Any lookup of the "paste" action in the action map now reaches PasteAction, which may
		// stop a truncating paste and otherwise ends by running the original action.
		textArea.getActionMap().put("paste", new PasteAction(oldAction));
		
		// install the filtering document and the caret :
		textArea.setDocument(new FilteredDocument(new ColumnCellHelper(textArea)));
		// The caret is installed after the FilteredDocument and then handed to it;
		// getEntryDocument and getEntryCaret cast, so replacing either object with another type
		// makes them throw ClassCastException.
		textArea.setCaret(new FocusCaret());
		getEntryDocument().setCaret(getEntryCaret());

		// setup for input handling :
		inputHandler = new TextCaseFilter();
		// The beeper watches this document and, below, the text area's focus events.
		requiredEntryHandler = new EmptyFieldBeeper(getEntryDocument());

		// register document handlers :
		getEntryDocument().setHandler(inputHandler);

		// register focus handlers :
		textArea.addFocusListener(inputHandler);
		textArea.addFocusListener(requiredEntryHandler);
		textArea.addFocusListener(numLockHandler);

		// keyboard handler :
		textArea.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				switch (e.getKeyCode())
				{
					// Tab moves focus instead of inserting a tab, and Shift+Tab moves it backward;
					// consuming the event stops the text area's own Tab key binding, which would
					// otherwise run after the key listeners.
					case (KeyEvent.VK_TAB):
					{
						if (e.isShiftDown())
						{
							// Both directions go through EntryTextArea's overrides, which refuse
							// to move focus while the input handler reports invalid input.
							textArea.transferFocusBackward();
						}
						else
						{
							textArea.transferFocus();
						}
						e.consume();
						break;
					}
					case (KeyEvent.VK_INSERT):
						// Insert toggles the document between insert and overtype.
						getEntryDocument().toggleInsertMode();
						break;
					default:
						break;
				}
			}
		});

		// RMB popup :
		super.addMouseListener(popupController);
		// The popup controller listens on both the scroll pane and the text area, so right clicks
		// on the border or scroll bars also reach it.
		textArea.addMouseListener(popupController);

		// mouse support :
		super.addMouseListener(mouseListenerSupport);
		// The same dual registration lets mouse listeners added through
		// addMouseListener(IMouseListener) see clicks anywhere on the field.
		textArea.addMouseListener(mouseListenerSupport);

		// supports automatic tab :
		autoTabHandler = new FocusTransferAction(textArea);
		// Auto-tab watches document changes; setTitle switches it off while replacing the text, so
		// that programmatic text does not move focus.
		textArea.getDocument().addDocumentListener(autoTabHandler);

		// handle clear next :
		clearNextHandler = new ClearCommand(textArea);
		textArea.getDocument().addDocumentListener(clearNextHandler);
		// Receives every key event that EntryTextArea.processKeyEvent does not drop as already
		// consumed.
		emulatorKeyHandler = new EmulatorKeyHandler(textArea);

		// undo support :
		undoSupport = new TextUndoManager(textArea);
		
		// Installs the default limit of 8192 characters until a positive length is set.
		setMaxInputLength(0);
		
		// Fires an update event on every caret change, with the text and caret offset rewritten so
		// that each line break counts as CRLF. For text "ab\ncd" with the caret before 'c'
		// (position 3), beforeCaret "ab\n" becomes "ab\r\n", so the event gets offset 4 and text
		// "ab\r\ncd".
		textArea.getCaret().addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				String text = textArea.getText();
				if (text != null && !("".equals(text)))
				{
					// split the text at the caret position :
					int caretPos = textArea.getCaretPosition();
					// The caret position never exceeds the text length, so this substring is
					// valid; when the caret is at the very end, afterCaret stays empty.
					String beforeCaret = text.substring(0, caretPos);
					String afterCaret = "";
					
					if (caretPos < text.length())
					{
						afterCaret = text.substring(caretPos);
					}
					
					// remove \r :
					String beforeCaretReplaced = crPattern.matcher(beforeCaret).replaceAll("");
					String afterCaretReplaced = crPattern.matcher(afterCaret).replaceAll("");
					
					// The extra 20 is only an initial capacity hint for the inserted CR
					// characters; the buffer grows as needed.
					StringBuffer docText = new StringBuffer(text.length() + 20);
					// replace newlines :
					docText.append(newlinePattern.matcher(beforeCaretReplaced).replaceAll("\r\n"));
					int newCaretPos = docText.length();
					docText.append(newlinePattern.matcher(afterCaretReplaced).replaceAll("\r\n"));
					
					// Column and line come from the selection start rather than the caret, and
					// both are measured on visual (wrapped) rows of LF text, not on the CRLF text
					// in the event.
					int caretPosInLine = getColumnIndex(textArea.getSelectionStart());
					int caretNumber = getLineIndex(textArea.getSelectionStart());
					
					// Here "this" is the anonymous ChangeListener, not the field, so listeners see
					// the listener object as the event source.
					UpdateEvent event = new UpdateEvent(this, newCaretPos, docText.toString());
					event.setCaretPositionInLine(caretPosInLine);
					event.setCaretLineNumber(caretNumber);
					updateListeners.fireUpdated(event);
				}
				else
				{
					// Empty text always reports offset 0 and an empty string.
					updateListeners.fireUpdated(new UpdateEvent(this, 0, ""));
				}
			}
		});
		
		// focus handler (listen on editor, and pass on to the field's focus listeners):
		textArea.addFocusListener(new FocusListener()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				// The scroll pane is repainted as well because getBorder picks the focus border
				// only while the text area owns focus.
				focusListeners.fireFocusLost();
				repaint();
			}
			
			@Override
			public void focusGained(FocusEvent e)
			{
				focusListeners.fireFocusGained();
				// The text area is repainted so the focus colors from EntryTextArea.getBackground
				// and getForeground appear.
				textArea.repaint();
				repaint();
			}
		});
		
		// this will give the textArea focus, if this has focus : (keyboard focus):
		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				// When the scroll pane itself gains keyboard focus, the event is retargeted to the
				// text area and dispatched again through the focus manager, so focus handling
				// happens on the editor.
				e.setSource(textArea);
				KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
				fm.dispatchEvent(e);
			}
		});
	}
	
	// keep casting in one place :
	private FilteredDocument getEntryDocument()
	{
		return (FilteredDocument) textArea.getDocument();
	}
	
	// keep casting in one place :
	private FocusCaret getEntryCaret()
	{
		return (FocusCaret) textArea.getCaret();
	}
	
	@Override
	public Border getBorder()
	{
		// When the field or its editor is focused, the helper's focus border is used; otherwise it
		// is the normal border. The null check covers calls made during JScrollPane's constructor.
		if ((super.isFocusOwner() || (textArea != null && textArea.isFocusOwner())))
		{
			return borderHelper.getBorder();
		}
		else
		{
			return super.getBorder();
		}
	}

	@Override
	public void addKeyListener(KeyListener l)
	{
		// all keypresses handled by the textArea :
		if (textArea != null)
		{
			// Key listeners go only to the text area, where all key events arrive; a listener
			// added while textArea is still null is dropped.
			textArea.addKeyListener(l);
		}
	}

	@Override
	public void setHelpText(String text)
	{
		// distribute :
		if (textArea != null)
		{
			// The tooltip gets the mnemonic-HTML form, while the accessible description keeps the
			// raw text.
			textArea.setToolTipText(SwingTextUtil.toMnemonicHtml(text));
			textArea.getAccessibleContext().setAccessibleDescription(text);
		}
	}

	@Override
	public void setAutomaticTab(boolean enabled)
	{
		autoTabHandler.setWatching(enabled);
	}

	@Override
	public void setNumLock(boolean enable)
	{
		numLockHandler.setActive(enable);
	}

	@Override
	public void setOverTypeMode(boolean inOverType)
	{
		// The overtype flag is passed straight to the document as its filter switch.
		getEntryDocument().setFilterEnabled(inOverType);
	}

	@Override
	public void setClearNextField(boolean enabled)
	{
		clearNextHandler.setEnabled(enabled);
	}

	@Override
	public void setCursorPositioning(int mode)
	{
		// update caret implementation :
		getEntryCaret().setMode(mode);
	}

	@Override
	public void setMaxInputLength(int length)
	{
		if (length > 0)
		{
			// Any positive length becomes the document limit; 0 or a negative value falls back to
			// 8192. For example, setMaxInputLength(-5) gives a limit of 8192.
			getEntryDocument().setLimit(length);
		}
		else
		{
			// default limit :
			getEntryDocument().setLimit(8192);
		}
	}

	@Override
	public void setInputType(int type)
	{
		inputHandler.setMode(type);
	}

	@Override
	public void setCheckEachCharacter(boolean enabled)
	{
		// The flag is passed unchanged to the filter's setSuspended.
		inputHandler.setSuspended(enabled);
	}

	@Override
	public void setRequiredEntry(boolean enabled)
	{
		// distribute :
		requiredEntryHandler.setRequired(enabled);
	}

	@Override
	public void setNoScroll(boolean enabled)
	{
	}

	@Override
	public void clearAll()
	{
		if (textArea != null)
		{
			// Unlike setTitle, this clears the text with the case filter and auto-tab still active
			// and without beginEdit/endEdit.
			textArea.setText("");
		}
	}

	@Override
	public void setTitle(String title)
	{
		// The finally block turns the case filter and auto-tab back on even if replacing the text
		// throws. A null title throws NullPointerException from the matcher.
		try
		{
			inputHandler.setActive(false);
			// auto-tab is suspended while the text is set :
			autoTabHandler.setEnabled(false);
			if (textArea != null)
			{
				// The replacement is wrapped in beginEdit/endEdit on the FilteredDocument.
				getEntryDocument().beginEdit();
				// JTextArea works with \n only :
				title = crlfPattern.matcher(title).replaceAll("\n");
				textArea.setText(title);
				getEntryDocument().endEdit();
			}
		}
		finally
		{
			inputHandler.setActive(true);
			autoTabHandler.setEnabled(true);
		}
	}

	@Override
	public void setFont(Font font)
	{
		if (textArea != null)
		{
			// Only the text area's font changes; the scroll pane keeps its own font. The null
			// guard skips the font that JScrollPane's constructor installs.
			textArea.setFont(font);
		}
	}

	@Override
	public void setPreferredFont(IFont font)
	{
		this.preferredFont = font;
		// Stored only; revalidate lets the layout pick up the new preferred font.
		revalidate();
	}

	@Override
	public IFont getPreferredFont()
	{
		return preferredFont;
	}

	@Override
	public void setHorizontalScrollbar(boolean enable)
	{
		if (textArea != null)
		{
			// Only the policy changes, between ALWAYS and NEVER; there is no AS_NEEDED setting.
			if (enable)
			{
				super.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			}
			else
			{
				super.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			}
		}
	}

	@Override
	public void setVerticalScrollbar(boolean enable)
	{
		if (textArea != null)
		{
			if (enable)
			{
				super.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			}
			else
			{
				super.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			}
		}
	}
	
	@Override
	public Color getBackground()
	{
		// the background is kept on the editor :
		if (textArea != null)
		{
			// The color comes from the editor, so it follows EntryTextArea.getBackground,
			// including the disabled and focus colors.
			return textArea.getBackground();
		}
		else
		{
			return super.getBackground();
		}
	}

	@Override
	public void setBackground(GuiColor bkgd)
	{
		if (textArea != null)
		{
			Color background;
			if (bkgd == null)
			{
				// A null color means the look-and-feel default text area background.
				background = UIManager.getColor("TextArea.background");
			}
			else
			{
				background = SwingTextUtil.toAwtColor(bkgd);
			}
			
			textArea.setBackground(background);
			
			// keep the caret visible on dark backgrounds :
			if (bkgd != null && SwingTextUtil.isDark(background))
			{
				textArea.setCaretColor(Color.WHITE);
			}
			else
			{
				textArea.setCaretColor(Color.BLACK);
			}
		}
	}

	@Override
	public void setForeground(GuiColor fgrd)
	{
		// put foreground on text component :
		if (textArea != null)
		{
			textArea.setForeground(SwingTextUtil.toAwtColor(fgrd));
		}
	}

	@Override
	public void setBorderType(BitSet bType)
	{
		borderHelper.setBorderTypes(bType);
	}

	@Override
	public boolean containsComponent(Component comp)
	{
		// Both the field and its inner editor count as part of this field.
		return comp == textArea || comp == this;
	}

	@Override
	public void setTabStop(boolean tabStop)
	{
		this.tabStop = tabStop;
	}

	@Override
	public boolean hasTabStop()
	{
		// A field with tab stop set is still skipped while it is read-only.
		return tabStop && textArea.isEditable();
	}

	public String getText()
	{
		if (textArea != null)
		{
			return textArea.getText();
		}
		else
		{
			return "";
		}
	}

	@Override
	public void setWordWrap(boolean wrapWordsOnly)
	{
		if (textArea != null)
		{
			// Despite the parameter name, this switches line wrapping on or off; the word-boundary
			// style was already set in the constructor.
			textArea.setLineWrap(wrapWordsOnly);
		}
	}

	@Override
	public void setFocusBackground(GuiColor color)
	{
		// Used only while the text area owns focus; see EntryTextArea.getBackground.
		focusBackground = SwingTextUtil.toAwtColor(color);
	}

	@Override
	public void setFocusForeground(GuiColor color)
	{
		focusForeground = SwingTextUtil.toAwtColor(color);
	}

	@Override
	public void setFocusBorderColor(GuiColor color)
	{
		// The focus border color becomes the helper's line color, and setBorderColor below sets
		// its shadow color.
		borderHelper.setLineColor(SwingTextUtil.toAwtColor(color));
	}

	@Override
	public void setBorderColor(GuiColor color)
	{
		borderHelper.setShadowColor(SwingTextUtil.toAwtColor(color));
	}

	public void setReserved(boolean reserved)
	{
	}

	@Override
	public void addUpdateListener(IUpdateListener listener)
	{
		updateListeners.addUpdateListener(listener);
	}

	@Override
	public void removeUpdateListener(IUpdateListener listener)
	{
		updateListeners.removeUpdateListener(listener);
	}

	@Override
	public void setTransparentBackground(boolean transparent)
	{
		// All three layers must change together, or an opaque viewport or text area would still
		// paint over whatever lies behind the field.
		super.setOpaque(!transparent);
		super.getViewport().setOpaque(!transparent);
		textArea.setOpaque(!transparent);
	}

	@Override
	public void removeNotify()
	{
		// stop the caret blink timer before removal; addNotify restores it
		savedBlinkRate = textArea.getCaret().getBlinkRate();
		textArea.getCaret().setBlinkRate(0);
		super.removeNotify();
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		// This is only true after at least one removeNotify, so the first attach keeps the caret's
		// own rate.
		if (savedBlinkRate >= 0)
			textArea.getCaret().setBlinkRate(savedBlinkRate);
	}

	@Override
	public void setJustification(int justification)
	{
	}

	@Override
	public int getJustification()
	{
		return 1003;
	}

	@Override
	public void addFocusListener(IFocusListener l)
	{
		focusListeners.addFocusListener(l);
	}

	@Override
	public void removeFocusListener(IFocusListener l)
	{
		focusListeners.removeFocusListener(l);
	}

	@Override
	public void setEmulatorKeySetting(int keySet)
	{
		emulatorKeyHandler.setKeySetting(keySet);
	}

	@Override
	public void setPopupMenu(IMenu popupMenu)
	{
		// just update the handler :
		popupController.setMenu(popupMenu);
	}

	@Override
	public void setEditable(boolean editable)
	{
		textArea.setEditable(editable);
	}

	// //////////////////////////////////////////Context Menu methods /////////////
	@Override
	public void copy()
	{
		textArea.copy();
	}

	@Override
	public void paste()
	{
		textArea.paste();
	}

	@Override
	public void cut()
	{
		textArea.cut();
	}

	@Override
	public void delete()
	{
		try
		{
			// Removes the selected range through the document; with no selection, start equals end
			// and the length is 0.
			textArea.getDocument().remove(textArea.getSelectionStart(),
					textArea.getSelectionEnd() - textArea.getSelectionStart());
		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void selectAll()
	{
		textArea.selectAll();
	}

	@Override
	public void undo()
	{
		// Undo is handled by the TextUndoManager attached to the text area in the constructor.
		undoSupport.undo();
	}

	@Override
	public boolean canUndo()
	{
		return undoSupport.canUndo();
	}

	// ///////////////////////// Mouse Generation methods //////////////////
	@Override
	public void addMouseListener(IMouseListener mouseListener)
	{
		mouseListenerSupport.addMouseListener(mouseListener);
	}

	@Override
	public void removeMouseListener(IMouseListener mouseListener)
	{
		mouseListenerSupport.removeMouseListener(mouseListener);
	}

	@Override
	public void showPopupMenu()
	{
		popupController.showMenu();
	}

	@Override
	public void setHostWrapLineLengths(int[] hostWrapLineLengths)
	{
		// Host wrap line lengths become the document's allowed ranges.
		getEntryDocument().setAllowedRanges(hostWrapLineLengths);
	}

	@Override
	public void setPreferredBounds(GuiRect bounds)
	{
		this.preferredBounds = bounds;
		revalidate();
	}

	@Override
	public GuiRect getPreferredBounds()
	{
		return preferredBounds;
	}

	@Override
	protected void processFocusEvent(FocusEvent e)
	{
		// Focus events on the scroll pane are reported with the text area as their source before
		// normal processing, so its focus listeners see the editor.
		e.setSource(textArea);
		super.processFocusEvent(e);
	}

	@Override
	public String toString()
	{
		StringBuffer contents = new StringBuffer();
		contents.append("SwingMultiLineEntryField[");
		contents.append(getBounds());
		contents.append("], text = '");
		contents.append(getText());
		contents.append("'");
		return contents.toString();
	}

	@Override
	public void setCursorPos(int offset)
	{
		// adjust offset to account for line feeds
		Matcher m = newlinePattern.matcher(getText());
		int matchStart = 0;
		int newLines = 0;
		while (m.find(matchStart))
		{
			// advance to after the newline character :
			matchStart = m.end();
			// Adding newLines turns the text-area end position back into its CRLF position before
			// comparing it with the offset.
			if (matchStart + newLines < offset)
			{
				newLines++;
			}
			else
			{
				break;
			}
		}

		int desiredOffset = offset - newLines;
		// An offset past the end of the text sends the caret to 0, not to the end.
		if (desiredOffset > getText().length())
		{
			desiredOffset = 0;
		}
		getEntryCaret().setDot(desiredOffset);
	}

	@Override
	public void setEnterEnabled(boolean enabled)
	{
		enterEnabled = enabled;
	}

	@Override
	public GuiRect getCurrentBounds()
	{
		// compile a GuiRect with my new information :
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	@Override
	public void setUnderlined(boolean underline)
	{
		// for selective field underlining on host redraw
		underlined = underline;
	}

	@Override
	public String getContentAsString(GuiRect bounds)
	{
		// The bounds argument is ignored; the whole text is returned with LF line breaks, not
		// CRLF.
		return getText();
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		if (!isOpaque())
		{
			// A transparent field first paints through SwingTextUtil.paintWithClip before the
			// normal painting.
			SwingTextUtil.paintWithClip(g, this);
		}
		
		super.paintComponent(g);
	}

	// focusable only while editable :
	@Override
	public boolean isFocusable()
	{
		// A read-only field cannot take focus even when its AWT focusable flag is set.
		return super.isFocusable() && textArea.isEditable();
	}

	@Override
	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler forwardHandler)
	{
		hierarchyKeyHandler.setHandler(forwardHandler);
	}

	@Override
	public void handleKeyPress(KeyEvent e)
	{
		// Key presses go to the dispatcher as pre-events and key releases as post-events.
		hierarchyKeyHandler.handlePreKeyEvent(e);
	}

	@Override
	public void handleKeyRelease(KeyEvent e)
	{
		hierarchyKeyHandler.handlePostKeyEvent(e);
	}
	
	@Override
	public void requestFocus()
	{
		// Each of the four focus-request overloads calls propagateToAncestors first; a change to
		// one should be made to all four.
		SwingTextUtil.propagateToAncestors(this, false);
		super.requestFocus();
	}

	@Override
	public boolean requestFocus(boolean temporary)
	{
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocus(temporary);
	}

	@Override
	public boolean requestFocusInWindow()
	{
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocusInWindow();
	}

	@Override
	protected boolean requestFocusInWindow(boolean temporary)
	{
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocusInWindow(temporary);
	}

	@Override
	public boolean isValidateRoot()
	{
		// JScrollPane normally is a validate root; returning false lets revalidate reach the
		// parent container, so new preferred bounds or fonts affect its layout.
		return false;
	}

	@Override
	public void setFieldFormatter(FieldFormatter formatter)
	{

	}

	@Override
	public void setFieldFormatMask(String formatMask)
	{

	}

	@Override
	public void setFieldFormatOnEdit(boolean enable)
	{

	}

	@Override
	public void addFieldCommitListener(IFieldCommitListener listener)
	{
		// Commit and emulator key listeners are kept in the inherited listenerList, keyed by their
		// interface type.
		listenerList.add(IFieldCommitListener.class, listener);
	}

	@Override
	public void removeFieldExitListener(IFieldCommitListener listener)
	{
		listenerList.remove(IFieldCommitListener.class, listener);
	}

	@Override
	public void addEmulatorKeyListener(IEmulatorKeyListener l)
	{
		listenerList.add(IEmulatorKeyListener.class, l);
	}

	@Override
	public void removeEmulatorKeyListener(IEmulatorKeyListener l)
	{
		listenerList.remove(IEmulatorKeyListener.class, l);
	}

	@Override
	public void setSpaceFill(boolean spaceFill)
	{

	}

	@Override
	public void setAutomaticTabLength(int autoTabLength)
	{
		// Sets the threshold of the auto-tab document listener.
		autoTabHandler.setThreshold(autoTabLength);
	}

	@Override
	public void setUniqueId(String uniqueId)
	{
		// distribute :
		if (textArea != null)
		{
			// The unique id becomes both the component name and the accessible name of the editor.
			textArea.setName(uniqueId);
			textArea.getAccessibleContext().setAccessibleName(uniqueId);
		}
	}

	@Override
	public void setTruncateYesButtonText(String title)
	{
		// '~' becomes '&' before storing; PasteAction passes this text to MnemonicInfo to get the
		// button label and its mnemonic character. The warning and remember texts are stored
		// unchanged.
		truncateTexts.setYesText(title.replace('~', '&'));
	}

	@Override
	public void setTrancateNoButtonText(String title)
	{
		truncateTexts.setNoText(title.replace('~', '&'));
	}

	@Override
	public void setTrancateWarningText(String title)
	{
		truncateTexts.setWarningText(title);
	}

	@Override
	public void setTrancateRememberText(String title)
	{
		truncateTexts.setRememberText(title);
	}

	@Override
	public void setDefaultPopupMenu()
	{
		// The menu is built over the same DefaultPopupMenuInfo that setPopupItemTranslation fills.
		popupController.setMenu(new TextPopupMenu(textArea, this, popupMenuInfo));
	}

	@Override
	public void setPopupItemTranslation(String key, String translation)
	{
		if (popupMenuInfo != null)
		{
			// Translations get the same '~' to '&' conversion as the dialog button texts.
			popupMenuInfo.put(key, translation.replace('~', '&'));
		}
	}

	@Override
	public void setCursorPosition(int cursor)
	{
		// Unlike setCursorPos, the value is passed to FocusCaret.moveCaret without any line-break
		// adjustment.
		getEntryCaret().moveCaret(cursor);
	}

	/**
	 * get row-number containing pos
	 * @param pos the position in the text
	 * @return row-number
	 */
	private int getLineIndex(int pos)
	{
		// Counts the visual rows above pos by jumping to each row start and stepping one character
		// back. With rows starting at 0, 10 and 20 and pos 25: 20-1=19 gives row start 10, count
		// 1; 10-1=9 gives row start 0, count 2; 0-1=-1 ends the loop with 2.
		int lineNo = 0;
		try
		{
			int lineStart = Utilities.getRowStart(textArea, pos) - 1;
			
			while (lineStart >= 0)
			{
				lineStart = Utilities.getRowStart(textArea, lineStart) - 1;
				lineNo++;
			}
		}
		catch (BadLocationException e)
		{
			// keep the rows counted so far
		}
		return lineNo;
	}
	
	/**
	 * get column position within line for pos
	 * @param pos the position in text
	 * @return the column the position is on, within text for its row
	 */
	private int getColumnIndex(int pos)
	{
		try
		{
			// The column is measured within the wrapped row, so for a row starting at 10, pos 13
			// gives 3; a bad position returns -1.
			int rowStart = Utilities.getRowStart(textArea, pos);
			int column = pos - rowStart;
			return column;
		}
		catch (BadLocationException e)
		{
			return -1;
		}
	}

	/**
	 * the text area used as the editor of this field
	 */
	class EntryTextArea extends JTextArea
	{
		@Override
		protected boolean requestFocusInWindow(boolean temporary)
		{
			return super.requestFocusInWindow(temporary);
		}
		
		/**
		 * Mnemonics get the key first; if one consumes it, the emulator handler, key listeners and
		 * key bindings never see it.
		 */
		@Override
		protected void processKeyEvent(KeyEvent e)
		{
			// let mnemonic's fire :
			MnemonicRegistry.getInstance().fireMnemonic(this, e);
			// filter out consumed events, before passing them on :
			if (e.isConsumed())
			{
				return;
			}

			// handle an emulator relevant keys :
			emulatorKeyHandler.handleKeyEvent(e);
			// The normal processing runs key listeners, such as the Tab listener in the
			// constructor, before key bindings.
			super.processKeyEvent(e);
		}

		@Override
		protected void processMouseEvent(MouseEvent e)
		{
			// replacement clicks may suppress the default handling :
			if (replacementClickHandler.handleMouse(e))
			{
				return;
			}
			// With right-single enabled, the right button release is dropped, so it never reaches
			// the popup controller on the text area.
			if (e.getID() == MouseEvent.MOUSE_RELEASED && SwingUtilities.isRightMouseButton(e)
					&& replacementClickHandler.isRightSingle())
			{
				return;
			}
			// With left-double enabled, left clicks with an even click count (2, 4, ...) are
			// dropped before default handling, which would otherwise select a word.
			if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() % 2 == 0
					&& SwingUtilities.isLeftMouseButton(e) && replacementClickHandler.isLeftDouble())
			{
				return;
			}
			
			super.processMouseEvent(e);
		}
        
        @Override
        protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
        {
        	// hotkeys are not bound here :
			if (HotkeyMap.getInstance().isHotkey(KeyCodeConverter.toHostKey(ks.getKeyCode()),
					(ks.getModifiers() & InputEvent.CTRL_DOWN_MASK) != 0,
					(ks.getModifiers() & InputEvent.SHIFT_DOWN_MASK) != 0,
					(ks.getModifiers() & InputEvent.ALT_DOWN_MASK) != 0))
			{
				return false;
			}
			
        	// stop, if a mnemonic handles the keystroke :
        	if(MnemonicRegistry.getInstance().isMnemonic(this,ks))
        	{
        		return false;
        	}
        	
        	// plain enter is ignored while enter is disabled :
        	if(!SwingMultiLineEntryField.this.enterEnabled && ks.getKeyCode() == KeyEvent.VK_ENTER && ks.getModifiers() == 0)
        	{
        		return false;
        	}
        	
            return super.processKeyBinding(ks, e, condition, pressed);
        }
		
		@Override
		public Color getBackground()
		{
			// only set if enabled :
			if (!isEnabled())
			{
				// A disabled field always shows the look-and-feel viewport background, whatever
				// colors were set.
				return UIManager.getColor("Viewport.background");
			}
			if (isFocusOwner())
			{
				// The focus background applies only while this editor owns focus and one has been
				// set.
				if (focusBackground != null)
				{
					return focusBackground;
				}
			}
			// fall-back on whatever the host defines :
			return super.getBackground();
		}
		
		@Override
		public Color getForeground()
		{
			// only set if enabled :
			if (!isEnabled())
			{
				// Disabled text uses the look-and-feel disabled button text color.
				return UIManager.getColor("Button.disabledText");
			}
			if (isFocusOwner())
			{
				if (focusForeground != null)
				{
					return focusForeground;
				}
			}
			// fall-back on whatever the host defines :
			return super.getForeground();
		}

		@Override
		public void transferFocus()
		{
			// Focus stays put while the case filter reports invalid input; the Tab key event is
			// still consumed, so Tab does nothing.
			if (inputHandler.isValid())
			{
				super.transferFocus();
			}
		}

		@Override
		public void transferFocusBackward()
		{
			if (inputHandler.isValid())
			{
				super.transferFocusBackward();
			}
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);

			// Underlines are drawn after the normal text on a copy of the Graphics, which is
			// disposed in finally so its state never leaks back to the caller.
			Graphics gg = g.create();
			try
			{
				if (underlined)
				{
					SwingTextUtil.paintLineUnderlines(this, gg);
				}
			}
			finally
			{
				gg.dispose();
			}
		}

		@Override
		public void setEditable(boolean b)
		{
			super.setEditable(b);

			// The text cursor is set whatever the editable flag is.
			setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		}
	}

	/**
	 * wrapps the standard paste, with controls for truncatable paste text
	 */
	private class PasteAction extends AbstractAction
	{
		private final Action delegate;

		PasteAction(Action delegate)
		{
			this.delegate = delegate;
		}

		/**
		 * Checks only pastes from a JTextArea with a clipboard, a transfer handler and string
		 * data; if the document says the text cannot be fully inserted at the caret or selection,
		 * it uses a remembered answer or asks the user. Every other path ends in the original
		 * paste.
		 */
		@Override
		public void actionPerformed(ActionEvent ae)
		{
			Object source = ae.getSource();
			if (source instanceof JTextArea)
			{
				JTextArea target = (JTextArea) source;
				TransferHandler transferHandler = target.getTransferHandler();
				Clipboard clipboard = target.getToolkit().getSystemClipboard();

				if (clipboard != null && transferHandler != null)
				{
					Transferable clipData = clipboard.getContents(null);

					if (clipData != null && clipData.isDataFlavorSupported(DataFlavor.stringFlavor))
					{
						try
						{
							String pasteText = (String) clipData.getTransferData(DataFlavor.stringFlavor);

							boolean canInsert = getEntryDocument().canInsert(pasteText, target.getCaretPosition(),
									target.getSelectionStart(), target.getSelectionEnd());

							// True whenever an answer is stored (1 or 2); a missing setting reads
							// as 0, which means the user must be asked.
							boolean alwaysConfirm = userSettings.getInt(confirmTruncateKey, 0) > 0;
							// The default "Yes" lets text that fits fall through to the original
							// paste.
							Object remember = "Yes";
							if (!canInsert)
							{
								if (alwaysConfirm)
								{
									// A stored confirmAlways (1) gives "No", and any other stored
									// value, such as confirmNever (2), gives "Yes".
									remember = (userSettings.getInt(confirmTruncateKey, confirmAlways) == confirmAlways ? "No"
											: "Yes");
								}
								else
								{
									// ask the user :
									final JOptionPane dialog = new JOptionPane();

									MnemonicInfo yesInfo = new MnemonicInfo(truncateTexts.getYesText());
									MnemonicInfo noInfo = new MnemonicInfo(truncateTexts.getNoText());

									JButton yesBtn = new JButton(yesInfo.getFilteredText());
									JButton noBtn = new JButton(noInfo.getFilteredText());

									yesBtn.setMnemonic(yesInfo.getFilteredText().charAt(yesInfo.getMnemonicIndex()));
									noBtn.setMnemonic(noInfo.getFilteredText().charAt(noInfo.getMnemonicIndex()));

									yesBtn.addActionListener(new ActionListener()
									{
										@Override
										public void actionPerformed(ActionEvent ae)
										{
											// Setting the option pane's value from a custom button
											// closes the dialog created by createDialog.
											dialog.setValue("Yes");
										}
									});
									noBtn.addActionListener(new ActionListener()
									{
										@Override
										public void actionPerformed(ActionEvent ae)
										{
											dialog.setValue("No");
										}
									});

									Object[] options = { yesBtn, noBtn };

									JPanel mainComp = new JPanel();
									mainComp.setLayout(new BoxLayout(mainComp, BoxLayout.PAGE_AXIS));
									mainComp.setOpaque(false);

									JCheckBox remCb = new JCheckBox(truncateTexts.getRememberText());
									remCb.setBorder(new EmptyBorder(10, 5, 10, 5));

									mainComp.add(new JLabel(truncateTexts.getWarningText()));
									mainComp.add(remCb);

									// custommsg :
									dialog.setMessage(mainComp);
									dialog.setMessageType(JOptionPane.QUESTION_MESSAGE);
									dialog.setOptionType(JOptionPane.YES_NO_OPTION);
									dialog.setOptions(options);
									dialog.setInitialValue(options[0]);

									// set parent to field's window !
									JDialog dlg = dialog.createDialog(SwingUtilities.getWindowAncestor(target), "");
									// The dialog from createDialog is modal, so this blocks until
									// a button is pressed or the window is closed.
									dlg.setVisible(true);

									// The value is "Yes", "No", or something else if the window
									// was closed; anything other than "Yes" cancels the paste.
									remember = dialog.getValue();

									if (remCb.isSelected())
									{
										// remember the answer :
										try
										{
											// A "Yes" answer is stored as confirmNever and
											// anything else as confirmAlways; flush writes the
											// preference to the backing store at once.
											userSettings.putInt(confirmTruncateKey,
													"Yes".equals(remember) ? confirmNever : confirmAlways);
											userSettings.flush();
										}
										catch (BackingStoreException e)
										{
											e.printStackTrace();
										}
									}
								}
							}

							// A paste that is not allowed stops here without pasting; the beep
							// sounds only when the refusal came from the stored setting, not
							// straight after the dialog.
							if (!("Yes".equals(remember)))
							{
								if (alwaysConfirm)
								{
									Toolkit.getDefaultToolkit().beep();
								}
								return;
							}
						}
						catch (UnsupportedFlavorException e)
						{
							// do nothing, standard paste should take care of it..
						}
						catch (IOException e)
						{
							// do nothing, standard paste should take care of it..
						}
					}
				}
			}
			// Reached when the text fits, the paste is allowed, the source is not a JTextArea, or
			// the clipboard data could not be read.
			delegate.actionPerformed(ae);
		}
	}

	@Override
	public void setLeftClickReplOisEnabled(boolean enable)
	{
		// Besides whatever MouseClickHandler.handleMouse does with them, the right-single and
		// left-double flags are also read directly in EntryTextArea.processMouseEvent.
		replacementClickHandler.setLeftSingle(enable);
	}

	@Override
	public void setLeftDblClickReplOisEnabled(boolean enable)
	{
		replacementClickHandler.setLeftDouble(enable);
	}

	@Override
	public void setRightClickReplOisEnabled(boolean enable)
	{
		replacementClickHandler.setRightSingle(enable);
	}

	@Override
	public void setRightDblClickReplOisEnabled(boolean enable)
	{
		replacementClickHandler.setRightDouble(enable);
	}
}
