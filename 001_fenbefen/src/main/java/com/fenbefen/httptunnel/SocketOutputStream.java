package com.fenbefen.httptunnel;

import com.fenbefen.system.buffer.PipeBuffer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream delegating all writes to a PipeBuffer.
 */
public class SocketOutputStream extends OutputStream
{	
	private PipeBuffer handle = null; //The PipeBuffer used for writing
	
	/**
	 * Shared by all write(int) calls. The synchronized block keeps two threads from overwriting it
	 * before handle.write reads it.
	 */
	private byte[] singleByte         //The buffer for performing single byte writes
		= new byte[1];
	
	/**
	 * Creates a new SocketOutputStream object.  
	 * 
	 * @param handle The handle for this OutputStream.
	 */	
	public SocketOutputStream(PipeBuffer handle)
	{
		this.handle = handle;
	}

    /*
     * Writes a byte of data.
     *
     * @param c Byte of data to be written.
     *
     * @exception java.io.IOException Socket error has occurred.
     */
    public void write(int c) throws IOException
    {
        synchronized(this)
	{
		// A closed pipe is reported as an IOException before the PipeBuffer is touched.
		if(handle.isClosed())
		{
			throw new IOException("Unable to write, socket closed");
		}
		//Perform the write
		singleByte[0] = (byte) c;
		handle.write(singleByte);
	}
    }

    /**
     * Writes all bytes of the given array.
     *
     * @param buf byte array containing data to be written.
     *
     * @exception java.io.IOException Socket error has occurred.
     */

    public void write(byte[] buf) throws IOException
    {
        synchronized(this)
	{
		if(handle.isClosed())
		{
			throw new IOException("Unable to write, socket closed");
		}
		//Perform the write
		handle.write(buf);
	}
    }

    /**
     * Writes <i>len</i> bytes of data.
     *
     * @param buf byte array containing data to be written.
     * @param ofs offset of the first byte to be written.
     * @param len number of bytes to be written.
     *
     * @exception java.io.IOException Socket error has occurred.
     */

    public void write(byte[] buf,int ofs,int len) throws IOException
    {
        synchronized(this)
	{
		if(handle.isClosed())
		{
			throw new IOException("Unable to write, socket closed");
		}
		//Perform the write
		handle.write(buf, ofs, len);
	}
    }   

    /*
     * Close  the stream. Only fails if the handle is already closed.
     *
     * @exception java.io.IOException Socket error has occurred.
     */

    public void close() throws IOException
    {
    	// Leaves the PipeBuffer open. Closing the pipe is up to whoever holds it, and repeated
    	// closes on an open handle succeed.
    	if(handle.isClosed())
	{
		throw new IOException("Socket already closed");
	}		
    }

    /*
     * Flush  the stream. Only fails if the handle is closed.
     *
     * @exception java.io.IOException Socket error has occurred.
     */

    public void flush() throws IOException
    {
        // Writes go straight to the PipeBuffer, so nothing is buffered here to flush.
        if(handle.isClosed())
	{
		throw new IOException("Unable to flush, socket closed");
	}
    }	
}
