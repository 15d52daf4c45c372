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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * This is the message console window of the GUI Java Client. It shows a message in a tab and offers buttons to print
 * it and to close the window.
 *
 */
public class MessageConsoleFrame extends JFrame {

	private static final int WINDOW_WIDTH = 800;
	private static final int WINDOW_HEIGHT = 600;

	/**
	 * Constructs and shows the MessageConsoleFrame.
	 */
	public MessageConsoleFrame(String message) {
		// The constructor shows the frame itself. Closing disposes it, both from the window and
		// from the Close button.
		super("LegaSuite GUI Java Client Message Console");

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres on the default screen size, e.g. 1920x1080 gives 560,240.
		setBounds(screenSize.width / 2 - WINDOW_WIDTH / 2, screenSize.height / 2 - WINDOW_HEIGHT / 2, WINDOW_WIDTH, WINDOW_HEIGHT);
		setResizable(true);

		// Sets main pane
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		JTabbedPane tabbedPane = new JTabbedPane();

		/*
		 * Fill the message in the text area
		 */
		final JTextArea textArea = new JTextArea(message);
		textArea.setEditable(false);
		tabbedPane.add(new JScrollPane(textArea), "Error"); //$NON-NLS-1$

		mainPanel.add(tabbedPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		final JButton printButton = new JButton("Print"); //$NON-NLS-1$
		printButton.addActionListener(new ActionListener() {

			/*
			 * Prints the content of the text area.
			 */
			public void actionPerformed(ActionEvent e) {
				// Prints the text area content as it is when the button is clicked.
				IStringPrinter printer = ComponentFactory.getInstance().createIStringPrinter();
				IStringPrinter.PrinterSettings settings = new IStringPrinter.PrinterSettings(DeltaFloat.NULL, DeltaFloat.NULL, DeltaFloat.NULL, new DeltaFloat("0.2")); //$NON-NLS-1$
				// The date pattern is passed to the printer along with the title and settings.
				printer.print("LegaSuite Java Client Message Console", textArea.getText(), settings, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")); //$NON-NLS-1$
			}
		});
		buttonPanel.add(printButton);

		JButton closeButton = new JButton("Close"); //$NON-NLS-1$
		buttonPanel.add(closeButton);
		closeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		setContentPane(mainPanel);
		setVisible(true);
	}

}
