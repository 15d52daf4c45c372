package com.fenbefen.client.core;

import static org.junit.Assert.assertEquals;

import com.fenbefen.client.core.ois.Errors;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.settings.DefaultSettings;
import com.fenbefen.client.core.settings.JTalkSession;
import com.fenbefen.client.core.settings.Settings;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

import org.junit.Test;

/**
 * The tunnel settings of a session (ConnectionType=4) when the tunnel daemon cannot be used: the
 * session start ends in the client's own error code and text.
 */
public class TunnelSettingsTest {

  private static int start(String tunnelPort) throws Exception {
    Connector connector = new Connector() {
      protected IHostSession doCreateSession(String id, Settings settings) throws InvalidSettingsException {
        return new JTalkSession(id, settings, new DefaultSettings()).getIHostSession();
      }
    };
    Properties props = new Properties();
    props.setProperty("ConnectionType", "4");
    props.setProperty("TunnelDaemon", "127.0.0.1");
    props.setProperty("TunnelPort", tunnelPort);
    IHostSession session = connector.createSession("127.0.0.1", 1, props);
    try {
      return session.startSession();
    } finally {
      Connector.destroySession(session.getId());
    }
  }

  @Test
  public void wrongTunnelPortAndMissingTunnelPort() throws Exception {
    // a port bound without listening is closed for good: no other program can take it meanwhile
    try (Socket closed = new Socket()) {
      closed.bind(new InetSocketAddress("127.0.0.1", 0));
      assertEquals(65543, start("" + closed.getLocalPort()));
    }
    assertEquals("No connection made", Errors.getErrorText(65543));
    assertEquals(65550, start("0"));
    assertEquals("No tunnel parameters provided", Errors.getErrorText(65550));
  }
}
