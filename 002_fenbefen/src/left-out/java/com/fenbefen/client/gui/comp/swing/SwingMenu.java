/*
 * Adapts a Swing menu to `IMenu`. Swing action events are re-fired to `IActionListener`s as
 * actions invoked on this menu. When the menu opens, the current keyboard focus owner is checked
 * to decide whether selection-dependent sub-items are enabled, using `MenuElementEnabler`.
 * Painting is routed through `SwingTextUtil.paintWrapped`, which is handed the normal paint as a
 * callback.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IMenuItem;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.ActionListenerSupport;
import com.fenbefen.client.gui.comp.event.IActionListener;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.JTextComponent;

class SwingMenu extends JMenu implements IMenu
{
	private final ActionListenerSupport actionSupport = new ActionListenerSupport();
	private final MenuElementEnabler selectionHandler = new MenuElementEnabler( this );
	private IFont preferredFont;
	
	public SwingMenu( final String txt )
	{
		super( txt );
		super.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( final ActionEvent e )
			{
				actionSupport.fireActionInvoked( SwingMenu.this );
			}
		} );
		super.addMenuListener( new MenuListener()
		{
			@Override
			public void menuSelected( final MenuEvent e )
			{
				final Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
				if( comp instanceof JTextComponent )
				{
					if( ((JTextComponent)comp).getSelectedText() == null )
					{
						// disable selection dependent items
						setSelectionActive( false );
					}
					else
					{
						// enable selection dependent items
						setSelectionActive( true );
					}
				}
				else if( comp instanceof IPanelField )
				{
					// disable selection dependent items
					setSelectionActive( false );
				}
			}
			@Override
			public void menuDeselected( final MenuEvent e )
			{
			}
			@Override
			public void menuCanceled( final MenuEvent e )
			{
			}
		} );
	}

	@Override
	public void setTitle( final String title )
	{
		super.setText( title );
	}

	@Override
	public void setBold( final boolean bold )
	{
		if( bold )
		{
			// `deriveFont` with an int replaces the whole style, so switching bold off also drops
			// any italic.
			super.setFont( super.getFont().deriveFont( Font.BOLD ) );
		}
		else
		{
			super.setFont( super.getFont().deriveFont( Font.PLAIN ) );
		}
	}

	@Override
	public void addIMenuItem( final IMenuItem item )
	{
		add( (Component)item );
	}

	@Override
	public void setHotkey( final int virtKey , final boolean ctrl , final boolean alt , final boolean shift )
	{
	}

	@Override
	public void setImage( final Image image )
	{
		// Passing null clears the icon, and any other image is wrapped in a new `ImageIcon` each
		// time.
		if( image == null )
		{
			super.setIcon( null );
		}
		else
		{
			super.setIcon( new ImageIcon( image, "an image" ) );
		}
	}

	@Override
	public void setImageInvalid()
	{
	}

	@Override
	public void setMnemonic( final int ch, final int display_index )
	{
		super.setMnemonic( ch );
		// The displayed mnemonic index is set only when the menu has non-empty text.
		if( getText() != null && !"".equals( getText() ) )
		{
			super.setDisplayedMnemonicIndex( display_index );
		}
	}

	@Override
	public void addActionListener( final IActionListener listener )
	{
		this.actionSupport.addActionListener( listener );
	}

	@Override
	public void removeActionListener( final IActionListener listener )
	{
		this.actionSupport.removeActionListener( listener );
	}

	@Override
	public void setPreferredFont( final IFont f )
	{
		// The font is only stored for callers of `getPreferredFont`; it is not applied to the
		// menu's own font here.
		preferredFont = f;
	}

	@Override
	public IFont getPreferredFont()
	{
		return preferredFont;
	}

	@Override
	public GuiRect getCurrentBounds()
	{
		// These are `getBounds` values, so the position is relative to the menu's parent
		// container.
		return new GuiRect( getBounds().x, getBounds().y, getBounds().width, getBounds().height );
	}

	@Override
	public void setBackground( final GuiColor color )
	{
		super.setBackground( SwingTextUtil.toAwtColor( color ) );
	}
	
	@Override
	public void setForeground( final GuiColor color )
	{
		super.setForeground( SwingTextUtil.toAwtColor( color ) );
	}
	
	@Override
	public void setTextMustBeSelected( final boolean mustBeSelected )
	{
		// no-op
	}
	
	void setSelectionActive( final boolean active )
	{
		// The menu passes itself to the enabler when it is created, and the enabler applies this
		// flag to the menu's sub-elements.
		selectionHandler.setSubElementsEnabled( active );
	}

	@Override
	protected void paintComponent( final Graphics graphics )
	{
		SwingTextUtil.paintWrapped( graphics, this, false, new Runnable()
		{

			@Override
			public void run()
			{
				// `SwingMenu.super` is needed because plain `super` inside the anonymous
				// `Runnable` would mean `Object`.
				SwingMenu.super.paintComponent( graphics );
			}
			
		} );
	}
}
