/*
 * Shows a menu entry as a plain JLabel behind the IMenuItem interface: text, bold style, image,
 * preferred font and colors are applied, while action listeners, hotkeys, mnemonics, the invalid
 * image and text selection are accepted and ignored. The label is transparent and padded, so the
 * menu behind it shows through.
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

/**
 * Like a JMenuItem, but not based on AbstractButton.
 * 
 */
public class MenuLabel extends JLabel implements IMenuItem {
	
	private IFont preferredFont;

	public MenuLabel(String textLabel) {
		super();
		super.setText(textLabel);
		super.setOpaque(false);
		// Three pixels above and below and one at each side give entries spacing without drawing a
		// visible border.
		super.setBorder(new EmptyBorder(3, 1, 3, 1));
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.IMenuItem#setBold(boolean)
	 */
	public void setBold(boolean bold) {
		if(bold){
			// deriveFont with a style replaces the whole style, so bold drops italic and PLAIN
			// clears both.
			super.setFont(super.getFont().deriveFont(Font.BOLD));
		} else{
			super.setFont(super.getFont().deriveFont(Font.PLAIN));
		}
	}

	/* (non-Javadoc)
	 * @see com.fenbefen.client.gui.comp.IMenuItem#setImage(java.awt.Image)
	 */
	public void setImage(Image image) {
		if(image == null){
			super.setIcon(null);
		} else {
			// A null image removes the icon; any other image is wrapped with a fixed accessible
			// description.
			super.setIcon(new ImageIcon(image, "an image"));
		}
	}

	/**
	 * A JLabel fires no action events, so this call and the hotkey, mnemonic and invalid-image
	 * calls below do nothing.
	 */
	public void addActionListener(IActionListener l) {/* not supported */}

	public void removeActionListener(IActionListener l) {/* not supported */}

	public void setImageInvalid() {/* not supported */}

	public void setHotkey(int code, boolean shift, boolean ctrl, boolean alt) {/* not supported */}

	public void clearHotKeys() {/* not supported */}

	public void setMnemonic(int mnemonic, int disp) {/* not supported */}

	/**
	 * Only stored; the font the label paints with is not changed.
	 */
	public void setPreferredFont(IFont preferredFont) {
		this.preferredFont = preferredFont;
	}

	public IFont getPreferredFont() {
		return preferredFont;
	}

	public GuiRect getCurrentBounds() {
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}
	
	public void setBackground(GuiColor color) {
		super.setBackground(ComponentUtils.toAwtColor(color));
	}

	public void setForeground(GuiColor color) {
		super.setForeground(ComponentUtils.toAwtColor(color));
	}
	
	public void setTextMustBeSelected(boolean mustBeSelected){
		// not supported
	}
}
