/*
 * Builds a dialog that shows the certificate chain message in a read-only monospaced text area,
 * with OK, Copy and Print buttons under it. Both constructors hand the messages to
 * CertificatePopupBase, either through a master popup or as a map, before layoutDialog runs.
 * createContentPanel reads the text and every label through getMessage.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Shows the certificate chain text ("TextCertificateChainText") with OK, Copy and Print buttons.
 */
class CertificateChainDialog extends CertificatePopupBase {

	/**
	 * Opens on top of another certificate popup and uses its messages.
	 */
	CertificateChainDialog(CertificatePopupBase master) {
		super(master);
		layoutDialog();
	}

	CertificateChainDialog(HashMap messages) {
		super((java.awt.Frame) null, messages);
		layoutDialog();
	}

	@Override
	JPanel createContentPanel() {
		// 20 rows by 60 columns sets the preferred size; the scroll pane below handles longer
		// chains.
		final JTextArea text = new JTextArea(getMessage("TextCertificateChainText"), 20, 60);
		text.setEditable(false);
		text.setFont(new Font("Monospaced", Font.PLAIN, 12));

		JButton okButton = new JButton(getMessage("TextLabelOk"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK closes the dialog with result 1.
				closeWithResult(1);
			}
		});
		JButton copyButton = new JButton(getMessage("TextLabelCopy"));
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copies the whole text, not only a selection; the StringSelection also acts as
				// its own clipboard owner.
				StringSelection selection = new StringSelection(text.getText());
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
			}
		});
		JButton printButton = new JButton(getMessage("TextLabelPrint"));
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// JTextArea.print opens the standard print dialog and blocks until printing
				// finishes or is cancelled.
				try {
					text.print();
				} catch (PrinterException ex) {
					// nothing printed; the dialog stays open
				}
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(copyButton);
		buttonPanel.add(printButton);

		JPanel panel = new JPanel(new BorderLayout());
		// Leaves a 10-pixel margin on every side, puts the text in the center and puts the
		// right-aligned buttons along the bottom.
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.add(new JScrollPane(text), BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		return panel;
	}
}
