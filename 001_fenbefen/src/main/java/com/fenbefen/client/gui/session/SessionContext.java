/*
 * Services a GUI field component draws on from its session: sending packets to the host, settings,
 * the window, resources, pages and field lookups, state and int-callback listeners, and mode and
 * activity queries. It also extends GuiThreadProvider, through which the fields queue widget
 * changes.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.events.StateListener;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.gui.comp.DateFormatFactory;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.session.resource.Resource;

/**
 * The context {@link BaseGuiComponent} instances operate in.
 */
 interface SessionContext extends GuiThreadProvider {

    /**
     * Dispatches an emulator packet.
     * @param packet
     */
    public void dispatchEvent(Packet packet);

    public void setFocusedComponent(BaseGuiComponent panel);

    /**
     * Receives the ImageLoader resources that SubWindowField queues for background images.
     */
    public void addResource(Resource resource);

    public BaseGuiComponent findPage(String name);
    
    public BaseGuiComponent getPageById(int id);
    
    public IPushButtonSession[] getChildren(String name);
    
    public abstract PanelPart getSetting(int id);

    public abstract PanelPart getHeaderStyle();

    public abstract PanelPart getFooterStyle();

    public abstract Settings getSettings();

    public abstract Settings getSystemSettings();

    public BaseGuiComponent getRootPage();

    public void postMessage(Packet packet);

    public Packet getLastMessage();

    public boolean isConnected();

    /**
     * State listeners and int callbacks are each managed through an add and remove pair.
     */
    public void addStateListener(StateListener listener);

    public void removeStateListener(StateListener listener);

    IWindow getWindow();

    void fireFieldEnabled(String name);

    void fireFieldDisabled(String name);

    void fireCommand(String name);

    DateFormatFactory getDateFormatFactory();

    IHostSession getHostSession();

    void setMode(int mode);

    void removeIntCallback(IntCallback callback);

    void addIntCallback(IntCallback callback);

    boolean isActive();

    IPanelContent createPanelContent();

    /**
     * Editability of the whole session, separate from the per-field enabled state.
     */
    boolean isEditable();
}
