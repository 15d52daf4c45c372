/*
 * Builds and shows a message dialog on a JOptionPane, with a button set chosen by a numeric button
 * type and an optional help button. The constructor creates all nine buttons up front with no
 * text, and setButtonInfo labels them by key afterwards. show then runs the dialog, maps the
 * clicked key to a result code and passes that code to the callback. Each button stores its key as
 * the pane's value, which is how show learns the choice.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IMessageBox;
import com.fenbefen.client.gui.session.IntCallback;
import com.fenbefen.client.gui.session.KeyCodeMapper;
import com.fenbefen.client.gui.session.SessionHost;
import com.fenbefen.client.gui.util.MnemonicInfo;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

class SwingMessageBox implements IMessageBox {

	private final JOptionPane optionPane;
	/**
	 * Every button the box can offer, keyed by the same strings that show maps to result codes and
	 * that setButtonInfo looks up.
	 */
	private final Map<String, JButton> buttons = new HashMap<String, JButton>();
	private final Component parent;
	private SessionHost session;
	private final String title;
	private final IntCallback resultHandler;
	/**
	 * Set by show and used by close, so close only works once show has created the dialog.
	 */
	private JDialog dialog;
	
	SwingMessageBox(final SessionHost session, IComponent component, String title, String message, int buttonType , int messageType, int flags, IntCallback rc) {
		Object buttonsList[] = null;
		
		this.session = session;
		this.parent = (Component)component;
		this.title = title;
		this.resultHandler = rc;
		
		optionPane = new JOptionPane("", toOptionResult(messageType), JOptionPane.DEFAULT_OPTION) {
			@Override
			public java.awt.Dimension getPreferredSize() {
				Dimension preferredSize = super.getPreferredSize();
				
				// limit the size of the message box to the resolution of the client
				GraphicsDevice screenDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
				int maxDisplayWidth = screenDevice.getDisplayMode().getWidth();
				// Example: on a 1920 by 1080 display, a preferred size of 2500 by 1200 becomes
				// 1920 by 980.
				int maxDisplayHeight = screenDevice.getDisplayMode().getHeight() - 100; // leave some space for borders etc.
				
				preferredSize.width = Math.min(maxDisplayWidth, preferredSize.width);
				preferredSize.height = Math.min(maxDisplayHeight, preferredSize.height);
				
				return preferredSize;
			};
		};		

		// allow TAB traversal keys also to be triggered by RIGHT and UP respectivelly.
		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(optionPane.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		// The current keys were copied into a new set first, because the set returned by
		// getFocusTraversalKeys cannot be modified.
		forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
		forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		optionPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		
		// same for backward traversal
		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(optionPane.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		backwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
		backwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		optionPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
		
		// The buttons are created before the switch so the lists below can fetch them by key.
		// Buttons left out of the chosen list stay in the map and can still be labeled.
		createButton("ButtonAbort");
		createButton("ButtonCancel");
		createButton("ButtonIgnore");
		createButton("ButtonNo");
		createButton("ButtonNoToAll");
		createButton("ButtonOk");
		createButton("ButtonRetry");
		createButton("ButtonYes");
		createButton("ButtonYesToAll");
		
		// Each type lists its buttons in display order; for example, 3 gives Yes, No, Cancel and 0
		// gives only Ok. A type outside 0 to 12 leaves buttonsList null.
		switch (buttonType) {
		case 2:  buttonsList = new Object[] { buttons.get("ButtonAbort"), buttons.get("ButtonRetry"), buttons.get("ButtonIgnore") }; break;
		case 1:  buttonsList = new Object[] { buttons.get("ButtonOk"), buttons.get("ButtonCancel") }; break;
		case 0:  buttonsList = new Object[] { buttons.get("ButtonOk") }; break;
		case 5:  buttonsList = new Object[] { buttons.get("ButtonRetry"), buttons.get("ButtonCancel") }; break;
		case 4:  buttonsList = new Object[] { buttons.get("ButtonYes"), buttons.get("ButtonNo") }; break;
		case 3:  buttonsList = new Object[] { buttons.get("ButtonYes"), buttons.get("ButtonNo"), buttons.get("ButtonCancel") }; break;
		case 6:  buttonsList = new Object[] { buttons.get("ButtonYes"), buttons.get("ButtonYesToAll"), buttons.get("ButtonCancel") }; break;
		case 7:  buttonsList = new Object[] { buttons.get("ButtonYes"), buttons.get("ButtonYesToAll"), buttons.get("ButtonNo"), buttons.get("ButtonCancel") }; break;
		case 8:  buttonsList = new Object[] { buttons.get("ButtonYes"), buttons.get("ButtonNoToAll"), buttons.get("ButtonNo"), buttons.get("ButtonCancel") }; break;
		case 9:  buttonsList = new Object[] { buttons.get("ButtonYes"), buttons.get("ButtonYesToAll"), buttons.get("ButtonNo"), buttons.get("ButtonNoToAll"), buttons.get("ButtonCancel") }; break;
		case 10: buttonsList = new Object[] { buttons.get("ButtonNo"), buttons.get("ButtonCancel") }; break;
		case 11: buttonsList = new Object[] { buttons.get("ButtonNo"), buttons.get("ButtonNoToAll"), buttons.get("ButtonCancel") }; break;	
		case 12: buttonsList = new Object[] { buttons.get("ButtonYes"), buttons.get("ButtonCancel") }; break;	
		}
		
		// Bit 0x1 of flags appends a help button. Its label comes from the server setting
		// MessageBoxHelp, with each '~' turned into '&' before MnemonicInfo filters it.
		if ((flags & 0x00000001) != 0) {
			// create the help button
			String buttonText = session.getServerSettings().getStringSetting("MessageBoxHelp");
			buttonText = buttonText.replace('~', '&');
			JButton helpButton = new JButton(new MnemonicInfo(buttonText).getFilteredText());
			helpButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Help sends the key code string for P to the session and hides the dialog.
					// show then finds none of the button keys as the value and reports 2.
					String keyStr = KeyCodeMapper.getKeyCodeString(KeyEvent.VK_P, false, false, false);
					SwingMessageBox.this.session.sendKey(keyStr);
					SwingMessageBox.this.close();
				}
			});
			
			// The list grows by one through a copy, so the help button is always last.
			Object tmp[] = new Object[buttonsList.length + 1];
			System.arraycopy(buttonsList, 0, tmp, 0, buttonsList.length);
			tmp[tmp.length - 1] = helpButton;
			buttonsList = tmp;
		}
		
		// When a parent component is given, the pane takes over its maximum size and, further
		// below, its orientation; a null component leaves both unchanged.
		if (component != null)
			optionPane.setMaximumSize(((Component)component).getMaximumSize());

		optionPane.setOptions(buttonsList);
		
		// The message is wrapped to width 560 in the pane's font and the lines are joined with
		// newlines. The builder is sized for the text plus one separator per line.
		String wrappedMessage[] = SwingTextUtil.wrapText(message, optionPane.getFont(), 560);
		
		StringBuilder sb = new StringBuilder(message.length() + wrappedMessage.length);
		for (int ii=0; ii < wrappedMessage.length; ++ii) {
			if (ii != 0) sb.append('\n');
			sb.append(wrappedMessage[ii]);
		}
		message = sb.toString();
		char tabPlusOne[] = new char[11]; Arrays.fill(tabPlusOne, ' ');
		message = message.replaceAll("\t", new String(tabPlusOne)); // change all tabs to 11 spaces

		optionPane.setMessage(message);

		// if the message is too long, use a JTextArea and put it in a JScrollPane
		if (wrappedMessage.length > 50) { // more than 50 lines
			JTextArea t = new JTextArea(message);
			JScrollPane sp = new JScrollPane(t);
			t.setWrapStyleWord(true);
			t.setEditable(false);
			optionPane.setMessage(new Object[] { "Message:", sp });
		}

		if (component != null)
			optionPane.setComponentOrientation(((Component)component).getComponentOrientation());
	}
	
	@Override
	public int show() {
		// createDialog returns a modal dialog, so setVisible blocks until a button sets the pane's
		// value or the window is closed.
		dialog = optionPane.createDialog(parent, title);
		dialog.setVisible(true);
		dialog.dispose();
		Object selectedValue = optionPane.getValue();
		
		// 2 is the default, so closing the window, or any value that is not a known key, yields
		// the same code as Cancel. For example, ButtonYes yields 6 and ButtonOk yields 1.
		int result = 2;
		if (selectedValue instanceof String) {
			if (selectedValue.equals("ButtonAbort")) result = 3;
			if (selectedValue.equals("ButtonRetry")) result = 4;
			if (selectedValue.equals("ButtonIgnore")) result = 5;
			if (selectedValue.equals("ButtonNo")) result = 7;
			if (selectedValue.equals("ButtonNoToAll")) result = 11;
			if (selectedValue.equals("ButtonCancel")) result = 2;
			if (selectedValue.equals("ButtonYes")) result = 6;
			if (selectedValue.equals("ButtonYesToAll")) result = 10;
			if (selectedValue.equals("ButtonOk")) result = 1;
		}
		resultHandler.invoke(result);
		
		// The choice is delivered only through resultHandler; the return value is always -1.
		return -1;
	}
	
	/**
	 * Maps the caller's message type to a JOptionPane icon type: 1 is error, 2 is question, 4 is
	 * information, and 3 or anything else is warning.
	 */
	private int toOptionResult(int messageType) {
		switch (messageType) {
			case 3: 		return JOptionPane.WARNING_MESSAGE;
			case 1: 		return JOptionPane.ERROR_MESSAGE;
			case 4: 		return JOptionPane.INFORMATION_MESSAGE;
			case 2: 		return JOptionPane.QUESTION_MESSAGE;
			default: 		return JOptionPane.WARNING_MESSAGE;
		}
	}
	
	private void createButton(final String key) {
		final JButton b = new JButton();
		
		b.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingMessageBox.this.optionPane.setValue(key);
			}
		});
		
		buttons.put(key, b);
	}

	@Override
	public void close() {
		dialog.setVisible(false);
	}

	@Override
	public void setButtonInfo(String buttonId, String buttonText, int mnemonic, int mnemonicIndex) {
		// The id is checked only when assertions are enabled and debug mode is on. Ids are
		// expected to be one of the nine keys created in the constructor.
		assert !GlobalSettings.getInstance().isDebug() || buttons.containsKey(buttonId) : "key " + buttonId + " not found in the list of buttons";
		
		JButton b = buttons.get(buttonId);
		b.setText(buttonText);
		b.setMnemonic(mnemonic);
		b.setDisplayedMnemonicIndex(mnemonicIndex);
	}

}
