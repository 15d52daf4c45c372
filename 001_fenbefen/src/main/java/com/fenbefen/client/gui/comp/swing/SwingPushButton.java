/*
 * Adapts a Swing JButton to the toolkit's IPushButton contract. The constructor forwards Swing
 * action, focus and mouse events into support objects, so toolkit listeners added through the
 * overloaded add methods are notified. Look and state are worked out on each call: getIcon,
 * getBackground, getForeground, isOpaque, getBorder and isBorderPainted read the rollover model,
 * the active and borderStyle flags, UIManager flags and the icon slots of a lazily created
 * IconSet. An anonymous WrappedTextView, stored as the "html" client property, lays out and paints
 * the label so that the text moves aside for the icon. Hotkeys and default-button status follow
 * the button through the component hierarchy via addNotify, removeNotify and ancestor and
 * hierarchy listeners.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.ActionListenerSupport;
import com.fenbefen.client.gui.comp.event.FocusListenerSupport;
import com.fenbefen.client.gui.comp.event.IActionListener;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleText;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class SwingPushButton extends JButton implements IPushButton, HierarchyKeyStrokeListener, ComponentFilter, TextLike {

	private static final String AQUA_BUTTON_UI = "com.apple.laf.AquaButtonUI";

	private static final String WINDOWS_BUTTON_UI = "com.sun.java.swing.plaf.windows.WindowsButtonUI";

	private static final String SWING_BUTTON_UI_ID = "SwingPushButtonUI";

	/**
	 * Set once in the static block. When true, getUIClassID returns SWING_BUTTON_UI_ID, which the
	 * block has mapped in UIManager to the Windows button UI class.
	 */
	private final static boolean useSwingButtonUi;

	/**
	 * Shared placeholder that getIcon returns in place of null. It is compared by identity in
	 * labelPainter.paint to tell a button with no image. An ImageIcon with no image reports -1 for
	 * its width and height.
	 */
	private final static ImageIcon EMPTY_ICON = new ImageIcon();

	/**
	 * Base insets shared by every button. getInsets clones them before changing any side, and
	 * setImage reads them as the icon offsets.
	 */
	private final static Insets DEFAULT_MARGIN;

	/**
	 * Returned by getBorder for BORDER_NO_BORDER while focus painting is on, so a borderless
	 * button still shows focus.
	 */
	private final Border focusBorder = new DashedFocusBorder();

	private final ActionListenerSupport actionListenerSupport = new ActionListenerSupport();

	private final FocusListenerSupport focusListenerSupport = new FocusListenerSupport();

	private final HierarchyKeyStrokeDispatcher hierarchyKeyStrokeHandler = new HierarchyKeyStrokeDispatcher();

	private final MouseListenerSupport mouseListenerSupport = new MouseListenerSupport();

	private final PopupMenuController popupMenuController = new PopupMenuController(this);

	/**
	 * Custom label view. It is put back as the "html" client property after each text, font or
	 * color change, because Swing's basic button UI rebuilds that property when text, font or
	 * foreground change.
	 */
	private final WrappedTextView labelPainter = new WrappedTextView(this) {

		/* content painting */

		private Rectangle labelBounds = null;

		// Clips the text to the rectangle left beside the icon by swapping the given shape for
		// freshly computed labelBounds. The custom background is painted here only when there is
		// no image; otherwise the image icon's paintIcon paints it.
		public void paint(Graphics g, Shape c) {

			/* layout for clipping */
			if (SwingPushButton.this.getText() != null) {
				layoutLabel(g.getFontMetrics());
				c = labelBounds;
			}

			/* background */
			if (UIManager.getBoolean("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom") && SwingPushButton.this.getIcon() == EMPTY_ICON) {
				paintCustomBackground(g);
			}

			super.paint(g, c);
		}

		// Lays out the text alone, with a null icon and a zero gap, then shrinks and shifts
		// labelBounds by the icon size unless the icon is stretched. Example: area width 100, text
		// width 80, a 30 px icon on the left and centered text gives width min(80, 70) = 70 and x
		// shifted right by 15.
		private void layoutLabel(final FontMetrics fm) {
			labelBounds = new Rectangle(0, 0, 0, 0);
			Rectangle innerRect = new Rectangle();
			Rectangle area = SwingUtilities.calculateInnerArea(SwingPushButton.this, innerRect);
			final int verticalAlignment = SwingPushButton.this.getVerticalAlignment();
			final int horizontalAlignment = SwingPushButton.this.getHorizontalAlignment();
			final ComponentUtils.Alignment imageAlignment = ComponentUtils.alignmentFor(imageJustification);
			
			SwingUtilities.layoutCompoundLabel(SwingPushButton.this, fm, SwingPushButton.this.getText(), (Icon) null, verticalAlignment,
					horizontalAlignment, 0, 0, area, new Rectangle(), labelBounds, 0);

			if (SwingPushButton.this.getIcon() != null && !getIconSet().isEnabled()) {
				final int iconAlignV = imageAlignment.vertical;
				final int iconAlignH = imageAlignment.horizontal;
				int iconWidth, iconHeight;
				// Scaled icons report their size for this button. Plain icons map -1 (no image, as
				// with EMPTY_ICON) to 0, so no shift happens.
				if (SwingPushButton.this.getIcon() instanceof ImageIconEx) {
					iconWidth = ((ImageIconEx) SwingPushButton.this.getIcon()).getScaledWidth(SwingPushButton.this);
					iconHeight = ((ImageIconEx) SwingPushButton.this.getIcon()).getScaledHeight(SwingPushButton.this);
				} else {
					iconWidth = SwingPushButton.this.getIcon().getIconWidth() == -1 ? 0 : SwingPushButton.this.getIcon().getIconWidth();
					iconHeight = SwingPushButton.this.getIcon().getIconHeight() == -1 ? 0 : SwingPushButton.this.getIcon().getIconHeight();
				}

				// When the icon shares the text's horizontal side, centered or right text keeps
				// the full area width, and only left text gives up the icon width.
				if (iconAlignH == horizontalAlignment) {
					if (horizontalAlignment == SwingConstants.CENTER || horizontalAlignment == SwingConstants.RIGHT) {
						labelBounds.width = Math.min(labelBounds.width, area.width);
					}
					if (horizontalAlignment == SwingConstants.LEFT) {
						labelBounds.width = Math.min(labelBounds.width, area.width - iconWidth);
					}
				} else {
					labelBounds.width = Math.min(labelBounds.width, area.width - iconWidth);
				}

				// icon above or below the text
				if (iconAlignV == verticalAlignment) {
					if (iconAlignV == SwingConstants.TOP) {
						labelBounds.y += iconHeight;
					} else if (iconAlignV == SwingConstants.BOTTOM) {
						labelBounds.y -= iconHeight;
					}
				}
				if (verticalAlignment == SwingConstants.CENTER) {
					if (iconAlignV == SwingConstants.TOP) {
						labelBounds.y += (iconHeight / 2);
					} else if (iconAlignV == SwingConstants.BOTTOM) {
						labelBounds.y -= (iconHeight / 2);
					}
				}

				// icon on the left or right of the text
				if (iconAlignH == horizontalAlignment) {
					if (iconAlignH == SwingConstants.LEFT) {
						labelBounds.x += iconWidth;
					} else if (iconAlignH == SwingConstants.RIGHT) {
						labelBounds.x -= iconWidth;
					}
				}
				if (horizontalAlignment == SwingConstants.CENTER) {
					if (iconAlignH == SwingConstants.LEFT) {
						labelBounds.x += (iconWidth / 2);
					} else if (iconAlignH == SwingConstants.RIGHT) {
						labelBounds.x -= (iconWidth / 2);
					}
				}
				// Right-aligned text with a left icon is pushed so its right edge meets
				// area.width.
				if (horizontalAlignment == SwingConstants.RIGHT && iconAlignH == SwingConstants.LEFT) {
					// translate text to the utmost right
					labelBounds.x = area.width - labelBounds.width;
				}
			}
		}

		// Wrapping may ask for a width before the first paint, so the label is laid out here with
		// the component's own font metrics. Without text, labelBounds stays null and the
		// superclass width is used.
		@Override
		protected int availableWidth() {
			if (labelBounds == null && SwingPushButton.this.getText() != null) {
				layoutLabel(SwingPushButton.this.getFontMetrics(SwingPushButton.this.getFont()));
			}
			if (labelBounds != null) {
				return labelBounds.width;
			} else {
				return super.availableWidth();
			}
		}

	};

	/**
	 * Only stored and reported back through hasTabStop.
	 */
	private boolean tabStop = false;

	/**
	 * Derived in updateBorderStyle: true only for BORDER_NORMAL on an inactive button. It hides
	 * the border of a stretched image and turns on the 1 px extra margin in setBounds.
	 */
	private boolean plainBorderStyle = false;

	/**
	 * When false, processMouseEvent drops every event except right-button events and enter, exit
	 * and move, so a popup and hover still work.
	 */
	private boolean clickable = true;

	private boolean active = false;

	private int borderStyle = BORDER_NORMAL;

	private boolean transparentBackground = false;

	private Color mouseOverBackground, mouseOverForeground, background;

	private boolean doubleClick = false;

	/**
	 * Mirrors the owning window's locking state. While it is set, leaving the button clears
	 * rollover and Swing never sees the exit event.
	 */
	private boolean locked = false;

	private GuiRect preferredBounds;

	private IFont preferredFont;

	private boolean underlined, underlinedOnMouseOver, automaticWrap;

	private boolean noLeftMargin;

	/**
	 * -1 until setMnemonic runs. applyMnemonic passes it on only while it is below the text
	 * length.
	 */
	private int mnemonicIndex = -1;

	private int justification = JUSTIFICATION_CENTER;

	private int imageJustification = JUSTIFICATION_CENTER;

	private KeyStroke hotKey;

	private IconSet iconSet = null;

	private MouseListener hoverListener;

	/**
	 * Guards against adding the shared hover listener twice, or removing it when it was never
	 * added.
	 */
	private boolean hoverListenerAdded = false;

	/**
	 * Root pane the button last became default in. It lets the hierarchy listener clear that
	 * status after the button is removed from its parent.
	 */
	private JRootPane lastRootPane = null;

	private boolean defaultButton = false;

	/**
	 * Ensures the ancestor and hierarchy listeners in setDefault are added only once per button.
	 */
	private boolean defaultListenersAdded = false;

	static {
		boolean useSwingUi = false;
		try {
			// Class.forName either returns a class or throws, so the second test only checks that
			// the Windows UI class can be loaded. It is not reached when the installed ButtonUI
			// differs.
			useSwingUi = AQUA_BUTTON_UI. equals(UIManager.get("ButtonUI")) && Class.forName(WINDOWS_BUTTON_UI) != null;
			if (useSwingUi) {
				UIManager.put(SWING_BUTTON_UI_ID, WINDOWS_BUTTON_UI);
			}
		} catch (ClassNotFoundException e) {
		}
		// If the Windows UI class is missing, the flag stays false and the look-and-feel's own
		// button UI is used.
		useSwingButtonUi = useSwingUi;

		DEFAULT_MARGIN = new Insets(2, 4, 2, 4);
	}

	public SwingPushButton() {
		super();

		// Bound to the hotkey in setHotkey. The button takes focus before clicking, so focus
		// listeners run before action listeners.
		getActionMap().put("doClick", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {

				requestFocus();

				doClick();
			}
		});

		// super is used because the public addActionListener overload takes toolkit listeners.
		// This Swing listener is the only bridge from Swing clicks to actionListenerSupport.
		super.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionListenerSupport.fireActionInvoked(SwingPushButton.this);
			}

		});
		super.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				focusListenerSupport.fireFocusGained();
			}

			public void focusLost(FocusEvent e) {
				focusListenerSupport.fireFocusLost();
			}
		});

		super.addMouseListener(popupMenuController);
		super.addMouseListener(mouseListenerSupport);

		// Zero gap: layoutLabel and the image's paintIcon place the icon and the text themselves.
		super.setIconTextGap(0);

		setRolloverEnabled(true);

		putClientProperty("JButton.buttonType", "toolbar");
	}

	/**
	 * With custom painting off and the button enabled, a mouse-over background makes the button
	 * opaque while hovered so that color fills it. A transparent background makes it non-opaque
	 * otherwise. All other cases use the Swing flag that setTransparentBackground also sets.
	 */
	public boolean isOpaque() {

		if (isEnabled() && !UIManager.getBoolean("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom")) {
			if (mouseOverBackground != null && getModel().isRollover()) {
				return true;
			} else if (transparentBackground && !getModel().isRollover()) {
				return false;
			}
		}
		return super.isOpaque();
	}

	/**
	 * Under custom background painting the hover color is chosen by paintCustomBackground instead,
	 * so Swing sees the plain background.
	 */
	public Color getBackground() {
		if (getModel().isRollover() && mouseOverBackground != null
				&& !UIManager.getBoolean("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom")) {
			return mouseOverBackground;
		} else {
			return super.getBackground();
		}
	}

	public Color getForeground() {
		if (getModel().isRollover() && mouseOverForeground != null) {
			return mouseOverForeground;
		} else {
			return super.getForeground();
		}
	}

	protected void processMouseEvent(MouseEvent e) {

		// drop the mouse over state when leaving the button in locked state
		if (e.getID() == MouseEvent.MOUSE_EXITED && locked) {
			model.setRollover(false);
			return;
		}

		// on mouse release keep a pressed button armed
		if (clickable && e.getID() == MouseEvent.MOUSE_RELEASED) {
			if (getModel().isPressed()) {
				// keep the button as 'armed'
				getModel().setArmed(true);
			}
		}

		// do not swallow right mouse button (popup)
		if (!clickable
				&& !SwingUtilities.isRightMouseButton(e)
				&& e.getID() != MouseEvent.MOUSE_ENTERED
				&& e.getID() != MouseEvent.MOUSE_EXITED
				&& e.getID() != MouseEvent.MOUSE_MOVED) {
			return;
		}
		super.processMouseEvent(e);

		// Rollover is forced on after Swing's handler runs, so hover state also shows on a button
		// that is not clickable.
		if (e.getID() == MouseEvent.MOUSE_ENTERED) {
			model.setRollover(true);
		}

		// de-arm the button on a mouse press with an odd click count
		// if 'doubleClick' is set
		if (clickable && doubleClick
				&& e.getID() == MouseEvent.MOUSE_PRESSED
				&& e.getClickCount() % 2 != 0) {
			getModel().setArmed(false);
		}

	}

	public void addActionListener(IActionListener listener) {
		actionListenerSupport.addActionListener(listener);
	}

	@Override
	public AccessibleContext getAccessibleContext() {
		// Created lazily, once per button. The subclass reports no AccessibleText.
		if (accessibleContext == null) {
			accessibleContext = new AccessibleSwingPushButton();
		}
		return accessibleContext;
	}

	public void removeActionListener(IActionListener listener) {
		actionListenerSupport.removeActionListener(listener);
	}

	public Insets getInsets() {

		// Without text all four default margins apply (2, 4, 2, 4). With text, left-aligned labels
		// keep the left 4 unless noLeftMargin is set, right-aligned labels keep the right 4, and
		// centered labels keep only top and bottom 2.
		Insets retVal = (Insets) DEFAULT_MARGIN.clone();

		if (getText() != null) {
			switch (super.getHorizontalAlignment()) {
				case SwingConstants.LEFT:
					if (noLeftMargin) {
						retVal.left = 0;
					}
					retVal.right = 0;
					break;

				case SwingConstants.RIGHT:
					retVal.left = 0;
					break;

				default:
					retVal.left = 0;
					retVal.right = 0;
			}
		}

		return retVal;
	}

	public boolean isBorderPainted() {
		// The IconSet enabled flag is the stretch flag from setImageStretched. A stretched image
		// on a plain-style button shows no border.
		if (getIconSet().isEnabled() && getIcon() != null && plainBorderStyle) {
			return false;
		} else {
			return super.isBorderPainted();
		}
	}

	public void setImageStretched(boolean stretched) {
		getIconSet().setEnabled(stretched);
		repaint();
	}

	public void setImageInvalid() {
		getIconSet().setIcon(new BlueFillIcon(this), 0);
		repaint();
	}

	/**
	 * A null image stores null in the slot, and getIcon then falls back to EMPTY_ICON. The style
	 * is handed to IconSet.setIcon as the slot; getIcon reads slot 0.
	 */
	public void setImage(final Image image, int style) {

		ImageIconEx icon = image == null ? null : new ImageIconEx(image) {

			// Ignores the x and y the UI passes and places itself from the image justification and
			// DEFAULT_MARGIN. Example: left-justified on a 50 px button, a 40 px icon sits at x =
			// 4, while a 48 px icon would reach 52 and is moved to x = 0.
			public synchronized void paintIcon(final Component c, final java.awt.Graphics g, int x, int y) {

				if (UIManager.getBoolean("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom")) {
					paintCustomBackground(g);
				}

				int iconX, iconY;
				final ComponentUtils.Alignment imageAlignment = ComponentUtils.alignmentFor(imageJustification);

				// horizontal alignment
				switch (imageAlignment.horizontal) {
				case SwingConstants.LEFT:

					iconX = DEFAULT_MARGIN.left;
					if (iconX + this.getIconWidth() > SwingPushButton.this.getWidth()) {
						iconX = 0;
					}
					break;

				case SwingConstants.RIGHT:
					iconX = SwingPushButton.this.getWidth()
							- this.getIconWidth()
							- DEFAULT_MARGIN.right;
					if (iconX + this.getIconWidth() > SwingPushButton.this.getWidth()) {
						iconX = SwingPushButton.this.getWidth() - this.getIconWidth();
					}
					break;

				case SwingConstants.CENTER:
				default:
					iconX = SwingPushButton.this.getWidth() / 2 - this.getIconWidth() / 2;
					break;
				}

				// vertical alignment
				switch (imageAlignment.vertical) {
				case SwingConstants.TOP:

					iconY = DEFAULT_MARGIN.top;
					if (iconY + this.getIconHeight() > SwingPushButton.this.getHeight()) {
						iconY = 0;
					}
					break;

				case SwingConstants.BOTTOM:
					iconY = SwingPushButton.this.getHeight()
							- this.getIconHeight()
							- DEFAULT_MARGIN.bottom;
					if (iconY + this.getIconHeight() > SwingPushButton.this.getHeight()) {
						iconY = SwingPushButton.this.getHeight() - this.getIconHeight();
					}
					break;

				case SwingConstants.CENTER:
				default:
					iconY = SwingPushButton.this.getHeight() / 2 - this.getIconHeight() / 2;
					break;
				}

				super.paintIcon(SwingPushButton.this, g, iconX, iconY);
			}

			// Lets the icon's own scaling read the owning button's image justification rather than
			// the generic value.
			protected int getJustificationOf(Component c) {
				if (c instanceof SwingPushButton) {
					return ((SwingPushButton) c).getImageJustification();
				} else {
					return super.getJustificationOf(c);
				}
			}
		};
		getIconSet().setIcon(icon, style);
		repaint();
	}

	/**
	 * Never returns null: with no icon in the slot it returns the shared empty icon. A focused
	 * button shows the selected icon from slot 1, if any.
	 */
	public Icon getIcon() {

		Icon retVal = null;

		if (super.hasFocus() && getSelectedIcon() != null) {
			retVal = getSelectedIcon();
		} else {
			retVal = getIconSet().getIcon(0);
		}
		return retVal == null ? EMPTY_ICON : retVal;
	}

	public Icon getRolloverIcon() {
		// An active button shows slot 1 on hover. Otherwise slot 6 is used, falling back to the
		// current icon so hovering never blanks the image.
		if (active) {
			return getIconSet().getIcon(1);
		} else {
			return getIconSet().getIcon(6) == null
					? getIcon()
					: getIconSet().getIcon(6);
		}
	}

	public Icon getRolloverSelectedIcon() {
		return getRolloverIcon();
	}

	public Icon getPressedIcon() {
		return getIconSet().getIcon(3);
	}

	public Icon getSelectedIcon() {
		return getIconSet().getIcon(1);
	}

	public Icon getAlternateIcon() {
		return getIconSet().getIcon(2);
	}

	public Icon getDisabledIcon() {
		return getIconSet().getIcon(4);
	}

	public void setBorder(int style) {
		borderStyle = style;
		updateBorderStyle();
	}

	/**
	 * super.isFocusPainted is used because this class's isFocusPainted answers false for
	 * BORDER_NO_BORDER. The dashed border therefore stands in for the UI's own focus ring.
	 */
	public Border getBorder() {
		if (borderStyle == BORDER_NO_BORDER) {
			return super.isFocusPainted() ? focusBorder : null;
		} else {
			return super.getBorder();
		}
	}

	public boolean isFocusPainted() {
		if (borderStyle == BORDER_NO_BORDER) {
			return false;
		} else {
			return super.isFocusPainted();
		}
	}

	/**
	 * An active button with style 1 hides its border and shows it only while hovered.
	 * plainBorderStyle drives isBorderPainted and the extra margin in setBounds.
	 */
	private void updateBorderStyle() {

		// With the always-painted flag, borderless and active-normal buttons start unfilled, and
		// the hover listener fills them while the pointer is over them.
		if (UIManager.getBoolean("com.fenbefen.client.gui.PushButtonBorderAlwaysPainted")
				&& (borderStyle == BORDER_NO_BORDER || active && borderStyle == BORDER_NORMAL)) {
			setContentAreaFilled(false);
		} else {
			setContentAreaFilled(true);
		}

		if (active && borderStyle == BORDER_NORMAL) {
			setBorderPainted(false);
			addHoverListener();
			plainBorderStyle = false;
		} else {
			setBorderPainted(true);
			removeHoverListener();
			plainBorderStyle = borderStyle == BORDER_NORMAL && !active;
		}
	}

	/**
	 * One instance is created lazily and reused, so removeHoverListener removes the same object
	 * that was added.
	 */
	private MouseListener getHoverListener() {
		if (hoverListener == null) {
			hoverListener = new MouseAdapter() {

				public void mouseEntered(MouseEvent e) {
					if (isEnabled()) {
						setBorderPainted(true);
					}
					if (UIManager.getBoolean("com.fenbefen.client.gui.PushButtonBorderAlwaysPainted")) {
						setContentAreaFilled(true);
					}
				}

				public void mouseExited(MouseEvent e) {
					setBorderPainted(false);
					if (UIManager.getBoolean("com.fenbefen.client.gui.PushButtonBorderAlwaysPainted")) {
						setContentAreaFilled(false);
					}
				}
			};
		}
		return hoverListener;
	}

	private void addHoverListener() {
		if (!hoverListenerAdded) {
			// The argument is a MouseListener, so this call resolves to Component.addMouseListener
			// and not to the IMouseListener overload. The hover listener therefore gets raw AWT
			// events.
			addMouseListener(getHoverListener());
			hoverListenerAdded = true;
		}
	}

	private void removeHoverListener() {
		if (hoverListenerAdded) {
			removeMouseListener(getHoverListener());
			hoverListenerAdded = false;
		}
	}

	/**
	 * The tooltip gets the HTML-converted text; the accessible description keeps the plain text.
	 */
	public void setHelpText(final String text) {
		super.setToolTipText(ComponentUtils.toHtml(text));
		getAccessibleContext().setAccessibleDescription(text);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("SwingPushButton: '");
		b.append(getText());
		b.append("'");

		return b.toString();
	}

	public void setActive(boolean active) {
		this.active = active;
		updateBorderStyle();
	}

	/**
	 * One justification code sets both Swing alignments through ComponentUtils.alignmentFor.
	 */
	public void setJustification(int justification) {
		this.justification = justification;
		ComponentUtils.Alignment alignment = ComponentUtils.alignmentFor(this.justification);
		super.setHorizontalAlignment(alignment.horizontal);
		super.setVerticalAlignment(alignment.vertical);
	}

	/**
	 * No repaint happens here. The value is read at the next paint by layoutLabel and by the
	 * image's paintIcon.
	 */
	public void setImageJustification(int justification) {
		this.imageJustification = justification;
	}

	public int getImageJustification() {
		return imageJustification;
	}

	public int getJustification() {
		return justification;
	}

	public boolean accepts(Component component) {
		return component == this;
	}

	public void setTabStop(boolean tabStop) {
		this.tabStop = tabStop;
	}

	public boolean hasTabStop() {
		return this.tabStop;
	}

	public void setMouseOverForegroundColor(GuiColor color) {
		mouseOverForeground = ComponentUtils.toAwtColor(color);
	}

	public void setMouseOverBackgroundColor(GuiColor color) {
		mouseOverBackground = ComponentUtils.toAwtColor(color);
	}

	/**
	 * A null color means the look-and-feel default "Button.background". The color is kept for
	 * paintCustomBackground. Under custom painting the Swing background is left unchanged, so
	 * getBackground and isOpaque stay neutral.
	 */
	public void setBackground(GuiColor color) {

		background = color == null
				? UIManager.getColor("Button.background")
				: ComponentUtils.toAwtColor(color);

		if (!UIManager.getBoolean("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom")) {
			super.setBackground(background);
		}
		putClientProperty("html", labelPainter);
	}

	public void setForeground(final GuiColor color) {
		super.setForeground(ComponentUtils.toAwtColor(color));
		putClientProperty("html", labelPainter);
	}

	public void setHandCursor(boolean useHand) {
		if (useHand) {
			super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			super.setCursor(Cursor.getDefaultCursor());
		}
	}

	public void setAutomaticWrap(boolean automaticWrap) {
		this.automaticWrap = automaticWrap;
	}

	/**
	 * The mnemonic is re-applied after the text changes, since its index is only valid inside the
	 * new text.
	 */
	public void setTitle(final String title) {
		setText(title);
		applyMnemonic();
	}

	public void setText(String text) {
		super.setText(text);
		putClientProperty("html", labelPainter);
	}

	public void setHotkey(final int hotKey, final boolean shiftDown,
			final boolean ctrlDown, final boolean altDown) {
		// Bound in the focused window to the "doClick" action from the constructor, which takes
		// focus before clicking. Registration with ShortcutRegistry waits for addNotify when there is
		// no parent yet.
		this.hotKey = ComponentUtils.keyStroke(hotKey, shiftDown, ctrlDown, altDown);
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(this.hotKey, "doClick");
		if (getParent() != null) {
			ShortcutRegistry.getInstance().registerStroke(this, this.hotKey);
		}
	}

	/**
	 * Removes both the ShortcutRegistry entry and the focused-window binding. The "doClick" action
	 * itself stays in the action map.
	 */
	public void clearHotKeys() {
		ShortcutRegistry.getInstance().removeComponent(this);
		if (hotKey != null) {
			getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(hotKey);
			hotKey = null;
		}
	}

	/**
	 * The registry entry is dropped before the peer goes away. addNotify registers the stored
	 * hotKey again, so a button moved between containers keeps its shortcut.
	 */
	public void removeNotify() {
		ShortcutRegistry.getInstance().removeComponent(this);
		super.removeNotify();
	}

	public void addNotify() {
		if (hotKey != null) {
			ShortcutRegistry.getInstance().registerStroke(this, hotKey);
		}
		super.addNotify();
	}

	/**
	 * With a root pane, clearing only drops the local flag unless both the root pane and the flag
	 * name this button, so another button's default status is never cleared here.
	 */
	public void setDefault(boolean value) {
		if (value == false && getRootPane() != null && (!isDefaultButton() || !defaultButton)) {
			defaultButton = false;
			return;
		}

		defaultButton = value;

		// A button already in a root pane changes the default directly. Before that, listeners
		// apply the flag once the button gets a root pane.
		if (getRootPane() != null) {
			if (value) {
				getRootPane().setDefaultButton(this);
			} else {
				getRootPane().setDefaultButton(null);
			}
		} else {
			if (value && !defaultListenersAdded) {
				defaultListenersAdded = true;
				addAncestorListener(new AncestorListener() {

					public void ancestorAdded(AncestorEvent e) {
						if (defaultButton && getRootPane() != null) {
							getRootPane().setDefaultButton(SwingPushButton.this);
						}
					}

					public void ancestorRemoved(AncestorEvent event) {}

					public void ancestorMoved(AncestorEvent event) {}
				});
				addHierarchyListener(new HierarchyListener() {

					// The listeners stay installed and read the current defaultButton flag on each
					// event. When the button loses its parent, the default is cleared in
					// lastRootPane only if it still names this button.
					public void hierarchyChanged(HierarchyEvent e) {
						if (defaultButton && getRootPane() != null) {
							getRootPane().setDefaultButton(SwingPushButton.this);
							lastRootPane = getRootPane();
						} else if (getParent() == null
								&& lastRootPane != null) {
							if (lastRootPane.getDefaultButton() == SwingPushButton.this) {
								lastRootPane.setDefaultButton(null);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * The index is stored so setTitle can apply it again after a text change.
	 */
	public void setMnemonic(int keyCode, int index) {
		mnemonicIndex = index;
		super.setMnemonic(keyCode);
		applyMnemonic();
	}

	public void setDoubleClick(boolean doubleClick) {
		this.doubleClick = doubleClick;
	}

	public void setFocusLine(boolean value) {
		setFocusPainted(value);
	}

	/**
	 * The Swing opaque flag is false under custom painting or when transparent; isOpaque still
	 * overrides it while hovering.
	 */
	public void setTransparentBackground(boolean value) {
		transparentBackground = value;
		super.setOpaque(!UIManager.getBoolean("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom") && !value);
	}

	public void setClickable(boolean allowClick) {
		this.clickable = allowClick;
	}

	public void addFocusListener(IFocusListener l) {
		focusListenerSupport.addFocusListener(l);
	}

	public void removeFocusListener(IFocusListener l) {
		focusListenerSupport.removeFocusListener(l);
	}

	public void setPopupMenu(IMenu menu) {
		popupMenuController.setMenu(menu);
	}

	public void addMouseListener(IMouseListener l) {
		mouseListenerSupport.addMouseListener(l);
	}

	public void removeMouseListener(IMouseListener l) {
		mouseListenerSupport.removeMouseListener(l);
	}

	public void lockingStateChanged(IWindow source) {
		// Read in processMouseEvent to drop mouse-exit events while the window is locked.
		locked = source.isLocked();
	}

	public void showPopupMenu() {
		popupMenuController.showMenuBelow();
	}

	public void setPreferredBounds(GuiRect preferredBounds) {
		this.preferredBounds = preferredBounds;
		revalidate();
	}

	public GuiRect getPreferredBounds() {
		return preferredBounds;
	}

	/**
	 * The font must be a SwingFont: any other IFont throws ClassCastException, and null throws
	 * NullPointerException at getAwtFont.
	 */
	public void setPreferredFont(IFont font) {
		preferredFont = font;
		setFont(((SwingFont) preferredFont).getAwtFont());
		revalidate();
	}

	public void setFont(Font font) {
		super.setFont(font);
		putClientProperty("html", labelPainter);
	}

	public IFont getPreferredFont() {
		return preferredFont;
	}

	/**
	 * Reports the bounds as stored, so the 1 px extra margin from setBounds is already applied.
	 */
	public GuiRect getCurrentBounds() {
		return new GuiRect(
				getBounds().x,
				getBounds().y,
				getBounds().width,
				getBounds().height);
	}

	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	public String getContentAsString(GuiRect limitedBounds) {
		return getText();
	}

	public void setNoLeftMargin(boolean noLeftMargin) {
		this.noLeftMargin = noLeftMargin;
	}

	/**
	 * The underline follows rollover on every paint when underlinedOnMouseOver is set.
	 */
	protected void paintComponent(Graphics g) {
		if (getModel().isRollover() && underlinedOnMouseOver) {
			setUnderlined(true);
		} else if (underlinedOnMouseOver) {
			setUnderlined(false);
		}

		g.setFont(getFont());

		// A non-opaque transparent button paints its container's content first so the area behind
		// it shows through.
		if (!isOpaque() && transparentBackground) {
			/* paint underlying content first */
			ComponentUtils.paintInContainer(g, this);
		}
		super.paintComponent(g);

		/* with empty label */
		if (getIcon() == null && (getText() == null || "".equals(getText()))) {
			labelPainter.paint(g, getBounds());
		}
	}

	/**
	 * Color order: hover color, then container content for a transparent button (no fill), then
	 * the stored background. Nothing is drawn if that color is null.
	 */
	private void paintCustomBackground(final Graphics g) {
		Color color = null;

		if (mouseOverBackground != null && getModel().isRollover()) {
			color = mouseOverBackground;
		} else if (transparentBackground) {
			/* paint underlying content on transparent background */
			ComponentUtils.paintInContainer(g, this);
			return;
		} else {
			/* regular background */
			color = background;
		}

		if (color == null) {
			return;
		}

		Rectangle area = SwingUtilities.calculateInnerArea(this, null);
		Insets borderInsets = UIManager.getInsets("com.fenbefen.client.gui.PushButtonBorderInsets");
		// Borderless buttons, and active buttons not hovered, fill the whole component. Otherwise
		// the inner area minus the UIManager border insets is filled. Example: inner area (0, 2,
		// 80, 20) with 1 px insets fills (1, 3, 78, 18).
		if (borderStyle == BORDER_NO_BORDER
				|| (active && !getModel().isRollover())) {
			borderInsets = new Insets(0, 0, 0, 0);
			area = new Rectangle(0, 0, getWidth(), getHeight());
		}

		g.setColor(color);
		g.fillRect(
				area.x + borderInsets.left,
				area.y + borderInsets.top,
				area.width - borderInsets.left - borderInsets.right,
				area.height - borderInsets.top - borderInsets.bottom);
	}

	public void setBounds(Rectangle bounds) {
		setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	/**
	 * Example: (0, 0, 100, 30) with a plain border and the extra-margin flag becomes (1, 1, 98,
	 * 28).
	 */
	public void setBounds(int x, int y, int width, int height) {
		/* shrink the bounds to leave an extra margin around the border */
		if (plainBorderStyle
				&& UIManager.getBoolean("com.fenbefen.client.gui.PushButtonWithBorderHasExtraMargin")) {
			x += 1;
			y += 1;
			width -= 2;
			height -= 2;
		}

		super.setBounds(x, y, width, height);
	}

	/**
	 * Calls super.setBounds directly, because AWT's setLocation and setSize route through the
	 * overridable setBounds, which would shrink the bounds a second time.
	 */
	public void setLocation(int x, int y) {
		if (hasExtraMargin()) {
			x += 1;
			y += 1;
		}
		super.setBounds(x, y, getWidth(), getHeight());
	}

	public void setSize(int width, int height) {
		if (hasExtraMargin()) {
			width -= 2;
			height -= 2;
		}
		super.setBounds(getX(), getY(), width, height);
	}

	private boolean hasExtraMargin() {
		return plainBorderStyle
				&& UIManager.getBoolean("com.fenbefen.client.gui.PushButtonWithBorderHasExtraMargin");
	}

	/**
	 * A -1 index passes the check and clears the displayed mnemonic. An index at or beyond the
	 * text length is ignored and leaves the previous one.
	 */
	private void applyMnemonic() {
		if (getText() != null && mnemonicIndex < getText().length()) {
			super.setDisplayedMnemonicIndex(mnemonicIndex);
		}
	}

	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
		hierarchyKeyStrokeHandler.setHandler(handler);
	}

	/**
	 * Key presses go to the handler's pre-dispatch and key releases to its post-dispatch.
	 */
	public void handleKeyPressed(KeyEvent e) {
		hierarchyKeyStrokeHandler.dispatchPreKeyEvent(e);
	}

	public void handleKeyReleased(KeyEvent e) {
		hierarchyKeyStrokeHandler.dispatchPostKeyEvent(e);
	}

	/**
	 * Every focus request variant calls ComponentUtils.notifyAncestors(this, false) before
	 * delegating to Swing.
	 */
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
	 * Created lazily; every icon getter and setter goes through here.
	 */
	private IconSet getIconSet() {
		if (iconSet == null) {
			iconSet = new IconSet();
		}
		return iconSet;
	}

	public boolean isSelectable() {
		return underlined;
	}

	public boolean isEditable() {
		return automaticWrap;
	}

	public boolean isWrapped() {
		return false;
	}

	public void setTitleVisible(boolean value) {
		labelPainter.setPaintEnabled(value);
	}

	public void setUniqueId(String uniqueId) {
		getAccessibleContext().setAccessibleName(uniqueId);
		super.setName(uniqueId);
	}

	public String getUIClassID() {
		return useSwingButtonUi ? SWING_BUTTON_UI_ID : super.getUIClassID();
	}

	public void setUnderlinedOnMouseOver(boolean underlinedOnMouseOver) {
		// Stays false when the button is already underlined at call time, so calling
		// setUnderlined(true) first disables the hover underline.
		this.underlinedOnMouseOver = underlinedOnMouseOver && !underlined;
	}

	/**
	 * Reports no AccessibleText. The accessible name and description come from setUniqueId and
	 * setHelpText.
	 */
	protected class AccessibleSwingPushButton extends JButton.AccessibleJButton {

		protected AccessibleSwingPushButton() {
			super();
		}

		public AccessibleText getAccessibleText() {
			return null;
		}
	}
}
