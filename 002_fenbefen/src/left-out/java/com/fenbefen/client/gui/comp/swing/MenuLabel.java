/*
 * Presents a menu item as a plain label that shows text, an optional icon and bold or plain style,
 * and turns GuiColor values into AWT colours; listener, hotkey, mnemonic and selection calls have
 * no effect.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenuItem;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.awt.Font;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class MenuLabel extends JLabel implements IMenuItem {

	/**
	 * Only stored and returned here; nothing applies it to the label's font.
	 */
	private IFont preferredFont;

	public MenuLabel(String text) {
		super.setText(text);
		// A non-opaque JLabel paints no background of its own, so colours set through
		// setBackground show only if opacity changes.
		super.setOpaque(false);
		super.setBorder(new EmptyBorder(3, 1, 3, 1));
	}

	@Override
	public void setBold(boolean bold) {
		// Deriving from the current font keeps its family and size and changes only the style.
		if (bold)
			super.setFont(super.getFont().deriveFont(Font.BOLD));
		else
			super.setFont(super.getFont().deriveFont(Font.PLAIN));
	}

	@Override
	public void setImage(Image image) {
		// Null clears the icon; any other image is wrapped in a new ImageIcon on each call.
		if (image == null)
			super.setIcon(null);
		else
			super.setIcon(new ImageIcon(image, "an image"));
	}

	/**
	 * The listener is not kept, so nothing is notified for this item.
	 */
	@Override
	public void addActionListener(IActionListener permanentActionListener) {
	}

	@Override
	public void removeActionListener(IActionListener permanentActionListener) {
	}

	@Override
	public void setImageInvalid() {
	}

	@Override
	public void setHotkey(int virtualKey, boolean shiftDown, boolean ctrlDown, boolean tabDown) {
	}

	@Override
	public void setMnemonic(int virtualKey, int keyLocation) {
	}

	@Override
	public void setPreferredFont(IFont iFont) {
		preferredFont = iFont;

	}

	@Override
	public IFont getPreferredFont() {
		return preferredFont;
	}

	@Override
	public GuiRect getCurrentBounds() {
		// Builds a fresh GuiRect from the Swing bounds on every call.
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	@Override
	public void setBackground(GuiColor background) {
		super.setBackground(SwingTextUtil.toAwtColor(background));
	}

	@Override
	public void setForeground(GuiColor foreground) {
		super.setForeground(SwingTextUtil.toAwtColor(foreground));
	}

	@Override
	public void setTextMustBeSelected(boolean textMustBeSelected) {
	}

}
