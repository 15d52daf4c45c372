/*
 * Menu item that adapts a Swing JMenuItem to the toolkit's IMenuItem interfaces. A Swing
 * ActionListener added in the constructor forwards every action to actionListenerSupport, which
 * notifies the IActionListeners added through the overloaded addActionListener. Its height is
 * fixed, and setting a mnemonic can also install an accelerator built from configured modifier
 * keys.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenuItem;
import com.fenbefen.client.gui.comp.IMenuItemWithChangeableTitle;
import com.fenbefen.client.gui.comp.event.ActionListenerSupport;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class SwingMenuItem
	extends JMenuItem
	implements IMenuItem, IMenuItemWithChangeableTitle
{
	/**
	 * Fixed pixel height returned by getPreferredSize, independent of font or icon.
	 */
	private static final int MENU_ITEM_HEIGHT = 19;
	
	private ActionListenerSupport actionListenerSupport = new ActionListenerSupport();
	private IFont preferredFont;
	private boolean textMustBeSelected;

	public SwingMenuItem(String title)
	{
		super(title);
		
		super.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Passes this item, not the Swing event, to the toolkit listeners.
				actionListenerSupport.fireActionInvoked(SwingMenuItem.this);
			}
		});
	}

	public void setBold(boolean bold)
	{
		if (bold)
		{
			// deriveFont with a style keeps family and size but replaces the whole style, so a
			// bold-italic font becomes plain bold and plain drops italic too.
			super.setFont(super.getFont().deriveFont(Font.BOLD)); 
		}
		else
		{
			super.setFont(super.getFont().deriveFont(Font.PLAIN));
		}
	}

	public void setHotkey(int code, boolean shiftDown, boolean controlDown,
			boolean altDown)
	{
		setAccelerator(SwingTextUtil.createKeyStroke(code ,shiftDown,
				controlDown, altDown));
	}
	
	public void setImage(Image image)
	{
		super.setIcon(new ImageIcon(image, "an image")); //$NON-NLS-1$
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		// Only the width follows the Swing calculation; a larger font or icon does not raise the
		// height above 19.
		return new Dimension(super.getPreferredSize().width,MENU_ITEM_HEIGHT); 
	}
	
	public void setImageInvalid()
	{
		super.setIcon(null);
	}

	public void setMnemonic(int mnemonic, int index)
	{
		super.setMnemonic(mnemonic);
		// The displayed mnemonic index is applied only when the item has non-empty text.
		if ((super.getText() != null) && (!"".equals(super.getText()))) //$NON-NLS-1$
			setDisplayedMnemonicIndex(index);

		//set up accelerator if mnemonic keys are configured
		if (getAccelerator() == null)
		{
			int alternateMnemonicsModifierKeys = 
				SwingComponentFactory.getMnemonicsAlternateModifierKeys(); 
			// A value of 0 or less means no alternate modifiers are configured and no accelerator
			// is added; otherwise the mnemonic key code is combined with those modifiers.
			if (alternateMnemonicsModifierKeys > 0)
			{
				setAccelerator(
					KeyStroke.getKeyStroke(mnemonic,alternateMnemonicsModifierKeys));
			}
		}
	}

	public void addActionListener(IActionListener listener)
	{
		actionListenerSupport.addActionListener(listener);
	}

	public void removeActionListener(IActionListener listener)
	{
		actionListenerSupport.removeActionListener(listener);
	}

	public void setPreferredFont(IFont f)
	{
		this.preferredFont = f;
	}

	public IFont getPreferredFont()
	{
		return preferredFont;
	}

	public GuiRect getCurrentBounds() 
	{
		return new GuiRect(getBounds().x, getBounds().y,
				getBounds().width, getBounds().height);
	}

	public void setBackground(GuiColor c)
	{
		super.setBackground(SwingTextUtil.toAwtColor(c));
	}
	
	public void setForeground(GuiColor c)
	{
		super.setForeground(SwingTextUtil.toAwtColor(c));
	}

	/////////////////////////////////////////////////////////////////////////////
	// IMenuItem
	/////////////////////////////////////////////////////////////////////////////

	public void setTextMustBeSelected(boolean selectionNeeded)
	{
		// Only stored and returned here; no code in this class acts on it.
		this.textMustBeSelected = selectionNeeded;
	}
	
	public boolean isTextMustBeSelected()
	{
		return this.textMustBeSelected;
	}
	
	protected void paintComponent(final Graphics g)
	{
		// Passes false as the transparency flag, unlike the entry field, which passes its opacity
		// state.
		SwingTextUtil.paintWrapped(g, this, false, new Runnable()
		{
			public void run()
			{
				SwingMenuItem.super.paintComponent(g);
			}
		});
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// IMenuItemWithChangeableTitle
	/////////////////////////////////////////////////////////////////////////////

	public void setTitle(String newTitle)
	{
		// Goes through Swing setText, so the normal property change handling applies.
		setText(newTitle);
	}


}
