/*
 * Offers a grid of string cells to the AWT clipboard as plain text or as an HTML table, returned
 * as a byte stream in the requested charset. Cells are set with setValueAt, and the whole grid is
 * rendered anew on each getTransferData call. The flavor list is static: the first constructor
 * builds it and every instance shares it.
 */
package com.fenbefen.client.gui.util.datatransfer;

import com.fenbefen.client.gui.util.DataConversion;
import com.fenbefen.client.gui.util.Matrix;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TableDataTransferable implements Transferable, ClipboardOwner {
	private static final LinkedList flavorList = new LinkedList();
	private static final DataFlavor[] noFlavors = new DataFlavor[0];
	private static final Pattern quotePattern = Pattern.compile("\"");
	private static boolean flavorsInitialized = false;
	
	private final Matrix matrix = new Matrix();

	/**
	 * Creates an empty table transferable.
	 */
	public TableDataTransferable() {
		initFlavors();
	}

	/**
	 * Fills the shared list once: text/plain and text/html without a parameter, then both again
	 * for each charset that can encode.
	 */
	private static void initFlavors() {
		if (flavorsInitialized)  return;
		try {
			addFlavor("text/plain");
			addFlavor("text/html");
			for (Iterator i = Charset.availableCharsets().values().iterator(); i.hasNext();){
				Charset charset = (Charset)i.next();
				if (!charset.canEncode())  continue;
				String encoding = charset.name();
				addFlavor("text/plain; charset=" + encoding);
				addFlavor("text/html; charset=" + encoding);
			}
		}
		finally {
			// Set in finally, so a failure partway through still marks the list as built.
			flavorsInitialized = true;
		}
	}

	private static void addFlavor(String mimeType) {
		try {
			flavorList.add(new DataFlavor(mimeType));
		}
		catch (ClassNotFoundException e) {};
	}

	public void setValueAt(String value, int row, int col) {
		matrix.put(row, col, value);
	}

	public Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException, IOException {
		// Any text flavor is served, listed or not, and every subtype except html gets the
		// tab-separated form. With no charset parameter, the platform default encoding is used.
		if ("text".equals(flavor.getPrimaryType())) {
			String content;
			if ("html".equals(flavor.getSubType())) {
				content = DataConversion.encodeAsHtmlTable(matrix);
			}
			else {
				content = buildPlainText();
			}
			String encoding = flavor.getParameter("charset");
			byte[] bytes = (encoding == null) ? content.getBytes()
			            : content.getBytes(encoding);
			return new ByteArrayInputStream(bytes);
		}
		throw new UnsupportedFlavorException(flavor);
	}

	public DataFlavor[] getTransferDataFlavors() {
		return (DataFlavor[])flavorList.toArray(noFlavors);
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavorList.contains(flavor);
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {}

	/**
	 * Rows are joined by newlines and cells by tabs, with neither trailing, and each row uses its
	 * own length. A null cell is written as empty text. A cell holding a newline, tab or quote is
	 * wrapped in quotes with its inner quotes doubled, so a"b becomes "a""b".
	 */
	private String buildPlainText() {
		StringBuffer buf = new StringBuffer();
		int rowCount = matrix.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			int colCount = matrix.getRowSize(row);
			if (row != 0)  buf.append('\n');
			for (int col = 0; col < colCount; col++) {
				String value = (String)matrix.get(row, col);
				Matcher m = quotePattern.matcher((value == null) ? "" : value);
				boolean needQuote =  (value != null)
				                  && ((value.indexOf('\n') != -1)
				                  || (value.indexOf('\t') != -1)
				                  || (m.find()));
				if (needQuote) {
					value = m.replaceAll("\"\"");
					buf.append("\"");
				}
				if (value != null)  buf.append(value);
				if (needQuote)  buf.append("\"");
				if (col < colCount - 1)  buf.append('\t');
			}
		}
		return buf.toString();
	}

}
