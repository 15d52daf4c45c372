/*
 * Message popup built from translated texts: a large title with header text on top, a read-only,
 * word-wrapped content area with a footer below it, and a row of buttons. The texts come from
 * translate() keys, looked up in the message map handed to AbstractPopupDialog. OK and Close end
 * the dialog through close() with codes 1 and 2. More Info opens a CertificateChainPopup. The
 * constructor builds the whole layout with no parent frame.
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
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MessageDialog extends AbstractPopupDialog {
    
    private final static int PANEL_WIDTH = 510;
    private final static int PANEL_HEIGHT = 340;
    private final static int BORDER_WIDTH = 10;
    private final static int BORDER_HEIGHT = 10;
    private final static int BUTTON_WIDTH = 140;
    private final static int BUTTON_HEIGHT = 25;

    private final boolean showOkButton;

    /**
     * showOkButton is assigned before layoutDialog() so that it already holds the caller's value
     * if the layout builds the buttons.
     */
    MessageDialog(Map<String, String> messages, final boolean showOkButton) {
        super((Frame)null, messages);
        this.showOkButton = showOkButton;
        layoutDialog();
    }

    JPanel createContentPanel() {
        final JPanel headerPane = new JPanel(new BorderLayout());
        // The preferred size is 510 by 340. EmptyBorder takes top, left, bottom, right, and
        // because both constants are 10 the margin is 10 pixels on every side.
        headerPane.setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
        headerPane.setBorder(new EmptyBorder(BORDER_WIDTH, BORDER_HEIGHT,
                BORDER_WIDTH, BORDER_HEIGHT));

        // Under BorderLayout, the centre text panel receives all the space the header and the
        // buttons leave over.
        headerPane.add(createHeaderPanel(), BorderLayout.NORTH);
        headerPane.add(createTextPanel(), BorderLayout.CENTER);
        headerPane.add(createButtonPanel(), BorderLayout.SOUTH);
        return headerPane;
    }

    private JPanel createTextPanel() {
        final JPanel textPane = new JPanel();
        textPane.setLayout(new GridBagLayout());

        // The content area is read-only with word wrap, and shows a vertical scroll bar only when
        // the text overflows.
        final SwingMultiLineEntryField textContent = new SwingMultiLineEntryField();
        textContent.setTitle(translate("TextContent"));
        textContent.setEditable(false);
        textContent.setBorder(new TitledBorder(
                new EtchedBorder(),translate("TextContentHeader")));
        textContent.setWordWrap(true);
        textContent.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        textContent.setFont(new Font("SansSerif",Font.PLAIN,12));

        final JTextArea textFooter = new JTextArea(translate("TextFooter"));
        textFooter.setEditable(false);
        textFooter.setLineWrap(true);
        textFooter.setWrapStyleWord(true);
        textFooter.setBorder(new EtchedBorder());
        // The footer is non-opaque, so it shows the panel background instead of a text-area fill.
        textFooter.setOpaque(false);
        textFooter.setFont(new Font("SansSerif", Font.PLAIN, 12));

        // One constraints object is reused. The content gets row 0 and fills both ways, and the
        // footer gets the next row with horizontal fill only. Weights 4 and 1 split any extra
        // height 4 to 1 between them.
        final GridBagConstraints c = new GridBagConstraints();
        
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 4.0;
        c.fill=GridBagConstraints.BOTH;
        textPane.add(textContent, c);

        c.gridy = GridBagConstraints.RELATIVE;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        textPane.add(textFooter, c);

        return textPane;
    }

    private JPanel createHeaderPanel() {
        final JPanel paneTopPanel = new JPanel();
        paneTopPanel.setLayout(new BorderLayout());

        final JLabel paneLabel = new JLabel(translate("TextTitle"));
        paneLabel.setVerticalAlignment(SwingConstants.CENTER);
        // The title keeps the label's font face but is scaled to 21 points.
        paneLabel.setFont(paneLabel.getFont().deriveFont(21.0f));

        final JTextArea paneHeaderText = new JTextArea(translate("TextHeader"));
        // Twenty pixels of left padding separate the header text from the title, which sits to the
        // west.
        paneHeaderText.setBorder(new EmptyBorder(0, BORDER_WIDTH*2, 0, 0));
        paneHeaderText.setEditable(false);
        paneHeaderText.setLineWrap(true);
        paneHeaderText.setWrapStyleWord(true);
        paneHeaderText.setFont(new Font("SansSerif", Font.PLAIN, 13));
        paneHeaderText.setOpaque(false);
        
        paneTopPanel.add(paneLabel, BorderLayout.WEST);
        paneTopPanel.add(paneHeaderText, BorderLayout.CENTER);
        
        return paneTopPanel;
    }

    private JPanel createButtonPanel() {
        final JPanel paneBottomPanel = new JPanel();
        paneBottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        final Dimension buttonDimension = new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT);
        final JButton okButton = new JButton(translate("TextLabelOk"));
        final JButton closeButton = new JButton(translate("TextLabelClose"));
        final JButton moreInfoButton = new JButton(translate("TextLabelMoreInfo"));
        
        // The OK button is added only when requested. Close and More Info always appear,
        // left-aligned and in that order after it.
        if (showOkButton) {
            okButton.setPreferredSize(buttonDimension);
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The inherited close() receives result code 1 for OK and 2 for Close.
                    close(1);
                }
            });
            paneBottomPanel.add(okButton);
        }

        closeButton.setPreferredSize(buttonDimension);
        moreInfoButton.setPreferredSize(buttonDimension);
        
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(2);
            }
        });
        
        moreInfoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click builds a new certificate popup that is given this dialog; this dialog
                // stays open.
                new CertificateChainPopup(MessageDialog.this).show();
            }
        });
        
        paneBottomPanel.add(closeButton);
        paneBottomPanel.add(moreInfoButton);
        return paneBottomPanel;
    }
}
