/*
 * Checks that HostInfoWriter puts a HostInfo on the wire in a fixed field layout and that
 * HostInfoReader restores the same values. The first test uses logon values a raw colon-separated
 * field could not carry, and compares only the start of the output. The second test leaves logon
 * unset and compares the whole output.
 */
package com.fenbefen.client.core.negotiation.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The client info of the handshake: logon values travel Base64 encoded between the fields.
 */
public class HostInfoTest {

    @Test
    public void logonValuesAreEncodedAndReadBack() throws Exception {
        HostInfo hi = new HostInfo();
        hi.clientVersion = "1.0 (1) - java version 17";
        hi.clientType = 1;
        hi.machineId = "42";
        hi.sessionId = "A";
        hi.protocol = "JTalk2.07";
        hi.autologonUsername = "user:1";
        // The colon in the username and the non-ASCII letter in the password must survive the
        // encoding and come back unchanged.
        hi.autologonPassword = "p\u00e4ssword";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new HostInfoWriter(out).writeHostInfo(hi);

        String wire = new String(out.toByteArray(), "US-ASCII");
        assertTrue(wire, wire.startsWith("1.0 (1) - java version 17;1;dXNlcjox:cMOkc3N3b3Jk::::;42;A\0JTalk2.07\0"));

        HostInfo read = new HostInfoReader(new ByteArrayInputStream(out.toByteArray())).readHostInfo();
        assertEquals("user:1", read.autologonUsername);
        assertEquals("p\u00e4ssword", read.autologonPassword);
        assertEquals("42", read.machineId);
        assertEquals("JTalk2.07", read.protocol);
    }

    @Test
    public void withoutLogonTheFieldStaysEmpty() throws Exception {
        HostInfo hi = new HostInfo();
        hi.clientVersion = "v";
        hi.machineId = "m";
        hi.sessionId = "s";
        hi.protocol = "JTalk2.07";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new HostInfoWriter(out).writeHostInfo(hi);
        // clientType stays at 0 and the logon field is empty between its semicolons; nothing
        // follows the protocol's closing NUL.
        assertEquals("v;0;;m;s\0JTalk2.07\0", new String(out.toByteArray(), "US-ASCII"));
    }
}
