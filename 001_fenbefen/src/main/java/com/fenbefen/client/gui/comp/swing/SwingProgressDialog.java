/*
 * Shows a 300 by 80 borderless, fixed-size dialog centred on its owner, holding an upload label, a
 * progress bar ranging from 0 to 100 and an Abort button. setProgress moves the bar. Pressing
 * Abort disposes the dialog and then runs the optional callback. Both constructors differ only in
 * the owner type and share the same layout.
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

@SuppressWarnings("serial")
public class SwingProgressDialog
    extends JDialog
    implements IProgressDialog {

  /**
   * Values passed to setProgress outside 0 to 100 are clamped by the bar's range model.
   */
  private final JProgressBar progressBar = new JProgressBar(0, 100);
  private final JButton abortButton      = new JButton("Abort");
  private final Runnable callback;

  private final ActionListener abortListener = new ActionListener() {
    public void actionPerformed(ActionEvent event) {
      // The dialog is disposed first, so it is gone before the callback runs; a null callback is
      // simply skipped.
      dispose();
      if (callback != null) {
        callback.run();
      }
    }
  };

  SwingProgressDialog(Frame parent, Runnable callback) {
    super(parent);
    this.callback = callback;
    layoutComponents();
  }

  SwingProgressDialog(Dialog parent, Runnable callback) {
    super(parent);
    this.callback = callback;
    layoutComponents();
  }
  
  private void layoutComponents() {
    setSize(300, 80);
      
    // The size must be set before this call because the offsets use it. Example: an owner at x=100
    // with width 800 has centre 500, so the dialog's left edge goes to 500-150=350.
    setLocation(
        (int) getOwner().getBounds().getCenterX() - getSize().width / 2,
        (int) getOwner().getBounds().getCenterY() - getSize().height / 2);
    
    super.setResizable(false);
    // setUndecorated throws IllegalComponentStateException once the dialog is displayable, so it
    // has to run here in the constructor, before the dialog is shown.
    super.setUndecorated(true);
    
    JPanel panel = new JPanel();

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

  /* (non-Javadoc)
   * @see com.fenbefen.client.gui.comp.IProgressDialog#setProgress(int)
   */
  public void setProgress(int pos) {
    progressBar.setValue(pos);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "SwingProgressDialog";
  }
}
