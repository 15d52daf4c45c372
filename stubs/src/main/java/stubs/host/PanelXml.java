/*
 * Stand-in for the host server: the host functions PANEL_TO_XML (31) and PANEL_PUT_XML_DATA (32)
 * that the HTML client calls. The XML is built from the same panel data and session values as the
 * panel frames; the posted data sets field values and may press a button or a key.
 */
package stubs.host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

final class PanelXml {

    private PanelXml() {
    }

    static String of(HostSession s) {
        PanelFile.Panel p = s.panel;
        Map<String, String> v = s.values;
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        x.append("<panel id=\"").append(esc(p.name())).append("\" title=\"")
                .append(esc(Fields.expand(p.head.get("title", p.name()), v))).append("\">\n");
        for (PanelFile.Element f : p.fields) {
            String name = esc(xmlName(f));
            String text = esc(Fields.shownText(f, v));
            switch (f.kind) {
                case "label":
                case "text":
                case "frame":
                    x.append("  <label name=\"").append(name).append("\">").append(text).append("</label>\n");
                    break;
                case "entry":
                case "calendar":
                case "spin":
                    x.append("  <entry name=\"").append(name).append("\" length=\"").append(f.num("length", f.num("w", 80) / 8)).append('"');
                    if ("1".equals(f.get("password", "0"))) x.append(" password=\"yes\"");
                    x.append('>').append(text).append("</entry>\n");
                    break;
                case "check":
                    x.append("  <checkbox name=\"").append(name).append("\" checked=\"").append(yes(Fields.value(f, v))).append("\">")
                            .append(text).append("</checkbox>\n");
                    break;
                case "radio":
                    x.append("  <radio name=\"").append(esc(f.get("group", f.name()))).append("\" value=\"").append(name)
                            .append("\" checked=\"").append(yes(Fields.value(f, v))).append("\">").append(text).append("</radio>\n");
                    break;
                case "combo":
                case "list": {
                    boolean list = f.kind.equals("list");
                    x.append("  <select name=\"").append(name).append("\" kind=\"").append(f.kind).append("\">");
                    String current = Fields.value(f, v);
                    if (list) {
                        for (List<String> row : Fields.rows(f)) {
                            String key = row.isEmpty() ? "" : row.get(0);
                            x.append(option(key, String.join(" ", row), key.equals(current)));
                        }
                    } else {
                        for (String item : Fields.split(f.get("items", ""), "|")) x.append(option(item, item, item.equals(current)));
                    }
                    x.append("</select>\n");
                    break;
                }
                default: // button, notebook tab
                    if (f.kind.equals("button") || f.kind.equals("tab")) {
                        x.append("  <button name=\"").append(name).append("\">").append(text).append("</button>\n");
                    }
            }
        }
        for (PanelFile.Element m : p.menus) {
            for (PanelFile.Element i : m.items) {
                x.append("  <button name=\"").append(esc(xmlName(i))).append("\">").append(esc(i.get("text", ""))).append("</button>\n");
            }
        }
        for (PanelFile.Element k : p.keys.values()) {
            x.append("  <key name=\"").append(esc(k.name())).append("\">").append(esc(k.get("text", k.name()))).append("</key>\n");
        }
        return x.append("</panel>\n").toString();
    }

    /** The name a field or menu item has in the XML: its own, else its kind and id. */
    static String xmlName(PanelFile.Element f) {
        return f.name() != null ? f.name() : (f.kind.equals("item") ? "item" : f.kind) + f.id();
    }

    private static String option(String value, String text, boolean selected) {
        return "<option value=\"" + esc(value) + "\" selected=\"" + (selected ? "yes" : "no") + "\">" + esc(text) + "</option>";
    }

    private static String yes(String value) {
        return "1".equals(value) ? "yes" : "no";
    }

    /** The XML in the client's compressed form: u16 plain length, u16 compressed length, zlib data. */
    static byte[] compressed(String xml) {
        byte[] plain = xml.getBytes(StandardCharsets.UTF_8);
        Deflater d = new Deflater();
        d.setInput(plain);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(0);
        byte[] buf = new byte[1024];
        while (!d.finished()) out.write(buf, 0, d.deflate(buf));
        d.end();
        byte[] b = out.toByteArray();
        int len = b.length - 4;
        b[0] = (byte) plain.length;
        b[1] = (byte) (plain.length >> 8);
        b[2] = (byte) len;
        b[3] = (byte) (len >> 8);
        return b;
    }

    /**
     * Applies posted data ("panel_id=..&touched_objects=a;b&close_session=..&HostKey=..&id_a=..").
     * Returns the action to carry out afterwards (the pressed button's or key's, "close" for
     * close_session=close, or null), or "error" when a touched name matches no field.
     */
    static String apply(HostSession s, String posted) {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : posted.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) pairs.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        if ("close".equals(pairs.get("close_session"))) return "close";
        PanelFile.Panel p = s.panel;
        String panelId = pairs.get("panel_id");
        if (panelId != null && !panelId.equals("null") && !panelId.equalsIgnoreCase(p.name())) {
            s.log.note("posted data for panel " + panelId + " while " + p.name() + " is shown");
            return "error";
        }
        String error = null;
        for (String name : decode(pairs.getOrDefault("touched_objects", "")).split(";")) {
            if (name.isEmpty()) continue;
            String value = decode(pairs.getOrDefault("id_" + name, ""));
            PanelFile.Element f = p.field(name);
            PanelFile.Element radio = radioOfGroup(p, name, value);
            if (f != null && f.kind.equals("check")) {
                s.values.put(f.name().toUpperCase(), value.equals("yes") ? "1" : "0");
            } else if (f != null && f.kind.equals("radio") && value.equalsIgnoreCase(f.name())) {
                s.select(f);
            } else if (f != null && Fields.holdsValue(f.kind)) {
                s.values.put(f.name().toUpperCase(), value);
            } else if (radio != null) {
                s.select(radio);
            } else {
                s.log.note("posted name " + name + " matches no field");
                error = "error";
            }
        }
        String key = pairs.getOrDefault("HostKey", "null");
        if (error != null || key.equals("null") || key.isEmpty()) return error;
        for (PanelFile.Element f : p.fields) {
            if (xmlName(f).equalsIgnoreCase(key) && (f.kind.equals("button") || f.kind.equals("tab"))) {
                return f.action() != null ? f.action() : "refresh";
            }
        }
        for (PanelFile.Element m : p.menus) {
            for (PanelFile.Element i : m.items) {
                if (xmlName(i).equalsIgnoreCase(key)) return i.action() != null ? i.action() : "refresh";
            }
        }
        return "key:" + key;
    }

    private static PanelFile.Element radioOfGroup(PanelFile.Panel p, String group, String radio) {
        for (PanelFile.Element f : p.fields) {
            if (f.kind.equals("radio") && f.get("group", "").equalsIgnoreCase(group) && radio.equalsIgnoreCase(f.get("name", ""))) return f;
        }
        return null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
