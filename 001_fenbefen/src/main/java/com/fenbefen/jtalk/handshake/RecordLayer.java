package com.fenbefen.jtalk.handshake;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.jtalk.protocol.ssl.cipher.ProtocolVersion;
import com.fenbefen.tls.message.Message;
import com.fenbefen.tls.message.Record;
import com.fenbefen.system.io.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.logging.Level;

/**
 * Reads TLS records from the input stream in steps through the states header, body and complete,
 * keeping partial bytes between calls, and writes outgoing records with a 5-byte header. Closed is
 * final: no further record bytes are read once it is set.
 */
public class RecordLayer
{
    /** State constants */
    private static final int STATE_NONE = -1;
    /**
     * None is the value before the constructor runs. Every later read starts in header.
     */
    private static final int STATE_HEADER = 0;
    private static final int STATE_BODY = 1;
    private static final int STATE_COMPLETE = 2;
    private static final int STATE_CLOSED = 3;

    /** Length of TLS record header */
    private static final int HEADER_LENGTH = 5;

    /** Log category for record layer data */
    private static final String TLS_DATA = "com.fenbefen.client.core.jtalk.SSL.DATA";

    /** Input stream to read TLS records from */
    private InputStream input = null;

    /** Output stream to write TLS records to */
    private OutputStream output = null;

    /** Protocol version encoded in transmitted records */
    private ProtocolVersion version = null;

    /** Buffers for header and body parts during streamed reads */
    private byte[] headerBuffer = null;
    /**
     * Allocated anew for each record at the body's exact length, so a zero-length body gives an
     * empty array.
     */
    private byte[] bodyBuffer = null;

    /** Offset and remaining count for header bytes */
    private int headerOffset = 0;
    /**
     * headerOffset plus headerRemaining is always 5. A partial read moves bytes from one to the
     * other, so the next call resumes at headerOffset.
     */
    private int headerRemaining = 0;

    /** Offset and remaining count for body bytes */
    private int bodyOffset = 0;
    /**
     * bodyOffset plus bodyRemaining is the body length parsed from the header.
     */
    private int bodyRemaining = 0;

    /** Stream reading state */
    private int state = STATE_NONE;
    
    /** Current TLS record read from stream */
    private Record currentRecord = null;

    /**
     * Creates record layer instance using the given input stream for reading
     * TLS records, and with the given protocol version
     */
    public RecordLayer(InputStream input, OutputStream output, ProtocolVersion version) {
        this.input = input;
        this.output = output;
        this.version = version;
        this.state = STATE_HEADER;

        // Initialize the header buffer for reading
        headerBuffer = new byte[HEADER_LENGTH];
        headerOffset = 0;
        headerRemaining = HEADER_LENGTH;
    }    

    /**
     * Reads a single TLS record from the stream. Returns null if the stream
     * has ended. If a timeout period of zero is given, then the record is read
     * with blocking reads. Otherwise, the stream is polled for up to the given
     * number of milliseconds, and an interrupted I/O exception is thrown if no
     * complete record was read before the timeout.
     */
    public Record readRecord(int timeoutMillis) throws IOException {
        // If previous read completed, then begin parsing a new record
        if (state == STATE_COMPLETE) {
            // A record completed by an earlier readAvailable call is returned here without reading
            // the stream. Resetting the header counters lets the next call start a new record.
            state = STATE_HEADER;
            headerOffset = 0;
            headerRemaining = HEADER_LENGTH;
            // this.currentRecord is set in readAvailable();
            return this.currentRecord;
        }

        // If a zero timeout was given, then return any available record
        if (timeoutMillis == 0) {
            // Forced mode reads the whole remaining header and body with blocking reads. On normal
            // return the state is either closed or complete.
            readAvailable(true);
            if (state == STATE_CLOSED) {
                return null;
            } else {
                state = STATE_HEADER;
                headerOffset = 0;
                headerRemaining = HEADER_LENGTH;
                return this.currentRecord;
            }
        }

        // A timeout must have been given, so loop until a record is read
        long currentTime = System.currentTimeMillis();
        // A negative timeout gives an end time already past. The loop never runs, and the call
        // throws unless a record was already complete.
        long endTime = currentTime + timeoutMillis;
        while (state != STATE_COMPLETE  &&  currentTime < endTime) {
            // Read any available data from the stream
            readAvailable(false);

            // Bail if the stream has ended
            if (state == STATE_CLOSED) {
                return null;
            }

            // Leave the read loop once the record is complete
            if (state == STATE_COMPLETE) {
                // The state is now complete, so the loop condition ends the loop.
                continue;
            }

            // Wait for new data, sleeping at most 250 ms at a time
            long sleepTime = endTime - System.currentTimeMillis();
            // Sleeping at most 250 ms means new data is seen within that delay. Near the deadline
            // the sleep may be zero or negative and is skipped.
            sleepTime = Math.min(sleepTime, 250L);
            if (sleepTime > 0) {
                // An interrupt ends the poll: the interrupt flag is restored and the read
                // stops with an interrupted I/O exception.
                try {
                    Thread.sleep(sleepTime);
                } catch(InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Interrupted while waiting for record");
                }
            }
            
            currentTime = System.currentTimeMillis();
        }


        // Return the record if completely read
        if (state == STATE_COMPLETE) {
            state = STATE_HEADER;
            headerOffset = 0;
            headerRemaining = HEADER_LENGTH;
            return this.currentRecord;
        }
        
        // Otherwise, the read timed out
        throw new InterruptedIOException("No record read before timeout");
    }

    /**
     * Perform reads from the stream, according to the state. If either the
     * header or body bytes are not read in a single round, then return right
     * away.
     */
    public void readAvailable(boolean readAvailAlways) throws IOException {
           // Exit immediately if the amount if available bytes is zero
           int availableCount = input.available();
           // In polling mode, return without blocking when nothing is buffered. Forced mode goes
           // on and blocks.
           if (readAvailAlways == false  &&  availableCount <= 0) {
               return;
           }

           // If starting header parsing, then allocate a new buffer of exactly
           // available header bytes, then read the header bytes from the stream
           if (state == STATE_HEADER) {
               // Allocate a new buffer of exactly available header bytes
               int allocSize = readAvailAlways ? headerRemaining : Math.min(availableCount, headerRemaining);
               byte[] readBuffer = new byte[allocSize];
               int readOffset = 0;
               int readRemaining = allocSize;
               int readCount = 0;

               // Read the bytes with read depending on availability amount
               while (readRemaining > 0) {
                   availableCount = input.available();
                   try {
                       // When available() reports 0, one byte is requested so read blocks until
                       // data or end of stream. A request for zero bytes would return 0, which is
                       // handled as a timeout.
                       readCount = input.read(readBuffer, readOffset, (availableCount == 0)?1:Math.min(availableCount, readRemaining));
                   } catch(InterruptedIOException ex) {
                       // A socket read timeout is handled like a read of zero bytes.
                       readCount = 0;
                   }
                   if (readCount == 0) {
                       // At this point, we assume we timed out while reading header data
                       if (readOffset > 0) {
                           // Keeps the bytes read so far, so a later call continues the same
                           // header after the InterruptedIOException.
                           System.arraycopy(readBuffer, 0, headerBuffer, headerOffset, readOffset);
                           headerOffset += readOffset;
                           headerRemaining -= readOffset;
                       }
                       throw new InterruptedIOException();
                   } else if (readCount == -1) {
                       // The stream ended: keep any partial bytes and mark the
                       // record layer closed
                       if (readOffset > 0) {
                           System.arraycopy(readBuffer, 0, headerBuffer, headerOffset, readOffset);
                           headerOffset += readOffset;
                           headerRemaining -= readOffset;
                       }
                       state = STATE_CLOSED;
                       return;
                   }
                   readRemaining -= readCount;
                   readOffset += readCount;
               }

               // Read the bytes and assign record buffer
               System.arraycopy(readBuffer, 0, headerBuffer, headerOffset, allocSize);
               headerOffset += allocSize;
               headerRemaining -= allocSize;

               // Bail if we need more data
               if (headerRemaining > 0) {
                   return;
               }

               // If the log level is detailed, then output the record buffer
               if (Log.isLoggable(TLS_DATA, Level.FINE)) {
                   Log.message(TLS_DATA, Level.FINE, "Record layer receive header = \r\n" + ByteUtils.hexDump(headerBuffer, 30));
               }

               // Parse length from the buffer
               boolean useShort = ((ByteUtils.bytesToLong(headerBuffer, 0, 1) & Message.SHORT_HEADER_FLAG) == Message.SHORT_HEADER_FLAG);
               bodyOffset = 0;
               if (useShort) {
                   bodyRemaining = (int) ByteUtils.bytesToLong(headerBuffer, 0, 2) & 0x7fff;
                   bodyRemaining -= 3;
               } else {
                   bodyRemaining = (int) ByteUtils.bytesToLong(headerBuffer, 3, 2);
               }
               // A short-header length below 3 gives a negative count. It closes the layer before
               // the exception is thrown.
               if (bodyRemaining < 0) {
                   state = STATE_CLOSED;
                   throw new IOException("Invalid record length: " + bodyRemaining);
               }
               bodyBuffer = new byte[bodyRemaining];

               // Refresh the available count before reading the body
               availableCount = input.available();

               state = STATE_BODY;
           }

           // If starting body parsing, then allocate a new buffer of exactly
           // available body bytes, then read the body bytes from the stream
           if (state == STATE_BODY) {
               // Allocate a new buffer of exactly available body bytes
               int allocSize = readAvailAlways ? bodyRemaining : Math.min(availableCount, bodyRemaining);
               byte[] readBuffer = new byte[allocSize];
               int readOffset = 0;
               int readRemaining = allocSize;
               int readCount = 0;

               // Read the bytes with read depending on availability amount
               while (readRemaining > 0) {
                   availableCount = input.available();
                   try {
                       readCount = input.read(readBuffer, readOffset, (availableCount == 0)?1:Math.min(availableCount, readRemaining));
                   } catch(InterruptedIOException ex) {
                       readCount = 0;
                   }
                   if (readCount == 0) {
                       // At this point, we assume we timed out while reading body data
                       if (readOffset > 0) {
                           System.arraycopy(readBuffer, 0, bodyBuffer, bodyOffset, readOffset);
                           bodyOffset += readOffset;
                           bodyRemaining -= readOffset;
                       }
                       throw new InterruptedIOException();
                   } else if (readCount == -1) {
                       // The stream ended: keep any partial bytes and mark the
                       // record layer closed
                       if (readOffset > 0) {
                           System.arraycopy(readBuffer, 0, bodyBuffer, bodyOffset, readOffset);
                           bodyOffset += readOffset;
                           bodyRemaining -= readOffset;
                       }
                       state = STATE_CLOSED;
                       return;
                   }
                   readRemaining -= readCount;
                   readOffset += readCount;
               }

               // Read the bytes and assign record buffer
               System.arraycopy(readBuffer, 0, bodyBuffer, bodyOffset, allocSize);
               bodyOffset += allocSize;
               bodyRemaining -= allocSize;

               // The record is complete once all body bytes were read
               if (bodyRemaining == 0) {
                   state = STATE_COMPLETE;

                   // If the log level is detailed, then output the record buffer
                   if (Log.isLoggable(TLS_DATA, Level.FINE)) {
                       Log.message(TLS_DATA, Level.FINE, "Record layer receive body = \r\n" + ByteUtils.hexDump(bodyBuffer, 30));
                   }
               }

               // Set the current record, also after a partial body read
               this.currentRecord = new Record(headerBuffer, bodyBuffer);
           }
    }

    /**
     * Returns true if a record has been complete fetched during a previous
     * call to readRecord()
     */
    public boolean isRecordComplete() {
        // Stays true only until the next readRecord call returns the record and resets to header.
        return state == STATE_COMPLETE;
    }
  
    /**
     * Close the record layer: sets the state to closed
     */
    public void close() {
        // Only the state changes. The streams stay open, and later readRecord calls return null
        // without reading record bytes.
        state = STATE_CLOSED;
    }
    
    /**
     * Returns true if the record stream was closed
     */
    public boolean isClosed() {
        return state == STATE_CLOSED;
    }
    
    /**
     * Writes a message to the client with the protocol version
     */
    public void writeMessage(Message message) throws IOException {
        // Encode the message into a buffer of its size
        byte[] messageBytes = new byte[message.size()];
        // Assumes encode writes exactly size() bytes, since the buffer is sized by it.
        message.encode(messageBytes, 0);

        // Write the message bytes as a record of the message's content type
        writeRecord(messageBytes, message.contentType());
    }

    /**
     * Writes the given bytes as a TLS record to the client using the given
     * record type, and then the protocol version
     */
    public void writeRecord(byte[] bodyBytes, int type) throws IOException {
        // Allocate a new buffer for the entire TLS record as it will be
        // transmitted over the stream: body plus prepended header bytes
        int bodyLength = bodyBytes.length;
        // The layout assumes version.encode writes exactly 2 version bytes. That puts the length at
        // offset 3 and the body at offset 5, matching the long header that readAvailable parses.
        byte[] streamBytes = new byte[bodyLength + HEADER_LENGTH];
        int streamOffset = 0;

        // Write the record type code
        streamBytes[streamOffset++] = (byte) type;

        // Write the version bytes, advancing the offset by the bytes written
        streamOffset = version.encode(streamBytes, streamOffset);

        // Write the body length
        streamOffset = ByteUtils.writeLong(bodyLength, streamBytes, streamOffset, 2);

        // If the log level is detailed, then output the record and body bytes
        if (Log.isLoggable(TLS_DATA, Level.FINE)) {

            // Copies only the 5 header bytes so the dump shows the header apart from the body.
            byte[] debugHeaderBytes = new byte[HEADER_LENGTH];
            System.arraycopy(streamBytes, 0, debugHeaderBytes, 0, HEADER_LENGTH);
            Log.message(TLS_DATA, Level.FINE, "Record layer transmit header = \r\n" + ByteUtils.hexDump(debugHeaderBytes, 30));
            Log.message(TLS_DATA, Level.FINE, "Record layer transmit body = \r\n" + ByteUtils.hexDump(bodyBytes, 30));
        }

        // Copy the body bytes into the stream buffer
        System.arraycopy(bodyBytes, 0, streamBytes, streamOffset, bodyLength);

        // Write the entire byte stream and then flush the output
        output.write(streamBytes);
        output.flush();
    }
}
