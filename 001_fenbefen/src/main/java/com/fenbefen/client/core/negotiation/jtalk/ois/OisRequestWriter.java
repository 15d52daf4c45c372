/*
 * Serializes an OisRequest as a sequence byte and five shorts (id, type, row, column, general
 * integer), then a length-prefixed string and a length-prefixed value, the layout OisRequestReader
 * reads. A PTALK_SERVER_DATA request takes a raw form instead, and a SCRIPT_GLOBAL_SET string
 * value is compressed by deflate.
 */
package com.fenbefen.client.core.negotiation.jtalk.ois;

import com.fenbefen.client.core.negotiation.AbstractLittleEndianWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;

public class OisRequestWriter extends AbstractLittleEndianWriter {
    public static final int MAX_UINT16 = (1 << 16) - 1;
    /**
     * Bit 15 is OR-ed into the id, and OisRequestReader's 0xFF mask removes it again.
     */
    public static final int HIGH_BIT_FLAG = 1 << 15;

    public OisRequestWriter(OutputStream out) {
        super(out);
    }

    public void write(OisRequest request) throws IOException {

        if (request.type == OisRequest.PTALK_SERVER_DATA) {
            writeRaw(request);
        } else {
            writeStandard(request);
        }
    }

    private void writeStandard(OisRequest request) throws IOException {

        // Only the low 8 bits of the sequence are sent, so 300 goes out as 44.
        out.write(request.sequence % 256);

        writeShort(request.id | HIGH_BIT_FLAG);

        writeShort(request.type);
        writeShort(request.row);
        writeShort(request.column);
        writeShort(request.generalInt);

        // A null string and an empty one both write length 0, and OisRequestReader turns either
        // one into an empty string.
        if (request.string == null) {
            writeShort(0);
        } else {
            byte[] bytes = request.string.getBytes("UTF8");
            writeShort(bytes.length);
            out.write(bytes);
        }

        if (request.value == null) {
            writeShort(0);
        } else if (request.value instanceof String) {

            String value = (String) request.value;
            if (request.type == OisRequest.SCRIPT_GLOBAL_SET) {
                // An empty value skips compression. Any result shorter than three bytes, whether
                // the empty array or the single byte deflate returns past its limits, is sent as
                // length 0.
                byte[] bytes = value.length() > 0 ? deflate(value)
                        : new byte[0];
                int length = bytes.length; 
                if (length < 3) {
                    writeShort(0);
                } else {
                    writeShort(length);
                    out.write(bytes);
                }
            } else {
                byte[] strBytes = value.getBytes("UTF8");
                writeShort(strBytes.length);
                out.write(strBytes);
            }
        } else if (request.value instanceof byte[]) {
            byte[] bytes = (byte[]) request.value;
            writeShort(bytes.length);
            out.write(bytes);
        }
    }

    private void writeRaw(OisRequest request) throws IOException {
        out.write(request.sequence % 256);

        // The id is 0, so only the flag bit goes out, and the type is repeated in the general
        // integer slot with row and column zero.
        writeShort(HIGH_BIT_FLAG);

        writeShort(request.type);
        writeShort(0);
        writeShort(0);
        writeShort(request.type);

        // The value must be a byte array here. It fills the slot where writeStandard puts the
        // string, and the final zero is an empty value length.
        byte[] value = (byte[])request.value;

        writeShort(value.length);
        out.write(value);
        writeShort(0);
        

    }

    /**
     * Returns a 4-byte header followed by the zlib data. The header holds the UTF-8 size, then the
     * compressed length, each low byte first. For example, 300 bytes compressing to 120 give the
     * header 44, 1, 120, 0. If the compressed length exceeds 65531 or the UTF-8 size exceeds
     * 65535, it returns a single zero byte instead.
     */
    private byte[] deflate(String xml) throws UnsupportedEncodingException {
        byte[] uncompressed = xml.getBytes("UTF8");
        int size = uncompressed.length;

        Deflater deflater = new Deflater();
        deflater.setInput(uncompressed, 0, size);
        deflater.finish();

        ByteArrayOutputStream out = new ByteArrayOutputStream(size);

        int length = 0;
        byte[] buffer = new byte[1024];
        // The first four bytes are zeroed and written as room for the header, which is filled in
        // once both sizes are known.
        buffer[0] = buffer[1] = buffer[2] = buffer[3] = 0;
        out.write(buffer, 0, 4);

        while (!deflater.finished()) {
            // The 1024-byte buffer is reused on each pass, and length counts only compressed
            // bytes, not the header.
            int count = deflater.deflate(buffer);
            length += count;
            out.write(buffer, 0, count);
        }
        deflater.end();
        try {
            out.close();
        } catch (IOException ex) {
            out.reset();
        }

        byte[] result;
        // The limits keep header plus data, and the UTF-8 size, within a 16-bit length.
        if (length > MAX_UINT16 - 4 || size > MAX_UINT16) {
            result = new byte[1];
        } else {
            result = out.toByteArray();
            result[0] = (byte) ((size) % 256);
            result[1] = (byte) ((size) / 256);
            result[2] = (byte) ((length) % 256);
            result[3] = (byte) ((length) / 256);
        }

        return result;
    }
}
