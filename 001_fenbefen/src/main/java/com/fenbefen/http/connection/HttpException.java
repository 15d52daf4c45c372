/*
 * Exception type for HTTP failures, carrying a description, a nested exception, both, or neither,
 * all handed on to WrappedIOException.
 */
package com.fenbefen.http.connection;

import com.fenbefen.httptunnel.WrappedIOException;

public class HttpException extends WrappedIOException
{
  public HttpException()
  {
  }
  public HttpException(Exception nestedException)
  {
    super(nestedException);
  }
  public HttpException(String description)
  {
    super(description);
  }
  public HttpException(String description, Exception nestedException)
  {
    super(description, nestedException);
  }
}
