/*
 * Supplies a font for a cache item, either created directly at construction or built from cached
 * file bytes. If a font was created, isAsync queues applyFont on the GUI thread and returns true;
 * otherwise load turns the bytes into a font and onLoaded derives the final one from the stored
 * style and size.
 */
package com.fenbefen.client.gui.session.cache;

import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.session.GuiThreadProvider;
import com.fenbefen.client.gui.session.cache.FileName.InvalidNameException;
import com.fenbefen.client.gui.util.CharsetInfo;

public abstract class FontCache extends CacheItem {

	private IFont font;

	private final float size;
	private final int style;
	private final GuiThreadProvider context;
	private final boolean antialiased;

	public FontCache(String fontName, String fontFileName, float size, int style, int pada, GuiThreadProvider context, boolean antialiased) throws InvalidNameException {
		// The name parses as a local one with folder "S0" and extension "ttf", since TTF is among
		// the known extensions.
		super(";S0;" + fontFileName + ".ttf");
		this.context = context;
		this.size = size;
		this.style = pada;
		this.antialiased = antialiased;
		// Here the font is looked up by its font name and dropped if not correct, so the file has
		// to be loaded instead.
		if(CharsetInfo.getInstance().useProvidedSeagullFonts()) {
			font = ComponentFactory.getInstance().createIFont(fontName, pada, size, style, antialiased);
			if(!font.isCorrect())
				font = null;
		}
		else {
			font = ComponentFactory.getInstance().createIFont(fontFileName, pada, size, style, antialiased);
		}
	}

	public @Override
	boolean isAsync() {
		if(font == null)
			return false;
		context.getIGuiThread().invokeLater(new Runnable() {

			@Override
			public void run() {
				applyFont(font);
			}
		});
		return true;
	}

	public @Override
	void onLoaded(Object loaded, boolean isFinal) {
		IFont font = (IFont) loaded;
		if(!isFinal) {
			font = ComponentFactory.getInstance().createIFont("SansSerif", 0, 1.0F, 1, false);
		}
		applyFont(font.createFont(style, size));
	}

	public abstract void applyFont(IFont font);

	@Override
	public Object load(DataSource src) throws LoadException {
		try {
			return ComponentFactory.getInstance().createIFont(src.getBytes(), antialiased);
		} catch (IFont.InvalidFontDataException ex) {
			throw new LoadException();
		}
	}
}
