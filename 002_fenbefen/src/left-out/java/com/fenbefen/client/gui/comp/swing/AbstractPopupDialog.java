package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.ICertificatePopup;
import com.fenbefen.client.gui.comp.IconImages;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A base class for modal dialogs centered on the desktop.
 * 
 */
public abstract class AbstractPopupDialog implements ICertificatePopup
{
	/** Texts. */
	protected final Map<String, String> texts;

	/** The dialog window implementation. */
	private final JDialog dialog;

	/** The hidden owner frame of a popup created without owner, disposed after show(). */
	private Frame ownerFrame;

	/** The result value. */
	private int result = -1;

	/**
	 * Constructor.
	 * 
	 * @param base popup whose owner dialog and texts are reused
	 */
	AbstractPopupDialog(final AbstractPopupDialog base)
	{
		// The new popup is owned by the base popup's dialog and shares its texts map rather than a
		// copy of it.
		this(base.dialog, base.texts);
	}

	/**
	 * Constructor.
	 * 
	 * @param owner owner window or null
	 * @param texts A modifiable map containing the texts in the resource bundle.
	 */
	AbstractPopupDialog(final Dialog owner, final Map<String, String> texts)
	{
		this.texts = texts;

		// Set ownership
		if (owner == null)
		{
			// Without an owner, a new Frame (never shown here) becomes the owner so the dialog can
			// take the product icon from it.
			final Frame owner2 = ownerFrame = new Frame();
			owner2.setIconImage(IconImages.PRODUCT_ICON_IMAGE_FILE.getImage());

			// Modal, so show() blocks until the dialog is hidden or disposed.
			dialog = new JDialog(owner2, true);
		}
		else
		{
			dialog = new JDialog(owner, true);
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param owner owner window or null
	 * @param texts A modifiable map containing the texts in the resource bundle.
	 */
	AbstractPopupDialog(final Frame owner, final Map<String, String> texts)
	{
		this.texts = texts;

		// Set ownership
		if (owner == null)
		{
			final Frame owner2 = ownerFrame = new Frame();
			owner2.setIconImage(IconImages.PRODUCT_ICON_IMAGE_FILE.getImage());

			dialog = new JDialog(owner2, true);
		}
		else
		{
			dialog = new JDialog(owner, true);
		}
	}

	/**
	 * Called from factory methods to finally create the popup window.
	 */
	protected void layoutDialog()
	{
		// pack() comes first because the insets read below are only valid once the dialog is
		// displayable.
		dialog.pack();

		// Centered on screen
		final Dimension desktopSize = Toolkit.getDefaultToolkit().getScreenSize();
		final JPanel panel = createContentPanel();
		final int dialogWidth = panel.getPreferredSize().width + dialog.getInsets().left + dialog.getInsets().right;
		final int dialogHeight = panel.getPreferredSize().height + dialog.getInsets().top + dialog.getInsets().bottom;
		// Integer division; e.g. a 1920x1080 screen and a 400x300 dialog give x = 960 - 200 = 760,
		// y = 540 - 150 = 390.
		dialog.setBounds(desktopSize.width / 2 - dialogWidth / 2, desktopSize.height / 2 - dialogHeight / 2, dialogWidth, dialogHeight);

		// Setup the content panel
		dialog.setContentPane(createContentPanel());

		// Determine the window title
		dialog.setTitle(translate("Title"));
	}

	/**
	 * Makes the content of a dialog.
	 * 
	 * @return panel to display content of the dialog.
	 */
	abstract JPanel createContentPanel();

	/**
	 * Translate string;
	 * 
	 * @param key translation key.
	 * @return translated.
	 */
	protected String translate(final String key)
	{
		// Returns null for a key missing from the map, so a missing "Title" key gives a null
		// window title.
		return texts.get(key);
	}

	public void setCertificateInfo(final String nodeName, final String serverString, final int selectedRow, final int selectedColumn)
	{}

	/**
	 * Closes dialog with result value. Should be called from JDialog
	 * implementation.
	 * 
	 * @param result result value
	 */
	protected void close(final int result)
	{
		this.result = result;
		dialog.dispose();
	}

	@Override
	public int show()
	{
		dialog.setVisible(true);
		if (ownerFrame != null)
		{
			ownerFrame.dispose();
		}

		// Still -1 if close() was never called, e.g. when the window is closed some other way.
		return result;
	}

	/**
	 * Hides popup. Probably called from JDialog implementation.
	 */
	protected final void hidePopup()
	{
		// Hiding a modal dialog also returns from show(), leaving result unchanged.
		dialog.setVisible(false);
	}
}
