/*
 * Text entry field that adapts an enhanced Swing text field to the toolkit's IEntryField interface
 * by turning Swing focus, document, caret, mouse and key events into calls on its own listener
 * supports. Document inserts, removals and caret moves all end in fireUpdateIfChanged, which
 * compares against the last reported text and caret position and fires an UpdateEvent only when
 * either differs. While the field owns focus, the border comes from the border manager instead of
 * the normal one. Mouse events first pass through the click handler, and every focus request first
 * calls propagateToAncestors.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IEntryField;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.event.FocusListenerSupport;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.event.IUpdateListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;
import com.fenbefen.client.gui.comp.event.UpdateListenerSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SwingEntryField
	extends EnhancedTextField
	implements IEntryField, HierarchyKeyStrokeListener, TabStopAware
{
	private final UpdateListenerSupport updateListeners = new UpdateListenerSupport();
	private final FocusListenerSupport focusListeners = new FocusListenerSupport();
	private final MouseListenerSupport mouseListenerSupport = new MouseListenerSupport();
	private final KeyStrokeDispatcher hierarchyKeyStrokeHandler = new KeyStrokeDispatcher();
	/**
	 * Runs during field initialization, when borderManager is still null; the field cannot own
	 * focus yet, so the overridden getBorder returns the inherited border, and that becomes the
	 * manager's starting border.
	 */
	private final FieldBorderManager borderManager = new FieldBorderManager(this, getBorder());
	/**
	 * Must be declared after mouseListenerSupport, which it receives; a field initialized later
	 * would still be null here.
	 */
	private MouseClickHandler clickReplacementBehavior = new MouseClickHandler(mouseListenerSupport);
	
	/**
	 * Starting at empty text and caret 0 means an empty field with its caret at 0 reports no first
	 * update.
	 */
	private String lastText = "";
	private int lastCaretPosition = 0;
	private boolean useParentBackground = false;
	private boolean tabStop = false;
	private GuiRect preferredBounds;
	private IFont preferredFont;

	public SwingEntryField()
	{
		super();
		
		super.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				SwingEntryField.this.repaint();
				focusListeners.fireFocusGained();
			}

			public void focusLost(FocusEvent e)
			{
				SwingEntryField.this.repaint();
				focusListeners.fireFocusLost();
			}
		});

		super.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				// Reports the caret dot plus the inserted length: dot 3 with 2 characters inserted
				// gives position 5.
				fireUpdateIfChanged(SwingEntryField.this.getCaret().getDot() + e.getLength());
			}

			public void removeUpdate(DocumentEvent e)
			{
				// A dot after the removed range shifts back by its length: dot 5 minus 2 removed
				// characters gives position 3. A dot before or inside it ends at the offset.
				int dot = SwingEntryField.this.getCaret().getDot();
				fireUpdateIfChanged(dot >= e.getOffset() + e.getLength() ? dot - e.getLength() : Math.min(dot, e.getOffset()));
			}

			public void changedUpdate(DocumentEvent e)
			{
			}
		});

		super.getCaret().addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				fireUpdateIfChanged(SwingEntryField.this.getCaret().getDot());
			}
		});   
		
		// Registers the support as the AWT mouse listener; the public addMouseListener overload
		// only adds IMouseListeners to that support.
		super.addMouseListener(mouseListenerSupport);
	}
	
	/**
	 * Updates both remembered values before firing, so a listener that changes text or caret sees
	 * fresh state and does not cause a repeat of the same event.
	 */
	private void fireUpdateIfChanged(int caretPosition)
	{
		String newText = getText();
		if ((caretPosition != lastCaretPosition) ||
				(!lastText.equals(newText)))
		{
			lastCaretPosition = caretPosition;
			lastText = newText;
			updateListeners.fireUpdated(new UpdateEvent(this, caretPosition, newText));
		}
	}

	@Override
	public Border getBorder()
	{
		// The border manager's border is used only while this field is the focus owner, so focus
		// and border colour settings show only then.
		if (super.isFocusOwner())
		{
			return borderManager.getBorder();
		}
		else
		{
			return super.getBorder();
		}
	}

	public Color getBackground()
	{
		// With no parent yet, the field falls back to its own background even when parent
		// background is requested.
		if (useParentBackground)
		{
			if (getParent() != null)
			{
				return getParent().getBackground();
			}
		}
		
		return super.getBackground();
	}
	
	public void setHelpText(String helpText)
	{
		// The tooltip gets the text converted by toMnemonicHtml, while assistive technology
		// receives the raw help text.
		super.setToolTipText(SwingTextUtil.toMnemonicHtml(helpText));
		getAccessibleContext().setAccessibleDescription(helpText);
	}

	public void setBorderType(BitSet borderTypes)
	{
		borderManager.setBorderTypes(borderTypes);
	}

	@Override
	public boolean containsComponent(Component comp)
	{
		// The field has no child components, so it only counts itself.
		return (comp == this);
	}

	public void setTabStop(boolean tabStop)
	{
		this.tabStop = tabStop;
	}
	
	public boolean hasTabStop()
	{
		// A field that is not editable is never a tab stop, whatever was set.
		return tabStop && isEditable();
	}

	public void setFocusBorderColor(GuiColor color) 
	{
		borderManager.setLineColor(SwingTextUtil.toAwtColor(color));
	}

	public void setBorderColor(GuiColor color) 
	{
		borderManager.setShadowColor(SwingTextUtil.toAwtColor(color));
	}	
	
	/////////////////////////////////////////////////////////////////////////////
	// IEntryField
	/////////////////////////////////////////////////////////////////////////////
	
	public void addUpdateListener(IUpdateListener listener)
	{
		updateListeners.addUpdateListener(listener);
	}

	public void removeUpdateListener(IUpdateListener listener)
	{
		updateListeners.removeUpdateListener(listener);
	}

	public void setTransparentBackground(boolean transparent)
	{
		// Transparency is stored as the inverse opaque flag, which paintComponent reads back.
		super.setOpaque(!transparent);
	}
	
	/**
	 * Overloads the AWT method with the toolkit listener type; the AWT listener added in the
	 * constructor is what feeds this support.
	 */
	public void addFocusListener(IFocusListener listener)
	{
		focusListeners.addFocusListener(listener);
	}

	public void removeFocusListener(IFocusListener listener)
	{
		focusListeners.removeFocusListener(listener);
	}

	public void addMouseListener(IMouseListener listener)
	{
		mouseListenerSupport.addMouseListener(listener);
	}

	public void removeMouseListener(IMouseListener listener)
	{
		mouseListenerSupport.removeMouseListener(listener);
	}

	@Override
	protected void processMouseEvent(MouseEvent e)
	{
		// A true result consumes the event completely: the default text handling and the AWT mouse
		// listeners, including mouseListenerSupport, do not see it.
		if(clickReplacementBehavior.handleMouse(e))
		{
			return;
		}
		// With right single-click replacement on, the right release is dropped before default
		// handling.
		if(e.getID() == MouseEvent.MOUSE_RELEASED && SwingUtilities.isRightMouseButton(e))
		{
			if(clickReplacementBehavior.isRightSingle())
			{
				return;
			}
		}
		// Even click counts count as double clicks: count 2 or 4 is dropped when left double
		// replacement is on, count 3 passes through.
		if(e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() % 2 == 0 && SwingUtilities.isLeftMouseButton(e))
		{
			if(clickReplacementBehavior.isLeftDouble())
			{
				return;
			}
		}
		
		super.processMouseEvent(e);
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SwingEntryField[");
		sb.append(super.getBounds());
		sb.append("], current content=");
		sb.append(super.getText());
		sb.append(", ");
		sb.append("displayable = "+super.isDisplayable());
		sb.append(", ");
		sb.append("visible = "+super.isVisible());
		sb.append(", ");
		sb.append("focusable = "+super.isFocusable());
		sb.append("]");
		return sb.toString();
	}

	public void setPreferredBounds(GuiRect preferredBounds)
	{
		this.preferredBounds = preferredBounds;
		revalidate();
	}

	public GuiRect getPreferredBounds()
	{
		return preferredBounds;
	}

	public void setPreferredFont(IFont preferredFont)
	{
		this.preferredFont = preferredFont;
		revalidate();
	}
	
	public IFont getPreferredFont()
	{
		return preferredFont;
	}

	public GuiRect getCurrentBounds() 
	{
		// Each getBounds call returns a fresh rectangle; the four values are copied into a
		// GuiRect.
		return new GuiRect(getBounds().x, getBounds().y,
				getBounds().width, getBounds().height);
	}

	public String getContentAsString(GuiRect visibleArea)
	{
		// Ignores the visible area and always returns the whole text.
		return getText();
	}	
				
	protected void paintComponent(final Graphics g)
	{
		// Default painting runs inside paintWrapped, with the transparency flag set when the field
		// is not opaque.
		SwingTextUtil.paintWrapped(g, this, !isOpaque(), new Runnable()
		{
			public void run()
			{
				SwingEntryField.super.paintComponent(g);
			}
		});
	}

	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler)
	{
		hierarchyKeyStrokeHandler.setHandler(handler);
	}
	
	@Override
	public void handleKeyPress(KeyEvent e)
	{
		// Key presses go to the pre-event path and releases to the post-event path of the
		// dispatcher.
		hierarchyKeyStrokeHandler.handlePreKeyEvent(e);
	}

	@Override
	public void handleKeyRelease(KeyEvent e)
	{
		hierarchyKeyStrokeHandler.handlePostKeyEvent(e);
	}

	@Override
	public void requestFocus()
	{
		// Each of the four focus request variants calls this before the inherited request.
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

	public void setBackground(GuiColor color)
	{
		super.setBackground(SwingTextUtil.toAwtColor(color));
	}
	
	public void setForeground(GuiColor color)
	{
		super.setForeground(SwingTextUtil.toAwtColor(color));
	}

	public void setFocusBackground(GuiColor color) 
	{
		super.setFocusBackground2(SwingTextUtil.toAwtColor(color));
	}	
	
	public void setFocusForeground(GuiColor color) 
	{
		super.setFocusForeground2(SwingTextUtil.toAwtColor(color));
	}

	public void setUseParentBackground(boolean useParentBackground)
	{
		this.useParentBackground = useParentBackground;
	}

	public void setPopupMenu(IMenu menu)
	{
		popupMenuHelper.setMenu(menu);
	}

	public void setTitle(String title)
	{
		// Goes through setTextSilently rather than setText.
		super.setTextSilently(title);
	}

	public void setUnderlined(boolean underlined)
	{
		super.setPaintOverlay(underlined);
	}

	public void setUniqueId(String uid)
	{
		this.getAccessibleContext().setAccessibleName(uid);
		super.setName(uid);
	}

	public void setUseNormalBackgroundWhenDisabled(boolean a_bUseNormalBackgroundWhenDisabled){
		super.setUseNormalBackgroundWhenDisabled(a_bUseNormalBackgroundWhenDisabled);
	}
	
	public boolean isPassword()
	{
		return false; 
	}

	public void setCursorPosition(int pos){
		// Moves the caret through the custom caret, not the standard caret API.
		getCustomCaret().setPosition(pos);	
	}

	public void setLeftClickReplOisEnabled(boolean enabled){
		// These four setters only store per-button flags on the click handler; processMouseEvent
		// reads left double and right single directly.
		clickReplacementBehavior.setLeftSingle(enabled);
	}
	
	public void setLeftDblClickReplOisEnabled(boolean enabled){
		clickReplacementBehavior.setLeftDouble(enabled);
	}
	
	public void setRightClickReplOisEnabled(boolean enabled){
		clickReplacementBehavior.setRightSingle(enabled);
	}
	
	public void setRightDblClickReplOisEnabled(boolean enabled){
		clickReplacementBehavior.setRightDouble(enabled);
	}

}
