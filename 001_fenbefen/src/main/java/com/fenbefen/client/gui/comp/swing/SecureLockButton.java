/*
 * Builds a flat, unfocusable lock button for a secure session. Its tooltip is the map's "Title"
 * entry, and each click opens a new CertificateChainDialog on the same attribute map.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import com.fenbefen.client.gui.comp.IIndicator;
import com.fenbefen.client.gui.util.GuiResourceLoader;

/**
 * Indicator of a secure session: a lock button that shows the certificate chain popup with the
 * given texts.
 */
class SecureLockButton extends JButton implements IIndicator {

	private final HashMap attrMap;

	SecureLockButton(HashMap attrMap) {
		this.attrMap = attrMap;
		Image img = GuiResourceLoader.getImage("/lock.gif");
		// Without an image the button has no icon, only its tooltip.
		if (img != null) {
			setIcon(new ImageIcon(img));
		}
		setToolTipText((String) attrMap.get("Title"));
		setMargin(new Insets(0, 0, 0, 0));
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusable(false);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new CertificateChainDialog(SecureLockButton.this.attrMap).show();
			}
		});
	}
}
