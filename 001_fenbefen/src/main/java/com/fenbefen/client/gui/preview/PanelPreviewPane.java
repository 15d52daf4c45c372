/*
 * Shows one panel window as a preview inside a desktop pane that cannot be closed or dragged by
 * its title bar. The constructor builds a PanelSessionWindow over the given session with
 * PreviewPanelPolicy, strips the title-bar drag handling, and adds the internal frame.
 * updatePanelData feeds in attribute sets, fixes the frame's size and moves it to the origin.
 * getPreferredSize reports that frame size.
 */
package com.fenbefen.client.gui.preview;

import com.fenbefen.client.core.jtalk.PanelData;
import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.session.PanelSessionWindow;

import java.awt.Dimension;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class PanelPreviewPane extends JDesktopPane {

    private PanelSessionWindow panelWindow;


    public PanelPreviewPane(AbstractGuiSession session) {
        // Outline mode draws only an outline while a frame is dragged.
        setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);

        panelWindow = new PanelSessionWindow(null,
                1,
                5,
                1,
                new PreviewPanelPolicy(),
                session,
                null);
        // The cast requires the window's IWindow to be a JInternalFrame.
        JInternalFrame iFrame = (JInternalFrame)panelWindow.getWindow();


        // The cast requires the look and feel to give the frame a BasicInternalFrameUI.
        BasicInternalFrameUI ui = (BasicInternalFrameUI) iFrame.getUI();
        JComponent north = ui.getNorthPane();
        // Removing every motion listener from the north pane stops the frame being dragged by its
        // title bar.
        MouseMotionListener[] motionListeners = north
                .getListeners(MouseMotionListener.class);
        for (int i = 0; i < motionListeners.length; i++) {
            north.removeMouseMotionListener(motionListeners[i]);
        }


        // The close control is ignored, so the preview frame stays in the pane.
        iFrame.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);

        add(iFrame);
    }


    public Dimension getPreferredSize() {
        IWindow internalframe = panelWindow.getWindow();
        if (internalframe instanceof JInternalFrame) {
            return ((JInternalFrame)internalframe).getSize();
        }
        // Falls back to the desktop pane's own preferred size when the window is not a
        // JInternalFrame.
        return super.getPreferredSize();
    }


    /**
     * All three arguments must be AttributeSet or null, or the casts throw.
     */
    public void updatePanelData(Object attr, Object data, Object font) {
        // The three arguments fill leading, trailing and extraLeading in that order.
        PanelData frame = new PanelData();
        frame.leading = (AttributeSet) attr;
        frame.trailing = (AttributeSet) data;
        frame.extraLeading = (AttributeSet) font;
        panelWindow.setFrame(frame, true);

        JInternalFrame iFrame = (JInternalFrame)panelWindow.getWindow();
        iFrame.setResizable(false);
        // Moves the frame to 0,0 and keeps its current size, which getPreferredSize then reports.
        iFrame.setBounds(0, 0, iFrame.getWidth(), iFrame.getHeight());
    }
}
