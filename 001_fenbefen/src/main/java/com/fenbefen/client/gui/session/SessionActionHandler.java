/*
 * Runs one configured session action when execute is called. Actions on the session panel or
 * context itself (refresh, emulator toggle, print, cache clearing, panel resizing, printer
 * connection and the clipboard packet) are handled directly and return. The editing actions copy,
 * paste, cut, delete and undo go to a text container. That container is the field of the page
 * named by key, or the root page when that field is no text container, or a list box's text cell
 * editor. If no container handles the action, the default action runnable runs. release drops the
 * panel, the context and both runnables.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.gui.comp.IListBox;
import com.fenbefen.client.gui.comp.ITextContainer;
import com.fenbefen.client.gui.comp.IWindow;

class SessionActionHandler {
    
    static final int ACTION_COPY = 1;
    static final int ACTION_PASTE = 2;
    static final int ACTION_CUT = 3;
    static final int ACTION_DELETE = 4;
    static final int ACTION_UNDO = 5;
    static final int ACTION_REFRESH = 6;
    static final int ACTION_TOGGLE_EMULATOR = 7;
    static final int ACTION_TOGGLE_EMULATOR_ALT = 8;
    static final int ACTION_SHOW_WINDOW = 9;
    static final int ACTION_PRINT = 10;
    static final int ACTION_CLEAR_FILE_CACHE = 12;
    static final int ACTION_TOGGLE_PANEL_RESIZING = 13;
    static final int ACTION_RESERVED_14 = 14;
    static final int ACTION_CONNECT_PRINTER = 15;
    static final int ACTION_DISCONNECT_PRINTER = 16;
    static final int ACTION_RESERVED_17 = 17;
    static final int ACTION_CLIPBOARD = 21;
    private SessionPanel actions;
    private SessionContext context;
    /**
     * Starts at 0, which matches no case, so an unset action goes to the container lookup and ends
     * at the default action.
     */
    private int action = 0;
    private Runnable defaultAction = null;
    private Runnable callback = null;
    private String key = null;
    private int argument;

    /**
     * Copies the action, default action, key, panel and context; the callback and argument are not
     * copied, so the copy has no refresh callback and an argument of 0.
     */
    SessionActionHandler(SessionActionHandler actionHandler) {
        this.action = actionHandler.action;
        this.defaultAction = actionHandler.defaultAction;
        this.key = actionHandler.key;
        this.actions = actionHandler.actions;
        this.context = actionHandler.context;
    }
    
    SessionActionHandler(SessionPanel actions, SessionContext context) {
        this.actions = actions;
        this.context = context;
    }

    void setAction(int action) {
        this.action = action;
    }

    void setKey(String key) {
        this.key = key;
    }
    
    void setDefaultAction(Runnable runnable) {
        this.defaultAction = runnable;
    }
    
    void setCallback(Runnable callback) {
        this.callback = callback;
    }

    /**
     * Read only by the clipboard action, as the second packet field.
     */
    public void setArgument(int argument) {
        this.argument = argument;
    }
    
    public void execute() {
        switch (this.action) {
            // Refresh runs only the callback; the default action is skipped even when the callback
            // is null.
            case ACTION_REFRESH: {
                if (callback != null) {
                    callback.run();
                }                
                return;
            }
            // Editing actions break out to the container lookup below.
            case ACTION_COPY: break;
            case ACTION_PASTE: break;
            case ACTION_CUT: break;
            case ACTION_DELETE: break;
            case ACTION_UNDO: break;
            case ACTION_TOGGLE_EMULATOR:
            case ACTION_TOGGLE_EMULATOR_ALT:
                actions.toggleEmulator();
                return;
            // Show window and the two reserved actions also break out; no container case handles
            // them, so they end at the default action.
            case ACTION_SHOW_WINDOW: break;
            case ACTION_PRINT: {
                IWindow window = context.getWindow();
                actions.printComponent(window, window.getTitle());
                return;
            }
            case ACTION_CLEAR_FILE_CACHE:
                actions.clearFileCache();
                return;
            case ACTION_TOGGLE_PANEL_RESIZING:
                // Flips the panel's current resizing state.
                actions.setPanelResizing(!actions.isPanelResizing());
                return;
            case ACTION_RESERVED_14:
                break;
            case ACTION_CONNECT_PRINTER:
                actions.connectPrinterClient();
                return;
            case ACTION_DISCONNECT_PRINTER:
                actions.disconnectPrinterClient();
                return;
            case ACTION_RESERVED_17:
                break;
            case ACTION_CLIPBOARD:
                // Sends the panel's clipboard content to the session as a paste packet that
                // carries the argument.
                context.dispatchEvent(new Packet(Packet.MIN_EPASTE, argument, 0,
                        actions.getClipboardContent()));
                return;
        }
        // A page whose field is not a text container is replaced by the root page.
        BaseGuiComponent component = context.findPage(key);
        if (component == null ||
                !(component.getField() instanceof ITextContainer)) {
            component = context.getRootPage();
        }
        if (component!=null) {
            ITextContainer container = null;
            if(component.getField() instanceof ITextContainer) {
                container = (ITextContainer)component.getField();
            }
            else if(component.getField() instanceof IListBox &&
            		((IListBox)component.getField()).getCellEditor() instanceof ITextContainer) {
            	// A list box counts only while its cell editor is a text container.
            	container = (ITextContainer)((IListBox)component.getField()).getCellEditor();
                }
            if(container!=null) {
                // Each editing case returns, so the default action runs only when no container was
                // found or the action is not an editing one.
                switch (this.action) {
                    case ACTION_COPY : {
                        container.copy();
                        return;
                    }
                    case ACTION_PASTE : {
                        container.paste();
                        return;
                    }
                    case ACTION_CUT : {
                        container.cut();
                        return;
                    }
                    case ACTION_DELETE : {
                        container.delete();
                        return;
                    }
                    case ACTION_UNDO : {
                        container.undo();
                        return;
                    }
                    case ACTION_TOGGLE_EMULATOR:
                    case ACTION_TOGGLE_EMULATOR_ALT:
                    case ACTION_SHOW_WINDOW:
                    case ACTION_PRINT:
                    case ACTION_CLEAR_FILE_CACHE:
                    case ACTION_TOGGLE_PANEL_RESIZING:
                    case ACTION_RESERVED_14:
                    case ACTION_CONNECT_PRINTER:
                    case ACTION_DISCONNECT_PRINTER:
                    case ACTION_RESERVED_17:
                    case ACTION_REFRESH:
                    case ACTION_CLIPBOARD: {
                        break;
                    }
                }
            }
        }
        if (defaultAction != null) {
            defaultAction.run();
        }
    }
    
    /**
     * Clears the references to the panel, the context and both runnables.
     */
    public void release() {
        actions = null;
        context = null;
        defaultAction = null;
        callback = null;
    }
}
