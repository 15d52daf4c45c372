/*
 * Adapts JFileChooser to the IFileSelectDialog contract. displayDialog shows the chooser over the
 * parent given at construction and reports the outcome to the registered IFileSelectedListener as
 * newline-joined absolute paths. Only the selection mode, the filters and the listener take
 * effect. The styling, focus, mouse and popup members of the interface are empty or return null.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFileSelectDialog;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.event.FileSelectedEvent;
import com.fenbefen.client.gui.comp.event.IFileSelectedListener;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

class SwingFileSelectDialog extends JFileChooser implements IFileSelectDialog {
    private final Component parent;
    /**
     * There is a single listener, replaced by each addFileSelectedListener call. It must be set
     * before displayDialog, which uses it without a null check.
     */
    private IFileSelectedListener fileSelectedListener;
    
    SwingFileSelectDialog(Component parent, String title, String initialDir) {
        this.parent = parent;
        if (!"".equals(title)) {
            setDialogTitle(title);
        }

        // initialDir must not be null, because new File(null) throws NullPointerException. A
        // directory that does not exist leaves the chooser's default start directory in place.
        final File file = new File(initialDir);
        if (file.exists()) {
            setCurrentDirectory(file);
        }
    }

    public void displayDialog() {
        // showDialog blocks until the chooser closes. A null button text keeps the chooser's
        // current approve text.
        if (JFileChooser.APPROVE_OPTION == super.showDialog(this.parent, null)) {
            this.fileSelectedListener.fileSelected(new FileSelectedEvent(this, getSelectedFileName(), 1));
        }
        // An event with code 1 is sent only after approval. An event with code 0 is sent after
        // every close.
        this.fileSelectedListener.fileSelected(new FileSelectedEvent(this, getSelectedFileName(), 0));
    }

    public String getSelectedFileName() {
        // In multi-selection mode all selected files count; otherwise the single selected file is
        // wrapped in an array.
        File[] files = isMultiSelectionEnabled() ? super.getSelectedFiles() : new File[] {super.getSelectedFile()};
        // No selection, or any null entry, yields null rather than a partial list.
        if (files == null || files.length == 0 || Arrays.asList(files).contains(null)) {
            return null;
        }
        // Each path is followed by a newline, so selecting /tmp/a and /tmp/b gives /tmp/a,
        // newline, /tmp/b, newline.
        StringBuilder selectedFiles = new StringBuilder();
        for (int i = 0; i < files.length; i++) {
            selectedFiles.append(files[i].getAbsolutePath()).append("\n");
        }
        return selectedFiles.toString();
    }

    public String toString() {
        return "SwingFileSelectDialog";
    }

    public void setFileFilters(List<FileFilter> filters) {
        // The accept-all filter is switched off first. Each setFileFilter call makes that filter
        // current, so the last filter in the list ends up selected. An empty list only turns
        // accept-all off.
        setAcceptAllFileFilterUsed(false);
        for (int i = 0; i < filters.size(); i++) {
            setFileFilter(filters.get(i));
        }
    }

    public void setFileSelectionMode(int mode) {
        super.setFileSelectionMode(mode);
    }
    
    public void addFileSelectedListener(IFileSelectedListener listener) {
        fileSelectedListener = listener;
    }
    
    /**
     * The remaining interface members have no effect here, and the getters return null.
     */
    public void setPopupMenu(IMenu menu) {
    }

    public void showPopupMenu() {
    }
    
    public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
    }

    public void addFocusListener(IFocusListener listener) {
    }

    public void removeFocusListener(IFocusListener listener) {
    }

    public void addMouseListener(IMouseListener listener) {
    }

    public void removeMouseListener(IMouseListener listener) {
    }
    
    public void setHelpText(String helpText) {
    }
    
    public void setUniqueId(String id) {
    }
    
    public void setTabStop(boolean isTabStop) {
    }

    public void setTitle(String label) {
    }
    
    public void setTransparentBackground(boolean isTransparent) {
    }

    public void setUnderlined(boolean isUnderlined) {
    }

    public String getContentAsString(GuiRect maxBounds) {
        return null;
    }
    
    public void setPreferredBounds(GuiRect bounds) {
    }
    
    public GuiRect getPreferredBounds() {
        return null;
    }
    
    public void setBackground(GuiColor background) {
    }
    
    public GuiRect getCurrentBounds() {
        return null;
    }
    
    public void setForeground(GuiColor foreground) {
    }

    public void setPreferredFont(IFont font) {
    }

    public IFont getPreferredFont() {
        return null;
    }
}
