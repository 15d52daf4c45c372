/*
 * Blocking read helpers over an InputStream: single lines, text up to a delimiter byte, exact byte
 * counts, everything up to end of stream, and HTTP chunked bodies. Text readers widen each byte to
 * a char from 0 to 255 without charset decoding. readChunked combines readLine for size lines and
 * trailers with readChunk for the data. The two setters switch blocking on tunnel streams and
 * leave other stream types untouched.
 */
package com.fenbefen.system.io;

import com.fenbefen.httptunnel.AbstractSocketOutputStream;
import com.fenbefen.httptunnel.HttpTunnelInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class StreamUtils {
    public static String readLine(InputStream sIn, boolean includeLineEnd)
                                                                throws IOException {
        StringBuffer line = new StringBuffer();
        boolean eof = false;
        int b = -1;
        // Reads one byte at a time until '\n' or end of stream. At end of stream with nothing
        // read, the result is an empty string.
        for(;;) {
            if(eof) break;
            b = sIn.read();
            if(b == -1) { eof = true; continue; }
            line.append((char) b);
            if((char) b == '\n') {
                eof = true;
            }
        }
        String result = line.toString();
        if(includeLineEnd) return result;
        // Cuts at the first '\r', so "abc\r\n" becomes "abc".
        int crIndex = result.indexOf('\r');
        if(crIndex != -1) {
            return result.substring(0, crIndex);
        }
        return result;
    }

    public static String readUntil(InputStream sIn, byte end, boolean includeEnd)
                                                                throws IOException {
        StringBuffer line = new StringBuffer();
        boolean eof = false;
        int b = -1;
        for(;;) {
            if(eof) break;
            b = sIn.read();
            if(b == -1) { eof = true; continue; }
            line.append((char) b);
            // Compares as signed bytes, so a read value of 0xFF matches an end of (byte) 0xFF.
            if((byte) b == end) {
                eof = true;
            }
        }
        String result = line.toString();
        if(includeEnd) return result;
        // Drops the end byte when one was found.
        if(result.length() > 0 && (byte) result.charAt(result.length() - 1) == end) {
            return result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static byte[] readFixed(InputStream sIn, int length) throws IOException {
        // Fill the buffer
        byte[] buffer = new byte[length];
        int remaining = length;
        int position = 0;
        int read = 0;
        // InputStream.read may return fewer bytes than requested, hence the loop. A length of 0
        // returns an empty array without reading.
        while(remaining > 0) {
            read = sIn.read(buffer, position, remaining); // Read contents
            if (read == -1) {
                throw new IOException("Premature EOF");
            }
            remaining -= read;
            position += read;
        }
        return buffer;
    }

    public static byte[] readAll(InputStream sIn) throws IOException {
        int totalSize = 0;
        Vector blocks = new Vector();
        int read = 0;
        int blockSize = 0;
        while(read != -1) {
            // Blocks for one byte, then sizes the block from available(): if 9 more bytes are
            // reported, the block holds 10. The outer loop ends when this single-byte read hits
            // end of stream.
            read = sIn.read();
            if(read == -1) { continue; }
            blockSize = sIn.available();
            byte[] block = new byte[blockSize + 1];
            block[0] = (byte) read;
            int position = 1;
            int remaining = blockSize;
            while (remaining > 0) {
                read = sIn.read(block, position, remaining); // Read contents
                if (read == -1) {
                    throw new IOException("Premature EOF");
                }
                remaining -= read;
                position += read;
            }
            if (read == -1) {
                throw new IOException("Premature EOF");
            }
            blocks.addElement(block);
            totalSize += block.length;
        }
        // The blocks are joined in arrival order into one array of totalSize bytes.
        byte[] buffer = new byte[totalSize];
        int size = blocks.size();
        byte[] block = null;
        int blockLength = -1;
        int position = 0;
        for(int i = 0; i < size; i++) {
            block = (byte[]) blocks.elementAt(i);
            blockLength = block.length;
            System.arraycopy(block, 0, buffer, position, blockLength);
            position += blockLength;
        }
        return buffer;
    }

    public static byte[] readChunked(InputStream sIn) throws IOException {
        int totalSize = 0;
        String chunkLine = null;
        int chunkSize = -1;
        Vector blocks = new Vector();
        int separator = -1;
        byte[] chunk = null;
        // Trace for "4\r\nWiki\r\n5;x=1\r\npedia\r\n0\r\n\r\n". Size 4 reads Wiki, ";x=1" is
        // dropped so size 5 reads pedia, and size 0 ends the loop. The final blank line ends the
        // trailers, giving 9 bytes.
        while(chunkSize != 0) {
            chunkLine = StreamUtils.readLine(sIn, false);
            // Read the line throwing away extensions
            if(chunkLine == null) return null;
            separator = chunkLine.indexOf(";");
            if(separator != -1) {
                chunkLine = chunkLine.substring(0, separator);
            }
            // Sizes are hex. Text that is not hex, including a trailing space, returns null; "-4"
            // parses to -4 and is rejected on the next line.
            try { chunkSize = Integer.parseInt(chunkLine, 16); } catch (NumberFormatException e) { return null; }
            // Rejects a size that would overflow totalSize, for example 0x7FFFFFFF after 100
            // bytes.
            if(chunkSize < 0 || chunkSize > Integer.MAX_VALUE - totalSize) return null;
            if(chunkSize == 0) continue;
            chunk = readChunk(sIn, chunkSize);
            blocks.addElement(chunk);
            totalSize += chunk.length;
            // Consumes the CRLF that follows each chunk's data.
            StreamUtils.readLine(sIn, true);
        }
        String line = null;
        boolean eof = false;
        while(!eof) {
            // Trailer lines are discarded up to a blank line or end of stream, where readLine
            // returns an empty string.
            line = StreamUtils.readLine(sIn, true);
            // An empty line means the stream ended
            if(line == null || line.length() == 0 || "\r\n".equals(line)) eof = true;
        }
        byte[] buffer = new byte[totalSize];
        int size = blocks.size();
        byte[] block = null;
        int blockLength = -1;
        int position = 0;
        for(int i = 0; i < size; i++) {
            block = (byte[]) blocks.elementAt(i);
            blockLength = block.length;
            System.arraycopy(block, 0, buffer, position, blockLength);
            position += blockLength;
        }
        return buffer;
    }

    private static byte[] readChunk(InputStream sIn, int length) throws IOException {
        // Grow with the data actually received instead of the announced size
        byte[] buffer = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
        int remaining = length;
        while(remaining > 0) {
            // Each read asks for at most 8192 bytes, so a 20000-byte chunk needs at least three
            // reads.
            int read = sIn.read(buffer, 0, Math.min(remaining, buffer.length));
            if(read == -1) {
                throw new IOException("Premature EOF");
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    public static void setInputBlocking(boolean blocking, InputStream pipe) {
        // Input streams of any other type are left unchanged.
        if(pipe instanceof HttpTunnelInputStream) {
            ((HttpTunnelInputStream) pipe).setBlocking(blocking);
        }
    }

    public static void setOutputBlocking(boolean blocking, OutputStream pipe) {
        // Blocking is mapped onto auto-flush, and only for AbstractSocketOutputStream.
        if(pipe instanceof AbstractSocketOutputStream) {
            ((AbstractSocketOutputStream) pipe).setAutoFlush(blocking);
        }
    }
}
