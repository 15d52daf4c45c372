/*
 * Stand-in for the host server that the client connects to. It is not the real server: it serves
 * the panels of a small panel file and answers the client's input and OIS requests from them,
 * logging each message received and sent to stdout. Plain JTalk sessions on one port and, with
 * -ssl, the same sessions inside SSL/TLS (JSSE) on a second port.
 *
 *   java [-Djava.security.properties=stubs/ssl/java.security] -cp stubs/target/classes stubs.host.HostServer
 *        [port] [panelfile] [-plain] [-ssl sslport] [-tunnel httpport] [-redirect port]
 *
 * port defaults to 5250, panelfile to stubs/panels.txt; resources (images, fonts) that the client
 * asks for are served from the folder "resources" beside the panel file. -plain runs without
 * scrambling, for clients started with -SuppressEncryption=true. The SSL port uses a self-made
 * certificate (CN=localhost) that keytool makes at the first start in the temp folder; the
 * java.security override switches SSL 3.0, TLS 1.0 and the RC4/DES suites of the client's own
 * SSL engine back on. -tunnel serves the HTTP polling tunnel (path /jtalk) and -redirect the plain
 * redirect daemon; both pass the client on to the host port it asks for on this machine.
 */
package stubs.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class HostServer {

    /** The server version sent in the handshake. It names no client type. */
    static final String VERSION = "HostStandIn 1.0";

    static final String KEYSTORE_PASSWORD = "hoststub";

    private final List<ServerSocket> servers = new ArrayList<>();
    private final PanelFile panels;
    private final Path resources;
    private final boolean scrambled;
    private int sessions;

    public HostServer(int port, Path panelFile, boolean scrambled) throws IOException {
        this.panels = PanelFile.read(panelFile);
        Path dir = panelFile.toAbsolutePath().getParent();
        this.resources = dir.resolve("resources").normalize();
        this.scrambled = scrambled;
        servers.add(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
    }

    /**
     * Opens the SSL port, with every protocol version and cipher suite that JSSE allows except the
     * export suites (JSSE would need a 512-bit ephemeral RSA key for them).
     */
    public void openSsl(int port) throws IOException, GeneralSecurityException {
        Path store = Paths.get(System.getProperty("java.io.tmpdir"), "host-standin-ssl.p12");
        if (!Files.exists(store)) makeCertificate(store);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket ss = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        ss.setEnabledProtocols(ss.getSupportedProtocols());
        List<String> suites = new ArrayList<>();
        for (String suite : ss.getSupportedCipherSuites()) {
            if (!suite.contains("_EXPORT_")) suites.add(suite);
        }
        ss.setEnabledCipherSuites(suites.toArray(new String[0]));
        servers.add(ss);
        String disabled = Security.getProperty("jdk.tls.disabledAlgorithms");
        if (disabled != null && disabled.contains("SSLv3")) {
            System.out.println("note: SSL 3.0, TLS 1.0 and RC4/DES are disabled in this JVM;"
                    + " start it with -Djava.security.properties=stubs/ssl/java.security");
        }
        System.out.println("SSL port 127.0.0.1:" + ss.getLocalPort() + ", certificate " + store
                + ", protocols " + String.join(",", ss.getEnabledProtocols()));
    }

    /** The self-made server certificate, by the JDK's keytool. */
    private static void makeCertificate(Path store) throws IOException {
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "1024",
                "-sigalg", "SHA1withRSA", "-dname", "CN=localhost", "-validity", "3650", "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD, "-noprompt")
                .inheritIO().start();
        try {
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while making the certificate");
        }
    }

    public int getPort() {
        return servers.get(0).getLocalPort();
    }

    public int getSslPort() {
        return servers.size() > 1 ? servers.get(1).getLocalPort() : -1;
    }

    /** Accepts connections on every port until the server sockets are closed. */
    public void serve() {
        System.out.println("host stand-in listening on 127.0.0.1:" + getPort()
                + (scrambled ? "" : " (no scrambling)") + ", panels " + panels.panels.keySet());
        List<Thread> loops = new ArrayList<>();
        for (ServerSocket server : servers) {
            Thread t = new Thread(() -> accept(server), "accept-" + server.getLocalPort());
            t.start();
            loops.add(t);
        }
        for (Thread t : loops) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                String name = "S" + nextSession();
                Thread t = new Thread(new HostSession(s, panels, resources, scrambled, name), "host-" + name);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) System.out.println("accept failed: " + e);
            }
        }
    }

    private synchronized int nextSession() {
        return ++sessions;
    }

    public void close() throws IOException {
        for (ServerSocket s : servers) s.close();
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        int port = 5250;
        int sslPort = -1;
        int tunnelPort = -1;
        int redirectPort = -1;
        Path panelFile = Paths.get("stubs/panels.txt");
        boolean scrambled = true;
        int positional = 0;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("-plain")) {
                scrambled = false;
            } else if (a.equals("-ssl") && i + 1 < args.length) {
                sslPort = Integer.parseInt(args[++i]);
            } else if (a.equals("-tunnel") && i + 1 < args.length) {
                tunnelPort = Integer.parseInt(args[++i]);
            } else if (a.equals("-redirect") && i + 1 < args.length) {
                redirectPort = Integer.parseInt(args[++i]);
            } else if (positional++ == 0) {
                port = Integer.parseInt(a);
            } else {
                panelFile = Paths.get(a);
            }
        }
        HostServer server = new HostServer(port, panelFile, scrambled);
        if (sslPort >= 0) server.openSsl(sslPort);
        if (tunnelPort >= 0 || redirectPort >= 0) {
            TunnelDaemon daemon = new TunnelDaemon();
            if (tunnelPort >= 0) daemon.openHttp(tunnelPort);
            if (redirectPort >= 0) daemon.openRedirect(redirectPort);
        }
        server.serve();
    }
}
