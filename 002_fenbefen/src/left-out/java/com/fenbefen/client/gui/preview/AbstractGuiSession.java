package com.fenbefen.client.gui.preview;

import com.fenbefen.client.gui.session.cache.CacheItem;
import com.fenbefen.client.gui.session.cache.FontCache;
import com.fenbefen.client.gui.session.cache.ImageCache;

/**
 * Serves cache requests from subclass-supplied bytes instead of from a server.
 */
public abstract class AbstractGuiSession extends PreviewSession {

	@Override
    public void sendFileRequest(CacheItem cacheItem) {
		// Only font and image items are handled. Any other item is ignored and never loaded.
		if (cacheItem instanceof FontCache) {
			renderFont((FontCache) cacheItem);
		}
		else if (cacheItem instanceof ImageCache) {
			renderImage((ImageCache) cacheItem);
		}
	}

	private void renderFont(FontCache cacheItem) {
		// Fonts are looked up by name only.
		byte data[] = getFontData(cacheItem.getFileInfo().getName());
		// When there is no data, nothing is delivered and the item stays unloaded.
		if (data != null) {
			deliverFile(cacheItem, data);
		}
	}

	private void renderImage(ImageCache cacheItem) {
		// Images are looked up by name and extension, for example "logo" and "gif" become
		// "logo.gif".
		byte data[] = getImageData(cacheItem.getFileInfo().getName() + "." + cacheItem.getFileInfo().getExtension());
		if (data != null) {
			deliverFile(cacheItem, data);
		}
	}

	/**
	 * Loading and the onLoaded callback happen later on the GUI update thread, not on the caller's
	 * thread.
	 */
	private void deliverFile(final CacheItem item, final byte[] data) {
		getIGuiThread().runUpdateLater(new Runnable() {
			public void run() {
				Object loaded;
				try {
					loaded = item.load(new CacheItem.DataSource() {
						public byte[] getBytes() {
							return data;
						}
					});
					// This is reached only when load succeeded. After a LoadException, onLoaded is
					// never called.
					item.onLoaded(loaded, true);
				}
				catch (CacheItem.LoadException e) {
					// No action.
				}
			}
		});
	}

	/**
	 * This method should be implemented by the sub-class.
	 * 
	 * @param id FontFileId
	 * @return font data, or null if none is available
	 */
	protected abstract byte[] getFontData(String id);

	/**
	 * This method should be implemented by the sub-class.
	 * 
	 * @param id ImageFileId
	 * @return Image data, or null if none is available
	 */
	protected abstract byte[] getImageData(String id);

}
