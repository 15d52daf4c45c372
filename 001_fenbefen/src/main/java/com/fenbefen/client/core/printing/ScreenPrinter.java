package com.fenbefen.client.core.printing;

import com.fenbefen.client.core.settings.JTalkSession;
import com.fenbefen.system.io.ByteUtils;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.util.Vector;

/**
 * Handles prints of full screen sessions
 * 
 */
public class ScreenPrinter extends PrinterConnection {
    
    // Bitmap header layout
    private static final int ORIGIN_OFFSET = 0;
    /**
     * The header is HEADER_LENGTH (10) bytes of little-endian fields. Bytes 0-1 and 2-3 hold x and
     * y, 4-5 and 6-7 the screen width and height, byte 8 the bits per pixel and byte 9 the bitmap
     * format. Some constants here are offsets and others are sizes.
     */
    private static final int X_OFFSET = 2;
    private static final int Y_OFFSET = 2;
    private static final int SHORT_SIZE = 2;
    private static final int WIDTH_OFFSET = 4;
    private static final int HEADER_FIELD_SIZE = 2;
    private static final int HEIGHT_OFFSET = 6;
    private static final int BITMAP_FORMAT = 2;
    private static final int BITS_PER_PIXEL_OFFSET = 8;
    private static final int BYTE_SIZE = 1;
    private static final int TRAILER_OFFSET = 9;
    private static final int ONE_BYTE = 1;
    private static final int HEADER_LENGTH = 10;
    
    // Number of rows transmitted at a time
    private static final int ROWS_PER_BAND = 20;
    
    // Whether or not this printer has been started
    private boolean started = false;
    
    // List of images that have been added, but not printed
    private Vector pendingImages = null;
    
    // Have images been added which are ready to be printed
    private boolean imageReady  = false;
    
    /**
     * Ctor.
     */
    public ScreenPrinter(JTalkSession session) {
        super(session);
        
        setName("TN5250E Screen Printer");
        
        // Initialize the list of pending images
        pendingImages = new Vector();
        imageReady    = false;
    }
    
    /**
     * Called to process the next batch of images to be sent.
     */
    protected boolean processNext() {
        Image image = null;

        // Keep going until closed     
        while (!isClosing()) {
            // Wait for there to be an image to print
            synchronized (pendingImages) {
                // The flag guards the wait, so a notify sent before this thread reached wait() is
                // not lost. submit() and close() both set it under the same lock.
                if (!imageReady && pendingImages.size() == 0) {
                    try {
                        // An interrupt is ignored; the loop re-checks isClosing() and the list.
                        pendingImages.wait();
                    } catch (InterruptedException exc) {    
                    }
                }
                imageReady = false;
                
                // Is the image list empty
                if (pendingImages.size() == 0) {
                    // An empty list means the wake-up came from close() or an interrupt, so go
                    // back and re-check isClosing().
                    continue;
                }
                
                // Grab the next image to be printed
                image = (Image) pendingImages.firstElement();
                // Images are taken in submission order, one per pass. Printing happens outside the
                // lock, so submit() is not blocked by a print job.
                pendingImages.removeElementAt(0);
            }

            // Print the image to the printer
            printImage(image);
        }

        return false;
    }

    /**
     * Submit an image to be printed
     * 
     * @param image an image to be printed.
     */
    public void submit(Image image) {
        // If printer has not started, then start it
        if (!started) {
            // The printer is started only on the first submitted image.
            started = true;
            start();
        }
        
        // Add the image to the list, and signal the thread
        synchronized (pendingImages) {
            pendingImages.addElement(image);
            imageReady = true;
            pendingImages.notify();
        }
    }

    /**
     * Closes this screen printer, waking up the printing thread first.
     */
    public void close() {
        // Setting the flag and notifying wakes processNext() from its wait, so it can see the
        // close before super.close() runs.
        synchronized (pendingImages) {
            imageReady = true;
            pendingImages.notify();
        }
        
        super.close();
    }
    
    /**
     * Prints this image to the printer.
     */
    private void printImage(Image image) {
        // Negotiate the connection
        if (!openAndNegotiate()) {
            return;
        }
        
        // Transmit the request for a bitmap printout
        if (!transmit(new PrintMessage(PrintMessage.REQUEST_BITMAP_PRINT))) {
            return;
        }
                
        // Wait for whether or not a printout is valid
        PrintMessage message = new PrintMessage();
        // The host must answer REQUEST_BITMAP_GRANTED before any bitmap data is sent.
        if (!receive(message)) {
            return;
        }
        int type = message.getType();
        
        // If denied, then report the error message
        if (type == PrintMessage.REQUEST_BITMAP_DENIED) {
            String messageTxt = session.getServerSettings().getStringSetting(
                    "tn5250EMessageRequestDenied");
            reportError(messageTxt);
            return;
        
        // If invalid message type, then report an error
        } else if (type != PrintMessage.REQUEST_BITMAP_GRANTED) {
            // The number in parentheses identifies the failing step: (1) unexpected reply, (2)
            // image load, (3) interrupted grab, (4) aborted grab, (5) unexpected status reply, (6)
            // unknown status code.
            String messageTxt = session.getServerSettings().getStringSetting(
                "tn5250EMessageInternalError") + " (1): " + type;
            reportError(messageTxt);
            return;
        }

        // Create an object to use to load the image
        Panel panel = new Panel();
        MediaTracker tracker = new MediaTracker(panel);
        // MediaTracker needs a component, and the panel serves only that purpose.
        tracker.addImage(image, 0);
        
        // Wait until the image is loaded 
        try {
            // An interrupt is ignored here; the status check below rejects an image that did not
            // finish loading.
            tracker.waitForAll();
        } catch (InterruptedException exc) {            
        }
        
        // If not completed successfully, then abort
        if (tracker.statusAll(true) != MediaTracker.COMPLETE) {
            // statusAll(true) also starts loading any image not yet started. Any result other than
            // COMPLETE, including ERRORED, stops the print.
            String messageTxt = session.getServerSettings().getStringSetting(
                "tn5250EMessageInternalError") + " (2)";
            reportError(messageTxt);
            return;
        }
        
        // Get the image width and height
        int imageWidth  = image.getWidth(panel);
        int imageHeight = image.getHeight(panel);
        
        // Calculate the number of bands (ROWS_PER_BAND at a time)
        int bands = (imageHeight + ROWS_PER_BAND - 1) / ROWS_PER_BAND;
        
        // The pixels array (Note: Rows per band is fixed, since the PixelGrabber
        // is only grabbing rows per band)
        int[] pixels = new int[imageWidth * ROWS_PER_BAND];
        
        // The bytes for writing out the pixels (32 bits per pixel)
        byte[] bytes = new byte[imageWidth * ROWS_PER_BAND * 4];
        
        // Build the header for this image
        byte[] header = buildHeader(imageWidth, imageHeight, 32, BITMAP_FORMAT);
        
        // Write out the bitmap header
        int payload = imageWidth * imageHeight * 4;
        // The length field counts the header plus every pixel byte that transmitRange sends after
        // it. Example: a 640 x 480 image gives 640 * 480 * 4 = 1,228,800 pixel bytes, so the
        // length field is 10 + 1,228,800 = 1,228,810.
        if (!transmit(new PrintMessage(PrintMessage.BITMAP_DATA, header, payload))) {
            return;
        }
        
        // For each band (ie ROWS_PER_BAND at a time)
        int start = 0;
        int width = 0;
        int height = 0;
        int offset = 0;
        // Example: an image 45 rows high gives (45 + 19) / 20 = 3 bands covering rows 0-19, 20-39
        // and 40-44. The last band's height is min(59, 44) - 40 + 1 = 5.
        for (int bandNum = 0; bandNum < bands; bandNum++) {
            start  = bandNum * ROWS_PER_BAND;
            height = Math.min((start + ROWS_PER_BAND) - 1, imageHeight - 1) - start + 1;
            width  = imageWidth;
            // With offset 0 and a scan size equal to the width, each band's rows are packed at the
            // start of pixels. A short last band fills only its first width * height entries.
            offset = 0;
            
            // Grab the pixels of the image
            PixelGrabber pixelGrabber = new PixelGrabber(
                image, 0, start, width, height, pixels, offset, width);
            try {
                pixelGrabber.grabPixels();
            } catch (InterruptedException exc) {
                String messageTxt = session.getServerSettings().getStringSetting(
                    "tn5250EMessageInternalError") + " (3)";
                reportError(messageTxt);
                return;
            }
            
            // If an I/O error occurred, then stop
            if ((pixelGrabber.status() & ImageObserver.ABORT) != 0) {
                String messageTxt = session.getServerSettings().getStringSetting(
                    "tn5250EMessageInternalError") + " (4)";
                reportError(messageTxt);
                return;
            }
            
            // Transfer the pixel array into a byte array
            int pixelLen = width * height;
            // Each pixel becomes 4 bytes, and only pixelLen * 4 bytes of the shared buffer are
            // sent, so stale data from a taller earlier band never goes out.
            for (int pixel = 0; pixel < pixelLen; pixel++) {
                ByteUtils.writeLong(pixels[pixel], bytes, pixel * 4, 4);
            }
            
            // Write out the pixel data
            if (!transmitRange(bytes, 0, pixelLen * 4)) {
                return;
            }       
        }
        
        // Wait for the printout status
        message = new PrintMessage();
        if (!receive(message)) {
            return;
        }
        type = message.getType();
        
        // After the last band the host replies with PRINTOUT_STATUS. Its first payload byte is 0
        // for success and 1 for a general error.
        if (type != PrintMessage.PRINTOUT_STATUS) {
            String messageTxt = session.getServerSettings().getStringSetting(
                "tn5250EMessageInternalError") + " (5): " + type;
            reportError(messageTxt);
            return;            
        }
                   
        // Check for errors
        byte[] status = message.getPayload();
        // Success is reported as reportError(null).
        if (status[0] == 0) {
            // Successful completion
            reportError(null);
        } else if (status[0] == 1) {
            // General error
            String messageTxt = session.getServerSettings().getStringSetting(
                "tn5250EMessageError");
            reportError(messageTxt);
        } else {
            // Unknown close status
            String messageTxt = session.getServerSettings().getStringSetting(
                "tn5250EMessageInternalError") + " (6): " + status[0];
            reportError(messageTxt);
        }
    }
    
    
    /**
     * This method creates the header for the translated image.
     * 
     * @param x the value for the width of the image.
     * @param y the value for the height of the image.
     * @param bitsPerPixel the value for the bits per pixel.
     * @param bitmapFormat the value for the format of the bitmap
     * 
     * @return a byte array that contains the header information.
     */
    private byte[] buildHeader(int x, int y, int bitsPerPixel, int bitmapFormat) {
        // The image width and height
        int startX = x; int startY = y;

        // Obtain the width and height of the screen
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        int width  = dimension.width;
        int height = dimension.height;

        // Allocate space for the header
        byte[] header = new byte[HEADER_LENGTH];

        // Copy the data into the header array
        ByteUtils.writeLongLE(startX,       header, ORIGIN_OFFSET,            HEADER_FIELD_SIZE);
        // startX and startY take the image size, while width and height take the screen size from
        // the default Toolkit.
        ByteUtils.writeLongLE(startY,       header, ORIGIN_OFFSET + Y_OFFSET, HEADER_FIELD_SIZE);
        ByteUtils.writeLongLE(width,        header, WIDTH_OFFSET,             HEADER_FIELD_SIZE);
        ByteUtils.writeLongLE(height,       header, HEIGHT_OFFSET,            HEADER_FIELD_SIZE);
        ByteUtils.writeLongLE(bitsPerPixel, header, BITS_PER_PIXEL_OFFSET,    BYTE_SIZE);
        ByteUtils.writeLongLE(bitmapFormat, header, TRAILER_OFFSET,           BYTE_SIZE);
        

        return header;
    }
}
