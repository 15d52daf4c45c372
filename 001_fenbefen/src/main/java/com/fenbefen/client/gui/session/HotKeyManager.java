/*
 * Builds and keeps the components of one panel page and acts as the `SessionContext` those
 * components call back into. `applyAttributes` walks a stream of field attribute sets: it updates
 * a component whose id is already known, and otherwise builds one by field code, registers it in
 * `components`, hands its field to the parent and tells the int callbacks its id. Sub-windows
 * recurse on the same iterator, so nested fields are consumed in stream order. Outgoing packets go
 * through `dispatchEvent`, which first sends any packet held back by `postMessage`. Most other
 * context calls delegate to the owning `SessionPanel` or the window.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.Property;
import com.fenbefen.client.core.events.StateListener;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.DateFormatFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.IGuiThread;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.session.resource.Resource;
import com.fenbefen.client.gui.util.FontColorObjects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * The content of one panel shown in a {@link PanelSessionWindow}: builds the fields of the page,
 * keeps them, sends their packets to the host through the window and serves as their
 * {@link SessionContext}.
 */
class HotKeyManager implements SessionContext, FieldValueListener, ILockingStateListener {

    private final PanelSessionWindow window;
    private final SessionPanel sessionPanel;
    private final AttributeSet leading;
    private final IPanelContent panelContent = ComponentFactory.getInstance().createIPanelContent();
    /**
     * Components in the order they were built. Lookups by id or name scan it from the front, and
     * `getFocusCandidate` falls back to its first element.
     */
    private final LinkedList components = new LinkedList();
    /**
     * Each registered callback is told the component id of every newly built component, but not of
     * updated ones.
     */
    private final List intCallbacks = new ArrayList();
    private AttributeSet menuAttributes;
    private PanelPart systemMenu = null;
    private PanelPart footerMenu = null;
    private BaseGuiComponent focusedComponent = null;
    /**
     * Set by the first call to `getFocusCandidate`, so the focus is proposed once per page.
     */
    private boolean focusPlaced = false;
    /**
     * A packet held by `postMessage`; it goes out just ahead of the next dispatched packet.
     */
    private Packet pendingPacket = null;
    private boolean locked = false;
    /**
     * Names of updated components, collected by `applyAttributes` and handed on by
     * `flushChangedFieldNames`.
     */
    private List changedFieldNames = new LinkedList();

    HotKeyManager(PanelSessionWindow window, SessionPanel sessionPanel, AttributeSet leading, AttributeSet menuAttributes) {
        this.window = window;
        this.sessionPanel = sessionPanel;
        this.leading = leading;
        this.menuAttributes = menuAttributes;
    }

    /**
     * The popup menus of the page: nodes 0xf013 of the extra trailing set.
     */
    void setAttributes(AttributeSet menuAttributes) {
        this.menuAttributes = menuAttributes;
    }

    /**
     * Applies the page's own attributes: the title of the window and the background.
     */
    void prepare() {
        // The title and background are read now and applied later on the update thread. A null
        // background leaves the content's current background in place.
        final String title = leading.getText();
        final GuiColor background = FontColorObjects.getBackground(leading.getFontRgbColor(), leading.getFontColor());
        getIGuiThread().runUpdateLater(new Runnable() {
            public void run() {
                window.getWindow().setTitle(title);
                if (background != null) {
                    panelContent.setBackground(background);
                }
            }
        });
    }

    /**
     * Reads fields from the stream into parent. A field whose id is known updates that component,
     * any other builds a new one. Sub-windows recurse on the same iterator, so the nested call
     * takes the sub-window's fields and this call resumes where it stopped.
     */
    void applyAttributes(FieldValueListener parent, ListIterator stream) {
        // Both are local to one call, so a nested sub-window call starts with no notebook and no
        // radio group of its own, and the outer call resumes with its own.
        SessionNotebook lastNotebook = null;
        GroupHolder group = null;
        while (stream.hasNext()) {
            Property current = (Property) stream.next();
            // Plain properties in the stream are skipped; only attribute sets describe fields.
            if (!(current instanceof AttributeSet)) {
                continue;
            }
            final AttributeSet fld = (AttributeSet) current;
            // Inside a sub-window, a field with bit 0 of 16391 clear ends the group.
            if ((parent instanceof SubWindowField) && ((fld.getLong(16391) & 1) == 0)) {
                stream.previous();
                return;
            }
            // A known id means an update; a new component is never built for an id already in
            // `components`.
            BaseGuiComponent component = getComponentById(fld.getShort(8312));
            if (component != null) {
                // Blank names are not recorded; flushChangedFieldNames reports the recorded ones.
                String fieldId = component.getComponentName();
                if (fieldId != null && !"".equals(fieldId.trim())) {
                    changedFieldNames.add(fieldId);
                }
                component.update(fld);
                // An updated sub-window takes the following fields as its children again, just as
                // a newly built one does.
                if (component instanceof SubWindowField) {
                    applyAttributes((FieldValueListener) component, stream);
                }
                continue;
            }
            // an embedded control named in embedded.properties takes precedence over the type
            if (EmbeddedControlField.isEmbedded(getSuffix(), fld.getString(57345))) {
                component = new EmbeddedControlField(this, fld);
            } else
            switch (fld.getCode()) {
                case 61442:
                case 61448:
                    component = new TextOutputField(this, fld);
                    break;
                case 61443:
                    component = new FramePanel(this, fld);
                    break;
                case 61444:
                    component = new RectangleField(this, fld);
                    break;
                case 61445:
                    component = new GroupBoxField(this, fld);
                    break;
                case 61446:
                    component = new EntryField(this, fld);
                    break;
                case 61447:
                    component = new HostKeyEvent(this, fld);
                    break;
                case 61449:
                    component = new ListBoxPanel(this, fld);
                    break;
                case 61450:
                    component = new CheckBoxField(this, fld);
                    break;
                case 61451:
                    component = new RadioButtonField(this, fld);
                    break;
                case 61452:
                    component = new SpinFieldPanel(this, fld);
                    break;
                case 61453:
                    component = new ComboBoxField(this, fld);
                    break;
                case 61454:
                    // Only a page flagged with bit 512 is linked to the most recent notebook; any
                    // other sub-window gets null.
                    component = new SubWindowField(this, (fld.hasFieldOptsFlag(512L) ? lastNotebook : null), fld, new SessionActionHandler(sessionPanel, this));
                    break;
                case 61455:
                    component = new PushButtonSession(this, fld, new SessionActionHandler(sessionPanel, this));
                    break;
                case 61458:
                    component = new GraphField(this, fld);
                    break;
                case 61460:
                    // The notebook becomes `lastNotebook` for the sub-window pages that follow it.
                    component = lastNotebook = new SessionNotebook(this, fld);
                    break;
                case 61462:
                    component = new UserWindowField(this, fld);
                    break;
                default:
                    continue;
            }
            // Stored before the callbacks run, so a callback can look the new component up by id.
            components.add(component);
            // A notebook page (bit 512 of 16391) is held by its notebook, not by the parent.
            if (!(component instanceof SubWindowField && fld.hasFieldOptsFlag(512L) && lastNotebook != null)) {
                parent.setFieldValue(component.getField(), component.getBehaviourConstraint());
            }
            // Radio buttons form one exclusive group until a field with bit 0x80 of 16391 starts
            // a new one.
            if (component instanceof RadioButtonField) {
                // For example, radio buttons R1, R2, R3 with only R2 flagged 0x80 form the groups
                // {R1} and {R2, R3}.
                if (group == null || (fld.getLong(16391) & 0x80L) != 0) {
                    group = new GroupHolder(this);
                }
                group.addComponent(component);
            }
            if (component.getComponentName() != null) {
                sessionPanel.firePanelFieldCreated(component.getComponentName());
            }
            // The callbacks are copied first, so a callback may add or remove callbacks without
            // disturbing this loop.
            Object[] callbacks = intCallbacks.toArray();
            for (int i = 0; i < callbacks.length; i++) {
                ((IntCallback) callbacks[i]).accept(component.getComponentId());
            }
            // The recursion runs after the sub-window is registered, so its children are built
            // inside it and follow it in `components`.
            if (component instanceof SubWindowField) {
                applyAttributes((FieldValueListener) component, stream);
            }
        }
    }

    void flushChangedFieldNames() {
        // Listeners hear nothing when no named field was updated.
        if (changedFieldNames.size() > 0) {
            sessionPanel.firePanelFieldsChanged(changedFieldNames);
        }
        // A new list replaces the old one, so the list handed on is never changed afterwards.
        changedFieldNames = new LinkedList();
    }

    public void setFieldValue(IPanelField field, Object constraint) {
        panelContent.addIComponent(field, constraint);
    }

    void layoutComponents() {
        getIGuiThread().runUpdateLater(new Runnable() {
            public void run() {
                window.getWindow().repaint();
            }
        });
    }

    void refreshContent() {
        layoutComponents();
    }

    /**
     * Releases the fields and the panel content once the page is replaced.
     */
    void release() {
        // Each component clears its own field and session through a deferred task, and the panel
        // content is likewise disposed through a task posted after those.
        for (Iterator i = components.iterator(); i.hasNext();) {
            ((BaseGuiComponent) i.next()).dispose();
        }
        getIGuiThread().invokeLater(new Runnable() {
            public void run() {
                panelContent.dispose();
            }
        });
    }

    int getPageId() {
        return window.getWindowId();
    }

    IPanelContent getPanelContent() {
        return panelContent;
    }

    Iterator getComponents() {
        return components.iterator();
    }

    /**
     * The first match wins, so if two components share an id, the one built earlier is returned.
     */
    BaseGuiComponent getComponentById(int id) {
        for (Iterator i = components.iterator(); i.hasNext();) {
            BaseGuiComponent component = (BaseGuiComponent) i.next();
            if (component.getComponentId() == id) {
                return component;
            }
        }
        return null;
    }

    /**
     * `name` must not be null; `findPage` checks for null before calling this.
     */
    BaseGuiComponent findComponent(String name) {
        for (Iterator i = components.iterator(); i.hasNext();) {
            BaseGuiComponent component = (BaseGuiComponent) i.next();
            if (name.equals(component.getComponentName())) {
                return component;
            }
        }
        return null;
    }

    BaseGuiComponent getFocusedComponent() {
        return focusedComponent;
    }

    /**
     * The field the page names (8238), or the first field that was built; for the page's first
     * frame only, so the host's later frames leave the focus where the user put it.
     */
    BaseGuiComponent getFocusCandidate() {
        // A second call returns null even when the first one found no candidate.
        if (focusPlaced) {
            return null;
        }
        focusPlaced = true;
        // If the id in 8238 matches no component, the first built component is used, and null is
        // returned only for an empty page.
        BaseGuiComponent candidate = getComponentById(leading.getInt(8238));
        if (candidate == null && !components.isEmpty()) {
            candidate = (BaseGuiComponent) components.getFirst();
        }
        return candidate;
    }

    GuiPoint getFocusPoint() {
        return null;
    }

    PanelPart getMenuGroup() {
        return getHeaderStyle();
    }

    /**
     * Hot keys reach the host only while the window is not locked.
     */
    boolean isHotKeyActive() {
        return !locked;
    }

    /**
     * Kept in step with the window's lock so that `isHotKeyActive` can answer without asking the
     * window.
     */
    public void lockingStateChanged(IWindow w) {
        locked = w.isLocked();
    }

    void sendPacket(Packet packet) {
        dispatchEvent(packet);
    }

    /* SessionContext */

    public void dispatchEvent(Packet packet) {
        // For example, `postMessage(A)` followed by `dispatchEvent(B)` sends A and then B. The
        // held packet is cleared before sending, so it goes out only once.
        if (pendingPacket != null) {
            Packet pending = pendingPacket;
            pendingPacket = null;
            window.sendAction(getPageId(), pending);
        }
        window.sendAction(getPageId(), packet);
    }

    /**
     * Holds a packet back until the next packet is dispatched.
     */
    public void postMessage(Packet packet) {
        // Only one packet is held; a second call replaces the first before it is sent.
        pendingPacket = packet;
    }

    /**
     * Returns the held packet, which is null again once `dispatchEvent` has sent it.
     */
    public Packet getLastMessage() {
        return pendingPacket;
    }

    public void addResource(Resource resource) {
        sessionPanel.sendFileRequest(resource);
    }

    public void setFocusedComponent(BaseGuiComponent component) {
        focusedComponent = component;
    }

    public BaseGuiComponent findPage(String name) {
        return name == null ? null : findComponent(name);
    }

    public BaseGuiComponent getPageById(int id) {
        return getComponentById(id);
    }

    public BaseGuiComponent getRootPage() {
        return focusedComponent;
    }

    /**
     * Buttons are matched by their label, not by their component name, and a null name yields an
     * empty array.
     */
    public IPushButtonSession[] getChildren(String name) {
        List buttons = new ArrayList();
        for (Iterator i = components.iterator(); i.hasNext();) {
            Object component = i.next();
            if (component instanceof IPushButtonSession && name != null
                    && name.equals(((IPushButtonSession) component).getLabel())) {
                buttons.add(component);
            }
        }
        return (IPushButtonSession[]) buttons.toArray(new IPushButtonSession[buttons.size()]);
    }

    /**
     * The popup menu with the given id among the page's menu nodes.
     */
    public PanelPart getSetting(int id) {
        if (menuAttributes == null) {
            return null;
        }
        // Each call builds a new `PanelPart` for the first menu node whose id in 8312 matches, and
        // nothing is cached. `BaseGuiComponent.resolveSystemMenu` reaches this for positive flags.
        for (Iterator i = menuAttributes.attributeIterator(61459); i.hasNext();) {
            AttributeSet node = (AttributeSet) i.next();
            if (node.getShort(8312) == id) {
                return new PanelPart(this, node, new SessionActionHandler(sessionPanel, this), true);
            }
        }
        return null;
    }

    /**
     * The session's system menu.
     */
    public PanelPart getHeaderStyle() {
        // Created once and cached. While the session panel has no system menu properties, null is
        // returned and creation is retried on the next call.
        if (systemMenu == null && sessionPanel.getSystemMenuProperties() != null) {
            systemMenu = new SystemMenu(this, sessionPanel.getSystemMenuProperties(), new SessionActionHandler(sessionPanel, this));
        }
        return systemMenu;
    }

    /**
     * The system items appended to the page's popup menus.
     */
    public PanelPart getFooterStyle() {
        // Cached like the system menu, but built as a `SystemMenuBase` rather than a `SystemMenu`.
        if (footerMenu == null && sessionPanel.getSystemMenuProperties() != null) {
            footerMenu = new SystemMenuBase(this, sessionPanel.getSystemMenuProperties(), new SessionActionHandler(sessionPanel, this));
        }
        return footerMenu;
    }

    public Settings getSettings() {
        return sessionPanel.getServerSettings();
    }

    public Settings getSystemSettings() {
        return sessionPanel.getClientSettings();
    }

    public boolean isConnected() {
        return sessionPanel.isPrinterClientConnected();
    }

    public void addStateListener(StateListener listener) {
        sessionPanel.addPrinterClientConnectionListener(listener);
    }

    public void removeStateListener(StateListener listener) {
        sessionPanel.removePrinterClientConnectionListener(listener);
    }

    public IWindow getWindow() {
        return window.getWindow();
    }

    public void fireFieldEnabled(String name) {
        sessionPanel.fireFieldEnabled(name);
    }

    public void fireFieldDisabled(String name) {
        sessionPanel.fireFieldDisabled(name);
    }

    public void fireCommand(String name) {
        sessionPanel.fireCommand(name);
    }

    public DateFormatFactory getDateFormatFactory() {
        return sessionPanel.getDateFormatFactory();
    }

    public IHostSession getHostSession() {
        return sessionPanel.getIHostSession();
    }

    /** The page's name, which embedded.properties keys put before the field's name. */
    String getSuffix() {
        return leading.getString(57345);
    }

    /**
     * The mode is ignored by this context.
     */
    public void setMode(int mode) {
    }

    public void addIntCallback(IntCallback callback) {
        intCallbacks.add(callback);
    }

    public void removeIntCallback(IntCallback callback) {
        intCallbacks.remove(callback);
    }

    /**
     * Reports the panel-resizing state. `BaseGuiComponent.FontMapping` loads its fonts at once
     * when this is true, and otherwise waits for the PanelResizing setting to change.
     */
    public boolean isActive() {
        return sessionPanel.isPanelResizing();
    }

    /**
     * Returns the one content instance of the page instead of creating a new one, so a component's
     * focus traversal calls act on the real content.
     */
    public IPanelContent createPanelContent() {
        return panelContent;
    }

    /**
     * Components count as editable only while this page's window is the top window of the session
     * panel.
     */
    public boolean isEditable() {
        return sessionPanel.isTopWindow(window);
    }

    public IGuiThread getIGuiThread() {
        return sessionPanel.getIGuiThread();
    }
}
