package com.fenbefen.http.response;

import com.fenbefen.net.transport.http.ResponseHeaders;
import com.fenbefen.system.io.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class responsible for reading the response body <b>for connections which do not specify that they are persistent</b>.  If the "Connection" header is set to close, then the stream will be
 * closed once the response has been read.
 *
 */
public class LengthOrCloseResponseReader extends AbstractResponseReader {
	/**
	 * Creates a new instance of LengthOrCloseResponseReader.
	 */
	public LengthOrCloseResponseReader(HttpConnection conn) {
		connection = conn;
	}

	@Override
	public void readBody(ResponseHeaders response) throws IOException {
		// A value of -1 is treated as no Content-Length.
		int contentLength = response.getIntHeader("Content-Length");
		String transferEncoding = response.getHeader("Transfer-Encoding");
		String connectionHeader = response.getHeader("Connection");
		byte[] bytes;
		InputStream in = connection.getInputStream();

		// Chunked encoding wins over Content-Length, which wins over reading until close; if none
		// applies, no body is set.
		if ("chunked".equalsIgnoreCase(transferEncoding)) {
			bytes = StreamUtil.readChunked(in);
			response.setBody(bytes);
		} else if (contentLength != -1) {
			bytes = StreamUtil.readFixed(in, contentLength);
			response.setBody(bytes);
		} else if ("close".equalsIgnoreCase(connectionHeader)) {
			bytes = StreamUtil.readUntilClose(in);
			response.setBody(bytes);
		}

		// The close runs after whichever body branch ran, or after none.
		if ("close".equalsIgnoreCase(connectionHeader)) {
			connection.close();
		}
	}
}
