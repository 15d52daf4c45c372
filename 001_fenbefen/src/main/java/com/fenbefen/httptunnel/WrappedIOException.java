package com.fenbefen.httptunnel;

import java.io.IOException;

/**
 * Wraps an Exception by an IOException so that it can be passed along
 * IO operations.
 */
public class WrappedIOException extends IOException 
{
	//The wrapped exception
	private Exception cause = null;
	
	/**
	 * Creates a new WrappedIOException object.
	 */
	public WrappedIOException() 
	{
		super();
	}
	
	/**
	 * Creates a new WrappedIOException object. 
	 * 
	 * @param ex - The exception that causes the exception.
	 */
	public WrappedIOException(Exception ex) 
	{
		super();
		// Kept in this class's own field. No constructor here sets Throwable's cause, so
		// getCause() returns null; use getWrappedException instead.
		cause = ex;
	}
	
	/**
	 * Creates a new WrappedIOException object.
	 * 
	 * @param msg - The message usually describing the exception cause.
	 */
	public WrappedIOException(String msg) 
	{
		super(msg);
	}
	
	/**
	 * Creates a new WrappedIOException object.
	 * 
	 * @param msg - The message usually describing the exception cause.
	 * @param ex - The exception that causes the exception.
	 */
	public WrappedIOException(String msg, Exception ex) 
	{
		super(msg);
		cause = ex;
	}

	
	/**
	 * Returns the exception wrapped by this IOException.
	 */
	public Exception getWrappedException() 
	{
		return cause;
	}
	
	
	/**
	 * Returns the first wrapped Exception that is not a WrappedIOException,
	 * following nested WrappedIOException objects.
	 */
	public Exception getRootCause()
	{
		Exception returnValue = cause;
		
		// Unwraps every nested WrappedIOException. Returns null if the chain ends at one that
		// wraps nothing.
		while((returnValue != null)&(returnValue instanceof WrappedIOException))
		{
			returnValue = ((WrappedIOException) returnValue).cause;
		}
		return returnValue;
	}
}
