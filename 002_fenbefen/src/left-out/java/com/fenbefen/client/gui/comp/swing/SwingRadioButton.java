/*
 * Adapts a JRadioButton to the client's IRadioButton interface. Swing focus, item and mouse events
 * are forwarded to client listener support objects. Icons come from a six-slot IconHolder whose
 * slot 0 overrides Swing's icon and steers border, insets and alignment. A private model refuses
 * selection while the button is not editable. Mnemonics can be bound to an extra keystroke in the
 * focused-window input map. The "html" client property is put back to a custom view after each
 * text, font or colour change.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IRadioButton;
import com.fenbefen.client.gui.comp.event.FocusListenerSupport;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IItemListener;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.event.ItemListenerSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleText;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;

class SwingRadioButton extends JRadioButton
	implements IRadioButton, HierarchyKeyStrokeListener, TabStopAware, TextualControl
{
	private final ItemListenerSupport itemListeners = new ItemListenerSupport();
	private final FocusListenerSupport focusListeners = new FocusListenerSupport();
	private final KeyStrokeDispatcher keyStrokeHandler = new KeyStrokeDispatcher();
	private final PopupMenuHandler popupMenuHandler = new PopupMenuHandler(this);
	private final MouseListenerSupport mouseListeners = new MouseListenerSupport();
	/**
	 * Lazily created list of the mnemonic keystrokes currently bound in the WHEN_IN_FOCUSED_WINDOW
	 * input map. setMnemonic uses it to unbind stale ones.
	 */
	private List<KeyStroke> registeredKeyStrokes;

	/**
	 * View set as the "html" client property; paints a dashed focus rectangle when the focus is shown.
	 */
	private final MultiLineLabelView htmlRenderer = new MultiLineLabelView(this)
	{
		@Override
		public void paint(Graphics g, Shape allocation)
		{
			super.paint(g, allocation);
			if (isFocusPainted() && hasFocus())
			{
				g.setColor(Color.BLACK);
				Rectangle r = allocation.getBounds();
				BasicGraphicsUtils.drawDashedRect(g, r.x, r.y, r.width, r.height);
			}
		}
	};
	
	/**
	 * Consulted first in processMouseEvent; when it reports an event handled, Swing's own mouse
	 * processing for that event is skipped.
	 */
	private MouseClickHandler clickReplacer = new MouseClickHandler(mouseListeners);
	
	/**
	 * Created on first use by getImageHolder, so every icon getter goes through that method rather
	 * than reading this field.
	 */
	private IconHolder imageHolder = null;
	private boolean tabStop = false;
	private boolean imageStretched = false;
	private boolean editable = true;
	private GuiRect preferredBounds;
	private IFont preferredFont;
	private boolean underlined;
	private Color focusBackground = null;
	private Color focusForeground = null;
	/**
	 * Stays -1 until setMnemonic. It is only applied when it is smaller than the current text
	 * length.
	 */
	private int mnemonicIndex = -1;

	SwingRadioButton()
	{
		ActionMap actionMap = this.getActionMap();
		// Action bound to mnemonic keystrokes; it takes focus and then clicks, as a mouse press
		// would.
		actionMap.put(DO_CLICK_ACTION, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				SwingRadioButton.this.requestFocus();
				SwingRadioButton.this.doClick();
			}
		});
		
		// Starts non-opaque; setTransparentBackground flips this later.
		super.setOpaque(false);
		super.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
					focusListeners.fireFocusGained();
				}
				
				public void focusLost(FocusEvent e)
				{
					focusListeners.fireFocusLost();
				}});
		// The popup handler is added before the client mouse listeners, so it is notified of each
		// mouse event first.
		super.addMouseListener(popupMenuHandler);
		super.addMouseListener(mouseListeners);
		// The custom model must be installed before the item listener is attached, so the listener
		// sits on the model that fires. Client listeners receive true only for ItemEvent.SELECTED.
		RadioButtonModel model = new RadioButtonModel();
		super.setModel(model);
		model.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent itemevent)
				{
					itemListeners.fireItemStateChanged(itemevent.getStateChange() == ItemEvent.SELECTED);
				}
			});
	}
	
	private IconHolder getImageHolder()
	{
		if (imageHolder == null)
			imageHolder = new IconHolder();
		return imageHolder;
	}
	
	public void setHelpText(String tt)
	{
		// The tooltip gets the HTML form from toMnemonicHtml, while the accessible description
		// keeps the raw text.
		super.setToolTipText(SwingTextUtil.toMnemonicHtml(tt));
		getAccessibleContext().setAccessibleDescription(tt);
	}
	
	public String toString()
	{
		StringBuffer b = new StringBuffer();
		b.append("SwingRadioButton: '");
		b.append(getText());
		b.append("'");
		return b.toString();
	}
	
	@Override
	public boolean containsComponent(Component c)
	{
		return c == this;
	}

	// ** implementation of IGuiControl

	public void setTabStop(boolean tabStop)
	{
		this.tabStop = tabStop;
	}

	public boolean hasTabStop()
	{
		return tabStop;
	}
	
	// ** auxiliary methods
	
	private boolean addKeyStroke(KeyStroke ks)
	{
		// Returns false for a keystroke already recorded, so setMnemonic neither binds nor
		// registers the same keystroke twice.
		if (registeredKeyStrokes == null)
			registeredKeyStrokes = new ArrayList<KeyStroke>();
		if (registeredKeyStrokes.contains(ks))
			return false;
		else
			return registeredKeyStrokes.add(ks);
	}
	
	private static final String DO_CLICK_ACTION = "doClick";
	
	public void setMnemonic(int mnemonic, int mnemonicIndex)
	{
		this.mnemonicIndex = mnemonicIndex;
		super.setMnemonic(mnemonic);
		// Only a value above zero adds the extra keystroke; otherwise only Swing's standard
		// mnemonic applies.
		int mnemonicsAlternateModifierKeys = SwingComponentFactory.getMnemonicsAlternateModifierKeys();
		if (mnemonicsAlternateModifierKeys > 0)
		{
			KeyStroke ks = KeyStroke.getKeyStroke(mnemonic, mnemonicsAlternateModifierKeys);
			// Iterates over a copy because entries are removed inside the loop. Every recorded
			// keystroke except the new one is unbound: changing the mnemonic from A to B drops the
			// A stroke and binds B.
			if (registeredKeyStrokes != null)
				for (KeyStroke old : new ArrayList<KeyStroke>(registeredKeyStrokes))
					if (!old.equals(ks))
					{
						getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(old);
						registeredKeyStrokes.remove(old);
					}
			if (addKeyStroke(ks))
			{
				getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
						ks,
						DO_CLICK_ACTION);
				// registered directly only once the button has a parent
				if (super.getParent() != null)
					MnemonicRegistry.getInstance().register(this, ks);
			}
		}

		// Applied last, so the underline index follows the text as it stands now.
		applyMnemonicIndex();
	}
	
	public void setLabelPosition(int labelPosition)
	{
		SwingTextUtil.TextJustification align = SwingTextUtil.getJustification(labelPosition);
		super.setHorizontalTextPosition(align.horizontalAlign);
		super.setVerticalTextPosition(align.verticalAlign);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Container#getInsets()
	 */
	@Override
	public Insets getInsets()
	{
		Insets r = super.getInsets();
		
		if (getIcon() == null)
		{ // remove spaces that are only for an icon
			if (getHorizontalTextPosition() == SwingConstants.RIGHT)
				r.right = 0;
			else if (getHorizontalTextPosition() == SwingConstants.LEFT)
				r.left = 0;
		}
		return r;
	}
	
	@Override
	public boolean isBorderPainted()
	{
		// With an icon, the borderPainted flag is ignored. The border is drawn unless the image is
		// stretched or the icon exceeds the button in both dimensions: a 40x40 icon in a 30x20
		// button gives false, but 40x10 gives true. Scaled sizes are used for ScalingImageIcon.
		if (getIcon() != null)
		{
			int iconWidth = getIcon().getIconWidth();
			int iconHeight = getIcon().getIconHeight();
			if (getIcon() instanceof ScalingImageIcon)
			{
				iconWidth = ((ScalingImageIcon) getIcon()).getScaledWidth(this);
				iconHeight = ((ScalingImageIcon) getIcon()).getScaledHeight(this);
			}
			if (imageStretched || (iconWidth > getWidth() && iconHeight > getHeight()))
				return false;
			else
				return true;
		}
		else
			return super.isBorderPainted();
	}

	@Override
	public int getHorizontalAlignment()
	{
		// A stretched image is pinned to the left (and top, below); any other icon is centred.
		if (getIcon() != null)
			if (imageStretched)
				return SwingConstants.LEFT;
			else
				return SwingConstants.CENTER;
		else
			return super.getHorizontalAlignment();
	}

	@Override
	public int getVerticalAlignment()
	{
		if (getIcon() != null)
			if (imageStretched)
				return SwingConstants.TOP;
			else
				return SwingConstants.CENTER;
		else
			return super.getVerticalAlignment();
	}

	public void setImageInvalid()
	{
		// Puts a placeholder icon in slot 0, which also makes updateBorder choose the
		// RadioButton.border.
		getImageHolder().setIcon(new BlueFillIcon(this), 0);
		updateBorder();
		repaint();
	}
	
	// icon slots: 0 normal, 1 selected, 2 pressed unselected, 3 pressed selected, 4 disabled, 5 disabled selected
	public Icon getIcon()
	{
		return getImageHolder().getIcon(0);
	}

	public Icon getSelectedIcon()
	{
		return getImageHolder().getIcon(1);
	}

	public Icon getPressedUnselectedIcon()
	{
		return getImageHolder().getIcon(2);
	}

	public Icon getPressedIcon()
	{
		// Slot 3 when selected, otherwise slot 2.
		return isSelected() ? getImageHolder().getIcon(3)
				: getPressedUnselectedIcon();
	}

	public Icon getDisabledIcon()
	{
		return getImageHolder().getIcon(4);
	}

	public Icon getDisabledSelectedIcon()
	{
		return getImageHolder().getIcon(5);
	}
	
	public void setImage(Image image, int iconIdx)
	{
		// A non-null image clears the text. A null image empties the slot but does not bring the
		// text back.
		if (image != null)
			setText(null);
		ScalingImageIcon icon = image == null ? null : new ScalingImageIcon(image);
		
		getImageHolder().setIcon(icon, iconIdx);
		// updateBorder looks only at slot 0, so setting another slot leaves the border choice
		// unchanged.
		updateBorder();
		repaint();
	}

	public void setImageStretched(boolean stretched)
	{
		// Kept here as well because isBorderPainted and both alignment getters read it.
		imageStretched = stretched;
		getImageHolder().setStretched(stretched);
		repaint();
	}

	@Override
	public void setTransparentBackground(boolean visible)
	{
		super.setOpaque(!visible);
	}

	@Override
	protected void processMouseEvent(MouseEvent e)
	{
		if (clickReplacer.handleMouse(e))
			return;
		super.processMouseEvent(e);
	}
	
	public void addItemListener(IItemListener l)
	{
		itemListeners.addItemListener(l);
	}

	public void removeItemListener(IItemListener l)
	{
		itemListeners.removeItemListener(l);
	}

	public void addFocusListener(IFocusListener l)
	{
		focusListeners.addFocusListener(l);
	}

	public void removeFocusListener(IFocusListener l)
	{
		focusListeners.removeFocusListener(l);
	}
	
	public void setPopupMenu(IMenu menu)
	{
		popupMenuHandler.setMenu(menu);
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
		popupMenuHandler.showMenu();
	}
	
	/**
	 * Read by isFocusable and by the model's setSelected; it does not repaint.
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}
	
	public void setPreferredBounds(GuiRect rect)
	{
		preferredBounds = rect;
		revalidate();
	}
	
	public GuiRect getPreferredBounds()
	{
		return preferredBounds;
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
	
	public void setTitle(String title)
	{
		// Ignored while slot 0 holds an icon. A font without basic Latin gets the remapped text,
		// and any other font gets the plain title.
		if (getIcon() != null)
			return;
		else
		{
			if (!setFontAwareText(getFont(), title))
				setText(title);
			applyMnemonicIndex();
		}
	}
	
	private boolean setFontAwareText(Font font, String title)
	{
		if (font != null && SwingTextUtil.lacksBasicLatin(font))
		{
			setText(SwingTextUtil.remapToSymbolFont(font, title));
			return true;
		}
		else
			return false;
	}

	@Override
	public void setText(String text)
	{
		super.setText(text);
		
		// Swing's UI recomputes the "html" client property on text, font and colour changes, so
		// the custom renderer is put back after each.
		putClientProperty("html", htmlRenderer);
	}

	public GuiRect getCurrentBounds()
	{
	  return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
  }
	
	public void setUnderlined(boolean underlined)
	{
	  this.underlined = underlined;
  }

	public String getContentAsString(GuiRect rect)
	{
		return getText();
	}
	
	// ** selection handling
	
	public void setSelected(boolean selected)
	{
		// The model is expected to belong to a ButtonGroup2. Deselecting the group's current
		// selection clears the whole group. Every other request goes through setSelectedDirect,
		// which bypasses the editable check, so code can still select a read-only button.
		ButtonGroup2 group = (ButtonGroup2) ((DefaultButtonModel) model).getGroup();
		if (group != null && !selected && group.getSelection() == model)
			group.clearSelection();
		else
			((RadioButtonModel) getModel()).setSelectedDirect(selected);
	}

	@Override
	public boolean isSelected()
	{
		return super.isSelected();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Component#getBackground()
	 */
	@Override
	public Color getBackground()
	{
		// The focus colours are used only while this button owns focus and the colour was set;
		// otherwise the normal colour applies.
		if (isFocusOwner() && focusBackground != null)
			return focusBackground;
		else
			return super.getBackground();
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#getForeground()
	 */
	@Override
	public Color getForeground()
	{
		if (isFocusOwner() && focusForeground != null)
			return focusForeground;
		else
			return super.getForeground();
	}

	public void setFocusBackground(GuiColor focusBG)
	{
		focusBackground = SwingTextUtil.toAwtColor(focusBG);
	}

	public void setFocusForeground(GuiColor focusFG)
	{
		focusForeground = SwingTextUtil.toAwtColor(focusFG);
	}

	@Override
	protected void paintComponent(final Graphics graphics)
	{
		// Painting of the superclass runs inside SwingTextUtil.paintWrapped, which is told whether
		// the button is transparent.
		SwingTextUtil.paintWrapped(graphics, this, !isOpaque(),
			new Runnable()
			{
					public void run()
					{
						SwingRadioButton.super.paintComponent(graphics);
					}});
	}
	
	private void applyMnemonicIndex()
	{
		// -1 always passes, which clears the displayed mnemonic. Indexes at or beyond the text
		// length, or null text, are skipped because Swing rejects an index outside the text.
		if (getText() != null && mnemonicIndex < getText().length())
			super.setDisplayedMnemonicIndex(mnemonicIndex);
	}

	public void setForeground(GuiColor color)
	{
		super.setForeground(SwingTextUtil.toAwtColor(color));
		putClientProperty("html", htmlRenderer);
	}
	
	public void setBackground(GuiColor color)
	{
		super.setBackground(SwingTextUtil.toAwtColor(color));
		putClientProperty("html", htmlRenderer);
	}
	
	@Override
	public void setFont(Font f)
	{
		super.setFont(f);
		setFontAwareText(f, getText());
		putClientProperty("html", htmlRenderer);
	}
	
  public void setFocusLine(boolean b)
  {
    setFocusPainted(b);
    updateBorder();
  }
  
  private void updateBorder()
  {
		// Without an icon, border painting is switched off. With one, the standard border is set,
		// and the isBorderPainted override decides the rest.
		if (getIcon() == null)
			setBorderPainted(false);
		else
			setBorder(UIManager.getBorder("RadioButton.border"));
  }

	public boolean isFocusable()
	{
		// A non-editable button can never take focus.
		return super.isFocusable() && editable;
	}

	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler)
	{
		keyStrokeHandler.setHandler(handler);
	}
	
	@Override
	public void handleKeyPress(KeyEvent e)
	{
		keyStrokeHandler.handlePreKeyEvent(e);
	}
	
	@Override
	public void handleKeyRelease(KeyEvent e)
	{
		keyStrokeHandler.handlePostKeyEvent(e);
	}
	
	@Override
	public void requestFocus()
	{
		// Each of the four focus requests first calls propagateToAncestors with false, then defers
		// to Swing.
		SwingTextUtil.propagateToAncestors(this, false);
		super.requestFocus();
	}

	@Override
	public boolean requestFocus(boolean b)
	{
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocus(b);
	}

	@Override
	public boolean requestFocusInWindow()
	{
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocusInWindow();
	}

	@Override
	protected boolean requestFocusInWindow(boolean b)
	{
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocusInWindow(b);
	}
	
	@Override
	public AccessibleContext getAccessibleContext()
	{
		if (accessibleContext == null)
			accessibleContext = new AccessibleRadioButton();
		return accessibleContext;
	}

  @Override
  public boolean isEnabled2()
  {
    // Reports the flag stored by setUnderlined.
    return underlined;
  }

  @Override
  public boolean isBold()
  {
    return false;
  }

  @Override
  public boolean isItalic()
  {
    return false;
  }

	public void setUniqueId(String id)
	{
		// The id becomes both the accessible name and the component name.
		getAccessibleContext().setAccessibleName(id);
		super.setName(id);
	}
	
	public void setLeftClickReplOisEnabled(boolean enabled)
	{
		// These four setters only switch which clicks the clickReplacer takes over from Swing.
		clickReplacer.setLeftSingle(enabled);
	}
	
	public void setLeftDblClickReplOisEnabled(boolean enabled)
	{
		clickReplacer.setLeftDouble(enabled);
	}

	public void setRightClickReplOisEnabled(boolean enabled)
	{
		clickReplacer.setRightSingle(enabled);
	}
	
	public void setRightDblClickReplOisEnabled(boolean enabled)
	{
		clickReplacer.setRightDouble(enabled);
	}

	// ****** nested classes ******

	protected class AccessibleRadioButton extends JRadioButton.AccessibleJRadioButton
	{
		protected AccessibleRadioButton()
		{
			super();
		}

		// exposes no accessible text
		public AccessibleText getAccessibleText()
		{
			// Returning null hides the label text from accessibility clients that query
			// AccessibleText.
			return null;
		}
	}
	
// ignores selecting while the button is not editable
private class RadioButtonModel extends JToggleButton.ToggleButtonModel
{
	/*
	 * (non-Javadoc)
	 * @see javax.swing.DefaultButtonModel#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean b)
	{
		// Deselection always passes, but selection only while editable: after setEditable(false),
		// a user click leaves the button unselected.
		if (!b || editable)
			super.setSelected(b);
	}

	public void setSelectedDirect(boolean b)
	{
		super.setSelected(b);
	}

}

}
