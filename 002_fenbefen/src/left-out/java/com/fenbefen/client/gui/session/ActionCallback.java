package com.fenbefen.client.gui.session;

/**
 * A callback object, to handle actions of the panel-type fields.
 */
public interface ActionCallback {

    /**
     * The field, defined in the argument, has performed an action and the
     * callback has to be performed.
     * 
     * @param panelField
     *            the panel field to which the callback was made.
     * @param fieldAction
     *            the action object; this marks the type of callback to be
     *            performed.
     */
    public void handle(AbstractPanelField panelField, Object fieldAction);

}
