/*
 * Sends a local file to the host in chunks in answer to the session's requests. startUpload opens
 * a FileChunkReader with MAX_SIZE and replies with the file length and modification time. Each
 * continueUpload shows the progress dialog, then reads and sends the next chunk, until end of file
 * or a status of 1 ends the transfer. abortUpload and finishUpload share one teardown, which
 * closes the reader and disposes the dialog on the GUI thread. A null upload marks the controller
 * idle.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IProgressDialog;

import java.util.logging.Logger;

class UploadController
{
    
    private static final Logger LOG = Logger
        .getLogger("com.fenbefen.client.gui.session.ib");

    /**
     * 63 * 1024 = 64512.
     */
    private static final int MAX_SIZE = 63 * 1024;
    
    /**
     * These values fill the flag slots of sendOisRequest. The last part is marked FLAG_COMPLETE,
     * earlier parts FLAG_ACTIVE, and an abort sends FLAG_NONE twice.
     */
    private static final int FLAG_NONE = 0;
    private static final int FLAG_ACTIVE = 1;
    private static final int FLAG_COMPLETE = 2;
    
    private final SessionPanel session;
    private FileChunkReader upload = null;
    private IProgressDialog progressDialog = null;
    
    UploadController(final SessionPanel session)
    {
        this.session = session;
    }
    
    private boolean isIdle()
    {
        return upload == null;
    }

    synchronized void startUpload(final AttributeSet attributes)
    {
        // A start request that arrives while a transfer is open is ignored and gets no reply.
        if (!isIdle()) {
            return;
        }
        final String fqFileName = attributes.getString(57344);
        final int reqId = attributes.getShort(8301);
        try {
            upload = new FileChunkReader(fqFileName, MAX_SIZE);
        }
        catch (FileChunkReader.ReadException ex) {
            // When opening fails, upload is still null, so teardown finds nothing to close and the
            // failure reason goes back to the host.
            abortUpload(ex.getMessage(), reqId);
            return;
        }
        session.sendOisRequest(
            OisRequest.START_UPLOAD_FILE_RESULT,
            reqId,
            FLAG_NONE,
            FLAG_ACTIVE,
            Long.toString(upload.getFileLength()),
            Long.toString(upload.getLastModified()));
    }

    synchronized void continueUpload(final AttributeSet attributes)
    {
        // A continue request with no open transfer is dropped.
        if (isIdle()) {
            return;
        }
        final int reqId = attributes.getShort(8301);
        
        // Status 1 ends the transfer.
        if (attributes.getShort(8312) == 1) {
            finishUpload();
            return;
        }
        
        // The dialog is created on the first chunk request, not at start, and is reused after
        // that.
        showProgressDialog(reqId);
        try {
            upload.readChunk();
        }
        catch (FileChunkReader.ReadException ex) {
            abortUpload(ex.getMessage(), reqId);
            return;
        }
        updateProgress();
        session.sendOisRequest(
            OisRequest.FILE_UPLOAD_PART,
            reqId,
            upload.isEof()
                ? FLAG_COMPLETE
                : FLAG_ACTIVE,
            null,
            upload.getBytes());
        // The reader closes straight after the last part. A later status-1 request then finds the
        // controller idle and returns.
        if (upload.isEof()) {
            finishUpload();
        }
    }
    
    private void updateProgress()
    {
        session.getIGuiThread().invokeLater(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    // The percentage is total bytes read over file length; for example 32256 of
                    // 64512 gives 50.
                    progressDialog.setProgress((int) (100.0 * 
                        (upload.getTotalRead() / (double) upload.getFileLength())));
                }
            }
        });
    }
    
    synchronized void abortUpload(final String reason, final int reqId)
    {
        // Teardown runs before the failure reply, which carries the reason text and FLAG_NONE in
        // both flag slots.
        finishUpload();
        session.sendOisRequest(
            OisRequest.START_UPLOAD_FILE_RESULT,
            reqId,
            FLAG_NONE,
            FLAG_NONE,
            reason,
            null);
    }

    private void finishUpload()
    {
        // invokeAndWait ensures the reader and dialog are cleared before the caller sends any
        // reply.
        session.getIGuiThread().invokeAndWait(new Runnable() {
            public void run() {
                if (upload != null) {
                    upload.close();
                    upload = null;
                }
                if (progressDialog != null) {
                    progressDialog.dispose();
                    progressDialog = null;
                }
            }
        });
    }
    
    private void showProgressDialog(final int reqId)
    {
        // Repeated chunk requests reuse the existing dialog.
        if (progressDialog != null) {
            return;
        }

        // the progress dialog is created on the GUI thread
        session.getIGuiThread().invokeAndWait(new Runnable() {
            public void run() {
                progressDialog = ComponentFactory.getInstance()
                    .createIProgressDialog(
                        session.getTopIWindow(),
                        new Runnable() {
                            public void run()
                            {
                                // The runnable given to the dialog calls abortUpload on a new
                                // thread, not on the thread that invokes it. The reason sent is
                                // the fixed text "Upload aborted".
                                new Thread(new Runnable() {
                                    public void run()
                                    {
                                        abortUpload("Upload aborted", reqId);
                                    }
                                }).start();
                            }
                        });
                progressDialog.setVisible(true);
            }
        });
    }

}
