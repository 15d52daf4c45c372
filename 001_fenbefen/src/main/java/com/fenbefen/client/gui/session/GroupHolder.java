package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IGroup;

/**
 * GroupHolder manages the addition of components to a Group
 * component.
 * 
 */
public class GroupHolder {

    /**
     * One group per holder, created on the constructing thread when the holder is built.
     */
    private final IGroup group =
        ComponentFactory.getInstance().createIGroup();

    private final GuiThreadProvider context;


    /**
     * Creates a holder that adds its components on the GUI thread of the
     * given context.
     *
     * @param context provider of the GUI thread.
     */
    GroupHolder(GuiThreadProvider context) {
        this.context = context;
    }


    /**
     * Add UI component to the group.  This is an asynchronous
     * operation.
     * 
     *
     * @param component component to be added to this Group.
     * 
     * @see IGroup#addPanelField
     */
    void addComponent(BaseGuiComponent component) {
        context.getIGuiThread().runUpdateLater(new Runnable() {
            public void run() {
                // getField is called when the task runs on the GUI thread, not when addComponent
                // is called.
                group.addPanelField(component.getField());
            }
        });
    }
}
