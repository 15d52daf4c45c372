/*
 * Builds sessions through a Connector whose JTalkSession answers the login dialog from static
 * fields, then checks what startSession leaves as server data. The third test plays the host's
 * side of the handshake on a loopback socket and reads the client info that the session sends.
 * After each test, tearDown destroys whatever session was created.
 */
package com.fenbefen.client.core.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbefen.client.core.Connector;
import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.ois.IHostSession;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * The Kerberos login of startSession against the KDC that stubs/kerberos/setup.sh starts (skipped
 * when it is not set up): the right password gets the first GSS token for krbsvr400@localhost as
 * the server data that goes to the host, a wrong one gets none. No host listens, so the connect
 * that follows fails. A ticket given as the KerberosBase64Ticket setting goes in the client info.
 */
public class KerberosLoginTest {

    /**
     * This file's presence shows that the KDC setup ran; the two login tests are skipped without
     * it.
     */
    private static final File KEYTAB = new File("/tmp/kerberos-standin/krbsvr400.keytab");

    /** The dialog's answers; static, because the session builds its host session in its constructor. */
    private static String user;
    private static String password;

    /**
     * Kept so that tearDown can destroy the session; jtalk is set inside doCreateSession and gives
     * the tests access to getServerData.
     */
    private IHostSession session;
    private JTalkSession jtalk;

    @After
    public void tearDown() {
        // Null when Assume skipped the test before any session was created.
        if (session != null) {
            Connector.destroySession(session.getId());
        }
    }

    @Test
    public void rightPasswordGetsTheServiceToken() throws Exception {
        Assume.assumeTrue("no KDC from stubs/kerberos/setup.sh", KEYTAB.exists());
        login("alice", "alice-pw");
        // The token stays on the session even though the connect that follows it fails.
        byte[] token = jtalk.getServerData();
        assertNotNull(token);
        assertEquals(0x60, token[0] & 0xFF); // a GSS initial context token
    }

    @Test
    public void wrongPasswordGetsNoToken() throws Exception {
        Assume.assumeTrue("no KDC from stubs/kerberos/setup.sh", KEYTAB.exists());
        login("alice", "wrong");
        assertNull(jtalk.getServerData());
    }

    @Test
    public void ticketSettingGoesInTheClientInfo() throws Exception {
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Properties props = new Properties();
            props.setProperty("KerberosBase64Ticket", "AQID");
            session = connector().createSession("127.0.0.1", host.getLocalPort(), props);
            // startSession blocks while the test answers as host, so it runs on its own thread.
            new Thread(session::startSession).start();
            try (Socket s = host.accept()) {
                // A missing byte from the client fails the test after 10 s instead of hanging it.
                s.setSoTimeout(10000);
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                // Reads the client's first byte and answers with a fixed four-byte reply.
                in.read();
                out.write(new byte[] { (byte) 0xDE, (byte) 0xAD, (byte) 0xF0, 0x0D });
                in.readNBytes(4);
                out.write(new byte[4]); // challenge 0: the reply is 0x55 each, the answer 0xFF each
                in.readNBytes(4);
                out.write(new byte[] { -1, -1, -1, -1 });
                // Discards the client's ten bytes, then sends the host's version and protocol,
                // ended by NUL.
                in.readNBytes(10);
                out.write("Host 1.0;JTalk2.07\0".getBytes("US-ASCII"));
                StringBuilder info = new StringBuilder();
                // Stops at the NUL that ends the client info, or at end of stream, since read then
                // returns -1.
                for (int c; (c = in.read()) > 0;) info.append((char) c);
                // Index 2 of the split is the third ';' field, which must end with the ticket text
                // after "::".
                assertTrue(info.toString(), info.toString().split(";")[2].endsWith("::AQID"));
                // Ends the session that is still running on the background thread.
                session.stopSession();
            }
        }
    }

    private void login(String name, String pw) throws Exception {
        user = name;
        password = pw;
        int port;
        // The port is closed again at once, so nothing listens there and the connect after the
        // login fails.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("KerberosRealm", "STANDIN.TEST");
        props.setProperty("KerberosKdc", "127.0.0.1");
        props.setProperty("KerberosHost", "localhost");
        props.setProperty("KerberosUseCache", "false");
        session = connector().createSession("127.0.0.1", port, props);
        // Only the Kerberos server data is examined; the return value is ignored.
        session.startSession();
    }

    private Connector connector() {
        return new Connector() {
            protected IHostSession doCreateSession(String id, Settings settings) throws InvalidSettingsException {
                jtalk = new JTalkSession(id, settings, new DefaultSettings()) {
                    // The host session's callback handler answers the login dialog from the static
                    // user and password fields.
                    protected HostSessionImpl createHostSession(String sessionName) {
                        return new HostSessionImpl(sessionName) {
                            public CallbackHandler createCallbackHandler() {
                                return new CallbackHandler() {
                                    public void handle(Callback[] callbacks) {
                                        for (Callback c : callbacks) {
                                            // Only name and password callbacks are filled in; any
                                            // other callback is left as it is.
                                            if (c instanceof NameCallback) ((NameCallback) c).setName(user);
                                            if (c instanceof PasswordCallback) ((PasswordCallback) c).setPassword(password.toCharArray());
                                        }
                                    }
                                };
                            }
                        };
                    }
                };
                return jtalk.getIHostSession();
            }
        };
    }
}
