/*
 * Wraps a JFileChooser as the GUI layer's file dialog, mapping approve or cancel to result codes
 * and returning the chosen paths as one newline-terminated string.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.IFileSelectDialog;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

class SwingFileSelectDialog extends JFileChooser implements IFileSelectDialog
{
	private final Component parentComponent;

	SwingFileSelectDialog(final Component parent, final String title,
						  final String defaultDir)
	{
		parentComponent = parent;
		// An empty title keeps the chooser's default title, and a default directory that does not
		// exist is ignored.
		if (!"".equals(title))
			this.setDialogTitle(title);
		final File defaultFile = new File(defaultDir);
		if (defaultFile.exists())
			this.setCurrentDirectory(defaultFile);
	}

	public int displayDialog()
	{
		// A null approve text keeps the default button label; cancel, closing the dialog or an
		// error all yield RESULT_CANCEL.
		if(super.showDialog(parentComponent, null) == JFileChooser.APPROVE_OPTION)
			return RESULT_OK;
		return RESULT_CANCEL;
	}

	/**
	 * Each absolute path is followed by a newline, so a single file /a/b gives "/a/b\n"; null
	 * comes back when nothing is selected or any entry is null.
	 */
	public String getSelectedFileName()
	{
		final File[] selection = isMultiSelectionEnabled() ?
											super.getSelectedFiles() :
											new File[]{ super.getSelectedFile() };

		// No selection, or the selection contains a null value
		if(selection == null || selection.length == 0 ||
									Arrays.asList(selection).contains(null))
			return null;
		final StringBuilder sb = new StringBuilder();

		for(int i = 0; i < selection.length; i++)
			sb.append(selection[i].getAbsolutePath()).append("\n");
		return sb.toString();
	}

	public String toString()
	{
		return "SwingFileSelectDialog";
	}

	public void setFileSelectionMode(int mode)
	{
		super.setFileSelectionMode(mode);
	}

	public void setFileFilters(final List filters)
	{
		// The accept-all filter is dropped, and each setFileFilter call also makes that filter
		// current, so the last one in the list ends up selected.
		setAcceptAllFileFilterUsed(false);
		for(int i = 0; i < filters.size(); i++)
		{
			setFileFilter((FileFilter)filters.get(i));
		}
	}
}
