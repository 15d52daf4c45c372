/*
 * A font resource whose path is ";S0;" plus the name plus ".ttf". When provided fonts are not in
 * use, a platform font made in the constructor is handed to onFontReady through canLoadAsync.
 * Otherwise the font comes through decode and apply. Subclasses receive the finished font in
 * onFontReady.
 */
package com.fenbefen.client.gui.session.resource;

import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.session.GuiThreadProvider;
import com.fenbefen.client.gui.util.CharsetInfo;

public abstract class FontResource extends Resource
    {
    private final float size;
    private final int style;
    private final IFont font;
    private final GuiThreadProvider context;

    public FontResource(String name, float size, int style, GuiThreadProvider context) throws ResourcePath.InvalidPathException
        {
        super(";S0;" + name + ".ttf");
        this.context = context;
        this.size = size;
        this.style = style;

        // The font is null when provided fonts are in use, which makes canLoadAsync return false.
        if (CharsetInfo.getInstance().useProvidedSeagullFonts())
            font = null;
        else
            font = ComponentFactory.getInstance().createIFont(name, style, (int)size);
        }

    @Override
    public boolean canLoadAsync()
        {
        if (font == null)
            return false;
        else
            {
            // onFontReady is scheduled on the GUI thread before true is returned.
            context.getIGuiThread().invokeLater(new Runnable()
                {
                public void run()
                    {
                    onFontReady(font);
                    }
                });
            return true;
            }
        }

    @Override
    public void apply(Object value, boolean available)
        {
        IFont iFont = (IFont)value;

        // A false available means no font data arrived. A 1-point SansSerif stands in, then is
        // resized below to the requested style and size.
        if (!available)
            {
            iFont = ComponentFactory.getInstance().createIFont("SansSerif", IFont.FONT_STYLE_PLAIN, 1);
            }

        // Both downloaded and fallback fonts are derived to the float size and style requested
        // here; the constructor's platform font used an int-truncated size.
        iFont = iFont.createFont(style, size);

        onFontReady(iFont);
        }

    @Override
    public Object decode(byte data[]) throws ResourceException
        {
        try
            {
            // Invalid font data becomes a ResourceException, which request prints and store
            // handles as a failure.
            return ComponentFactory.getInstance().createIFont(data);
            }
        catch (IFont.InvalidFontDataException e)
            {
            throw new ResourceException();
            }
        }

    public abstract void onFontReady(IFont font);
    }
