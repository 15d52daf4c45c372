package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.ICertificatePopup;
import com.fenbefen.client.gui.util.GuiResourceLoader;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Base for modal certificate dialogs: show() blocks until the dialog is disposed or hidden, then
 * returns the stored result.
 */
public abstract class CertificatePopupBase implements ICertificatePopup {

    protected final HashMap messages;

    private final JDialog dialog;
    private Frame tempFrame;
    private int result = -1;

    /**
     * Uses the master's dialog and messages, so both popups work on the same window.
     */
    CertificatePopupBase(CertificatePopupBase master) {
        this(master.dialog, master.messages);
    }

    CertificatePopupBase(Dialog owner, HashMap messages) {
        super();
        this.messages = messages;
        if (owner == null) {
            // An ownerless JDialog gets this temporary frame as owner, which carries the
            // application icon.
            this.tempFrame = new Frame(); // create a dummy frame as owner of the JDialog
            tempFrame.setIconImage(GuiResourceLoader.getImage("/icon.gif"));
            this.dialog = new JDialog(tempFrame, true); // create JDialog
        } else {
            this.dialog = new JDialog(owner, true); // create JDialog
        }
    }

    CertificatePopupBase(Frame owner, HashMap messages) {
        super();
        this.messages = messages;
        if (owner == null) {
            owner = this.tempFrame = new Frame(); // create a dummy frame as owner of the JDialog
            owner.setIconImage(GuiResourceLoader.getImage("/icon.gif"));
        }
        this.dialog = new JDialog(owner, true); // create JDialog
    }

    /**
     * createContentPanel is called twice: the first panel is used only to measure the size, and
     * the second is installed. It must return an equivalent new panel each time. Example: a
     * 1280x1024 screen with a 400x300 dialog gives 440,362.
     */
    protected void layoutDialog() {
        dialog.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final JPanel panel = createContentPanel();
        int w = panel.getPreferredSize().width + dialog.getInsets().left + dialog.getInsets().right;
        int h = panel.getPreferredSize().height + dialog.getInsets().top + dialog.getInsets().bottom;
        dialog.setBounds(screenSize.width/2 - w/2, screenSize.height/2 - h/2, w, h);
        dialog.setContentPane(createContentPanel());
        dialog.setTitle(getMessage("Title"));
    }

    /**
     * Each Popup must create its own content panel.
     *
     * @return panel
     */
    abstract JPanel createContentPanel();

    protected String getMessage(String key) {
        // A missing key gives null. A value that is not a String throws ClassCastException.
        return (String)messages.get(key);
    }

    public void handleAction(String buildName, String actionName, int x, int y) {
        // intentionally does nothing
    }

    protected void closeWithResult(int result) {
        this.result = result;
        dialog.dispose();
    }

    /**
     * just pops up the modal child window and waits until user made choice
     * @return the result set by closeWithResult, or -1 if none was set
     */
    public int show() {
        dialog.setVisible(true);
        if (tempFrame != null) {
            tempFrame.dispose();
        }
        // The result is never reset. Closing without closeWithResult returns -1 the first time and
        // the earlier result after that.
        return result;
    }

    protected final void hideDialog() {
        dialog.setVisible(false);
    }
}
