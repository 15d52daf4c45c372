/*
 * Keeps one shared registry of components that carry keyboard shortcuts, grouped by their
 * top-level window, and decides whether a key event belongs to a shortcut. handleKeyEvent builds a
 * KeyStroke from a typed or released event. It consumes the event when consumesStroke finds a
 * match: either an enabled, visible registered component with an enabled action bound to the
 * stroke in its focused-window input map, or a matching menu item accelerator in the window's menu
 * bar. Components must already sit inside a window when they are registered.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.IWindow;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Maintain a list of registered shortcuts.
 */
class ShortcutRegistry
{
    /**
     * Eagerly created singleton, reached through getInstance.
     */
    private final static ShortcutRegistry instance = new ShortcutRegistry();


    /**
     * Maps each Window to a HashMap from Component to KeyStroke; consumesStroke uses only the
     * component keys and checks their input maps rather than the stored stroke.
     */
    private final HashMap strokesByWindow;


    private ShortcutRegistry()
    {
        strokesByWindow = new HashMap();
    }


    static ShortcutRegistry getInstance()
    {
        return instance;
    }


    /**
     * A component with no window ancestor is skipped, so registration must follow adding it to a
     * window; registering it again replaces its stroke.
     */
    void registerStroke(Component component, KeyStroke stroke)
    {
        Window window = SwingUtilities.getWindowAncestor(component);
        if (window == null) {
            return;
        }

        if (!strokesByWindow.containsKey(window)) {
            strokesByWindow.put(window, new HashMap());
        }
        ((HashMap)strokesByWindow.get(window)).put(component, stroke);
    }


    /**
     * The window is resolved at removal time, and that window's map is dropped once its last
     * component is removed.
     */
    void removeComponent(Component component)
    {
        Window window = SwingUtilities.getWindowAncestor(component);
        if (strokesByWindow.containsKey(window)) {
            HashMap strokes = (HashMap)strokesByWindow.get(window);
            strokes.remove(component);
            if (strokes.size() == 0) {
                strokesByWindow.remove(window);
            }
        }
    }


    void handleKeyEvent(Component component, KeyEvent e)
    {
        KeyStroke stroke = null;

        // Typed events use modifier text plus the character; released events use key code and
        // modifiers. Pressed events produce no stroke and are therefore never consumed.
        if (e.getID() == KeyEvent.KEY_TYPED) {
            stroke = KeyStroke.getKeyStroke(ComponentUtils.modifierText(e) + e.getKeyChar());
        }
        else if (e.getID() == KeyEvent.KEY_RELEASED) {
            stroke = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());
        }

        if (stroke != null) {
            if (consumesStroke(component, stroke)) {
                e.consume();
            }
        }
    }


    /**
     * Returns true on the first match, checking registered components before the menu bar.
     */
    boolean consumesStroke(Component component, KeyStroke stroke)
    {
        Window window = SwingUtilities.getWindowAncestor(component);

        if (strokesByWindow.containsKey(window)) {
            HashMap strokes = (HashMap)strokesByWindow.get(window);
            Set keys = strokes.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {

                // Every registered component must be a JComponent, or this cast fails.
                JComponent button = (JComponent)it.next();
                if (button.isEnabled() && button.isVisible()) {
                    InputMap inputMap = button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
                    ActionMap actionMap = button.getActionMap();
                    if ((inputMap != null) && (actionMap != null) && (inputMap.get(stroke) != null)) {
                        Action action = actionMap.get(inputMap.get(stroke));
                        if ((action != null) && action.isEnabled()) {
                            return true;
                        }
                    }
                }
            }
        }

        SwingMenuBar menuBar = null;
        // The menu bar is searched only when the window implements IWindow.
        if (window instanceof IWindow) {
            menuBar = (SwingMenuBar)((IWindow)window).getIMenuBar();
        }
        if (menuBar != null) {
            if (hasAccelerator(menuBar, stroke)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Depth-first search of the menu tree that returns true when any JMenuItem's accelerator
     * equals the stroke.
     */
    private static boolean hasAccelerator(MenuElement element, KeyStroke stroke)
    {
        Component component = element.getComponent();
        if (component instanceof JMenuItem) {
            if (stroke.equals(((JMenuItem)component).getAccelerator())) {
                return true;
            }
        }

        MenuElement[] elements = element.getSubElements();
        for (int i = 0 ; i < elements.length ; i++) {
            if (hasAccelerator(elements[i], stroke)) {
                return true;
            }
        }

        return false;
    }

}
