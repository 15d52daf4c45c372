package com.fenbefen.client.gui.comp.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.RootPaneContainer;

/**
 * Helper class that handles common scale/reposition a frame
 * on the screen for display. 
 */
abstract class AbstractFrameLayout
{

	// frame that will be moved/resized
	private final Container container;

	// bounds from the gui layout
	private Dimension preferredSize = null;

	// true while the bounds are being adjusted
	private boolean adjusting = false;

	// ratios for how the frame has stretched from its base size
	private double widthRatio = 1.0;
	private double heightRatio = 1.0;

	// only resize if requested
	private boolean scaled = false;

	// extra height to reserve
	private int extraHeight = 0;
	
	AbstractFrameLayout(Window container)
	{
		this.container = container;
	}

	public AbstractFrameLayout(JInternalFrame container)
	{
		this.container = container;
	}


	void setPreferredSize(Dimension preferredSize)
	{
		this.preferredSize = preferredSize;
	}

	void setRatios(double widthRatio, double heightRatio)
	{
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
	}

	double getWidthRatio()
	{
		return widthRatio;
	}

	double getHeightRatio()
	{
		return heightRatio;
	}

	boolean isAdjusting()
	{
		return adjusting;
	}

	Dimension getPreferredSize()
	{
		return preferredSize;
	}

	void centerOnScreen()
	{
		placeOnScreen(this.container.getBounds());
	}

	void placeOnScreen(Rectangle currentBounds)
	{
		// Needs setPreferredSize first. The ratios apply only when scaled, e.g. a preferred width
		// of 400 with ratio 1.5 gives 600.
		int desiredWidth = (int)(preferredSize.width * (this.scaled ? this.widthRatio : 1.0));
		int desiredHeight = (int)(preferredSize.height * (this.scaled ? this.heightRatio : 1.0));

		// add insets, menu bar and extra space to the content size
		java.awt.Insets currentInsets = this.container.getInsets();
		// These are outer bounds, so decorations are added here. getContentSize subtracts the same
		// amounts, and both must stay in step.
		int desiredActualWidth = desiredWidth + (currentInsets.left + currentInsets.right + this.getExtraWidth());
		int desiredActualHeight = desiredHeight + (currentInsets.top + currentInsets.bottom + this.getExtraWidth() + this.getMenuBarHeight() + this.extraHeight);

		// get the dimensions of the screen, and the various screen devices
		Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] graphicsDevices = env.getScreenDevices();

		// 'desired' is the max ideal size for this container
		// 'actual' is the max size limited by the screen
		int actualWidth = Math.min(desiredActualWidth, screenDimension.width);
		// The size is clamped to the default screen size, not to any single device.
		int actualHeight = Math.min(desiredActualHeight,  screenDimension.height);

		// next, define location for the newly resized container..
		// position is computed by taking half the height/width (the center) of the current screen position,
		// subtract by half the new height/width, then correct for overflow to the other screens.
		int actualX, actualY;

		// center the component where not resized...
		actualX =
			(currentBounds.width == actualWidth) ?
			currentBounds.x :
			(int)currentBounds.getCenterX() - actualWidth / 2;

		// A side that keeps its size keeps its position. Otherwise the frame stays centred on its
		// old centre, e.g. x=100 and width 400 (centre 300) resized to width 600 gives x=0.
		actualY =
			(currentBounds.height == actualHeight) ?
			currentBounds.y :
			(int)currentBounds.getCenterY() - actualHeight / 2;

		// now we know the size/location we would like,
		// let's see if the container falls over two screens..  if so, correct.
		int rightGraphicsDeviceIndex = 0;
		// The first device whose right edge the frame straddles wins. The frame moves left to end
		// on that edge, e.g. a device at x=0 that is 1024 wide with frame x=900 and width 400
		// gives x=624.
		for (int i = 0; i < graphicsDevices.length; i++)
		{
			int graphicsDeviceWidth = graphicsDevices[i].getDisplayMode().getWidth();
			int graphicsDeviceX = graphicsDevices[i].getDefaultConfiguration().getBounds().x;

			if (actualX < ((graphicsDeviceX + graphicsDeviceWidth)) && (actualX + actualWidth > (graphicsDeviceX + graphicsDeviceWidth)))
			{
				actualX = graphicsDeviceX + graphicsDeviceWidth - actualWidth;

				rightGraphicsDeviceIndex = i; // new area
				break;
			}	
		}

		// however, don't let a container's left-border reside in the middle of a visible block;  keep it on the screen.
		for (int i = 0; i < graphicsDevices.length; i++)
		{
			// This runs after the right-edge pass, so a frame straddling a device's left edge
			// starts on that edge, even if that undoes the previous shift.
			int graphicsDeviceX = graphicsDevices[i].getDefaultConfiguration().getBounds().x;
			if (actualX < (graphicsDeviceX) && (actualX + actualWidth > (graphicsDeviceX)))
			{
				actualX = graphicsDeviceX;
				rightGraphicsDeviceIndex = i;
				break;
			}	
		}

		// The bottom is kept within the display height of the device chosen above, or device 0 if
		// neither loop matched.
		if (actualY + actualHeight > graphicsDevices[rightGraphicsDeviceIndex].getDisplayMode().getHeight())
		{
			actualY = graphicsDevices[rightGraphicsDeviceIndex].getDisplayMode().getHeight() - actualHeight;
		}

		// A frame taller than that height is pinned to y=0.
		actualY = Math.max(0, actualY);

		try
		{
			// isAdjusting reports true only while these bounds are applied, and it is cleared even
			// if setBounds throws.
			this.adjusting = true;
			setContainerBounds(actualX, actualY, actualWidth, actualHeight);
		}
		finally
		{
			this.adjusting = false;
		}

	}

	protected void setContainerBounds(int actualX, int actualY, int actualWidth, int actualHeight)
	{
		this.container.setBounds(actualX, actualY, actualWidth, actualHeight);
	}

	void updateRatios()
	{
		if (null == this.preferredSize) // no preferred size set yet
		{
			return;
		}
		Dimension contentSize = getContentSize();

		// A zero or negative content size keeps the old ratios rather than storing zero or
		// negative ones.
		if ((contentSize.getWidth() <= 0) || (contentSize.getHeight() <= 0))
		{
			return;
		}

		// Example: content 600x300 against preferred 400x300 gives ratios 1.5 and 1.0.
		this.widthRatio = contentSize.getWidth() / this.preferredSize.getWidth();
		this.heightRatio = contentSize.getHeight() / this.preferredSize.getHeight();
	}

	Dimension getContentSize()
	{
		// getSize returns a new Dimension, so changing it in place does not touch the container.
		Dimension size = this.container.getSize();
		java.awt.Insets currentInsets = this.container.getInsets();
		size.width -= (currentInsets.left + currentInsets.right + this.getExtraWidth());
		size.height -= (currentInsets.top + currentInsets.bottom + this.getExtraWidth() + this.getMenuBarHeight() + this.extraHeight);

		return size;
	}

	int getMenuBarHeight()
	{
		if (this.container instanceof RootPaneContainer)
		{
			// Only root pane containers have a menu bar. Without one the height is 0.
			JMenuBar menuBar = ((RootPaneContainer)this.container).getRootPane().getJMenuBar();
			if (null != menuBar)
			{
				return menuBar.getHeight();
			}
		}
		return 0;
	}

	void setScaled(boolean scaled)
	{
		this.scaled = scaled;
	}

	void setExtraHeight(int extraHeight)
	{
		this.extraHeight = extraHeight;
	}

	//
	// abstract methods
	//

	abstract int getExtraWidth();
}
