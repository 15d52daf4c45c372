/*
 * Builds a centered, resizable window that shows the given text read-only in one "Error" tab, with
 * buttons to print that text or close the window. All work happens in the constructor, which ends
 * by making the frame visible, so creating an instance is enough to show it.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.printing.IStringPrinter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Shows a console with messages from the client.
 * 
 * 
 */
public class MessageConsoleFrame extends JFrame
{

	/** The windows default width. */
	private static final int DEFAULT_WIDTH = 800;

	/** The windows default height. */
	private static final int DEFAULT_HEIGHT = 600;

	/**
	 * Constructor.
	 * 
	 * @param text The text to show in the errors console.
	 */
	public MessageConsoleFrame(final String text)
	{
		// Set the frame
		super("LegaSuite GUI Java Client Message Console");

		// Closing from the title bar releases the frame, just as the Close button does.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		final Dimension desktopSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers an 800x600 frame on the screen: on a 1920x1080 desktop x = 960 - 400 = 560 and y
		// = 540 - 300 = 240; a screen smaller than 800x600 gives a negative origin.
		setBounds(desktopSize.width / 2 - DEFAULT_WIDTH / 2, desktopSize.height / 2 - DEFAULT_HEIGHT / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
		setResizable(true);

		final JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		final JTabbedPane tabbedPane = new JTabbedPane();

		// Add messages
		final JTextArea textArea = new JTextArea(text);
		textArea.setEditable(false);
		// The scroll pane lets long messages scroll inside the fixed frame size.
		tabbedPane.add(new JScrollPane(textArea), "Error");

		contentPanel.add(tabbedPane, BorderLayout.CENTER);

		// Create the buttons
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JButton printButton = new JButton("Print");
		printButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// The string printer handles the printing
				final IStringPrinter printer = ComponentFactory.getInstance().createIStringPrinter();

				// A new printer and settings object are built on every click; the last value is
				// set to 0.2 and the first three are left as DeltaFloat.NULL.
				final IStringPrinter.PrinterSettings ps = new IStringPrinter.PrinterSettings(DeltaFloat.NULL, DeltaFloat.NULL, DeltaFloat.NULL, new DeltaFloat("0.2"));
				// The text is read from the area when the button is clicked, and the timestamp
				// pattern is handed to the printer.
				printer.print("LegaSuite Java Client Message Console", textArea.getText(), ps, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"));
			}
		});
		buttonPanel.add(printButton);

		final JButton closeButton = new JButton("Close");
		buttonPanel.add(closeButton);
		closeButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Calls the enclosing frame's dispose, since the anonymous listener has no such
				// method of its own.
				dispose();
			}
		});
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);

		setContentPane(contentPanel);

		setVisible(true);
	}
}
