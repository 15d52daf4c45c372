/*
 * Adapts a Swing checkbox menu item to the ICheckBoxMenuItem interface. One Swing action listener,
 * added in the constructor, relays every Swing action to the listeners registered through the
 * interface. GuiColor values and key settings are converted to their AWT and Swing forms, and the
 * row height is fixed at 19 pixels. The preferred font is only stored and returned; this class
 * does not apply it.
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
import javax.swing.KeyStroke;

/**
 * Wraps a JCheckBoxMenuItem.
 * 
 * 
 */
public class SwingCheckBoxMenuItem extends JCheckBoxMenuItem implements ICheckBoxMenuItem
{

	/** Fixed height of the item and size of the invalid-image icon. */
	private static final int ITEM_HEIGHT = 19;

	/** Action listeners on the interface. */
	private ActionListenerSupport actionListeners = new ActionListenerSupport();

	/** The preferred font. */
	private IFont preferredFont;

	/**
	 * Constructor.
	 * 
	 * @param text the item text.
	 */
	public SwingCheckBoxMenuItem(final String text)
	{
		super(text);

		// Create a listener here which will delegate events to the
		// action listeners on the interface
		super.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Interface listeners get this item as the source, not the Swing ActionEvent.
				actionListeners.fireActionInvoked(SwingCheckBoxMenuItem.this);
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void setBold(final boolean bold)
	{
		if (bold == true)
		{
			// The font is derived from the current one, so family and size stay the same; choosing
			// PLAIN replaces the whole style, which also drops any italic.
			super.setFont(super.getFont().deriveFont(Font.BOLD));
		}
		else
		{
			super.setFont(super.getFont().deriveFont(Font.PLAIN));
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setHotkey(final int swingKeyCode, final boolean shift, final boolean ctrl, final boolean alt)
	{
		// An accelerator set here stops setMnemonic from adding its fallback accelerator.
		setAccelerator(SwingTextUtil.createKeyStroke(swingKeyCode, shift, ctrl, alt));
	}

	/** {@inheritDoc} */
	@Override
	public void setImage(final Image image)
	{
		// "an image" becomes the icon's description text.
		super.setIcon(new ImageIcon(image, "an image"));
	}

	@Override
	public Dimension getPreferredSize()
	{
		// Keeps Swing's computed width but always forces the height to 19, whatever the font or
		// icon size.
		return new Dimension(super.getPreferredSize().width, ITEM_HEIGHT);
	}

	/** {@inheritDoc} */
	@Override
	public void setImageInvalid()
	{
		// Used as a placeholder: a solid blue 19x19 square, as tall as the item row.
		super.setIcon(new Icon()
		{
			/** {@inheritDoc} */
			@Override
			public int getIconHeight()
			{
				return ITEM_HEIGHT;
			}

			/** {@inheritDoc} */
			@Override
			public int getIconWidth()
			{
				return ITEM_HEIGHT;
			}

			/** {@inheritDoc} */
			@Override
			public void paintIcon(final Component c, final Graphics g, final int x, final int y)
			{
				// Draw a blue square
				final Color oldColor = g.getColor();
				g.setColor(Color.BLUE);
				g.fillRect(x, y, ITEM_HEIGHT, ITEM_HEIGHT);
				// Restores the caller's colour, so later painting on the same Graphics does not
				// come out blue.
				g.setColor(oldColor);
			}
		});

	}

	@Override
	public void setTextMustBeSelected(final boolean textMustBeSelected)
	{
	}

	/** {@inheritDoc} */
	@Override
	public void setMnemonic(final int keyCode, final int mnemonicIndex)
	{
		super.setMnemonic(keyCode);

		// Swing rejects a displayed mnemonic index that is not inside the text, so with empty or
		// null text the index is skipped.
		if (getText() != null && !"".equals(getText()))
		{
			super.setDisplayedMnemonicIndex(mnemonicIndex);
		}

		// The fallback accelerator is added only when none exists yet, so a hotkey set earlier
		// takes precedence. For example, a modifier value above 0 together with keyCode VK_F binds
		// F with those modifiers; a value of 0 or less adds nothing.
		if (getAccelerator() == null)
		{
			final int isActive = SwingComponentFactory.getMnemonicsAlternateModifierKeys();
			if (isActive > 0)
			{
				setAccelerator(KeyStroke.getKeyStroke(keyCode, isActive));
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void addActionListener(final IActionListener listener)
	{
		// Interface listeners live in their own list, apart from Swing's listener list.
		actionListeners.addActionListener(listener);
	}

	/** {@inheritDoc} */
	@Override
	public void removeActionListener(final IActionListener listener)
	{
		actionListeners.removeActionListener(listener);
	}

	/** {@inheritDoc} */
	@Override
	public void setChecked(final boolean isChecked)
	{
		// Changing the selection programmatically fires no ActionEvent, so the interface listeners
		// are not notified.
		super.setSelected(isChecked);
	}

	/** {@inheritDoc} */
	@Override
	public void setPreferredFont(final IFont font)
	{
		this.preferredFont = font;
	}

	/** {@inheritDoc} */
	@Override
	public IFont getPreferredFont()
	{
		return preferredFont;
	}

	/** {@inheritDoc} */
	@Override
	public GuiRect getCurrentBounds()
	{
		// The bounds are in the parent's coordinate space.
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	/** {@inheritDoc} */
	@Override
	public void setBackground(final GuiColor bg)
	{
		// This is an overload of the AWT Color setter; the GuiColor is converted before it is
		// applied.
		super.setBackground(SwingTextUtil.toAwtColor(bg));
	}

	/** {@inheritDoc} */
	@Override
	public void setForeground(final GuiColor fg)
	{
		super.setForeground(SwingTextUtil.toAwtColor(fg));
	}
}
