package com.fenbefen.client.gui.session.cache;

/**
 * Get notification once the file name has been resolved
 * by the cache.
 *
 */
public interface NameListener {

    /**
     * Called once the file name has been resolved by the cache.
     */
    public void onNameReady(FileName aFile);

}
