/*
 * Swing check box that adapts JCheckBox to the toolkit-neutral ICheckBox contract, translating
 * Swing item, mouse and focus events into the toolkit's own listener supports. Its selection state
 * lives in a LockableToggleModel installed by the constructor, which several methods cast to, so
 * the model must not be replaced. Up to six images are kept per state in a lazily created
 * IconHolder and override the normal Swing icon getters, and a present icon also changes alignment
 * and border painting. Text is painted through a custom multi-line label view that is re-installed
 * after each text, font or colour change. Mnemonics, focus colours, focus border and click
 * replacement add to the standard behaviour.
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
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicHTML;

public class SwingCheckBox extends JCheckBox implements ICheckBox,
		HierarchyKeyStrokeListener, TabStopAware, TextualControl {

	private final ItemListenerSupport itemListenerSupport = new ItemListenerSupport();
	private final MouseListenerSupport mouseListenerSupport = new MouseListenerSupport();
	private final FocusListenerSupport focusListenerSupport = new FocusListenerSupport();

	/**
	 * Built once at construction from the look-and-feel border present then, with a dashed focus
	 * border around it; getBorder returns it while focus painting is on.
	 */
	private final Border focusBorder = new CompoundBorder(super.getBorder(), new FocusDashedBorder());

	private final KeyStrokeDispatcher hierarchyKeyStrokeDispatcher = new KeyStrokeDispatcher();
	private List<KeyStroke> keyStrokes;

	private final PopupMenuHandler popupMenuController = new PopupMenuHandler(this);

	/**
	 * Before painting, lays out the label as Swing would for a check box and writes the resulting
	 * text rectangle into allocation, so the multi-line view paints where the text belongs rather
	 * than over the box icon. When the text sits left of the box, horizontal alignment is forced
	 * to LEFT so the text stays next to it.
	 */
	private final MultiLineLabelView labelRenderer = new MultiLineLabelView(this) {
		@Override
		public void paint(Graphics g, Shape allocation) {
			Rectangle tr = new Rectangle();
			SwingUtilities.calculateInnerArea(SwingCheckBox.this, tr);
			int hAlign = SwingCheckBox.this.getHorizontalAlignment();
			if (SwingCheckBox.this.getHorizontalTextPosition() == SwingConstants.LEFT) {
				hAlign = SwingConstants.LEFT;
			}
			SwingUtilities.layoutCompoundLabel(SwingCheckBox.this,
					g.getFontMetrics(), SwingCheckBox.this.getText(),
					UIManager.getIcon("CheckBox.icon"),
					SwingCheckBox.this.getVerticalTextPosition(), hAlign,
					SwingConstants.CENTER, SwingCheckBox.this.getHorizontalTextPosition(),
					tr, new Rectangle(), (Rectangle) allocation, SwingCheckBox.this.getIconTextGap());
			super.paint(g, allocation);
		}
	};

	private IconHolder iconHolder = null;
	private boolean tabStop = false;
	private boolean imageStretched = false;
	private GuiRect preferredBounds;
	private IFont preferredFont;
	private boolean underlined;

	private Color focusBackground = null;
	private Color focusForeground = null;

	private int mnemonicIndex = -1;

	private MouseClickHandler clickReplacer = new MouseClickHandler(mouseListenerSupport);

	/**
	 * Created on first use, so every icon getter and setter sees the same holder even when called
	 * before the constructor body runs.
	 */
	private IconHolder getIconHolder() {
		if (iconHolder == null) {
			iconHolder = new IconHolder();
		}
		return iconHolder;
	}

	/**
	 * The tooltip gets the mnemonic HTML form of the text, while assistive technology gets the raw
	 * text.
	 */
	@Override
	public void setHelpText(String text) {
		super.setToolTipText(SwingTextUtil.toMnemonicHtml(text));
		getAccessibleContext().setAccessibleDescription(text);
	}

	/**
	 * For text "OK" this yields SwingCheckBox: 'OK'.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("SwingCheckBox");
		sb.append(": '");
		sb.append(getText());
		sb.append("'");
		return sb.toString();
	}

	@Override
	public boolean containsComponent(Component component) {
		return component == this;
	}

	@Override
	public void setTabStop(boolean state) {
		tabStop = state;
	}

	@Override
	public boolean hasTabStop() {
		return tabStop;
	}

	private static final String doClickActionKey = "doClick";

	/**
	 * Returns false for a keystroke already recorded, so a repeated setMnemonic with the same key
	 * does not bind it or register it with the mnemonic registry a second time.
	 */
	private boolean registerKeyStroke(KeyStroke ks) {
		if (keyStrokes == null) {
			keyStrokes = new ArrayList<KeyStroke>();
		}
		if (keyStrokes.contains(ks)) {
			return false;
		}
		return keyStrokes.add(ks);
	}

	/**
	 * Besides the standard mnemonic, binds key c with the alternate modifiers in the window-wide
	 * input map to the doClick action; the global registry only learns the keystroke when the box
	 * already has a parent.
	 */
	@Override
	public void setMnemonic(int c, int index) {
		this.mnemonicIndex = index;
		super.setMnemonic(c);
		int alternateModifiers = SwingComponentFactory.getMnemonicsAlternateModifierKeys();
		if (alternateModifiers > 0) {
			KeyStroke ks = KeyStroke.getKeyStroke(c, alternateModifiers);
			if (registerKeyStroke(ks)) {
				getInputMap(WHEN_IN_FOCUSED_WINDOW).put(ks, doClickActionKey);
				if (getParent() != null) {
					MnemonicRegistry.getInstance().register(this, ks);
				}
			}
		}
		applyMnemonicIndex();
	}

	/**
	 * Every cast to LockableToggleModel in this class relies on the model installed here.
	 */
	public SwingCheckBox() {
		// Focus is requested before the click so the box owns focus when listeners see the
		// selection change.
		getActionMap().put(doClickActionKey, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				requestFocus();
				doClick();
			}
		});
		super.setOpaque(false);
		// Swing's item events are reduced to a boolean, true only for SELECTED, before reaching
		// the toolkit's item listeners.
		super.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				itemListenerSupport.fireItemStateChanged(e
						.getStateChange() == ItemEvent.SELECTED);
			}
		});
		super.addMouseListener(mouseListenerSupport);
		super.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				focusListenerSupport.fireFocusGained();
			}

			@Override
			public void focusLost(FocusEvent e) {
				focusListenerSupport.fireFocusLost();
			}
		});
		super.addMouseListener(popupMenuController);
		super.setModel(new LockableToggleModel());
		super.setIconTextGap(UIManager.getInt("CheckBox.textIconGap"));
	}

	/**
	 * Text on the right means the box is left-aligned with narrowed margins, text on the left
	 * means right-aligned; any other position centres the content with the current margin.
	 */
	@Override
	public void setLabelPosition(int position) {
		SwingTextUtil.TextJustification justification = SwingTextUtil
				.getJustification(position);
		super.setHorizontalTextPosition(justification.horizontalAlign);
		super.setVerticalTextPosition(justification.verticalAlign);
		switch (justification.horizontalAlign) {
		case SwingConstants.RIGHT:
			this.setHorizontalAlignment(SwingConstants.LEFT);
			this.setMargin(new Insets(0, -2, 0, -2));
			break;
		case SwingConstants.LEFT:
			this.setHorizontalAlignment(SwingConstants.RIGHT);
			this.setMargin(new Insets(0, 1, 0, -2));
			break;
		default:
			this.setHorizontalAlignment(SwingConstants.CENTER);
			break;
		}
	}

	/**
	 * With an icon, the border is hidden when the image is stretched or when the icon exceeds the
	 * component in both directions. Example: a 40x40 icon in a 30x20 box hides the border, while a
	 * 40x10 icon keeps it because only the width is exceeded. Scaled icons are measured at their
	 * scaled size.
	 */
	@Override
	public boolean isBorderPainted() {
		if (getIcon() != null) {
			int w = getIcon().getIconWidth();
			int h = getIcon().getIconHeight();
			if (getIcon() instanceof ScalingImageIcon) {
				w = ((ScalingImageIcon) getIcon()).getScaledWidth(SwingCheckBox.this);
				h = ((ScalingImageIcon) getIcon()).getScaledHeight(SwingCheckBox.this);
			}
			if (imageStretched || w > getWidth() && h > getHeight()) {
				return false;
			}
			return true;
		}
		return super.isBorderPainted();
	}

	/**
	 * An icon is centred, or pinned to the top-left when stretched; without an icon the Swing
	 * alignment applies.
	 */
	@Override
	public int getHorizontalAlignment() {
		if (getIcon() != null) {
			if (imageStretched) {
				return SwingConstants.LEFT;
			}
			return SwingConstants.CENTER;
		}
		return super.getHorizontalAlignment();
	}

	@Override
	public int getVerticalAlignment() {
		if (getIcon() != null) {
			if (imageStretched) {
				return SwingConstants.TOP;
			}
			return SwingConstants.CENTER;
		}
		return super.getVerticalAlignment();
	}

	/**
	 * Replaces the normal-state icon with a fill icon and repaints.
	 */
	@Override
	public void setImageInvalid() {
		getIconHolder().setIcon(new BlueFillIcon(this), 0);
		repaint();
	}

	/**
	 * The IconHolder slots replace Swing's own icon fields: 0 normal, 1 selected, 2 pressed, 3
	 * pressed while selected, 4 disabled, 5 disabled and selected.
	 */
	@Override
	public Icon getIcon() {
		return getIconHolder().getIcon(0);
	}

	@Override
	public Icon getSelectedIcon() {
		return getIconHolder().getIcon(1);
	}

	public Icon getDefaultPressedIcon() {
		return getIconHolder().getIcon(2);
	}

	@Override
	public Icon getPressedIcon() {
		return isSelected() ? getIconHolder().getIcon(3) : getDefaultPressedIcon();
	}

	@Override
	public Icon getDisabledIcon() {
		return getIconHolder().getIcon(4);
	}

	@Override
	public Icon getDisabledSelectedIcon() {
		return getIconHolder().getIcon(5);
	}

	/**
	 * imageType selects the IconHolder slot that the getters above read. A non-null image clears
	 * the text so only the image shows; null empties that slot.
	 */
	@Override
	public void setImage(Image image, int imageType) {
		if (image != null) {
			setText(null);
		}
		ScalingImageIcon icon = image == null ? null : new ScalingImageIcon(image);
		getIconHolder().setIcon(icon, imageType);
		repaint();
	}

	@Override
	public void setImageStretched(boolean stretched) {
		this.imageStretched = stretched;
		getIconHolder().setStretched(stretched);
		repaint();
	}

	/**
	 * Transparency is the inverse of Swing opacity.
	 */
	@Override
	public void setTransparentBackground(boolean state) {
		super.setOpaque(!state);
	}

	@Override
	public void addItemListener(IItemListener listener) {
		itemListenerSupport.addItemListener(listener);
	}

	@Override
	public void removeItemListener(IItemListener listener) {
		itemListenerSupport.removeItemListener(listener);
	}

	@Override
	public void addFocusListener(IFocusListener listener) {
		focusListenerSupport.addFocusListener(listener);
	}

	@Override
	public void removeFocusListener(IFocusListener listener) {
		focusListenerSupport.removeFocusListener(listener);
	}

	@Override
	public void setPopupMenu(IMenu menu) {
		popupMenuController.setMenu(menu);
	}

	@Override
	public void addMouseListener(IMouseListener listener) {
		mouseListenerSupport.addMouseListener(listener);
	}

	@Override
	public void removeMouseListener(IMouseListener listener) {
		mouseListenerSupport.removeMouseListener(listener);
	}

	/**
	 * When the click replacer reports the event as handled, Swing's own processing, including
	 * selection toggling and registered mouse listeners, is skipped.
	 */
	@Override
	protected void processMouseEvent(MouseEvent e) {
		if (clickReplacer.handleMouse(e)) return;
		super.processMouseEvent(e);
	}

	@Override
	public void showPopupMenu() {
		popupMenuController.show();
	}

	/**
	 * The flag is passed straight to the model's lock, which isFocusable also reads.
	 */
	@Override
	public void setEditable(boolean state) {
		((LockableToggleModel) getModel()).setLocked(state);
	}

	@Override
	public void setPreferredBounds(GuiRect bounds) {
		this.preferredBounds = bounds;
		revalidate();
	}

	@Override
	public GuiRect getPreferredBounds() {
		return preferredBounds;
	}

	@Override
	public void setPreferredFont(IFont font) {
		this.preferredFont = font;
		this.setFont(((SwingFont) font).getAwtFont());
		revalidate();
	}

	@Override
	public IFont getPreferredFont() {
		return preferredFont;
	}

	/**
	 * Re-runs the current text through symbol-font remapping, then re-installs the label view,
	 * because Swing's button UI replaces the HTML renderer property when the font changes.
	 */
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		setTextForFont(font, getText());
		putClientProperty(BasicHTML.propertyKey, labelRenderer);
	}

	/**
	 * Ignored while an icon is shown. Text is remapped for symbol fonts when needed, otherwise set
	 * as given, and the stored mnemonic index is re-applied to the new text.
	 */
	@Override
	public void setTitle(String title) {
		if (getIcon() != null) return;		// icon is displayed so ignore the title
		if (!setTextForFont(getFont(), title)) {
			setText(title);
		}
		applyMnemonicIndex();
	}

	/**
	 * Returns true only when the font lacks basic Latin and the remapped text was set, telling
	 * callers not to set the text themselves.
	 */
	private boolean setTextForFont(Font font, String text) {
		if (font != null && SwingTextUtil.lacksBasicLatin(font)) {
			setText(SwingTextUtil.remapToSymbolFont(font, text));
			return true;
		}
		return false;
	}

	/**
	 * The index is applied only if it fits the text: for "Save", index 2 underlines 'v' while
	 * index 4 is skipped; -1 clears the underline.
	 */
	private void applyMnemonicIndex() {
		if (getText() != null && mnemonicIndex < getText().length()) {
			super.setDisplayedMnemonicIndex(mnemonicIndex);
		}
	}

	/**
	 * Re-installing the label view after super.setText is needed because Swing's button UI
	 * replaces this client property whenever the text changes.
	 */
	@Override
	public void setText(String text) {
		super.setText(text);
		putClientProperty(BasicHTML.propertyKey, labelRenderer);
	}

	@Override
	public GuiRect getCurrentBounds() {
		return new GuiRect(getBounds().x, getBounds().y,
				getBounds().width, getBounds().height);
	}

	@Override
	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	@Override
	public String getContentAsString(GuiRect bounds) {
		return getText();
	}

	/**
	 * The focus colours apply only while this box owns focus and a colour has been set; otherwise
	 * the normal colour is returned.
	 */
	@Override
	public Color getBackground() {
		if (isFocusOwner() && focusBackground != null) {
			return focusBackground;
		}
		return super.getBackground();
	}

	@Override
	public Color getForeground() {
		if (isFocusOwner() && focusForeground != null) {
			return focusForeground;
		}
		return super.getForeground();
	}

	@Override
	public void setFocusBackground(GuiColor color) {
		focusBackground = SwingTextUtil.toAwtColor(color);
	}

	@Override
	public void setFocusForeground(GuiColor color) {
		focusForeground = SwingTextUtil.toAwtColor(color);
	}

	/**
	 * Painting is wrapped with the transparency flag derived from opacity, and the normal Swing
	 * painting runs inside the wrapper.
	 */
	@Override
	protected void paintComponent(final Graphics c) {
			SwingTextUtil.paintWrapped(c, this, !isOpaque(), new Runnable() {
				@Override
				public void run() {
					SwingCheckBox.super.paintComponent(c);
				}
			});
	}

	@Override
	public void setFocusline(boolean painted) {
		setFocusPainted(painted);
	}

	@Override
	public Border getBorder() {
		if (super.isFocusPainted()) {
			return focusBorder;
		}
		return super.getBorder();
	}

	/**
	 * Colour setters also re-install the label view, as a colour change can make Swing rebuild the
	 * HTML renderer.
	 */
	@Override
	public void setForeground(GuiColor color) {
		super.setForeground(SwingTextUtil.toAwtColor(color));
		putClientProperty(BasicHTML.propertyKey, labelRenderer);
	}

	@Override
	public void setBackground(GuiColor color) {
		super.setBackground(SwingTextUtil.toAwtColor(color));
		putClientProperty(BasicHTML.propertyKey, labelRenderer);
	}


	/**
	 * Invalid state is kept in the model as forced selection, and isInvalid reads it back from
	 * there.
	 */
	@Override
	public void setInvalid(boolean invalid) {
		((LockableToggleModel)getModel()).setForceSelected(invalid);
	}

	public boolean isInvalid() {
		return ((LockableToggleModel)getModel()).isForceSelected();
	}


	/**
	 * Focusable only when Swing allows it and the model is locked.
	 */
	@Override public boolean isFocusable() {
		return super.isFocusable() && ((LockableToggleModel) getModel()).isLocked();
	}


	@Override
	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
		hierarchyKeyStrokeDispatcher.setHandler(handler);
	}

	/**
	 * Key presses and releases go to the dispatcher's pre and post handlers respectively.
	 */
	@Override public void handleKeyPress(KeyEvent event) {
		hierarchyKeyStrokeDispatcher.handlePreKeyEvent(event);
	}

	@Override public void handleKeyRelease(KeyEvent event) {
		hierarchyKeyStrokeDispatcher.handlePostKeyEvent(event);
	}


	/**
	 * Each focus request variant first calls propagateToAncestors on this box and then delegates
	 * to Swing.
	 */
	@Override public void requestFocus() {
		SwingTextUtil.propagateToAncestors(this, false);
		super.requestFocus();
	}

	@Override public boolean requestFocus(boolean temporary) {
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocus(temporary);
	}

	@Override public boolean requestFocusInWindow() {
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocusInWindow();
	}

	@Override protected boolean requestFocusInWindow(boolean temporary) {
		SwingTextUtil.propagateToAncestors(this, false);
		return super.requestFocusInWindow(temporary);
	}

	/**
	 * The model decides whether the change is allowed.
	 */
	@Override public void setSelectedState(boolean state) {
		((LockableToggleModel) getModel()).setSelectedIfAllowed(state, true);
	}


	/**
	 * Lazily creates the subclassed context so the accessible text interface is withheld.
	 */
	@Override public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleSwingCheckBox();
		}
		return accessibleContext;
	}

	protected class AccessibleSwingCheckBox extends AccessibleJCheckBox {
		protected AccessibleSwingCheckBox() {
			super();
		}

		@Override public AccessibleText getAccessibleText() {
			return null;
		}
	}


	/**
	 * Reports the underlined flag set by setUnderlined.
	 */
	@Override public boolean isEnabled2() {
		return underlined;
	}

	@Override public boolean isBold() {
		return false;
	}

	@Override public boolean isItalic() {
		return false;
	}

	/**
	 * The same id becomes both the accessible name and the component name.
	 */
	@Override
	public void setUniqueId(String uid) {
		getAccessibleContext().setAccessibleName(uid);
		super.setName(uid);
	}

	/**
	 * Each of the four setters toggles one button and click-count combination in the click
	 * replacer used by processMouseEvent.
	 */
	@Override public void setLeftClickReplOisEnabled(boolean clickReplOisEnabled) {
		clickReplacer.setLeftSingle(clickReplOisEnabled);
	}

	@Override public void setLeftDblClickReplOisEnabled(boolean dblClickReplOisEnabled) {
		clickReplacer.setLeftDouble(dblClickReplOisEnabled);
	}

	@Override public void setRightClickReplOisEnabled(final boolean clickReplOisEnabled) {
		clickReplacer.setRightSingle(clickReplOisEnabled);
	}

	@Override public void setRightDblClickReplOisEnabled(boolean dblClickReplOisEnabled) {
		clickReplacer.setRightDouble(dblClickReplOisEnabled);
	}
}
