/*
 * Sends screen images to the printer client one at a time from a worker loop. enqueue adds an
 * image to a shared Vector, sets imageReady and notifies; its first call starts the worker.
 * processNext waits on the same Vector, takes the oldest image and sends it, until isClosing is
 * true. closeStreams wakes the worker so it can see the close. sendImage asks with a type-0 packet
 * and waits for the image to load. It then sends a type-256 packet with a 10-byte header and the
 * pixel length, streams raw pixels in strips and reads a type-3 status reply.
 */
package com.fenbefen.client.core.printer;

import com.fenbefen.client.core.settings.AbstractJTalkSession;
import com.fenbefen.system.util.ByteUtil;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.util.Vector;

public class ScreenPrinter extends PtalkConnection
{
  /**
   * Header layout: bytes 0-1 image width, 2-3 image height, 4-5 display width, 6-7 display height,
   * 8 depth, 9 format; HEADER_LENGTH sums the sizes to 10.
   */
  private static final int WIDTH_OFFSET = 0;
  private static final int WIDTH_SIZE = 2;

  private static final int SCREEN_WIDTH_OFFSET = 4;
  private static final int SCREEN_WIDTH_SIZE = 2;

  private static final int HEIGHT_OFFSET = 2;
  private static final int HEIGHT_SIZE = 2;

  private static final int SCREEN_HEIGHT_OFFSET = 6;
  private static final int SCREEN_HEIGHT_SIZE = 2;

  private static final int DEPTH_OFFSET = 8;
  private static final int DEPTH_SIZE = 1;

  private static final int FLAGS_OFFSET = 9;
  private static final int FLAGS_SIZE = 1;

  private static final int HEADER_LENGTH = WIDTH_SIZE+HEIGHT_SIZE+SCREEN_WIDTH_SIZE
                                           +SCREEN_HEIGHT_SIZE+DEPTH_SIZE+FLAGS_SIZE;

  /**
   * Rows per strip; each strip is grabbed and sent on its own, so bandbuffer and strip hold at
   * most width*20 pixels.
   */
  private static final int STRIP_ROWS = 20;

  private boolean started=false;

  private Vector<Image> pendingImages=null;
  /**
   * Set by enqueue and closeStreams to wake the worker; read and cleared only while holding the
   * pendingImages lock.
   */
  private boolean imageReady=false;

  public ScreenPrinter(AbstractJTalkSession session)
  {
      super(session);

      setName("TN5250E Screen Printer");

      pendingImages=new Vector<Image>();
      imageReady=false;
  }

  @Override
  protected boolean processNext()
  {
      Image screen=null;

      while (!isClosing())
      {
          synchronized(pendingImages)
          {
              // The wait is skipped if an image or signal came before the worker took the lock;
              // after a wake from closeStreams or an interrupt with nothing queued, the size check
              // below sends control back to the isClosing test.
              if (!imageReady && pendingImages.size()==0)
              {
                  try{pendingImages.wait();}catch(InterruptedException ex){}
              }

              // Cleared before an image is taken, so once the queue is empty the next wait blocks
              // until another enqueue or close.
              imageReady=false;

              if (pendingImages.size()==0)
                  continue;

              screen=pendingImages.firstElement();
              pendingImages.removeElementAt(0);
          }

          // The image is sent outside the lock, so enqueue is not held up while a transfer is
          // running.
          sendImage(screen);
      }

      return false;
  }

  public void enqueue(Image screen)
  {
      // The worker is started on the first image only; later calls just queue.
      if (!started)
      {
        started=true;

        start();
      }

      synchronized(pendingImages)
      {
          pendingImages.addElement(screen);

          imageReady=true;

          pendingImages.notify();
      }

  }
  @Override
  public void closeStreams()
  {
      synchronized(pendingImages)
      {
          // Wakes a waiting worker so it can see the close instead of blocking on an empty queue.
          imageReady=true;

          pendingImages.notify();
      }

      super.closeStreams();
  }

  private void sendImage(Image screen)
  {
    if (!openAndNegotiate())
      return;

    // ask the printer client to accept a screen image
    if (!sendPacket(new PtalkPacket(0)))
      return;

    PtalkPacket readpacket=new PtalkPacket();
    if (!receivePacket(readpacket))
      return;

    int readtype=readpacket.getType();

    // The RequestDenied message is shown for reply type 2; any type other than 1 is reported as an
    // internal error with its number.
    if (readtype==2)
    {
      reportError(session.getServerSettings().getStringSetting("tn5250EMessageRequestDenied"));
      return;
    }
    if (readtype!=1)
    {
      reportError(session.getServerSettings().getStringSetting("tn5250EMessageInternalError")
                  +" (1): "+readtype);
      return;
    }

    // MediaTracker needs a component, so a new Panel acts as the observer for loading and the size
    // queries; an interrupted wait is ignored and the status check below catches an unfinished
    // load.
    Panel panel=new Panel();
    MediaTracker tracker=new MediaTracker(panel);
    tracker.addImage(screen,0);
    try
    {
      tracker.waitForAll();
    }
    catch(InterruptedException ex){}

    if (tracker.statusAll(true)!=MediaTracker.COMPLETE)
    {
      reportError(session.getServerSettings().getStringSetting("tn5250EMessageInternalError")
                    +" (2)");
      return;
    }

    int width=screen.getWidth(panel);
    int height=screen.getHeight(panel);

    // For example, height 45 gives 3 bands covering rows 0-19, 20-39 and 40-44 (striph 5); when
    // height is a multiple of 20, the last band has striph 0 and covers no rows.
    int bands=(height/STRIP_ROWS)+1;
    int bandbuffer[]=new int[width*STRIP_ROWS];
    byte strip[]=new byte[width*STRIP_ROWS*4];

    byte header[]=buildHeader(width,height,32,2);

    // The declared length width*height*4 equals the sum of islen*4 over all bands, since each
    // pixel is written as four bytes.
    if (!sendPacket(new PtalkPacket(256,header,width*height*4)))
      return;

    for (int i=0;i<bands;i++)
    {
      int stripy1=i*STRIP_ROWS;
      int stripy2=Math.min(stripy1+STRIP_ROWS-1,height-1);
      int striph=(stripy2-stripy1)+1;

      // This PixelGrabber constructor delivers pixels in the default RGB model, one int per pixel
      // with scansize width, into the reused bandbuffer.
      PixelGrabber grabber=new PixelGrabber(screen,0,stripy1,width,striph,bandbuffer,0,width);
      try
      {
        grabber.grabPixels();
      }
      catch(InterruptedException ex)
      {
        reportError(session.getServerSettings().getStringSetting("tn5250EMessageInternalError")
                    +" (3)");
        return;
      }

      if (0!=(grabber.status()&ImageObserver.ABORT))
      {
        reportError(session.getServerSettings().getStringSetting("tn5250EMessageInternalError")
                    +" (4)");
        //grabbing the strip was aborted
        return;
      }

      // Only striph*width entries are converted, so data left in bandbuffer by an earlier, taller
      // band is not sent.
      int islen=striph*width;
      for (int j=0;j<islen;j++)
        ByteUtil.writeInt(bandbuffer[j],strip,j*4,4);

      if (!sendRawBytes(strip,0,islen*4))
        return;
    }

    readpacket=new PtalkPacket();
    if (!receivePacket(readpacket))
      return;

    readtype=readpacket.getType();
    if (readtype!=3)
    {
      reportError(session.getServerSettings().getStringSetting("tn5250EMessageInternalError")
                  +" (5): "+readtype);
      return;
    }

    // Status 0 calls reportError with null, 1 reports the general error message, and any other
    // value reports an internal error with that value.
    byte stat[]=readpacket.getData();
    if (stat[0]==0)
    {
      reportError(null);
    }
    else if (stat[0]==1)
    {
      reportError(session.getServerSettings().getStringSetting("tn5250EMessageError"));
    }
    else
    {
      reportError(session.getServerSettings().getStringSetting("tn5250EMessageInternalError")
                    +" (6): "+stat[0]);
    }
  }

  private byte[] buildHeader(int screenWidth, int screenHeight, int depth, int format)
  {
      Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();

      int width=dimension.width;
      int height=dimension.height;

      byte[] header=new byte[HEADER_LENGTH];

      ByteUtil.writeNumber(screenWidth,header,WIDTH_OFFSET,WIDTH_SIZE);
      ByteUtil.writeNumber(screenHeight,header,HEIGHT_OFFSET,HEIGHT_SIZE);

      ByteUtil.writeNumber(width,header,SCREEN_WIDTH_OFFSET,SCREEN_WIDTH_SIZE);
      ByteUtil.writeNumber(height,header,SCREEN_HEIGHT_OFFSET,SCREEN_HEIGHT_SIZE);

      ByteUtil.writeNumber(depth,header,DEPTH_OFFSET,DEPTH_SIZE);
      ByteUtil.writeNumber(format,header,FLAGS_OFFSET,FLAGS_SIZE);

      return header;
  }
}
