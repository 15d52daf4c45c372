/*
 * Prints an IComponent as a single page. printComponent stores the title and the component's
 * current bounds, looks up print services, and shows either the platform print dialog or the
 * cross-platform service dialog before starting the job with this object as the Printable. The
 * print job then calls print, which draws a header holding the title and, when scaling to fit, the
 * scaling message. It then renders the component into an off-screen image of the stored size and
 * draws that image scaled below the header. scaleToFit and scalingMessage are read only inside
 * print, so their setters must run before printComponent for them to affect the page.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.printing.IComponentPrinter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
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

public class ComponentPrinter implements IComponentPrinter, Printable {

  private static final Logger logger = Logger
      .getLogger("com.fenbefen.client.gui.printing.ComponentPrinter");

  /**
   * Extra factor applied on top of the fit scaling, so the image is drawn at 95% of the computed
   * size.
   */
  private static final double scaleMargin = 0.95d;
  private IComponent component = null;
  private String printingTitle;
  private String scalingMessage;
  private boolean scaleToFit = false;

  /**
   * Pixel size of the off-screen image, taken from the component's bounds in printComponent and
   * used by print both to size the buffer and to compute the scaling.
   */
  private int imageWidth = 0;
  private int imageHeight = 0;

  @Override
  public void printComponent(IComponent component, final String title) {
    // A null title keeps whatever setPrintingTitle stored last.
    if (title != null) {
      this.printingTitle = title;
    }
    this.component = component;
    GuiRect bb = component.getCurrentBounds();
    this.imageWidth = bb.getWidth();
    this.imageHeight = bb.getHeight();
    
    this.component = component;
    // Get default printer, open print dialog
    PrintService[] services = PrinterJob.lookupPrintServices();
    // A null or empty service array logs an error and cancels without opening any dialog.
    if ((services != null) && (services.length >= 1)) {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      if (printJob == null) {
        Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "Cannot get print job");
        return;
      }
      // Registers this object with the default page format, so the job calls back print for each
      // page index.
      printJob.setPrintable(this, printJob.defaultPage());

      // The platform print dialog is used unless the "java.printdialog"
      // system property is set, in which case the cross-platform
      // service dialog is shown and its attributes are applied.
      if (services.length > 0) {
          try {
            // Only the presence of the property is tested, not its value.
            boolean usePrintDialog = (System
                .getProperty("java.printdialog") != null);
            if (!usePrintDialog) {
              // printDialog returns false when the user cancels, and nothing is printed then.
              if (printJob.printDialog()) {
                printJob.print();
              }
            } else {
              HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
              // ServiceUI.printDialog returns null on cancel; otherwise the chosen service and the
              // attributes picked in the dialog are both applied to the job.
              PrintService service = ServiceUI.printDialog(null, 1, 1,
                  services, printJob.getPrintService(), null, aset);
              if (service != null) {
                printJob.setPrintService(service);
                printJob.print(aset);
              }
            }
          } catch (PrinterException exception) {
            // A failed print is logged and written to standard error, and the method returns
            // normally.
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "Error during print job.");
            System.err.println(exception);
          }
      } else {
        Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "No printers found.");
      }
    } else {
      Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE,
          "Cannot find print services. Cancelled printing.");
    }
  }

  @Override
  public int print(Graphics g, PageFormat pf, int pageIndex)
      throws PrinterException {

    // Everything fits on one page, so every index after 0 answers NO_SUCH_PAGE and the job stops
    // asking.
    if (pageIndex > 0) {
      return NO_SUCH_PAGE;
    }
    Graphics2D g2d = (Graphics2D) g;
    // Moves the origin to the top-left of the printable area, so the header and the image are both
    // positioned from 0,0 there.
    g2d.translate(pf.getImageableX(), pf.getImageableY());

    // The subtitle line is only passed when scaling to fit, so the header height, and with it the
    // space reserved above the image, depends on scaleToFit.
    PrintHeader header = new PrintHeader(ComponentFactory
        .getInstance().createIFont("Dialog", 1, 12f, java.awt.Color.white.getRGB(), false),
        printingTitle, (scaleToFit ? scalingMessage : null));

    // Scale
    double scaling = 1d;
    if (scaleToFit) {
      // The image is fitted to the height left under the header, then reduced if that makes it too
      // wide. Example: imageable height 700, header 48, image 326 high gives 652 / 326 = 2.0. If
      // the image is 400 wide, 800 exceeds an imageable width of 500, so scaling becomes 500 / 400
      // = 1.25.
      scaling = (pf.getImageableHeight() - header.totalHeight)
          / imageHeight;
      if ((scaling * imageWidth) > pf.getImageableWidth()) {
        scaling = pf.getImageableWidth() / imageWidth;
      }
    }

    // Diagnostic output is written only when global debug mode and FINE logging are both on.
    if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE)) {
      logger.fine("Java 2 Printing; image width = " + imageWidth);
      logger.fine("Java 2 Printing; imageable width = "
          + pf.getImageableWidth());
      logger.fine("Java 2 Printing; scaling = " + scaling);

      logger.fine("Java 2 Printing; scale x = "
          + g2d.getTransform().getScaleX());
      logger.fine("Java 2 Printing; scale y = "
          + g2d.getTransform().getScaleY());
    }

    // Paint header
    header.paintHeader(g);
    // The header is painted before the scale is applied, so its text stays at printer size. An
    // empty bounds rectangle makes this constructor throw IllegalArgumentException.
    BufferedImage image = new BufferedImage((int) imageWidth,
        (int) imageHeight, BufferedImage.TYPE_INT_RGB);
    Graphics gr = image.getGraphics();

    // A new TYPE_INT_RGB image starts black, so it is filled white first and areas the component
    // leaves unpainted print white.
    gr.setColor(java.awt.Color.WHITE);
    gr.fillRect(0, 0, imageWidth, imageHeight);

    component.paint(gr);
    gr.dispose();

    // Scaling is applied only after the header is drawn, so it affects the component image alone.
    g2d.scale(scaling * scaleMargin, scaling * scaleMargin);

    // The y offset is divided by the same factor so the image lands just under the header after
    // scaling. Example: header 48 with factor 1.25 × 0.95 = 1.1875 gives 40.4, truncated to 40,
    // which lands at 47.5.
    g.drawImage(image, 0, new Double(header.totalHeight / (scaling * scaleMargin))
        .intValue(), null);            
    return PAGE_EXISTS;
  }

  @Override
  public void setPrintingTitle(String printingTitle) {
    this.printingTitle = printingTitle;
  }

  @Override
  public void setScaleToFit(boolean scaleToFit) {
    this.scaleToFit = scaleToFit;
  }

  @Override
  public void setScalingMessage(String scalingMessage) {
    this.scalingMessage = scalingMessage;
  }

  /**
   * Measures the line height once from the title. It reserves two lines (title plus a gap), or
   * three when a subtitle is present, and print uses that total to place the image.
   */
  private class PrintHeader {
    private final IFont font;
    private final String title;
    private final String subtitle;
    private final int totalHeight;
    private final int lineHeight;

    private PrintHeader(IFont font, String title, String subtitle) {
      this.font = font;
      this.title = title;
      this.subtitle = subtitle;
      // A null title is measured as the empty string. Example: a line height of 16 gives a
      // totalHeight of 32, or 48 with a subtitle.
      lineHeight = this.font.getStringSize(this.title == null ? "" : this.title)
          .getHeight();
      int height = lineHeight * 2; // Title + gap
      if (subtitle != null) {
        height = height + lineHeight;
      }
      totalHeight = height;
    }

    private void paintHeader(Graphics g) {
      g.setColor(Color.BLACK);
      // The cast requires the factory to have returned a SwingFont; any other IFont throws
      // ClassCastException here.
      g.setFont(((SwingFont) font).getAwtFont());
      // Baselines sit at one and two line heights, so the last reserved line stays empty as a gap
      // above the image.
      g.drawString(this.title == null ? "" : this.title, 0, lineHeight);
      if (subtitle != null) {
        g.drawString(subtitle, 0, lineHeight * 2);
      }
    }
  }
}
