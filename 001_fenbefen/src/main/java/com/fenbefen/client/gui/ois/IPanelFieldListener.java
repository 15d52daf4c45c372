package com.fenbefen.client.gui.ois;

/*
 * Interface for events of changing panel fields state
 */
public interface IPanelFieldListener extends ICommandListener {
    
    /**
     * The second argument holds a field name. command() is inherited from ICommandListener.
     */
    void fieldCreated(IGuiHostSession panel, String focusName);
    
    void fieldDestroyed(IGuiHostSession panel, String focusName);
    
    void fieldDisabled(IGuiHostSession panel, String focusName);
    
    void fieldEnabled(IGuiHostSession panel, String focusName);

}
