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
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Implementation of the ISplashWindow.
 * 
 */
class SwingSplashWindow extends JWindow implements ISplashWindow
{
	private final JLabel	messageLabel		= new JLabel();
	private final JButton 	closeButton			= new JButton("Close");
	private ActionListener	doneListener;
	
	/*
	 * True, if an owner frame was given.
	 */
	private final boolean hasOwner;

	/**
	 * Constructor with an optional parent frame and an optional title text.
	 * @param parent
	 * 		The parent or null (a hidden frame is created as owner then).
	 * @param titleText 
	 * 		A title text (may be null).
	 * @param secureConnection 
	 * 		true, if this is a secure connection.
	 */
	SwingSplashWindow(Object parent, String titleText, boolean secureConnection)
	{
		// A non-null parent must be a Frame, otherwise the cast fails. With null, a fresh frame
		// owned by this window is created and disposed in destroy.
		super(parent == null ?  new Frame() : (Frame)parent);

		hasOwner = parent != null;
		
		// the splash image 
		Image img = GuiResourceLoader.getImage("/splash.jpg");
		
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		// create the panel for all components. We choose null layout here in order to define
		// the exact pixel positions.
		JPanel totalPnl = new JPanel(null);
		
		// a panel for message and button
		JPanel statusPnl = new JPanel(new GridLayout(3, 0));
				statusPnl.setOpaque(false);

		// panel for the image
		JLabel imgPnl = new JLabel();
		
		int w, h;
		if (img != null)
		{
			imgPnl.setIcon(new ImageIcon(img, "splash window image"));
			w = img.getWidth(this);
			h = img.getHeight(this);
			imgPnl.setBounds(0, 0, w, h);
			imgPnl.setBorder(new LineBorder(Color.BLACK));
		} 
		else
		{
			imgPnl.setText("Java Client");
			// Without a splash image the window is 500x300, and the title text fills the top 200
			// pixels.
			w = DEFAULT_SPLASH_WIDTH;
			h = DEFAULT_SPLASH_HEIGHT;
			imgPnl.setVerticalAlignment(SwingConstants.CENTER);
			imgPnl.setHorizontalAlignment(SwingConstants.CENTER);
			imgPnl.setFont(new Font("SansSerif", Font.BOLD, 40));
			imgPnl.setBounds(0, 0, w, 200);
			totalPnl.setBackground(Color.WHITE);
			totalPnl.setBorder(new LineBorder(Color.BLACK));
		}
		
		// messages
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		// button
		closeButton.setHorizontalAlignment(SwingConstants.CENTER);
		// The close button stays hidden until setCloseButtonVisible shows it.
		closeButton.setVisible(false);
		closeButton.setBackground(Color.WHITE);
		
		
		final Border normal = new CompoundBorder(new LineBorder(Color.GRAY), new EmptyBorder(3, 10, 3, 10));
		// The two borders differ only in line colour; the black one is shown while the pointer is
		// over the button.
		final Border focus = new CompoundBorder(new LineBorder(Color.BLACK), new EmptyBorder(3, 10, 3, 10));;
		closeButton.setBorder(normal);
		closeButton.addMouseListener(new MouseAdapter()
		{
			
			@Override
			public void mouseEntered(MouseEvent e)
			{
				closeButton.setBorder(focus);
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				closeButton.setBorder(normal);
			}
			
		});
		
		// button action
		closeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				destroy();
			}
		});
		
		// title label (bottom, centered) which can contain a lock
		final JLabel titleCap = new JLabel();
		  titleCap.setHorizontalAlignment(SwingConstants.CENTER);
		  titleCap.setVerticalAlignment(SwingConstants.BOTTOM);
		  titleCap.setFont(titleCap.getFont().deriveFont(Font.BOLD));
		
		if (secureConnection)
		{
			Image lock = GuiResourceLoader.getImage("/lock.gif");
			titleCap.setIcon(new ImageIcon(lock, "an image which indicates a secure connection"));
		}
		titleCap.setText(titleText);
		
		// a panel holding the close button
		JPanel buttonPnl = new JPanel();
		  buttonPnl.setOpaque(false);
		  buttonPnl.add(closeButton);
		
		// add everything to the status panel, which forms a bottom strip
		statusPnl.add(titleCap);
		statusPnl.add(messageLabel);
		statusPnl.add(buttonPnl);
		// The status strip is 100 pixels high, ends 10 pixels above the bottom and is inset 1
		// pixel per side inside the line border. For h = 300 it spans y 190 to 290.
		statusPnl.setBounds(1, h - 110, w - 2, 100);
		
		// add everything to the total panel, first the status panel, which must be on top, then the background image 
		totalPnl.add(statusPnl);
		totalPnl.add(imgPnl);

		// finally assign the contents of this window and center it on the screen
		this.setContentPane(totalPnl);
		// Centres the window on screen: a 1920x1080 screen and a 500x300 window give x = 710, y =
		// 390.
		this.setBounds((scrSize.width / 2) - w / 2, (scrSize.height / 2) - h / 2, w, h);
	}

	
	@Override
	public void setMessage(String message)
	{
		// The message is wrapped in HTML so it may contain markup; a null message displays as
		// "null".
		messageLabel.setText("<html>" + message + "</html>");
	}
	
	@Override
	public void setCloseButtonVisible(boolean visible, final Runnable actionWhenDone)
	{
		closeButton.setVisible(visible);
		if (doneListener != null) closeButton.removeActionListener(doneListener);
		// actionWhenDone must be non-null once the button is clicked. It runs in addition to the
		// listener that destroys the window.
		doneListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionWhenDone.run();
			}
		};
		closeButton.addActionListener(doneListener);
	}
	
	@Override
	public void destroy()
	{
		this.setVisible(false);
		
		// dispose the owner frame only if it was created by this instance.
		if (!hasOwner) getOwner().dispose();
		super.dispose();
	}
	
	@Override
	public String toString()
	{
		return "SwingSplashWindow";
	}
}
