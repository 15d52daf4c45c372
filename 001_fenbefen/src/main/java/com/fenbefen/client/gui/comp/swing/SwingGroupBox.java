/*
 * Swing panel that draws a titled, etched frame around its children and serves as the Swing group
 * box. Each appearance setter stores its value in a field and calls validate(). validate()
 * rebuilds the EtchedBorder from the current colors and chisel flag, then pushes title, colors,
 * underline, bezel and justification into one TitledBezelBorder that is created on the first
 * validate. Painting depends on the transparency flag and the parent's background, and popup menus
 * go through a PopupMenuController registered as the panel's AWT mouse listener. Listener, focus
 * and tab-stop methods of the interface are accepted but ignored.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IGroupBox;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class SwingGroupBox extends JPanel implements IGroupBox
{
    /**
     * Built with this panel and added as an AWT mouse listener in the constructor; setPopupMenu
     * and showPopupMenu only delegate to it.
     */
    private final PopupMenuController        popupHandler      = new PopupMenuController( this);

    private Border                           border            = null;
    private boolean                          chiseled          = false;
    private String                           title             = null;
    /**
     * Null until setBackground is called; it becomes the title background and, without a 3D
     * header, the shadow color of the etched border.
     */
    private Color                            background        = null;

    private Color                            foreground        = Color.BLACK;
    private TitledBezelBorder                titledBorder      = null;

    /**
     * Only stored and returned; the title border takes its font from setFont instead.
     */
    private IFont                            preferredFont     = new SwingFont( "SansSerif", Font.PLAIN, 10);
    private GuiRect                          preferredBounds;
    private boolean                          underlined        = false;

    private boolean                          threeDHeader      = false;

    private int                              justification     = -1;

    /**
     * Read only in paintComponent, so changing it takes effect on the next repaint without a
     * validate.
     */
    private boolean                          transparentBackground = false;

    SwingGroupBox()
    {
        // Non-opaque from the start, so paintComponent does its own background fill instead of
        // relying on JPanel's opaque fill.
        super.setOpaque( false);

        super.addMouseListener( popupHandler);
    }

    /**
     * Validates the container, then rebuilds the titled border
     * from the properties defined on the box.
     */
    public void validate()
    {
        super.validate();

        Color border3D = null;
        if( !threeDHeader)
            border3D = background;

        // Calculate color to render a drop-shadow effect on the bezel that distinguishes from the parent.
        if( getParent() != null && getParent().getBackground().equals( border3D))
        {
            // Reached when the parent's background equals the chosen shadow, e.g. both the same
            // gray, where an etched edge in that color would not show against the parent; a null
            // shadow never matches, so it skips this.
            border3D = UIManager.getColor( "Separator.shadow");
        }

        border = new EtchedBorder( (chiseled ? EtchedBorder.LOWERED : EtchedBorder.RAISED),
                Color.WHITE, border3D);

        // The title border is created and installed once; later validate calls only update it, so
        // settings made before the first validate are applied here.
        if( titledBorder == null)
        {
            titledBorder = new TitledBezelBorder( border);
            super.setBorder( titledBorder);
        }

        titledBorder.setTitleLineVisible( underlined);
        titledBorder.setTitleBezelVisible( threeDHeader);

        titledBorder.setTitleBackground( background);
        // Each validate swaps in the freshly built etched border, so chisel and color changes show
        // through the same title border.
        titledBorder.setBorder( border);
        titledBorder.setTitle( title);

        titledBorder.setTitleColor( foreground);

        // JUSTIFICATION_EAST maps to RIGHT and JUSTIFICATION_CENTER to CENTER; any other value
        // aligns the title left.
        int justify;
        switch( justification)
        {
            case JUSTIFICATION_EAST: justify = TitledBorder.RIGHT; break;
            case JUSTIFICATION_CENTER: justify = TitledBorder.CENTER; break;
            default: justify = TitledBorder.LEFT; break;
        }

        titledBorder.setTitleJustification( justify);
    }

    public void setPreferredFont( IFont font)
    {
        preferredFont = font;
        // Unlike the other setters, this only schedules revalidation instead of calling validate
        // directly.
        super.revalidate();
    }

    /**
     * Changes the GroupBox's Font, which sets the Font
     * for the title as well.
     */
    public void setFont( Font font)
    {
        super.setFont( font);

        // Before the first validate there is no title border, so only the panel's font changes
        // here.
        if( titledBorder != null)
            titledBorder.setTitleFont( font);
    }

    public IFont getPreferredFont() { return preferredFont; }

    public void setPreferredBounds( GuiRect rect)
    {
        preferredBounds = rect;
        validate();
    }

    public void setBackground( GuiColor color)
    {
        // Converted once to an AWT color; validate uses it for the title background and, without a
        // 3D header, as the etched shadow.
        background = ComponentUtils.toAwtColor( color);
        validate();
    }

    public void setSelectable( boolean selectable)
    {
        // Not supported.
    }

    public void setChisilled( boolean chiseled)
    {
        this.chiseled = chiseled;
        validate();
    }

    public void setForeground( GuiColor color)
    {
        foreground = ComponentUtils.toAwtColor( color);
        validate();
    }

    public void setHelpText( String help)
    {
        super.setToolTipText( ComponentUtils.toHtml( help));

        // Implementation detail. Screen reader will typically read this out loud.
        getAccessibleContext().setAccessibleDescription( help);
    }

    // Not supported on GroupBoxes
    public boolean isFocusable() { return false; }

    public void addFocusListener( FocusListener listener)
    {
        // Do nothing
    }

    public void setTabStop( boolean tabStop)
    {
        // Do nothing.
    }

    public void setTitle( String title)
    {
        this.title = title;
        validate();
    }

    public void set3DHeader( boolean threeDHeader)
    {
        this.threeDHeader = threeDHeader;
        validate();
    }

    public void setTransparentBackground( boolean transparent)
    {
        this.transparentBackground = transparent;
    }

    public void addFocusListener( IFocusListener listener)
    {
        // Do nothing.
    }

    public void removeFocusListener( IFocusListener listener)
    {
        // Do nothing.
    }

    public void setPopupMenu( IMenu menu)
    {
        popupHandler.setMenu( menu);
    }

    public void addMouseListener( IMouseListener listener)
    {
        // Do nothing.
    }

    public void removeMouseListener( IMouseListener listener)
    {
        // Do nothing.
    }

    public void showPopupMenu()
    {
        popupHandler.showMenuBelow();
    }

    public GuiRect getPreferredBounds() { return preferredBounds; }

    public GuiRect getCurrentBounds()
    {
        // Copies the current Swing bounds, in the parent's coordinates, into a new GuiRect, so
        // later moves do not change the returned value.
        return new GuiRect( getBounds().x, getBounds().y,
                getBounds().width, getBounds().height);
    }

    public void setUnderlined( boolean underlined)
    {
        this.underlined = underlined;
        this.validate();
    }

    /**
     * Returns the title text of the box.
     */
    public String getContentAsString( GuiRect selectedbox)
    {
        // The title is read from the border; before the first validate() the stored title is used.
        return titledBorder == null ? title : titledBorder.getTitle();
    }

    public void setJustification( int justification)
    {
        this.justification = justification;
        validate();
    }

    public int getJustification()
    {
        return justification;
    }

    @Override
    protected void paintComponent( Graphics g)
    {
        // Paint our own background color as a transparent widget.
        if( !isOpaque() && transparentBackground)
        {
            // The constructor makes the panel non-opaque, so this branch runs once
            // setTransparentBackground(true) is called, unless setOpaque(true) was called later;
            // the other branch fills the whole area with the parent's background.
            ComponentUtils.paintInContainer( g, this);
        }
        else
        {
            g.setColor( getParent().getBackground());
            g.fillRect( 0, 0, getWidth(), getHeight());
        }

        super.paintComponent( g);
    }

    public void setHierarchyKeyStrokeHandler( IHierarchyKeyStrokeHandler handler)
    {
        // Do nothing.
    }

    public void addHierarchyKeyStrokeHandler( IHierarchyKeyStrokeHandler handler)
    {
        // Do nothing.
    }

    public String toString()
    {
        // Shows the stored title field rather than the border's title.
        StringBuffer buf = new StringBuffer();

        buf.append( "SwingGroupBox[");
        buf.append( getBounds());
        buf.append( "], ");
        buf.append( "title = '");
        buf.append( title);
        buf.append( "'");

        return buf.toString();
    }

    public void setUniqueId(String id)
    {
        // Implementation detail. Screen reader will typically read this out loud.
        getAccessibleContext().setAccessibleName(id);
        // The same id becomes both the accessible name and the Swing component name.
        super.setName(id);
    }
}
