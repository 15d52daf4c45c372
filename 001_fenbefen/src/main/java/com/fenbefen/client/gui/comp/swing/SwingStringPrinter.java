/*
 * Prints a header and a body text through the Java print API. print builds a TextPagePrinter,
 * requests orientation and, when margins call for it, a printable area, then prints, optionally
 * after a dialog. TextPagePrinter lays everything out once, on its first print call: it picks the
 * header and body fonts, wraps the text and splits it into TextPage objects. Each call then draws
 * one page: a boxed header with the date and "Page n of m", then the lines. The printerJob field
 * is shared with the page-size getters and cleared after every print.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.printing.IStringPrinter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Vector;
import java.util.logging.Level;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;

/**
 * Implements printing of strings.
 * @see IStringPrinter
 */
public class SwingStringPrinter implements IStringPrinter
{

    /**
     * Created on demand by print or the page-size getters. print's finally block sets it back to
     * null.
     */
    private PrinterJob printerJob = null;

    /* ----------------------------------------------- */
    /* interface IStringPrinter                        */
    /* ----------------------------------------------- */


    public void print(String aHeader, String aText, PrinterSettings aSettings,
            DateFormat aDateFormat)
    {

        // Missing settings fall back to a fresh default PrinterSettings.
        if (aSettings == null)
            aSettings = new PrinterSettings();

        TextPagePrinter tp = new TextPagePrinter(aHeader, aText, aSettings,
                aDateFormat);

        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();

        if (aSettings.isPortraitOrientation())
            aset.add(OrientationRequested.PORTRAIT);
        else
            aset.add(OrientationRequested.LANDSCAPE);

        // With no print services available, the failure is logged and nothing is printed.
        PrintService ps[] = PrinterJob.lookupPrintServices();
        if (ps == null || ps.length < 1) {
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
                    Level.SEVERE, "Cannot find print services. Cancelled printing.");
            return;
        }

        if (printerJob == null)
            printerJob = PrinterJob.getPrinterJob();
		if (printerJob == null) {
			Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
					Level.SEVERE, "Cannot get print job");
			return;
		}

        printerJob.setPrintable(tp);

        try {
            DeltaFloat ptop = aSettings.getMarginTop();
            DeltaFloat pleft = aSettings.getMarginLeft();
            DeltaFloat pright = aSettings.getMarginRight();
            DeltaFloat pbottom = aSettings.getMarginBottom();
            // When at least one margin has isDelta() false, all four values are applied in inches.
            // 25400 is MediaPrintableArea.INCH. Example: 612x792-point paper is 8.5x11 in, and
            // margins of 1 give an area at (1,1) of 6.5x9.
            if (!ptop.isDelta() || !pleft.isDelta() || !pright.isDelta()
                    || !pbottom.isDelta()) {
                float top = ptop.value();
                float left = pleft.value();
                float right = pright.value();
                float bottom = pbottom.value();

                // paper size in inches (1/72 inch units)
                float width = (float) (printerJob.defaultPage().getPaper().getWidth() / 72);
                float height = (float) (printerJob.defaultPage().getPaper().getHeight() / 72);
                aset.add(new MediaPrintableArea(left, top, width - left - right, height - top - bottom,
                        25400));

            }

            // Printing happens directly when no dialog is wanted. Otherwise it happens only if the
            // dialog is confirmed.
            if (!aSettings.isShowPrintDialog()
                    || printerJob.printDialog(aset)) {
                printerJob.print(aset);
            }

        } catch (PrinterException e) {
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
                    Level.SEVERE, "Error during print job.");
            System.err.println(e);
        } finally {
            // Runs on success, cancel and failure alike, so the next call gets a new job.
            printerJob = null;
        }
    }


    public int getDefaultPageHeight() {
        if (this.printerJob == null)
            this.printerJob = PrinterJob.getPrinterJob();
        // The cast applies before the division, so this is integer division of points by 72. A
        // 792-point page gives 11, and 842 points also gives 11.
        return (int) this.printerJob.defaultPage().getHeight() / 72;
    }

    public int getDefaultPageWidth() {
        if (this.printerJob == null)
            this.printerJob = PrinterJob.getPrinterJob();
        return (int) this.printerJob.defaultPage().getWidth() / 72;
    }
    
    /* ----------------------------------------------- */
    /* Class TextPage                                  */
    /* ----------------------------------------------- */

    private class TextPage
    {
        /**
         * Line limit. A page is reported full once it holds this many lines.
         */
        private int capacity = 0;
        private Vector lines = null;

        public TextPage(int aCapacity) {
            capacity = aCapacity;
            lines = new Vector();
        }

        /**
         * Returns true when the page reaches capacity or the line's break type is
         * TextWrapper.PAGE_BREAK, telling the caller to start a new page.
         */
        public boolean addLine(String text, int breakType) {
            lines.addElement(text);
            return (lines.size() == capacity || breakType == TextWrapper.PAGE_BREAK);
        }

        public int getLineCount() {
            return lines.size();
        }

        public String getLine(int idx) {
            // Indexes past the last line yield an empty string.
            if (idx >= getLineCount())
                return "";
            return (String) lines.elementAt(idx);
        }
    }

    /* ----------------------------------------------- */
    /* Class TextPagePrinter                           */
    /* ----------------------------------------------- */

    private class TextPagePrinter implements Printable
    {

        /**
         * Spacing in points around the header text and below the header box.
         */
        private static final float padding = 8;

        private final String header;
        private final String text;
        private final PrinterSettings settings;
        private final DateFormat dateFormat;

        private String dateText = "";

        /**
         * The first print call lays everything out using that call's Graphics and PageFormat.
         * Later pages reuse the result.
         */
        private boolean needsLayout = true;
        private float headerAscent;
        private Vector pages = null;
        private float lineHeight;
        private float bodyAscent;
        private Font headerFont;
        private Font bodyFont = ((SwingFont) DEFAULT_PRINTOUT_FONT)
                                                    .getAwtFont();
        private float bodyTop;

        private TextPagePrinter(String theHeader, String theText,
                PrinterSettings theSettings, DateFormat theDateFormat) {
            super();
            this.header = theHeader;
            this.text = theText;
            this.settings = theSettings;
            this.dateFormat = theDateFormat;
        }

        /* ----------------------------------------------- */
        /* interface Printable                             */
        /* ----------------------------------------------- */

        public int print(Graphics aG, PageFormat aPageFormat, int aPageIndex)
                throws PrinterException {


            if (needsLayout) {
                layout(aG, aPageFormat);
                needsLayout = false;
            }

            // An index past the laid-out pages returns NO_SUCH_PAGE, which ends the job.
            if (aPageIndex >= pages.size())
                return Printable.NO_SUCH_PAGE;

            Graphics2D g2d = (Graphics2D) aG;
            g2d.translate(aPageFormat.getImageableX(), aPageFormat
                    .getImageableY());

            if (header != null) {

                g2d.setColor(Color.black);
                g2d.setFont(headerFont);

                // The box spans the imageable width and reaches padding above bodyTop.
                g2d.drawRect(0, 0, (int) Math.floor(aPageFormat
                        .getImageableWidth()), (int) Math.floor(bodyTop
                        - padding));

                // Example: index 0 of three pages gives "<date>, Page 1 of 3". It is right-aligned
                // by subtracting its measured width.
                String extra = dateText + ", Page " + (aPageIndex + 1) + " of "
                        + pages.size();

                FontMetrics fm1 = g2d.getFontMetrics(headerFont);
                int width = fm1.stringWidth(extra);

                g2d.setFont(headerFont);
                g2d.drawString(header, padding, padding + headerAscent);
                g2d.drawString(extra, (int) Math.floor(aPageFormat
                        .getImageableWidth())
                        - padding - width, padding + headerAscent);
            }

            g2d.setFont(bodyFont);
            for (int i = 0; i < ((TextPage) pages.elementAt(aPageIndex))
                    .getLineCount(); i++) {

                String next = ((TextPage) pages.elementAt(aPageIndex))
                        .getLine(i);

                // Lines longer than maxLineLength are cut to that many characters.
                if (next.length() > settings.getMaxLineLength())
                    next = next.substring(0, settings.getMaxLineLength());

                // Baseline = i * lineHeight + bodyAscent + bodyTop, floored.
                g2d.drawString(next, 0, (int) Math.floor(i * lineHeight
                        + bodyAscent + bodyTop));
            }

            return Printable.PAGE_EXISTS;
        }

        /* ----------------------------------------------- */
        /* Private methods                                 */
        /* ----------------------------------------------- */

        private void layout(Graphics aG, PageFormat aPageFormat) {

            // The date is formatted once, at layout time, and shown on every page.
            if (dateFormat != null)
                dateText = dateFormat.format(Calendar.getInstance().getTime());

            Graphics2D g2d = (Graphics2D) aG;
            g2d.translate(aPageFormat.getImageableX(), aPageFormat
                    .getImageableY());

            // Header size is the largest that fits 80 characters (portrait) or 132 (landscape)
            // within the imageable width minus padding on both sides.
            int hsize = fontSizeForChars(g2d,
                    aPageFormat.getOrientation() == PageFormat.PORTRAIT ? 80
                            : 132, (int) Math.floor(aPageFormat
                            .getImageableWidth()
                            - 2 * padding));

            headerFont = new Font("Monospaced", Font.BOLD, hsize);
            float headerHeight = g2d.getFontMetrics(headerFont).getHeight();
            headerAscent = g2d.getFontMetrics(headerFont).getAscent();

            int size;
            // A zero or delta font-size setting takes its base from maxLineLength via
            // fontSizeForChars, or from the default font when that length is 0. Otherwise the
            // setting's value is the size. A delta is then added: base 10 with delta 2 gives 12.
            if (settings.getFontSize().value() == 0
                    || settings.getFontSize().isDelta()) {
                if (settings.getMaxLineLength() == 0) {
                    size = ((SwingFont) DEFAULT_PRINTOUT_FONT).getAwtFont()
                            .getSize();
                } else {
                    size = fontSizeForChars(g2d, settings.getMaxLineLength(),
                            (int) Math.floor(aPageFormat.getImageableWidth()));
                }
            } else
                size = (int) settings.getFontSize().value();

            if (settings.getFontSize().isDelta())
                size += settings.getFontSize().value();

            bodyFont = ((SwingFont) DEFAULT_PRINTOUT_FONT).getAwtFont()
                    .deriveFont((float) size);

            // Grows a run of 'x' until it no longer fits the width. sz ends at the count that
            // still fits and is written into settings, so it stays for later prints with the same
            // object.
            if (settings.getMaxLineLength() == 0) {
                // count how many characters fit on one line
                int sz = 0;
                StringBuffer x = new StringBuffer("x");

                while (bodyFont.getStringBounds(x.toString(),
                        g2d.getFontRenderContext()).getWidth() < aPageFormat
                        .getImageableWidth()) {
                    sz++;
                    x.append("x");
                }
                settings.setMaxLineLength(sz);
            }

            bodyAscent = g2d.getFontMetrics(bodyFont).getAscent();

            // With a header, the body starts below the header height plus three paddings. Without
            // one it starts at 0.
            bodyTop = (header == null ? 0 : headerHeight + padding * 3);
            double bodyHeight = aPageFormat.getImageableHeight() - bodyTop;
            lineHeight = g2d.getFontMetrics(bodyFont).getHeight();
            int maxPageLines = (int) (bodyHeight / lineHeight);

            // A fixed line count shrinks the font, down to 0 at most, until that many lines fit.
            // The body height is then divided evenly, e.g. 700 points over 50 lines gives
            // lineHeight 14.
            if (settings.getLinesPerPage() != 0) {
                int s = size;
                if (settings.getLinesPerPage() > maxPageLines) {
                    while (s > 0
                            && linesFitting(
                                    ((SwingFont) DEFAULT_PRINTOUT_FONT)
                                            .getAwtFont().deriveFont(
                                                    (float) s), bodyHeight,
                                    aG) < settings.getLinesPerPage())
                        s--;
                }
                maxPageLines = settings.getLinesPerPage();
                bodyFont = ((SwingFont) DEFAULT_PRINTOUT_FONT).getAwtFont()
                        .deriveFont((float) s);
                lineHeight = (int) (bodyHeight / maxPageLines);
                bodyAscent = g2d.getFontMetrics(bodyFont).getAscent();
            }

            // TextWrapper gets the text, maxLineLength and the word-wrap setting. Its lines and
            // break types drive the paging below.
            TextWrapper l = new TextWrapper(text, null, settings
                    .getMaxLineLength(), true, settings.doApplyWordWrap());
            int lineCount = l.getLineCount();
            pages = new Vector();
            TextPage page = new TextPage(maxPageLines);

            for (int i = 0; i < lineCount; i++) {
                String nn = l.getLine(i);
                if (page.addLine(nn, l.getBreakType(i))) {
                    // When a page closes and the next line is a PAGE_BREAK, that next line is
                    // skipped and added to no page.
                    if (i < lineCount - 1
                            && l.getBreakType(i + 1) == TextWrapper.PAGE_BREAK)
                        i++;
                    pages.addElement(page);
                    page = new TextPage(maxPageLines);
                }
            }
            // A partly filled last page is kept, and an empty one is dropped.
            if (page.getLineCount() != 0) {
                pages.addElement(page);
            }
            // Undoes the earlier translate, because print applies its own translation to the same
            // Graphics afterwards.
            g2d.translate(-aPageFormat.getImageableX(), -aPageFormat
                    .getImageableY());
        }

        /**
         * Number of whole lines of font f that fit in areaHeight.
         */
        private int linesFitting(Font f, double areaHeight, Graphics g) {
            FontMetrics fm = g.getFontMetrics(f);
            float h = fm.getHeight();
            return (int) (areaHeight / h);
        }

        /**
         * Returns the size one below the first size from 1 to 63 at which chars copies of 'x'
         * reach width. It returns 0 if size 1 is already too wide, and 64 if every size fits.
         */
        private int fontSizeForChars(Graphics2D g2d, int chars, int width) {
            StringBuffer buf = new StringBuffer(chars);
            for (int i = 0; i < chars; i++)
                buf.append('x');
            String s = buf.toString();
            for (int i = 1; i < 64; i++) {
                Font f = ((SwingFont) DEFAULT_PRINTOUT_FONT).getAwtFont()
                        .deriveFont((float) i);
                FontMetrics fm = g2d.getFontMetrics(f);
                if (fm.stringWidth(s) >= width)
                    return i - 1;
            }
            return 64;
        }
    } // class TextPagePrinter

}
