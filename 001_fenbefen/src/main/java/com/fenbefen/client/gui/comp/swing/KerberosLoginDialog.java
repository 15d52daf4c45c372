/*
 * Modal dialog asking for a user name and password below a message text. The constructor builds
 * the layout and sizes the window from the message's rendered size; a caller shows it, which
 * blocks until OK, Enter in the password field, or Cancel hides it, and then reads isConfirmed,
 * getUsername and getPassword. Only the OK path fills the user name and password, so after Cancel
 * or closing the window they stay null and confirmed stays false.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.messages.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class KerberosLoginDialog extends JDialog {

	private boolean confirmed = false;
	private String username = null;
	private char[] password = null;

	KerberosLoginDialog(String title, String message, String initialUser) {
		super();

		setModal(true);
		Point center = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
		// The fixed offset from the screen centre is applied before setSize, so it does not depend
		// on the window size computed at the end.
		setLocation(center.x - 150, center.y - 75);
		setTitle(title);

		JPanel midPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		JTextArea msgArea = new JTextArea(message);
		msgArea.setEditable(false);
		msgArea.setLineWrap(true);
		msgArea.setWrapStyleWord(true);
		msgArea.setOpaque(false);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		// The large vertical weight gives most extra height to the message row, which spans both
		// columns.
		gbc.weighty = 10;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.fill = GridBagConstraints.BOTH;
		midPanel.add(msgArea, gbc);

		JLabel userTxtLabel = new JLabel(Messages.getString("DIALOG.KERBEROS.LOGIN.LABEL.USER"));
		JLabel passwdTxtLabel = new JLabel(Messages.getString("DIALOG.KERBEROS.LOGIN.LABEL.PASSWORD"));
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(15, 10, 5, 5);
		gbc.fill = GridBagConstraints.BOTH;
		midPanel.add(userTxtLabel, gbc);
		userTxtLabel.setHorizontalAlignment(SwingConstants.LEFT);
		gbc.insets = new Insets(0, 10, 2, 5);
		gbc.gridy = 2;
		midPanel.add(passwdTxtLabel, gbc);
		passwdTxtLabel.setHorizontalAlignment(SwingConstants.LEFT);

		final JTextField userField = new JTextField(initialUser);
		final JPasswordField passwdField = new JPasswordField();
		gbc.insets = new Insets(15, 0, 2, 10);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		midPanel.add(userField, gbc);
		// Zero preferred width leaves the field width to the column's horizontal weight and the
		// BOTH fill carried over from the label constraints.
		userField.setPreferredSize(new Dimension(0, 20));
		gbc.insets = new Insets(0, 0, 5, 10);
		gbc.gridy = 2;
		midPanel.add(passwdField, gbc);
		passwdField.setPreferredSize(new Dimension(0, 20));

		JPanel bottomPanel = new JPanel(new GridBagLayout());
		JButton loginButton = new JButton(Messages.getString("DIALOG.OK"));
		JButton cancelButton = new JButton(Messages.getString("DIALOG.CANCEL"));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 0, 15, 5);
		// With weight 1 and an east anchor, the OK cell takes the spare width and pushes both
		// buttons to the right edge.
		gbc.anchor = GridBagConstraints.EAST;
		bottomPanel.add(loginButton, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.insets = new Insets(0, 0, 15, 10);
		bottomPanel.add(cancelButton, gbc);

		msgArea.setFont(loginButton.getFont());

		// Shared by the OK button and Enter in the password field; the values are stored before
		// hiding because hiding releases the caller blocked in the modal show.
		ActionListener lis = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				username = userField.getText();
				password = passwdField.getPassword();
				confirmed = true;
				setVisible(false);
			}
		};
		loginButton.addActionListener(lis);
		passwdField.addActionListener(lis);

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
		});

		addComponentListener(new ComponentListener() {
			public void componentShown(ComponentEvent event) {
				userField.selectAll();
				// Removing the listener limits the select-all to the first showing.
				removeComponentListener(this);
			}

			public void componentResized(ComponentEvent event) {
			}

			public void componentMoved(ComponentEvent event) {
			}

			public void componentHidden(ComponentEvent event) {
			}
		});

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(midPanel, BorderLayout.NORTH);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		JLabel measurerLabel = new JLabel("<html><body>" + message + "</body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		measurerLabel.setFont(msgArea.getFont());
		// Width is the square root of twice the label's area, so the text would fill a 2:1 box: a
		// 400 by 20 label gives sqrt(16000), about 126, plus 20 makes 146, height 73 + 150 = 223,
		// and the width is then raised to 300 while the height keeps the unclamped value.
		int windowWidth = (int) Math.sqrt(measurerLabel.getPreferredSize().height * measurerLabel.getPreferredSize().width * 2);
		windowWidth += 20;
		int windowHeight = windowWidth / 2 + 150; // Approximate 150px for
													// border, buttons, etc.
		setSize(Math.max(windowWidth, 300), windowHeight);
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Returns the array held by the dialog itself, so changes the caller makes to it show in later
	 * calls.
	 */
	public char[] getPassword() {
		return password;
	}

}
