/*
 * Builds the content of a certificate information dialog from the X.509 info map handed to
 * CertificatePopupBase. The content has a header with a large title and wrapped intro text, a
 * read-only multi-line text field above a help footer, and a left-aligned row of buttons. All
 * visible strings come from getMessage. The constructor stores showOkButton before calling
 * layoutDialog, and createButtonPanel reads that flag to decide whether an OK button appears. OK
 * and Close end the dialog through closeWithResult with 1 and 2, while More Info opens a chain
 * dialog owned by this one.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class InfoDialog extends CertificatePopupBase {
    /**
     * The content panel's preferred size is fixed at 510 by 340 pixels, with a 10-pixel empty
     * margin on every side.
     */
    private static final int PANEL_WIDTH = 510;
    private static final int PANEL_HEIGHT = 340;
    private static final int PADDING = 10;
    private static final int MARGIN = 10;
  
  private static final int BUTTON_WIDTH = 140;
  private static final int BUTTON_HEIGHT = 25;
  
  private final boolean showOkButton;

  InfoDialog(HashMap x509Info, boolean showOkButton) {
    // The cast to Frame selects the Frame-typed superclass constructor for the null owner.
    super((Frame) null, x509Info);
    
    this.showOkButton = showOkButton;
    
    layoutDialog();
  }

  @Override
  JPanel createContentPanel() {
    // BorderLayout gives the header and button rows their preferred heights and hands all
    // remaining height to the text panel in the centre.
    JPanel panel = new JPanel(new BorderLayout());
    panel.setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
    panel.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
    panel.add(createHeaderPanel(), BorderLayout.NORTH);
    panel.add(createTextPanel(), BorderLayout.CENTER);
    panel.add(createButtonPanel(), BorderLayout.SOUTH);
    return panel;
    
  }

  private JPanel createTextPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    
    SwingMultiLineEntryField textEntry = new SwingMultiLineEntryField();
    textEntry.setTitle(getMessage("TextContent"));
    textEntry.setEditable(false);
    textEntry.setBorder(new TitledBorder(new EtchedBorder(), getMessage("TextContentHeader")));
    textEntry.setWordWrap(true);
    textEntry.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    textEntry.setFont(new Font("SansSerif", Font.PLAIN, 12));
    
    JTextArea helpText = new JTextArea(getMessage("TextFooter"));
    helpText.setEditable(false);
    helpText.setLineWrap(true);
    helpText.setWrapStyleWord(true);
    helpText.setBorder(new EtchedBorder());
    helpText.setOpaque(false);
    helpText.setFont(new Font("SansSerif", Font.PLAIN, 12));
    
    // Both cells share column 0 with weightx 1.0, and weighty 4.0 against 1.0 splits spare height
    // 4 to 1. For example, 100 spare pixels give 80 to the text field's cell and 20 to the help
    // row. The help text fills only horizontally, so it keeps its preferred height inside its
    // taller cell.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 4.0;
    c.fill = GridBagConstraints.BOTH;

    panel.add(textEntry, c);
    
    // RELATIVE puts the help text in the row directly after the previously added component.
    c.gridy = GridBagConstraints.RELATIVE;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;

    panel.add(helpText, c);
    return panel;
  }

  private JPanel createHeaderPanel() {
    JPanel header = new JPanel();
    header.setLayout(new BorderLayout());
    
    JLabel title = new JLabel(getMessage("TextTitle"));
    title.setVerticalAlignment(JLabel.CENTER);
    // deriveFont with a float changes only the size, to 21 points, and keeps the label font's face
    // and style.
    title.setFont(title.getFont().deriveFont(21.0f));
    // A non-editable, non-opaque, word-wrapped text area serves as a multi-line label; the
    // 20-pixel left inset separates it from the title in the WEST slot.
    JTextArea textText = new JTextArea(getMessage("TextHeader"));
    textText.setBorder(new EmptyBorder(0, 20, 0, 0));
    textText.setEditable(false);
    textText.setLineWrap(true);
    textText.setWrapStyleWord(true);
    textText.setFont(new Font("SansSerif", Font.PLAIN, 13));
    textText.setOpaque(false);
    
    header.add(title, BorderLayout.WEST);
    header.add(textText, BorderLayout.CENTER);
    return header;
  }

  private JPanel createButtonPanel() {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    Dimension buttonSize = new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT);
    
    JButton okButton = new JButton(getMessage("TextLabelOk"));
    JButton closeButton = new JButton(getMessage("TextLabelClose"));
    JButton moreButton = new JButton(getMessage("TextLabelMoreInfo"));
    // The OK button is always created but is only sized, wired and added when showOkButton is
    // true, in which case it comes first in the row.
    if (showOkButton) {
      okButton.setPreferredSize(buttonSize);
      okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          closeWithResult(1);
        }
      });
      buttonPanel.add(okButton);
    }
    closeButton.setPreferredSize(buttonSize);
    moreButton.setPreferredSize(buttonSize);
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeWithResult(2);
      }
    });
    moreButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Opens a CertificateChainDialog owned by this dialog while this dialog stays open.
        new CertificateChainDialog(InfoDialog.this).show();
      }
    });
    buttonPanel.add(closeButton);
    buttonPanel.add(moreButton);
    return buttonPanel;
  }
}
