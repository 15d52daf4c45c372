package com.fenbefen.client.gui.session.cache;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.session.cache.FileName.InvalidNameException;

/**
 * Pairs a FileName with the steps that build the cached object (load) and use it (onLoaded).
 */
public abstract class CacheItem {
	public static interface DataSource {
		public byte[] getBytes();
	}
	private FileName fileName = null;
	
	/**
	 * Sets the file name.
	 * @param name
	 */
	public CacheItem(final String name) throws InvalidNameException {
		// Parses with FileName(String), so a non-"http" name without a second ';' throws
		// InvalidNameException.
		this(new FileName(name));
	}

	public CacheItem(final FileName name) {
		fileName = name;
	}
	
	public FileName getFileName() {
		return this.fileName;
	}
	
	public void setFileName(FileName name) {
		this.fileName = name;
	}
	
	@Override
	public String toString() {
		// Debug builds print the name parts, for example "[S0,null,arial,ttf]".
		if(GlobalSettings.getInstance().isDebug())
			return fileName.toString();
		else
			return super.toString();
	}

	/*
	 * All these methods call back when the cache has actually tried to load or retrieve
	 * the name. They are called in the UI Thread, so that we don't have to sync any UI manipulation.
	 */

	/**
	 * Creates the loaded object out of the given data
	 * @param src
	 */
	public abstract Object load(DataSource src) throws LoadException;
	
	/**
	 * The execution of this item was defined and can be done
	 * in the UI Thread.
	 * For example:
	 * 
	 * 		UI.add( createComponent(data.get()) );
	 * 		panel.setVisible(true);
	 * 
	 * @param data
	 */
	public abstract void onLoaded(Object data, boolean isFinal);

	/**
	 * @return false if the job is going to be done in another thread, true if it's going
	 * to be done in the GuiThread.
	 */
	public boolean isAsync() {
		// Subclasses that can finish without loading override this; FontCache does so when it
		// already holds a font.
		return false;
	}
	
	public static class LoadException extends Exception {}
	
	protected FileName getFileNameInternal() {
		return fileName;
	}
	
}
