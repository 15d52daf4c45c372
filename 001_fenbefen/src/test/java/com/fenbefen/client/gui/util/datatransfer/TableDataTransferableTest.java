/*
 * TableDataTransferable is filled cell by cell with setValueAt(value, row, column), and read()
 * fetches one of its flavors as an InputStream and decodes the bytes as UTF-8. The second test
 * feeds the HTML flavor to DataConversion.decodeHtmlTable to check that special characters survive
 * the round trip.
 */
package com.fenbefen.client.gui.util.datatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.io.InputStream;

import org.junit.Test;

import com.fenbefen.client.gui.util.DataConversion;

/**
 * List rows copied to the clipboard: tab separated text, cells with tabs, newlines or quotes
 * quoted, and an HTML table.
 */
public class TableDataTransferableTest {

    private static String read(TableDataTransferable t, String mime) throws Exception {
        InputStream in = (InputStream) t.getTransferData(new DataFlavor(mime));
        return new String(in.readAllBytes(), "UTF-8");
    }

    @Test
    public void rowsBecomeTabSeparatedTextAndAnHtmlTable() throws Exception {
        TableDataTransferable t = new TableDataTransferable();
        t.setValueAt("Item", 0, 0);
        t.setValueAt("Price", 0, 1);
        t.setValueAt("Pear \"Conference\"", 1, 0);
        t.setValueAt("0.55", 1, 1);
        // Rows are joined with a newline, with none after the last row. The cell containing quotes
        // is wrapped in quotes, and each quote inside it is doubled.
        assertEquals("Item\tPrice\n\"Pear \"\"Conference\"\"\"\t0.55", read(t, "text/plain; charset=UTF-8"));
        String html = read(t, "text/html; charset=UTF-8");
        assertTrue(html, html.contains("0.55"));
        // A flavor without the charset parameter is supported as well.
        assertTrue(t.isDataFlavorSupported(new DataFlavor("text/html")));
    }

    @Test
    public void htmlTablePastesBackCellsWithAngleBracketsAndAmpersands() throws Exception {
        TableDataTransferable t = new TableDataTransferable();
        t.setValueAt("Tom & Jerry <tj@example.com>", 0, 0);
        t.setValueAt("2 < 3", 0, 1);
        String html = read(t, "text/html; charset=UTF-8");
        // The text comes back unchanged, so the HTML flavor must not let the angle brackets or the
        // ampersand be read as markup.
        assertEquals("Tom & Jerry <tj@example.com>", DataConversion.decodeHtmlTable(html).get(0, 0));
    }
}
