/*
 * Prints a snapshot of one component on a single page. printComponent records the component, its
 * current size and title. It looks up print services, lets the user pick one in the standard print
 * dialog, and runs a job that calls back into print. print draws a text header, then paints the
 * component into an off-screen image and draws that image scaled below the header. The title and
 * scaling options are fields read during print, so their setters must be called before
 * printComponent.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.printing.IComponentPrinter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.ServiceUI;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;

class SwingComponentPrinter implements IComponentPrinter, Printable {

    private static final Logger LOG = Logger.getLogger("com.fenbefen.client.gui.printing.ComponentPrinter");
    /**
     * Extra shrink to 95% applied on top of any fit-to-page scaling.
     */
    private static final double SCALE_FACTOR = 0.95;

    private IComponent component = null;
    private String title;

    private String printingTitle;
    private String scalingMessage;
    private boolean scaleToFit = false;

    /**
     * The size is captured when printComponent is called; the snapshot uses it even if the
     * component resizes later.
     */
    private int componentWidth = 0, componentHeight = 0;

    public void printComponent(IComponent comp, String origTitle) {
        // A null title keeps the title from the previous call.
        if (origTitle != null) {
            this.title = origTitle;
        }
        this.component = comp;
        GuiRect bounds = comp.getCurrentBounds();
        componentWidth = bounds.getWidth();
        componentHeight = bounds.getHeight();
        this.component = comp;
        PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();
        set.add(OrientationRequested.PORTRAIT);
        PrintService[] services = PrinterJob.lookupPrintServices();
        if (services == null || services.length < 1) {
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE,
                        "Cannot find print services. Cancelled printing.");
            return;
        }

        PrinterJob job = PrinterJob.getPrinterJob();
        if (job == null) {
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "Cannot get print job");
            return;
        }
        PrintService defaultService = job.getPrintService();
        job.setPrintable(this);
        PrintService[] aServices = services;
        if (aServices.length > 0) {
            try {
                // The dialog returns null when the user cancels, and then nothing is printed.
                PrintService service = ServiceUI.printDialog(null, 1, 1, aServices, defaultService, null, set);
                if (service != null) {
                    job.setPrintService(service);
                    job.print(set);
                }
            } catch (PrinterException e) {
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "Error during print job.");
                System.err.println(e);
            }
        } else {
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "No printers found.");
        }
    }

    // Prints a header and an image of the component on a single page
    public int print(Graphics g, PageFormat pf, int pageNumber)
        throws PrinterException
    {
        // Only page 0 exists; the printing system may call this more than once for it, and each
        // call rebuilds the header and snapshot.
        if (pageNumber > 0)
            return Printable.NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pf.getImageableX(), pf.getImageableY());

        // A non-empty printingTitle takes precedence over the title, and the scaling message is
        // shown only when scaling to fit.
        PrintHeader header = new PrintHeader(ComponentFactory.getInstance().createIFont("Dialog", Font.BOLD, 12),
                                             (printingTitle == null || printingTitle.length() == 0) ? title : printingTitle,
                                             scaleToFit ? scalingMessage : null);

        double scaleFactor = 1.0;
        if (scaleToFit) {
            // Height is fitted first, then width if it still overflows. For a 500 by 700 area,
            // header 45 and an 800 by 600 component: 655 / 600 = 1.09 makes the image 873 wide, so
            // the width fit gives 500 / 800 = 0.625.
            scaleFactor = (pf.getImageableHeight() - header.totalHeight) / componentHeight;
            if (scaleFactor * componentWidth > pf.getImageableWidth()) {
                scaleFactor = pf.getImageableWidth() / componentWidth;
            }
        }

        header.paintHeader(g);

        // The RGB image has no alpha and is pre-filled white, so unpainted parts of the component
        // print white.
        Image image = new BufferedImage(componentWidth, componentHeight, BufferedImage.TYPE_INT_RGB);
        Graphics g2d = image.getGraphics();
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, componentWidth, componentHeight);

        component.paint(g2d);
        g2d.dispose();

        // Scaling comes after the header has been painted, so the header stays at full size.
        g2.scale(SCALE_FACTOR*scaleFactor, SCALE_FACTOR*scaleFactor);

        // Dividing by the scale places the image exactly header.totalHeight below the top once
        // scaled: 45 / (0.95 × 0.625) gives 75 units, which is 45 points.
        g.drawImage(image, 0, new Double(header.totalHeight/(SCALE_FACTOR*scaleFactor)).intValue(), null);
        return Printable.PAGE_EXISTS;
    }

    public void setPrintingTitle(String printingTitle) {
        this.printingTitle = printingTitle;
    }

    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }

    public void setScalingMessage(String scalingMessage) {
        this.scalingMessage = scalingMessage;
    }

    private class PrintHeader {

        private final IFont font;
        private final String text;
        private final String scalingMessage;
        private final int lineHeight;
        private final int totalHeight;

        private PrintHeader(IFont font, String text, String scalingMessage) {
            this.font = font;
            this.text = text;
            this.scalingMessage = scalingMessage;
            this.lineHeight = this.font.getStringSize((this.text != null? this.text : "")).getHeight();
            // The height is two lines, title plus a spacer, and one more with a scaling message; a
            // line height of 15 gives 30 or 45.
            int tempTotalHeight = lineHeight * 2;
            if (scalingMessage != null) {
                tempTotalHeight += lineHeight;
            }
            this.totalHeight = tempTotalHeight;
        }

        private void paintHeader(Graphics g) {
            g.setColor(Color.BLACK);
            // The factory's font must be a SwingFont for this cast to succeed.
            g.setFont(((SwingFont) font).getAwtFont());
            g.drawString((text != null? text : ""), 0, lineHeight);
            if (scalingMessage != null) {
                // Baselines at one and two line heights put the message directly under the title.
                g.drawString(scalingMessage, 0, lineHeight*2);
            }
        }
    }
}
