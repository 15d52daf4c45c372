package com.fenbefen.client.xml.ois;

import com.fenbefen.client.core.ois.IHostSession;

/**
 * A host session that shows its panels as XML documents, through the host functions
 * PANEL_TO_XML and PANEL_PUT_XML_DATA.
 */
public interface IXmlHostSession extends IHostSession {

	/**
	 * Returns the current panel as an XML document, "CONNECTION_CLOSED" once the host has ended
	 * the session, or null on an error (see getLastErrorCode).
	 */
	public String getXmlPanel();

	/**
	 * Applies the posted form data ("name=value&..." pairs) to the panel and returns the panel
	 * then shown, as getXmlPanel does.
	 */
	public String handlePostedData(String postedData);

	/**
	 * Milliseconds the host may wait for the panel, sent with each panel request.
	 */
	public void setRidaTimeout(long ridaTimeout);
}
