/*
 * Adapts a Swing check box menu item to the application's ICheckBoxMenuItem interface. The one
 * Swing action listener added in the constructor forwards each click to an ActionListenerSupport,
 * where all IActionListener registrations are kept. GuiColor, hotkey and image settings are
 * converted to their AWT and Swing forms, partly through ComponentUtils. The item's height is
 * fixed at 19 pixels, and the same value sizes the placeholder icon.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.ICheckBoxMenuItem;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.event.ActionListenerSupport;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;

/**
 * Check Box Menu Item implementation using Swing.
 */
public class SwingCheckBoxMenuItem extends JCheckBoxMenuItem implements ICheckBoxMenuItem {

	private static final int ITEM_HEIGHT = 19;

	private ActionListenerSupport actionSupport = new ActionListenerSupport();
	private IFont preferredFont;

	/**
	 * Creates a check box menu item.
	 * <p>
	 * <code>text</code> should be the title to be displayed in the menu.
	 */
	public SwingCheckBoxMenuItem(final String text) {
		super(text);

		super.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				// The item itself is the source passed to the application listeners, not the Swing
				// ActionEvent.
				actionSupport.fireActionInvoked(SwingCheckBoxMenuItem.this);
			}
		});
	}

	public void setBold(final boolean bold) {
		if (bold) {
			// deriveFont with a style keeps the current family and size and changes only bold or
			// plain.
			super.setFont(super.getFont().deriveFont(Font.BOLD));
		} else {
			super.setFont(super.getFont().deriveFont(Font.PLAIN));
		}
	}

	public void clearHotKeys() {
	}

	public void setHotkey(final int key, final boolean ctrl, final boolean shift, final boolean alt) {
		setAccelerator(ComponentUtils.keyStroke(key, ctrl, shift, alt));
	}

	public void setImage(final Image image) {
		super.setIcon(new ImageIcon(image, "an image"));
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		// Keeps the width Swing computes from text and icon but forces every item to the same
		// height.
		return new Dimension(super.getPreferredSize().width, ITEM_HEIGHT);
	}

	public void setImageInvalid() {
		// A solid blue square the size of the item height marks an image that could not be used;
		// the previous graphics colour is restored after filling.
		super.setIcon(new Icon() {

			public int getIconHeight() {
				return ITEM_HEIGHT;
			}

			public int getIconWidth() {
				return ITEM_HEIGHT;
			}

			public void paintIcon(final Component comp, final Graphics g, final int x, final int y) {
				final Color color = g.getColor();

				g.setColor(Color.BLUE);
				g.fillRect(x, y, ITEM_HEIGHT, ITEM_HEIGHT);

				g.setColor(color);
			}
		});
	}

	public void setMnemonic(final int mnemonic, final int mnemonicIndex) {
		super.setMnemonic(mnemonic);

		// The key is always set, but the underline index is applied only when there is text to
		// underline.
		if ((super.getText() == null) || ("".equals(super.getText()))) {
			// no text to show the mnemonic in
		} else {
			super.setDisplayedMnemonicIndex(mnemonicIndex);
		}
	}

	/**
	 * These overloads take the application's IActionListener; registering a Swing ActionListener
	 * still goes to the inherited method.
	 */
	public void addActionListener(final IActionListener l) {
		this.actionSupport.addActionListener(l);
	}

	public void removeActionListener(final IActionListener l) {
		this.actionSupport.removeActionListener(l);
	}

	public void setChecked(final boolean checked) {
		// setSelected changes the state without firing an ActionEvent, so a programmatic check
		// does not notify the IActionListeners.
		super.setSelected(checked);
	}

	public void setPreferredFont(final IFont preferredFont) {
		// The font is only stored here; this class does not apply it to the Swing font.
		this.preferredFont = preferredFont;
	}

	public IFont getPreferredFont() {
		return this.preferredFont;
	}

	public GuiRect getCurrentBounds() {
		// Copies the bounds relative to the parent into a GuiRect.
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	public void setTextMustBeSelected(final boolean selected) {
	}

	public void setBackground(final GuiColor color) {
		super.setBackground(ComponentUtils.toAwtColor(color));
	}

	public void setForeground(final GuiColor color) {
		super.setForeground(ComponentUtils.toAwtColor(color));
	}
}
