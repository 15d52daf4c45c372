/*
 * Stand-in for the host server: reads the panel file. One element per line, a kind followed by
 * key=value pairs (values with blanks in double quotes), '#' starts a comment:
 *
 *   panel NAME title="..." w=600 h=400 focus=FIELD   starts a panel (the first one is shown first)
 *   label|text|entry|calendar|check|radio|combo|spin|list|notebook|tab|button|frame
 *         id=N [name=..] x= y= w= h=          (calendar = an entry for a date yyyy-mm-dd)
 *         [text=".. {FIELD} .."] [value=..] [items="a|b"] [columns="A|B"] [rows="a,1|b,2"]
 *         [min= max= step=] [group=G] [in=TABID] [password=1] [flags=N (style flags)] [font=TYPE,SIZE]
 *         [goto=PANEL|close|print|screenprint|spool|calendar=FIELD|popup=PANEL|msg="text"|url=URL|break|upload="title"|reset="A|B"]
 *                                      the action of a button: print = a job for the printer
 *                                      client, screenprint = the client prints the window,
 *                                      spool = a spool file of the screen, url = the client
 *                                      opens the URL in the desktop's browser, break = the
 *                                      connection is reset, as when the host fails, upload =
 *                                      the client's file chooser, then the file is uploaded,
 *                                      reset = the fields A and B get their panel file values
 *                                      back and are sent in place on the showing panel
 *   menu id=N text="..."               a menu of the menu bar
 *   item id=N text="..." goto=..       an item of the menu above (actions as for buttons)
 *   key LABEL goto=..|close|... [text=..]   a host key of the panel (Enter, F1..F12, or the
 *                                      client's label; text names it in the panel XML)
 *   sysitem id=N text="..." type=T     an item of the system menu, sent with the first panel; T is
 *                                      the client's action (6 refresh, 7 emulator, 10 print, 12
 *                                      clear the file cache, 13 panel resizing; 0 sends the item)
 *   macro key=N text="..."             a keyboard macro, sent with the first panel: the host key
 *                                      code N (plus 0x1000, 0x2000, 0x4000 for modifiers) types
 *                                      the text; "@e" is Enter, "@t" Tab
 *   setting CODE VALUE                 a server setting sent with the first panel (property CODE;
 *                                      its type follows from the code, lists separated by '|')
 *   script NAME "A=text; B=text"       a script that a client's script call runs: each statement
 *                                      sets a script global ({X}: a global's or a field's value)
 *
 * {FIELD} in a text is replaced by the value that field holds in the session.
 */
package stubs.host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PanelFile {

    /** One line of the panel file: its kind and its attributes. */
    static final class Element {
        final String kind;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Element> items = new ArrayList<>();

        Element(String kind) {
            this.kind = kind;
        }

        String get(String key, String def) {
            String v = attrs.get(key);
            return v == null ? def : v;
        }

        int num(String key, int def) {
            String v = attrs.get(key);
            return v == null ? def : Integer.parseInt(v);
        }

        int id() {
            return num("id", 0);
        }

        String name() {
            return attrs.get("name");
        }

        /**
         * The action of a button, item or key: goto=PANEL, close, print, screenprint, spool, calendar=FIELD,
         * popup=PANEL (shown in window 2; there close or goto closes it) or msg=TEXT; null if none.
         */
        String action() {
            if (attrs.containsKey("close")) return "close";
            if (attrs.containsKey("print")) return "print";
            if (attrs.containsKey("screenprint")) return "screenprint";
            if (attrs.containsKey("spool")) return "spool";
            if (attrs.containsKey("goto")) return "goto:" + attrs.get("goto");
            if (attrs.containsKey("calendar")) return "calendar:" + attrs.get("calendar");
            if (attrs.containsKey("popup")) return "popup:" + attrs.get("popup");
            if (attrs.containsKey("msg")) return "msg:" + attrs.get("msg");
            if (attrs.containsKey("url")) return "url:" + attrs.get("url");
            if (attrs.containsKey("break")) return "break";
            if (attrs.containsKey("upload")) return "upload:" + attrs.get("upload");
            if (attrs.containsKey("reset")) return "reset:" + attrs.get("reset");
            return null;
        }
    }

    /** A panel: its own attributes, fields in file order, menus and keys. */
    static final class Panel {
        final Element head;
        final List<Element> fields = new ArrayList<>();
        final List<Element> menus = new ArrayList<>();
        final Map<String, Element> keys = new LinkedHashMap<>();

        Panel(Element head) {
            this.head = head;
        }

        String name() {
            return head.get("name", "");
        }

        Element field(int id) {
            for (Element f : fields) if (f.id() == id) return f;
            return null;
        }

        Element field(String name) {
            for (Element f : fields) if (name.equalsIgnoreCase(f.get("name", ""))) return f;
            return null;
        }

        Element menuItem(int id) {
            for (Element m : menus) for (Element i : m.items) if (i.id() == id) return i;
            return null;
        }
    }

    final Map<String, Panel> panels = new LinkedHashMap<>();
    /** The server settings, as properties of the first panel's main group. */
    final List<Prop> settings = new ArrayList<>();
    /** The items of the system menu, sent with the first panel. */
    final List<Element> systemMenu = new ArrayList<>();
    /** The keyboard macros, sent with the first panel. */
    final List<Element> macros = new ArrayList<>();
    /** The scripts by name. */
    final Map<String, String> scripts = new LinkedHashMap<>();
    final String first;

    private PanelFile(List<String> lines) throws IOException {
        Panel current = null;
        Element menu = null;
        int n = 0;
        for (String raw : lines) {
            n++;
            List<String> tokens = tokens(raw);
            if (tokens.isEmpty()) continue;
            String kind = tokens.get(0);
            Element e = new Element(kind);
            int start = 1;
            if (kind.equals("panel") || kind.equals("key")) {
                if (tokens.size() < 2) throw new IOException("line " + n + ": " + kind + " needs a name");
                e.attrs.put("name", tokens.get(1));
                start = 2;
            }
            for (int i = start; i < tokens.size(); i++) {
                String t = tokens.get(i);
                int eq = t.indexOf('=');
                if (eq < 0) e.attrs.put(t, "");
                else e.attrs.put(t.substring(0, eq), t.substring(eq + 1));
            }
            if (kind.equals("setting")) {
                if (tokens.size() != 3) throw new IOException("line " + n + ": setting needs a code and a value");
                settings.add(setting(Integer.parseInt(tokens.get(1)), tokens.get(2)));
                continue;
            }
            if (kind.equals("script")) {
                if (tokens.size() != 3) throw new IOException("line " + n + ": script needs a name and its statements");
                scripts.put(tokens.get(1), tokens.get(2));
                continue;
            }
            if (kind.equals("sysitem")) {
                systemMenu.add(e);
                continue;
            }
            if (kind.equals("macro")) {
                macros.add(e);
                continue;
            }
            if (kind.equals("panel")) {
                current = new Panel(e);
                panels.put(e.name().toUpperCase(), current);
                menu = null;
                continue;
            }
            if (current == null) throw new IOException("line " + n + ": " + kind + " before the first panel");
            switch (kind) {
                case "menu":
                    menu = e;
                    current.menus.add(e);
                    break;
                case "item":
                    if (menu == null) throw new IOException("line " + n + ": item without a menu");
                    menu.items.add(e);
                    break;
                case "key":
                    current.keys.put(e.name().toUpperCase(), e);
                    break;
                default:
                    if (!Fields.isKnown(kind)) throw new IOException("line " + n + ": unknown element " + kind);
                    current.fields.add(e);
            }
        }
        if (panels.isEmpty()) throw new IOException("the panel file holds no panel");
        first = panels.keySet().iterator().next();
    }

    private static Prop setting(int code, String value) {
        switch (Prop.typeBase(code)) {
            case 0x1000:
            case 0x2000:
            case 0x4000:
                return Prop.of(code, Long.parseLong(value));
            case 0xE000:
                return Prop.str(code, value);
            case 0xEC00:
                return Prop.list(code, Fields.split(value, "|"));
            default:
                throw new IllegalArgumentException("setting " + code + ": no such setting type");
        }
    }

    static PanelFile read(Path file) throws IOException {
        return new PanelFile(Files.readAllLines(file, StandardCharsets.UTF_8));
    }

    static PanelFile parse(String text) throws IOException {
        return new PanelFile(List.of(text.split("\n")));
    }

    Panel panel(String name) {
        return panels.get(name.toUpperCase());
    }

    private static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (!quoted && c == '#') {
                break;
            } else if (!quoted && Character.isWhitespace(c)) {
                if (any) out.add(sb.toString());
                sb.setLength(0);
                any = false;
            } else {
                sb.append(c);
                any = true;
            }
        }
        if (any) out.add(sb.toString());
        return out;
    }
}
