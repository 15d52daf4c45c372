/*
 * Reads records from an input stream in steps, first a fixed five-byte header and then a body
 * whose length the header gives, and writes records as a header followed by a fragment. fillRecord
 * moves a state machine from header to body to ready. Partly read bytes stay in the header and
 * body buffers between calls, so a read cut short by a stream timeout resumes where it stopped.
 * readRecord drives fillRecord, either blocking or polling, and resets the header state before it
 * hands out the finished record. Writing uses only the output stream and the version codec, none
 * of the read state.
 */
package com.fenbefen.net.secure.ssl.engine;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.net.secure.ssl.engine.message.OutgoingMessage;
import com.fenbefen.net.secure.ssl.engine.message.SslRecord;
import com.fenbefen.net.secure.ssl.engine.session.ProtocolVersion;
import com.fenbefen.system.util.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.logging.Level;

public class RecordLayer
{
    /**
     * Read states: INVALID holds only until the constructor sets HEADER, and CLOSED, set at end of
     * stream or by close, is never left by this class.
     */
    private static final int STATE_INVALID = -1;
    private static final int STATE_HEADER = 0;
    private static final int STATE_BODY = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_CLOSED = 3;
    /**
     * The writer puts the type at offset 0 and the two length bytes at offsets 3 and 4.
     */
    private static final int HEADER_LENGTH = 5;
    private InputStream input = null;
    private OutputStream output = null;
    private ProtocolVersion headerCodec = null;
    private byte[] header = null;
    private byte[] body = null;
    /**
     * While a header is read, headerPos plus headerRemaining stays 5; while a body is read,
     * bodyPos plus bodyRemaining stays body.length.
     */
    private int headerPos = 0;
    private int headerRemaining = 0;
    private int bodyPos = 0;
    private int bodyRemaining = 0;
    private int state = STATE_INVALID;
    /**
     * The last record built; readRecord hands it out once the state reaches READY.
     */
    private SslRecord record = null;

    /**
     * Starts in the header state with an empty five-byte header; headerCodec is used only by
     * writeRecord.
     */
    public RecordLayer(InputStream input, OutputStream output,
            ProtocolVersion headerCodec)
    {
        this.input = input;
        this.output = output;
        this.headerCodec = headerCodec;
        this.state = STATE_HEADER;
        this.header = new byte[HEADER_LENGTH];
        this.headerPos = 0;
        this.headerRemaining = HEADER_LENGTH;
    }

    /**
     * Returns the next whole record, or null once the stream has ended. With timeout 0 it blocks;
     * with a positive timeout it polls for up to that many milliseconds and then throws
     * InterruptedIOException, keeping partial bytes for the next call. A negative timeout skips
     * the polling loop and throws unless a record is already ready.
     */
    public SslRecord readRecord(int timeout) throws IOException {
        long timeMark;
        long timeLeft;
        long sleepTime;

        // A record finished by an earlier direct fillRecord call is returned without touching the
        // stream; the reset lets the next call start a new record.
        if (this.state == STATE_READY) {
            this.state = STATE_HEADER;
            this.headerPos = 0;
            this.headerRemaining = HEADER_LENGTH;
            return this.record;
        }
        // fillRecord(true) comes back only with the record complete or the stream closed, or
        // throws InterruptedIOException on a stream timeout with its progress saved.
        if (timeout == 0) {
            this.fillRecord(true);
            if (this.state == STATE_CLOSED) {
                return null;
            }
            this.state = STATE_HEADER;
            this.headerPos = 0;
            this.headerRemaining = HEADER_LENGTH;
            return this.record;
        }
        timeMark = System.currentTimeMillis();
        timeLeft = timeMark + timeout;
        // timeLeft holds the deadline, not a duration. Example: with timeout 600 and no data, the
        // loop sleeps about 250, 250 and 100 ms, then throws.
        while (this.state != STATE_READY && timeMark < timeLeft) {
            this.fillRecord(false);
            if (this.state == STATE_CLOSED) {
                return null;
            } else if (this.state == STATE_READY) {
                // continue re-tests the loop condition, which now ends the loop.
                continue;
            }
            // The cap of 250 ms makes newly arrived bytes get picked up soon; once the deadline
            // has passed the value is not positive and there is no sleep.
            sleepTime = Math.min(timeLeft - System.currentTimeMillis(), 250L);
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before turning the interruption into an
                    // IOException that callers already handle.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Interrupted while waiting for record");
                }
            }
            timeMark = System.currentTimeMillis();
        }
        if (this.state != STATE_READY) {
            throw new InterruptedIOException("No record read before timeout");
        }
        this.state = STATE_HEADER;
        this.headerPos = 0;
        this.headerRemaining = HEADER_LENGTH;
        return this.record;
    }

    /**
     * Advances the current record with whatever bytes it can get. With isWait false it reads at
     * most what available() reports and returns at once when that is zero. With isWait true it
     * reads the whole remaining header and body, blocking. The header section falls through into
     * the body section, so one call can complete a record.
     */
    public void fillRecord(boolean isWait) throws IOException {
        int aval;
        byte[] temp;
        int tempPos;
        int tempLeft;
        int readCnt;
        int toReadHeader;
        boolean isLong;
        int toRead;

        aval = this.input.available();
        if (!isWait && aval <= 0) {
            return;
        }
        if (this.state == STATE_HEADER) {
            if (isWait) {
                toReadHeader = this.headerRemaining;
            } else {
                toReadHeader = Math.min(aval, this.headerRemaining);
            }
            // Bytes land in a temporary buffer and are copied into header only when the read
            // finishes or is cut short.
            temp = new byte[toReadHeader];
            tempPos = 0;
            tempLeft = toReadHeader;
            while (tempLeft > 0) {
                readCnt = this.input.available();
                try {
                    readCnt = this.input.read(
                            temp,
                            tempPos,
                            readCnt == 0 ? 1 : Math.min(readCnt, tempLeft));
                } catch (InterruptedIOException e) {
                    // A stream read timeout counts as zero bytes and so takes the save-and-throw
                    // path below.
                    readCnt = 0;
                }
                // Saves the bytes read so far before throwing, so the next call continues from
                // headerPos.
                if (readCnt == 0) {
                    if (tempPos > 0) {
                        System.arraycopy(temp, 0, this.header, this.headerPos, tempPos);
                        this.headerPos += tempPos;
                        this.headerRemaining -= tempPos;
                    }
                    throw new InterruptedIOException();
                } else if (readCnt == -1) {
                    if (tempPos > 0) {
                        System.arraycopy(temp, 0, this.header, this.headerPos, tempPos);
                        this.headerPos += tempPos;
                        this.headerRemaining -= tempPos;
                    }
                    this.state = STATE_CLOSED;
                    return;
                }
                tempLeft -= readCnt;
                tempPos += readCnt;
            }
            System.arraycopy(temp, 0, this.header, this.headerPos, toReadHeader);
            this.headerPos += toReadHeader;
            this.headerRemaining -= toReadHeader;
            // In polling mode the header may still be short; a later call reads the rest.
            if (this.headerRemaining > 0) {
                return;
            }
            if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.DATA", Level.FINE)) {
                Log.message("com.fenbefen.client.core.jtalk.SSL.DATA",
                        Level.FINE,
                        "Record layer receive header = \r\n" + HexUtil.toHexDump(this.header, 30));
            }
            // High bit set: two-byte length header; the three extra header bytes already read belong to the body
            isLong = (HexUtil.readNumber(this.header, 0, 1) & 0x80) == 0x80;
            this.bodyPos = 0;
            if (isLong) {
                this.bodyRemaining = ((int) HexUtil.readNumber(this.header, 0, 2) & 0x7FFF) - 3;
            } else {
                // Otherwise the length is the two bytes at offsets 3 and 4, where writeRecord puts
                // it.
                this.bodyRemaining = (int) HexUtil.readNumber(this.header, 3, 2);
            }
            this.body = new byte[this.bodyRemaining];
            // Read again because the header bytes just consumed lowered the count; in polling mode
            // the body read is limited to this new figure.
            aval = this.input.available();
            this.state = STATE_BODY;
        }
        if (this.state == STATE_BODY) {
            if (isWait) {
                toRead = this.bodyRemaining;
            } else {
                toRead = Math.min(aval, this.bodyRemaining);
            }
            // The same steps as for the header: a temporary buffer, with partial progress saved on
            // a timeout or at end of stream.
            temp = new byte[toRead];
            tempPos = 0;
            tempLeft = toRead;
            while (tempLeft > 0) {
                readCnt = this.input.available();
                try {
                    readCnt = this.input.read(
                            temp,
                            tempPos,
                            readCnt == 0 ? 1 : Math.min(readCnt, tempLeft));
                } catch (InterruptedIOException e) {
                    readCnt = 0;
                }
                if (readCnt == 0) {
                    if (tempPos > 0) {
                        System.arraycopy(temp, 0, this.body, this.bodyPos, tempPos);
                        this.bodyPos += tempPos;
                        this.bodyRemaining -= tempPos;
                    }
                    throw new InterruptedIOException();
                } else if (readCnt == -1) {
                    if (tempPos > 0) {
                        System.arraycopy(temp, 0, this.body, this.bodyPos, tempPos);
                        this.bodyPos += tempPos;
                        this.bodyRemaining -= tempPos;
                    }
                    this.state = STATE_CLOSED;
                    return;
                }
                tempLeft -= readCnt;
                tempPos += readCnt;
            }
            System.arraycopy(temp, 0, this.body, this.bodyPos, toRead);
            this.bodyPos += toRead;
            this.bodyRemaining -= toRead;
            // Only a body read to its last byte moves the state to READY; a partial body leaves
            // BODY for the next call.
            if (this.bodyRemaining == 0) {
                this.state = STATE_READY;
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.DATA", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL.DATA",
                            Level.FINE,
                            "Record layer receive body = \r\n" + HexUtil.toHexDump(this.body, 30));
                }
            }
            // Rebuilt after every body pass from the current buffers; readRecord hands it out only
            // once the state is READY.
            this.record = new SslRecord(this.header, this.body);
        }
    }

    /**
     * True once fillRecord has completed a record that readRecord has not yet returned.
     */
    public boolean isRecordReady() {
        return this.state == STATE_READY;
    }

    /**
     * Only marks the layer closed and leaves both streams open; readRecord then returns null.
     */
    public void close() {
        this.state = STATE_CLOSED;
    }

    public boolean isClosed() {
        return this.state == STATE_CLOSED;
    }

    /**
     * Serializes the message into a fragment of exactly getLength() bytes, then frames it with the
     * message's content type.
     */
    public void writeRecord(OutgoingMessage record) throws IOException {
        byte[] fragment = new byte[record.getLength()];
        record.writeTo(fragment, 0);
        this.writeRecord(fragment, record.getContentType());
    }

    /**
     * Header and fragment share one array, so they leave in a single write that is flushed at
     * once.
     */
    public void writeRecord(byte[] fragment, int recordType) throws IOException {
        byte[] body = new byte[fragment.length + HEADER_LENGTH];
        int pos;
        byte[] tempHeader;

        pos = 0;
        body[pos++] = (byte) recordType;
        // encode writes the version after the type byte and returns the next position, where the
        // length goes.
        pos = this.headerCodec.encode(body, pos);
        // Counts the fragment alone, not the five header bytes; two bytes hold at most 65535.
        pos = HexUtil.writeNumber(fragment.length, body, pos, 2);
        if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.DATA", Level.FINE)) {
            // The header is copied out so its dump shows only those five bytes, separate from the
            // fragment.
            tempHeader = new byte[HEADER_LENGTH];
            System.arraycopy(body, 0, tempHeader, 0, HEADER_LENGTH);
            Log.message("com.fenbefen.client.core.jtalk.SSL.DATA",
                    Level.FINE,
                    "Record layer transmit header = \r\n" + HexUtil.toHexDump(tempHeader, 30));
            Log.message("com.fenbefen.client.core.jtalk.SSL.DATA",
                    Level.FINE,
                    "Record layer transmit body = \r\n" + HexUtil.toHexDump(fragment, 30));
        }
        System.arraycopy(fragment, 0, body, pos, fragment.length);
        this.output.write(body);
        this.output.flush();
    }
}
