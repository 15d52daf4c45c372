package com.fenbefen.client.core;

import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.options.ConnectionSettings;
import com.fenbefen.client.core.options.DefaultOptions;
import com.fenbefen.client.core.options.DefaultSettings;
import com.fenbefen.client.core.options.JTalkSession;
import com.fenbefen.client.core.util.PropertiesArguments;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * This is the entry point to create new host sessions.
 */
public class Connector {

    /**
     * List of currently running sessions
     */

    private static final HashMap   sessions = new HashMap();

    /**
     * This is the entry point to create new host sessions. To create a session,
     * settings are set in the property parameter.
     * @param host The host address of the connection.
     * @param port The port address on the host to bind to.
     * @param properties If non-null then these properties are used to set the initial session settings.
     * @return A new <code>IHostSession<code> to use with this connection.
     * @see IHostSession
     */
    public IHostSession createSession(String host,
            int port,
            Properties properties)
            throws InvalidSettingsException, CreateSessionException {
      // Null properties give fresh default settings; otherwise the properties are wrapped.
      return createSessionWith(host, port, properties == null ? createSettings() : new PropertiesArguments(properties));
    }

    /**
     * Creates a new settings. This is provided as a hook to allow modified connection parameters.
     * @return ConnectionSettings
     */
    protected ConnectionSettings createSettings()
    {
        return new DefaultOptions();
    }

    /**
     * Creates a new host session using provided settings.
     * @param host the host to connect to.
     * @param port the port to connect to.
     * @param settings the settings to use to create the new session.
     * @return An new <code>IHostSession<code> to use with this connection.
     * @throws InvalidSettingsException If the settings are not valid.
     * @throws CreateSessionException If there was an error creating the <code>IHostSession<code>.
     */
    protected IHostSession createSessionWith(String host, int port,
	    ConnectionSettings settings) throws InvalidSettingsException,
	    CreateSessionException {
	IHostSession ourSession = null;
	// make sure no one adds/removes sessions while this method is running
	synchronized (sessions) {
	    // The id check, generation, creation and insertion all happen under the lock, so two
	    // callers cannot register the same id.
	    String sessionId = settings.getStringSetting("SessionId");
	    // Without a SessionId the first free generated id is used: "A", "B" and so on, skipping
	    // ids already registered.
	    if (sessionId == null || sessionId.length() == 0) {
		long index = 0;

		sessionId = generateSessionId(index++);

		while (sessions.containsKey(sessionId)) {
		    sessionId = generateSessionId(index++);
		}
	    }

	    // An explicit SessionId that is already registered is rejected; generated ids never reach
	    // this.
	    if (sessions.containsKey(sessionId)) {
		throw new CreateSessionException("Session with id '"
			+ sessionId + "' already running");
	    }
	    // Server and Port in the caller's settings are overwritten with host and port.
	    settings.setStringSettingValue("Server", host);
	    settings.setIntegerSettingValue("Port", port);
	    // Create and start the jtalksession thread
	    ourSession = newSession(sessionId,settings);
	    // If newSession throws, nothing is registered.
	    sessions.put(sessionId, ourSession);
        }
        return ourSession;
    }

    /**
     * Causes the current thread to yield for a maximum of 3 seconds to
     * enable a browser to display an updated screen.
     *
     * @param sessId Unique name of the session.
     */
    public static void waitTillBrowserRefresh(String sessId)  {

    // The outer check skips the lock for unknown ids; it is repeated inside the lock.
    if (sessions.containsKey(sessId)) {
        // nearly as good as anything is to check for some time to allow
        // browser to update the display
        synchronized (sessions) {
            if (sessions.containsKey(sessId)) {
                try {
                    // Wakes other waiters, then releases the lock for up to 3000 ms, returning
                    // early on notify or interrupt.
                    sessions.notifyAll();
                    sessions.wait(3000L);
                }
                catch(InterruptedException ie) {
                    // if interrupted leave this method
                    Thread.currentThread().interrupt();
                }
            }
        } // end synchronized
        } // end if
    }

    /**
     * Create new Host Session
     *
     * @param sess Unique name of the session.
     * @param settings Session settings for the new session
     * @throws InvalidSettingsException if the settings are not valid
     * @return Session that will use the connection.
     */
    protected IHostSession newSession(
			String sess,
			ConnectionSettings settings) throws InvalidSettingsException {
        return new JTalkSession(sess,
			settings,new DefaultSettings()).getIHostSession();
    }

    /**
     * Returns the names (unique identification) of all currently running
     * sessions.
     *
     * @return The ids of the current active sessions.
     */
    public static String[] getSessionIds() {
        synchronized (sessions) {
            // The count is read under the same lock as the iteration, so the array size matches;
            // ids come from session.getId(), not the map keys.
            String[] ids = new String[getSessionCount()];
            int i = 0;
            for (Iterator iterator = sessions.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				IHostSession session = (IHostSession) entry.getValue();
				ids[i++] = session.getId();
			}
            return ids;
        }
    }

    /**
     * Gets the count of the current active sessions.
     *
     * @return The count of the current active sessions.
     */
    public static int getSessionCount() {
        // Read without the lock.
        return sessions.size();
    }

    /**
     * Prints the settings in a html page
     *
     */
    public static void printSettingsAsHtmlPage() {
        DefaultOptions tmp = new DefaultOptions();
        tmp.printSettingsAsHtmlPage("LegaSuite Connector Options");
    }

    /**
     * Returns the session described by the given id.
     *
     * @param sessionId the id/name of the session being requested.
     * @return The session or null if the session cannot be found.
     */
    public static IHostSession getSession(String sessionId) {
        synchronized (sessions) {
            return (IHostSession) sessions.get(sessionId);
        }
    }

    /**
     * Destroys the given session and frees up any resources being used by the
     * session.
     *
     * @param sessionId the id/name of the session to be deleted.
     */
    public static void destroySession(String sessionId) {
        synchronized (sessions) {
            IHostSession session = getSession(sessionId);
            if (session != null) {
                // Removed before stopping, so the id is free for reuse at once.
                sessions.remove(sessionId);

                if (session.isRunning()) {
                    session.stopSession();
                }
            }
        }
    }

    /**
     * Return a running session, with the specified index.
     *
     * @param index Currently running sessions are identified by an index from
     *            [0..getSessionCount() -1]. This function returns the session
     *            name for the session with that index.
     * @return String that names the requested running session; returns the
     *         empty string if no such session.
     */
    public static String getRunningSessionId(int index) {
        // The index counts only running sessions, in HashMap iteration order, which has no defined
        // sequence.
        int count = 0;
        String[] sessIds = getSessionIds();

        for (int i = 0; i < sessIds.length; ++i) {
            IHostSession session = getSession(sessIds[i]);
            if (session != null && session.isRunning()) {
                if (index == count) {
                    return sessIds[i];
                }
                ++count;
            }
        }

        return ""; //$NON-NLS-1$
    }

    /**
     * Generates session ID for given index in alphabetic encoding.
     * First index maps to 'A', second index maps to 'B' .... 27th index maps to 'AA'.
     */
    private static String generateSessionId(long index) {
        // A negative index gives null.
        if (index < 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // Bijective base 26: 0 gives "A", 25 "Z", 26 "AA", 51 "AZ", 701 "ZZ".
        index++;
        do {
            int chk = (int) (index % 26);
            // A zero digit stands for 'Z' and borrows 26 from the next position, e.g. 52 gives 'Z'
            // and leaves 1 for 'A'.
            if (chk == 0) {
            	sb.append('Z');
            	index -=26;
            }else {
            	sb.append((char) ('A' + (chk - 1)));
            }
            index = index / 26;
        } while (index > 0);
        return sb.reverse().toString();
    }

}
