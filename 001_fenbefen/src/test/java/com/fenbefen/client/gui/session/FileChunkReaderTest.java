/*
 * Each test writes a small file into a temporary folder, opens a FileChunkReader on its path with
 * a chunk size of 4 and steps through it with readChunk, checking getBytes, isEof and getTotalRead
 * along the way. The last test checks that a missing path is reported by the constructor through
 * FileChunkReader.ReadException.
 */
package com.fenbefen.client.gui.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The upload reads the chosen file chunk by chunk until its length is reached.
 */
public class FileChunkReaderTest {

    /**
     * JUnit gives each test a fresh temporary folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void fileIsReadInChunksUpToItsLength() throws Exception {
        File f = dir.newFile("upload.txt");
        Files.write(f.toPath(), "0123456789".getBytes("US-ASCII"));
        FileChunkReader reader = new FileChunkReader(f.getPath(), 4);
        assertEquals(10, reader.getFileLength());
        reader.readChunk();
        assertArrayEquals("0123".getBytes("US-ASCII"), reader.getBytes());
        reader.readChunk();
        // After 8 of the 10 bytes have been read, EOF has not yet been reached.
        assertFalse(reader.isEof());
        // Ten bytes in chunks of four come back as 0123, 4567 and then 89; the last chunk is
        // shorter and holds only what is left.
        reader.readChunk();
        assertArrayEquals("89".getBytes("US-ASCII"), reader.getBytes());
        assertTrue(reader.isEof());
        assertEquals(10, reader.getTotalRead());
        reader.close();
    }

    @Test
    public void aFileThatShrinksWhileItIsReadEndsWithItsData() throws Exception {
        File f = dir.newFile("upload.txt");
        Files.write(f.toPath(), "0123456789".getBytes("US-ASCII"));
        FileChunkReader reader = new FileChunkReader(f.getPath(), 4);
        // The file is cut to 6 bytes after the reader was opened while it held 10, so reading must
        // stop at the file's real end.
        Files.write(f.toPath(), "012345".getBytes("US-ASCII"));
        // Capping the loop at five reads makes a reader that never reaches EOF fail the assertions
        // instead of looping forever.
        for (int i = 0; i < 5 && !reader.isEof(); i++) {
            reader.readChunk();
        }
        assertTrue(reader.isEof());
        // The total is 6, not 10, because it counts the bytes actually read.
        assertEquals(6, reader.getTotalRead());
        reader.close();
    }

    @Test
    public void aMissingFileIsRefusedWithItsReason() {
        try {
            new FileChunkReader(new File(dir.getRoot(), "gone.txt").getPath(), 4);
            fail();
        } catch (FileChunkReader.ReadException e) {
            assertEquals("File not found", e.getMessage());
        }
    }
}
