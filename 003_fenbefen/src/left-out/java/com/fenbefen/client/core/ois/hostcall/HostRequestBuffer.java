package com.fenbefen.client.core.ois.hostcall;

import com.fenbefen.client.core.options.JTalkSession;
import com.fenbefen.client.core.protocol.jtalk.ois.OisRequest;

/**
 * Buffers host calls and sends them together as one request to the host.
 */
public class HostRequestBuffer {
	/**
	 * Every call adds three tab-terminated fields, so the buffer always ends with a tab unless it
	 * is empty.
	 */
	private final StringBuffer buffer = new StringBuffer();
	private JTalkSession session;
	
	/**
	 * Constructs a HostRequestBuffer.
	 * @param session the session the buffered host calls are sent to
	 */
	public HostRequestBuffer(JTalkSession session) {
		this.session = session;
	}
	
	/**
	 * Appends a host call parameter (name, type and value, each followed by a tab) to the buffer.
	 */
	public void addParameter(String name, int type, String val) {
		// A null name or value is appended as the text "null".
		buffer.append(name);
		buffer.append('\t');
		buffer.append(type);
		buffer.append('\t');
		buffer.append(val);
		buffer.append('\t');
	}
	
	/**
	 * Sends the buffered host calls to the session, clears the buffer and returns the request's flags.
	 * If there are no host calls added, does nothing and returns 0.
	 */
	public int execute() {
		if (buffer.length() == 0) return 0;
		// Ends the request with a second tab, e.g. one call gives "a\t1\tx\t\t".
		buffer.append('\t');
		String hc = buffer.toString();
		// Cleared before sending, so a failed send never resends these calls and later calls start
		// a fresh request.
		buffer.delete(0, buffer.length());
		OisRequest request = new OisRequest(20, hc);
		session.getHostFunctions().sendRequest(request);
		return request.getFlags();
	}
}
