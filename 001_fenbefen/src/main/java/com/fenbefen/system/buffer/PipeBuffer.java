/*
 * Bounded in-memory byte pipe made of up to blockCount fixed-size arrays held in a Vector. Writers
 * fill the newest block and readers remove whole blocks from the front. All index changes happen
 * while holding the blocks monitor. wait/notify on that monitor lets a writer sleep while every
 * block is full and a blocking reader sleep while nothing is buffered. close only sets a flag that
 * makes later writes fail; reads are unaffected.
 */
package com.fenbefen.system.buffer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

public class PipeBuffer {
    private int blockSize = -1;
    private int blockCount = -1;
    /**
     * blockIndex is the block writes go to and blockOffset counts the bytes used in it. Every
     * block before blockIndex is full, and blocks.size() equals blockIndex + 1.
     */
    private int blockIndex = -1;
    private int blockOffset = -1;
    private Vector blocks = null;
    private boolean closed = false;
    /**
     * Every write that copies bytes sets this flag, and a blocking read clears it just before
     * waiting. If it is still false after the wait, no write happened in between.
     */
    private boolean dataReady = false;

    public PipeBuffer(int blockSize, int blockCount) {
        this.blockSize = blockSize;
        this.blockCount = blockCount;
        this.blockIndex = 0;
        this.blockOffset = 0;
        this.closed = false;
        this.blocks = new Vector(blockCount);
        // The buffer starts with one empty block; more are appended only as earlier ones fill, up
        // to blockCount.
        this.blocks.addElement(new byte[blockSize]);
    }

    public int getBlockSize() { return blockSize; }

    public void close() { closed = true; }
    public boolean isClosed() { return closed; }

    public void write(byte[] buffer)  throws java.io.IOException {
        write(buffer, 0, buffer.length);
    }

    public void write(byte[] buffer, int offset, int length)
                                                  throws java.io.IOException {
        if(closed) {
            throw new java.io.IOException("Unable to write data, socket closed");
        }
        byte[] block = null;
        int blockSpace = 0;
        int writeLength = length;
        int remLength = length;
        int currentOffset = offset;
        boolean finished = false;
        synchronized(blocks) {
            blockSpace = (blockSize - blockOffset);
            // The whole request fits in the current block, so a single copy suffices.
            if(blockSpace >= writeLength) {
                // Fast copy: copy the content directly, write it in one block
                block = (byte[]) blocks.elementAt(blockIndex);
                System.arraycopy(buffer, currentOffset, block, blockOffset, writeLength);
                blockOffset += writeLength;
                // Inform threads waiting...
                dataReady = true;
                blocks.notify();
                // A full block gets a successor only while fewer than blockCount blocks exist. The
                // last block can stay full, which makes freeSpace 0 and the next write wait.
                if((blockOffset == blockSize) && (blockIndex < blockCount - 1)) {
                    block = new byte[blockSize];
                    blocks.addElement(block);
                    blockOffset = 0;
                    blockIndex++;
                }
            } else {
                // Slow copy: copy the content in multiple blocks
                while(!finished) {
                    // If there's no more space, notify and wait
                    if((blockIndex == (blockCount - 1)) && (blockOffset == blockSize)) {
                        try { blocks.wait(); } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                    block = (byte[]) blocks.elementAt(blockIndex);
                    blockSpace = blockSize - blockOffset;
                    if(blockSpace >= remLength) {
                        // If we can write rest in this block, then do it...
                        System.arraycopy(buffer, currentOffset, block, blockOffset, remLength);
                        blockOffset += remLength;
                        finished = true;
                        // Inform threads waiting...
                        dataReady = true;
                        blocks.notify();
                    } else {
                        // Write just partial block and loop again
                        System.arraycopy(buffer, currentOffset, block, blockOffset, blockSpace);
                        blockOffset += blockSpace;
                        remLength -= blockSpace;
                        currentOffset += blockSpace;
                        // Inform threads waiting...
                        dataReady = true;
                        blocks.notify();
                    }
                    // Trace with blockSize 4 and blockCount 2, writing 6 bytes into an empty
                    // buffer. The first pass copies 4 bytes into block 0, this check opens block
                    // 1, and the second pass copies 2. getWritten is then 6 and freeSpace is 2.
                    if((blockOffset == blockSize) && (blockIndex < blockCount - 1)) {
                        block = new byte[blockSize];
                        blocks.addElement(block);
                        blockOffset = 0;
                        blockIndex++;
                    }
                }
            }
        }
    }

    public int freeSpace() {
        synchronized(blocks) {
            // Unopened blocks times blockSize plus the rest of the current block; after the trace
            // above, 4 * (2 - 1 - 1) + (4 - 2) = 2.
            return (blockSize * (blockCount - blockIndex - 1) + (blockSize - blockOffset));
        }
    }

    public byte[] read(boolean blocking, long timeout) throws InterruptedIOException {
        byte[] block = null;
        byte[] result = null;
        synchronized(blocks) {
            // Nothing is buffered only when the current block is the first one and it is empty.
            if((blockIndex == 0) && (blockOffset == 0)) {
                if(!blocking) {
                    return null;
                } else {
                    // If there's no data in this block, notify and wait or throw exception
                    try {
                        dataReady = false;
                        blocks.wait(timeout);
                        // A timeout of 0 waits until notified. If dataReady is still false, the
                        // time ran out or the wake-up was not a write, and the read fails instead
                        // of returning null.
                        if(!dataReady) throw new InterruptedIOException();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException();
                    }
                    // A write did signal, but the data is already gone (for example, another
                    // reader took it).
                    if((blockIndex == 0) && (blockOffset == 0)) {
                        // Just another weak wake-up
                        return null;
                    }
                }
            }
            // Fast copy: just get the result directly...
            result = (byte[]) blocks.firstElement();
            blocks.removeElementAt(0);
            if(blockIndex != 0) {
                blockIndex--;
            } else {
                // When the first block was also the current one, only its filled part is copied
                // out (3 of 4 bytes gives a 3-byte array), and a fresh empty block replaces it.
                if(blockOffset != blockSize) {
                    block = new byte[blockOffset];
                    System.arraycopy(result, 0, block, 0, blockOffset);
                    result = block;
                }
                blocks.addElement(new byte[blockSize]);
                blockOffset = 0;
            }
            // With blockSize 4 and blockCount 2, both blocks full (index 1, offset 4), removing
            // block 0 leaves index 0 at offset 4. This step then opens a new block so writers can
            // continue.
            if((blockOffset == blockSize) && (blockIndex < blockCount - 1)) {
                blocks.addElement(new byte[blockSize]);
                blockOffset = 0;
                blockIndex++;
            }
            // Inform threads waiting...
            blocks.notify();
        }
        return result;
    }

    public int getWritten() {
        synchronized(blocks) {
            // Counts bytes currently held, not a running total, because reads remove blocks and
            // lower blockIndex.
            return (blockSize * blockIndex + blockOffset);
        }
    }

}
