/*
 * Gives access to a component's primary and secondary TabbedContent peers.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.swing.TabbedContent;

public interface PeerPair {
	TabbedContent getPrimaryComponent();
	TabbedContent getSecondaryComponent();
}
