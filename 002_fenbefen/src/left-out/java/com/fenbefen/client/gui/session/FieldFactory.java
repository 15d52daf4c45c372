/*
 * Declares creators that bind a file name to a menu item, button, list box or sub-window and
 * return a request that can be cancelled; each may reject the name with
 * FileName.InvalidNameException.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.comp.IListBox;
import com.fenbefen.client.gui.comp.IMenuItem;
import com.fenbefen.client.gui.comp.ISubWindow;
import com.fenbefen.client.gui.session.cache.CancellableFileRequest;
import com.fenbefen.client.gui.session.cache.FileName;

public interface FieldFactory {

	CancellableFileRequest createMenuItemField(
			String fileName, IMenuItem menuItem) throws FileName.InvalidNameException;

	CancellableFileRequest createButtonField(
			String fileName, SessionPanel session, boolean isMenu) throws FileName.InvalidNameException;

	/**
	 * The list box variant also takes a start index, a view size and the parent context.
	 */
	CancellableFileRequest createListBoxField(
			String fileName, IListBox listBox, int startIndex, int viewSize, SessionContext parent) throws FileName.InvalidNameException;

	CancellableFileRequest createSubWindowField(
			String fileName, ISubWindow newSubWindow, boolean isModal) throws FileName.InvalidNameException;

}
