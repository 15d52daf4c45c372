/*
 * Adapts a Swing menu item to the IMenuItem interface. The constructor registers one Swing
 * listener that relays each click to the item's own IActionListener set, so callers register
 * through addActionListener(IActionListener) rather than with Swing. Hotkeys and colors are
 * converted through ComponentUtils, and the preferred size keeps Swing's width but uses a fixed
 * height. The preferred font and the text-selection flag are only stored and handed back.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenuItem;
import com.fenbefen.client.gui.comp.event.ActionListenerSupport;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class SwingMenuItem extends JMenuItem implements IMenuItem
{
    private static final int MENU_HEIGHT = 19;
    private ActionListenerSupport actionListeners = new ActionListenerSupport();
    private IFont preferredFont;
    private boolean textMustBeSelected;

    public SwingMenuItem(String text)
    {
        super(text);
        // Without this relay, listeners added through addActionListener(IActionListener) would
        // never be told of a click.
        super.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                actionListeners.fireActionInvoked(SwingMenuItem.this);
            }
        });
    }

    public void setBold(boolean bold)
    {
        if (bold)
        {
            // deriveFont(style) keeps the current family and size, so only the weight changes.
            super.setFont(super.getFont().deriveFont(java.awt.Font.BOLD));
        }
        else
        {
            super.setFont(super.getFont().deriveFont(java.awt.Font.PLAIN));
        }
    }

    public void setHotkey(int keyCode, boolean ctrl, boolean shift, boolean alt)
    {
        // For example, ctrl and shift give modifiers 1 plus CTRL_MASK, and the key code goes
        // through KeyCodes.toVirtualKey first.
        super.setAccelerator(ComponentUtils.keyStroke(keyCode, ctrl, shift, alt));
    }

    public void clearHotKeys()
    {
    }

    public void setImage(java.awt.Image image)
    {
        super.setIcon(new ImageIcon(image, "an image"));
    }

    /**
     * Keeps the default preferred width but uses a fixed menu height.
     *
     * @return the preferred size for the menu item
     */
    @Override
    public Dimension getPreferredSize()
    {

        // Only the height is overridden, so a longer label still widens the item.
        return new Dimension(super.getPreferredSize().width, MENU_HEIGHT );
    }

    public void setImageInvalid()
    {
        super.setIcon(null);
    }

    public void setMnemonic(int keyCode, int mnemonicIndex)
    {
        super.setMnemonic(keyCode);

        // The mnemonic key is always set, but the underline index is set only when there is text,
        // since Swing rejects an index beyond the text length.
        if (getText() != null && !"".equals(getText()))
        {
            super.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    public void addActionListener(IActionListener al)
    {
        actionListeners.addActionListener(al);
    }

    public void removeActionListener(IActionListener al)
    {
        actionListeners.removeActionListener(al);
    }

    public void setPreferredFont(IFont font)
    {
        preferredFont = font;
    }

    public IFont getPreferredFont()
    {
        return preferredFont;
    }

    public GuiRect getCurrentBounds()
    {
        return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
    }

    public void setBackground(GuiColor c)
    {
        // A null GuiColor becomes a null AWT color, which makes the item take its parent's color.
        super.setBackground(ComponentUtils.toAwtColor(c));
    }

    public void setForeground(GuiColor c)
    {
        super.setForeground(ComponentUtils.toAwtColor(c));
    }

    public void setTextMustBeSelected(boolean textMustBeSelected)
    {
        this.textMustBeSelected = textMustBeSelected;
    }

    public boolean getTextMustBeSelected()
    {
        return textMustBeSelected;
    }
}
