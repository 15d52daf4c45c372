/*
 * Stand-in for the host server: one property of a server message, in the encoding that the
 * client's attribute reader expects (little-endian, the type taken from the code's range, groups
 * with a size and an id in their header).
 */
package stubs.host;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Prop {

    /** The stopper: an empty or absent property set. */
    static final int STOPPER = 0xF001;
    static final int BLOB = 0xF080;

    final int code;
    final Object value;
    final int id;
    final List<Prop> children;
    byte[] data;

    private Prop(int code, Object value, int id, List<Prop> children) {
        this.code = code;
        this.value = value;
        this.id = id;
        this.children = children;
    }

    static Prop of(int code, long value) {
        return new Prop(code, value, 0, null);
    }

    static Prop str(int code, String value) {
        return new Prop(code, value == null ? "" : value, 0, null);
    }

    static Prop list(int code, List<String> values) {
        return new Prop(code, values, 0, null);
    }

    static Prop bytes(int code, byte[] value) {
        return new Prop(code, value, 0, null);
    }

    static Prop rect(int code, int left, int top, int width, int height) {
        return new Prop(code, new int[] {left, top, width, height}, 0, null);
    }

    static Prop font(int code, int size, int type, int fg, int bg) {
        return new Prop(code, new byte[] {(byte) size, (byte) type, (byte) (fg >> 16), (byte) (fg >> 8), (byte) fg,
                (byte) (bg >> 16), (byte) (bg >> 8), (byte) bg}, 0, null);
    }

    static Prop group(int code, int id) {
        return new Prop(code, null, id, new ArrayList<>());
    }

    static Prop stopper() {
        return new Prop(STOPPER, null, 0, null);
    }

    Prop add(Prop child) {
        children.add(child);
        return this;
    }

    Prop add(int code, long value) {
        return add(of(code, value));
    }

    Prop add(int code, String value) {
        return add(str(code, value));
    }

    boolean isGroup() {
        return children != null;
    }

    /** The range base of a code, as in the client's property table. */
    static int typeBase(int code) {
        if (code >= 0xF000) return 0xF000;
        if (code >= 0xEE00) return 0xEE00;
        if (code >= 0xEC00) return 0xEC00;
        if (code >= 0xE000) return 0xE000;
        if (code >= 0x8200) return 0x8200;
        if (code >= 0x8100) return 0x8100;
        if (code >= 0x8000) return 0x8000;
        if (code >= 0x6000) return 0x6000;
        if (code >= 0x5000) return 0x5000;
        if (code >= 0x4000) return 0x4000;
        if (code >= 0x2000) return 0x2000;
        return 0x1000;
    }

    /** Encodes the group body (its children), as the group header's size counts it. */
    byte[] body() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Prop c : children) {
            c.writeTo(out);
        }
        return out.toByteArray();
    }

    /**
     * Writes this property. A top-level group's body is scrambled with the given counter when
     * counter is not negative; nested groups travel inside their parent's body.
     */
    void writeTo(ByteArrayOutputStream out) {
        writeTo(out, -1);
    }

    void writeTo(ByteArrayOutputStream out, int counter) {
        short16(out, code);
        if (code == STOPPER) {
            short16(out, 0);
            return;
        }
        switch (typeBase(code)) {
            case 0xF000: {
                byte[] body = body();
                short16(out, body.length + 6);
                short16(out, id);
                if (counter >= 0 && body.length > 0) {
                    Scrambler.scramble(body, counter);
                }
                out.write(body, 0, body.length);
                if (code == BLOB && data != null) {
                    out.write(data, 0, data.length);
                }
                break;
            }
            case 0x1000:
                out.write((int) (long) (Long) value);
                break;
            case 0x2000:
                short16(out, (int) (long) (Long) value);
                break;
            case 0x4000: {
                long v = (Long) value;
                short16(out, (int) v);
                short16(out, (int) (v >> 16));
                break;
            }
            case 0x8100: {
                for (int v : (int[]) value) {
                    short16(out, v);
                }
                break;
            }
            case 0xE000: {
                byte[] b = ((String) value).getBytes(StandardCharsets.UTF_8);
                short16(out, b.length + 5);
                out.write(b, 0, b.length);
                out.write(0);
                break;
            }
            case 0xEC00: {
                out.write(0);
                out.write(0);
                @SuppressWarnings("unchecked")
                List<String> values = (List<String>) value;
                for (String s : values) {
                    byte[] b = s.getBytes(StandardCharsets.UTF_8);
                    out.write(b, 0, b.length);
                    out.write(0);
                }
                out.write(0);
                break;
            }
            case 0x8200: // font: size, type, foreground and background red, green, blue
                out.write((byte[]) value, 0, 8);
                break;
            case 0xEE00: {
                byte[] b = (byte[]) value;
                short16(out, b.length + 4);
                out.write(b, 0, b.length);
                break;
            }
            default:
                throw new IllegalArgumentException("no encoding for code " + code);
        }
    }

    static void short16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    /** A readable form for the log: codes in decimal, groups with their children. */
    @Override
    public String toString() {
        if (code == STOPPER) return "stopper";
        StringBuilder sb = new StringBuilder();
        if (isGroup()) {
            sb.append(String.format("%04X", code)).append('#').append(id).append('{');
            for (int i = 0; i < children.size(); i++) {
                if (i > 0) sb.append(' ');
                sb.append(children.get(i));
            }
            if (data != null) sb.append(" +").append(data.length).append(" bytes");
            return sb.append('}').toString();
        }
        sb.append(code).append('=');
        if (value instanceof String) sb.append('"').append(value).append('"');
        else if (value instanceof int[]) sb.append(java.util.Arrays.toString((int[]) value));
        else if (value instanceof byte[]) sb.append(((byte[]) value).length).append(" bytes");
        else sb.append(value);
        return sb.toString();
    }
}
