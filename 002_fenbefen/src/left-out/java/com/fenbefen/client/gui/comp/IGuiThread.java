/*
 * Runs work on the GUI thread either waiting or queued, with separate update variants and a flag
 * for an update in progress.
 */
package com.fenbefen.client.gui.comp;

public interface IGuiThread {

    void invokeAndWait(Runnable runnable);

    void invokeLater(Runnable runnable);

    void runUpdateLater(Runnable runnable);

    void runUpdateAndWait(Runnable runnable);

    boolean isRunningUpdate();

    void processEvents();

    void dispose();

}
