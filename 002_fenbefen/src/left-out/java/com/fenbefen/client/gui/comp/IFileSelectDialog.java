/*
 * File chooser field that is configured with Swing FileFilter filters, a selection mode and
 * multi-selection. It is shown with displayDialog, and its chosen name can be read directly or
 * received by file-selected listeners.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IFileSelectedListener;

import java.util.List;

import javax.swing.filechooser.FileFilter;

public interface IFileSelectDialog extends IPanelField {

    /**
     * Result codes: 1 means OK and 0 means cancel.
     */
    final static int RESULT_OK     = 1;
    final static int RESULT_CANCEL = 0;

    void displayDialog();

    String getSelectedFileName();

    void setMultiSelectionEnabled(boolean multiSelectionEnabled);

    void setFileFilters(List<FileFilter> fileFilters);

    void setFileSelectionMode(int fileSelectionMode);

    void addFileSelectedListener(IFileSelectedListener fileSelectedListener);
}
