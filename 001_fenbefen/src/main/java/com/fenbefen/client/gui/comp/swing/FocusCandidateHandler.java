package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.IPanelField;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultButtonModel;

/**
 * Handles a <code>Component</code> that is a candidate for having focus first
 * within some <code>Window</code>.
 */
class FocusCandidateHandler {

    private static final Logger LOGGER = Logger
                    .getLogger("com.fenbefen.client.gui.comp.swing.v");

    /** Window in which focus is being requested. */
    private final Window window;
    /**
     * True uses requestFocusInWindow and false uses requestFocus.
     */
    private final boolean requestInWindow;
    /** Component to which focus should be given. */
    private FocusCandidate focusCandidate = null;
    private FocusCandidate focusFallback = null;

    /** Property guard. */
    private boolean windowFocused = false;

    /** Property guard. */
    private boolean windowVisible = false;



    /**
     * Constructor.
     *
     * Will request focus on candidate component within the window
     *
     * @param window window to associate handler with
     */
    FocusCandidateHandler(Window window) {
        this(window, true);
    }

    /**
     * Constructor.
     *
     * @param window window to associate handler with
     * @param inWindow focus request in window
     */
    FocusCandidateHandler(Window window, boolean inWindow) {

        this.window = window;
        this.requestInWindow = inWindow;

        // Listen for window focus
        this.window.addWindowFocusListener(new WindowFocusListener() {

            @Override
            public void windowGainedFocus(WindowEvent event) {
                FocusCandidateHandler.this.windowFocused = true;
                tryRequestFocus();
            }

            @Override
            public void windowLostFocus(WindowEvent event) {

                FocusCandidateHandler.this.windowFocused = false;
            }

        });

        this.window.addComponentListener(new ComponentListener() {

            @Override
            public void componentHidden(ComponentEvent event) {

                FocusCandidateHandler.this.windowVisible = false;
            }

            @Override
            public void componentMoved(ComponentEvent event) {
                // not used
            }

            @Override
            public void componentResized(ComponentEvent event) {
                // not used
            }

            @Override
            public void componentShown(ComponentEvent event) {

                FocusCandidateHandler.this.windowVisible = true;
                tryRequestFocus();
            }

        });

        // Seeded from the current state, because show and focus changes that happened before
        // construction produce no event here.
        this.windowVisible = this.window.isVisible();
        this.windowFocused = this.window.isFocused();
        if (GlobalSettings.getInstance().isDebug()) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Created FocusCandidateHandler for window: " +
                                this.window + "; Window visible=" +
                                this.windowVisible + "; window focused=" +
                                this.windowFocused);
            }
        }
    }

    /**
     * Create focus candidate object with its listeners.
     *
     * @param component
     * @param point
     */
    private FocusCandidate createCandidate(Component component, Point point,
                    boolean requestFocus) {

        // A radio button is replaced by the selected member of its group, if any.
        if (component instanceof RadioButton) {
            // Use the selected button of the radio group.
            component = resolveGroupSelection((RadioButton) component);
        }
        if (component == null) {
            return null;
        }
        return new FocusCandidate(component, point, requestFocus);
    }

    /**
     * Set candidate component for receiving focus, and a fallback.
     *
     * @param component component to give focus to
     */
    void setCandidates(Component component, Point point, Component fallback, Point fallbackPoint) {

        clearCandidates();

        this.focusCandidate = this.createCandidate(component, point, true);
        // The fallback does not react to its own show or focus events; only the primary candidate
        // triggers requests or clears them.
        this.focusFallback = this.createCandidate(fallback, fallbackPoint, false);

        if (this.focusCandidate == null) {
            // A missing primary also drops the fallback. Every path below keeps a primary whenever
            // a fallback is set, which the fallback branch of tryRequestFocus relies on.
            clearCandidates();
            return;
        }

        // Enforce candidate not cross window boundary.
        if (!this.window.isAncestorOf(component)) {
            String message = "Focus candidate '" +
                    this.focusCandidate + "' is not contained in window '" +
                            this.window + "'";
            clearCandidates();
            throw new IllegalArgumentException(message);
        }

        // Ensure the fallback is also contained within window.
        if ((this.focusFallback != null) &&
                        !(this.window.isAncestorOf(this.focusFallback.component))) {
            // A fallback outside the window is dropped without an error.
            this.focusFallback.removeListeners();
            this.focusFallback = null;
        }

        // Set focus; if not on window, can still add focus, later.
        tryRequestFocus();
    }

    /**
     * If a part of radio group, we request focus for the selected button, else
     * we request it for incoming button.
     */
    private RadioButton resolveGroupSelection(RadioButton button) {

        // The button model must be a DefaultButtonModel and its group a ExclusiveButtonGroup.
        ExclusiveButtonGroup group = (ExclusiveButtonGroup) ((DefaultButtonModel) button
                        .getModel()).getGroup();
        if (group != null) {
            // Return selected button from group.
            RadioButton selectedButton = findSelectedButton(group);
            if (selectedButton != null) {
                return selectedButton;
            }
        }

        // Else just return the input/(sent in) button.

        return button;
    }

    /** Get the selected radiobutton from group, if you have one. */
    private RadioButton findSelectedButton(ExclusiveButtonGroup group) {

        // Returns the first selected button. If none is selected, the caller keeps the button it
        // was given.
        for (Enumeration e = group.getElements(); e.hasMoreElements();) {
            RadioButton entry = (RadioButton) e.nextElement();
            if (entry.isSelected()) {
                return entry;
            }
        }
        return null;
    }

    /** Window visible and focused? */
    private boolean isWindowActive() {
        return (this.windowFocused && this.windowVisible);
    }

    /** Request focus for the candidate, and cell focus for a list box. */
    private static void requestCandidateFocus(
                    FocusCandidate candidate, boolean inWindow) {

        ComponentUtils.notifyAncestors(candidate.component, false);

        if (GlobalSettings.getInstance().isDebug()) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Requesting focus for " + candidate);
            }
        }

        // First attempt: grab the listbox if there.
        boolean doFocus = true;
        SwingListBox listBox = null;
        if (candidate.component instanceof SwingListBox) {
            listBox = (SwingListBox) candidate.component;
        }

        // Skip the focus request if the list box's showing cell editor
        // already has focus.
        if (listBox != null) {

            IPanelField cellEditor = listBox.getCellEditor();
            // Skips the request when the list box's cell editor is showing and already focused.
            // Cell focus below is still requested.
            if ((cellEditor != null) && cellEditor.isShowing()) {
                if (cellEditor.hasFocus()) {
                    doFocus = false;
                }
            }

        }

        // Give focus to candidate.
        if (doFocus) {
            if (inWindow) {
                candidate.requestWindowFocus();
            }
            else {
                candidate.requestComponentFocus();
            }
        }
        
        // Request cell focus if listbox and point specified.
        if ((candidate.point != null) && (listBox != null)) {
            // point.y is the row and point.x the column.
            listBox.requestCellFocus(candidate.point.y, candidate.point.x);
        }
    }

    /**
     * Requests focus for the focus candidate if it is set, the window is
     * active and the candidate is focusable; otherwise for the fallback.
     *
     * Clears focus candidates once focus is given to the primary candidate.
     *
     * @see #focusCandidate
     * @see #windowVisible
     * @see #windowFocused
     */
    private void tryRequestFocus() {

        if (GlobalSettings.getInstance().isDebug()) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Attempting focus request. focusCandidate_=" +
                                this.focusCandidate + "; isFocusedWindow_=" +
                                this.windowFocused + "; isVisibleWindow_=" +
                                this.windowVisible + "; isVisibleComponent_=" +
                                String.valueOf(this.focusCandidate));
            }
        }

        // Primary component.
        if ((this.focusCandidate != null) && isWindowActive() &&
                        this.focusCandidate.isFocusable()) {
            requestCandidateFocus(this.focusCandidate, this.requestInWindow);
            // Cleared so that later window or component events do not request focus again.
            clearCandidates();
            // Fall back is component.
        } else if ((this.focusFallback != null) && isWindowActive() &&
                        this.focusFallback.isFocusable() &&
                        (this.focusCandidate.component != this.focusFallback.component)) {
            // Used only when the primary is not ready. Both are kept, so a later activation can
            // still move focus to the primary.
            requestCandidateFocus(this.focusFallback, this.requestInWindow);
            // Candidates are kept after a fallback request.
        }
    }

    /** Remove focus candidates listeners. */
    private void clearCandidates() {

        // Ensure we stop listening to Component events.
        if (this.focusCandidate != null) {
            this.focusCandidate.removeListeners();
            this.focusCandidate = null;
        }

        if (this.focusFallback != null) {
            this.focusFallback.removeListeners();
            this.focusFallback = null;
        }
    }



    //
    //++++++++++++++++++++++++++++++++++++
    //
    // CLASSES
    //


    /**
     * Composite candidate object, to have own visibility flag.
     *
     */
    class FocusCandidate implements ComponentListener, FocusListener {

        /** Component to receive focus. */
        private final Component component;

        /** Point data to go with component.*/
        private final Point point;

        /** Whether this candidate reacts to show and focus events. */
        private final boolean handlesFocusEvents;

        /** Property guard. */
        private boolean visible = false;

        /** Property guard. */
        private boolean enabled = false;

        /** Tracks visibility and focus of the component. */
        FocusCandidate(Component component, Point point, boolean handlesFocusEvents) {

            super();
            // The handler never passes null, because createCandidate returns early for it.
            if (component == null) {
                throw new IllegalArgumentException("focus component cannot be null");
            }

            // Primary component
            this.component = component;
            this.point = point;
            this.handlesFocusEvents = handlesFocusEvents;

            if (this.component != null) {

                // Get current status.
                this.visible = this.component.isVisible();
                this.enabled = this.component.isEnabled();

                // Candidate considered focusable when visible and enabled;
                // set up listeners for these events.
                this.component.addFocusListener(this);
                this.component.addComponentListener(this);
            }

        }

        /**
         * Visibility follows show and hide events, but the enabled state is read only once, at
         * construction.
         */
        public boolean isFocusable() {
            return (this.visible && this.enabled);
        }

        @Override
        public void componentHidden(ComponentEvent event) {
            this.visible = false;
        }

        @Override
        public void componentMoved(ComponentEvent event) {
            // not used
        }

        @Override
        public void componentResized(ComponentEvent event) {
            // not used
        }

        @Override
        public void componentShown(ComponentEvent event) {
            this.visible = true;
            if (this.handlesFocusEvents) {
                // Showing a primary candidate retries the request, in case the window was already
                // active.
                tryRequestFocus();
            }
        }

        @Override
        public void focusGained(FocusEvent event) {
            if (this.handlesFocusEvents) {
                // Any focus reaching the primary component ends the handling and releases both
                // candidates.
                clearCandidates();
            }
        }

        @Override
        public void focusLost(FocusEvent event) {
            // not used
        }

        private void removeListeners() {

            this.component.removeFocusListener(this);
            this.component.removeComponentListener(this);
        }

        public void requestWindowFocus() {
            // Asks for focus only within the window.
            this.component.requestFocusInWindow();
        }

        public void requestComponentFocus() {
            this.component.requestFocus();
        }
    }
}
