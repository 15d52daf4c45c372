/*
 * Buffers keyboard input aimed at a set of registered windows and replays it later in order, so
 * keys typed while a window is locked are held back rather than lost. The instance registers
 * itself as a KeyEventDispatcher and takes every key event whose focus owner lies inside one of
 * its windows. Keystrokes that have a macro expand into synthetic events or host-key events. A
 * daemon thread started by start() drains the queue and replays each event synchronously on the
 * event-dispatch thread. Unlock notifications and focus-gain events wake that thread through
 * dequeue(). Arrow keys on some components also move focus to a neighbouring component of the same
 * kind.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ICheckBox;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContainer;
import com.fenbefen.client.gui.comp.IEntryField;
import com.fenbefen.client.gui.comp.IHostKeyHandler;
import com.fenbefen.client.gui.comp.IKeyboardBuffer;
import com.fenbefen.client.gui.comp.IKeyboardMacro;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.IRadioButton;
import com.fenbefen.client.gui.comp.IUserWindow;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The monitor of this instance guards the queue, the wake-up flag and the buffering switch, and
 * both the AWT thread and the dequeuing thread take it.
 */
class SwingKeyboardBuffer
implements IKeyboardBuffer, KeyEventDispatcher, AWTEventListener, Runnable, ILockingStateListener {
    private final String bufferName;
    /**
     * Maps KeyStrokes built by ComponentUtils.keyStroke to macros; dispatchKeyEvent looks values
     * up by the stroke of the incoming event and casts them to KeyMacroParser.
     */
    private final Map keyboardMacros = new HashMap();
    private final IHostKeyHandler hostKeyHandler;
    /**
     * Only focus owners inside one of these windows are buffered; getFocusedWindow checks
     * membership against this list.
     */
    private final ArrayList windows = new ArrayList();
    /**
     * Holds pending events in arrival order; dispatchKeyEvent appends to it, run() snapshots and
     * empties it, and events that could not be handled are pushed back onto its front.
     */
    private final LinkedList keyEventQueue = new LinkedList();
    /**
     * Set on the event-dispatch thread while a buffered event is handed back to the focus manager,
     * so dispatchKeyEvent returns false and the replayed event is not buffered a second time.
     */
    private boolean dispatchingToFocus = false;
    /**
     * Stroke that last fired a macro; the matching typed and released events that follow for that
     * same stroke are swallowed, because the macro has already queued its own events.
     */
    private KeyStroke lastMacroStroke = null;
    private boolean running = false;
    /**
     * Records a dequeue() request that arrived while the thread was busy replaying, so the next
     * pass skips wait() instead of missing the wake-up.
     */
    private boolean notifyPending = false;
    /**
     * When false, dispatchKeyEvent still returns true for events in our windows but drops them.
     */
    private boolean buffering = true;
    /**
     * Last KEY_PRESSED that was replayed; a later KEY_TYPED with the same source, character and
     * modifiers is delivered even if the press moved focus away from that source.
     */
    private KeyEvent lastPressedEvent = null;
    
    SwingKeyboardBuffer(String bufferName, IHostKeyHandler hostKeyHandler) {
        this.bufferName = bufferName;
        this.hostKeyHandler = hostKeyHandler;
        
        // Registered at construction, but dispatchKeyEvent ignores events until start() sets
        // running.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.FOCUS_EVENT_MASK|AWTEvent.WINDOW_FOCUS_EVENT_MASK);
    }
    
    /**
     * Each pass waits unless a wake-up is pending, takes a snapshot of the queue under the lock,
     * and replays the snapshot outside the lock so dispatchKeyEvent can keep appending meanwhile.
     */
    public void run() {
        try {
            while (running) {
                LinkedList copy = null;
                
                try {
                    synchronized(this) {
                        // A pending notify, or a stop request, means the thread must not block, or
                        // it would sleep through the request.
                        if (notifyPending || !running) {
                            if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "Notify pending ...");
                        }
                        else {
                            if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "No notify pending; waiting for key events ...");
                            // Releases the monitor until dequeue() or stop() calls notify().
                            wait();
                        }
                        
                        if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, ">>> Start dequeuing key events");
                        
                        notifyPending = false;
                        // Cloning and then clearing hands the current events to this pass, and
                        // events that arrive during replay collect in the emptied queue for the
                        // next pass.
                        copy = (LinkedList) keyEventQueue.clone();
                        keyEventQueue.clear();
                    }
                    
                    while (!copy.isEmpty()) {
                        try {
                            // Runs on the event-dispatch thread; handled stays true unless there
                            // is no focused registered window or the window is locked, in which
                            // case the event must go back into the buffer.
                            final class KeyEventAction implements Runnable {
                                private final KeyEvent event;
                                private boolean handled = true;
                                
                                KeyEventAction(KeyEvent event) {
                                    this.event = event;
                                }
                                
                                public void run() {
                                    IWindow focusedWindow = getFocusedWindow();
                                    
                                    if (focusedWindow == null) {
                                        handled = false;
                                        return;
                                    }
                                    
                                    KeyboardFocusManager currentKeyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                                    Component focusOwner = currentKeyboardFocusManager.getFocusOwner();
                                    
                                    // A typed event whose source is no longer the focus owner and
                                    // that pairs with the last replayed press goes to the focus
                                    // manager with its source unchanged; this check comes before
                                    // the lock check, so such an event is delivered even when the
                                    // window is locked.
                                    if (lastPressedEvent != null && event.getID() == KeyEvent.KEY_TYPED && event.getSource() != focusOwner) {
                                        if (lastPressedEvent.getSource() == event.getSource()
                                                && event.getKeyChar() == lastPressedEvent.getKeyChar()
                                                && event.getModifiers() == lastPressedEvent.getModifiers()) {
                                            dispatchingToFocus = true;
                                            currentKeyboardFocusManager.dispatchKeyEvent(event);
                                            dispatchingToFocus = false;
                                            
                                            lastPressedEvent = null;
                                            
                                            return;
                                        }
                                    }
                                    
                                    if (focusedWindow.isLocked()) {
                                        handled = false;
                                        return;
                                    }
                                    
                                    // Stored only after the lock check, so a press that was put
                                    // back is not remembered.
                                    if (event.getID() == KeyEvent.KEY_PRESSED) lastPressedEvent = event;
                                    
                                    // Host-key events never reach a component; with no handler
                                    // they are dropped but still count as handled.
                                    if (event instanceof HostKeyEvent) {
                                        if (hostKeyHandler != null) hostKeyHandler.handleHostKey(((HostKeyEvent) event).getHostKey());
                                        return;
                                    }
                                    
                                    if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "Re-dispatching key event: '" + event.getKeyChar() + "' " + describeKeyEvent(event) + "; focusOwner = " + focusOwner);
                                    // Retargets the event to the current focus owner, so keys
                                    // typed while focus was elsewhere reach the component that has
                                    // focus now.
                                    event.setSource(focusOwner);
                                    
                                    // First pass up the parent chain runs for every event type,
                                    // not only presses; the first listener that consumes the event
                                    // ends its processing.
                                    for(Component c = focusOwner; c != null; c = c.getParent()) {
                                        if (c instanceof HierarchyKeyStrokeListener) {
                                            HierarchyKeyStrokeListener fc = (HierarchyKeyStrokeListener)c;
                                            fc.handleKeyPressed(event);
                                        }
                                        if (event.isConsumed()) return;
                                    }
                                    
                                    // Focus movement is requested before normal dispatch, and the
                                    // event keeps the earlier focus owner as its source.
                                    if (event.getID() == KeyEvent.KEY_PRESSED) {
                                        // Check if focus has to be switched by arrow keys:
                                        switch (event.getKeyCode()) {
                                        case KeyEvent.VK_LEFT:
                                        case KeyEvent.VK_UP:
                                        case KeyEvent.VK_RIGHT:
                                        case KeyEvent.VK_DOWN:
                                            moveFocusForArrowKey(event);
                                        }
                                    }
                                    
                                    // The focus manager passes the event through its dispatchers
                                    // again, including this one; the flag makes dispatchKeyEvent
                                    // return false so normal delivery happens.
                                    dispatchingToFocus = true;
                                    currentKeyboardFocusManager.dispatchEvent(event);
                                    dispatchingToFocus = false;
                                    
                                    if (event.isConsumed()) return;
                                    
                                    // Second pass up the parent chain runs only if normal dispatch
                                    // left the event unconsumed.
                                    for(Component c = focusOwner; c != null; c = c.getParent()) {
                                        if (c instanceof HierarchyKeyStrokeListener) {
                                            HierarchyKeyStrokeListener fc = (HierarchyKeyStrokeListener)c;
                                            fc.handleKeyReleased(event);
                                        }
                                        if (event.isConsumed()) return;
                                    }
                                }
                            }
    
                            KeyEventAction action = new KeyEventAction((KeyEvent) copy.removeFirst());

                            if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "Executing key event on GUI-thread synchronously: "+ describeKeyEvent(action.event));
                            // Blocks until the action has run on the event-dispatch thread, which
                            // keeps replay strictly ordered and makes action.handled readable
                            // afterwards.
                            EventQueue.invokeAndWait(action);
                            if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "Returned from GUI-thread, success = " + action.handled + ": "+ describeKeyEvent(action.event));
                            
                            // Iterating the snapshot from its end with addFirst keeps the original
                            // order ahead of newer events: snapshot [e2, e3] and queue [n1] become
                            // queue [e2, e3, n1]. Clearing the snapshot ends this pass, and the
                            // thread then waits for the next dequeue().
                            if (!action.handled) {
                                synchronized(this) {
                                    if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "KeyEvent could not be dispatched: "+ describeKeyEvent(action.event));
                                    copy.addFirst(action.event);
                                    // The event was not handled --> put it and all remaining events back into the keyboard-buffer:
                                    ListIterator li = copy.listIterator(copy.size());
                                    if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "Putting back non-dispatched key events onto buffer");
                                    while (li.hasPrevious()) {
                                        KeyEvent event = (KeyEvent) li.previous();
                                        if (isBufferLoggable(Level.FINER)) logBufferMessage(Level.FINER, "Putting back onto the front of the buffer: " + describeKeyEvent(event));
                                        keyEventQueue.addFirst(event);
                                    }
                                    copy.clear();
                                }
                            }
                        }
                        catch (InterruptedException e) {
                            logBufferError("*** THREAD INTERRUPTED ***", e);
                            running = false;
                            return;
                        }
                        catch (InvocationTargetException e) {
                            logBufferError("Problem when executing buffered key event.", e);
                            continue;
                        }
                    }
                }
                catch (InterruptedException e) {
                    logBufferError("*** THREAD INTERRUPTED ***", e);
                    running = false;
                    return;
                }
                
                if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "<<< Stop dequeuing key events.");
            }
        }
        finally {
            if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "Exiting thread procedure.");
        }
    }
    
    /**
     * Has no effect while already running; the thread is a daemon, so it does not keep the JVM
     * alive.
     */
    public synchronized void start() {
        if (running) return;
        running = true;
        
        Thread t = new Thread(this, "Keyboard-buffer-dequeuing-thread-" + bufferName);
        t.setDaemon(true);
        t.start();
    }
    
    /**
     * Unregisters both hooks and wakes the thread. After waking, the thread still replays whatever
     * is queued once; its loop then sees running false and exits.
     */
    public synchronized void stop() {
        if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "Stopping thread ...");

        running = false;
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);

        notify();
    }
    
    /**
     * Listening for locking-state changes lets an unlock restart replay of events held back for
     * this window.
     */
    public void addWindow(IWindow window) {
        if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "Adding IWindow: "+ window);
        
        windows.add(window);
        window.addLockingStateListener(this);
    }
    
    public void removeWindow(IWindow window) {
        if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "Removing IWindow: "+ window);
        
        windows.remove(window);
        window.removeLockingStateListener(this);
    }
    
    /**
     * Returning true tells the focus manager the event is taken and this buffer now owns its
     * delivery; returning false lets normal dispatch proceed untouched.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dispatchingToFocus || !running) return false; // Event was issued when dispatching events to the focus-component, or this thread is not running. --> do not buffer!
        
        IWindow focusedWindow = getFocusedWindow();
        if (focusedWindow == null) return false; // No relevant event for us! KeyboardFocusManager.getFocusOwner() does not refer to any of our windows. Submit event to the KeyboardFocusManager without taking any extra action (except the ones that this class has to do)!
        
        synchronized(this) {
            if (!buffering) return true;
            
            if (isBufferLoggable(Level.FINER)) logBufferMessage(Level.FINER, "Adding key event " + describeKeyEvent(event));
            
            // A macro expands each entry into one host-key event, or into a press, typed and
            // release triple with no modifiers, carrying the original component and timestamp.
            KeyMacroParser macro = (KeyMacroParser) keyboardMacros.get(KeyStroke.getKeyStrokeForEvent(event));
            if (macro != null) {
                if (isBufferLoggable(Level.FINER)) logBufferMessage(Level.FINER, "Keyboard Macro found on keystroke: "+ KeyStroke.getKeyStrokeForEvent(event));
                lastMacroStroke = KeyStroke.getKeyStrokeForEvent(event);
                
                Iterator iter = macro.iterator();
                while (iter.hasNext()) {
                    KeyMacroParser.KeyMacroEntry step = (KeyMacroParser.KeyMacroEntry) iter.next();
                    if (step.macroText != null) {
                        keyEventQueue.addLast(new HostKeyEvent(event, step.macroText));
                        continue;
                    }
                    keyEventQueue.addLast(new KeyEvent(event.getComponent(), KeyEvent.KEY_PRESSED, event.getWhen(), 0, step.keyCode, step.keyChar));
                    keyEventQueue.addLast(new KeyEvent(event.getComponent(), KeyEvent.KEY_TYPED, event.getWhen(), 0, KeyEvent.VK_UNDEFINED, step.keyChar));
                    keyEventQueue.addLast(new KeyEvent(event.getComponent(), KeyEvent.KEY_RELEASED, event.getWhen(), 0, step.keyCode, step.keyChar));
                }

            }
            else {
                // For events without a macro, a stroke is rebuilt from the event: typed events use
                // modifier text plus the character, and presses or releases use key code plus
                // modifiers. If it equals lastMacroStroke, the event belongs to a macro key and is
                // swallowed; any other press ends that suppression.
                KeyStroke ks = null;
                if (event.getID() == KeyEvent.KEY_TYPED) ks = KeyStroke.getKeyStroke(ComponentUtils.modifierText(event) + event.getKeyChar());
                else if (event.getID() == KeyEvent.KEY_PRESSED || event.getID() == KeyEvent.KEY_RELEASED) ks = KeyStroke.getKeyStroke(event.getKeyCode(), event.getModifiers());

                if (this.lastMacroStroke != null
                        && this.lastMacroStroke.equals(ks)) return true; // Events which belong to a macro have already been added by the raw stroke (so e.g. pressing 'A' with shift adds the keyTyped 'A' too!)!
                
                if (event.getID() == KeyEvent.KEY_PRESSED) this.lastMacroStroke = null;

                keyEventQueue.addLast(event);
            }
            
            // While the window is locked, events only accumulate; lockingStateChanged or a focus
            // gain starts replay later.
            if (!focusedWindow.isLocked()) dequeue();
            
            return true;
        }
    }
    
    /**
     * Walks from the focus owner up to its nearest IWindow ancestor, giving null if a plain Window
     * is reached first, if there is no focus owner, or if the IWindow found was never added.
     */
    private IWindow getFocusedWindow() {
        KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        Component focusOwner = keyboardFocusManager.getFocusOwner();

        while (focusOwner != null && !(focusOwner instanceof IWindow)) {
            if (focusOwner instanceof Window) return null;
            focusOwner = focusOwner.getParent();
        }

        if (focusOwner != null && windows.contains(focusOwner)) {
            return ((IWindow) focusOwner);
        }
        
        return null;
    }
    
    /**
     * Restarts dequeuing of buffered key events when the focus moves to one of our unlocked windows.
     */
    public void eventDispatched(AWTEvent event) {
        if (!running) return;
        
        // Only gain events can make a registered, unlocked window current; lost-focus events are
        // ignored.
        if (event.getID() == WindowEvent.WINDOW_GAINED_FOCUS || event.getID() == FocusEvent.FOCUS_GAINED) {
            IWindow focusedWindow = getFocusedWindow();
            if (Log.isLoggable("com.fenbefen.client.gui.GuiClient.KEYBOARD.FOCUS", Level.FINE)) Log.message("com.fenbefen.client.gui.GuiClient.KEYBOARD.FOCUS", Level.FINE, "Focus event. Source = " + event.getSource() + ". Event = " + event);
            if (focusedWindow != null && !focusedWindow.isLocked()) {
                if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "Focus changed -> start dequeue of key events ...");
                dequeue();
            }
        }
    }
    
    /**
     * Builds log text such as "[KeyEvent.KEY_PRESSED, a, 65]" for a press of A; other event IDs
     * leave the type part empty.
     */
    private static String describeKeyEvent(KeyEvent event) {
        StringBuffer buffy = new StringBuffer(100);
        buffy.append("[");

        switch(event.getID()) {
        case KeyEvent.KEY_TYPED:
            buffy.append("KeyEvent.KEY_TYPED");
            break;
        
        case KeyEvent.KEY_PRESSED:
            buffy.append("KeyEvent.KEY_PRESSED");
            break;
        
        case KeyEvent.KEY_RELEASED:
            buffy.append("KeyEvent.KEY_RELEASED");
            break;
        }
        
        buffy.append(", ").append(event.getKeyChar()).append(", ").append(event.getKeyCode()).append("]");
        
        return buffy.toString();
    }
    
    /**
     * Setting the flag before notify covers the case where the thread is busy replaying and not
     * waiting, so the request is not lost.
     */
    public synchronized void dequeue() {
        notifyPending = true;
        notify();

        if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "dequeue");
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
    
    /**
     * Only unlocking matters here; locking takes effect when the next replayed event finds the
     * window locked.
     */
    public void lockingStateChanged(IWindow window) {
        if (!window.isLocked()) dequeue();
    }
    
    /**
     * A second macro for the same key combination replaces the first.
     */
    public void addKeyboardMacro(int keyCode, boolean shift, boolean control, boolean alt, IKeyboardMacro keyboardMacro) {
        keyboardMacros.put(ComponentUtils.keyStroke(keyCode, shift, control, alt), keyboardMacro);
    }
    
    public void clearKeyboardMacros() {
        keyboardMacros.clear();
    }
    
    private boolean isBufferLoggable(Level level) {
        return Log.isLoggable("com.fenbefen.client.gui.GuiClient.KEYBOARD.BUFFER", level);
    }
    private void logBufferMessage(Level level, String message) {
        // Every message carries the buffer name, so output from several buffers can be told apart.
        Log.message("com.fenbefen.client.gui.GuiClient.KEYBOARD.BUFFER", level, "KEYBOARD BUFFER '" + SwingKeyboardBuffer.this.bufferName + ": " + message);
    }
    private void logBufferError(String message, Exception ex) {
        // Errors are logged under the general category whatever the buffer log level is.
        Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", "KEYBOARD BUFFER '" + SwingKeyboardBuffer.this.bufferName + ": " + message, ex);
    }
    
    /**
     * Drops only events not yet snapshotted; a snapshot already taken by run() is still replayed.
     */
    public synchronized void clearBuffer() {
        keyEventQueue.clear();
        if (isBufferLoggable(Level.FINE)) logBufferMessage(Level.FINE, "Cleared buffer");
    }

    public synchronized void setBuffering(boolean on) {
        this.buffering = on;
    }
    
    /**
     * Handles only check boxes, push buttons, radio buttons, IUserWindow and entry fields other
     * than SwingPanelField, and only inside a SwingMainPanelContent root. Entry fields and check
     * boxes may wrap past the first or last component, while up and down look for a target on
     * another row.
     */
    private void moveFocusForArrowKey(KeyEvent event) {
        Object source = event.getSource();
        // Arrow navigation applies only to check boxes, push buttons, radio buttons, IUserWindow
        // and entry fields other than SwingPanelField.
        if (!(source instanceof ICheckBox || source instanceof IPushButton || source instanceof IRadioButton || source instanceof IUserWindow) && !(source instanceof IEntryField && !(source instanceof SwingPanelField))) return;
        
        if (source instanceof IEntryField) {
            // Left/right arrows stay within entry fields:
            if (event.getKeyCode() == KeyEvent.VK_LEFT || event.getKeyCode() == KeyEvent.VK_RIGHT) return;
        }
        
        IContainer rootContainer = ComponentUtils.findRootContainer((IComponent) source);
        
        boolean forward = event.getKeyCode() == KeyEvent.VK_DOWN || event.getKeyCode() == KeyEvent.VK_RIGHT;
        
        if (!(rootContainer instanceof SwingMainPanelContent)) return;
        
        IContainer container = rootContainer;
        
        boolean hardChange = source instanceof IEntryField || source instanceof ICheckBox;
        
        Component target = findFocusTarget((Container) container, (Component) source, forward, hardChange, (event.getKeyCode() == KeyEvent.VK_UP || event.getKeyCode() == KeyEvent.VK_DOWN));
        
        if (target != null && target != source) target.requestFocus();
        
        // Special handling for switching between radio buttons: Also change the state (press) of the radio button if it had been set before -> radio buttons always have a maximum of one pressed button in a group
        if (target instanceof RadioButton && source instanceof RadioButton && ((RadioButton)source).isSelected()) ((RadioButton)target).setSelected(true);
    }
    private Component findFocusTarget(Container container, Component oldFocus, boolean forward, boolean hardChange, boolean sameLineOnly) {
        // Radio buttons in a group move only to the next or previous element in group order, with
        // no wrap-around; at either end the result is null, so focus stays put.
        if (oldFocus instanceof RadioButton) {
            // For radio-buttons we have a special pattern for focus-traversal:
            ButtonGroup bg = ((DefaultButtonModel)((RadioButton) oldFocus).getModel()).getGroup();
            if (bg != null) {
                Enumeration en = bg.getElements();
                Component previousElement = null;
                Component element = null;
                while (en.hasMoreElements()) {
                    previousElement = element;
                    element = (Component) en.nextElement();
                    if (element == oldFocus) {
                        if (forward) {
                            if (en.hasMoreElements()) return (Component) en.nextElement();
                            continue;
                        }
                        if (previousElement != null) return previousElement;
                    }
                }
                // No neighbouring radio button in the requested direction:
                return null;
            }
        }
        
        // Walks the traversal policy from oldFocus and records each visited component to break
        // cycles. It stops at null or at oldFocus, and, unless hardChange, at the point of
        // wrap-around: going forward from the last component, getComponentAfter returns the first
        // one, so the result is null.
        FocusTraversalPolicy policy = container.getFocusTraversalPolicy();
        ArrayList startAgainComponent = new ArrayList();
        Component aimComponent = forward ? policy.getComponentAfter(container, oldFocus) : policy.getComponentBefore(container, oldFocus);
        while (!startAgainComponent.contains(aimComponent) && aimComponent != null && aimComponent != oldFocus && (hardChange
                || forward && aimComponent != policy.getFirstComponent(container)
                || !forward && aimComponent != policy.getLastComponent(container)
                )) {
            if (aimComponent.isFocusable() && isSameKindOfComponent(oldFocus, aimComponent)) {
                // Left and right take the first focusable component of the same kind.
                if (!sameLineOnly) return aimComponent;
                
                // Both rectangles are converted to container coordinates so components in
                // different nested panels can be compared.
                Rectangle rectOld = SwingUtilities.convertRectangle(oldFocus.getParent(), oldFocus.getBounds(), container);
                Rectangle rectNew1 = SwingUtilities.convertRectangle(aimComponent.getParent(), aimComponent.getBounds(), container);
                // Up and down accept only a component on a different row whose column range
                // overlaps oldFocus; any other component is skipped and the walk continues.
                if (rectNew1.y != rectOld.y && overlapsHorizontally(rectOld, rectNew1)) {
                    // The found component aimComponent is on another line than oldFocus!!! -> look on that line for a component closer to the column of oldFocus!

                    Component candidate = findAlignedFocusTarget(aimComponent, rectNew1, oldFocus, rectOld, container, forward);
                    if (candidate != null) {
                        Rectangle rectNew2 = SwingUtilities.convertRectangle(candidate.getParent(), candidate.getBounds(), container);
                        // The candidate wins ties on x distance: with oldFocus at x=100,
                        // aimComponent at x=40 (distance 60) and candidate at x=100 (distance 0),
                        // the candidate is returned.
                        int distance1 = Math.abs(rectNew1.x - rectOld.x);
                        int distance2 = Math.abs(rectNew2.x - rectOld.x);
                        if (distance2 <= distance1) {
                            return candidate;
                        }
                    }
                    
                    return aimComponent;
                }
            }
            
            startAgainComponent.add(aimComponent);

            aimComponent = forward ? policy.getComponentAfter(container, aimComponent) : policy.getComponentBefore(container, aimComponent);
        }
        return null;
    }
    
    /**
     * Continues the traversal past aimComponent and returns the first component of the same kind
     * on aimComponent's row that overlaps oldFocus's columns. The continue jumps to the loop
     * condition, which is then false, so the walk ends at the first component that does not
     * overlap those columns.
     */
    private Component findAlignedFocusTarget(Component aimComponent, Rectangle rectNew, Component oldFocus, Rectangle rectOld, Container container, boolean forward) {
        FocusTraversalPolicy policy = container.getFocusTraversalPolicy();
        Component focus = aimComponent;
        
        Rectangle focusRect;
        do {
            focus = forward ? policy.getComponentAfter(container, focus) : policy.getComponentBefore(container, focus);
            if (focus == null) return null;
            focusRect = SwingUtilities.convertRectangle(focus.getParent(), focus.getBounds(), container);
            if (!overlapsHorizontally(rectOld, focusRect)) continue;
            
            if (rectNew.y == focusRect.y && isSameKindOfComponent(oldFocus, focus)) {
                return focus;
            }
        }
        while (focus != null && focus != aimComponent && overlapsHorizontally(rectOld, focusRect));
        
        return null;
    }
    
    /**
     * Components of the exact same class match; choice components and list boxes also count as one
     * kind, so up and down can move between them.
     */
    private boolean isSameKindOfComponent(Component one, Component another) {
        if (one.getClass() == another.getClass()) return true;
        
        // Choice and list components count as the same kind; navigate up/down between the components:
        if (one instanceof ChoiceComponent || one instanceof SwingListBox) {
            if (another instanceof ChoiceComponent || another instanceof SwingListBox) return true;
        }
        
        
        return false;
    }
    
    private boolean overlapsHorizontally(Rectangle rect1, Rectangle rect2) {
        // Edges are inclusive: x ranges 0..50 and 50..80 count as overlapping because 50 <= 50.
        return rect2.getMinX() <= rect1.getMaxX() && rect2.getMaxX() >= rect1.getMinX();
    }

    public synchronized boolean isBuffering() {
        return this.buffering;
    }
}
