package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.GlobalSettings;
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
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Keyboard buffering and macro replay, implemented as a
 * {@link java.awt.KeyEventDispatcher} registered with the global
 * {@link java.awt.KeyboardFocusManager}.
 * <p/>
 * When the user hits (or rather holds down and stops holding down)
 * a key on the keyboard, the {@link #dispatchKeyEvent(KeyEvent)}
 * method (below) is called. If it didn't exist, the <code>KeyEvent</code>
 * would simply be dispatched normally, however, this method doesn't
 * let the <code>KeyEvent</code> get dispatched immediately - instead,
 * it is buffered in the {@link #eventBuffer} field while, concurrently
 * the {@link #run()} method waits in a <code>Thread</code> until it is
 * notified that something has been put on the buffer queue, whereupon
 * it attempts to dispatch it, however, this is done synchronously on the
 * GUI thread to make sure the events are handled in the correct order.
 */
class SwingKeyboardBuffer implements IKeyboardBuffer, KeyEventDispatcher,
        AWTEventListener, Runnable, ILockingStateListener {

    /**
     * Name of the buffer, used for the thread name and in log messages.
     */
    private final String bufferName;

    /**
     * Keyboard macros by key stroke.
     */
    private final Map<KeyStroke, IKeyboardMacro> keyboardMacros =
            new HashMap<KeyStroke, IKeyboardMacro>();

    /**
     * Handler that host keys are passed to.
     */
    private final IHostKeyHandler hostKeyHandler;

    /**
     * Windows registered with the buffer. Key events are only buffered
     * while one of these windows contains the focus owner.
     */
    private final List<IWindow> windows = new ArrayList<IWindow>();

    /**
     * Buffer of keys waiting to be transferred on the GUI thread.
     */
    private final LinkedList<KeyEvent> eventBuffer = new LinkedList<KeyEvent>();

    /**
     * Indicates that the <code>KeyboardFocusManager</code> is being
     * re-used to dispatch a buffered <code>KeyEvent</code>. This member
     * is then used in the {@link #dispatchKeyEvent(java.awt.event.KeyEvent)}
     * method to let such <code>KeyEvents</code> pass without buffering
     * them again.
     */
    private boolean redispatching = false;

    /**
     * Key stroke of the last replayed macro; further events for the same
     * key stroke are swallowed until the next key press.
     */
    private KeyStroke lastMacroStroke = null;

    /**
     * If true, the thread is running or is supposed to be running.
     */
    private boolean running = false;

    /**
     * Set by {@link #dequeue()} so that a notification sent while the
     * thread was not waiting is not lost.
     */
    private boolean notifyPending = false;

    /**
     * Indicates to the {@link #dispatchKeyEvent(KeyEvent)} call whether
     * key events are buffered; if not, they are swallowed.
     */
    private boolean buffering = true;

    /**
     * The last re-dispatched <code>KEY_PRESSED</code> event; a following
     * <code>KEY_TYPED</code> event from the same source is passed through
     * the <code>KeyboardFocusManager</code> directly.
     */
    private KeyEvent lastPressedEvent = null;

    /**
     * Constructor.
     *
     * @param bufferName     name for buffer.
     * @param hostKeyHandler instance to re-distribute host-keys to.
     */
    SwingKeyboardBuffer(String bufferName, IHostKeyHandler hostKeyHandler) {
        // The dispatcher is registered as soon as the buffer is built, but dispatchKeyEvent
        // returns false until start() has set running, so keys pass through unbuffered until
        // then.
        super();

        this.bufferName = bufferName;

        this.hostKeyHandler = hostKeyHandler;

        // register for KeyEvent notification
        KeyboardFocusManager.getCurrentKeyboardFocusManager().
                addKeyEventDispatcher(this);

        // AWTEvent notification for focus change to dequeue buffered event.
        // This adds the listener globally, but the eventDispatched
        // method below filters out the events that are of no interest.
        Toolkit.getDefaultToolkit().addAWTEventListener(this,
                AWTEvent.FOCUS_EVENT_MASK | AWTEvent.WINDOW_FOCUS_EVENT_MASK);
    }

    /**
     * Thread procedure. Waits in a loop for notification from the {@link
     * #dequeue} method and then re-dispatches the buffered key events
     * on the GUI thread.
     */
    @Override
    public void run() {
        try {
            // running is set by start() before this thread is started. After stop() or an
            // interrupt it is false, and the dispatcher lets every key pass through.

            // wait for action
            while (running) {
                LinkedList pending;

                // wait or stop thread
                synchronized (this) {
                    // Only the snapshot is taken under the lock. The replay below uses
                    // invokeAndWait, and the GUI thread takes this same lock in dispatchKeyEvent,
                    // so holding it across the replay would block both threads.
                    try {
                        // notifyPending covers a dequeue() that arrived while this thread was busy
                        // replaying; without it that notification would be lost. A wakeup with
                        // nothing buffered only makes an empty pass.
                        if (!notifyPending && running) {
                            if (isLoggable(Level.FINE))
                                logMessage(Level.FINE, "No notify pending; waiting for key events ...");
                            wait();
                        } else {
                            if (isLoggable(Level.FINE))
                                logMessage(Level.FINE, "Notify pending ...");
                        }

                        // The flag is cleared and the buffer swapped out together under the lock,
                        // so any later dequeue() sets the flag again for events this snapshot does
                        // not hold.
                        if (isLoggable(Level.FINE)) logMessage(Level.FINE, ">>> Start dequeuing key events");

                        // Clear flag
                        notifyPending = false;
                        
                        // Clone and clear content of key events that are pending
                        pending = (LinkedList) eventBuffer.clone();
                        // The snapshot belongs to this thread alone, while new keys keep
                        // collecting in eventBuffer.
                        eventBuffer.clear();

                    } catch (InterruptedException e) {
                        // After an interrupt the thread ends, and anything still in eventBuffer is
                        // never replayed by it.
                        logError("*** THREAD INTERRUPTED ***", e);
                        running = false;
                        return;
                    }
                }

                // process keystrokes
                while (!pending.isEmpty()) {
                    try {
                        // Each action replays one event on the GUI thread and reports through
                        // dispatched whether it must go back to the buffer.
                        class KeyEventAction implements Runnable {

                            // after the run method will return, the keyEvent
                            // will have been dispatched according to the semantics
                            // in the run method and the location where this
                            // member is used.
                            private final KeyEvent keyEvent;

                            /**
                             * Stays true for every outcome except a missing focused window or a
                             * locked window, including consumed events and host keys.
                             */
                            private boolean dispatched = true;

                            KeyEventAction(KeyEvent keyEvent) {
                                this.keyEvent = keyEvent;
                            }

                            @Override
                            public void run() {
                                // If no registered window contains the focus
                                // owner, abort; the event will be re-queued.
                                final IWindow panel = getFocusedWindow();
                                if (null == panel) {
                                    // The KeyEvent wasn't dispatched, return immediately
                                    // with the flag. This will cause the KeyEvent to be
                                    // re-queued in the event buffer.
                                    dispatched = false; // by default true
                                    return;
                                }

                                KeyboardFocusManager currentKeyboardFocusManager =
                                        KeyboardFocusManager.getCurrentKeyboardFocusManager();

                                final Component focusOwner = currentKeyboardFocusManager.getFocusOwner();

                                // A KEY_TYPED event matching the last KEY_PRESSED one
                                // but not coming from the focus owner is passed through
                                if (lastPressedEvent != null && keyEvent.getID() == KeyEvent.KEY_TYPED) {
                                    // lastPressedEvent is the same object whose source was set to
                                    // the focus owner during its own replay. This therefore
                                    // matches a typed event whose press went to a component that
                                    // no longer owns the focus. That event keeps its own source
                                    // instead of being retargeted, and it is handled before the
                                    // lock check below.
                                    if (keyEvent.getSource() != focusOwner &&
                                            (lastPressedEvent.getSource() == keyEvent.getSource()) &&
                                            (keyEvent.getKeyChar() == lastPressedEvent.getKeyChar()) &&
                                            (keyEvent.getModifiers() == lastPressedEvent.getModifiers())) {
                                        // Dispatch and reset member.
                                        redispatching = true;
                                        currentKeyboardFocusManager.dispatchKeyEvent(keyEvent);
                                        redispatching = false;
                                        // Clearing it lets at most one typed event pass this way
                                        // per press.
                                        lastPressedEvent = null;
                                        return;
                                    }
                                }

                                // check the IWindow locking state; if the IWindow
                                // is currently locked, reject the event and
                                // re-buffer it
                                if (panel.isLocked()) {
                                    // it will be re-buffered
                                    dispatched = false;
                                    return;
                                }

                                // Recorded before the host key check; the setSource below changes
                                // this same object.
                                if (keyEvent.getID() == KeyEvent.KEY_PRESSED)
                                    lastPressedEvent = keyEvent;

                                // redistribute HostKeyEvents
                                if (keyEvent instanceof HostKeyEvent) {
                                    // Host key events never reach a component; with no handler
                                    // they are dropped.
                                    if (hostKeyHandler != null)
                                        hostKeyHandler.handleHostKey(
                                                ((HostKeyEvent) keyEvent).getHostKey());
                                    return;
                                }

                                // JUST FOR LOGGING
                                if (isLoggable(Level.FINE)) {
                                    logMessage(Level.FINE,
                                            "Re-dispatching key event: '" + keyEvent.getKeyChar() + "' "
                                                    + describeKeyEvent(keyEvent) + "; focusOwner = " + focusOwner);
                                }

                                // Forward the KeyEvent to the component, but set
                                // the event-source to our locally found
                                // focus-owner member.
                                keyEvent.setSource(focusOwner);

                                // Go up the component hierarchy and give a
                                // chance to the listeners there
                                // to act on the event.
                                Component component = focusOwner;
                                // handleKeyPress runs on every HierarchyKeyStrokeListener from the
                                // focus owner up to the top, for every event type, before the
                                // component itself gets the event. The first one to consume it
                                // ends the replay.
                                while (component != null) {
                                    if (component instanceof HierarchyKeyStrokeListener) {
                                        HierarchyKeyStrokeListener listener =
                                                (HierarchyKeyStrokeListener) component;
                                        listener.handleKeyPress(keyEvent);
                                    }

                                    // break out if the event was consumed by
                                    // one of the listeners
                                    if (keyEvent.isConsumed())
                                        return;

                                    component = component.getParent();
                                }

                                // Special handling of Arrow keys, allows Arrow
                                // keys to move the focus in some cases; only
                                // done for KEY_PRESSED events
                                if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
                                    // Traversal only requests the focus; the event dispatched
                                    // below keeps the source set above.
                                    switch (keyEvent.getKeyCode()) {
                                        case KeyEvent.VK_LEFT:
                                        case KeyEvent.VK_RIGHT:
                                        case KeyEvent.VK_UP:
                                        case KeyEvent.VK_DOWN: {
                                            // Every arrow case falls through into default, which
                                            // only breaks.
                                            traverseFocusByArrow(keyEvent);
                                        }
                                        default: {
                                            break;
                                        }
                                    }
                                }

                                // redispatching makes this buffer's own dispatchKeyEvent return
                                // false, so the focus manager delivers the event instead of
                                // buffering it a second time.
                                redispatching = true;
                                currentKeyboardFocusManager.dispatchEvent(keyEvent);
                                redispatching = false;

                                // return if KeyEvent dispatching was stopped
                                // either by the Swing component listener or
                                // by one of the listeners on the hierarchy
                                // above.
                                if (keyEvent.isConsumed())
                                    return;

                                // finally, let the listeners in the source
                                // component hierarchy act on the event again
                                component = focusOwner;
                                // handleKeyRelease is called for every event type that gets this
                                // far, not only KEY_RELEASED.
                                while (component != null) {
                                    if (component instanceof HierarchyKeyStrokeListener) {
                                        HierarchyKeyStrokeListener listener =
                                                (HierarchyKeyStrokeListener) component;
                                        listener.handleKeyRelease(keyEvent);
                                    }

                                    // break out if the event was consumed by
                                    // one of the listeners
                                    if (keyEvent.isConsumed())
                                        return;

                                    component = component.getParent();
                                }
                            }
                        }

                        // Set the event action, synchronously dispatch to the GUI thread
                        final KeyEventAction action = new KeyEventAction(
                                (KeyEvent) pending.removeFirst());

                        if (isLoggable(Level.FINE))
                            logMessage(Level.FINE, "Executing key event on GUI-thread synchronously: "
                                    + describeKeyEvent(action.keyEvent));

                        // Execute, wait and let's see what happens.
                        EventQueue.invokeAndWait(action);

                        if (isLoggable(Level.FINE))
                            logMessage(Level.FINE, "Returned from GUI-thread, success = "
                                    + action.dispatched + ": " + describeKeyEvent(action.keyEvent));

                        // If dispatch was not successful, put back on the
                        // front of the event queue.
                        if (!action.dispatched) {
                            // eventBuffer is shared with dispatchKeyEvent on the GUI thread, so it
                            // is only changed under this lock.
                            synchronized (this) {
                                if (isLoggable(Level.FINE)) {
                                    logMessage(Level.FINE, "KeyEvent could not be dispatched: "
                                            + describeKeyEvent(action.keyEvent));
                                }

                                // The failed event and the rest of the snapshot go back in front
                                // of eventBuffer. Walking from the end keeps their order ahead of
                                // keys typed during the replay. Example: snapshot [A, B, C]
                                // failing at A, with [D] buffered meanwhile, gives [A, B, C, D].
                                // The thread then waits for the next dequeue().
                                pending.addFirst(action.keyEvent);
                                final ListIterator it = pending.listIterator(pending.size());
                                if (isLoggable(Level.FINE))
                                    logMessage(Level.FINE, "Putting back non-dispatched key events onto buffer");
                                
                                for (; it.hasPrevious();) {
                                    final KeyEvent ke = (KeyEvent) it.previous();
                                    if (isLoggable(Level.FINER)) {
                                        logMessage(Level.FINER, "Putting back onto the front of the buffer: "
                                            + describeKeyEvent(ke));
                                    }
                                    eventBuffer.addFirst(ke);
                                }
                            }
                            // the remaining events are back on the buffer
                            break;
                        }

                    } catch (InterruptedException iex) {
                        logError("*** THREAD INTERRUPTED ***", iex);
                        running = false;
                        return;

                    } catch (InvocationTargetException itex) {
                        // The failing event was already removed from the snapshot and is not put
                        // back, so it is dropped and the replay continues with the next one.
                        logError("Problem when executing buffered key event.", itex);
                    }
                }

                // running is only checked here, so after stop() the snapshot taken on that wakeup
                // is still replayed before the thread exits.
                if (isLoggable(Level.FINE))
                    logMessage(Level.FINE, "<<< Stop dequeuing key events.");
            }

        } finally {
            if (isLoggable(Level.FINE))
                logMessage(Level.FINE, "Exiting thread procedure.");
        }
    }

    /**
     * This method is called by the global client to turn on the queue
     * thread, the method creates the thread and starts it and if that is
     * successful, the {@link #stop()} method needs to be called at some point.
     */
    @Override
    public synchronized void start() {
        // Returns if the thread already runs. This method does not register the dispatcher or the
        // listener again after stop() removed them.
        if (running) return;
        running = true;

        Thread playBackThread = new Thread(this,
                "Keyboard-buffer-dequeuing-thread-" + bufferName);
        // As a daemon the thread does not keep the JVM alive. run() must not execute on the GUI
        // thread, because invokeAndWait throws an Error there.
        playBackThread.setDaemon(true);
        playBackThread.start();
    }

    /**
     * Stops the queue thread by switching off the running flag, de-registers from the
     * <code>KeyboardFocusManager</code>, un-registers the <code>AWTEvent</code>
     * listener and wakes up the thread.
     */
    @Override
    public synchronized void stop() {
        if (isLoggable(Level.FINE))
            logMessage(Level.FINE, "Stopping thread ...");

        running = false;

        // remove key event dispatcher from the focus manager
        KeyboardFocusManager.getCurrentKeyboardFocusManager().
                removeKeyEventDispatcher(this);

        // remove AWTEventListener
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);

        // Wakes the thread from wait(); it takes one more snapshot of eventBuffer before it sees
        // running as false.
        notify();
    }

    /**
     * Registers a window with this buffer and listens to its locking state.
     * @param window <code>IWindow</code> to add to register for locking state changes
     */
    @Override
    public void addWindow(IWindow window) {
        if (isLoggable(Level.FINE))
            logMessage(Level.FINE, "Adding IWindow: " + window);

        // A window added twice is listed twice, and one removeWindow call removes only one entry.
        windows.add(window);
        window.addLockingStateListener(this);
    }

    /**
     * De-registers a window from this buffer.
     * @param window <code>IWindow</code> to remove to de-register the locking state of.
     */
    @Override
    public void removeWindow(IWindow window) {
        if (isLoggable(Level.FINE))
            logMessage(Level.FINE, "Removing IWindow: " + window);

        windows.remove(window);
        window.removeLockingStateListener(this);
    }

    /**
     * Returning false lets the focus manager deliver the event normally. Returning true means the
     * event was taken, whether buffered, replaced by a macro or swallowed. Events are only taken
     * while the thread runs and a registered window holds the focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent evt) {
        if (redispatching || !running) return false;

        // Notify only for the focused window.
        IWindow window = getFocusedWindow();
        if (window == null) return false;

        // If buffering is not turned on, the KeyEvents are swallowed:
        // true is returned without putting them onto the buffer.
        synchronized (this) {
            // A swallowed event leaves lastMacroStroke unchanged.
            if (!buffering) return true;

            if (isLoggable(Level.FINER))
                logMessage(Level.FINER, "Adding key event " + describeKeyEvent(evt));

            // Check for keyboard macro first; if one is found, its steps
            // are put into the buffer queue instead of the key event.
            MacroSequence macro = (MacroSequence) keyboardMacros.get(
                    KeyStroke.getKeyStrokeForEvent(evt));
            // Every value in keyboardMacros must be a MacroSequence or the cast above fails; a
            // stroke without a macro yields null.
            if (macro != null) {
                // leave *something* sensible in the Log
                if (isLoggable(Level.FINER))
                    logMessage(Level.FINER, "Keyboard Macro found on keystroke: " +
                            KeyStroke.getKeyStrokeForEvent(evt));

                // The stroke is recorded so that later events of the same key whose stroke equals
                // it are swallowed in the else branch. Otherwise they would reach the component
                // alongside the macro output.
                lastMacroStroke = KeyStroke.getKeyStrokeForEvent(evt);

                // re-play macro onto this SwingKeyboardBuffer
                for (final Iterator it = macro.stepIterator(); it.hasNext();) {
                    final MacroSequence.MacroKey step =
                            (MacroSequence.MacroKey) it.next();
                    // A text step becomes a single host key event. Any other step becomes a
                    // PRESSED, TYPED and RELEASED triple without modifiers, all with the time and
                    // component of the triggering event.
                    if (step.text != null) {
                        HostKeyEvent hostKeyEvent = new HostKeyEvent(evt, step.text);
                        eventBuffer.addLast(hostKeyEvent);
                    } else {
                        KeyEvent keyEvent = new KeyEvent(
                                evt.getComponent(),
                                KeyEvent.KEY_PRESSED,
                                evt.getWhen(),
                                0 /* empty */,
                                step.keyCode,
                                step.keyChar);
                        eventBuffer.addLast(keyEvent);

                        // KEY_TYPED requires a key code of 0 (VK_UNDEFINED)
                        // even if the KEY_PRESSED used a key code!
                        keyEvent = new KeyEvent(
                                evt.getComponent(),
                                KeyEvent.KEY_TYPED,
                                evt.getWhen(),
                                0 /* empty */,
                                0 /* empty */,
                                step.keyChar);
                        eventBuffer.addLast(keyEvent);

                        keyEvent = new KeyEvent(
                                evt.getComponent(),
                                KeyEvent.KEY_RELEASED,
                                evt.getWhen(),
                                0 /* empty */,
                                step.keyCode,
                                step.keyChar);
                        eventBuffer.addLast(keyEvent);
                    }
                }
            } else {   // not a macro, just insert the key event onto the buffer
                // Prevent re-insertion of a single key press that might
                // have been bound to a macro.
                KeyStroke crtStroke = null;
                // The stroke is built per event type so it can be compared with lastMacroStroke;
                // for other IDs it stays null and never matches.
                if (evt.getID() == KeyEvent.KEY_TYPED)
                    crtStroke = KeyStroke.getKeyStroke(
                            SwingTextUtil.modifierText(evt) + evt.getKeyChar());
                else if (evt.getID() == KeyEvent.KEY_PRESSED ||
                        evt.getID() == KeyEvent.KEY_RELEASED)
                    crtStroke = KeyStroke.getKeyStroke(evt.getKeyCode(), evt.getModifiers());
                if (lastMacroStroke != null && lastMacroStroke.equals(crtStroke)) return true;
                // Only a KEY_PRESSED that does not match ends the swallowing; typed or released
                // events of other keys leave lastMacroStroke set.
                if (evt.getID() == KeyEvent.KEY_PRESSED) lastMacroStroke = null;
                eventBuffer.addLast(evt);
            }

            // dequeue right away unless the window is locked
            if (!window.isLocked()) dequeue();
        }

        // A locked window leaves the events waiting until lockingStateChanged or a focus gain
        // calls dequeue().
        return true;
    }

    /**
     * Returns the registered <code>IWindow</code> containing the current
     * focus owner, or <code>null</code> if there is none. The
     * <code>KeyboardFocusManager</code> is global and hence, we get
     * the key events on the whole application, not just the
     * windows registered here.
     *
     * @return <code>IWindow</code> that is supposed to be getting the current KeyEvent
     *         or <code>null</code> if none.
     */
    private IWindow getFocusedWindow() {
        // -- Find the IWindow that currently contains the focus owner
        Component focusComponent = null;
        // The walk ends at the first IWindow above the focus owner. It returns null at the first
        // top-level Window that is not one. An unregistered IWindow gives null even if a
        // registered one lies further up.
        for (focusComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
             focusComponent != null && !(focusComponent instanceof IWindow);
             focusComponent = focusComponent.getParent())

            // stop at a top-level window
            if (focusComponent instanceof Window) return null;

        // At this point, the focusComponent is either null (no IWindow
        // is currently listed as having focus) or is just a pointer to
        // the first IWindow found in the focus parenting hierarchy going up
        // from the currently focused component. It is only returned if it
        // is registered with this buffer.
        return focusComponent == null || !windows.contains(focusComponent) ?
                null : (IWindow) focusComponent;
    }

    /**
     * This method of the <code>AWTEventListener</code> interface will ensure
     * that the buffer is dequeued when the focus is changed. It will
     * only cause a dequeue if the focus is in a registered
     * IWindow instance that is not locked, and only if the buffer
     * is running.
     *
     * @param event <code>AWTEvent</code> of interest (also superfluous events for other
     *              API implementations might get here, we need to filter those away.)
     */
    @Override
    public void eventDispatched(AWTEvent event) {
        if (!running) return;

        // Only focus gains start a replay; focus losses from the same masks are ignored.
        if (event.getID() == FocusEvent.FOCUS_GAINED ||
                event.getID() == WindowEvent.WINDOW_GAINED_FOCUS) {

            // Find the one IWindow instance that is listed as current focus.
            IWindow window = getFocusedWindow();

            if (Log.isLoggable("com.fenbefen.client.gui.GuiClient.KEYBOARD.FOCUS", Level.FINE))
                Log.message("com.fenbefen.client.gui.GuiClient.KEYBOARD.FOCUS", Level.FINE, "Focus event. Source = "
                        + event.getSource() + ". Event = " + event);

            // Dequeue if we found an IWindow instance AND it is
            // currently not locked.
            if (window != null && !window.isLocked()) {

                if (isLoggable(Level.FINE))
                    logMessage(Level.FINE, "Focus changed -> start dequeue of key events ...");
                dequeue();
            }
        }
    }

    /**
     * IDs other than the three key types print no name, only the char and code.
     */
    private static String describeKeyEvent(KeyEvent keyEvent) {
        final StringBuffer buf = new StringBuffer(100);
        buf.append("[");
        switch (keyEvent.getID()) {
            case KeyEvent.KEY_TYPED:
                buf.append("KeyEvent.KEY_TYPED");
                break;
            case KeyEvent.KEY_PRESSED:
                buf.append("KeyEvent.KEY_PRESSED");
                break;
            case KeyEvent.KEY_RELEASED:
                buf.append("KeyEvent.KEY_RELEASED");
                break;
        }
        buf.append(", ");
        buf.append(keyEvent.getKeyChar());
        buf.append(", ");
        buf.append(keyEvent.getKeyCode());
        buf.append("]");
        return buf.toString();
    }

    /**
     * Notifies the thread to empty the buffer and re-dispatch the
     * buffered key events.
     */
    @Override
    public synchronized void dequeue() {
        // The flag is set even when the thread is not waiting, so run() takes another snapshot as
        // soon as it finishes the current one.
        notifyPending = true;
        notify();

        if (isLoggable(Level.FINE))
            logMessage(Level.FINE, "dequeue");
    }

    @Override
    public String toString() {
        if (GlobalSettings.getInstance().isDebug()) {
            return "SwingKeyboardBuffer " + bufferName;
        } else {
            return super.toString();
        }
    }

    /**
     * Called whenever a <code>IWindow</code> instance that was registered
     * with this buffer changes its locking state. If it gets unlocked,
     * we re-dispatch whatever was buffered so far.
     *
     * @param window <code>IWindow</code>
     *                that was registered with this buffer.
     */
    @Override
    public void lockingStateChanged(IWindow window) {
        // An unlock starts a replay even if this window does not hold the focus; the replay checks
        // the focused window again.
        if (!window.isLocked()) dequeue();
    }

    @Override
    public void addKeyboardMacro(int id, boolean shift, boolean ctrl, boolean alt,
                                 IKeyboardMacro keyboardMacro) {
        // A macro on the same key and modifiers replaces the earlier one.
        keyboardMacros.put(SwingTextUtil.createKeyStroke(id, shift, ctrl, alt),
                keyboardMacro);
    }

    @Override
    public void clearKeyboardMacros() {
        keyboardMacros.clear();
    }

    /**
     * Checks whether messages at the given level are logged for the
     * keyboard buffer. Call it before building a log message to avoid
     * building messages that are not logged.
     *
     * @param level <code>Level</code> at which the message shall be logged
     *              (see {@link java.util.logging.Level} and {@link com.fenbefen.client.core.util.logging.Log}.)
     * @return boolean, <code>true</code> if the log level is loggable for this module
     */
    private boolean isLoggable(Level level) {
        return Log.isLoggable("com.fenbefen.client.gui.GuiClient.KEYBOARD.BUFFER", level);
    }

    /**
     * Thin wrapper for producing a log message. Note that this method should
     * be called only after checked by {@link #isLoggable} to prevent any
     * needless building of the (possibly very large) log message!
     *
     * @param level <code>Level</code> at which the message shall be logged
     *              (see {@link java.util.logging.Level} and {@link com.fenbefen.client.core.util.logging.Log}.)
     * @param msg   the message string to be logged
     */
    private void logMessage(Level level, String msg) {
        Log.message("com.fenbefen.client.gui.GuiClient.KEYBOARD.BUFFER", level, "KEYBOARD BUFFER '" + bufferName + ": " + msg);
    }

    private void logError(String msg, Exception e) {
        Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", "KEYBOARD BUFFER '" + bufferName + ": " + msg, e);
    }

    /**
     * Empties the current content of the buffer.
     */
    @Override
    public synchronized void clearBuffer() {
        // Only events not yet taken by the thread are dropped. A snapshot already taken is still
        // replayed, and on a failure its rest is put back after this clear.
        eventBuffer.clear();

        if (isLoggable(Level.FINE)) logMessage(Level.FINE, "Cleared buffer");
    }

    /**
     * Defines whether the buffer is open or not. If this is set to
     * <code>true</code>, the buffer is open and receives
     * new <code>KeyEvents</code>; if set to <code>false</code>,
     * {@link #dispatchKeyEvent(java.awt.event.KeyEvent)} swallows the
     * <code>KeyEvents</code> without buffering them.
     *
     * @param b <code>boolean</code> to set the buffering state to
     */
    @Override
    public synchronized void setBuffering(boolean b) {
        buffering = b;
    }

    /**
     * This (private) method handles the ARROW key events in the way that
     * allows them to move the focus.
     *
     * @param evt <code>KeyEvent</code> to handle
     */
    private void traverseFocusByArrow(KeyEvent evt) {
        boolean forward = false;

        // Only some kinds of components move the focus on arrow keys.
        final Object source = evt.getSource();
        // Only check boxes, push buttons, radio buttons, user windows and entry fields that are
        // not TabbedContent move the focus; every other source keeps its arrow keys.
        if (source instanceof ICheckBox ||
                source instanceof IPushButton ||
                source instanceof IRadioButton ||
                source instanceof IUserWindow ||
                (source instanceof IEntryField) && !(source instanceof TabbedContent)) {
            // In an entry field LEFT and RIGHT move the caret, not the focus.
            if (source instanceof IEntryField && (
                    evt.getKeyCode() == KeyEvent.VK_LEFT ||
                            evt.getKeyCode() == KeyEvent.VK_RIGHT))
                return;

            // The casts below require such a source to be an AWT Component and its root IContainer
            // to be an AWT Container.
            IComponent component = (IComponent) source;

            // Try and find the root container of this API hierarchy.
            IContainer container = SwingTextUtil.findRootContainer(component);

            // If we found that the rooted container is anything but
            // the content panel, bail out.
            if (!(container instanceof ContentPanel))
                return;

            // Forward or backward search in the container starting at the
            // found component.
            forward = evt.getKeyCode() == KeyEvent.VK_DOWN ||
                    evt.getKeyCode() == KeyEvent.VK_RIGHT;

            // In an IEntryField or an ICheckBox the search may pass the
            // first or last component.
            boolean ignoreEdges = (source instanceof IEntryField) ||
                    (source instanceof ICheckBox);

            // Search the next focus target. This will return null if
            // none was found.
            Component target = findNextFocusTarget((Container) container, (Component) component,
                    forward, ignoreEdges, (evt.getKeyCode() == KeyEvent.VK_UP) ||
                    (evt.getKeyCode() == KeyEvent.VK_DOWN));

            // If a different component was found, request the focus for it.
            if (target != null && target != component)
                target.requestFocus();

            // Move the radio button selection along with the focus.
            if (target instanceof SwingRadioButton &&
                    component instanceof SwingRadioButton && ((SwingRadioButton) component).isSelected()) {

                ((SwingRadioButton) target).setSelected(true);
            }
        }
    }

    /**
     * Finds the next component to focus on. This will depend
     * on the <code>FocusTraversalPolicy</code> of the root container, which
     * will provide a de-facto ordering for all its content components.
     *
     * @param container      <code>Container</code> to search.
     * @param source         <code>Component</code> with respect to which to search
     * @param forward        <code>boolean</code> flag indicating whether to search forwards
     * @param ignoreEdges    <code>boolean</code> flag indicating whether the search may pass the first or last component
     * @param verticalSearch <code>boolean</code> flag indicating search by vertical arrow
     * @return <code>Component</code> to focus on, or <code>null</code>
     */
    private Component findNextFocusTarget(final Container container, final Component source,
                                          boolean forward, boolean ignoreEdges, boolean verticalSearch) {
        // Cover the normal case: radio buttons
        if (source instanceof SwingRadioButton) {
            // Radio buttons in a ButtonGroup move in group order, not by the traversal policy, and
            // stop at the first and last button. The model must be a DefaultButtonModel. Without a
            // group the general search below is used.
            final ButtonGroup bGroup = ((DefaultButtonModel) ((SwingRadioButton) source).getModel()).getGroup();
            if (bGroup != null) {
                Component last = null;
                Component current = null;
                for (Enumeration en = bGroup.getElements(); en.hasMoreElements();) {
                    // last trails current by one element, so it holds the previous button when the
                    // source is found.
                    last = current;
                    current = (Component) en.nextElement();
                    if (current == source) {
                        if (forward) {
                            if (en.hasMoreElements()) {
                                current = (Component) en.nextElement();
                                return current;
                            }
                        } else {
                            if (last != null) return last;
                        }
                    }
                }
                // Reached when the source is at the end it moves towards, or is not in its own
                // group.
                return null;
            }
        }

        // Search non-radio buttons
        final FocusTraversalPolicy ftp = container.getFocusTraversalPolicy();
        // compList remembers visited components, so a policy that cycles without reaching the
        // source or null still ends.
        final List compList = new ArrayList();
        Component current = forward ?
                ftp.getComponentAfter(container, source) :
                ftp.getComponentBefore(container, source);

        while (!compList.contains(current) && current != null && current != source) {
            // Without ignoreEdges the search stops when the policy wraps to the first (forward) or
            // last (backward) component.
            if (!ignoreEdges) {
                // Look for last or first
                if (forward && current == ftp.getFirstComponent(container))
                    break; // Exit loop
                else if (!forward && current == ftp.getLastComponent(container))
                    break; // Exit loop
            }
            if (current.isFocusable()) {
                if (isSameComponentKind(source, current)) {
                    // on a vertical arrow, look for a component in another row
                    // that overlaps the source horizontally
                    if (verticalSearch) {
                        final Rectangle src = SwingUtilities.convertRectangle(source.getParent(),
                                source.getBounds(), container);
                        final Rectangle dst = SwingUtilities.convertRectangle(current.getParent(),
                                current.getBounds(), container);
                        // A vertical move needs a component in another row (different y) that
                        // overlaps the source horizontally. Other candidates are skipped and the
                        // search goes on.
                        if (dst.y != src.y && overlapsHorizontally(src, dst)) {
                            // check for other components in the same row
                            final Component same = findFocusInSameRow(current, dst, source, src, container, forward);
                            if (same != null) {
                                final Rectangle crt = SwingUtilities.convertRectangle(same.getParent(),
                                        same.getBounds(), container);
                                // take the component nearest to the X of the source
                                final int dxDestination = Math.abs(dst.x - src.x);
                                final int dxSameRow = Math.abs(crt.x - src.x);
                                // Of the candidate and a same-row neighbour, the one nearer the
                                // source's x wins, and the neighbour wins a tie. Example: source x
                                // 100, candidate x 40, neighbour x 90 gives 60 against 10, so the
                                // neighbour is taken.
                                return dxSameRow > dxDestination ? current : same;
                            } else return current;
                        }
                    } else {
                        // Horizontal moves take the first focusable component of the same kind.
                        return current;
                    }
                }
            }
            compList.add(current);
            current = forward ?
                    ftp.getComponentAfter(container, current) :
                    ftp.getComponentBefore(container, current);
        }
        return null;
    }

    /**
     * Walks on from start in traversal order for a component in start's row that overlaps desRect
     * and matches desired in kind. It stops at the first component no longer overlapping desRect,
     * at null, or back at start.
     */
    private Component findFocusInSameRow(Component start, Rectangle startRect,
                                         Component desired, Rectangle desRect, Container container,
                                         boolean forward) {
        final FocusTraversalPolicy ftp = container.getFocusTraversalPolicy();
        Component current = start;
        Rectangle crtRect;
        do {
            current = forward ?
                    ftp.getComponentAfter(container, current) :
                    ftp.getComponentBefore(container, current);
            if (current == null) return null;

            crtRect = SwingUtilities.convertRectangle(current.getParent(),
                    current.getBounds(), container);

            // The row test compares y exactly, so components one pixel apart count as different
            // rows.
            if (overlapsHorizontally(desRect, crtRect) && startRect.y == crtRect.y &&
                    isSameComponentKind(desired, current))
                return current;

        } while (current != null && current != start && overlapsHorizontally(desRect, crtRect));

        return null;
    }

    /**
     * Components match when of the same class; plain and password entry fields count as one kind,
     * so arrows move between them.
     */
    private boolean isSameComponentKind(Component comp1, Component comp2) {
        if (comp1.getClass() == comp2.getClass())
            return true;

        if (comp1 instanceof SwingEntryField || comp1 instanceof PasswordEntryField)
            if (comp2 instanceof SwingEntryField || comp2 instanceof PasswordEntryField)
                return true;

        return false;
    }

    /**
     * Edges are inclusive: x ranges [0, 10] and [10, 20] overlap because they share 10.
     */
    private boolean overlapsHorizontally(Rectangle r1, Rectangle r2) {
        return r2.getMinX() <= r1.getMaxX() && r2.getMaxX() >= r1.getMinX();
    }

    @Override
    public synchronized boolean isBuffering() {
        return buffering;
    }
}

// vim: et sw=4
