package com.fenbefen.client.gui.comp.swing;

import javax.swing.LayoutFocusTraversalPolicy;

/**
 * The plain Swing focus order (by position on the screen), for containers without a tab order of
 * their own.
 */
class DefaultTraversalPolicy extends LayoutFocusTraversalPolicy {
}
