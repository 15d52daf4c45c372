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

/**
 * Modal login dialog asking the user for a username and a password.
 */
public class LoginDialog extends JDialog
{
	/** Flag to signal if the login was canceled or confirmed. */
	private boolean confirmed = false;
	
	/** The username entered by the user (null if the login was rejected). */
	private String username = null;
	
	/** The password entered by the user (null if the login was rejected). */
	private char[] password = null;


	/**
	 * Constructor for dialog object.  This will not show the dialog.
	 * @param title The dialog title.
	 * @param message The message displayed to the user.
	 * @param defUsername The default username (may be blank or a valid
	 *  name).
	 */
	LoginDialog(String title, String message, String defUsername)
	{
		super();

		// Because the dialog is modal, setVisible(true) blocks until a button hides it; the caller
		// reads the results only after that.
		setModal(true);

		// Locate the dialog in the center of the screen
		Point center = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
		// The offsets are half of the 300x150 minimum size, so a minimum-sized dialog is centred;
		// a larger dialog grows right and down from this point.
		setLocation(center.x - 150, center.y - 75);

		// Set the title of the dialog
		setTitle(title);

		// Create the top panel with the message
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		JTextArea messageText = new JTextArea(message);
		messageText.setEditable(false);
		messageText.setLineWrap(true);
		messageText.setWrapStyleWord(true);
		messageText.setOpaque(false);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		// A weighty of 10 against 1 for each field row gives the message most of the extra height.
		gbc.weighty = 10.0;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(messageText, gbc);

		// Create the username and password labels and the fields
		JLabel usernameLabel = new JLabel(Messages.getString("DIALOG.KERBEROS.LOGIN.LABEL.USER"));
		JLabel passwordLabel = new JLabel(Messages.getString("DIALOG.KERBEROS.LOGIN.LABEL.PASSWORD"));
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(15, 10, 5, 5);
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(usernameLabel, gbc);
		usernameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		gbc.insets = new Insets(0, 10, 2, 5);
		gbc.gridy = 2;
		panel.add(passwordLabel, gbc);
		passwordLabel.setHorizontalAlignment(SwingConstants.LEFT);
		final JTextField usernameText = new JTextField(defUsername);
		final JPasswordField passwordText = new JPasswordField();
		gbc.insets = new Insets(15, 0, 2, 10);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		panel.add(usernameText, gbc);
		// A preferred width of 0 leaves the width to weightx; the height is fixed at 20.
		usernameText.setPreferredSize(new Dimension(0, 20));
		gbc.insets = new Insets(0, 0, 5, 10);
		gbc.gridy = 2;
		panel.add(passwordText, gbc);
		passwordText.setPreferredSize(new Dimension(0, 20));

		// Create the button panel
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		JButton okButton = new JButton(Messages.getString("DIALOG.OK"));
		JButton cancelButton = new JButton(Messages.getString("DIALOG.CANCEL"));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 0, 15, 5);
		gbc.anchor = GridBagConstraints.EAST;
		buttonPanel.add(okButton, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.insets = new Insets(0, 0, 15, 10);
		buttonPanel.add(cancelButton, gbc);

		// Ensure the message field has the same font as the buttons
		messageText.setFont(okButton.getFont());

		// Add the action listeners for the buttons and text fields
		ActionListener confirmAction = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The values are stored before the dialog is hidden, so they are set when the
				// blocking show call returns.
				username = usernameText.getText();
				password = passwordText.getPassword();
				confirmed = true;
				setVisible(false);
			}
		};
		okButton.addActionListener(confirmAction);
		// Enter in the password field confirms like OK; the username field has no action listener.
		passwordText.addActionListener(confirmAction);
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel only hides the dialog; confirmed, username and password keep their
				// current values.
				setVisible(false);
			}
		});

		// Select the username upon show
		addComponentListener(new ComponentListener()
		{
			public void componentResized(ComponentEvent e)
			{
			}
			
			public void componentMoved(ComponentEvent e)
			{
			}
			
			public void componentShown(ComponentEvent e)
			{
				usernameText.selectAll();
				// The listener removes itself, so the username is selected only on the first show.
				removeComponentListener(this);
			}
			
			public void componentHidden(ComponentEvent e)
			{
			}
		});

		// Add the panels to the main container
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.NORTH);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Measure the message text in the font of the message field
		JLabel label = new JLabel("<html><body>" + message + "</body></html>");
		label.setFont(messageText.getFont());

		// Set the dialog size based on the text size
		int textHeight = label.getPreferredSize().height;
		int textWidth = label.getPreferredSize().width;
		// The measured area is turned into a square side: a 600x15 text gives sqrt(18000) = 134,
		// plus 20 = 154. The dialog is then max(154, 300) = 300 wide and 150 + 77 = 227 high.
		textWidth = (int)Math.sqrt(textHeight * textWidth * 2) + 20;
		int dialogWidth = Math.max(textWidth, 300);
		// The height uses the square side, not the measured text height.
		int dialogHeight = 150 + textWidth / 2;
		setSize(dialogWidth, dialogHeight);
	}

	/** @return True if the user confirmed the login, otherwise false. */
	public boolean isConfirmed()
	{
		return confirmed;
	}
	
	/** @return The username or null if the user did not confirm. */
	public String getUsername()
	{
		return username;
	}
	
	/** @return The password or null if the user did not confirm. */
	public char[] getPassword()
	{
		return password;
	}
}
