package com.fenbefen.httptunnel;

import java.io.IOException;

/**
 * Interface for reading and writing packets for connections.
 * 
 */

public interface PacketChannel {

  /**
   * Write a byte array to the channel.
   * @param block the byte array to write
   * @throws IOException on error writing
   */
  public void writeBlock(byte[] block) throws IOException;

  /**
   * Reads a block of bytes from the channel.
   * @param max the read limit
   * @return the byte array read
   * @throws IOException on error reading
   */
  public byte[] readBlock(int max) throws IOException;

  /**
   * Returns how many bytes are available in the channel.
   * @return the number of bytes available to read
   * @throws IOException on error reading
   */
  public int getAvailable() throws IOException;
}
