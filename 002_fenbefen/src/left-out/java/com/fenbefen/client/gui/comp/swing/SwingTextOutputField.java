/*
 * Read-only text label that puts the toolkit's text output field interface on top of JLabel. Focus
 * changes and mouse presses are relayed to IFocusListener and IMouseListener registries, and while
 * focused the label reports inverted foreground and background colors. Text, font and foreground
 * changes put a MultiLineLabelView back as the label's HTML view, and text for fonts without basic
 * Latin glyphs is remapped first. Ctrl+C and copy put the whole text on the system clipboard; cut,
 * paste, undo and delete do nothing.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.ITabbable;
import com.fenbefen.client.gui.comp.ITextContainer;
import com.fenbefen.client.gui.comp.ITextOutputField;
import com.fenbefen.client.gui.comp.event.FocusListenerSupport;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleText;
import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicHTML;

public class SwingTextOutputField extends JLabel implements ITextOutputField, HierarchyKeyStrokeListener, TabStopAware, TextualControl, ITextContainer {
	private final FocusListenerSupport focusListeners = new FocusListenerSupport();
	private final PopupMenuHandler popupController = new PopupMenuHandler(this);
	private final MouseListenerSupport mouseDispatcher = new MouseListenerSupport();
	private final KeyStrokeDispatcher keyStrokeHandler = new KeyStrokeDispatcher();
	private final MultiLineLabelView htmlRenderer = new MultiLineLabelView(this);

	/**
	 * Consulted first for every mouse event in processMouseEvent; the four click setters at the
	 * end configure it.
	 */
	private MouseClickHandler clickHandler = new MouseClickHandler(mouseDispatcher);

	private boolean tabStop = false;
	private Color backgroundColor;
	private Color foregroundColor;
	private GuiRect preferredBounds;
	private IFont preferredFont;
	private boolean underlined;
	private boolean multipleLines;
	private boolean wordWrap;
	/**
	 * -1 until setJustification stores a value.
	 */
	private int justification = -1;

	public SwingTextOutputField() {
		// Top alignment by default; setJustification can replace it.
		super.setVerticalAlignment(SwingConstants.TOP);
		
		super.addMouseListener(popupController);
		super.addMouseListener(mouseDispatcher);
		// Pressing an enabled label gives it focus, which in turn flips its colors.
		super.addMouseListener(new MouseAdapter() { // For focus gain
			public void mousePressed(MouseEvent e) {
				if (isEnabled()) {
					requestFocus();
				}
			}
		});

		super.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				focusListeners.fireFocusGained();
				// repaint is needed because the color getters depend on hasFocus.
				repaint();
			}

			public void focusLost(FocusEvent e) {
				focusListeners.fireFocusLost();
				repaint();
			}
		});

		// Bound in the default focused input map, so Ctrl+C copies only while the label has focus.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "copy");
		getActionMap().put("copy", new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				copy();
			}
		});
	}

	/**
	 * Created lazily once; its getAccessibleText returns null, so no AccessibleText is exposed for
	 * this label.
	 */
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleTextOutputField();
		}
		return accessibleContext;
	}

	/**
	 * The inversion is applied when the color is read; the stored colors stay unchanged.
	 */
	public Color getBackground() {
		if (hasFocus()) {
			return SwingTextUtil.invertColor(super.getBackground());
		}
		else {
			return super.getBackground();
		}
	}

	public Color getForeground() {
		if (hasFocus()) {
			return SwingTextUtil.invertColor(super.getForeground());
		}
		else {
			return super.getForeground();
		}
	}

	public void setEditable2(boolean editable) {
	}

	public void setHelpText(String helpText) {
		// The tooltip gets the converted text; the accessible description gets the raw help text.
		super.setToolTipText(SwingTextUtil.toMnemonicHtml(helpText));
		getAccessibleContext().setAccessibleDescription(helpText);
	}

	public void setJustification(int justification) {
		this.justification = justification;
		// Keeps the raw code for getJustification and applies both alignments from the looked-up
		// pair.
		SwingTextUtil.TextJustification justificationObj = SwingTextUtil.getJustification(justification);
		super.setHorizontalAlignment(justificationObj.horizontalAlign);
		super.setVerticalAlignment(justificationObj.verticalAlign);
	}

	protected void processMouseEvent(MouseEvent evt) {
		// A click the handler claims never reaches the Swing listeners, including the popup and
		// mouse relays.
		if (clickHandler.handleMouse(evt)) {
			return;
		}
		
		super.processMouseEvent(evt);
	}

	public int getJustification() {
		return justification;
	}
	
	public boolean containsComponent(Component component) {
		return component == this;
	}

	public void setTabStop(boolean tabStop) {
		this.tabStop = tabStop;
	}

	public boolean hasTabStop() {
		return tabStop;
	}
	
	public void setMultipleLines(boolean multipleLines, boolean wordWrap) {
		this.multipleLines = multipleLines;
		this.wordWrap = wordWrap;
	}

	/**
	 * 0 gives no border, 1 a black line, and any other value, such as 2 or -1, a lowered bevel.
	 */
	public void setBorder(int borderType) {
		if (borderType == 0) {
			super.setBorder(new EmptyBorder(0, 0, 0, 0));
		}
		else if (borderType == 1) {
			super.setBorder(new LineBorder(Color.BLACK));
		}
		else {
			super.setBorder(new BevelBorder(BevelBorder.LOWERED));
		}
	}

	public void setTransparentBackground(boolean transparentBackground) {
		// Transparent means not opaque; paintComponent passes that state on to the painting
		// helper.
		super.setOpaque(!transparentBackground);
	}
	
	public void addFocusListener(IFocusListener focusListener) {
		focusListeners.addFocusListener(focusListener);
	}

	public void removeFocusListener(IFocusListener focusListener) {
		focusListeners.removeFocusListener(focusListener);
	}
	
	public void setPopupMenu(IMenu menu) {
		popupController.setMenu(menu);
	}

    public ITabbable getNextTabbable() {return null;}
    public ITabbable getPreviousTabbable() {return null;}
    public void setNextTabbable(ITabbable texbox) {}
    public void setPreviousTabbable(ITabbable textbox) {}
    
	public void addMouseListener(IMouseListener mouseListener) {
		mouseDispatcher.addMouseListener(mouseListener);
	}

	public void removeMouseListener(IMouseListener mouseListener) {
		mouseDispatcher.removeMouseListener(mouseListener);
	}	

	public void setSelectable(boolean selectable) {
		super.setFocusable(selectable);
	}

	public void setForeground(GuiColor color) {
		foregroundColor = SwingTextUtil.toAwtColor(color);
		super.setForeground(foregroundColor);
		// The label UI rebuilds its HTML view on text, font and foreground changes, so the custom
		// view is put back after each of them.
		putClientProperty(BasicHTML.propertyKey, htmlRenderer);
	}

	public void setBackground(GuiColor color) {
		backgroundColor = SwingTextUtil.toAwtColor(color);
		super.setBackground(backgroundColor);
	}

	public void showPopupMenu() {
		popupController.showMenu();
	}
	
	public void setPreferredBounds(GuiRect bounds) {
		preferredBounds = bounds;
		// revalidate schedules a new layout pass that can use the new bounds.
		revalidate();
	}

	public GuiRect getPreferredBounds() {
		return preferredBounds;
	}

	public void setPreferredFont(IFont font) {
		preferredFont = font;
		revalidate();
	}

	public IFont getPreferredFont() {
		return preferredFont;
	}

	public void setFont(Font font) {
		// The font is set first so the symbol-font check and remapping use the new font on the
		// current text.
		super.setFont(font);
		setTextWithFont(font, getText());
		putClientProperty(BasicHTML.propertyKey, htmlRenderer);
	}

	public void setTitle(String title) {
		// Symbol-style fonts get remapped text; any other font, or none, gets the title unchanged.
		if (!setTextWithFont(getFont(), title)) {
			setText(title);
		}
	}

	private boolean setTextWithFont(Font font, String text) {
		// Returns false for a null font or one with basic Latin glyphs, leaving the caller to set
		// plain text.
		if (font != null && SwingTextUtil.lacksBasicLatin(font)) {
			setText(SwingTextUtil.remapToSymbolFont(font, text));
			return true;
		}
		else {
			return false;
		}
	}

	public void setText(String text) {
		super.setText(text);
		putClientProperty(BasicHTML.propertyKey, htmlRenderer);
	}

	public GuiRect getCurrentBounds() {
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	public boolean isEnabled2() {
		return underlined;
	}	
	
	/**
	 * The crop rectangle is ignored; the full label text is returned.
	 */
	public String getContentAsString(GuiRect cropRect) {
		return getText();	
	}
	
	protected void paintComponent(final Graphics g) {
		// The helper wraps the JLabel painting, which runs through the Runnable, and receives the
		// transparency flag.
		SwingTextUtil.paintWrapped(g, this, !isOpaque(), new Runnable() {
			public void run() {
				SwingTextOutputField.super.paintComponent(g);
			}
		});
	}
	
	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler keyStrokeHandler) {
		this.keyStrokeHandler.setHandler(keyStrokeHandler);
	}
	
	public void handleKeyPress(KeyEvent e) {
		keyStrokeHandler.handlePreKeyEvent(e);
	}

	public void handleKeyRelease(KeyEvent e) {
		keyStrokeHandler.handlePostKeyEvent(e);
	}

	/**
	 * Each focus request first calls propagateToAncestors with false, then defers to JLabel.
	 */
	public void requestFocus() {
		SwingTextUtil.propagateToAncestors(this, false);
		super.requestFocus();
	}
	
	public boolean requestFocus(boolean temporary) {
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocus(temporary);
	}

	public boolean requestFocusInWindow() {
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocusInWindow();
	}
	
	protected boolean requestFocusInWindow(boolean temporary) {
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocusInWindow(temporary);
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SwingTextOutputField[");
		buffer.append(getBounds());
		buffer.append("], text = '");
		buffer.append(getText());
		buffer.append("'");
		return buffer.toString();
	}
	
	protected class AccessibleTextOutputField extends AccessibleJLabel {
		protected AccessibleTextOutputField() {}

		public AccessibleText getAccessibleText() {
			return null;
		}

	}

	public boolean isBold() {
		return multipleLines;
	}

	public boolean isItalic() {
		return wordWrap;
	}	
	
	public void copy() {
		// The whole text is copied; the StringSelection also serves as its own clipboard owner.
		StringSelection selectionHandler = new StringSelection(getText());
		java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selectionHandler, selectionHandler);
	}

	public void cut() {
		
	}

	public void paste() {
		
	}

	public void undo() {
		
	}

	public void delete() {
		
	}

	public void setUniqueId(String id) {
		// The id becomes both the accessible name and the component name.
		getAccessibleContext().setAccessibleName(id);
		super.setName(id);
	}

	/**
	 * These four flags only configure clickHandler, which decides in processMouseEvent whether a
	 * click is consumed.
	 */
	public void setLeftClickReplOisEnabled(boolean replOisEnabled) {
		clickHandler.setLeftSingle(replOisEnabled);
	}

	public void setLeftDblClickReplOisEnabled(boolean replOisEnabled) {
		clickHandler.setLeftDouble(replOisEnabled);
	}

	public void setRightClickReplOisEnabled(boolean replOisEnabled) {
		clickHandler.setRightSingle(replOisEnabled);
	}

	public void setRightDblClickReplOisEnabled(boolean replOisEnabled) {
		clickHandler.setRightDouble(replOisEnabled);
	}
}
