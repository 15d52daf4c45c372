/*
 * Decodes one typed property at a time from the base reader's input stream. Each property starts
 * with a short code, and Property.typeBase of that code picks how many bytes follow and which
 * Property subclass is built. Object properties are recursive. Their payload is read whole into a
 * buffer, optionally passed to Scrambler.decodeBytes with a running block counter, and parsed by a
 * nested reader until the AttributeSizer sizes of its members cover it. A blob object is then
 * followed on the outer stream by raw data whose length comes from a member of the object.
 */
package com.fenbefen.client.core.attribute;

import com.fenbefen.client.core.negotiation.AbstractLittleEndianReader;
import com.fenbefen.client.core.scramble.Scrambler;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class AttributeReader extends AbstractLittleEndianReader {
    /**
     * When true, every object payload this reader reads goes through Scrambler.decodeBytes before
     * parsing; nested readers are always built with false, so a payload is handled only once.
     */
    private final boolean decrypt;
    /**
     * Block index given to Scrambler.decodeBytes. It starts at 0 and advances once per decoded
     * object payload, so objects must be read in stream order.
     */
    private int blockCounter = 0;

    public AttributeReader(InputStream in, boolean decrypt) {
        super(in);
        this.decrypt = decrypt;
    }

    /**
     * Reads exactly one property, with its nested members and any blob data, and stops at the next
     * property's code.
     */
    public Property readAttribute() throws IOException {
        int code = readShort();
        if (code == Property.PROP_OBJ_STOPPER) {
            Property attribute = new Property(code);
            // The stopper carries one more short, which is read and discarded.
            readShort();
            return attribute;
        }
        int type = Property.typeBase(code);
        // Starting buffer for the string-list case, which grows it; the string and raw cases
        // replace it with an exactly sized array.
        byte[] bytes = new byte[1024];
        int offset;
        switch (type) {
            case Property.PROP_TYPE_FONTRGBCOLOR: {
                // Eight single bytes in a fixed order: size, type, foreground red, green and blue,
                // then background red, green and blue.
                int fontSize = input.read();
                int fontType = input.read();
                int foregroundRed = input.read();
                int foregroundGreen = input.read();
                int foregroundBlue = input.read();
                int backgroundRed = input.read();
                int backgroundGreen = input.read();
                int backgroundBlue = input.read();
                return new FontAttribute(code, fontSize, fontType, foregroundRed, foregroundGreen, foregroundBlue, backgroundRed, backgroundGreen, backgroundBlue);
            }
            case Property.PROP_TYPE_STRING: {
                // The declared length counts five bytes beyond the text. A value of 9 allows at
                // most 4 text bytes before the terminating zero, and a longer string is rejected.
                int valueLength = readShort();
                if (valueLength < 5) {
                    throw new IOException("Invalid string attribute length: " + valueLength);
                }
                bytes = new byte[valueLength - 5];
                int i = 0;
                int ch;
                while ((ch = input.read()) != 0) {
                    if (ch < 0) {
                        throw new EOFException();
                    }
                    if (i == bytes.length) {
                        throw new IOException("String attribute exceeds its declared length");
                    }
                    bytes[i++] = (byte) ch;
                }
                return new StringAttribute(code, new String(bytes, "UTF8"));
            }
            case Property.PROP_TYPE_ULONG: {
                return new LongAttribute(code, readInt());
            }
            case Property.PROP_TYPE_FONTCOLOR:
            {
                return new ColorAttribute(code, readShort(), readShort(), readShort());
            }
            case Property.PROP_TYPE_POSSIZE:
            {
                return new RectAttribute(code, readShort(), readShort(), readShort(), readShort());
            }
            case Property.PROP_TYPE_BYTE: {
                int b = input.read();
                if (b < 0) {
                    throw new EOFException();
                }
                return new ByteAttribute(code, (byte) b);
            }
            case Property.PROP_TYPE_USHORT: {
                return new IntAttribute(code, readShort());
            }
            case Property.PROP_TYPE_STRINGLIST: {
                StringListAttribute val = new StringListAttribute(code);
                // The two bytes before the first string are read and not used.
                int skip = input.read();
                skip = input.read();
                int c;
                c = input.read();
                // zero-terminated strings, ended by an empty one
                while (c != 0) {
                    offset = 0;
                    while (c != 0) {
                        if (c < 0) {
                            throw new EOFException();
                        }
                        // The buffer grows by 1024 bytes whenever it is full, so one string has no
                        // fixed limit. Each finished string is copied out at its exact length; for
                        // example the bytes a, b, 0, c, 0, 0 give the list "ab", "c".
                        if (offset == bytes.length) {
                            byte[] tmp = new byte[bytes.length + 1024];
                            System.arraycopy(bytes, 0, tmp, 0, bytes.length);
                            bytes = tmp;
                        }
                        bytes[offset++] = (byte) c;
                        c = input.read();
                    }
                    byte[] tmp = new byte[offset];
                    System.arraycopy(bytes, 0, tmp, 0, offset);
                    val.getValues().addElement(new String(tmp, "UTF8"));
                    c = input.read();
                }
                return val;
            }
            case Property.PROP_TYPE_LENGTHTYPE: {
                // Two shorts, then one byte that counts as true when it is nonzero.
                return new FieldAttribute(code, readShort(), readShort(), input.read() != 0);
            }
            case Property.PROP_TYPE_DOUBLE: {
                return new DoubleAttribute(code, readDouble());
            }
            case Property.PROP_TYPE_RAW: {
                // The declared length includes four bytes beyond the data, so a length of 10 means
                // 6 data bytes, read one at a time.
                int dataLength = readShort();
                if (dataLength < 4) {
                    throw new IOException("Invalid bytes attribute length: " + dataLength);
                }
                bytes = new byte[dataLength - 4];
                offset = 0;
                while (offset < dataLength - 4) {
                    int b = input.read();
                    if (b < 0) {
                        throw new EOFException();
                    }
                    bytes[offset++] = (byte) b;
                }
                return new BytesAttribute(code, bytes);
            }

            case Property.PROP_TYPE_OBJECT:
            {
                AttributeSet val = new AttributeSet(code);
                int len = readShort();
                int subCode = readShort();
                // A nonzero sub code becomes the object's first member under PROP_JWALK_ID; zero
                // adds nothing.
                if (subCode != 0) {
                    val.addAttribute(new IntAttribute(Property.PROP_JWALK_ID, subCode));
                }
                // payload length without the six header bytes
                int remaining = len - 2 - 4;
                // For example, a length of 20 leaves 14 payload bytes, while a length of 6 or less
                // gives an object with no nested members.
                if (remaining > 0) {
                    byte[] buffer = new byte[remaining];
                    offset = 0;
                    int read;
                    int toRead = remaining;
                    // The whole payload is read before parsing. A zero-byte read yields and
                    // retries, and end of stream throws.
                    while (toRead > 0) {
                        read = input.read(buffer, offset, toRead);
                        if (read < 0) {
                            throw new EOFException();
                        } else if (read == 0) {
                            Thread.yield();
                        }
                        toRead -= read;
                        offset += read;
                    }
                    if (decrypt) {
                        Scrambler.decodeBytes(buffer, blockCounter++);
                    }
                    // Members are parsed from the buffer with decoding off. Each member's
                    // AttributeSizer size is subtracted until the payload is used up.
                    AttributeReader ar = new AttributeReader(new ByteArrayInputStream(buffer), false);
                    while (remaining > 0) {
                        Property attr = ar.readAttribute();
                        val.addAttribute(attr);
                        remaining -= AttributeSizer.sizeOf(attr);
                    }
                }
                if (code == Property.PROP_OBJ_BLOB) {
                    // attribute PROP_GENERAL_ULONG1 holds the length of the raw data that follows
                    int dataLength = (int) val.getLong(Property.PROP_GENERAL_ULONG1);
                    byte[] dataBuffer = null;
                    // The raw data comes from this reader's own stream after the payload, not from
                    // the buffer; a length of 0 stores null data.
                    if (dataLength != 0) {
                        dataBuffer = new byte[dataLength];
                        offset = 0;
                        remaining = dataLength;
                        try {
                            // A zero-byte read sleeps 100 ms and retries. On interruption the
                            // interrupt flag is set again and InterruptedIOException is thrown.
                            while (remaining > 0) {
                                int read = input.read(dataBuffer, offset, remaining);
                                if (read == -1) {
                                    throw new EOFException();
                                } else if (read == 0) {
                                    Thread.sleep(100);
                                } else {
                                    offset += read;
                                    remaining -= read;
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            dataBuffer = null;
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                    val.setData(dataBuffer);
                }
                return val;
            }
            default:
                // An unrecognised type yields a bare Property and reads nothing past the code.
                return new Property(code);
        }
    }
}
