/*
 * Wraps a notebook widget for the session: it applies tab settings from attributes and adds
 * sub-windows as pages. update records a pending window id from the short at 8562. addWindow adds
 * each sub-window's field through runLater. If that sub-window's component id matches the pending
 * id, addWindow makes it the active page and clears the id. Lock state arrives through
 * lockingStateChanged and is read back by isLocked.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.INotebook;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ISubWindow;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;

public class SessionNotebook
extends BaseGuiComponent
implements ILockingStateListener
{
    
    /**
     * 0 means no page is waiting to become active. update sets it, and the first added window with
     * a matching id clears it.
     */
    private int pendingWindowId;
    private boolean locked;
    
    public SessionNotebook(final SessionContext sessionContext,
                           final AttributeSet attributes)
    {
        super(sessionContext, attributes);
        update(attributes);
    }

    INotebook getNotebook()
    {
        return (INotebook) getField();
    }

    @Override
    public void update(final AttributeSet attributes)
    {
        super.update(attributes);
        
        pendingWindowId = attributes.getShort(8562);

        runLater(new Runnable() {
            public void run () {
                final INotebook notebook = getNotebook();

                notebook.setWrapTabs(getSession().getSystemSettings().getBooleanSetting("WrapNotebookTabs"));

                // Tab height is the short at 8207 minus 5; for example 25 gives 20.
                notebook.setTabHeight(attributes.getShort(8207) - 5);
                notebook.setHandCursorOnTabs(attributes.hasOpts3Flag(512L));
            }
        });
    }
    
    public void addWindow(final SubWindowField subWindow)
    {
        // The parent page is linked right away, before the deferred add to the widget.
        subWindow.setParentPage(this);

        runLater(new Runnable() {
            public void run () {
                final ISubWindow window = (ISubWindow) subWindow.getField();
                getNotebook().add(window);
                
                if (pendingWindowId != 0
                    && subWindow.getComponentId() == pendingWindowId)
                {
                    getNotebook().setActivePage(window, true);
                    // The id is reset so that only the first matching window is made active.
                    pendingWindowId = 0;
                }
            }
        });
    }
    
    @Override
    public int getStateValue(final int stateId)
    {
        // State id 3 returns 9 here. All other ids go to the base class.
        return stateId == 3
            ? 9
            : super.getStateValue(stateId);
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    @Override
    protected IPanelField createField(final AttributeSet attributes)
    {
        return ComponentFactory.getInstance().createINotebook();
    }

    // ---- implements ILockingStateListener ----
    public void lockingStateChanged(final IWindow window)
    {
        // Cached on each change so isLocked needs no window.
        locked = window.isLocked();
    }

    public boolean isLocked()
    {
        return locked;
    }

}
