package com.fenbefen.client.core.printer;

import com.fenbefen.client.core.options.JTalkSession;
import com.fenbefen.client.core.printer.tn5250.ImageSender;
import com.fenbefen.client.core.printer.tn5250.Tn5250EConnection;

import java.awt.Image;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class manages the connection with the Printer Client and sends images to it
 */
public class PrinterSessionManager {

  private final JTalkSession session;

  private final ImageSender imageSender;

  /**
   * Listeners are kept here as well so they survive reconnects. Each new connection is given the
   * full list.
   */
  private final LinkedList listeners = new LinkedList();
  private Tn5250EConnection connection = null;

  /**
   * Creates a new instance of PrinterSessionManager
   */
  public PrinterSessionManager(JTalkSession session) {
    this.session = session;
    this.imageSender = new ImageSender(session);
  }

  /**
   * Does nothing while a connection is open. A new connection starts its thread in its
   * constructor, then receives every stored listener.
   */
  public void startConnection() {
    if (isConnected() == false) {
      if (connection != null) {
        connection.close();
      }
      connection = new Tn5250EConnection(session);
      Iterator it = listeners.iterator();
      while (it.hasNext()) {
        connection.addListener((PrinterClientConnectionListener) it.next());
      }
    }
  }

  /**
   * Use this method to stop connection with the Printer Client
   */
  public void stopConnection() {
    if (isConnected()) {
      connection.sendDisconnect();
    }
  }

  /**
   * This method sends the image passed to the Printer Client
   *
   * @param image the Image to send
   */
  public void sendImage(Image image) {
    imageSender.send(image);
  }

  public boolean isConnected() {
    return (connection != null && connection.isOpen());
  }

  /**
   * The image sender is closed first. The disconnect block is sent while the socket is still open,
   * and the connection is then closed even if it was no longer open.
   */
  public void shutdown() {
    this.imageSender.close();
    this.stopConnection();
    if (connection != null) {
      connection.close();
    }
  }

  /**
   * Data is dropped without notice when no connection is open.
   */
  public void sendData(byte[] data) {
    if (isConnected()) {
      this.connection.sendData(data);
    }
  }

  public void addListener(PrinterClientConnectionListener listener) {
    listeners.add(listener);
    if (connection != null) {
      connection.addListener(listener);
    }
  }

  public void removeListener(PrinterClientConnectionListener listener) {
    listeners.remove(listener);
    if (connection != null) {
      connection.removeListener(listener);
    }
  }

}
