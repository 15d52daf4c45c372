package com.fenbefen.client.core;

import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.settings.ConnectorSettings;
import com.fenbefen.client.core.settings.ServerSettings;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.core.settings.ThreadedSession;
import com.fenbefen.client.core.util.PropertiesArguments;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * An instance of this class spawns {@link IHostSession}
 * instances. The static methods give access to the created
 * {@link IHostSession} instances by their session id.
 */
public class Connector {
  // to keep synchronized access we use internal Map instance and it's used
  // for synchronizing access
  private static final Map<String,IHostSession> sessions = new HashMap<String,IHostSession>();
  
  /**
   * Creates a new {@link IHostSession} for the specified (host:port) pair.
   * 
   * @param host host name
   * @param port port number
   * @param properties override some of the default settings in the Connector
   * @return an IHostSession which can be used to interact with the session
   */
  public IHostSession createSession(String host, int port, Properties properties)
      throws InvalidSettingsException, CreateSessionException {
    SettingsAccessor clientSettings = 
        properties == null ? createDefaultClientSettings() : new PropertiesArguments(properties);
    return createSessionInternal(host, port, clientSettings);
  }


  /**
   * @return default settings accessor,
   * override to create your own default settings
   */
  protected SettingsAccessor createDefaultClientSettings() {
    return new ConnectorSettings();
  }
  
  protected IHostSession createSessionInternal(String host, int port,
      SettingsAccessor clientSettings) throws InvalidSettingsException, CreateSessionException {
    synchronized (sessions) {
      String sessionId = clientSettings.getStringSetting("SessionId");
      if (sessionId==null || sessionId.length()==0) {
        long counter = 0;
        sessionId = toSessionId(counter);
        while (sessions.containsKey(sessionId)) {
          sessionId = toSessionId(counter++);
        }
      }
      
      if (sessions.containsKey(sessionId)) {
        throw new CreateSessionException("Session with id '" + sessionId + "' already running");
      }
      clientSettings.setStringSettingValue("Server", host);
      clientSettings.setIntegerSettingValue("Port", port);
      IHostSession jSession = doCreateSession(sessionId, clientSettings);

      sessions.put(sessionId, jSession);
      return jSession;
    }
  }
  
  /**
   * If the session exists, notifies the threads waiting on the sessions
   * and waits up to 3 seconds.
   */
  public static void waitTillBrowserRefresh(String sessionId) {
    if (sessions.containsKey(sessionId)) {
      synchronized (sessions) {
        if (sessions.containsKey(sessionId)) {
          try {
            // let them know we are ready
            sessions.notifyAll();
            // wait 3 seconds for maximum, something's gotta be going wrong
            sessions.wait(3000);
          } catch (InterruptedException e) {
            // if interrupted, we can't do anything
          }
        }
      }
    }
  }
  
  protected IHostSession doCreateSession(String sessionId, SettingsAccessor clientSettings)
    throws InvalidSettingsException {
    return new ThreadedSession(sessionId, clientSettings, new ServerSettings()).getIHostSession();
  }


  /**
   * Returns a list of available session IDs.
   * 
   * @return a {@link String} array consisting of the session identifiers
   */
  public static String[] getSessionIds() {
    synchronized (sessions) {
      String[] result = new String[getSessionCount()];

      int counter = 0;
      for (Map.Entry entry : sessions.entrySet()) {
        IHostSession value = (IHostSession) entry.getValue();
        result[counter++] = value.getId();
      }

      return result;
    }
  }


  /**
   * Returns a number of available session IDs.
   * 
   * @return a number of available sessions
   */
  public static int getSessionCount() {
    return sessions.size();
  }

  
  /**
   * Prints an HTML page containing the default settings.
   */
  public static void printSettingsAsHtmlPage() {
    new ConnectorSettings().printSettingsAsHtmlPage("LegaSuite Connector Options");
  }


  /**
   * Attempts to find a session corresponding to the provided session id.
   * 
   * @param sessionId the session identifier
   * @return an {@link IHostSession} instance, or <code>null</code> if the
   *         session was not found
   */
  public static IHostSession getSession(String sessionId) {
    synchronized (sessions) {
      return sessions.get(sessionId);
    }
  }

  /**
   * Finds the session, removes it and stops it if it is running.
   * 
   * @param sessionId
   */
  public static void destroySession(String sessionId) {
    synchronized (sessions) {
      IHostSession jSession = getSession(sessionId);
      if (jSession!=null) {
        sessions.remove(sessionId);
        if (jSession.isRunning()) {
          jSession.stopSession();
        }
      }
    }
  }
  
  /**
   * Returns running (and only running) session id
   * by specified index.
   */
  public static String getRunningSessionId(int index) {
    int runningIndex = 0;
    String[] ids = getSessionIds();
    for (int j = 0; j<ids.length; j++) {
      IHostSession session = getSession(ids[j]);
      if (session != null && session.isRunning()) {
        if (index==runningIndex) {
          return ids[j];
        }
        // increment running index
        ++runningIndex;
      }
    }
    return "";
  }
  
  /**
   * @return the ASCII sessionId, derived from number, its base26 representation 
   */
  private static String toSessionId(long number) {
    if (number < 0) {
      return null;
    }
    
    long i = (number + 1);

    StringBuffer rep = new StringBuffer();
    while (i > 0) {
      int b = (int) (i % 26);

      if (b == 0) {
        rep.append('Z');

        i -= 26;
      } else {
        rep.append((char) ('A' + (b - 1)));
      }

      i /= 26;
    }

    return rep.reverse().toString();
  }
}
