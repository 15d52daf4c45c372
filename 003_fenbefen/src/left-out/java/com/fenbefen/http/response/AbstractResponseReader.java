package com.fenbefen.http.response;

import com.fenbefen.net.transport.http.ProtocolException;
import com.fenbefen.net.transport.http.ResponseHeaders;

import java.io.IOException;

/**
 * This class is the base of all classes responsible for reading an HTTP response.  This class contains the main method for reading a response.  This class reads the response headers.
 * Subclasses are responsible for reading the body of the response.
 *
 */
public abstract class AbstractResponseReader {
	/**
	 * Subclass constructors assign this field; readHeaders and the subclass readBody both read
	 * from it.
	 */
	protected HttpConnection connection;

	protected AbstractResponseReader() {
		connection = null;
	}

	protected AbstractResponseReader(HttpConnection conn) {
		connection = conn;
	}

	/**
	 * Reads the response headers and delegates reading the response body to the subclass.
	 * @param response
	 * @throws IOException
	 */
	public void readResponse(ResponseHeaders response) throws IOException {
		// Get data
		readHeaders(response);
		// Headers must be read first: readBody looks up Content-Length, Transfer-Encoding and
		// Connection from the stored headers, and the stream sits at the body only after the blank
		// line is consumed.
		readBody(response);
	}

	/**
	 * Method to read response headers
	 *
	 * @param response
	 * @throws IOException
	 */
	private void readHeaders(ResponseHeaders response) throws IOException {

	    boolean found = true;
		int firstColon = -1;
		int firstSpace = -1;
		int firstNewLine = -1;
		String protocol = null;
		String status = null;
		String headerLine;

		while (found) {
            headerLine = connection.readLine();
            // A null line (end of stream) or a bare CRLF line ends the header block without error.
            if (headerLine == null || "\r\n".equals(headerLine)) {
                found = false;
                continue; //All headers read
            }

			// The name is everything before the first colon, so values may hold colons, e.g.
			// "Host: h:8080" gives name "Host" and value "h:8080".
			firstColon = headerLine.indexOf(':');
			if (firstColon == -1) {
			    found = false;
				throw new ProtocolException("Invalid response header from HTTP server: " + headerLine);
			}

			// The line must keep its CR; the value runs from after the colon to the CR and is
			// trimmed, e.g. "Content-Length: 12\r\n" gives "12".
			firstNewLine = headerLine.indexOf('\r');
			if (firstNewLine == -1) {
			    found = false;
			    throw new ProtocolException("Invalid response header from HTTP server: " + headerLine);
			}

			response.addHeader(headerLine.substring(0, firstColon), headerLine.substring(firstColon + 1, firstNewLine).trim());
		}
	}

	/**
	 * Subclass responsibility
	 *
	 * @param response
	 * @throws IOException
	 */
	protected abstract void readBody(ResponseHeaders response) throws IOException;
}
