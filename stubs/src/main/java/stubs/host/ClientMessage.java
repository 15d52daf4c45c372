/*
 * Stand-in for the host server: one message of the client (a user input packet, a packet list,
 * or an OIS request), decoded from the layouts of the client's packet and request writers.
 */
package stubs.host;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class ClientMessage {

    /** Packet element id of a packet list. */
    static final int ACTION_LIST = 26;

    final boolean ois;
    /** For a packet: the command byte; for a request: the sequence byte. */
    int opcode;
    /** For a packet: the window id; for a request: its id. */
    int sequence;
    /** For a packet: the element id (input kind); for a request: the request type. */
    int type;
    boolean enabled;
    int subId;
    int extra;
    String text = "";
    // request fields
    int row;
    int column;
    int generalInt;
    byte[] value;
    final List<ClientMessage> children = new ArrayList<>();

    private ClientMessage(boolean ois) {
        this.ois = ois;
    }

    /** Decodes the body of one frame (without its length). Byte 2 tells a request from a packet. */
    static ClientMessage parse(byte[] frame) throws EOFException {
        In in = new In(frame);
        if (frame.length >= 3 && frame[2] != 0) {
            return readRequest(in);
        }
        return readPacket(in);
    }

    private static ClientMessage readPacket(In in) throws EOFException {
        ClientMessage p = new ClientMessage(false);
        p.opcode = in.u8();
        p.sequence = in.u16();
        int element = in.u16();
        p.enabled = (element & 0xFF00) == 0x8000;
        p.type = element & 0xFF;
        p.subId = in.u16();
        if (p.type == ACTION_LIST) {
            int count = in.u16();
            in.u16();
            for (int i = 0; i < count; i++) {
                p.children.add(readPacket(in));
            }
            return p;
        }
        p.extra = in.u16();
        p.text = in.utf8(in.u16());
        return p;
    }

    private static ClientMessage readRequest(In in) throws EOFException {
        ClientMessage r = new ClientMessage(true);
        r.opcode = in.u8();
        r.sequence = in.u16() & 0x7FFF;
        r.type = in.u16();
        r.row = in.u16();
        r.column = in.u16();
        r.generalInt = in.u16();
        int len = in.u16();
        if (r.type == 28) {
            // printer data: the bytes stand in the string slot
            r.value = in.bytes(len);
            in.u16();
            return r;
        }
        r.text = in.utf8(len);
        r.value = in.bytes(in.u16());
        return r;
    }

    /** The request value as text (values of SCRIPT_GLOBAL_SET are deflated with a 4-byte header). */
    String valueText() {
        if (value == null || value.length == 0) {
            return "";
        }
        if (type == 19 && value.length > 4) {
            int plain = (value[0] & 0xFF) | (value[1] & 0xFF) << 8;
            java.util.zip.Inflater inf = new java.util.zip.Inflater();
            inf.setInput(value, 4, value.length - 4);
            byte[] out = new byte[plain];
            try {
                int n = inf.inflate(out);
                return new String(out, 0, n, StandardCharsets.UTF_8);
            } catch (java.util.zip.DataFormatException e) {
                return "";
            } finally {
                inf.end();
            }
        }
        return new String(value, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        if (ois) {
            return "OIS type=" + type + " id=" + sequence + " row=" + row + " col=" + column
                    + " int=" + generalInt + " str=\"" + text + "\" val=\"" + valueText() + "\"";
        }
        StringBuilder sb = new StringBuilder("Packet cmd=" + opcode + " window=" + sequence
                + " kind=" + type + " id=" + subId + (enabled ? " enabled" : ""));
        if (type == ACTION_LIST) {
            sb.append(" [");
            for (ClientMessage c : children) sb.append(' ').append(c);
            return sb.append(" ]").toString();
        }
        return sb.append(" extra=").append(extra).append(" text=\"").append(text).append('"').toString();
    }

    private static final class In {
        private final ByteArrayInputStream in;

        In(byte[] b) {
            in = new ByteArrayInputStream(b);
        }

        int u8() throws EOFException {
            int c = in.read();
            if (c < 0) throw new EOFException("message too short");
            return c;
        }

        int u16() throws EOFException {
            return u8() | (u8() << 8);
        }

        byte[] bytes(int n) throws EOFException {
            byte[] b = new byte[n];
            if (in.read(b, 0, n) != n && n > 0) throw new EOFException("message too short");
            return b;
        }

        String utf8(int n) throws EOFException {
            return new String(bytes(n), StandardCharsets.UTF_8);
        }
    }
}
