/*
 * Creates host sessions and keeps them in one static registry keyed by session id, which is shared
 * by every Connector instance. createSession builds client settings, then picks or checks an id,
 * writes the host and port into the settings and registers the session from doCreateSession, all
 * under the registry lock. Static methods look up, list, count, destroy and index sessions through
 * that same registry.
 */
package com.fenbefen.client.core;

import com.fenbefen.client.core.settings.DefaultSettings;
import com.fenbefen.client.core.settings.ConnectorSettings;
import com.fenbefen.client.core.settings.JTalkSession;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.util.PropertiesArguments;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class Connector {

    /**
     * Guarded by its own monitor. It maps each session id to the IHostSession created for it and
     * holds entries until destroySession removes them.
     */
    private static final HashMap sessions = new HashMap();

    public IHostSession createSession(String host, int port, Properties connectProperties)
            throws InvalidSettingsException, CreateSessionException {
        // Null properties fall back to createDefaultClientSettings, which subclasses can override.
        Settings clientSettings = connectProperties == null ? createDefaultClientSettings() : new PropertiesArguments(connectProperties);
        return createSessionInternal(host, port, clientSettings);
    }

    protected Settings createDefaultClientSettings() {
        return new ConnectorSettings();
    }

    protected IHostSession createSessionInternal(String host, int port, Settings clientSettings)
            throws InvalidSettingsException, CreateSessionException {

        IHostSession result = null;
        synchronized (sessions) {
            String sessionId = clientSettings.getStringSetting("SessionId");

            // With no SessionId set, ids are tried in order A, B, C and so on, and the first
            // unregistered one is kept. For example, with A and B taken, i runs 0, 1, 2 and gives
            // C.
            if (sessionId == null || sessionId.length() == 0) {
                long i = 0;
                for (sessionId = generateSessionId(i++); sessions.containsKey(sessionId); sessionId = generateSessionId(i++)) {
                }
            }

            // Only an explicitly given SessionId can hit this, since a generated id is already
            // known to be free.
            if (sessions.containsKey(sessionId))
                throw new CreateSessionException("Session with id '" + sessionId + "' already running");

            // These overwrite any Server or Port already in the settings, so the method arguments
            // take precedence.
            clientSettings.setStringSettingValue("Server", host);
            clientSettings.setIntegerSettingValue("Port", port);

            // If this throws, the exception leaves before put, so nothing is registered under the
            // id.
            result = doCreateSession(sessionId, clientSettings);

            sessions.put(sessionId, result);
        }

        return result;
    }

    /**
     * Wakes threads waiting on the registry, then waits up to 3 seconds or until notified. An
     * interrupt ends the wait and stays set on the thread.
     */
    public static void waitTillBrowserRefresh(String sessionId) {
        if (sessions.containsKey(sessionId))
            synchronized (sessions) {
                if (sessions.containsKey(sessionId)) {
                    try {
                        sessions.notifyAll();
                        sessions.wait(3000L);
                    } catch (InterruptedException _ex) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
    }

    protected IHostSession doCreateSession(String sessionId, Settings clientSettings) throws InvalidSettingsException {
        return (new JTalkSession(sessionId, clientSettings, new DefaultSettings())).getIHostSession();
    }

    public static String[] getSessionIds() {
        String[] result;

        synchronized (sessions) {
            // This runs while the lock is held, so the array size matches the entries iterated
            // below.
            result = new String[getSessionCount()];
            int index = 0;
            for (Iterator it = sessions.entrySet().iterator(); it.hasNext();) {
                IHostSession session = (IHostSession) ((java.util.Map.Entry) it.next()).getValue();
                result[index++] = session.getId();
            }
        }

        return result;
    }

    public static int getSessionCount() {
        return sessions.size();
    }

    public static void printSettingsAsHtmlPage() {
        new ConnectorSettings().printSettingsAsHtmlPage("LegaSuite Connector Options");
    }

    public static IHostSession getSession(String sessionId) {
        synchronized (sessions) {
            return (IHostSession) sessions.get(sessionId);
        }
    }

    public static void destroySession(String sessionId) {
        synchronized (sessions) {
            // getSession takes the same monitor again, which Java allows because intrinsic locks
            // are reentrant.
            IHostSession session = getSession(sessionId);
            if (session != null) {
                sessions.remove(sessionId);
                if (session.isRunning())
                    session.stopSession();
            }
        }
    }

    /**
     * The index counts only running sessions, in the registry's HashMap iteration order. It
     * returns "" when fewer sessions than that are running.
     */
    public static String getRunningSessionId(int runningSessionIndex) {
        int count = 0;
        String ids[] = getSessionIds();
        for (int i = 0; i < ids.length; i++) {
            IHostSession session = getSession(ids[i]);
            if (session != null && session.isRunning()) {
                if (runningSessionIndex == count)
                    return ids[i];
                count++;
            }
        }

        return "";
    }

    // Bijective base-26 letters: 0 -> "A", 25 -> "Z", 26 -> "AA", ...
    private static String generateSessionId(long i) {
        // A negative input gives null instead of an id.
        if (i < 0L)
            return null;

        StringBuffer buf = new StringBuffer();
        for (long val = i + 1L; val > 0L; val /= 26L) {
            long mod = val % 26L;
            // A remainder of 0 stands for Z, so one 26 is borrowed before dividing. For example,
            // i=51 gives val=52, which yields Z and leaves 26, then 26/26=1, which yields A,
            // giving "AZ".
            if (mod == 0L) {
                buf.append('Z');
                val -= 26L;
            } else {
                char c = (char) ((int) (65L + (mod - 1L)));
                buf.append(c);
            }
        }

        // Letters are appended from least significant to most significant, so the buffer is
        // reversed.
        return buf.reverse().toString();
    }
}
