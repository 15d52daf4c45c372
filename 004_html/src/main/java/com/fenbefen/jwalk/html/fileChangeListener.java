package com.fenbefen.jwalk.html;

public interface fileChangeListener {
	
	/**
	 * This interface can be implemented by any class whose instances
	 * want to be notified when a file which is being watched
	 * with a fileMonitorTask has changed.
	 *
	 **/
	public void fileChanged(String fileName);
	
}
