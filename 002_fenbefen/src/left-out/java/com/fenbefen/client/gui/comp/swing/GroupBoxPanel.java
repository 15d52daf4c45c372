/*
 * A titled group-box panel whose border is rebuilt from stored settings on each validate call.
 * Each look-changing setter stores its value and then calls validate, which makes a new etched
 * border and pushes every setting into one BezelTitledBorder. Title text is remapped to a symbol
 * font when the current font lacks basic Latin glyphs. Right-clicks go to a PopupMenuHandler
 * registered in the constructor, while the interface's focus, mouse and key-handler hooks are
 * accepted and ignored.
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

class GroupBoxPanel
	extends JPanel
	implements IGroupBox
{

	/**
	 * Created with this panel and registered as its Swing mouse listener; setPopupMenu and
	 * showPopupMenu delegate to it.
	 */
	private final PopupMenuHandler popupHandler = new PopupMenuHandler(this);
	private Border border = null;
	private boolean chiselled = false;
	private String title = null;
	private Color groupBackground = null, titleColor = Color.BLACK;
	private BezelTitledBorder titledBorder = null;
    private IFont preferredFont = new SwingFont("SansSerif",Font.PLAIN,10,false);
	private GuiRect preferredBounds;
	private boolean underlined = false, header3D = false;
	/**
	 * Stays -1 until setJustification is called; validate maps 1001 to right, 1002 to centre and
	 * every other value to left.
	 */
	private int justification = -1;
	private boolean transparentBackground = false;


	GroupBoxPanel()
	{

		super.setOpaque(false);
		super.addMouseListener(this.popupHandler);
	}

	public void validate()
	{
		super.validate();

		// If the parent's background matches the edge color, use the
		// separator shadow color instead so the edge stays visible.

		Color edgeColor = null;
		// With a 3D header the edge colour stays null, so the parent-colour check below cannot
		// match and the etched border falls back to its own shadow colour.
		if (!this.header3D)
		{
			edgeColor = this.groupBackground;
		}

		if (null != this.getParent())
		{
			// check group colors...
			if (this.getParent().getBackground().equals(edgeColor))
			{
				// For example, a white group background on a white parent would leave an invisible
				// edge, so the look-and-feel separator shadow is used instead.
				edgeColor = UIManager.getColor("Separator.shadow");
			}
		}

		// A new EtchedBorder is made on every call because its colours and etch type are fixed
		// when it is built; LOWERED is used when chiselled.
		this.border =
			new EtchedBorder(
				this.chiselled ? EtchedBorder.LOWERED : EtchedBorder.RAISED, Color.WHITE, edgeColor);
		// The titled border is created and installed only once; later calls swap its inner border
		// and settings, so a title font set earlier by setFont is kept.
		if (null == this.titledBorder)
		{
			this.titledBorder = new BezelTitledBorder(this.border);
			super.setBorder(this.titledBorder);
		}

		this.titledBorder.setUnderlined(this.underlined);
		this.titledBorder.setBezeled(this.header3D);
		this.titledBorder.setFillColor(this.groupBackground);
		this.titledBorder.setBorder(this.border);
		this.titledBorder.setTitle(this.title);
		this.titledBorder.setTitleColor(this.titleColor);

		int alignment;
		switch (this.justification)
		{
			case 1001 :
				alignment = TitledBorder.RIGHT;
				break;
			case 1002 :
				alignment = TitledBorder.CENTER;
				break;
			default :
				alignment = TitledBorder.LEFT;
				break;
		}
		this.titledBorder.setTitleJustification(alignment);

	}

    public void setPreferredFont(IFont font)
    {
        this.preferredFont = font;
        this.revalidate();
    }

    /**
     * Runs the symbol-font remap on the stored title again for the new font; before the first
     * validate there is no titled border to receive the font.
     */
    public void setFont(Font font)
    {
        super.setFont(font);

        // check and perform symbol font mapping if required
        this.setTitleWithFont(font, this.title);

        if (this.titledBorder != null)
            this.titledBorder.setTitleFont(font);
    }

    public IFont getPreferredFont()
    {
        return this.preferredFont;
    }

    public void setPreferredBounds(GuiRect rect)
	{
		this.preferredBounds = rect;
		this.validate();
	}

	/**
	 * This GuiColor overload only sets the border fill colour and leaves the Swing component
	 * background as it is.
	 */
	public void setBackground(GuiColor color)
	{
		this.groupBackground = SwingTextUtil.toAwtColor(color);
		this.validate();
	}

	public void setFlag(boolean state)
	{
		// do nothing...
	}

	public void setChisilled(boolean isChiseled)
	{
		this.chiselled = isChiseled;
		this.validate();
	}

	public void setForeground(GuiColor color)
	{
		// sets the title color
		this.titleColor = SwingTextUtil.toAwtColor(color);
		this.validate();
	}

	public void setHelpText(String helpText)
	{
		super.setToolTipText(SwingTextUtil.toMnemonicHtml(helpText));
		// accessibility: set description to same text.
		this.getAccessibleContext().setAccessibleDescription(helpText);
	}

	public boolean isFocusable()
	{
		return false;
	}

	public void addFocusListener(FocusListener newListener)
	{
		// do nothing...
	}

	public void setTabStop(boolean tabStop)
	{
		// do nothing....
	}

    public void setTitle(String string)
	{
        // If the font lacks basic Latin, the helper stores the remapped title and validates;
        // otherwise the raw string is stored here. Either way the panel repaints.
        if (!setTitleWithFont(getFont(), string)) {
            this.title = string;
		    this.validate();
        }

		this.repaint();

	}

    private boolean setTitleWithFont(Font font, String string) {
        if (font != null && SwingTextUtil.lacksBasicLatin(font)) {
            this.title = SwingTextUtil.remapToSymbolFont(font, string);
            this.validate();
            return true;
        }
        return false;
    }

	public void set3DHeader(boolean isThreeD)
	{
		this.header3D = isThreeD;
		this.validate();
	}

	/**
	 * The value is only stored and takes effect on the next paint.
	 */
	public void setTransparentBackground(boolean isTransparentBackground)
	{
		this.transparentBackground = isTransparentBackground;
	}

	public void addFocusListener(IFocusListener test)
	{
		// do nothing....
	}

	public void removeFocusListener(IFocusListener test)
	{
		// do nothing....
	}

	public void setPopupMenu(IMenu menu)
	{
		this.popupHandler.setMenu(menu);
	}

	public void addMouseListener(IMouseListener test)
	{
		// do nothing
	}

	public void removeMouseListener(IMouseListener test)
	{
		// do nothing
	}

	public void showPopupMenu()
	{
		this.popupHandler.showMenu();
	}

	public GuiRect getPreferredBounds()
	{
		return this.preferredBounds;
	}

	public GuiRect getCurrentBounds()
	{
		return new GuiRect(this.getBounds().x, this.getBounds().y, this.getBounds().width, this.getBounds().height);
	}

	public void setUnderlined(boolean underlined)
	{
		this.underlined = underlined;
		this.validate();
	}

	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler h)
	{
		// do nothing...
	}

	public void addHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler h)
	{
		// do nothing...
	}

	/**
	 * The rectangle is not used; once validate has run, the title comes from the border, otherwise
	 * from the stored field.
	 */
	public String getContentAsString(GuiRect contentRect)
	{
		return this.titledBorder == null ? this.title : this.titledBorder.getTitle();
	}

	public void setJustification(int justification)
	{
		this.justification = justification;
		this.validate();
	}

	public int getJustification()
	{
		return this.justification;
	}

	protected void paintComponent( Graphics g )
	{
		SwingTextUtil.applyTextHints(g, this);

		// The constructor made the panel non-opaque, so this flag decides between a clipped paint
		// and filling the whole area with the parent's background.
		if (!this.isOpaque() && this.transparentBackground)
		{
			SwingTextUtil.paintWithClip(g, this);
		}
		else
		{
			g.setColor(this.getParent().getBackground());
			g.fillRect(0,0,getWidth(),getHeight());
		}

		super.paintComponent(g);
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append("SwingGroupBox[");
		buf.append(this.getBounds());
		buf.append("]");

		buf.append(", title = '");
		buf.append(this.title);
		buf.append("'");

		return buf.toString();
	}

	/**
	 * The id is used as both the accessible name and the Swing component name.
	 */
	public void setUniqueId(String id)
	{
		this.getAccessibleContext().setAccessibleName(id);
		super.setName(id);
	}
}
