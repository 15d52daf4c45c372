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
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clipboard content holding a table of strings. It is offered as tab-separated plain text or as
 * HTML, in the default encoding or any charset the JVM can encode.
 */
public class TableDataTransferable implements Transferable, ClipboardOwner {

    /** Single static list containing all <code>DataFlavor</code>'s. */
    private static final List<DataFlavor> flavors = new LinkedList<DataFlavor>();

    /**
     * Empty array used as the type template when converting <code>flavors</code> to an array.
     *
     * @see TableDataTransferable#flavors
     */
    private static final DataFlavor[] emptyFlavors = new DataFlavor[0];

    /** Pattern which matches double quotes. */
    private static final Pattern quotePattern = Pattern.compile("\"");

    /** Indicator if the flavors have been initialised. */
    private static boolean initialized = false;

    /**
     * The represented table.
     */
    private final Matrix table = new Matrix();

    /**
     * Creates a new instance of <code>TableDataTransferable</code>.
     */
    public TableDataTransferable() {
        initFlavors();
    }

    /**
     * Initialises the flavors for the transferable.
     *
     * @see TableDataTransferable#initialized
     */
    private static void initFlavors() {
        // The flavor list is static and shared, so it is filled once for the class and reused by
        // every later instance.
        if (initialized) {
            return;
        }
        try {
            addFlavor("text/plain");
            addFlavor("text/html");
            for (Charset charset : Charset.availableCharsets().values()) {
                // Decode-only charsets are skipped because getBytes could not produce data for
                // them.
                if (!charset.canEncode()) {
                    continue;
                }
                addFlavor("text/plain; charset=" + charset.name());
                addFlavor("text/html; charset=" + charset.name());
            }
        } finally {
            // This is set in finally so that a failure part way through is not retried, which
            // would add the earlier flavors a second time.
            initialized = true;
        }
    }

    /**
     * Adds a new flavor to the flavors container.
     *
     * @param flavorName the name of the flavor to add
     */
    private static void addFlavor(final String flavorName) {
        try {
            flavors.add(new DataFlavor(flavorName));
        } catch (ClassNotFoundException impossible) {
        }
    }

    /**
     * Sets the value in a given cell.
     *
     * @param value the value to set
     * @param row the row
     * @param column the column
     */
    public void setValueAt(final String value, final int row, final int column) {
        table.put(row, column, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException,
            IOException {
        // Any text flavor is served, whether listed or not. An html subtype yields an HTML table
        // and every other subtype yields the tab text.
        if ("text".equals(flavor.getPrimaryType())) {
            final String text;
            if ("html".equals(flavor.getSubType())) {
                text = DataConversion.encodeAsHtmlTable(table);
            } else {
                text = toTabText();
            }
            final String parameter = flavor.getParameter("charset");
            final byte[] bytes;
            // Without a charset parameter the platform default encoding is used. An unknown
            // charset name makes getBytes throw UnsupportedEncodingException, which is an
            // IOException.
            if (parameter == null) {
                bytes = text.getBytes();
            } else {
                bytes = text.getBytes(parameter);
            }
            return new ByteArrayInputStream(bytes);
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // The empty array only supplies the element type. A new array is returned whenever the
        // list has entries.
        return flavors.toArray(emptyFlavors);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        return flavors.contains(flavor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void lostOwnership(final Clipboard clipboard, final Transferable contents) {
    }

    /**
     * Creates a textual tab delimited representation of the table.
     *
     * @return the text
     */
    private String toTabText() {
        // Rows are joined by '\n' and cells by a tab, with no trailing separator. Rows may differ
        // in length, and null cells are written as nothing.
        final StringBuffer text = new StringBuffer();
        final int rowCount = table.getRowCount();
        for (int row = 0; row < rowCount; row++) {
            final int rowSize = table.getRowSize(row);
            if (row != 0) {
                text.append('\n');
            }
            for (int column = 0; column < rowSize; column++) {
                String value = (String) table.get(row, column);
                final Matcher matcher = quotePattern.matcher(value != null ? value : "");
                // A cell containing a newline, tab or double quote is wrapped in quotes, with
                // inner quotes doubled: a"b becomes "a""b".
                final boolean needsQuotes = value != null && (value.indexOf('\n') != -1
                        || value.indexOf('\t') != -1 || matcher.find());
                if (needsQuotes) {
                    value = matcher.replaceAll("\"\"");
                    text.append("\"");
                }
                if (value != null) {
                    text.append(value);
                }
                if (needsQuotes) {
                    text.append("\"");
                }
                if (column < rowSize - 1) {
                    text.append('\t');
                }
            }
        }
        return text.toString();
    }

}
