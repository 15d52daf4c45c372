/*
 * An undecorated dialog of fixed size, centred over its owner, that shows an upload label, a
 * progress bar running from 0 to 100 and an abort button. Pressing abort disposes the dialog first
 * and then runs the optional callback.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.IProgressDialog;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

public class SwingProgressDialog extends JDialog implements IProgressDialog {

	/**
	 * The range is 0 to 100, so setProgress takes a percentage; the bar's model clamps
	 * out-of-range values.
	 */
	private final JProgressBar progressBar= new JProgressBar(0, 100);

	private final JButton abortButton= new JButton("Abort");

	private final Runnable onAbort;

	private final ActionListener abortListener= new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			dispose();
			// onAbort may be null, in which case abort only closes the dialog.
			if(onAbort!= null){
				onAbort.run();
			}
		}
	};

	SwingProgressDialog(Frame owner, Runnable onAbort) {
		super(owner);
		this.onAbort= onAbort;
		initLayout();
	}

	SwingProgressDialog(Dialog owner, Runnable onAbort) {
		super(owner);
		this.onAbort= onAbort;
		initLayout();
	}

	private void initLayout() {
		setSize(300, 80);
		// Needs a non-null owner. For an owner centred at (600, 400), the 300 by 80 dialog is
		// placed at (450, 360).
		setLocation((int)getOwner().getBounds().getCenterX() - (getSize().width/2), (int)getOwner().getBounds().getCenterY() - (getSize().height/2));
		super.setResizable(false);
		super.setUndecorated(true);
		JPanel panel= new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new LineBorder(Color.BLACK));
		panel.add(new JLabel("Uploading file ..."));
		panel.add(progressBar);
		progressBar.setPreferredSize(new Dimension(275, 20));
		panel.add(abortButton);
		abortButton.setBorder(new LineBorder(Color.BLACK));
		abortButton.setBackground(Color.WHITE);
		abortButton.addActionListener(abortListener);
		setContentPane(panel);
	}

	@Override
	public void setProgress(int percent) {
		progressBar.setValue(percent);
	}

	@Override
	public String toString() {
		return "SwingProgressDialog";
	}
}
