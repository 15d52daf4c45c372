/*
 * Decodes one OisRequest from the input. A record is a version byte, a short id kept to its low
 * byte, and four shorts for font, foreground, background and attributes. After those come a
 * length-prefixed UTF-8 text and a length-prefixed UTF-8 string. readValue(true) reads a whole
 * record with blocking reads. readValue(false) runs a small state machine over the instance
 * fields, so a record can arrive across several calls, and it returns null until the record is
 * complete. Both paths decode strings through readString.
 */
package com.fenbefen.client.core.e.compressed.message;

import com.fenbefen.client.core.io.DataReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class ValueDecoder extends DataReader<OisRequest> {
    /**
     * Created with the default REPORT action, so malformed bytes raise CharacterCodingException
     * inside readString instead of being replaced.
     */
    private final CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();

    /**
     * null means the next call starts at a record header; any other value marks where an
     * unfinished incremental read resumes, which is why the fields below keep partial results
     * between calls.
     */
    private ReadState mState;

    private int version, id, fontIndex, foregroundColorIndex, backgroundColorIndex, attributes, textLength, stringLength;

    private String text, string;

    public ValueDecoder(InputStream in) {
        super(in);
    }

    @Override
    public OisRequest readValue(boolean immediate) throws IOException {
        OisRequest r;
        if (immediate) {
            int version = readByte();
            // Masking keeps only the low byte, so an id read as 0x1234 becomes 0x34, always in
            // 0..255.
            int id = readShort() & 0x00FF;

            int fontIndex = readShort();
            int foregroundColorIndex = readShort();
            int backgroundColorIndex = readShort();
            int attributes = readShort();

            String text = "";
            int textLength = readShort();
            // A zero or negative length skips the read and leaves the text empty.
            if (textLength > 0) {
                text = readString(textLength, text);
            }

            String string = null;
            int stringLength = readShort();
            // A zero or negative length leaves string null, unlike text, which defaults to an
            // empty string.
            if (stringLength > 0) {
                string = readString(stringLength, string);
            }

            r = new OisRequest(fontIndex, foregroundColorIndex, backgroundColorIndex, attributes, text, string);
            r.sequence = version;
            r.id = id;
            return r;
        }

        // Incremental read: each state waits until enough bytes are available
        if (mState == null) {
            int available = available();
            // 13 bytes is the fixed header: 1 version byte plus six shorts of 2 bytes each (id,
            // font, foreground, background, attributes, text length).
            if (!immediate && available < 13) {
                return null;
            }

            version = readByte();
            id = readShort() & 0x00FF;

            fontIndex = readShort();
            foregroundColorIndex = readShort();
            backgroundColorIndex = readShort();
            attributes = readShort();

            textLength = readShort();

            // Reset for each record so values from the previous request don't carry over when a
            // length is zero.
            text = "";
            string = null;
            if (textLength > 0) {
                mState = ReadState.READ_STRING;
            } else {
                mState = ReadState.READ_OBJECT_SIZE;
            }
        }
        if (mState == ReadState.READ_STRING) {
            int available = available();
            // Returning null here keeps mState at READ_STRING, so the next call retries only this
            // step and does not re-read the header.
            if (!immediate && available < textLength) {
                return null;
            }
            text = readString(textLength, text);
            mState = ReadState.READ_OBJECT_SIZE;
        }
        if (mState == ReadState.READ_OBJECT_SIZE) {
            int available = available();
            if (!immediate && available < 2) {
                return null;
            }
            stringLength = readShort();

            if (stringLength > 0) {
                mState = ReadState.READ_OBJECT;
            } else {
                mState = ReadState.READ_DONE;
            }
        }
        if (mState == ReadState.READ_OBJECT) {
            int available = available();
            if (!immediate && available < stringLength) {
                return null;
            }
            string = readString(stringLength, string);
            mState = ReadState.READ_DONE;
        }
        if (mState == ReadState.READ_DONE) {
            // Clearing the state before returning makes the next call start on a new header.
            mState = null;
            r = new OisRequest(fontIndex, foregroundColorIndex, backgroundColorIndex, attributes, text, string);
            r.sequence = version;
            r.id = id;
            return r;
        }
        return null;
    }

    /**
     * Reads exactly length bytes, looping because one read may return fewer, and throws
     * EOFException if the stream ends first. On a decoding error it prints the stack trace and
     * returns the fallback argument, so callers get "" for text and null for string.
     */
    private String readString(int length, String text) throws IOException {
        byte[] buffer = new byte[length];
        for (int n = 0, r; n < length; n += r) {
            if ((r = read(buffer, n, length - n)) < 0) {
                throw new EOFException();
            }
        }
        try {
            ByteBuffer bb = ByteBuffer.wrap(buffer, 0, length);
            CharBuffer cb = decoder.decode(bb);
            return cb.toString();
        } catch (CharacterCodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    enum ReadState {
        READ_STRING,
        READ_OBJECT_SIZE,
        READ_OBJECT,
        READ_DONE
    }
}
