/*
 * Streams a local file to the host in chunks, driven by host messages. handleStartUpload opens a
 * FileChunkReader and replies with the file's length and last-modified time. Each later
 * handleUploadPart reads one chunk, updates a progress dialog and sends the chunk with a status
 * saying whether it was the last. The reader and dialog fields are the shared state: a null reader
 * means idle, and closeUpload clears both on the GUI thread. Errors, including the dialog's abort
 * callback, close the upload and send the message back to the host.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IProgressDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

class FileUploadHandler
{
  private static final Logger logger = Logger.getLogger("com.fenbefen.client.gui.session.mb");

  /**
   * Chunk size passed to FileChunkReader; each readChunk call works in units of this size.
   */
  private static final int CHUNK_SIZE = 64512;

  /**
   * Status values sent to the host: NONE with an error reply, ACTIVE for an accepted start or a
   * middle chunk, DONE for the final chunk.
   */
  private static final int STATE_NONE = 0;
  private static final int STATE_ACTIVE = 1;
  private static final int STATE_DONE = 2;

  private final SessionHost session;
  private FileChunkReader fileReader = null;
  private IProgressDialog progressDialog = null;

  FileUploadHandler(SessionHost session)
  {
    this.session = session;
  }

  private boolean isIdle()
  {
    return fileReader == null;
  }

  synchronized void handleStartUpload(PropertyObject props)
  {
    try
    {
      if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINEST))
      {
        logger.finest("Entering FileUploadProtocolHandler.handleStartUpload");
      }

      // Only one upload runs at a time, so a start request that arrives while a reader is open is
      // dropped without any reply.
      if (!isIdle())
      {
        return;
      }

      final String fileName = props.getString(57344);
      final int requestId = props.getInt(8301);

      if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE))
      {
        logger.fine("START UPLOAD: File = '" + fileName + "'");
      }

      try
      {
        // fileReader is assigned only on success, so a file that cannot be opened leaves the
        // handler idle and the host gets an error reply.
        fileReader = new FileChunkReader(fileName, CHUNK_SIZE);
      }
      catch (FileChunkReader.FileReaderException e)
      {
        handleUploadError(e.getMessage(), requestId);
        return;
      }

      session.sendOisRequest(41, requestId, 0, STATE_ACTIVE,
          Long.toString(fileReader.getLength()), Long.toString(fileReader.getLastModified()));
    }
    finally
    {
      if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINEST))
      {
        logger.finest("Leaving FileUploadProtocolHandler.handleStartUpload");
      }
    }
  }

  synchronized void handleUploadPart(PropertyObject props)
  {
    if (isIdle())
    {
      return;
    }

    final int requestId = props.getInt(8301);

    // An ACTIVE status in the incoming message is treated as a host-side error, as the log line
    // says, and the upload is closed without any reply.
    if (props.getInt(8312) == STATE_ACTIVE)
    {
      if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE))
      {
        logger.fine("END UPLOAD (SERVER ERROR)");
      }
      closeUpload();
      return;
    }

    // The dialog is created on the first part only; later parts reuse it.
    showProgressDialog(requestId);

    try
    {
      if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE))
      {
        logger.fine("Loading next part ...");
      }
      fileReader.readChunk();
    }
    catch (FileChunkReader.FileReaderException e)
    {
      handleUploadError(e.getMessage(), requestId);
      return;
    }

    updateProgress();
    // The status is computed before closeUpload clears the reader, so the final chunk goes out as
    // DONE and the handler then returns to idle.
    session.sendOisRequest(40, requestId, fileReader.isEndReached() ? STATE_DONE : STATE_ACTIVE, null,
        fileReader.getData());

    if (fileReader.isEndReached())
    {
      closeUpload();
    }
  }

  private void updateProgress()
  {
    session.getIGuiThread().invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        if (progressDialog != null)
        {
          // Percentage is reader position over total length; for example, 64512 of 129024 bytes
          // gives 50.
          progressDialog.setProgress((int) (100.0 * ((double) fileReader.getPosition() / fileReader.getLength())));
        }
      }
    });
  }

  /**
   * Synchronized, so it cannot interleave with a start or part being handled; the dialog's abort
   * callback also ends up here.
   */
  synchronized void handleUploadError(String errorMessage, int requestId)
  {
    if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE))
    {
      logger.fine("END UPLOAD (ERROR): Error message = '" + errorMessage + "'");
    }
    // The upload is closed before the reply, so the handler is idle again by the time the host
    // sends a new start.
    closeUpload();
    session.sendOisRequest(41, requestId, 0, STATE_NONE, errorMessage, null);
  }

  private void closeUpload()
  {
    // invokeAndWait makes the teardown finish before the caller continues, so the next isIdle
    // check sees the cleared reader.
    session.getIGuiThread().invokeAndWait(new Runnable()
    {
      @Override
      public void run()
      {
        if (fileReader != null)
        {
          fileReader.close();
          fileReader = null;
        }
        if (progressDialog != null)
        {
          progressDialog.dispose();
          progressDialog = null;
        }
      }
    });
  }

  private void showProgressDialog(final int requestId)
  {
    if (progressDialog != null)
    {
      return;
    }

    session.getIGuiThread().invokeAndWait(new Runnable()
    {
      @Override
      public void run()
      {
        progressDialog = ComponentFactory.getInstance().createIProgressDialog(session.getTopIWindow(), new Runnable()
        {
          @Override
          public void run()
          {
            // The abort runs on a new thread, so the GUI callback returns at once instead of
            // waiting for the handler lock and for closeUpload's invokeAndWait on the GUI thread.
            new Thread(new Runnable()
            {
              @Override
              public void run()
              {
                handleUploadError("Upload aborted", requestId);
              }
            }).start();
          }
        });
        progressDialog.setVisible(true);
      }
    });
  }
}
