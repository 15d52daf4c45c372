package com.fenbefen.jwalk.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.host.HostServer;

/**
 * The servlet's host session against the host stand-in: the first panel as XML, the posted values
 * shown in the next panel, and the end of the session.
 */
public class XmlHostSessionTest {

	private HostServer host;

	@Before
	public void startHost() throws Exception {
		host = new HostServer(0, Paths.get("../stubs/panels.txt"), true);
		Thread t = new Thread(host::serve);
		t.setDaemon(true);
		t.start();
	}

	@After
	public void stopHost() throws Exception {
		host.close();
	}

	@Test(timeout = 60000)
	public void panelAsXmlThenPostedValuesThenClose() {
		JWalkXML xml = new JWalkXML();
		xml.setServer("127.0.0.1");
		xml.setPort(host.getPort());
		xml.connect();
		assertTrue(xml.isConnected());
		assertTrue(xml.getXmlData(), xml.getXmlData().contains("<panel"));

		xml.postData("panel_id=ORDER&touched_objects=CUSTOMER&close_session=null&HostKey=Enter&id_CUSTOMER=Jane+Doe");
		assertTrue(xml.getXmlData(), xml.getXmlData().contains("Jane Doe"));

		xml.disconnect();
		assertFalse(xml.isConnected());
	}

	@Test(timeout = 60000)
	public void sessionEndedByHostReadsConnectionClosed() {
		JWalkXML xml = new JWalkXML();
		xml.setServer("127.0.0.1");
		xml.setPort(host.getPort());
		xml.connect();

		// F3 closes the panel on the host
		xml.postData("panel_id=ORDER&touched_objects=&close_session=null&HostKey=F3&");
		assertEquals("CONNECTION_CLOSED", xml.getXmlData());
	}

	@Test(timeout = 60000)
	public void noHostLeavesNoSession() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		JWalkXML xml = new JWalkXML();
		xml.setServer("127.0.0.1");
		xml.setPort(port);
		xml.connect();
		assertFalse(xml.isConnected());
		assertNull(xml.getXmlData());
	}
}
