/*
 * Builds a JOptionPane message box from the GUI layer's button-set, icon and flag codes and shows
 * it as a modal dialog. The constructor creates one button per possible answer, picks the ones the
 * button code names, optionally appends a help button, and wraps the message text. setButtonInfo
 * fills in labels and mnemonics before show is called. Each answer button stores its key name as
 * the pane's value, which closes the dialog, and show maps that name back to a result code.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IMessageBox;
import com.fenbefen.client.gui.session.SessionPanel;
import com.fenbefen.client.gui.session.SessionUtils;
import com.fenbefen.client.gui.util.MnemonicInfo;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

class SwingMessageBox implements IMessageBox
{
	private final JOptionPane optionPane;
	/**
	 * Maps each button key name to its JButton; the constructor fills all nine keys, whichever of
	 * them are displayed.
	 */
	private final HashMap buttons = new HashMap();
	private final Component parentComponent;
	private SessionPanel session;
	private final String title;
	/**
	 * Set by show and null before the first call, so close works only once show has run.
	 */
	private JDialog dialog;

	SwingMessageBox(final SessionPanel session,
					final IComponent parent, final String title,
					final String message, int buttons, int type, int flags)
	{
		Object[] options = null;

		this.session = session;
		parentComponent = (Component)parent;
		this.title = title;
		// The message and options given here are replaced further down by the wrapped text and the
		// chosen buttons.
		optionPane = new JOptionPane("", mapMessageType(type), JOptionPane.DEFAULT_OPTION);

		// Add extra keys for directional focus traversal
		{
			// The pane's traversal key set is copied, extended with arrow keys and stored back, so
			// Right and Up move focus forward and Left and Down move it back.
			final Set forwardKeys = new HashSet(optionPane.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
			forwardKeys.add(KeyStroke.getKeyStroke("RIGHT"));
			forwardKeys.add(KeyStroke.getKeyStroke("UP"));
			optionPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

			final Set backwardKeys = new HashSet(optionPane.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
			backwardKeys.add(KeyStroke.getKeyStroke("LEFT"));
			backwardKeys.add(KeyStroke.getKeyStroke("DOWN"));
			optionPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
		}

		// Initialise buttons
		addButton(KEY_BUTTON_ABORT);
		addButton(KEY_BUTTON_CANCEL);
		addButton(KEY_BUTTON_IGNORE);
		addButton(KEY_BUTTON_NO);
		addButton(KEY_BUTTON_NOTOALL);
		addButton(KEY_BUTTON_OK);
		addButton(KEY_BUTTON_RETRY);
		addButton(KEY_BUTTON_YES);
		addButton(KEY_BUTTON_YESTOALL);

		// Buttons are picked in display order; a code not listed here leaves options null.
		switch(buttons)
		{
			case OPTION_MSG_OK: // Ok
				options = new Object[] { this.buttons.get(KEY_BUTTON_OK) };
				break;
			case OPTION_MSG_OK_MSG_CANCEL: // Ok, Cancel
				options = new Object[] { this.buttons.get(KEY_BUTTON_OK), this.buttons.get(KEY_BUTTON_CANCEL) };
				break;
			case OPTION_MSG_ABORT_MSG_RETRY_MSG_IGNORE: // Abort, Retry, Ignore
				options = new Object[] { this.buttons.get(KEY_BUTTON_ABORT), this.buttons.get(KEY_BUTTON_RETRY), this.buttons.get(KEY_BUTTON_IGNORE) };
				break;
			case OPTION_MSG_YES_MSG_NO_MSG_CANCEL: // Yes, No, Cancel
				options = new Object[] { this.buttons.get(KEY_BUTTON_YES), this.buttons.get(KEY_BUTTON_NO), this.buttons.get(KEY_BUTTON_CANCEL) };
				break;
			case OPTION_MSG_YES_MSG_NO: // Yes, No
				options = new Object[] { this.buttons.get(KEY_BUTTON_YES), this.buttons.get(KEY_BUTTON_NO) };
				break;
			case OPTION_MSG_RETRY_MSG_CANCEL: // Retry, Cancel
				options = new Object[] { this.buttons.get(KEY_BUTTON_RETRY), this.buttons.get(KEY_BUTTON_CANCEL) };
				break;
			case OPTION_MSG_YES_MSG_YESTOALL_MSG_CANCEL: // Yes, Yes to all, Cancel
				options = new Object[] { this.buttons.get(KEY_BUTTON_YES), this.buttons.get(KEY_BUTTON_YESTOALL), this.buttons.get(KEY_BUTTON_CANCEL) };
				break;
			case OPTION_MSG_YES_MSG_YESTOALL_MSG_NO_MSG_CANCEL: // Yes, Yes to all, No, Cancel
				options = new Object[] { this.buttons.get(KEY_BUTTON_YES), this.buttons.get(KEY_BUTTON_YESTOALL), this.buttons.get(KEY_BUTTON_NO), this.buttons.get(KEY_BUTTON_CANCEL) };
				break;
			case OPTION_MSG_YES_MSG_NOTOALL_MSG_NO_MSG_CANCEL: // Yes, No to all, No, Cancel
				options = new Object[] { this.buttons.get(KEY_BUTTON_YES), this.buttons.get(KEY_BUTTON_NOTOALL), this.buttons.get(KEY_BUTTON_NO), this.buttons.get(KEY_BUTTON_CANCEL) };
				break;
			case OPTION_MSG_YES_MSG_YESTOALL_MSG_NO_MSG_NOTOALL_MSG_CANCEL: // Yes, Yes to all, No, No to all, Cancel
				options = new Object[] { this.buttons.get(KEY_BUTTON_YES), this.buttons.get(KEY_BUTTON_YESTOALL), this.buttons.get(KEY_BUTTON_NO), this.buttons.get(KEY_BUTTON_NOTOALL), this.buttons.get(KEY_BUTTON_CANCEL) };
				break;
			case OPTION_MSG_NO_MSG_CANCEL: // No, Cancel
				options = new Object[] { this.buttons.get(KEY_BUTTON_NO), this.buttons.get(KEY_BUTTON_CANCEL) };
				break;
			case OPTION_MSG_NO_MSG_NOTOALL_MSG_CANCEL: // No, No to all, Cancel
				options = new Object[] { this.buttons.get(KEY_BUTTON_NO), this.buttons.get(KEY_BUTTON_NOTOALL), this.buttons.get(KEY_BUTTON_CANCEL) };
				break;
			case OPTION_MSG_YES_MSG_CANCEL: // Yes, Cancel
				options = new Object[] { this.buttons.get(KEY_BUTTON_YES), this.buttons.get(KEY_BUTTON_CANCEL) };
				break;
		}

		// Bit 0 of flags appends a help button at the end of the row; its label comes from the
		// server's MessageBoxHelp setting, with each '~' turned into '&' before MnemonicInfo
		// filters it.
		if((flags & 1) != 0)
		{
			final String helptext = session.getServerSettings().getStringSetting(
				"MessageBoxHelp").replace('~', '&');
			JButton helpbutton = new JButton(
				new MnemonicInfo(helptext).getFilteredText());
			helpbutton.addActionListener(new ActionListener()
			{
				// Sends a key label to the session and hides the dialog without setting a pane
				// value, so show sees no answer button chosen.
				public void actionPerformed(ActionEvent evt)
				{
					final String key = SessionUtils.getKeyLabel(80,
															false, false, false);
					SwingMessageBox.this.session.sendKey(key);
					SwingMessageBox.this.close();
				}
			});
			Object[] adjOptions = new Object[options.length + 1];
			System.arraycopy(options, 0, adjOptions, 0, options.length);
			adjOptions[adjOptions.length - 1] = helpbutton;
			options = adjOptions;
		}
		optionPane.setOptions(options);

		// Wrap text onto multiple lines if necessary
		final String[] wrappedMessageLines = ComponentUtils.wrapText(message,
														optionPane.getFont(), 560);
		final StringBuffer wrappedMessage = new StringBuffer(message.length() +
															 wrappedMessageLines.length);

		for(int i = 0; i < wrappedMessageLines.length; i++)
		{
			if(i != 0) wrappedMessage.append('\n');
			wrappedMessage.append(wrappedMessageLines[i]);
		}
		// Replace tab characters with 11 spaces
		final char[] spaceChars = new char[11];
		Arrays.fill(spaceChars, ' ');
		final String rearrangedMessage = wrappedMessage.toString()
								.replaceAll("\t", new String(spaceChars));

		optionPane.setMessage(rearrangedMessage);
		// The box follows the parent's orientation, so a right-to-left parent gets a right-to-left
		// box.
		if(parent != null)
			optionPane.setComponentOrientation(
					((Component)parent).getComponentOrientation());
	}

	public int show()
	{
		// setVisible blocks until the modal dialog is hidden by an answer button, by close or by
		// closing the window; the dialog is disposed afterwards.
		dialog = optionPane.createDialog(parentComponent, title);
		dialog.setVisible(true);
		dialog.dispose();

		// Answer buttons store their key name as the value; any other value, such as null after
		// closing the window, ends as MSG_CANCEL.
		final Object selectedValue = optionPane.getValue();
		if(selectedValue instanceof String)
		{
			if(selectedValue.equals(KEY_BUTTON_ABORT)) return MSG_ABORT;
			if(selectedValue.equals(KEY_BUTTON_RETRY)) return MSG_RETRY;
			if(selectedValue.equals(KEY_BUTTON_IGNORE)) return MSG_IGNORE;
			if(selectedValue.equals(KEY_BUTTON_NO)) return MSG_NO;
			if(selectedValue.equals(KEY_BUTTON_NOTOALL)) return MSG_NOTOALL;
			if(selectedValue.equals(KEY_BUTTON_CANCEL)) return MSG_CANCEL;
			if(selectedValue.equals(KEY_BUTTON_YES)) return MSG_YES;
			if(selectedValue.equals(KEY_BUTTON_YESTOALL)) return MSG_YESTOALL;
			if(selectedValue.equals(KEY_BUTTON_OK)) return MSG_OK;
		}

		return MSG_CANCEL;
	}

	/**
	 * Unknown icon codes fall back to the warning icon, the same as ICON_EXCLAMATION.
	 */
	private int mapMessageType(int messageType)
	{
		switch(messageType)
		{
			case ICON_STOP:
				return JOptionPane.ERROR_MESSAGE;
			case ICON_QUESTION:
				return JOptionPane.QUESTION_MESSAGE;
			case ICON_EXCLAMATION:
				return JOptionPane.WARNING_MESSAGE;
			case ICON_INFORMATIVE:
				return JOptionPane.INFORMATION_MESSAGE;
			default:
				return JOptionPane.WARNING_MESSAGE;
		}
	}

	private void addButton(final String name)
	{
		final JButton newButton = new JButton();

		newButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Setting the value makes the dialog built by createDialog hide, which returns
				// control to show.
				optionPane.setValue(name);
			}
		});
		buttons.put(name, newButton);
	}

	public void close()
	{
		// Hiding the dialog unblocks the setVisible call inside show.
		dialog.setVisible(false);
	}

	/**
	 * buttonName must be one of the nine key names; mnemonicIndex chooses which character of the
	 * label is underlined.
	 */
	public void setButtonInfo(String buttonName,
							  String label,
							  int mnemonic,
							  int mnemonicIndex)
	{
		final JButton button = (JButton)buttons.get(buttonName);
		button.setText(label);
		button.setMnemonic(mnemonic);
		button.setDisplayedMnemonicIndex(mnemonicIndex);
	}
}
