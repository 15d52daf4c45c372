/*
 * Empty implementation of every list-box action callback, so a subclass overrides only the events
 * it handles and inherits no-ops for the rest.
 */
package com.fenbefen.client.gui.comp.event;

public class IListBoxActionAdapter implements IListBoxActionListener {

    @Override
    public void actionPerformed(ListBoxEvent event) {
       
    }

    @Override
    public void focusChanged(ListBoxFocusEvent event) {
       
    }

    @Override
    public void listClicked(ListBoxEvent event) {
       
    }

    @Override
    public void listPageDown() {
       
    }

    @Override
    public void listPageUp() {
       
    }

    @Override
    public void mouseDoubleClicked(ListBoxEvent event) {
       
    }

    @Override
    public void selectionChanged(boolean selected) {
       
    }

    /**
     * The two Ois callbacks are no-ops here as well, so a subclass that ignores them needs no code
     * for them.
     */
    @Override
    public void processListOisClicked(ListBoxEvent event) {
        
    }

    @Override
    public void processListOisDoubleClicked(ListBoxEvent event) {
        
    }
}
