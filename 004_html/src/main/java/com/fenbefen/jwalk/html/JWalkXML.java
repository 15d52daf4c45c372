package com.fenbefen.jwalk.html;

import com.fenbefen.client.core.CreateSessionException;
import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.ois.Errors;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.xml.XmlConnector;
import com.fenbefen.client.xml.ois.IXmlHostSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

/**
 * Holds one XML host session, usually stored in an HTTP session. When monitoring is on, the host
 * session is disconnected once this object is unbound.
 */
public class JWalkXML implements HttpSessionBindingListener {
	private String server = "localhost";
	private String sessionID = null;
	private String xmlData = null;
	private String autoLogonLibrary = null;
	private String autoLogonMenu = null;
	private String autoLogonPassword = null;
	private String autoLogonProgram = null;
	private String autoLogonUsername = null;
	private String deviceName = null;
	private String sessionLuName = null;
	private String globalQueryString = null;
	private int port = 1289;
	/**
	 * connect passes this on only when it is above -1, so the default leaves the session's own
	 * setting.
	 */
	private long ridaTimeout = -1L;
	/**
	 * In milliseconds: 300000 ms is 5 minutes per request.
	 */
	private long requestTimeout = 300000L;
	private IXmlHostSession jwSession = null;
	private boolean suppressEncryption = false;
	private boolean suppressNegotiationCheck = false;
	private boolean monitorHTTPSession = true;
	private org.apache.log4j.Logger oLogger = null;
	/**
	 * Lets the screen-change listener wake connect() as soon as the first screen arrives.
	 */
	private Object syncObject = new Object();
	private Runnable sessionStopAction_ = null;
	/**
	 * All timeouts of this instance share one group, so a firing timeout can interrupt the others.
	 */
	private ThreadGroup requestGroup = new ThreadGroup("RequestTimeouts");
	
	/**
	 * This class is a Timeout for waiting for a connection response.
	 * 
	 * It can be stopped by marking it finished and interrupting it.
	 * 
	 * All the timeouts share one thread group.
	 */
	private static class Timeout extends java.lang.Thread {
		/**
		 * Was this finished.
		 */
		boolean isFinished_ = false;
		/**
		 * The thread for which the time out is running.
		 */
		Thread interruptable_ = null;
		/**
		 * The time to wait before timeout.
		 */
		long time_ = 0;

		/**
		 * This will create and instantiate the timeout.
		 * 
		 * @param interruptable
		 *            The thread which will be interrupted if timed out.
		 * @param t
		 *            The time to wait before the timeout is triggered.
		 * @param group
		 *            The ThreadGroup for all the timeouts.
		 */
		public Timeout(java.lang.Thread interruptable, long t,
				java.lang.ThreadGroup group) {
			super(group, "Timeout (" + interruptable.getName() + ")");

			interruptable_ = interruptable;
			time_ = t;
		}

		/**
		 * Execute this thread, when it will run out of time the timeout will be
		 * triggered.
		 */
		public void run() {
			// Waits up to time_ ms. The caller ends the wait early by setting isFinished_ and then
			// interrupting this thread.
			synchronized (this) {
				try {
					wait(time_);
				} catch (InterruptedException x) {
				}

				// If the request already finished do nothing
				if (isFinished_)
					return;

				// If the thread to wait for is dead do nothing
				if (!interruptable_.isAlive() || interruptable_.isInterrupted())
					return;

				// Read before the group interrupt below, which interrupts this thread too. An
				// interrupt that ended wait() clears the flag, so this is only true for one
				// arriving after the wait.
				boolean isAlreadyInterrupted = isInterrupted();
				// The group interrupt cuts short the wait of every pending timeout in
				// requestGroup, not only this one.
				Logger
						.getLogger(JWalkXML.class.getName())
						.error(
								"The server doesn't answer and the thread "
												+ interruptable_.getName()
												+ " will be killed.");

				// Interrupt the thread being waited for.
				interruptable_.interrupt();
				// if this timeout was not interrupted itself, interrupt the whole group
				if (isAlreadyInterrupted == false)
					getThreadGroup().interrupt();
			}
		}
	}

	// * * * * * * * * * * * *JWALK - HTML METHODS
	// * * * * * * * * * * * *

	public JWalkXML() {
		/* create the logger */
		createLogger();
	}

	/**
	 * Replaces xmlData with the current panel under the request timeout. An exception leaves
	 * xmlData null. When not connected, it only logs and xmlData is unchanged.
	 */
	private void getXMLPanel() {
		// make sure we have a valid session
		if (this.isConnected()) {
			Timeout timeout = new Timeout(Thread.currentThread(),
					getRequestTimeout(), requestGroup);
			timeout.start();
			try {
				xmlData = jwSession.getXmlPanel();
				// The flag must be set before the interrupt, so the woken timeout returns instead
				// of interrupting this thread.
				timeout.isFinished_ = true;
				timeout.interrupt();
				oLogger.debug("[JWalkXML.getXMLPanel][" + sessionID
						+ "] Server returned XML document");
			} catch (Exception e) {
				timeout.isFinished_ = true;
				timeout.interrupt();
				oLogger.error("[JWalkXML.getXMLPanel][" + sessionID
						+ "] threw a exception :" + e.getMessage());
				oLogger.error("[JWalkXML.getXMLPanel][" + sessionID
						+ "] connection status :" + getLastErrorText());
				xmlData = null;
			}
			if (xmlData == null) {
				oLogger.error("JWalkXML.getXMLPanel[" + sessionID
						+ "] Server returned an empty XML document");
			}
			// Checked even after a successful call; a nonzero code is only logged and xmlData is
			// kept.
			if (jwSession.getLastErrorCode() != 0) {
				oLogger.error("[JWalkXML.getXMLPanel][" + sessionID
						+ "] error retrieving panel : " + getLastErrorText());
			}
		} else {
			oLogger
					.error("[JWalkXML.getXMLPanel] request received to get xml from server, but no connection available");
		}
	}

	/**
	 * Replaces any running session, then starts a new one and fetches its first panel. Every
	 * failure is only logged and the method returns early.
	 */
	public void connect() {
		// seconds to wait for the first screen change after the session starts
		int timeout = 100;

		if (this.isConnected()) {
			// disconnect the previous session
			oLogger
					.debug("[JWalkXML.connect] request for new connection, disconnecting current session first");
			this.disconnect();
		}

		oLogger
				.debug("[JWalkXML.connect] creating a new connection....connecting to server");

		Properties properties = new Properties();
		// Set all the session and script properties.

		/* Auto logon properties */
		if (autoLogonUsername != null && !"".equals(autoLogonUsername)) {
			// Password, library, menu and program are sent only together with a non-empty
			// username.
			properties.put("AutoLogonUsername", autoLogonUsername);

			if (autoLogonPassword != null && !"".equals(autoLogonPassword)) {
				properties.put("AutoLogonPassword", autoLogonPassword);
			}

			if (autoLogonLibrary != null && !"".equals(autoLogonLibrary)) {
				properties.put("AutoLogonLibrary", autoLogonLibrary);
			}
			if (autoLogonMenu != null && !"".equals(autoLogonMenu)) {
				properties.put("AutoLogonMenu", autoLogonMenu);
			}
			if (autoLogonProgram != null && !"".equals(autoLogonProgram)) {
				properties.put("AutoLogonProgram", autoLogonProgram);
			}
		}

		// set the device name
		if (deviceName != null && !"".equals(deviceName))
			properties.put("DeviceName", deviceName);

		// session lu name
		if (sessionLuName != null)
			properties.put("SessionLuName", sessionLuName);

		/* If true (yes), means don't encrypt traffic between server and client */
		if (suppressEncryption)
			properties.put("SuppressEncryption", "YES");

		if (suppressNegotiationCheck)
			properties.put("SuppressNegotiationCheck", "YES");

		// query string of the form name1=value1&name2=value2
		if (globalQueryString != null && globalQueryString.length() > 0) {
			String[] param_array = globalQueryString.split("&");
			String var_value[];
			for (int x = 0; x < param_array.length; ++x) {
				// Only pairs that split into exactly two parts are kept. "lib=QGPL&x&a=b=c" gives
				// just "@lib" = "QGPL"; "k=" splits into one part and is dropped.
				var_value = param_array[x].split("=");
				if (var_value.length == 2) {
					properties.put("@" + var_value[0], var_value[1]);
				}
			}
			// also pass the whole query string through to the server
			properties.put("Script", globalQueryString);
		}
		XmlConnector connector = new XmlConnector();

		try {
			// These exceptions are printed and swallowed, leaving jwSession unassigned for the
			// null check below.
			jwSession = (IXmlHostSession) connector.createSession(server, port,
					properties);
		} catch (InvalidSettingsException e1) {
			e1.printStackTrace();
		} catch (CreateSessionException e1) {
			e1.printStackTrace();
		}

		if (jwSession == null) {
			// exception thrown in while creating session. log it and return
			// without saving to session bean
			oLogger
					.error("[JWalkXML.connect] Unable to create a server session : "
							+ getLastErrorText());
			return;
		}

		// we want to check if the session is up before issuing get...

		HostSessionListenerAdapter sessionListener = new HostSessionListenerAdapter() {
			public void sessionScreenChanged(IHostSession session,
					String screenName) {
				synchronized (syncObject) {
					syncObject.notify(); // something happened.... lets not wait
				}
			}
		};
		// Registered before startSession, so a screen change during startup can end the wait
		// below.
		jwSession.addHostSessionListener(sessionListener);

		if (ridaTimeout > -1)
			jwSession.setRidaTimeout(ridaTimeout);

		// Held from before the start, so a screen change during startup waits in the listener
		// until the wait below releases it, instead of being lost.
		synchronized (syncObject) {
		Timeout serverTimeout = new Timeout(Thread.currentThread(),
				getRequestTimeout(), requestGroup);
		serverTimeout.start();
		// If the request timeout fires first, this thread is interrupted.
		int res = jwSession.startSession();
		serverTimeout.isFinished_ = true;
		serverTimeout.interrupt();

		if (res != 0) {
			oLogger.error("[JWalkXML.connect] unable to start session " + res
					+ "-" + Errors.getErrorText(res));
			jwSession.removeHostSessionListener(sessionListener);
			jwSession.dispose();
			jwSession = null;
			return;
		}

			try {
				// Waits at most 100 * 1000 = 100000 ms for the first screen.
				syncObject.wait(timeout * 1000L);
			} catch (Exception e) {
				oLogger.error("[JWalkXML.connect] syncObject threw a "
						+ "Exception :" + e.getMessage());
			}
		}

		sessionID = jwSession.getId();

		oLogger.debug("[JWalkXML.connect] Connection created - session id :"
				+ sessionID);

		// Removed so later screen changes no longer notify syncObject.
		jwSession.removeHostSessionListener(sessionListener);

		// run the stop action if the session is stopped from the server
		// side.

		HostSessionListenerAdapter hostListener = new HostSessionListenerAdapter() {
			// Reads sessionStopAction_ when the stop happens, so an action set after connect still
			// runs.
			public void sessionStopped(IHostSession session) {
				if (sessionStopAction_ != null) {
					sessionStopAction_.run();
				}
			}
		};
		jwSession.addHostSessionListener(hostListener);

		// if we made it this far that means we've got a valid seagull host
		// session....get the XML

		this.getXMLPanel();
	}

	/**
	 * The host session is disposed only when stopping reported no error. The reference is dropped
	 * either way, so isConnected is false afterwards.
	 */
	public void disconnect() {
		/*
		 * TODO: allow the calling application to persist the previous
		 * connection if they don't want to post the data or perhaps add a
		 * parameter to this function???
		 */

		if (this.isConnected()) {
			oLogger.debug("[JWalkXML.disconnect][" + sessionID
					+ "] disconnecting session");
			/* Stop and dereference the host session object */

			jwSession.stopSession();

			if (jwSession.getLastErrorCode() == 0) {
				jwSession.dispose();
			} else {
				oLogger
						.error("[JWalkXML.disconnect] disconnecting session threw an error : "
								+ getLastErrorText());
			}
			jwSession = null;
			oLogger.debug("[JWalkXML.disconnect][" + sessionID
					+ "] session disconnected");
		}

		else {
			// TODO: also cleanup the XML var?
			// alternatively leave it there in case
			// a downstream page still wants it...
			oLogger
					.debug("JWalkXML.disconnect server session already disconnected");
		}
	}

	public void postData(String newData) {
		sendServerData(newData);
	}

	/**
	 * Builds a form-encoded string. With touched_objects "a;b":
	 * "panel_id=P&touched_objects=a%3Bb&close_session=null&HostKey=null&id_a=1&id_b=2". Missing
	 * panel_id, close_session or HostKey are appended as the text "null"; those three are not
	 * URL-encoded.
	 */
	public void postData(HttpServletRequest requestObj) {
		StringBuffer buf = new StringBuffer();
		buf.append("panel_id");
		buf.append("=");
		buf.append(requestObj.getParameter("panel_id"));
		buf.append("&");
		buf.append("touched_objects");
		buf.append("=");

		String touchedObjects = requestObj.getParameter("touched_objects");

		if (touchedObjects != null)
			try {
				buf.append(URLEncoder.encode(touchedObjects, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		buf.append("&");
		buf.append("close_session");
		buf.append("=");
		buf.append(requestObj.getParameter("close_session"));

		buf.append("&");
		buf.append("HostKey");
		buf.append("=");
		buf.append(requestObj.getParameter("HostKey"));
		// With no touched_objects the string ends in this "&".
		buf.append("&");

		if (touchedObjects != null) {
			StringTokenizer objectTokens = new StringTokenizer(touchedObjects,
					";");
			String objectName = "";
			String objVal = "";

			while (objectTokens.hasMoreTokens()) {
				objectName = "id_" + objectTokens.nextToken();

				objVal = requestObj.getParameter(objectName);

				buf.append(objectName);
				buf.append("=");
				// A missing id_ parameter still adds its name with an empty value, e.g. "id_a=".
				if (objVal != null)
					try {
						buf.append(URLEncoder.encode(objVal, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				if (objectTokens.hasMoreTokens())
					buf.append("&");
			}
		}

		sendServerData(buf.toString());

	}

	/**
	 * xmlData is replaced by whatever the server returns, including null. When not connected, it
	 * only logs and xmlData is unchanged.
	 */
	public void sendServerData(String postedData) {
		if (this.isConnected()) {
			oLogger.debug("[JWalkXML.sendServerData][" + sessionID + "]"
					+ postedData);

			Timeout serverTimeout = new Timeout(Thread.currentThread(),
					getRequestTimeout(), requestGroup);
			serverTimeout.start();
			try {
				xmlData = jwSession.handlePostedData(postedData);
			} finally {
				serverTimeout.isFinished_ = true;
				serverTimeout.interrupt();
			}

			if (jwSession.getLastErrorCode() != 0) {
				oLogger.error("[JWalkXML.sendServerData][" + sessionID
						+ "] Error posting data : " + getLastErrorText());
			}

			/* TODO: consider resetting it to null if error ?? */

			if (xmlData == null) {
				oLogger.error("[JWalkXML.sendServerData][" + sessionID
						+ "] Server returned an empty XML document");
			}
		} else {
			oLogger
					.error("[JWalkXML.sendServerData] Session not connected anymore, unable to get xml");
		}
	}

	private void createLogger() {
		/*
		 * Passing JWalkXML.class.getName() as the java logger name - so we can
		 * verify and select which objects to prefix the log w/ in the
		 * properties file. this allow you to add a logger for the part of our
		 * code you are interested...
		 */
		oLogger = Logger.getLogger(JWalkXML.class.getName());
	}

	public String getXmlData() {
		// Blank or whitespace-only panel data is reported as null.
		if (this.xmlData == null || this.xmlData.trim().length() == 0) {
			return null;
		} else {
			return xmlData;
		}
	}

	public String getSessionID() {
		return this.sessionID;
	}

	public void setGlobal(String itemName, String itemValue) {
		// jwSession is null before connect and after disconnect, so these script calls need a live
		// session.
		jwSession.scriptGlobalSet(itemName, itemValue);
	}

	public Object getGlobal(String itemName) {
		return jwSession.scriptGlobalGet(itemName);
	}

	public void executeScript(String code) {
		jwSession.scriptExec(code);
	}

	public void callScript(String scriptfile) {
		jwSession.scriptCall(scriptfile);
	}

	public void valueBound(HttpSessionBindingEvent evt) {
		// session bound to http session
		// not sure we need to do anything here
	}

	public void valueUnbound(HttpSessionBindingEvent evt) {
		// With monitoring off, the host session outlives the HTTP session.
		if (monitorHTTPSession && isConnected()) {
			oLogger.debug("[JWalkXML.valueUnbound][" + sessionID
					+ "] HTTP Session " + evt.getSession().getId()
					+ "timed out");
			disconnect();
		}
	}

	private String getLastErrorText() {
		if (jwSession != null)
			return Errors.getErrorText(jwSession.getLastErrorCode());
		else
			return "jwSession is null";
	}

	public boolean isConnected() {
		if (jwSession != null) {
			return jwSession.isRunning();
		}
		return false;
	}

	public void monitorHTTPSession(boolean state) {
		monitorHTTPSession = state;
	}

	public boolean monitorHTTPSession() {
		return monitorHTTPSession;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getServer() {
		return server;
	}

	public void setPort(int port) {
		// make sure it's in bounds
		if ((port > 0) && (port < 65536)) {
			this.port = port;
		}
	}

	public int getPort() {
		return port;
	}

	public void setLibrary(String library) {
		// All these setters trim, so a null argument throws NullPointerException. connect skips
		// empty values, except an empty LU name, which is still sent.
		autoLogonLibrary = library.trim();
	}

	public void setMenu(String menu) {
		autoLogonMenu = menu.trim();
	}

	public void setPassword(String password) {
		autoLogonPassword = password.trim();
	}

	public void setUsername(String username) {
		autoLogonUsername = username.trim();
	}

	public void setProgram(String program) {
		autoLogonProgram = program.trim();
	}

	public void setDevicename(String devicename) {
		this.deviceName = devicename.trim();
	}
	
	public void setSessionLuName(String sessionLuName) {
		this.sessionLuName = sessionLuName.trim();
	}

	public void setSuppressEncryption(boolean state){
		suppressEncryption = state;
	}
	
	public boolean suppressEncryption(){
		return suppressEncryption;
	}
	
	public void setSuppressNegotationCheck(boolean state){
		suppressNegotiationCheck = state;
	}
	
	public boolean suppressNegotiationCheck(){
		return suppressNegotiationCheck;
	}
	
	public void setRidaTimeout(long newTimeout){
		ridaTimeout = newTimeout;
	}
	
	public void setglobalQueryString(String newQueryString){
		globalQueryString  = newQueryString;
	}
	
	public void setSessionStopAction(Runnable action) {
		sessionStopAction_ = action;
	}

	/**
	 * In milliseconds; it applies to each later connect, panel fetch and post.
	 */
	public void setRequestTimeout(long timeout_in_ms) {
		requestTimeout = timeout_in_ms;
	}

	public long getRequestTimeout() {
		return requestTimeout;
	}
}
