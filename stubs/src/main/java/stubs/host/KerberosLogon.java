/*
 * Stand-in for the host server: the host's side of the Kerberos login. The client sends the first
 * GSS (Kerberos 5) token for the service krbsvr400@<KerberosHost> as the extra data of its client
 * info: "version;type;user:password:program:menu:library:device:script:BASE64(token);machine;session".
 * The token is accepted with Java's GSS API against the keytab of that service principal, and the
 * user it verifies is logged. The keytab is -Dhost.keytab=FILE (default
 * /tmp/kerberos-standin/krbsvr400.keytab, as stubs/kerberos/setup.sh writes it); accepting needs
 * no KDC. A session without a token is not logged here and goes on as before.
 */
package stubs.host;

import java.security.PrivilegedExceptionAction;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.Oid;

final class KerberosLogon {

    static final String DEFAULT_KEYTAB = "/tmp/kerberos-standin/krbsvr400.keytab";

    private KerberosLogon() {
    }

    /** The token in the client info's logon part, or null when it carries none. */
    static byte[] token(String clientInfo) {
        String[] slots = HostSession.logonSlots(clientInfo);
        if (slots.length < 8) return null;
        return Base64.getDecoder().decode(slots[7]);
    }

    /** Logs the user that the client info's token verifies, or why it verifies none; no token, no line. */
    static void check(String clientInfo, Log log) {
        try {
            byte[] token = token(clientInfo);
            if (token == null) return;
            log.note("Kerberos: verified user " + verify(token, System.getProperty("host.keytab", DEFAULT_KEYTAB)));
        } catch (Exception e) {
            log.note("Kerberos token refused: " + (e.getCause() != null ? e.getCause() : e));
        }
    }

    /** Accepts the token with the service keys of the keytab and returns the client's name. */
    static String verify(byte[] token, String keytab) throws Exception {
        Map<String, String> options = new HashMap<>();
        options.put("useKeyTab", "true");
        options.put("keyTab", keytab);
        options.put("principal", "*");
        options.put("storeKey", "true");
        options.put("isInitiator", "false");
        options.put("doNotPrompt", "true");
        AppConfigurationEntry entry = new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
                AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
        LoginContext service = new LoginContext("host", new Subject(), null, new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[] {entry};
            }
        });
        service.login();
        try {
            return Subject.doAs(service.getSubject(), (PrivilegedExceptionAction<String>) () -> {
                GSSManager manager = GSSManager.getInstance();
                Oid krb5 = new Oid("1.2.840.113554.1.2.2");
                GSSContext context = manager.createContext(
                        manager.createCredential(null, GSSCredential.INDEFINITE_LIFETIME, krb5, GSSCredential.ACCEPT_ONLY));
                try {
                    context.acceptSecContext(token, 0, token.length);
                    return context.getSrcName().toString();
                } finally {
                    context.dispose();
                }
            });
        } finally {
            service.logout();
        }
    }
}
