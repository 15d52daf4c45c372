/*
 * A borderless splash window centred on screen. It shows a background image, or a white default
 * panel with text when no image loads, with a three-row info panel laid over its lower part: a
 * status label with an optional lock icon, a message label and a hidden close button. Without a
 * supplied owner, a new Frame serves as owner and destroy disposes it too. imageWidth and
 * imageHeight drive the bounds of both the info panel and the window, so setBackgroundImage
 * recomputes both.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.ISplashWindow;
import com.fenbefen.client.gui.util.GuiResourceLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

class SwingSplashWindow extends JWindow implements ISplashWindow {

	private final JLabel messageLabel= new JLabel();

	private final JButton closeButton= new JButton("Close");
	private ActionListener closeCallbackListener;

	/**
	 * Records whether the caller gave an owner, so that destroy disposes only a Frame created
	 * here.
	 */
	private final boolean hasOwner;

	private final JLabel imageLabel;

	private final JPanel contentPanel;

	private int imageWidth;

	private int imageHeight;

	private final Dimension screenSize;

	SwingSplashWindow(Object owner, String initialMessage, boolean useSSL) {
		// A non-null owner must be a Frame, or the cast fails.
		super(owner == null ? new Frame() : (Frame)owner);
		this.hasOwner= owner != null;

		final Image image= GuiResourceLoader.getImage("/splash.png");

		screenSize= Toolkit.getDefaultToolkit().getScreenSize();

		// No layout manager is used; children are placed by explicit setBounds calls.
		contentPanel= new JPanel(null);

		final JPanel infoPanel= new JPanel(new GridLayout(3, 0));
		infoPanel.setOpaque(false);

		imageLabel= new JLabel();
		// Must run before the info panel is sized, because it sets imageWidth and imageHeight.
		applyBackgroundImage(image);

		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setForeground(Color.WHITE);

		closeButton.setHorizontalAlignment(SwingConstants.CENTER);
		closeButton.setVisible(false);
		closeButton.setBackground(new Color(0, 87, 128));
		closeButton.setForeground(Color.WHITE);
		final CompoundBorder normalButtonBorder= new CompoundBorder(new LineBorder(new Color(200, 200, 200)), new EmptyBorder(3, 10, 3, 10));
		final CompoundBorder highlightedButtonBorder= new CompoundBorder(new LineBorder(Color.WHITE), new EmptyBorder(3, 10, 3, 10));
		closeButton.setBorder(normalButtonBorder);
		closeButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				closeButton.setBorder(highlightedButtonBorder);
			}
			@Override
			public void mouseExited(MouseEvent e) {
				closeButton.setBorder(normalButtonBorder);
			}

		});
		// The close button always destroys the window; setCloseButtonVisible adds one extra
		// callback next to this listener.
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				destroy();
			}
		});

		final JLabel logoutLabel= new JLabel();
		logoutLabel.setHorizontalAlignment(SwingConstants.CENTER);
		logoutLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		logoutLabel.setForeground(Color.WHITE);
		final Font labelFont= logoutLabel.getFont().deriveFont(Font.BOLD);
		logoutLabel.setFont(labelFont);
		if (useSSL) {
			final Image sslImage= GuiResourceLoader.getImage("/lock.gif");
			logoutLabel.setIcon(new ImageIcon(sslImage, "an image which indicates a secure connection"));
		}
		logoutLabel.setText(initialMessage);

		final JPanel closeButtonPanel= new JPanel();
		closeButtonPanel.setOpaque(false);
		closeButtonPanel.add(closeButton);

		// The order of adding fixes the rows: status, message, close button.
		infoPanel.add(logoutLabel);
		infoPanel.add(messageLabel);
		infoPanel.add(closeButtonPanel);
		// the first and last pixel of the image should not be covered
		infoPanel.setBounds(1, imageHeight - 110, imageWidth - 2, 100);

		// Added first, so it is child 0, which setBackgroundImage relies on; in Swing, child 0
		// also paints above the image label.
		contentPanel.add(infoPanel);
		contentPanel.add(imageLabel);
		setContentPane(contentPanel);
		updateBounds();
	}

	private void updateBounds() {
		// For a 500 by 300 image on a 1920 by 1080 screen, the window is placed at (710, 390).
		setBounds(screenSize.width / 2 - imageWidth / 2, screenSize.height / 2 - imageHeight / 2, imageWidth, imageHeight);
	}

	private void applyBackgroundImage(Image image) {
		if (image != null) {
			imageLabel.setIcon(new ImageIcon(image, "splash window image"));
			imageWidth= image.getWidth(this);
			imageHeight= image.getHeight(this);
			imageLabel.setBounds(0, 0, imageWidth, imageHeight);
			imageLabel.setBorder(new LineBorder(Color.WHITE));
		} else {
			// create default splash window
			imageLabel.setText("Java Client");
			// Default size is 500 by 300. The text label takes only the top 200 pixels, so the
			// info panel at y 190 overlaps it slightly.
			imageWidth= 500;
			imageHeight= 300;
			imageLabel.setVerticalAlignment(SwingConstants.CENTER);
			imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
			imageLabel.setFont(new Font("SansSerif", Font.BOLD, 40));
			imageLabel.setBounds(0, 0, imageWidth, 200);
			contentPanel.setBackground(Color.WHITE);
			contentPanel.setBorder(new LineBorder(Color.BLACK));
		}
	}

	@Override
	public void setBackgroundImage(Image image) {
		applyBackgroundImage(image);
		// The info panel is the first child of the content panel; keep it aligned to the new size.
		contentPanel.getComponent(0).setBounds(1, imageHeight - 110, imageWidth - 2, 100);
		updateBounds();
	}

	@Override
	public void setMessage(String message) {
		// The HTML wrapper makes the label render and wrap the message as HTML; the text is
		// inserted unescaped.
		messageLabel.setText("<html>" + message + "</html>");
	}

	@Override
	public void setCloseButtonVisible(boolean visible, final Runnable action) {
		closeButton.setVisible(visible);
		// Removes the previous callback, so only the latest action runs alongside the built-in
		// destroy listener; the action must be non-null by the time the button is clicked.
		if (closeCallbackListener != null) {
			closeButton.removeActionListener(closeCallbackListener);
		}
		closeCallbackListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				action.run();
			}
		};
		closeButton.addActionListener(closeCallbackListener);
	}

	@Override
	public void destroy() {
		// Hides the window first, then disposes the owner it created, then disposes itself.
		super.setVisible(false);
		if (!hasOwner) {
			// dispose the frame that was created as owner
			getOwner().dispose();
		}
		super.dispose();
	}

	@Override
	public String toString() {
		return "SwingSplashWindow"; //$NON-NLS-1$
	}
}
