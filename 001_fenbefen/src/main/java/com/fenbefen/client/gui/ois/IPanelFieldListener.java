/*
 * Callbacks for a named panel field being created, destroyed, disabled or enabled, plus command
 * events inherited from ICommandListener.
 */
package com.fenbefen.client.gui.ois;

/*
 * Interface for events of changing panel fields state
 */
public interface IPanelFieldListener extends ICommandListener {
    
    void fieldCreated(IGuiHostSession session, String fieldName);
    
    void fieldDestroyed(IGuiHostSession session, String fieldName);
    
    void fieldDisabled(IGuiHostSession session, String fieldName);
    
    void fieldEnabled(IGuiHostSession session, String fieldName);

}
