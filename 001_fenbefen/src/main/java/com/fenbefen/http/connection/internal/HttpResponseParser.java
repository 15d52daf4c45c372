package com.fenbefen.http.connection.internal;

import com.fenbefen.http.connection.HttpException;
import com.fenbefen.http.connection.HttpResponse;

import java.io.IOException;

/**
 * Reads the headers and the body of an HTTP response from a connection.
 *
 */
public abstract class HttpResponseParser {

    /**
     * The HttpConnection to parse
     */
    protected HttpConnection connection = null;

    protected HttpResponseParser() {
    }

    protected HttpResponseParser(HttpConnection connection) {
        this.connection = connection;
    }

    /**
     * Translates the response data into the response object.
     * @param response the response to fill
     */
    public void readResponse(HttpResponse response) throws IOException {

        // Headers must be read first, because readBody implementations pick how much body to read
        // from the Content-Length, Transfer-Encoding and Connection headers.
        readHeaders(response);

        readBody(response);
    }

    /**
     * reads the HTTP headers from the response and adds them to the
     * response.
     * @param response the response to add headers to
     * @throws IOException if headers cannot be read.
     */
    private void readHeaders(HttpResponse response) throws IOException {
        boolean readingHeaders = true;
        String hName = null;
        int colonIndex = -1, crIndex = -1;
        String responseLine = null,
            headerName = null,
            headerValue = null;

        // Reads one line per pass until a bare CRLF or end of stream. Every other line must look
        // like "Name: value\r\n".
        while (readingHeaders) {
            responseLine = connection.readResponseLine();

            // A null line (stream ended) ends the headers quietly, the same as the blank line.
            if (responseLine == null || HttpConstants.CRLF.equals(responseLine)) { // End of headers
                readingHeaders = false;
            } else {
                // Splits at the first colon, so colons inside the value are kept. A line with no
                // colon or no CR raises HttpException and stops the read.
                colonIndex = responseLine.indexOf(':');
                if (colonIndex == -1) {
                    throw new HttpException("Invalid response header from HTTP server: "
                                                + responseLine);
                }
                crIndex = responseLine.indexOf('\r');
                if (crIndex == -1) {
                    throw new HttpException("Invalid response header from HTTP server: "
                                                + responseLine);
                }

                // The name is kept as sent and only the value is trimmed, e.g. "Content-Length:
                // 42\r\n" adds "Content-Length" with "42".
                hName = responseLine.substring(0, colonIndex);
                headerValue = responseLine.substring(colonIndex + 1, crIndex).trim();
                response.addHeader(hName, headerValue);
            }
        }
    }

    /**
     * Reads the body of the response.
     *
     * @param response a <code>HttpResponse</code> value
     * @exception IOException if an error occurs
     */
    protected abstract void readBody(HttpResponse response) throws IOException ;
}
