/*
 * Checks how GuiClient's start settings are read and refused. CommandLineSettings takes a server
 * and a port by position, followed by "-Name=value" or "/Name" options. A malformed command line
 * throws InvalidSettingsException, and the test matches part of its message. PropertiesSettings
 * trims keys and values and refuses a value that is not a number where an integer is expected. The
 * help output and the exit status are checked by running GuiClient's main in a separate JVM, so
 * the output and exit code are exactly what a user would see.
 */
package com.fenbefen.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenbefen.client.core.InvalidSettingsException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The start's settings: the command line (server, port, -Option=value), a Properties object, and
 * the option help that -help prints.
 */
public class CommandLineSettingsTest {

    @Test
    public void serverPortAndOptionsAreRead() throws Exception {
        // "/NoSplash" carries no value and is read back as true, while "-ConnectionType=1" is
        // parsed as an integer.
        CommandLineSettings s = new CommandLineSettings(
                new String[] {"127.0.0.1", "5250", "-ConnectionType=1", "/NoSplash"});
        assertEquals("127.0.0.1", s.getStringSetting("Server"));
        assertEquals(5250, s.getIntegerSetting("Port"));
        assertEquals(1, s.getIntegerSetting("ConnectionType"));
        assertTrue(s.getBooleanSetting("NoSplash"));
    }

    @Test
    public void wrongCommandLinesEndInTheClientsMessage() {
        assertRefused("Server and port are missing.", "127.0.0.1");
        assertRefused("The server must be given before the options.", "-Server=x", "5250");
        assertRefused("The port must be given before the options.", "127.0.0.1", "-Port=1");
        // The lowercase "-port" is refused just as "-Port" is, so this check does not depend on
        // case.
        assertRefused("Server and port must be given before the options.", "127.0.0.1", "5250", "-port=1");
        assertRefused("Invalid option format.", "127.0.0.1", "5250", "NoSplash");
        // Only a substring is matched, so the message may name the unknown setting after this
        // text.
        assertRefused("No such setting", "127.0.0.1", "5250", "-Bogus=1");
    }

    /**
     * Passes only if the constructor throws InvalidSettingsException. The AssertionError from fail
     * is not caught here, so a command line that is accepted fails the test, and any other
     * exception escapes and fails it too.
     */
    private static void assertRefused(String message, String... args) {
        try {
            new CommandLineSettings(args);
            fail("accepted " + String.join(" ", args));
        } catch (InvalidSettingsException e) {
            // The actual message is used as the assertion text, so a mismatch shows what the
            // client really said.
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void propertiesAreReadAndBadValuesRefused() throws Exception {
        Properties p = new Properties();
        // The key and the value both carry spaces, and reading "ConnectionType" back as 4 shows
        // that both are trimmed.
        p.setProperty(" ConnectionType ", " 4 ");
        assertEquals(4, new PropertiesSettings(p).getIntegerSetting("ConnectionType"));
        // This adds a second key next to " ConnectionType ". The constructor refuses the whole
        // Properties object and names the setting in its message.
        p.setProperty("ConnectionType", "many");
        try {
            new PropertiesSettings(p);
            fail("accepted a non-number");
        } catch (InvalidSettingsException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ConnectionType"));
        }
    }

    @Test
    public void helpPrintsUsageAndEveryOption() throws Exception {
        String out = runMain("-help");
        assertTrue(out, out.startsWith("Usage: GuiClient <server> <port>"));
        assertTrue(out, out.contains("    -ConnectionType"));
        // "Server" is positional, so it must not appear as an indented option in the help.
        assertTrue(out, !out.contains("    -Server "));
        String html = runMain("-help:html");
        assertTrue(html, html.contains("ConnectionType") && html.contains("</html>"));
        String jnlp = runMain("-help:jnlp");
        // The JNLP help lists options inside comments as argument elements, and it leaves out the
        // positional Server.
        assertTrue(jnlp, jnlp.contains("<!-- <argument>-ConnectionType=") && !jnlp.contains("-Server="));
    }

    @Test
    public void aLoneServerEndsInTheClientsMessage() throws Exception {
        // A server without a port makes main exit with status 1, not 0.
        String out = runMain("127.0.0.1", 1);
        assertTrue(out, out.contains("Server and port are missing."));
    }

    private static String runMain(String arg) throws Exception {
        return runMain(arg, 0);
    }

    /**
     * Starts the java executable from java.home with the test classpath, headless, and with stderr
     * merged into stdout.
     */
    private static String runMain(String arg, int exitValue) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                GuiClient.class.getName(), arg).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            // The whole output is read before waitFor, so the child cannot stall on a full pipe
            // while the test waits for it to exit.
            in.transferTo(out);
        }
        // If the child has not ended within 60 s, the test fails here.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(exitValue, p.exitValue());
        return out.toString("UTF-8");
    }
}
