package com.fenbefen.http.connection.internal;

import com.fenbefen.http.connection.HttpResponse;
import com.fenbefen.system.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class reads the response body depending on the HTTP headers
 * of the response.
 *
 */
public class DefaultBodyReader extends HttpResponseParser {
    /**
     * Creates a new <code>DefaultBodyReader</code> instance.
     *
     */
    public DefaultBodyReader(HttpConnection connection) {
        super();
        this.connection = connection;
    }

    /**
     * Reads the body of the response depending on its headers.
     * It looks for Transfer-Encoding, Content-Length and
     * Connection headers.
     * @param response the HTTP response
     */
    public void readBody(HttpResponse response) throws IOException {
        // -1 is treated as "no Content-Length" below.
        int contentLength = response.getIntHeader("Content-Length");
        String transferEncoding = response.getHeader("Transfer-Encoding");
        String connection = response.getHeader("Connection");

        InputStream si = this.connection.getInputStream();

        // Chunked encoding wins over Content-Length, which wins over read-until-close. If none
        // applies, no body is set and nothing more is read.
        if ("chunked".equalsIgnoreCase(transferEncoding)) {
            response.setBody(StreamUtils.readChunked(si));
        } else if (contentLength != -1) {
            response.setBody(StreamUtils.readFixed(si, contentLength));
        } else if ("close".equalsIgnoreCase(connection)) {
            response.setBody(StreamUtils.readAll(si));
        }

        // Connection: close shuts the connection after the body, so the next request reopens it.
        if ("close".equalsIgnoreCase(connection)) this.connection.close();
    }
}
