package com.fenbefen.http.response;

import com.fenbefen.net.transport.http.ResponseHeaders;
import com.fenbefen.system.io.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class responsible for reading the response body <b>for connections which do specifiy that they are persistent</b>.  If the "Connection" header is <b>not</b> set to "Keep-Alive", then the stream will be
 * closed once the response has been read.
 *
 */
public class KeepAliveResponseReader extends AbstractResponseReader {
	public KeepAliveResponseReader(HttpConnection conn) {
		connection = conn;
	}

	@Override
	public void readBody(ResponseHeaders response) throws IOException {
		int contentLength = response.getIntHeader("Content-Length");
		String connectionHeader = response.getHeader("Connection");
		InputStream in = connection.getInputStream();
		byte[] data;

		// With no Content-Length and keep-alive requested, no body is read or set; otherwise the
		// body runs until the peer closes.
		if (contentLength == -1) {
			if (!"keep-alive".equalsIgnoreCase(connectionHeader)) {
				data = StreamUtil.readUntilClose(in);
				response.setBody(data);
				connection.close();
			}
		} else {
			data = StreamUtil.readFixed(in, contentLength);
			response.setBody(data);

			// The connection is closed here only when keep-alive was not requested.
			if (!"keep-alive".equalsIgnoreCase(connectionHeader)) {
				connection.close();
			}
		}
	}
}
