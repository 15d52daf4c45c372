/*
 * Adapts a Swing check box to the ICheckBox interface. Swing item, mouse and focus events are
 * relayed to the interface's own listener supports. Selection, editability and the invalid flag
 * live in a LockableToggleModel that other methods reach by casting getModel. Icons come from a
 * lazily created six-slot IconSet instead of the button's own icon properties, and a non-null
 * image clears the text so image and title do not show together. Text is drawn by a
 * WrappedTextView kept under the "html" client property, which is put back after every text, font
 * or color change. While focused, optional focus colors replace the normal ones, and a dashed
 * focus border replaces the normal border whenever focus is painted.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.ICheckBox;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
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
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * A JCheckBox built on a LockableToggleModel. It adds a six-slot icon set, optional focus colors
 * and border, and text painted by WrappedTextView.
 */
public class SwingCheckBox extends JCheckBox implements ICheckBox, HierarchyKeyStrokeListener, ComponentFilter, TextLike {
	
	/**
	 * Holds the IItemListener listeners; the Swing item listener added in the constructor feeds
	 * them.
	 */
	private final ItemListenerSupport itemListeners = new ItemListenerSupport();
	
	private final MouseListenerSupport mouseHandler = new MouseListenerSupport();
	private final FocusListenerSupport focusListeners = new FocusListenerSupport();

	/**
	 * Built once from the border present when fields are initialised, so a later setBorder does
	 * not change what is shown while focus is painted.
	 */
	private final Border focusBorder = new CompoundBorder(super.getBorder(), new DashedFocusBorder());
	
	private final HierarchyKeyStrokeDispatcher keyHandler = new HierarchyKeyStrokeDispatcher();
	/**
	 * Passed to every paintLines call of the text view; changed only through
	 * setDisabledForegroundSet.
	 */
	private boolean disabledForegroundSet = false;
	private final PopupMenuController popupHandler = new PopupMenuController(this);
	
	private final WrappedTextView htmlRenderer = new WrappedTextView(this) {
		// Recomputes the text rectangle the way the check box is laid out: the inner area minus
		// the CheckBox.icon box and gap, with left alignment forced when the text sits left of the
		// box. layoutCompoundLabel writes the text rectangle into shape, which must therefore be a
		// Rectangle, and the lines are painted into it.
		public void paint(Graphics g, Shape shape) {
			Rectangle paintViewR = new Rectangle();
			SwingUtilities.calculateInnerArea(SwingCheckBox.this, paintViewR);
			int align = SwingCheckBox.this.getHorizontalAlignment();
			if(SwingCheckBox.this.getHorizontalTextPosition() == SwingConstants.LEFT) {
				align = SwingConstants.LEFT;
			}
			SwingUtilities.layoutCompoundLabel(
					SwingCheckBox.this, 
					g.getFontMetrics(), 
					SwingCheckBox.this.getText(), 
					UIManager.getIcon("CheckBox.icon"), 
					SwingCheckBox.this.getVerticalTextPosition(), 
					align, 
					SwingConstants.CENTER, 
					SwingCheckBox.this.getHorizontalTextPosition(), 
					paintViewR, 
					new Rectangle(), 
					(Rectangle) shape, 
					SwingCheckBox.this.getIconTextGap());
			super.paintLines(g, shape, disabledForegroundSet);
		}
	};
	/**
	 * Null until getImageIcons first runs; every icon getter goes through that method.
	 */
	private IconSet imageIcons = null;
	private boolean tabStop = false;
	private boolean imageStretched = false;
	private GuiRect preferredBounds;
	private IFont preferredFont;
	private boolean underlined;
	private Color focusBackground = null;
	private Color focusForeground = null;
	/**
	 * Character index to underline, applied by applyMnemonic; -1 means none.
	 */
	private int mnemonicIndex = -1;
	

	public SwingCheckBox() {
		super();
		super.setOpaque(false);
		super.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				// Turns the Swing state change into true for SELECTED and false for DESELECTED.
				itemListeners.fireItemStateChanged(e.getStateChange()==ItemEvent.SELECTED);
			}
		});
		super.addMouseListener(mouseHandler);
		
	    super.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				focusListeners.fireFocusGained();
			}

			public void focusLost(FocusEvent e) {
				focusListeners.fireFocusLost();
			}
	    });
	    
	    super.addMouseListener(popupHandler);
		// setEditable, setInvalid, isFocusable, isInvalid and setSelectedState cast getModel to
		// this class, so the model must stay a LockableToggleModel.
		super.setModel(new LockableToggleModel());
		// The same gap is read back through getIconTextGap by the text view's layout.
		super.setIconTextGap(UIManager.getInt("CheckBox.textIconGap"));
	}

	private IconSet getImageIcons() {
		if(imageIcons == null) {
			imageIcons = new IconSet();
		}
		return imageIcons;
	}
	
	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ICheckBox#setHelpText(java.lang.String)
	 */
	public void setHelpText(String text) {
		// The tooltip gets the HTML form, while assistive technology gets the plain text.
		super.setToolTipText(ComponentUtils.toHtml(text));
		getAccessibleContext().setAccessibleDescription(text);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffy = new StringBuffer();
		buffy.append("SwingCheckBox: '");
		buffy.append(getText());
		buffy.append("'");
		return buffy.toString();
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.swing.ComponentFilter#accepts(java.awt.Component)
	 */
	public boolean accepts(Component awtComponent) {
		return awtComponent == this;
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.ICheckBox#setTabStop(boolean)
	 */
	public void setTabStop(boolean tabStop) {
		this.tabStop = tabStop;
	}
	
	public boolean hasTabStop() {
		return tabStop;
	}


	public void setMnemonic(int key, int dispKeyIndex) {
		// The index is stored first because super.setMnemonic moves the displayed index to the
		// first matching character; applyMnemonic then restores the requested index.
		mnemonicIndex = dispKeyIndex;
		super.setMnemonic(key);
		applyMnemonic();
	}

	public void setLabelPosition(int position) {
		final ComponentUtils.Alignment align = ComponentUtils.alignmentFor(position);
		super.setHorizontalTextPosition(align.horizontal);
		super.setVerticalTextPosition(align.vertical);
		
		// Text on the left puts the box on the right: the pair is right-aligned with margins 1
		// left and -2 right. Text on the right aligns left with -2 on both sides.
		switch(align.horizontal) {
		case SwingConstants.LEFT: // label to the left of the box
			setHorizontalAlignment(SwingConstants.RIGHT);
			setMargin(new Insets(0,1,0,-2));
			break;
		case SwingConstants.RIGHT: // label to the right of the box
			setHorizontalAlignment(SwingConstants.LEFT);
			setMargin(new Insets(0,-2,0,-2));
			break;
		default: // label above or below the box
			setHorizontalAlignment(SwingConstants.CENTER);
			break;
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractButton#isBorderPainted()
	 */
	public boolean isBorderPainted() {
		// With an icon in slot 0, the border is hidden when the image is stretched or exceeds the
		// box in both directions. A 40x40 image in a 30x30 box hides it; a 40x20 one keeps it.
		if (getIcon() != null) {
			int width = getIcon().getIconWidth();
			int height = getIcon().getIconHeight(); 
			// For an ImageIconEx, the scaled size replaces the raw image size.
			if (getIcon() instanceof ImageIconEx) {
				width = ((ImageIconEx) getIcon()).getScaledWidth(this);
				height = ((ImageIconEx) getIcon()).getScaledHeight(this);
			}
			if (imageStretched || (width > getWidth() && height > getHeight())) {
				// image is stretched or larger than the box
				return false;
			}
			return true;
		}
		return super.isBorderPainted();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.AbstractButton#getHorizontalAlignment()
	 */
	public int getHorizontalAlignment() {
		// An icon is placed at the left when stretched and centered otherwise, regardless of the
		// alignment set by setLabelPosition.
		if (getIcon() != null) {
			if (imageStretched) {
				return SwingConstants.LEFT;
			} else {
				return SwingConstants.CENTER;
			}
		} else {
			return super.getHorizontalAlignment();
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractButton#getVerticalAlignment()
	 */
	public int getVerticalAlignment() {
		// Pairs with the horizontal rule: a stretched icon starts at the top, others are centered
		// vertically.
		if (getIcon() != null) {
			if (imageStretched) {
				return SwingConstants.TOP;
			} else {
				return SwingConstants.CENTER;
			}
		} else {
			return super.getVerticalAlignment();
		}
	}

	public void setImageInvalid() {
		// Slot 0 is what getIcon returns, so the blue fill replaces the normal image.
		getImageIcons().setIcon(new BlueFillIcon(this), 0);
		repaint();
	}

	/**
	 * Slots: 0 icon, 1 selected, 2 normal, 3 pressed while selected, 4 disabled, 5 disabled
	 * selected.
	 */
	public Icon getIcon() {
		return getImageIcons().getIcon(0);
	}
	
	public Icon getSelectedIcon() {
		return getImageIcons().getIcon(1);
	}
	
	public Icon getNormalIcon() {
		return getImageIcons().getIcon(2);		
	}
	
	public Icon getPressedIcon() {
		// While not selected, a press shows the normal icon from slot 2.
		return isSelected() ? getImageIcons().getIcon(3) : getNormalIcon();
	}
	
	public Icon getDisabledIcon() {
		return getImageIcons().getIcon(4);
	}

	public Icon getDisabledSelectedIcon() {
		return getImageIcons().getIcon(5);
	}
	
	public void setImage(Image image, int side) {
		if(image != null) {
			// A non-null image for any side clears the text.
			setText(null);
		}
		// A null image empties the slot.
		final ImageIconEx icon = image == null ? null : new ImageIconEx(image);
		getImageIcons().setIcon(icon, side);
		repaint();
	}

	public void setImageStretched(boolean stretched) {
		imageStretched = stretched;
		// The icon set is enabled exactly while images are stretched.
		getImageIcons().setEnabled(stretched);
		repaint();
	}

	public void setTransparentBackground(boolean transparent) {
		super.setOpaque(!transparent);
	}

	public void addItemListener(IItemListener listener) {
		itemListeners.addItemListener(listener);
	}
	
	public void removeItemListener(IItemListener listener) {
		itemListeners.removeItemListener(listener);
	}

    public void addFocusListener(IFocusListener listener) {
		focusListeners.addFocusListener(listener);
    }
    
    public void removeFocusListener(IFocusListener listener) {
		focusListeners.removeFocusListener(listener);
    }
	
	public void setPopupMenu(IMenu menu) {
		popupHandler.setMenu(menu);
	}
	
	public void addMouseListener(IMouseListener listener) {
		mouseHandler.addMouseListener(listener);
	}
	
	public void removeMouseListener(IMouseListener listener) {
		mouseHandler.removeMouseListener(listener);
	}
	
	public void showPopupMenu() {
		popupHandler.showMenuBelow();
	}

	/**
	 * Editability is the model's selectable flag, which isFocusable also reads.
	 */
	public void setEditable(boolean editable) {
		((LockableToggleModel)getModel()).setSelectable(editable);
	}

	public void setPreferredBounds(GuiRect bounds) {
		// revalidate lets the container's layout pick up the new bounds.
		preferredBounds = bounds;
		revalidate();
	}
	
	public GuiRect getPreferredBounds() {
		return preferredBounds;
	}

	public void setPreferredFont(IFont font) {
		this.preferredFont = font;
		// The IFont must be a SwingFont, or the cast fails.
		setFont(((SwingFont)font).getAwtFont());
		revalidate();
	}

	public IFont getPreferredFont() {
		return preferredFont;
	}

	public void setFont(Font font) {
		super.setFont(font);
		// Swing's button UI can install its own renderer under the "html" client property when
		// text, font or foreground changes, so the wrapped text view is put back after each such
		// call.
		putClientProperty("html", htmlRenderer);
	}

	public void setTitle(String title) {
		// Text is ignored while slot 0 holds an icon, so an earlier image wins over a later title.
		if (getIcon() != null) {
			return;
		}
		setText(title);
		applyMnemonic();
	}
	
	private void applyMnemonic(){
		// The index is applied only when it lies before the end of the text; the default -1 passes
		// and leaves nothing underlined, while index 5 on a four-letter text is skipped.
		if (getText() != null && mnemonicIndex < getText().length()) {
			super.setDisplayedMnemonicIndex(mnemonicIndex);
		}
	}
	
	public void setText(String text) {
		super.setText(text);
		putClientProperty("html", htmlRenderer);
	}

	public GuiRect getCurrentBounds() {
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	public String getContentAsString(GuiRect partialFieldSpec) {
		return getText();
	}
	
	public Color getBackground() {
		// Focus colors apply only while this box owns focus and only once set.
		if(isFocusOwner() && focusBackground != null) {
			return focusBackground;
		}
		return super.getBackground();
	}

	public Color getForeground() {
		if(isFocusOwner() && focusForeground != null) {
			return focusForeground;
		}
		return super.getForeground();
	}
	
	public void setFocusBackground(GuiColor color) {
		this.focusBackground = ComponentUtils.toAwtColor(color);
	}
	
	public void setFocusForeground(GuiColor color) {
		this.focusForeground = ComponentUtils.toAwtColor(color);
	}
	
	protected void paintComponent(Graphics g) {
		// When transparent, the container's content is painted under the box first.
		if (!isOpaque()) {
			ComponentUtils.paintInContainer(g, this);
		}
		super.paintComponent(g);
	}
	
	public void setFocusline(boolean visible) {
		setFocusPainted(visible);
	}
	
	/**
	 * Uses the focus border while the focus is painted.
	 */
	public Border getBorder() {
		// The compound border adds the dashed line around the normal border.
		if(super.isFocusPainted()) {
			return focusBorder;
		} else {
			return super.getBorder();
		}
	}

	public void setForeground(GuiColor color) {
		super.setForeground(ComponentUtils.toAwtColor(color));
		putClientProperty("html", htmlRenderer);
	}
	
	public void setBackground(GuiColor color) {
		super.setBackground(ComponentUtils.toAwtColor(color));
		putClientProperty("html", htmlRenderer);
	}
	
	/**
	 * The invalid flag is kept in the model as its forced state.
	 */
	public void setInvalid(boolean invalidity) {
		((LockableToggleModel)getModel()).setForced(invalidity);
	}
	
	public boolean isInvalid() {
		return ((LockableToggleModel)getModel()).isForced();
	}
	
	public boolean isFocusable() {
		// A box that is not selectable in its model cannot receive focus.
		return super.isFocusable() && ((LockableToggleModel)getModel()).isSelectable();
	}

	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
		keyHandler.setHandler(handler);
	}

	public void handleKeyPressed(KeyEvent event) {
		keyHandler.dispatchPreKeyEvent(event);
	}
	
	public void handleKeyReleased(KeyEvent event) {
		keyHandler.dispatchPostKeyEvent(event);
	}

	public void requestFocus() {
		// Each focus request first tells the ancestors, then lets Swing move the focus.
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
	
	public void setSelectedState(boolean selected) {
		((LockableToggleModel)getModel()).applySelection(selected, true);
	}
	
	
	public AccessibleContext getAccessibleContext() {
		// Created lazily as the subclass below, so assistive technology sees no AccessibleText.
		if (accessibleContext == null) {
			accessibleContext = new AccessibleSwingCheckBox();
		}
		return accessibleContext;
	}
	
	protected class AccessibleSwingCheckBox extends JCheckBox.AccessibleJCheckBox {
		/**
		 * Reports to have no text.
		 */
		protected AccessibleSwingCheckBox() {
			super();
		}

		public AccessibleText getAccessibleText() {
			return null;
		}
		
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.swing.TextLike#isSelectable()
	 */
	public boolean isSelectable() {
		// TextLike selectability reports the underlined flag; setUnderlined has no other effect in
		// this class.
		return underlined;
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.swing.TextLike#isEditable()
	 */
	public boolean isEditable() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.swing.TextLike#isWrapped()
	 */
	public boolean isWrapped() {
		return false;
	}

	public void setUniqueId(String uniqueId) {
		// The same id becomes both the accessible name and the component name.
		getAccessibleContext().setAccessibleName(uniqueId);
		super.setName(uniqueId);
	}
	
	public void setDisabledForegroundSet(boolean set){
		disabledForegroundSet = set;
	}
}
