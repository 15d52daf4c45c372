/*
 * Runs the client's SSL 3.0 handshake against JSSE echo servers on loopback, each with a freshly
 * generated self-signed RSA certificate. The trust store installed once in setUp finds no issuer,
 * so the first handshake with a new certificate ends in an AlertException that carries the server
 * certificate. Registering that certificate lets the next connection through. factory builds a
 * client that offers a single cipher suite, given as the second byte of the two-byte suite code.
 * startServer enables only the matching suite and serves a fixed number of connections, refused
 * ones included.
 */
package com.fenbefen.jtalk.handshake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenbefen.client.core.trust.TrustedKeyStore;
import com.fenbefen.client.core.trust.TrustedRootStore;
import com.fenbefen.httptunnel.SslSocket;
import com.fenbefen.jtalk.DirectSocketFactory;
import com.fenbefen.jtalk.SslSocketFactory;
import com.fenbefen.jtalk.protocol.AlertException;
import com.fenbefen.security.cert.Certificate;
import com.fenbefen.security.cert.SecurityRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's own SSL engine against a JSSE server on 127.0.0.1 that speaks SSL 3.0 with the
 * client's suites switched back on.
 */
public class SslClientHandshakeTest {

    private static File dir;

    @BeforeClass
    public static void setUp() throws Exception {
        // An empty list re-enables SSL 3.0, RC4 and DES in JSSE, which it disables by default;
        // this JVM-wide setting is made before any server is built.
        Security.setProperty("jdk.tls.disabledAlgorithms", "");
        // the client's SSL 3.0 hello has no extensions, so JSSE resumes its sessions only without this
        System.setProperty("jdk.tls.useExtendedMasterSecret", "false");
        // Each server writes its keystore here under its own name.
        dir = Files.createTempDirectory("ssltest").toFile();
        // the trust store holds no certificate: every server certificate goes to the user
        SecurityRegistry.setTrustedKeyStore(new TrustedKeyStore(null, new TrustedRootStore() {
            public void engineLoad(InputStream in, char[] password) {
            }

            public List findCertificates(byte[] issuerDN) {
                return new ArrayList();
            }
        }));
    }

    @Test
    public void rc4SuiteCarriesDataOnceTheUserAcceptedTheCertificate() throws Exception {
        // roundTrip returns the suite name of the client's session, so this also checks that suite
        // code 5 selected that suite.
        assertEquals("SSL_RSA_WITH_RC4_128_SHA", roundTrip("rc4", "SSL_RSA_WITH_RC4_128_SHA", 5));
    }

    @Test
    public void desSuiteCarriesDataOnceTheUserAcceptedTheCertificate() throws Exception {
        assertEquals("SSL_RSA_WITH_DES_CBC_SHA", roundTrip("des", "SSL_RSA_WITH_DES_CBC_SHA", 9));
    }

    @Test
    public void untrustedCertificateForAnotherHostIsRefused() throws Exception {
        // The certificate names otherhost while the client connects to localhost.
        SSLServerSocket server = startServer("other", "otherhost", "SSL_RSA_WITH_RC4_128_MD5", 1);
        try {
            connect(server.getLocalPort(), 4);
            fail("handshake passed with an untrusted certificate");
        } catch (AlertException e) {
            // 4: not trusted, 8: the common name is not the host name
            assertEquals(4 | 8, e.getCode());
            assertEquals(42, e.getAlertDescription());
            // The single item is the server's self-signed certificate.
            assertEquals(1, e.getItems().size());
        } finally {
            server.close();
        }
    }

    @Test
    public void refusedHandshakeClosesItsConnection() throws Exception {
        SSLServerSocket server = startServer("refused", "localhost", "SSL_RSA_WITH_RC4_128_MD5", 1);
        final List<Socket> opened = new ArrayList<Socket>();
        SslSocketFactory factory = factory(4);
        // Wraps the direct factory so the test keeps the underlying socket and can inspect it
        // after the handshake fails.
        factory.setNextFactory(new DirectSocketFactory() {
            public Socket createSocket(String host, int port, boolean secure) throws IOException {
                Socket socket = super.createSocket(host, port, secure);
                opened.add(socket);
                return socket;
            }
        });
        try {
            factory.createJTalkSocket("localhost", server.getLocalPort(), 0, false);
            fail("handshake passed with an untrusted certificate");
        } catch (AlertException e) {
            // The factory must close the underlying socket when it refuses the certificate.
            assertTrue(opened.get(0).isClosed());
        } finally {
            server.close();
        }
    }

    @Test
    public void freshCertificateIsNotRefusedAsNotYetValidWestOfUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is moved west of UTC only for this handshake and
        // restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        SSLServerSocket server = startServer("west", "localhost", "SSL_RSA_WITH_RC4_128_MD5", 1);
        try {
            connect(server.getLocalPort(), 4);
            fail("handshake passed with an untrusted certificate");
        } catch (AlertException e) {
            // 4: not trusted; a certificate read as not yet valid adds 1
            assertEquals(4, e.getCode());
        } finally {
            server.close();
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void serverThatDoesNotSpeakSsl30EndsTheHandshake() throws Exception {
        // This server enables only TLSv1. It answers the client's SSL 3.0 hello with an alert,
        // which the engine reports as an EngineException.
        SSLServerSocket server = startServer("tls", "localhost", "SSL_RSA_WITH_RC4_128_SHA", 1, "TLSv1");
        try {
            connect(server.getLocalPort(), 5);
            fail("handshake passed with a TLS 1.0 server");
        } catch (EngineException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Alert received from server"));
        } finally {
            server.close();
        }
    }

    @Test
    public void closedSessionIsResumedByTheNextConnection() throws Exception {
        // Three connections: the refused first handshake and two that should share one session.
        SSLServerSocket server = startServer("resume", "localhost", "SSL_RSA_WITH_RC4_128_MD5", 3);
        try {
            SslSocketFactory factory = factory(4);
            try {
                factory.createJTalkSocket("localhost", server.getLocalPort(), 0, false);
                fail("handshake passed with an untrusted certificate");
            } catch (AlertException e) {
                ((Certificate) e.getItems().get(0)).register();
            }
            byte[][] ids = new byte[2][];
            for (int i = 0; i < 2; i++) {
                SslSocket socket = (SslSocket) factory.createJTalkSocket("localhost", server.getLocalPort(), 0, false);
                // One echoed byte shows the connection carries data before its session is
                // inspected.
                socket.getOutputStream().write(1);
                socket.getOutputStream().flush();
                assertEquals(1, socket.getInputStream().read());
                socket.close();
                // Checked after close, because closing must leave the session resumable for the
                // next connection.
                assertTrue(socket.getSession().isResumable());
                ids[i] = socket.getSession().getSessionId().getData();
            }
            // Equal ids mean the second connection resumed the first one's session instead of
            // starting a new one.
            assertArrayEquals(ids[0], ids[1]);
        } finally {
            server.close();
        }
    }

    /** Connects twice: the first handshake is refused, the second runs after the user's accept */
    private String roundTrip(String name, String suite, int suiteCode) throws Exception {
        // Two connections: the refused handshake and the one made after the certificate is
        // registered.
        SSLServerSocket server = startServer(name, "localhost", suite, 2);
        try {
            try {
                connect(server.getLocalPort(), suiteCode);
                fail("handshake passed with an untrusted certificate");
            } catch (AlertException e) {
                // 4 alone means the certificate is untrusted but its name matches localhost.
                assertEquals(4, e.getCode());
                for (Object certificate : e.getItems())
                    ((Certificate) certificate).register();
            }
            Socket socket = connect(server.getLocalPort(), suiteCode);
            socket.getOutputStream().write("ping".getBytes("US-ASCII"));
            socket.getOutputStream().flush();
            byte[] reply = new byte[4];
            // The reply is built from count bytes only, so a short read shows up as a mismatch
            // rather than trailing zeros.
            int count = socket.getInputStream().read(reply);
            assertEquals("ping", new String(reply, 0, count, "US-ASCII"));
            String used = ((SslSocket) socket).getSession().getCipherSpec().getName();
            socket.close();
            return used;
        } finally {
            server.close();
        }
    }

    private static Socket connect(int port, int suiteCode) throws Exception {
        return factory(suiteCode).createJTalkSocket("localhost", port, 0, false);
    }

    private static SslSocketFactory factory(int suiteCode) {
        SslSocketFactory factory = new SslSocketFactory(true);
        // Clearing the default list first means the hello offers only the one suite {0,
        // suiteCode}.
        factory.resetCipherSuites();
        factory.addCipherSuite(new byte[] {0, (byte) suiteCode});
        return factory;
    }

    /** A JSSE SSL 3.0 echo server with a new self-signed RSA certificate for the given host */
    private static SSLServerSocket startServer(String name, String host, String suite, final int connections,
            String... protocols) throws Exception {
        // One keystore per server name, so tests do not share certificates.
        File store = new File(dir, name + ".p12");
        // keytool makes a 1024-bit RSA key and a self-signed certificate whose common name is the
        // host and which is valid for two days.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", name, "-keyalg", "RSA", "-keysize", "1024", "-dname", "CN=" + host, "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        // Draining the merged output keeps keytool from blocking on a full pipe before waitFor.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance("SunX509");
        managers.init(keys, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("SSL");
        context.init(managers.getKeyManagers(), null, null);
        final SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // set before the echo thread's accept, which takes the server's protocols when it starts waiting
        server.setEnabledProtocols(protocols.length > 0 ? protocols : new String[] {"SSLv3"});
        server.setEnabledCipherSuites(new String[] {suite});
        // accept gives up after 20 s, so the echo thread ends if fewer connections arrive than
        // expected.
        server.setSoTimeout(20000);
        Thread echo = new Thread() {
            public void run() {
                // Every accepted connection counts, whether its handshake succeeds or not, so
                // callers must include refused handshakes in connections.
                for (int i = 0; i < connections; i++) {
                    try (SSLSocket socket = (SSLSocket) server.accept()) {
                        socket.setSoTimeout(10000);
                        InputStream in = socket.getInputStream();
                        OutputStream out = socket.getOutputStream();
                        byte[] buffer = new byte[256];
                        // A single read of up to 256 bytes is echoed. A closed stream returns -1,
                        // the write then throws, and the catch ends that connection.
                        int count = in.read(buffer);
                        out.write(buffer, 0, count);
                        out.flush();
                        // The second read waits until the client closes or 10 s pass, so the
                        // server does not close the connection first.
                        in.read(buffer);
                    } catch (Exception e) {
                        // a refused handshake ends this connection
                    }
                }
            }
        };
        // A daemon thread still waiting in accept does not keep the JVM alive.
        echo.setDaemon(true);
        echo.start();
        return server;
    }
}
