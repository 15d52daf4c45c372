/*
 * Adapts a Swing JRadioButton to the toolkit's radio button interface. Toolkit listeners are kept
 * in support objects, which are fed from the Swing focus, mouse and item listeners installed in
 * the constructor. Icons come from a lazily created icon set indexed by state, and whether a
 * normal icon exists decides the insets, alignment and border painting. A custom model refuses
 * selection while the button is not editable, but setSelected bypasses that check through the
 * model's unchecked path or the button group. Text, colour and font setters reinstall a wrapped
 * text view as the HTML client property, so that view paints the label and the focus rectangle.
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleText;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;

/**
 * The radio button for the Swing implementation of the component interface. 
 * 
 */
class RadioButton extends JRadioButton implements IRadioButton, HierarchyKeyStrokeListener, ComponentFilter, TextLike
{
	/**
	 * Toolkit item listeners, fed by the model's ItemListener installed in the constructor.
	 */
	private final ItemListenerSupport		itemListenerSupport		= new ItemListenerSupport(); 
	private final FocusListenerSupport		focusListenerSupport	= new FocusListenerSupport();
	/**
	 * Holds the handler given to setHierarchyKeyStrokeHandler; key presses are dispatched as pre
	 * events and key releases as post events.
	 */
	private final HierarchyKeyStrokeDispatcher	keyStrokeSupport	= new HierarchyKeyStrokeDispatcher();
	
	/**
	 * Set by setDisabledForegroundSet and passed to paintLines by the html view on every paint.
	 */
	private boolean 					disabledForeground		= false;
 
	/*
	 * The popup menu handler for this button.
	 */
	private final PopupMenuController 	popupMenuHandler 		= new PopupMenuController(this);
	
	/*
	 * This field holds the mouse listener support.
	 */
	private final MouseListenerSupport 	mouseListenerSupport 	= new MouseListenerSupport();
	
	/*
	 * The HTML view which paints the label lines and, if required, the focus rectangle.
	 * It is installed as the html client property whenever text, colors or font change.
	 */
	private final WrappedTextView htmlView = new WrappedTextView(this)
	{
		@Override
		public void paint(Graphics g, Shape bounds)
		{
			// The text lines are painted first, so the dashed focus rectangle is drawn over them
			// around the full view bounds.
			super.paintLines(g, bounds, disabledForeground);

			if (isFocusPainted() && hasFocus())
			{
				g.setColor(Color.BLACK);
				Rectangle r = bounds.getBounds(); 
				BasicGraphicsUtils.drawDashedRect(g, r.x, r.y, r.width, r.height);
			}
		}
	};

	/*
	 * The swing icon set, created lazily.
	 */
	private IconSet	iconSet						= null;
	
	/*
	 * The tab stop.
	 */
	private boolean tabStop 					= false;

	/*
	 * The stretch image boolean. 
	 */
	private boolean imageStretched				= false;
	
	/*
	 * The boolean which defines, if the button is editable. 
	 */
	private boolean editable					= true;

	/*
	 * The preferred bounds of this button.
	 */
	private GuiRect preferredBounds;

	/*
	 * The preferred font.
	 */
	private IFont preferredFont;
	
	/*
	 * The underline flag.
	 */
	private boolean underlined;
	
	/*
	 * The background and foreground color when the button has the focus.
	 */
	private Color	focusBackground   						= null;
	/**
	 * While this button owns focus, getBackground and getForeground return these instead of the
	 * normal colours; null means no override.
	 */
	private Color	focusForeground   						= null;
	
	/*
	 * The mnemonic index.
	 */
	private int  mnemonicIndex									= -1;
	
	/**
	 * Default constructor.
	 */
	RadioButton()
	{
		// transparent by default
		super.setOpaque(false); 
		// Swing focus events are forwarded to toolkit focus listeners; the toolkit
		// addFocusListener overload only registers with the support object, so this listener is
		// the only source of those events.
		super.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e) { focusListenerSupport.fireFocusGained(); }
			@Override
			public void focusLost(FocusEvent e) { focusListenerSupport.fireFocusLost(); }
		});

		// Registered through super as Swing mouse listeners, so the popup handler and the toolkit
		// mouse support receive the raw Swing events.
		super.addMouseListener(popupMenuHandler);   
		super.addMouseListener(mouseListenerSupport);
		
		// The custom model is installed before the item listener is added, so the listener sits on
		// the model that actually fires.
		RadioButtonModel model = new RadioButtonModel();
		super.setModel(model);
		model.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Toolkit listeners receive both SELECTED and DESELECTED changes; the flag is true
				// only for SELECTED.
				itemListenerSupport.fireItemStateChanged(e.getStateChange() == ItemEvent.SELECTED);
			}
		});
	}		
	
	/**
	 * This method lazily creates the icon set.
	 * @return
	 * 		The icon set. 
	 */
	private IconSet getIconSet()
	{
		if (iconSet == null) iconSet = new IconSet();
		return iconSet;
	}
	
	@Override
	public void setHelpText(String helpText)
	{
		// The tooltip gets the HTML form of the help text, while the accessible description keeps
		// the raw text.
		super.setToolTipText(ComponentUtils.toHtml(helpText));
		getAccessibleContext().setAccessibleDescription(helpText);
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SwingRadioButton: '");
		sb.append(getText());
		sb.append("'");
		return sb.toString();
	}

	@Override
	public boolean accepts(Component component)
	{
		// Matches only this button itself.
		return component == this;
	}
	
	@Override
	public void setTabStop(boolean tabStop)
	{
		this.tabStop = tabStop;
	}
	
	@Override
	public boolean hasTabStop()
	{
		return tabStop;
	}
	
	@Override
	public void setMnemonic(int key, int index)
	{
		// The index is stored before the key is set. Swing recomputes the displayed mnemonic index
		// when the key changes, so applyMnemonic runs afterwards to put the given index back.
		mnemonicIndex = index;
		super.setMnemonic(key);
		applyMnemonic();
	}
	
	@Override
	public void setLabelPosition(int position)
	{
		// The label position is mapped to a horizontal and vertical text position pair.
		ComponentUtils.Alignment alignment = ComponentUtils.alignmentFor(position);
		super.setHorizontalTextPosition(alignment.horizontal);
		super.setVerticalTextPosition(alignment.vertical);
	}

	@Override
	public Insets getInsets()
	{
		Insets insets = super.getInsets();
		// Without an icon, the inset on the side where the text sits is dropped: text on the right
		// zeroes the right inset, and text on the left zeroes the left inset. Any other position
		// keeps both insets.
		if (getIcon() == null)
		{
			if (getHorizontalTextPosition() == SwingConstants.RIGHT)
				insets.right = 0;
			else if (getHorizontalTextPosition() == SwingConstants.LEFT)
				insets.left = 0;
		}
		return insets;
	}	
	
	@Override
	public boolean isBorderPainted()
	{
		if (getIcon() != null)
		{
			int imageW = getIcon().getIconWidth();
			int imageH = getIcon().getIconHeight();
			
			// For ImageIconEx, the size scaled for this component replaces the raw icon size.
			if (getIcon() instanceof ImageIconEx)
			{
				imageW = ((ImageIconEx)getIcon()).getScaledWidth(this);
				imageH = ((ImageIconEx)getIcon()).getScaledHeight(this);
			}
			// With an image, the border is painted only when the image is not stretched and it is
			// no wider or no taller than the button. For example, a 40x20 image on a 30x30 button
			// still gets a border because 20 <= 30.
			if (!imageStretched && (imageW <= getWidth() || imageH <= getHeight()))
				return true;
			else
				return false;
		}
		else
		{
			return super.isBorderPainted();
		}
	}
	
	@Override
	public int getHorizontalAlignment()
	{
		// With an image, a stretched one is anchored top-left and any other is centred; without an
		// image, the Swing setting applies.
		if (getIcon() != null)
			return imageStretched ? SwingConstants.LEFT : SwingConstants.CENTER;
		else
			return super.getHorizontalAlignment();
	}

	@Override
	public int getVerticalAlignment()
	{
		if (getIcon() != null)
			return imageStretched ?  SwingConstants.TOP : SwingConstants.CENTER;
		else
			return super.getVerticalAlignment();
	}
	
	@Override
	public void setImageInvalid()
	{
		// Slot 0 is the normal icon returned by getIcon; an invalid image is shown there as a
		// BlueFillIcon.
		getIconSet().setIcon(new BlueFillIcon(this), 0);
		updateBorder();
		repaint();
	}

	@Override
	public Icon getIcon()
	{
		// Icon slots: 0 normal, 1 selected, 2 rollover, 3 pressed while selected, 4 disabled, 5
		// disabled selected.
		return getIconSet().getIcon(0);
	}

	@Override
	public Icon getSelectedIcon()
	{
		return getIconSet().getIcon(1);
	}

	public Icon getIdleRolloverIcon()
	{
		return getIconSet().getIcon(2);
	}

   	/*
	 * In the unselected state the rollover icon serves as the pressed icon.
	 */
	@Override
	public Icon getPressedIcon()
	{
		return isSelected() ? getIconSet().getIcon(3) : getIdleRolloverIcon();
	}

	@Override
	public Icon getDisabledIcon()
	{
		return getIconSet().getIcon(4);
	}

	@Override
	public Icon getDisabledSelectedIcon()
	{
		return getIconSet().getIcon(5);
	}

	@Override
	public void setImage(Image image, int state)
	{
		// An image replaces the text, while a null image leaves the current text untouched.
		if (image != null) setText(null);
		
		ImageIconEx imgIcon = image == null ? null : new ImageIconEx(image);
		getIconSet().setIcon(imgIcon, state);
		// The border is recomputed after every icon change because updateBorder depends on whether
		// slot 0 holds an icon.
		updateBorder();
		repaint();
	}
	
	@Override
	public void setImageStretched(boolean stretched)
	{
		imageStretched = stretched;
		getIconSet().setEnabled(stretched);
		repaint();
	}
	
	@Override
	public void setTransparentBackground(boolean transparent)
	{
		// Opacity is the inverse of transparency. When the button is not opaque, paintComponent
		// first paints the container behind it.
		super.setOpaque(!transparent);
	}
	
	@Override
	public void addItemListener(IItemListener listener)
	{
		itemListenerSupport.addItemListener(listener);		
	}
	
	@Override
	public void removeItemListener(IItemListener listener)
	{
		itemListenerSupport.removeItemListener(listener);		
	}

	@Override
	public void addFocusListener(IFocusListener listener)
	{
		focusListenerSupport.addFocusListener(listener);		
	}
	
	@Override
	public void removeFocusListener(IFocusListener listener)
	{
		focusListenerSupport.removeFocusListener(listener);		
	}
	
	@Override
	public void setPopupMenu(IMenu menu)
	{
		popupMenuHandler.setMenu(menu);
	}
	
	@Override
	public void addMouseListener(IMouseListener listener)
	{
		mouseListenerSupport.addMouseListener(listener);
	}
	
	@Override
	public void removeMouseListener(IMouseListener listener)
	{
		mouseListenerSupport.removeMouseListener(listener);
	}
	
	@Override
	public void showPopupMenu()
	{
		popupMenuHandler.showMenuBelow();
	}
	
	@Override
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}
	
	@Override
	public void setPreferredBounds(GuiRect preferredBounds)
	{
		this.preferredBounds = preferredBounds;
		// Revalidation makes layout re-read the new preferred bounds; setPreferredFont does the
		// same for the font.
		revalidate();
	}
	
	@Override
	public GuiRect getPreferredBounds()
	{
		return preferredBounds;
	}

	@Override
	public void setPreferredFont(IFont font)
	{
		this.preferredFont = font;
		revalidate();
	}

	@Override
	public IFont getPreferredFont()
	{
		return preferredFont;
	}

	/**
	 * Sets the title as text, unless an image is shown.
	 * @param title
	 * 		The title text.
	 */
	@Override
	public void setTitle(String title)
	{
		// The title is ignored while a normal icon is shown. Otherwise the mnemonic index is
		// reapplied, because whether it fits depends on the new text length.
		if (getIcon() != null) return;
		setText(title);
		applyMnemonic();
	}
	
	@Override
	public void setText(String text)
	{
		super.setText(text);
		// Swing's button listener resets the html client property when text, font or foreground
		// change. Putting it back after the super call keeps this WrappedTextView as the view. The
		// colour and font setters below repeat it for the same reason.
		putClientProperty(BasicHTML.propertyKey, htmlView);
	}
	
	@Override
	public GuiRect getCurrentBounds()
	{
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	@Override
	public void setUnderlined(boolean underlined)
	{
		this.underlined = underlined;
	}
	
	@Override
	public String getContentAsString(GuiRect cardBounds)
	{
		return getText();
	}

	@Override
	public void setSelected(boolean selected)
	{
		// Selecting a button, or deselecting one that is not the group's current selection, goes
		// straight to the model without the editable check. Deselecting the group's selected
		// button clears the group's selection instead, because a Swing button group does not
		// deselect its selected button through its own setSelected.
		ExclusiveButtonGroup group = (ExclusiveButtonGroup)((DefaultButtonModel)super.getModel()).getGroup();
		if (group == null || selected || group.getSelection() != super.getModel())
			((RadioButtonModel)getModel()).setSelectedUnchecked(selected);
		else
			group.clearSelection();
	}	
	
	@Override
	public Color getBackground()
	{
		if (isFocusOwner() && focusBackground != null)
			return focusBackground;
		else
			return super.getBackground();
	}

	@Override
	public Color getForeground()
	{
		if (isFocusOwner() && focusForeground != null)
			return focusForeground;
		else
			return super.getForeground();
	}
	
	@Override
	public void setFocusBackground(GuiColor col)
	{
		this.focusBackground = ComponentUtils.toAwtColor(col);
	}
	
	@Override
	public void setFocusForeground(GuiColor col)
	{
		this.focusForeground = ComponentUtils.toAwtColor(col);
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		// When transparent, the surrounding container is painted first so the button's own
		// painting lies on top of it.
		if (!isOpaque()) ComponentUtils.paintInContainer(g, this);
		super.paintComponent(g);
	}
	
	/**
	 * This method applies the displayed mnemonic index, if it fits into the text.  
	 */
	private void applyMnemonic()
	{
		// The index is applied only while it is smaller than the text length. For text "Yes",
		// index 3 is skipped and index 1 is applied; the initial -1 passes as well, and null text
		// skips the step.
		if (getText() != null && mnemonicIndex < getText().length())
		{
			super.setDisplayedMnemonicIndex(mnemonicIndex);
		}
	}

	@Override
	public void setForeground(GuiColor col)
	{
		super.setForeground(ComponentUtils.toAwtColor(col));
		// Reinstalled for the same reason as in setText; setBackground and setFont repeat it.
		putClientProperty(BasicHTML.propertyKey, htmlView);
	}

	@Override
	public void setBackground(GuiColor col)
	{
		super.setBackground(ComponentUtils.toAwtColor(col));
		putClientProperty(BasicHTML.propertyKey, htmlView);
	}
	
	@Override
	public void setFont(Font font)
	{
		super.setFont(font);
		putClientProperty(BasicHTML.propertyKey, htmlView);
	}

	@Override
	public void setFocusLine(boolean focusLine)
	{
		setFocusPainted(focusLine);
		updateBorder();
	}
	
	/**
	 * Without an image no border is painted; with an image the default
	 * radio button border is applied.
	 */
	private void updateBorder()
	{
		// Without an icon, border painting is switched off, and isBorderPainted then defers to
		// super, which returns this false.
		if (getIcon() == null)
		{
			setBorderPainted(false);
		}
		else
		{
			setBorder(UIManager.getBorder("RadioButton.border"));		
		}
	}
	
	@Override
	public boolean isFocusable()
	{
		// A non-editable button cannot take focus, whatever Swing would allow.
		return super.isFocusable() && editable;
	}
	
	@Override
	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler keyStrokeHandler)
	{
		keyStrokeSupport.setHandler(keyStrokeHandler);
	}
	
	@Override
	public void handleKeyPressed(KeyEvent e)
	{
		keyStrokeSupport.dispatchPreKeyEvent(e);
	}

	@Override
	public void handleKeyReleased(KeyEvent e)
	{
		keyStrokeSupport.dispatchPostKeyEvent(e);
	}
	
	@Override
	public void requestFocus()
	{
		// Ancestors are notified before each of the four focus request variants, so every request
		// path notifies them.
		ComponentUtils.notifyAncestors(this, false);
		super.requestFocus();
	}

	@Override
	public boolean requestFocus(boolean temporary)
	{
		ComponentUtils.notifyAncestors(this, false);
		return super.requestFocus(temporary);
	}

	@Override
	public boolean requestFocusInWindow()
	{
		ComponentUtils.notifyAncestors(this, false);
		return super.requestFocusInWindow();
	}

	@Override
	protected boolean requestFocusInWindow(boolean temporary)
	{
		ComponentUtils.notifyAncestors(this, false);
		return super.requestFocusInWindow(temporary);
	}
	
	@Override
	public AccessibleContext getAccessibleContext()
	{
		// Created on first use and then reused; setHelpText and setUniqueId both reach it through
		// this getter.
		if (accessibleContext == null) 
			accessibleContext = new AccessibleRadioButton();

		return accessibleContext;
	}
	
	@Override
	public boolean isSelectable()
	{
		// Selection is reported only for underlined buttons, while isEditable and isWrapped always
		// answer false.
		return underlined;
	}
	
	@Override
	public boolean isEditable()
	{
		return false;
	}
	
	@Override
	public boolean isWrapped()
	{
		return	false;
	}
	
	@Override
	public void setUniqueId(String uniqueId)
	{
		// The unique id serves both as the accessible name and as the component name.
		this.getAccessibleContext().setAccessibleName(uniqueId);
		super.setName(uniqueId);
	}

	@Override
	public void setDisabledForegroundSet(boolean set)
	{
		this.disabledForeground = set;
	}
	
	/**
	 * This class implements accessibility support for the <code>RadioButton</code> class.  It provides an implementation of
	 * the Java Accessibility API appropriate to radio button user-interface elements.
	 */
	protected class AccessibleRadioButton extends AccessibleJRadioButton
	{
		protected AccessibleRadioButton()
		{
			super();
		}

		@Override
		public AccessibleText getAccessibleText() 
		{
			// No accessible text is exposed for this button.
			return null;
		}
	}
	
	/**
	 * The button model with the possibility to change the state without the check for editability.
	 */
	private class RadioButtonModel extends ToggleButtonModel
	{
		@Override
		public void setSelected(boolean b)
		{
			// Deselection always passes, but selection happens only while editable, so a click on
			// a non-editable button changes nothing.
			if (!b || editable) super.setSelected(b);
		}

		/**
		 * This method forces the state change without the check for editability. 
		 * @param selected
		 * 		The new state.
		 */
		public void setSelectedUnchecked(boolean selected)
		{
			// Bypasses the editable check of the overridden setSelected; RadioButton.setSelected
			// uses this path.
			super.setSelected(selected);
		}		
	}
}
