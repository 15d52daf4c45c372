/*
 * Accumulates name, row and data records as tab-separated text and submits them as one type-20
 * OisRequest on flush.
 */
package com.fenbefen.client.core.ois.request;

import com.fenbefen.client.core.settings.AbstractJTalkSession;
import com.fenbefen.client.core.e.compressed.message.OisRequest;

/**
 * Collects records into a single tab-separated request packet.
 * 
 */
public class PacketBuilder {

	private AbstractJTalkSession session;
	private final StringBuffer buffer = new StringBuffer();

	public PacketBuilder(AbstractJTalkSession session) {
		this.session = session;
	}

	 /**
	  * Each field is followed by a tab: append("A", 2, "x") adds "A\t2\tx\t".
	  */
	 public void append(String name, int row, String data) {
	    	buffer.append(name);
	    	buffer.append('\t');
	    	buffer.append(row);
	    	buffer.append('\t');
	    	buffer.append(data);
	    	buffer.append('\t');
	 }

	 public int flush() {
	    	// Nothing buffered means no request and a result of 0; otherwise an extra tab ends the
	    	// packet, and the buffer is emptied before submit so later records start a new packet.
	    	if (buffer.length() == 0)
	    		return 0;
	    	buffer.append('\t');
	    	final String data = buffer.toString();
	    	buffer.delete(0, buffer.length());
	    	OisRequest temp = new OisRequest(20, data);
	    	session.getHostFieldCache().submit(temp);
	    	return temp.getHandle();
	    }

}
