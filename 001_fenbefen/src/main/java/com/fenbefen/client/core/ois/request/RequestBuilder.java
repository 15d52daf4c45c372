/*
 * Collects field values as tab-separated name, id and value triples, then sends them as one cached
 * field-put request through the session's field cache and returns that request's tag.
 */
package com.fenbefen.client.core.ois.request;

import com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest;
import com.fenbefen.client.core.settings.JTalkSession;

public class RequestBuilder
{
	private final StringBuffer buffer;
	private JTalkSession session;
	
	public RequestBuilder(JTalkSession session)
	{
		this.buffer = new StringBuffer();
		this.session = session;
	}

	public void append(String propertyName, int propertyID, String value)
	{
		this.buffer.append( propertyName);
		this.buffer.append('\t');
		this.buffer.append( propertyID);
		this.buffer.append('\t');
		this.buffer.append( value);
		this.buffer.append('\t');				
	}
	
	public int send()
	{
		// An empty buffer sends nothing and returns 0.
		if ( this.buffer.length() == 0)
		{
			return 0;
		}
		// An extra tab closes the batch, so one append of A, 1, x sends A, tab, 1, tab, x, tab,
		// tab.
		this.buffer.append('\t');
		final OisRequest request;
		
		String requestData = this.buffer.toString();
		this.buffer.delete(0, this.buffer.length() );
		
		request = new OisRequest( OisRequest.CACHED_HOST_FIELD_PUT_DATA, requestData );
		this.session.getFieldCache().execute( request );
		return request.getTag();
	}
}
