package com.fenbefen.client.gui.preview;

import com.fenbefen.client.core.e.compressed.PacketHolder;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.FontManager;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.session.SessionWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * A desktop pane that shows one fixed, non-closable internal frame for previewing a panel.
 */
public class PanelPreviewPane extends JDesktopPane {

	/**
	 * Returns null for every query, so focus traversal never moves between components inside the
	 * frame.
	 */
	class NullFocusTraversalPolicy extends FocusTraversalPolicy {

		@Override
        public Component getComponentAfter(Container aContainer, Component aComponent) {
			return null;
		}

		@Override
        public Component getComponentBefore(Container aContainer, Component aComponent) {
			return null;
		}

		@Override
        public Component getDefaultComponent(Container aContainer) {
			return null;
		}

		@Override
        public Component getFirstComponent(Container aContainer) {
			return null;
		}

		@Override
        public Component getLastComponent(Container aContainer) {
			return null;
		}

	}

	private SessionWindow frameWindow;

	public PanelPreviewPane(AbstractGuiSession session) {
		setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);

		// getWindow() of this window must be a JInternalFrame. The casts below depend on it.
		frameWindow = new SessionWindow(null, 1, 5, 1, new PreviewMessageResolver(), session, null);

		final JInternalFrame frame = (JInternalFrame) frameWindow.getWindow();
		// With the frame unfocusable and the traversal policy below, focus cannot enter the
		// previewed fields.
		frame.setFocusable(false);

		frame.setFocusTraversalPolicy(new NullFocusTraversalPolicy() {

			@Override
			public Component getDefaultComponent(Container aContainer) {
				// The frame itself is the default component, so nothing inside it gets initial
				// focus.
				return frame;
			}

		});

		// This cast requires a look and feel whose internal frame UI derives from
		// BasicInternalFrameUI.
		JComponent northPane = ((BasicInternalFrameUI) ((JInternalFrame) frame).getUI()).getNorthPane();

		// Remove the dragging listeners so the frame cannot be moved.
		MouseMotionListener[] listeners = ((MouseMotionListener[]) northPane.getListeners(MouseMotionListener.class));

		for (int i = 0; i < listeners.length; i++) {
			northPane.removeMouseMotionListener(listeners[i]);
		}

		// Do not destroy the frame on close.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		add(frame);
	}

	@Override
    public Dimension getPreferredSize() {
		IWindow w = frameWindow.getWindow();
		if (w instanceof JInternalFrame) {
			return ((JInternalFrame) w).getSize();
		}

		return super.getPreferredSize();
	}

	/**
	 * method to add Field properties to the packet
	 * @param objScreen - object of screen properties
	 * @param objPanel - object of panel properties
	 * @param rootField - root object
	 */
	public void updatePanelData(Object objScreen, Object objPanel, Object rootField) {
		updatePanelData(objScreen, objPanel, rootField, null);
	}

	/**
	 * method to add Field properties to the packet
	 * @param objScreen - object of screen properties
	 * @param objPanel - object of panel properties
	 * @param rootField - root object
	 * @param objFont - object of font properties
	 */
	public void updatePanelData(Object objScreen, Object objPanel, Object rootField, Object objFont) {
		// Each argument must be a PropertyObject or null. Any other type throws
		// ClassCastException.
		PacketHolder packetHolder = new PacketHolder();
		packetHolder.screen = (PropertyObject) objScreen;
		packetHolder.panel = (PropertyObject) objPanel;
		packetHolder.rootField = (PropertyObject) rootField;
		packetHolder.font = (PropertyObject) objFont;

		// Load the font properties into the font manager first
		FontManager fontManager = frameWindow.getSession().getFontManager();
		if (fontManager != null && packetHolder.font != null) {
			fontManager.update(packetHolder.font);
		}

		frameWindow.processPacket(packetHolder, true);

		JInternalFrame iframe = (JInternalFrame) frameWindow.getWindow();

		// Keep the frame fixed at the origin with its current size.
		iframe.setResizable(false);
		// Pins the frame to the origin while keeping the size that processing the packet produced.
		iframe.setBounds(0, 0, iframe.getWidth(), iframe.getHeight());
	}
}
