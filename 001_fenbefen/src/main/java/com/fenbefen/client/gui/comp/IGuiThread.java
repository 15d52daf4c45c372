package com.fenbefen.client.gui.comp;

/*
 * This interface provides controlled access to the GUI thread of the platform.
 */
public interface IGuiThread {

    /**
     * Invokes the passed Runnable in the GUI thread and waits for it to complete.
     *
     * @param runnable A Runnable object with code to be executed.
     */
    void invokeAndWait(Runnable runnable);

    /**
     * Causes the passed Runnable to be executed in the GUI thread later. 
     *
     * @param runnable A Runnable object with code to be executed in the GUI thread.
     */
    void invokeLater(Runnable runnable);
    
    /**
     * adds the Runnable object to the queue for update methods.
     * 
     * @param runnable A Runnable object with code to be executed in the queue
     */
    void runUpdateLater(Runnable runnable);
    
    /**
     * Causes the passed Runnable to be executed as an update and waits for it to complete.
     *
     * @param runnable A Runnable object with code to be executed.
     */
    void runUpdateAndWait(Runnable runnable);
    
    /**
     * Returns the state of GUI update processing.
     *
     * @return boolean  true while performing GUI updates, false otherwise.
     */
    boolean isRunningUpdate();
    
    /**
     * Causes all events from within the event queue to be processed.
     */
    void processEvents();
    
}
