package com.fenbefen.http.connection.internal;

import com.fenbefen.http.connection.HttpResponse;
import com.fenbefen.system.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the body of a response that may use Keep-Alive.
 *
 */
public class KeepAliveBodyReader extends HttpResponseParser {
    /**
     * Creates a new <code>KeepAliveBodyReader</code> instance.
     *
     */
    public KeepAliveBodyReader(HttpConnection connection) {
        super();
        this.connection = connection;
    }

    /**
     * Read the response body, honouring the Keep-Alive connection header
     * @param response the response to read the body for
     */
    public void readBody(HttpResponse response) throws IOException {
        int contentLength = response.getIntHeader("Content-Length");
        String connection = response.getHeader("Connection");

        InputStream si = this.connection.getInputStream();

        // Without a length, the body is read to end of stream only when the connection is not
        // keep-alive. For keep-alive the body stays unset.
        if (contentLength == -1) {
            if (!"keep-alive".equalsIgnoreCase(connection)) {
                response.setBody(StreamUtils.readAll(si));
                this.connection.close();
            }
        } else {
            // With a length, exactly that many bytes are read, and the connection stays open only
            // for keep-alive.
            response.setBody(StreamUtils.readFixed(si, contentLength));

            if (!"keep-alive".equalsIgnoreCase(connection)) {
                this.connection.close();
            }
        }

    }
}
