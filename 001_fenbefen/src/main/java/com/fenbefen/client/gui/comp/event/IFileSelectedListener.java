/*
 * Callback that receives a FileSelectedEvent when a file has been selected.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.EventListener;

public interface IFileSelectedListener extends EventListener {

    void fileSelected(FileSelectedEvent event);
}
