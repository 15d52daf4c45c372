/*
 * Stand-in for the host server: turns the panel file's elements into the field groups that the
 * client's session layer builds its components from (group code per element type, id in the
 * group header, name, bounds, text, state), using the session's current values.
 */
package stubs.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class Fields {

    // property codes, as the client's property table names them
    static final int P_STATE_INVALID = 4096;      // byte: 0 visible; in a main group: 1 closes the window
    static final int P_CHECKED = 4097;            // byte: check box or radio button selected
    static final int P_PASSWORD = 4098;           // byte: 1 for a password entry
    static final int P_CHILDREN = 0x1013;         // byte: the page has children
    static final int P_COMMAND = 4137;            // byte: command of a main group
    static final int P_FLAGS = 4310;              // byte: panel flags; 2 in a main group: no field lists follow
    static final int P_WINDOW_TYPE = 4408;        // byte
    static final int P_DATA_TYPE = 4144;          // byte: kind of a data blob
    static final int P_FOCUS = 8238;              // short: active component of a page; field type of command 6
    static final int P_VERSION = 8220;            // short: page version
    static final int P_ERROR = 8299;              // short: error code of a reply; status; calendar day
    static final int P_EVENTS = 8300;             // short: update events; calendar month
    static final int P_RESULT = 8301;             // short: numeric result; calendar year
    static final int P_TAB_HEIGHT = 8207;         // short
    static final int P_ITEM_TYPE = 8443;          // short
    static final int P_ROWS = 0x2039;             // short: cells of a list column
    static final int P_COL_WIDTH = 0x200a;        // short
    static final int P_SUBWINDOW = 8193;          // short: window id - 1 of a calendar
    static final int P_OPTS = 16391;              // long: 1 inside a sub-window, 256 tab stop, 512 notebook page
    static final int P_LIST_FLAGS = 16388;        // long
    static final int P_STYLE = 16384;             // long: style flags of a field
    static final int P_DATA_LENGTH = 0x4014;      // long: bytes after a data blob
    static final int P_DATA_PLAIN = 16494;        // long
    static final int P_SPIN_MIN = 16484, P_SPIN_MAX = 16485, P_SPIN_STEP = 16486;
    static final int P_SPIN_FLAGS = 16385;        // long: 2 spins over the range, 1 no typing
    static final int P_RECT = 0x8100;             // rect: left, top, width, height; cursor of replies
    static final int P_TEXT = 0xE000;             // string: text
    static final int P_NAME = 57345;              // string: component name
    static final int P_PANEL_NAME = 57346;        // string
    static final int P_VALUE = 57344;             // string: entry text; result string of a reply
    static final int P_SCREEN = 57366;            // string: screen text
    static final int P_MSG_TEXT = 57405;          // string
    static final int P_RESPONSE_NAME = 57413;     // string
    static final int P_ITEMS = 60416;             // string list: items; list column cells
    static final int P_SELECTED = 60928;          // bytes: selected rows, seven per byte
    static final int P_XML = 60939;               // bytes: the panel as XML
    static final int G_MAIN = 0xF000;
    static final int G_COLUMN = 61457;
    static final int G_MENU = 0xF013;             // a menu of the menu bar
    static final int G_MENU_ITEM = 0xF018;        // an item of a menu

    private static final String[][] KINDS = {
        {"text", "F002"}, {"frame", "F003"}, {"label", "F002"}, {"entry", "F006"}, {"calendar", "F006"},
        {"list", "F009"}, {"check", "F00A"}, {"radio", "F00B"}, {"spin", "F00C"}, {"combo", "F00D"},
        {"tab", "F00E"}, {"button", "F00F"}, {"notebook", "F014"},
        {"rect", "F004"}, {"groupbox", "F005"}, {"mle", "F007"}, {"graph", "F012"}, {"userwindow", "F016"},
    };

    private Fields() {
    }

    static boolean isKnown(String kind) {
        return code(kind) != 0;
    }

    static int code(String kind) {
        for (String[] k : KINDS) if (k[0].equals(kind)) return Integer.parseInt(k[1], 16);
        return 0;
    }

    /** Kinds whose value the user edits and the host keeps. */
    static boolean holdsValue(String kind) {
        return !Arrays.asList("text", "frame", "label", "tab", "button", "notebook", "rect", "groupbox", "graph", "userwindow").contains(kind);
    }

    static List<String> split(String s, String sep) {
        List<String> out = new ArrayList<>();
        if (s == null || s.isEmpty()) return out;
        for (String p : s.split(java.util.regex.Pattern.quote(sep), -1)) out.add(p);
        return out;
    }

    /** The current value of a field: the session's, else the panel file's default. */
    static String value(PanelFile.Element f, Map<String, String> values) {
        String name = f.name();
        if (name != null && values.containsKey(name.toUpperCase())) return values.get(name.toUpperCase());
        return f.get("value", f.kind.equals("check") || f.kind.equals("radio") ? "0" : "");
    }

    /** Replaces each {NAME} by the value of that field in the session. */
    static String expand(String text, Map<String, String> values) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int open = text.indexOf('{', i);
            int close = open < 0 ? -1 : text.indexOf('}', open);
            if (close < 0) {
                sb.append(text, i, text.length());
                break;
            }
            sb.append(text, i, open);
            String v = values.get(text.substring(open + 1, close).toUpperCase());
            sb.append(v == null ? "" : v);
            i = close + 1;
        }
        return sb.toString();
    }

    /** The shown text of a field: its value for value kinds, else its expanded text. */
    static String shownText(PanelFile.Element f, Map<String, String> values) {
        if (holdsValue(f.kind) && !f.kind.equals("check") && !f.kind.equals("radio") && !f.kind.equals("list")) {
            return value(f, values);
        }
        return expand(f.get("text", ""), values);
    }

    /** The field group of one element. */
    static Prop group(PanelFile.Element f, Map<String, String> values) {
        Prop g = Prop.group(code(f.kind), f.id());
        if (f.name() != null) g.add(P_NAME, f.name());
        g.add(Prop.rect(P_RECT, f.num("x", 0), f.num("y", 0), f.num("w", 100), f.num("h", 22)));
        long opts = 0;
        if (f.attrs.containsKey("in")) opts |= 1;
        if (!f.kind.equals("label") && !f.kind.equals("text") && !f.kind.equals("frame")) opts |= 256;
        if (f.kind.equals("tab")) opts |= 512;
        g.add(P_OPTS, opts);
        // font="TYPE,SIZE": the field's font (type 2 Helvetica, 3 Times, 1 Courier), navy on grey
        if (f.attrs.containsKey("font")) {
            String[] font = f.get("font", "").split(",");
            g.add(Prop.font(0x8200, Integer.parseInt(font[1]), Integer.parseInt(font[0]), 0x000080, 0xEEEEEE));
        }
        // flags=N: the field's style flags (0x1000: the text names images, ";FOLDER;NAME<tab>text")
        if (f.attrs.containsKey("flags")) g.add(P_STYLE, Long.decode(f.get("flags", "0")));
        String text = shownText(f, values);
        g.add(P_TEXT, text);
        switch (f.kind) {
            case "entry":
            case "calendar":
                g.add(P_VALUE, text);
                if ("1".equals(f.get("password", "0"))) g.add(P_PASSWORD, 1);
                break;
            case "check":
            case "radio":
                g.add(P_CHECKED, "1".equals(value(f, values)) ? 1 : 0);
                break;
            case "combo":
                g.add(Prop.list(P_ITEMS, split(f.get("items", ""), "|")));
                break;
            case "spin":
                g.add(Prop.list(P_ITEMS, split(f.get("items", ""), "|")));
                g.add(P_SPIN_MIN, f.num("min", 0));
                g.add(P_SPIN_MAX, f.num("max", 100));
                g.add(P_SPIN_STEP, f.num("step", 1));
                // a spin without items spins over min..max (bit 2 of 16385)
                if (!f.attrs.containsKey("items")) g.add(P_SPIN_FLAGS, 2);
                break;
            case "notebook":
                g.add(P_TAB_HEIGHT, 24);
                break;
            case "mle":
                // lines="1|21": the offsets where the host wraps the text, one past each line's end
                if (f.attrs.containsKey("lines")) {
                    Prop lines = Prop.group(0xF027, 0);
                    for (String o : split(f.get("lines", ""), "|")) lines.add(0x203D, Integer.parseInt(o));
                    g.add(lines);
                }
                break;
            case "graph":
                g.add(Prop.bytes(0xEE06, chart(split(f.get("values", ""), "|"), f.num("w", 200), f.num("h", 100))));
                break;
            case "rect":
                g.add(P_SUBWINDOW, f.num("line", 1));
                break;
            case "userwindow":
                g.add(0x2004, f.num("style", 0));
                break;
            case "list":
                listColumns(g, f, values);
                break;
            default:
        }
        return g;
    }

    /** The host's graph: a bar chart of the values as PNG bytes. */
    static byte[] chart(List<String> values, int w, int h) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, w, h);
        double max = 1;
        for (String v : values) max = Math.max(max, Double.parseDouble(v));
        int bar = values.isEmpty() ? w : w / values.size();
        for (int i = 0; i < values.size(); i++) {
            int bh = (int) ((h - 10) * Double.parseDouble(values.get(i)) / max);
            g.setColor(i % 2 == 0 ? new java.awt.Color(0x3060C0) : new java.awt.Color(0xC06030));
            g.fillRect(i * bar + 4, h - bh, bar - 8, bh);
        }
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Rows of a list: rows="a,1|b,2" gives rows {a,1} and {b,2}. */
    static List<List<String>> rows(PanelFile.Element f) {
        List<List<String>> rows = new ArrayList<>();
        for (String r : split(f.get("rows", ""), "|")) rows.add(split(r, ","));
        return rows;
    }

    /** The 1-based row of a list that the session's value selects, or 0. */
    static int selectedRow(PanelFile.Element f, Map<String, String> values) {
        String v = value(f, values);
        List<List<String>> rows = rows(f);
        for (int i = 0; i < rows.size(); i++) {
            if (!rows.get(i).isEmpty() && rows.get(i).get(0).equals(v)) return i + 1;
        }
        return 0;
    }

    private static void listColumns(Prop g, PanelFile.Element f, Map<String, String> values) {
        List<String> columns = split(f.get("columns", ""), "|");
        List<List<String>> rows = rows(f);
        g.add(P_LIST_FLAGS, 0);
        for (int c = 0; c < columns.size(); c++) {
            Prop col = Prop.group(G_COLUMN, c + 1);
            col.add(P_TEXT, columns.get(c));
            List<String> cells = new ArrayList<>();
            for (List<String> r : rows) cells.add(c < r.size() && !r.get(c).isEmpty() ? r.get(c) : " ");
            col.add(Prop.list(P_ITEMS, cells));
            col.add(P_ROWS, cells.size());
            col.add(P_COL_WIDTH, f.num("w", 100) / Math.max(1, columns.size()) / 8);
            g.add(col);
        }
        // every row may be selected: one bit per row, seven rows per byte
        byte[] selectable = new byte[(rows.size() + 6) / 7];
        for (int r = 0; r < rows.size(); r++) selectable[r / 7] |= (byte) (1 << (r % 7));
        g.add(Prop.bytes(0xEE01, selectable));
        int sel = selectedRow(f, values);
        if (sel > 0) {
            byte[] bits = new byte[(sel - 1) / 7 + 1];
            bits[(sel - 1) / 7] = (byte) (1 << ((sel - 1) % 7));
            g.add(Prop.bytes(P_SELECTED, bits));
        }
    }
}
