/*
 * Reads a file sequentially into a fixed-size buffer, one chunk per call, and tracks progress
 * against the length and modification time taken when it was opened. A caller opens the reader,
 * then calls readChunk and getBytes alternately until isEof is true, and finally calls close. Any
 * failure to find, open or read the file surfaces as the inner ReadException with a short message.
 */
package com.fenbefen.client.gui.session;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a file chunk by chunk.
 */
class FileChunkReader{

    private final BufferedInputStream stream;
    private final byte[] buffer;
    private final long fileLength;
    private final long lastModified;
    /**
     * totalRead accumulates over all chunks, while bytesRead holds only the size of the latest
     * chunk.
     */
    private long totalRead = 0;
    private int bytesRead = 0;
    private boolean eof = false;

    class ReadException extends Exception{

        ReadException(String message){
            super(message);
        }
    }

    /**
     * The buffer is allocated before the existence check. Length and last-modified time are taken
     * at open, so later changes to the file are not reflected in them.
     */
    FileChunkReader(String selectedFile,int chunkSize) throws ReadException{
        File file = new File(selectedFile);
        buffer = new byte[chunkSize];
        if (!file.exists()){
            throw new ReadException("File not found");
        }
        fileLength = file.length();
        lastModified = file.lastModified();
        FileInputStream in = null;
        try{
            in = new FileInputStream(file);
            stream = new BufferedInputStream(in,chunkSize);
            // If opening or the available() probe throws, the underlying stream is closed quietly
            // and the error becomes a ReadException.
            stream.available();
        } catch (IOException ex){
            if (in != null){
                try{
                    in.close();
                } catch (IOException ignored){
                }
            }
            throw new ReadException("Cannot read from file");
        }
    }

    /**
     * Reads are repeated until the buffer is full or the stream ends, so one chunk is never cut
     * short by a partial read. For example, a 10000-byte file with 4096-byte chunks yields 4096,
     * 4096 and 1808 bytes, and eof becomes true on the third call. An empty file gives a chunk of
     * 0 with eof true.
     */
    void readChunk() throws ReadException{
        int count = 0,lastRead = 0;
        try{
            while ((lastRead = stream.read(buffer,count,buffer.length - count)) != -1){
                count += lastRead;
                if (count >= buffer.length){
                    break;
                }
            }
        } catch (IOException ex){
            throw new ReadException("Error reading file");
        }
        bytesRead = count;
        totalRead += count;
        // End of file is reached when the running total equals the length captured at open, or
        // when the stream itself reports its end.
        eof = totalRead == fileLength || lastRead == -1;
    }

    /**
     * A full chunk returns the internal buffer itself, which the next readChunk overwrites. A
     * short chunk returns a trimmed copy.
     */
    byte[] getBytes(){
        if (bytesRead == buffer.length){
            return buffer;
        }
        byte[] copy = new byte[bytesRead];
        System.arraycopy(buffer,0,copy,0,bytesRead);
        return copy;
    }

    long getTotalRead(){
        return totalRead;
    }

    long getFileLength(){
        return fileLength;
    }

    long getLastModified(){
        return lastModified;
    }

    boolean isEof(){
        return eof;
    }

    /**
     * A failure on close is printed rather than thrown, so callers cannot tell whether close
     * succeeded.
     */
    public void close(){
        try{
            stream.close();
        } 
        catch (IOException ex){
            ex.printStackTrace();
        }
    }

}
