/*
 * Carries application data over an established TLS connection and runs the closing exchange, with
 * every record sent or read through the transport's cipher layer. readNextRecord drives the record
 * layer, takes each complete decrypted record from the transport and sorts it: application data is
 * parked in pendingRecord, a close notify ends the stream, and anything else throws.
 * readApplicationData and available both consume pendingRecord first, so a record found by
 * available is returned by the next read. None of the fields is assigned in this class, so they
 * must be set before use.
 */
package com.fenbefen.jtalk.handshake;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.tls.message.Message;
import com.fenbefen.tls.message.Record;
import com.fenbefen.tls.message.alert.Alert;
import com.fenbefen.tls.message.application.ApplicationData;
import com.fenbefen.tls.handshake.HandshakeMessage;
import com.fenbefen.jtalk.protocol.ssl.cipher.ConnectionContext;
import com.fenbefen.system.io.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;

public abstract class SslStream
{
    /**
     * recordLayer is used directly only to gather bytes and check its state; the record itself is
     * then taken through transport.
     */
    protected RecordChannel transport = null;
    protected RecordLayer recordLayer = null;
    /**
     * Decrypted application data record read ahead but not yet handed out; null when there is
     * none.
     */
    protected Record pendingRecord = null;
    protected ConnectionContext session = null;
    protected ByteArrayOutputStream pendingOutput = null;

    protected abstract void flushHandshake() throws IOException;

    public void writeApplicationData(byte[] data) throws IOException {
        ApplicationData applicationData = new ApplicationData(data);
        Log.message("com.fenbefen.client.core.jtalk.SSL",
                Level.FINE,
                "Transmit ApplicationData");
        if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.DATA", Level.FINE)) {
            Log.message("com.fenbefen.client.core.jtalk.SSL.DATA",
                    Level.FINE,
                    "Transmit ApplicationData = \r\n" + ByteUtils.hexDump(data, 30));
        }
        transport.writeRecord(applicationData);
    }

    /**
     * Returns the body of the next application data record, or null when the stream has ended, the
     * peer sent close notify, or no record was read. With pendingRecord set, no I/O happens.
     * Otherwise readNextRecord(true) reads the whole record with blocking reads. The timeout
     * argument is not used.
     */
    public byte[] readApplicationData(int timeout) throws IOException {
        byte[] data;
        if (this.pendingRecord != null) {
            data = this.pendingRecord.getBody();
            this.pendingRecord = null;
            Log.message("com.fenbefen.client.core.jtalk.SSL",
                    Level.FINE,
                    "Receive ApplicationData");
            if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.DATA", Level.FINE)) {
                Log.message("com.fenbefen.client.core.jtalk.SSL.DATA",
                        Level.FINE,
                        "Receive ApplicationData = \r\n" + ByteUtils.hexDump(data, 30));
            }
            return data;
        }
        // True means end of stream or close notify, so null marks the end of data here.
        if (this.readNextRecord(true)) {
            return null;
        }
        if (this.pendingRecord == null) {
            return null;
        }
        data = this.pendingRecord.getBody();
        this.pendingRecord = null;
        if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.DATA", Level.FINE)) {
            Log.message("com.fenbefen.client.core.jtalk.SSL.DATA",
                    Level.FINE,
                    "Receive ApplicationData = \r\n" + ByteUtils.hexDump(data, 30));
        }
        return data;
    }

    /**
     * Reports the length of the next application data record, not a byte count from the stream.
     * Polling mode returns 0 without blocking when the input has nothing buffered, and a partly
     * arrived record stays in the record layer and gives 0 until it is complete.
     */
    public int available() throws IOException {
        if (this.pendingRecord != null) {
            return this.pendingRecord.getLength();
        }
        if (this.readNextRecord(false)) {
            return 0;
        }
        if (this.pendingRecord == null) {
            return 0;
        } else {
            return this.pendingRecord.getLength();
        }
    }

    /**
     * Sends a warning close notify, then reads with blocking reads, discarding application data
     * and other alerts, until the peer's close notify arrives or the stream ends. Only the peer's
     * close notify marks the session resumable; the record layer and streams are left open.
     */
    public void close() throws IOException {
        boolean isServerClosed = false;
        boolean inLoop = false;
        // A closed layer, for example after readNextRecord answered the peer's close notify, means
        // nothing more is sent.
        if (this.recordLayer.isClosed()) {
            return;
        }
        Alert alert = new Alert(Alert.LEVEL_WARNING, Alert.DESC_CLOSE_NOTIFY);
        Log.message("com.fenbefen.client.core.jtalk.SSL",
                Level.FINE,
                "Server send CloseNotify");
        transport.writeRecord(alert);
        Record answer;
        answer = null;
        inLoop = false;
        // Drain incoming records until the peer's close notify or end of stream
        while (!inLoop) {
            answer = this.transport.readRecord(0);
            if (answer == null) {
                inLoop = true;
                continue;
            }
            if (answer.getType() == Message.TYPE_ALERT) {
                Alert receivedAlert = new Alert(answer);
                if (receivedAlert.getLevel() == Alert.LEVEL_WARNING && receivedAlert.getDescription() == Alert.DESC_CLOSE_NOTIFY) {
                    isServerClosed = true;
                    inLoop = true;
                    Log.message("com.fenbefen.client.core.jtalk.SSL",
                            Level.FINE,
                            "Server received CloseNotify");
                } else if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL",
                            Level.FINE,
                            "Server received Alert: " + receivedAlert.getDescriptionName());
                }
            }
        }
        if (isServerClosed) {
            this.session.setResumable(true);
        }
    }

    /**
     * Returns true when the stream is finished, by end of stream or a peer close notify, and false
     * otherwise; pendingRecord is set only when an application data record was read. isWait
     * selects the record layer's forced mode, which blocks for a whole record, or polling mode,
     * which returns at once if nothing is buffered.
     */
    private boolean readNextRecord(boolean isWait) throws IOException {
        Record answer;
        Alert receivedAlert;

        this.recordLayer.readAvailable(isWait);
        if (this.recordLayer.isClosed()) {
            return true;
        } else if (!this.recordLayer.isRecordComplete()) {
            return false;
        }
        // Reached only once the record layer holds a complete record.
        answer = this.transport.readRecord(0);
        if (answer == null) {
            return true;
        }
        if (answer.getType() == Message.TYPE_ALERT) {
            receivedAlert = new Alert(answer);
            if (receivedAlert.getLevel() == Alert.LEVEL_WARNING && receivedAlert.getDescription() == Alert.DESC_CLOSE_NOTIFY) {
                Log.message("com.fenbefen.client.core.jtalk.SSL",
                        Level.FINE,
                        "Server received CloseNotify");
                Log.message("com.fenbefen.client.core.jtalk.SSL",
                        Level.FINE,
                        "Server send CloseNotify");
                // Answers the peer's close notify with the same alert, then closes the record
                // layer so later calls report the end without reading.
                transport.writeRecord(receivedAlert);
                this.recordLayer.close();
                this.session.setResumable(true);
                return true;
            }

            if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                Log.message("com.fenbefen.client.core.jtalk.SSL",
                        Level.FINE,
                        "Server received Alert: " + receivedAlert.getDescriptionName());
            }
            // Any other alert, warning or fatal, ends reading with an exception.
            throw new IOException("Alert received: " + receivedAlert.getDescriptionName());
        } else if (answer.getType() != Message.TYPE_APPLICATION_DATA) {
            // Handshake and other non-data records are refused here: a fatal unexpected message
            // alert goes out before the exception.
            Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_UNEXPECTED_MESSAGE);
            Log.message("com.fenbefen.client.core.jtalk.SSL",
                    Level.FINE,
                    "Server send Alert");
            transport.writeRecord(alert);
            throw new EngineException("Server made an error during applicationData");
        } else {
            this.pendingRecord = answer;
            return false;
        }
    }

    /**
     * The array is sized by size(), so encode must fill exactly that many bytes; the bytes are
     * only appended to pendingOutput, not written to transport.
     */
    protected void writeHandshake(HandshakeMessage handshakeMessage) throws IOException {
        byte[] encoded = new byte[handshakeMessage.size()];
        handshakeMessage.encode(encoded, 0);
        pendingOutput.write(encoded);
    }
}
