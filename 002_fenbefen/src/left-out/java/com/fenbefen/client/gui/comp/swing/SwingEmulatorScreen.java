/*
 * Shows a fixed grid of character cells in a frame. Each cell is drawn with its own colours, and a
 * blinking cursor is drawn over one cell. The array `chars` is indexed [row][column].
 * `setScreenSize` allocates it, `setCharAt` fills it, and each change repaints only the cell it
 * touches. `doLayout` and `updateCellSize` derive the pixel size of a cell from the font and the
 * content pane, then size the frame to match. A daemon timer toggles `cursorVisible` and repaints
 * the whole frame. Keystrokes go to `processKeyEvent`, which forwards each key once to the
 * emulator key listeners.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.EmulatorChar;
import com.fenbefen.client.gui.comp.IEmulatorScreen;
import com.fenbefen.client.gui.comp.IconImages;
import com.fenbefen.client.gui.comp.event.EmulatorKeyListenerSupport;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;
import com.fenbefen.client.gui.comp.event.WindowListenerSupport;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class SwingEmulatorScreen extends JFrame implements IEmulatorScreen
{
	private static final String DEFAULT_FONT_NAME = "Monospaced";
	private final EmulatorKeyListenerSupport keyListeners = new EmulatorKeyListenerSupport();
	private final WindowListenerSupport windowListeners = new WindowListenerSupport();
	private final JPanel panel;
	private FontMetrics fontMetrics;
	private int cursorY, cursorHeight;
	private Dimension cellSize = new Dimension( 10, 15 );
	private int rowCount = 25;
	private int columnCount = 80;
	/**
	 * Indexed [row][column], so the x used throughout this class is a row and y is a column; cells
	 * left null are not painted.
	 */
	private EmulatorChar chars[][] = null;
	/**
	 * Stored as (column, row), the reverse of `chars`; `paintCell` and `setCursorPosition` swap
	 * the coordinates back.
	 */
	private Point cursorPosition;
	private Dimension gridSize = new Dimension( 0, 0 );
	private Font font = null;
	private Timer timer = null;
	private boolean cursorVisible = true;

	SwingEmulatorScreen()
	{
		// With focus traversal keys off, Tab and Shift+Tab reach `processKeyEvent` as key events
		// instead of moving focus.
		super.setFocusTraversalKeysEnabled( false );
		this.font = new Font( DEFAULT_FONT_NAME, Font.PLAIN, 15 );
		this.panel = new JPanel()
		{
			@Override
			public void paint( final Graphics g )
			{
				// re-layout when the cell size no longer matches the content pane
				if( SwingEmulatorScreen.this.getContentPane() != null && ( gridSize.width / columnCount != getVisibleColumns() || gridSize.height / rowCount != getVisibleRows() ) )
				{
					SwingEmulatorScreen.this.doLayout();
				}
				super.paint( g );
				if( SwingEmulatorScreen.this.chars == null )
					return;
				
				for( int x = chars.length; --x >= 0; )
				{
					for( int y = chars[x].length; --y >= 0; )
					{
						paintCell( g, x, y );
					}
				}
			}
		};
		final JScrollPane pane = new JScrollPane();
		pane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		pane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
		pane.setViewportView( this.panel );
		super.setContentPane( pane );
		this.setIconImage( IconImages.PRODUCT_ICON_IMAGE_FILE.getImage() );
		super.addWindowListener( new WindowAdapter()
		{
			@Override
			public void windowClosing( final WindowEvent e )
			{
				// The blink timer is cancelled here, before the registered window listeners are
				// told that the window is closing.
				SwingEmulatorScreen.this.timer.cancel();
				SwingEmulatorScreen.this.windowListeners.fireWindowClosing();
			}
			@Override
			public void windowClosed( final WindowEvent e )
			{
				SwingEmulatorScreen.this.windowListeners.fireWindowClosed();
			}
		} );
		panel.setBackground( Color.BLACK );
		super.setBackground( Color.BLACK );

		this.setModalExclusionType( Dialog.ModalExclusionType.TOOLKIT_EXCLUDE );
		// The frame is made visible before `doLayout`, because `updateCellSize` only measures once
		// `getGraphics` returns non-null.
		super.setVisible( true );
		this.doLayout();
		this.timer = new Timer( "Emulator", true );
		// blink the cursor
		this.timer.scheduleAtFixedRate( new TimerTask()
		{
			@Override
			public void run()
			{
				cursorVisible = !cursorVisible;
				repaint();
			}
		}, 1000, 600 );
	}

	/**
	 * This method catches keyevents from java.awt.Component
	 */
	@Override
	public void processKeyEvent( final KeyEvent ke )
	{
		// Printable characters are forwarded from KEY_TYPED and all other keys from KEY_PRESSED,
		// so a letter key fires once and not twice. `super` is never called, so ordinary AWT key
		// listeners on the frame are not notified.
		final boolean isCharacter = !Character.isISOControl( ke.getKeyChar() ) && ke.getKeyChar() != KeyEvent.CHAR_UNDEFINED;
		if( ke.getID() == KeyEvent.KEY_PRESSED && !isCharacter || ke.getID() == KeyEvent.KEY_TYPED && isCharacter )
		{
			keyListeners.fireEmulatorKeyTyped( ke.getKeyChar(),
				KeyCodeMap.fromVirtualKey( ke.getKeyCode() ),
				ke.isControlDown(),
				ke.isShiftDown(),
				ke.isAltDown() || ke.isAltGraphDown() );
		}
	}

	private void paintCell( final Graphics g, final int x, final int y )
	{
		// Out-of-range coordinates are ignored, which lets callers pass the old cursor cell
		// without checking it first.
		if( this.chars == null || x < 0 || y < 0 || x >= this.chars.length || y >= this.chars[x].length )
		{
			return;
		}

		final Rectangle bounds = this.cellBounds( x, y );
		final EmulatorChar emulatorChar = this.chars[x][y];
		// A double-width character takes two cells, so its background is also filled in the cell
		// to the right.
		final boolean isDoubleWidth = emulatorChar != null && emulatorChar.isDoubleWidth();
		final Rectangle adjacentBounds = isDoubleWidth ? this.cellBounds( x, y + 1 ) : null;
		// The cell is painted only if the clip is null or the clip touches this cell or its
		// right-hand neighbour.
		if( g.getClip() == null || g.getClip().intersects( bounds ) || adjacentBounds != null && g.getClip().intersects( adjacentBounds ) )
		{
			if( emulatorChar != null )
			{
				g.setColor( SwingTextUtil.toAwtColor( emulatorChar.getBackground() ) );
				g.fillRect( bounds.x, bounds.y, bounds.width * ( isDoubleWidth ? 2 : 1 ), bounds.height );
				if( adjacentBounds != null )
				{
					g.fillRect( adjacentBounds.x, adjacentBounds.y, adjacentBounds.width, bounds.height );
				}
			}

			boolean odd_obviously_javascript_inspired_name = false;
			// The cursor bar is white and `cursorHeight` tall, and it ends `cursorY` pixels below
			// the top of the cell; with a font height of 18 it covers pixels 7 to 16 of the cell.
			if( this.cursorPosition != null && this.cursorPosition.x == y && this.cursorPosition.y == x && this.cursorVisible )
			{
				g.setColor( Color.WHITE );
				g.fillRect( bounds.x, bounds.y + this.cursorY - this.cursorHeight, bounds.width, this.cursorHeight );
				odd_obviously_javascript_inspired_name = true;
			}
			if( emulatorChar != null )
			{
				final char ch = emulatorChar.getValue();
				g.setFont( this.getEmulatorFont() );
				final Color foregroundColour = SwingTextUtil.toAwtColor( emulatorChar.getForeground() );
				g.setColor( foregroundColour );
				g.drawChars( new char[] { ch }, 0, 1, bounds.x, bounds.y + this.fontMetrics.getAscent() );
				if( odd_obviously_javascript_inspired_name )
				{
					// redraw the part of the character under the cursor in the inverted colour
					final Color mungedColor = new Color( Color.WHITE.getRGB() ^ foregroundColour.getRGB() );
					final Shape oldClip = g.getClip();
					g.clipRect( bounds.x, bounds.y + this.cursorY - this.cursorHeight, bounds.width, this.cursorHeight );
					g.setColor( mungedColor );
					g.drawChars( new char[] { ch }, 0, 1, bounds.x, bounds.y + this.fontMetrics.getAscent() );
					g.setClip( oldClip );
				}
				if( emulatorChar.isUnderlined() )
				{
					g.drawLine( bounds.x, bounds.y + this.cursorY, bounds.x + bounds.width - 1, bounds.y + this.cursorY );
				}
			}
		}
	}

	/**
	 * Maps a row and column to pixels: with 12x18 cells, row 2 and column 5 start at (60, 36).
	 */
	private Rectangle cellBounds( final int row, final int col )
	{
		final int y = row * this.cellSize.height;
		final int x = this.cellSize.width * col;
		return new Rectangle( x, y, this.cellSize.width, this.cellSize.height );
	}

	@Override
	public void doLayout()
	{
		this.updateCellSize();
		// The grid's pixel size is cell size times counts: 80 columns by 25 rows of 12x18 cells
		// gives 960x450.
		final Dimension pref = new Dimension( this.cellSize.width * this.columnCount, this.cellSize.height * this.rowCount );
		if( !pref.equals( this.gridSize ) )
		{
			// The frame is resized only when the grid size changes, and the insets of the content
			// pane and the frame are added so that the viewport holds exactly `pref`.
			int xinset = super.getContentPane().getInsets().left + super.getContentPane().getInsets().right + this.getInsets().left + this.getInsets().right;
			int yinset = super.getContentPane().getInsets().top + super.getContentPane().getInsets().bottom + this.getInsets().top + this.getInsets().bottom;
			super.setSize( pref.width + xinset, pref.height + yinset );
		}
		this.panel.setPreferredSize( pref );
		this.gridSize = pref;
		super.doLayout();
	}

	private int getVisibleColumns()
	{
		// This is the pixel width that each column could take, or -1 before a content pane exists,
		// so the check in `updateCellSize` then keeps the font width.
		return getContentPane() != null ? getContentPane().getWidth() / columnCount : -1;
	}

	private int getVisibleRows()
	{
		return getContentPane() != null ? getContentPane().getHeight() / rowCount : -1;
	}

	/**
	 * A cell is the larger of the font's cell and the space the content pane gives each cell. For
	 * example, a 960-pixel pane with 80 columns gives 12, which wins over a 9-pixel 'x'. The font
	 * is then resized to the largest size that fits the cell. Nothing changes while `getGraphics`
	 * returns null.
	 */
	private void updateCellSize()
	{
		if( this.getGraphics() != null )
		{
			this.fontMetrics = this.getGraphics().getFontMetrics( this.getEmulatorFont() );
			int w = this.fontMetrics.charWidth( 'x' );
			final int visibleColumns = getVisibleColumns();
			this.cellSize.width = w;
			if( visibleColumns > w )
			{
				this.cellSize.width = visibleColumns;
			}
			int h = this.fontMetrics.getHeight();
			final int visRows = getVisibleRows();
			this.cellSize.height = h;
			if( visRows > h )
			{
				this.cellSize.height = visRows;
			}
			this.cursorY = this.fontMetrics.getHeight() - 2;
			this.cursorHeight = this.fontMetrics.getHeight() / 2;
			final Font bestFit = fitFont( this.cellSize, this.getEmulatorFont(), 'x' );
			if( this.getEmulatorFont() != bestFit && this.getEmulatorFont().getSize() != bestFit.getSize() )
			{
				this.setFontSize( bestFit.getSize() );
			}
		}
	}
	
	/**
	 * Finds the largest font to draw a specified character within certain
	 * <code>Dimension</code> bounds.
	 *
	 * @param desiredSize the maximum available size
	 * @param baseFont the base font to use
	 * @param unicodeChar the character to render
	 * @return the largest font possible within the parameters
	 */
	public Font fitFont( final Dimension desiredSize, final Font baseFont, final char unicodeChar )
	{
		// Tries point sizes 0 to 99 in order and returns the last size that fit before the first
		// one that overflows. If size 0 already overflows, or every size fits, it returns
		// `baseFont` unchanged.
		int size = 0;
		Font bestFont = baseFont;
		for( size = 0; size < 100; ++ size )
		{
			final Font tmp = new Font( baseFont.getFontName(), baseFont.getStyle(), size );
			final Dimension size1 = measureChar( getGraphics().getFontMetrics( tmp ), tmp, unicodeChar );
			if( desiredSize.height < size1.height || desiredSize.width < size1.width )
			{
				return bestFont;
			}
			bestFont = tmp;
		}

		return baseFont;
	}
	
	/**
	 * Returns the maximum size of a specified character in a specific font.
	 *
	 * @param fontMetrics the font metrics to use
	 * @param font the font to use
	 * @param unicodeChar the character to use
	 * @return the maximum size of the specified character in the font
	 */
	public Dimension measureChar( final FontMetrics fontMetrics, final Font font, final char unicodeChar )
	{
		final int fontHeight = fontMetrics.getHeight();
		final int charWidth = fontMetrics.charWidth( unicodeChar );
		// Two pixels of padding are added to each dimension, so a character fits in a cell only
		// with a one-pixel margin on each side.
		return new Dimension( charWidth + 2, fontHeight + 2 );
	}

	@Override
	public void setCursorPosition( final int caretx, final int carety )
	{
		Point oldCursorPosition = null;

		if( this.cursorPosition != null )
		{
			oldCursorPosition = (Point)this.cursorPosition.clone();
		}
		this.cursorPosition = new Point( carety, caretx );

		Graphics g = this.panel.getGraphics();
		// Moving the cursor repaints the old cell to erase the bar; an unchanged position repaints
		// only the new cell.
		if( oldCursorPosition != null && !oldCursorPosition.equals( this.cursorPosition ) )
		{
			final int oldX = oldCursorPosition.y;
			final int oldY = oldCursorPosition.x;
			int newY = oldY;
			// repaint from the first half of a double width character
			if( oldY > 0 && oldX >= 0 && this.chars != null && oldX < this.chars.length && oldY < this.chars[oldX].length
				&& this.chars[oldX][oldY] == null && this.chars[oldX][oldY - 1] != null && this.chars[oldX][oldY - 1].isDoubleWidth() )
			{
				newY -= 1;
			}
			paintCell( g, oldX, newY );
		}
		// now paint the new one
		paintCell( g, caretx, carety );
		if( g != null )
		{
			g.dispose();
		}
	}

	@Override
	public void setScreenSize( final int row, final int col )
	{
		final int oldRows = this.rowCount;
		final int oldColumns = this.columnCount;
		this.rowCount = row;
		this.columnCount = col;
		if( this.chars == null )
		{
			this.chars = new EmulatorChar[row][col];
		}
		else if( this.chars.length != row || this.chars[0].length != col )
		{
			// The array is replaced and the top-left overlap of the old content is copied, so
			// shrinking drops cells at the right and bottom edges and growing leaves new cells
			// null.
			final EmulatorChar[][] oldChars = this.chars;
			this.chars = new EmulatorChar[row][col];
			for( int x = Math.min( oldChars.length, chars.length ); --x >= 0; )
			{
				for( int y = Math.min( oldChars[x].length, chars[x].length ); --y >= 0; )
				{
					this.chars[x][y] = oldChars[x][y];
				}
			}
		}
		else
		{
			this.panel.repaint();
		}

		// Only a change in row or column count relays out and packs the frame; a same-size call
		// only repaints.
		if( oldRows != row || oldColumns != col )
		{
			this.panel.revalidate();
			super.pack();
		}
	}
	
	@Override
	public void setCharAt( final EmulatorChar ch, final int x, final int y )
	{
		final EmulatorChar old = this.chars[x][y];
		this.chars[x][y] = ch;
		// The new value is stored before this check, so a null clears the cell in the array
		// without an immediate repaint; an equal character is not repainted.
		if( ch == null || ch.equals( old ) )
		{
			return;
		}
		final Graphics g = this.panel.getGraphics();
		this.paintCell( g, x, y );
		if( g != null )
		{
			g.dispose();
		}
	}

	@Override
	public void display()
	{
		if( !this.isVisible() )
		{
			super.setVisible( true );
		}
	}
	
	@Override
	public void addKeyListener( final IEmulatorKeyListener listener )
	{
		this.keyListeners.addEmulatorKeyListener( listener );
	}

	@Override
	public void removeKeyListener( final IEmulatorKeyListener listener )
	{
		this.keyListeners.removeEmulatorKeyListener( listener );
	}

	@Override
	public void addWindowListener( final IWindowListener listener )
	{
		this.windowListeners.addWindowListener( listener );
	}

	@Override
	public void removeWindowListener( final IWindowListener listener )
	{
		this.windowListeners.removeWindowListener( listener );
	}

	@Override
	public String toString()
	{
		return "SwingEmulatorScreen";
	}

	/**
	 * Returns the emulator's current font for this SwingEmulatorScreen.
	 * @return the <code>java.awt.Font</code> of this SwingEmulatorScreen
	 */
	public Font getEmulatorFont()
	{
		return this.font;
	}

	/**
	 * Sets the font size on an emulator screen wrapper
	 *
	 * @param setFontSize the new point size of the font
	 */
	private void setFontSize( final int setFontSize )
	{
		if( this.font != null )
		{
			// The name and style are kept and only the point size changes; a null font is left
			// null.
			this.font = new Font( this.font.getFontName(), this.font.getStyle(), setFontSize );
		}
	}

	@Override
	public void setFont( final String fontName )
	{
		// This always resets to a plain 15-point font, discarding any size chosen by `fitFont`.
		this.font = new Font( fontName, Font.PLAIN, 15 );
	}
}
