package com.fenbefen.client.core;

import static org.junit.Assert.assertEquals;

import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.settings.DefaultSettings;
import com.fenbefen.client.core.settings.JTalkSession;
import com.fenbefen.client.core.settings.Settings;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.Test;

/**
 * A session with SecureServer set: the client's SSL needs the signed trust file, which this build
 * does not hold, so the session ends before any byte goes to the host.
 */
public class SecureConnectionTest {

    @Test
    public void secureServerWithoutTheSignedTrustFileIsRefused() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Connector connector = new Connector() {
                protected IHostSession doCreateSession(String id, Settings settings) throws InvalidSettingsException {
                    return new JTalkSession(id, settings, new DefaultSettings()).getIHostSession();
                }
            };
            Properties props = new Properties();
            props.setProperty("SecureServer", "true");
            props.setProperty("UseComLibSSL", "true");
            IHostSession session = connector.createSession("localhost", server.getLocalPort(), props);
            try {
                assertEquals(327681, session.startSession());
            } finally {
                Connector.destroySession(session.getId());
            }
        }
    }
}
