package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.EmulatorChar;
import com.fenbefen.client.gui.comp.IEmulatorScreen;
import com.fenbefen.client.gui.comp.event.EmulatorKeyListenerSupport;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IWindowListener;
import com.fenbefen.client.gui.comp.event.WindowListenerSupport;
import com.fenbefen.client.gui.util.GuiResourceLoader;

import java.awt.Color;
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

/**
 * The Swing implementation of IEmulatorScreen: a frame that paints a grid of emulator characters
 * with a blinking cursor.
 */
class SwingEmulatorFrame extends JFrame implements IEmulatorScreen
{
    /**
     * Shared by all frames. Cell width is measured from 'x', which only fits a fixed-width font.
     */
    private static final Font font = new Font("Courier New", Font.PLAIN, 14);
    private final EmulatorKeyListenerSupport keyListeners = new EmulatorKeyListenerSupport();
    private final WindowListenerSupport windowListeners = new WindowListenerSupport();
    private final JPanel panel;
    private FontMetrics fontMetrics;

    // The y-offset of the bottom of the cursor within a cell (also the underline position).
    private int cursorOffset;
    private int cursorHeight; // height of the cursor

    /**
     * Used until font metrics are measured and setScreenSize is called.
     */
    private Dimension cellSize = new Dimension(10, 15); // the size of the cell
    private int rows = 25; // number of rows
    private int columns = 80; // number of columns

    // The characters rendered on the screen
    private EmulatorChar[][] cells = null;

    // The cursor position (x = column, y = row)
    private Point cursor;

    /**
     * Starts at 0x0 so the first layout always sizes the frame.
     */
    private Dimension lastPanelSize = new Dimension(0, 0); // the last size of the terminal panel

    private Timer blinkTimer = null;
    private boolean cursorVisible = true;

    SwingEmulatorFrame()
    {
        // keep Tab and Shift-Tab from being used for focus traversal
        super.setFocusTraversalKeysEnabled(false);

        this.panel = new JPanel()
        {
            @Override
            public void paint(Graphics g)
            {
                super.paint(g);

                if (SwingEmulatorFrame.this.cells == null)
                {
                    return;
                }

                // paint every cell
                for (int row = 0; row < cells.length; row++)
                {
                    for (int col = 0; col < cells[row].length; col++)
                    {
                        paintCell(g, row, col);
                    }
                }
            }
        };


        final JScrollPane scroller = new JScrollPane();
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setViewportView(this.panel);
        super.setContentPane(scroller);
        this.setIconImage(GuiResourceLoader.getImage("/icon.gif"));


        // when the window is closing, stop the blink timer and notify the listeners
        super.addWindowListener(
            new WindowAdapter()
            {
                @Override
                public void windowClosing(WindowEvent e)
                {
                    // Stops the daemon timer from toggling and repainting a closed frame.
                    SwingEmulatorFrame.this.blinkTimer.cancel();
                    windowListeners.fireWindowClosing();
                }
            } // addWindowListener()
            );

        this.panel.setBackground(Color.BLACK);
        super.setBackground(Color.BLACK);

        // Shown before doLayout so getGraphics is non-null. Real font metrics then replace the
        // 10x15 default, and character painting relies on those metrics.
        super.setVisible(true);

        // size the frame for the current font
        this.doLayout();

        // set up the timer used to blink the cursor 
        this.blinkTimer = new Timer(true);
        // A daemon timer never keeps the JVM alive. The first toggle comes after 1000 ms, then
        // every 600 ms, on the timer thread; repaint only queues a paint.
        this.blinkTimer.scheduleAtFixedRate(
            new TimerTask()
            {
                @Override
                public void run()
                {
                    cursorVisible = !cursorVisible; // toggle the cursor
                    repaint(); // repaint the window
                }
            },
            1000, 600
            );
    } // SwingEmulatorFrame()

    @Override
    public void processKeyEvent(KeyEvent e)
    {
        // Arrow and function keys report CHAR_UNDEFINED, and Enter, Tab and Backspace report
        // control characters, so these go out on press. Letters go out on their typed event, so
        // each key is reported once.
        boolean isPrintable = (!Character.isISOControl(e.getKeyChar())) && (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED); // if printable

        // dispatch the char if it is a press of a non-printable character OR if it is a *typed*
        // printable character
        if ((((e.getID() == KeyEvent.KEY_PRESSED) && (!isPrintable))) ||
            ((e.getID() == KeyEvent.KEY_TYPED) && (isPrintable)))
        {
            // fire the event
            keyListeners.fireEmulatorKeyTyped(
                e.getKeyChar(), KeyCodes.fromVirtualKey(e.getKeyCode()), e.isControlDown(),
                e.isShiftDown(), e.isAltDown() || e.isAltGraphDown()
                );
        }
    } // processKeyEvent()

    /**
     * Paints a cell at the given row and column.  Does nothing if the row or column are out of bounds.
     * @param graphics the graphics context to paint in
     * @param row the row of the cell
     * @param col the column of the cell
     */
    private void paintCell(Graphics graphics, int row, int col)
    {
        // make sure that it's a legitimate position
        if ((this.cells == null) || (row < 0) || (col < 0) ||
            (row >= cells.length) || (col >= cells[row].length))
        {
            return;
        }

        Rectangle cellBounds = this.cellBounds(row, col);

        EmulatorChar c = this.cells[row][col];
        Rectangle dwcBounds; // bounds of a second cell if the character at [row][col] is double-width

        // if the current char is a double-width char, get the bounds 
        // of second character of the double-width pair
        if (c != null && c.isDoubleWidth())
        {
            dwcBounds = this.cellBounds(row, col + 1);
        }
        else
        {
            dwcBounds = null; // no dw bounds        
        }


        // only paint if there is no clip or the cell (or its second half) intersects the clip
        if ((graphics.getClip() == null) ||
            (graphics.getClip().intersects(cellBounds)) ||
            (dwcBounds != null && graphics.getClip().intersects(dwcBounds)))
        {
            if (c != null)
            {
                // fill the background rectangle for this or the first of two characters
                // if a double-width pair
                graphics.setColor(ComponentUtils.toAwtColor(c.getBackground()));
                graphics.fillRect(cellBounds.x, cellBounds.y, cellBounds.width * (c.isDoubleWidth() ? 2 : 1), cellBounds.height);

                if (dwcBounds != null)
                {
                    // fill the background rectangle for the second character 
                    // of a double-width pair
                    graphics.fillRect(dwcBounds.x, dwcBounds.y, dwcBounds.width, cellBounds.height);
                }
            }

            // flag - draw the cursor; if the cursor is at this position and visible, set to true
            boolean drawCursor = ((this.cursor != null) && (this.cursor.x == col) &&
                (this.cursor.y == row) && this.cursorVisible);

            // if we are drawing a cursor, draw it
            if (drawCursor)
            {
                graphics.setColor(Color.WHITE);
                // With a font height of 16, the bar covers pixel rows 6 to 13 of the cell, just
                // above the underline at row 14.
                graphics.fillRect(cellBounds.x, cellBounds.y + this.cursorOffset - this.cursorHeight, cellBounds.width, this.cursorHeight);
            }


            // draw the character
            if (c != null)
            {
                graphics.setFont(font);
                Color textColor = ComponentUtils.toAwtColor(c.getForeground());
                graphics.setColor(textColor);


                // The y coordinate is the baseline: the cell top plus the font ascent.
                graphics.drawChars(new char[]{c.getValue()}, 0, 1, cellBounds.x, cellBounds.y + this.fontMetrics.getAscent());

                if (drawCursor)
                {
                    // draw the part of the character covered by the cursor again
                    // in the text color XORed with white
                    Color c2 = new Color(Color.WHITE.getRGB() ^ textColor.getRGB());
                    Shape oldClip = graphics.getClip();
                    graphics.clipRect(cellBounds.x, cellBounds.y + this.cursorOffset - this.cursorHeight, cellBounds.width, this.cursorHeight); // set up clip
                    graphics.setColor(c2);
                    graphics.drawChars(new char[]{c.getValue()}, 0, 1, cellBounds.x, cellBounds.y + this.fontMetrics.getAscent());
                    graphics.setClip(oldClip); // restore the clip
                }

                // draw the underline if it is set 
                if (c.isUnderlined())
                {
                    graphics.drawLine(cellBounds.x, cellBounds.y + this.cursorOffset, cellBounds.x + cellBounds.width - 1, cellBounds.y + this.cursorOffset);
                }
            }
        }
    } // paintCell()

    /**
     * Returns a rectangle corresponding to the bounds of the cell at the given position.  Does <b>not</b> test for
     * valid row and column numbers.
     * @param row the row number
     * @param col the column number
     * @return the bounding rectangle of the cell
     */
    private Rectangle cellBounds(int row, int col)
    {
        // Row 2, column 3 with 10x15 cells gives (30, 30, 10, 15).
        int y = row * this.cellSize.height;
        int x = col * this.cellSize.width;

        return new Rectangle(x, y, this.cellSize.width, this.cellSize.height);
    } // cellBounds()

    /**
     * Performs layout tasks such as updating the font metrics, resizing the window based on the
     * current font and cell size, and resizing the panel.  The frame is only resized when the
     * calculated panel size differs from the last one.
     */
    @Override
    public void doLayout()
    {
        this.updateFontMetrics();

        Dimension panelSize = new Dimension(this.cellSize.width * columns, this.cellSize.height * rows);

        // Resizing only when the grid size changes leaves a frame the user has resized alone on
        // later layouts.
        if (!panelSize.equals(this.lastPanelSize))
        {
            // set frame size
            int width = super.getContentPane().getInsets().left + super.getContentPane().getInsets().right + this.getInsets().left + this.getInsets().right;
            int height = super.getContentPane().getInsets().top + super.getContentPane().getInsets().bottom + this.getInsets().top + this.getInsets().bottom;
            super.setSize(panelSize.width + width, panelSize.height + height);
        }
        // Set every time so the scroll pane sees the grid's full extent.
        this.panel.setPreferredSize(panelSize);

        this.lastPanelSize = panelSize;
        super.doLayout();
    } // doLayout()

    /**
     * Updates the font metrics, cell size and cursor dimensions from the frame's graphics, if available.
     */
    private void updateFontMetrics()
    {
        // getGraphics is null until the frame is displayable; until then the cell and cursor sizes
        // stay as they were.
        if (this.getGraphics() != null)
        {
            // get the actual length of the font in pixels
            this.fontMetrics = this.getGraphics().getFontMetrics(font);
            // cellSize is changed in place.
            this.cellSize.width = this.fontMetrics.charWidth('x');
            this.cellSize.height = this.fontMetrics.getHeight();

            // the y-offset of the cursor
            this.cursorOffset = this.fontMetrics.getHeight() - 2;

            // the height of the cursor
            this.cursorHeight = this.fontMetrics.getHeight() / 2;
        }
    } // updateFontMetrics()

    public void setCursorPosition(int row, int col)
    {
        Point oldPosition = null; // the current cursor position

        if (this.cursor != null)
        {
            // remember the old position
            oldPosition = (Point) this.cursor.clone();
        }

        // Point keeps the column in x and the row in y.
        this.cursor = new Point(col, row);

        // The panel is painted directly, not through a queued repaint.
        Graphics g = this.panel.getGraphics(); // get the panel's graphics

        // if the old cursor position is not null and the cursor has changed, we have to paint over the old cursor           
        if ((oldPosition != null) && (!oldPosition.equals(this.cursor)))
        {
            int oldRow = oldPosition.y;
            int oldCol = oldPosition.x;

            // move to the first half of a double-width pair
            if ((oldCol > 0) && (oldRow >= 0) && (this.cells != null) &&
                (oldRow < this.cells.length) && (oldCol < this.cells[oldRow].length) &&
                (this.cells[oldRow][oldCol] == null) &&
                (this.cells[oldRow][oldCol - 1] != null) &&
                (this.cells[oldRow][oldCol - 1].isDoubleWidth()))
            {
                oldCol--;
            }

            // draw it!
            this.paintCell(g, oldRow, oldCol);
        }

        // draw the new cursor 
        this.paintCell(g, row, col);

        if (g != null)
        {
            g.dispose();
        }
    } // setCursorPosition()

    public void setScreenSize(int rows, int columns)
    {

        // The old sizes come from the fields, which start at 25x80. A first call with 25x80
        // therefore creates the matrix without packing.
        int oldRows = this.rows;
        int oldColumns = this.columns;

        this.rows = rows;
        this.columns = columns;

        // if the cell matrix has not been created, create it

        if (this.cells == null)
        {
            this.cells = new EmulatorChar[rows][columns];
        }
        else if ((this.cells.length != rows) || (this.cells[0].length != columns))
        {
            // resize the cell matrix - copy over the contents of the old matrix
            EmulatorChar[][] oldCells = this.cells;
            this.cells = new EmulatorChar[rows][columns];

            // copy over contents 
            for (int i = 0; (i < oldCells.length) && (i < rows); i++)
            {
                for (int j = 0; (j < oldCells[i].length) && (j < columns); j++)
                {
                    this.cells[i][j] = oldCells[i][j];
                }
            }
        }

        if ((oldRows != rows) || (oldColumns != columns))
        {
            this.panel.revalidate();
            super.pack();
        }
    } // setScreenSize()

    public void setCharAt(EmulatorChar echar, int row, int col)
    {
        EmulatorChar oldChar = this.cells[row][col];

        this.cells[row][col] = echar; // modify the character in the matrix

        // Only a non-null char that differs from the old one is painted now. Storing null only
        // changes the matrix and shows on the next full paint.
        if ((echar != null) && (!echar.equals(oldChar)))
        {
            // the character is non-null and is new - repaint the cell now
            Graphics g = this.panel.getGraphics();
            this.paintCell(g, row, col);
            if (g != null)
            {
                g.dispose();
            }
        }
    } // setCharAt()

    public void display()
    {
        // setVisible is called only while the frame is hidden.
        if (!this.isVisible())
        {
            super.setVisible(true);
        }
    } // display()

    /**
     * Overloads Component.addKeyListener for IEmulatorKeyListener; AWT KeyListeners still go
     * through the inherited method.
     */
    public void addKeyListener(IEmulatorKeyListener l)
    {
        this.keyListeners.addEmulatorKeyListener(l);
    } // addKeyListener()

    public void removeKeyListener(IEmulatorKeyListener l)
    {
        this.keyListeners.removeEmulatorKeyListener(l);
    } // removeKeyListener()

    /**
     * Overloads the AWT method. The constructor registers its AWT adapter with
     * super.addWindowListener, and that adapter forwards closing to these listeners.
     */
    public void addWindowListener(IWindowListener l)
    {
        this.windowListeners.addWindowListener(l);
    }

    public void removeWindowListener(IWindowListener l)
    {
        this.windowListeners.removeWindowListener(l);
    }

    @Override
    public String toString()
    {
        return "SwingEmulatorScreen";
    } // toString()
}
