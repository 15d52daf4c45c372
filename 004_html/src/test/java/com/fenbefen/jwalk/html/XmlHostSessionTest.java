/*
 * Each test gets a fresh host server on a free port, started before the test on a daemon thread
 * and closed after it. The JWalkXML tests drive the client directly. The servlet tests run the
 * client servlet in Web, a proxy container over a temporary copy of the web application whose
 * settings point at that port. globalHandler is checked on its own against a settings file in a
 * temporary directory.
 */
package com.fenbefen.jwalk.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbefen.client.core.Connector;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.host.HostServer;

/**
 * The servlet's host session against the host stand-in: the first panel as XML, the posted values
 * shown in the next panel, and the end of the session; the servlet's script globals and the end of
 * its web session.
 */
public class XmlHostSessionTest {

	private HostServer host;

	@Before
	public void startHost() throws Exception {
		// Port 0 lets the system choose a free port, which getPort reads back.
		host = new HostServer(0, Paths.get("../stubs/panels.txt"), true);
		Thread t = new Thread(host::serve);
		// A daemon thread cannot keep the JVM alive if serve never returns.
		t.setDaemon(true);
		t.start();
	}

	@After
	public void stopHost() throws Exception {
		host.close();
	}

	/**
	 * The timeout fails a test stuck on a socket read instead of hanging the run.
	 */
	@Test(timeout = 60000)
	public void panelAsXmlThenPostedValuesThenClose() {
		JWalkXML xml = new JWalkXML();
		xml.setServer("127.0.0.1");
		xml.setPort(host.getPort());
		xml.connect();
		assertTrue(xml.isConnected());
		assertTrue(xml.getXmlData(), xml.getXmlData().contains("<panel"));

		// touched_objects lists the fields whose id_ values are posted; "+" is a form-encoded
		// space, so the next panel should show "Jane Doe".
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
		// XmlHostSession returns this exact text when the host's reply is the closed marker.
		assertEquals("CONNECTION_CLOSED", xml.getXmlData());
	}

	@Test(timeout = 60000)
	public void noHostLeavesNoSession() throws Exception {
		// Binding and then releasing a port gives one with nothing listening, so connect fails.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		int sessions = Connector.getSessionCount();
		JWalkXML xml = new JWalkXML();
		xml.setServer("127.0.0.1");
		xml.setPort(port);
		xml.connect();
		assertFalse(xml.isConnected());
		assertNull(xml.getXmlData());
		// An unchanged count shows the failed connect registered no session.
		assertEquals(sessions, Connector.getSessionCount());
	}

	@Test(timeout = 60000)
	public void requestGlobalReachesTheHostAndGetGlobalsReadsItBack() throws Exception {
		Web web = new Web();
		// setGlobals fills global SHOP from request parameter shop; getGlobals reads SHOP back and
		// logs it.
		client servlet = web.servlet("setGlobals.globalNames=SHOP\nsetGlobals.parameterNames=shop\ngetGlobals.globalNames=SHOP\n");
		StringWriter log = new StringWriter();
		// DEBUG and the appender capture the servlet's log, which the assertion reads.
		Logger.getLogger(client.class.getName()).setLevel(Level.DEBUG);
		Logger.getLogger(client.class.getName()).addAppender(new WriterAppender(new SimpleLayout(), log));

		web.parameters.put("shop", "Harbour");
		servlet.doGet(web.as(HttpServletRequest.class), web.as(HttpServletResponse.class));
		// The GET opened the first session, id "1", so the POST goes to it.
		web.parameters.put("SessionID", "1");
		servlet.doPost(web.as(HttpServletRequest.class), web.as(HttpServletResponse.class));
		assertTrue(log.toString(), log.toString().contains("global SHOP has value : Harbour"));
	}

	@Test(timeout = 60000)
	public void globalWhoseParameterIsNotSentIsLeftOutOfTheQuery() throws Exception {
		Path settings = Files.createTempDirectory("settings");
		Files.write(settings.resolve("html.properties"),
				"setGlobals.globalNames=SHOP,DESK\nsetGlobals.parameterNames=shop,desk\n".getBytes(StandardCharsets.UTF_8));
		Web web = new Web();
		web.parameters.put("shop", "Harbour");
		globalHandler globals = new globalHandler(Logger.getLogger(client.class.getName()), web.as(HttpServletRequest.class),
				new loadProperties(settings + "/").getGlobalMap());

		globals.setValues();
		// DESK maps to parameter desk, which is not sent, so only SHOP appears.
		assertEquals("SHOP=Harbour", globals.getglobalQueryString());
	}

	@Test(timeout = 60000)
	public void endOfTheWebSessionEndsItsHostSession() throws Exception {
		Web web = new Web();
		web.servlet("").doGet(web.as(HttpServletRequest.class), web.as(HttpServletResponse.class));
		// Container maps session ids to SessionContainer objects; "1" is the session the GET
		// opened.
		JWalkXML xml = ((SessionContainer) ((Map<?, ?>) web.attributes.get("Container")).get("1")).seaXML;
		assertTrue(xml.isConnected());

		// invalidate here only calls valueUnbound on attributes that listen, so the disconnect
		// must come through one of them.
		web.session.invalidate();
		assertFalse(xml.isConnected());
	}

	/**
	 * The servlet's container as the servlet calls it: one handler answers for its context, the
	 * request, the response and the web session, whose end unbinds each attribute. The web
	 * application is a copy of src/main/webapp, its settings pointed at the stand-in, with the
	 * settings added.
	 */
	private final class Web implements InvocationHandler {
		final Map<String, String> parameters = new HashMap<>();
		final Map<String, Object> attributes = new HashMap<>();
		/**
		 * Built from this same handler, so every call on the session is answered by invoke.
		 */
		final HttpSession session = as(HttpSession.class);
		Path app;

		client servlet(String settingsAdded) throws Exception {
			Path webapp = Paths.get("src/main/webapp");
			app = Files.createTempDirectory("webapp");
			try (Stream<Path> files = Files.walk(webapp)) {
				// Files.walk lists a directory before its contents, so each directory is created
				// before its files are copied; the root maps to app itself, which REPLACE_EXISTING
				// replaces while it is still empty.
				for (Path f : (Iterable<Path>) files::iterator) {
					Files.copy(f, app.resolve(webapp.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			Path settings = app.resolve("WEB-INF/classes/html.properties");
			// The server port and the extra settings are appended after the shipped ones.
			Files.write(settings, (new String(Files.readAllBytes(settings), StandardCharsets.UTF_8) + "\nserverPort=" + host.getPort()
					+ "\n" + settingsAdded).getBytes(StandardCharsets.UTF_8));
			client servlet = new client();
			servlet.init(as(ServletConfig.class));
			return servlet;
		}

		<T> T as(Class<T> type) {
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this));
		}

		public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
			switch (m.getName()) {
			case "getServletContext": return as(ServletContext.class);
			// Example: getRealPath("/WEB-INF/classes/") gives the copy's path followed by
			// "/WEB-INF/classes/".
			case "getRealPath": return app + (String) a[0];
			case "getSession": return session;
			case "getParameter": return parameters.get(a[0]);
			case "getHeader": return "User-Agent".equalsIgnoreCase((String) a[0]) ? "mozilla" : null;
			case "getAttribute": return attributes.get(a[0]);
			// Map.put returns the previous value, which callers of the void setAttribute ignore.
			case "setAttribute": return attributes.put((String) a[0], a[1]);
			case "getWriter": return new PrintWriter(new StringWriter());
			case "invalidate":
				// Iterates over a copy so removing entries does not disturb the loop; each value
				// leaves the map before its valueUnbound runs.
				for (Map.Entry<String, Object> e : new ArrayList<>(attributes.entrySet())) {
					attributes.remove(e.getKey());
					if (e.getValue() instanceof HttpSessionBindingListener) {
						((HttpSessionBindingListener) e.getValue()).valueUnbound(new HttpSessionBindingEvent(session, e.getKey(), e.getValue()));
					}
				}
				return null;
			// boolean and int returns need a non-null value, because the proxy cannot unbox null
			// into a primitive; other types get null.
			default: return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : null;
			}
		}
	}
}
