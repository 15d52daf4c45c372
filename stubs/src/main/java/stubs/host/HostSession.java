/*
 * Stand-in for the host server: one client connection. After the handshake it shows the panel
 * file's first panel in window 1, keeps the values the client sends, answers keys, buttons and
 * menu items with the action the panel file gives them (another panel, a pop-up panel, a message
 * box, a calendar pop-up, a print job, or the end of the session), and answers the client's OIS
 * requests from the same panel data.
 */
package stubs.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HostSession implements Runnable {

    static final int SCREEN_ROWS = 24;
    static final int SCREEN_COLS = 80;

    private final Socket socket;
    private final PanelFile panels;
    private final Path resources;
    private final boolean scrambled;
    final Log log;
    private Wire wire;

    final Map<String, String> values = new HashMap<>();
    private final Map<String, String> globals = new HashMap<>();
    /** The entry type each global was set with (0x102 string, 0x104 int, ...), sent back with its value. */
    private final Map<String, Integer> globalTypes = new HashMap<>();
    PanelFile.Panel panel;
    /** The panel shown as a pop-up in window 2, or null. */
    private PanelFile.Panel popup;
    private int version;
    private int cursorRow = 1;
    private int cursorCol = 1;
    /** The field a calendar pop-up was opened for, until its result arrives. */
    private String calendarField;
    private boolean closed;
    /** A GUI client (type 1) reads panel frames; other clients (the XML client) read the main group only. */
    private boolean gui;
    /** The device name of the printer link, once the client's printer client has opened it. */
    private String printerDevice;
    private boolean messagesSent;
    /** The file being uploaded, and its name, while an upload runs. */
    private java.io.ByteArrayOutputStream upload;
    private String uploadName;

    HostSession(Socket socket, PanelFile panels, Path resources, boolean scrambled, String name) {
        this.socket = socket;
        this.panels = panels;
        this.resources = resources;
        this.scrambled = scrambled;
        this.log = new Log(name);
        // the session starts with the panel file's values, so texts can show fields of other panels
        for (PanelFile.Panel p : panels.panels.values()) {
            for (PanelFile.Element f : p.fields) {
                if (f.name() != null && Fields.holdsValue(f.kind)) values.putIfAbsent(f.name().toUpperCase(), Fields.value(f, values));
            }
        }
    }

    @Override
    public void run() {
        try (Socket s = socket) {
            if (s instanceof javax.net.ssl.SSLSocket) {
                javax.net.ssl.SSLSocket ssl = (javax.net.ssl.SSLSocket) s;
                ssl.setSoTimeout(60_000);
                ssl.startHandshake();
                log.note("SSL " + ssl.getSession().getProtocol() + " " + ssl.getSession().getCipherSuite());
            }
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            wire = new Wire(in, out, scrambled, log);
            s.setSoTimeout(180_000);
            try {
                wire.handshake(HostServer.VERSION, Wire.PROTOCOL);
            } catch (IOException e) {
                // an interrupted negotiation resets the connection, so the client's read fails
                if (System.getProperty("host.negotiation", "").equals("interrupt")) s.setSoLinger(true, 0);
                throw e;
            }
            KerberosLogon.check(wire.clientInfo, log);
            logon(wire.clientInfo);
            scriptGlobals(wire.clientInfo);
            s.setSoTimeout(0);
            s.setTcpNoDelay(true);
            String[] info = wire.clientInfo.split(";");
            gui = info.length > 1 && info[1].trim().equals("1");
            log.note(gui ? "GUI client" : "client of type " + (info.length > 1 ? info[1] : "?") + ": panels as screen changes and XML");
            if (System.getProperty("host.negotiation", "").equals("slow")) {
                // the first panel comes late, so the client's "connected" status stays in view
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            show(panels.first);
            byte[] frame;
            while (!closed && (frame = wire.readFrame()) != null) {
                ClientMessage m = ClientMessage.parse(frame);
                log.in(m.toString());
                if (m.ois) {
                    answer(m);
                } else {
                    handle(m);
                }
                if (closed && !gui) {
                    stopFromHost();
                }
            }
            log.note(closed ? "session ended by the host" : "client closed the connection");
        } catch (IOException e) {
            log.note("connection ended: " + e);
        }
    }

    /**
     * Logs the auto logon part of the client info: "user:password:program:menu:library:lu or device",
     * each Base64, with the script and the client's extra data after it (the password as its length only).
     */
    private void logon(String clientInfo) {
        String[] info = clientInfo.split(";");
        if (info.length < 3 || info[2].isEmpty()) return;
        String part = info[2];
        if (part.contains("::")) part = part.substring(0, part.indexOf("::"));
        String[] names = {"user", "password", "program", "menu", "library", "LU/device"};
        String[] values = part.split(":", -1);
        StringBuilder sb = new StringBuilder("auto logon:");
        for (int i = 0; i < names.length && i < values.length; i++) {
            String v = new String(java.util.Base64.getDecoder().decode(values[i]), StandardCharsets.UTF_8);
            sb.append(' ').append(names[i]).append('=').append(i == 1 ? "*".repeat(v.length()) : v);
        }
        log.note(sb.toString());
    }

    /** Sets a script global from each name=value pair of the client info's script, the Base64 slot after the LU/device. */
    private void scriptGlobals(String clientInfo) {
        String[] slots = logonSlots(clientInfo);
        if (slots.length < 7 || slots[6].isEmpty()) return;
        for (String pair : new String(java.util.Base64.getDecoder().decode(slots[6]), StandardCharsets.UTF_8).split("&")) {
            String[] nv = pair.split("=", 2);
            if (nv.length < 2 || nv[0].isEmpty()) continue;
            globals.put(nv[0], nv[1]);
            globalTypes.put(nv[0], 0x102);
            log.note("script global " + nv[0] + "=" + nv[1]);
        }
    }

    /** The ':' slots of the client info's logon part (user ... LU/device, script, extra data); none when it is empty. */
    static String[] logonSlots(String clientInfo) {
        String[] info = clientInfo.split(";");
        return info.length < 3 || info[2].isEmpty() ? new String[0] : info[2].split(":", -1);
    }

    // ---------------------------------------------------------------- panels

    /** Shows a panel in window 1. */
    void show(String name) throws IOException {
        PanelFile.Panel p = panels.panel(name);
        if (p == null) {
            log.note("panel file has no panel " + name + ", staying on " + panel.name());
            p = panel;
        }
        panel = p;
        version++;
        if (!gui) {
            screenChanged();
            return;
        }
        frame(1, p);
        screenChanged();
        // an emulator panel shows in window 1 and, as the host's character screen, in the emulator
        if (p.head.attrs.containsKey("emulator")) emulatorScreen();
    }

    /**
     * Command 5: the panel as the emulator's character screen, 24 lines of 80 characters with
     * one attribute character each (green, entry fields underlined), the cursor in the rect.
     */
    private void emulatorScreen() throws IOException {
        PanelFile.Element entry = inputField();
        if (entry != null) {
            cursorRow = entry.num("y", 0) / 20 + 1;
            cursorCol = entry.num("x", 0) / 8 + 1 + Fields.value(entry, values).length();
        }
        String screen = screenText();
        java.util.List<String> text = new java.util.ArrayList<>();
        java.util.List<String> attrs = new java.util.ArrayList<>();
        for (int i = 0; i < SCREEN_ROWS; i++) {
            text.add(screen.substring(i * SCREEN_COLS, (i + 1) * SCREEN_COLS));
            char[] a = new char[SCREEN_COLS];
            java.util.Arrays.fill(a, (char) 0x20);
            attrs.add(new String(a));
        }
        for (PanelFile.Element f : panel.fields) {
            if (!f.kind.equals("entry")) continue;
            int row = f.num("y", 0) / 20, col = f.num("x", 0) / 8, len = f.num("w", 80) / 8;
            if (row >= SCREEN_ROWS) continue;
            char[] a = attrs.get(row).toCharArray();
            for (int i = col; i < col + len && i < SCREEN_COLS; i++) a[i] = 0x24;
            attrs.set(row, new String(a));
        }
        Prop main = Prop.group(Fields.G_MAIN, 1).add(Fields.P_COMMAND, 5).add(Fields.P_FLAGS, 2)
                .add(Prop.rect(Fields.P_RECT, cursorCol, cursorRow, SCREEN_COLS, SCREEN_ROWS))
                .add(Prop.rect(0x8101, 0, 0, SCREEN_COLS, SCREEN_ROWS))
                .add(Prop.list(Fields.P_ITEMS, text)).add(Prop.list(0xEC01, attrs))
                .add(Fields.P_VALUE, Fields.expand(panel.head.get("title", panel.name()), values));
        wire.sendMessage("emulator screen " + panel.name() + " cursor " + cursorRow + "," + cursorCol, main);
    }

    /** The entry field that typed characters go to on an emulator panel: the focus field, else the first entry. */
    private PanelFile.Element inputField() {
        PanelFile.Element f = panel.head.attrs.containsKey("focus") ? panel.field(panel.head.get("focus", "")) : null;
        if (f != null) return f;
        for (PanelFile.Element e : panel.fields) if (e.kind.equals("entry") && e.name() != null) return e;
        return null;
    }

    /**
     * A key typed on an emulator panel: a character goes into the input field, "@<" takes the
     * last one back; the screen with the new text and cursor goes back. Host keys act as on panels.
     */
    private boolean emulatorKey(String label) throws IOException {
        if (!panel.head.attrs.containsKey("emulator")) return false;
        PanelFile.Element f = inputField();
        String c = label.equals("@@") ? "@" : label;
        if (f == null || (!label.equals("@<") && (c.length() != 1))) return false;
        String key = f.name().toUpperCase();
        String v = Fields.value(f, values);
        if (label.equals("@<")) v = v.isEmpty() ? v : v.substring(0, v.length() - 1);
        else v = v + c;
        values.put(key, v);
        log.note("emulator: " + f.name() + " = \"" + v + "\"");
        emulatorScreen();
        return true;
    }

    /** A panel frame: main group, page, menu bar, the page's fields, no popup menus; then the unlock. */
    private void frame(int window, PanelFile.Panel p) throws IOException {
        Prop main = Prop.group(Fields.G_MAIN, window)
                .add(Fields.P_COMMAND, 0)
                .add(Fields.P_STATE_INVALID, 0)
                .add(Fields.P_FLAGS, 0);
        if (!messagesSent) {
            // the first panel carries the server settings of the panel file (byte 4134 > 0)
            messagesSent = true;
            main.add(4134, 1);
            for (Prop setting : panels.settings) main.add(setting);
            if (!panels.systemMenu.isEmpty()) {
                // the system menu: a menu group whose items are groups 0xF018 with text and action
                Prop menu = Prop.group(Fields.G_MENU, 0);
                for (PanelFile.Element i : panels.systemMenu) {
                    menu.add(Prop.group(0xF018, i.id()).add(Fields.P_TEXT, i.get("text", "")).add(Fields.P_ITEM_TYPE, i.num("type", 0)));
                }
                main.add(menu);
            }
            if (!panels.macros.isEmpty()) {
                // the keyboard macros: groups 0xF034 with the key (8198) and the text, in a group 0xF033
                Prop macros = Prop.group(0xF033, 0);
                for (PanelFile.Element m : panels.macros) {
                    macros.add(Prop.group(0xF034, 0).add(8198, Long.decode(m.get("key", "0"))).add(Fields.P_TEXT, m.get("text", "")));
                }
                main.add(macros);
            }
        }
        wire.sendMessage("panel " + p.name(), main, leading(window, p), trailing(p), fields(window, p), Prop.stopper());
        // command 6 with field type 1: the host waits for input, the window is unlocked
        wire.sendMessage("input unlocked", Prop.group(Fields.G_MAIN, window).add(Fields.P_COMMAND, 6).add(Fields.P_FLAGS, 2).add(Fields.P_FOCUS, 1));
    }

    /**
     * Fields of the showing panel sent again without page and menu bar (stoppers), so the client
     * updates them in place; then command 6 with field type 2 takes back the lock of the input.
     */
    private void fieldsInPlace(int window, PanelFile.Panel p, List<String> names) throws IOException {
        Prop list = Prop.group(Fields.G_MAIN, window);
        for (String n : names) if (p.field(n) != null) list.add(Fields.group(p.field(n), values));
        Prop main = Prop.group(Fields.G_MAIN, window).add(Fields.P_COMMAND, 0).add(Fields.P_STATE_INVALID, 0).add(Fields.P_FLAGS, 0);
        wire.sendMessage("fields " + String.join(",", names) + " of " + p.name(), main, Prop.stopper(), Prop.stopper(), list, Prop.stopper());
        wire.sendMessage("input taken", Prop.group(Fields.G_MAIN, window).add(Fields.P_COMMAND, 6).add(Fields.P_FLAGS, 2).add(Fields.P_FOCUS, 2));
    }

    /** Command 17: cursor and screen text (the panel's name); the client's host status becomes connected. */
    private void screenChanged() throws IOException {
        Prop main = Prop.group(Fields.G_MAIN, 0).add(Fields.P_COMMAND, 17).add(Fields.P_FLAGS, 2)
                .add(Fields.P_SCREEN, panel.name()).add(Prop.rect(Fields.P_RECT, cursorCol, cursorRow, 0, 0))
                .add(Fields.P_EVENTS, 2);
        wire.sendMessage("screen " + panel.name(), main);
    }

    Prop leading(int window, PanelFile.Panel p) {
        PanelFile.Element head = p.head;
        Prop page = Prop.group(Fields.G_MAIN, window)
                .add(Fields.P_VERSION, version)
                .add(Fields.P_FLAGS, 0)
                .add(Fields.P_CHILDREN, 0)
                .add(Prop.rect(Fields.P_RECT, 0, 0, head.num("w", 640), head.num("h", 480)))
                .add(Fields.P_PANEL_NAME, p.name())
                .add(Fields.P_TEXT, Fields.expand(head.get("title", p.name()), values));
        PanelFile.Element focus = head.attrs.containsKey("focus") ? p.field(head.get("focus", "")) : null;
        if (focus != null) page.add(Fields.P_FOCUS, focus.id());
        return page;
    }

    /** The field groups of a page, in panel file order (the client builds them from this list). */
    Prop fields(int window, PanelFile.Panel p) {
        Prop list = Prop.group(Fields.G_MAIN, window);
        for (PanelFile.Element f : p.fields) {
            list.add(Fields.group(f, values));
        }
        return list;
    }

    private Prop trailing(PanelFile.Panel p) {
        if (p.menus.isEmpty()) return Prop.stopper();
        Prop bar = Prop.group(Fields.G_MAIN, 0);
        for (PanelFile.Element m : p.menus) {
            Prop menu = Prop.group(Fields.G_MENU, m.id()).add(Fields.P_STATE_INVALID, 0).add(Fields.P_TEXT, m.get("text", ""));
            for (PanelFile.Element i : m.items) {
                menu.add(Prop.group(Fields.G_MENU_ITEM, i.id()).add(Fields.P_STATE_INVALID, 0).add(Fields.P_TEXT, i.get("text", "")).add(Fields.P_ITEM_TYPE, 0));
            }
            bar.add(menu);
        }
        return bar;
    }

    // ---------------------------------------------------------------- input

    /** Applies one input packet; an action that the panel file names is carried out. */
    void handle(ClientMessage m) throws IOException {
        PanelFile.Panel on = m.sequence == 2 && popup != null ? popup : panel;
        String action = apply(on, m);
        if (m.type == ClientMessage.ACTION_LIST) {
            for (ClientMessage c : m.children) {
                String a = apply(on, c);
                if (a != null) action = a;
            }
        }
        if (action != null) {
            act(action, on == popup);
        } else if (m.enabled && gui) {
            // the input locked its window and brings no new panel: command 6 with field type 2 unlocks it
            wire.sendMessage("input taken", Prop.group(Fields.G_MAIN, m.sequence).add(Fields.P_COMMAND, 6).add(Fields.P_FLAGS, 2).add(Fields.P_FOCUS, 2));
        }
    }

    /** Returns the action to carry out: one named by the panel file, "refresh", or null. */
    private String apply(PanelFile.Panel on, ClientMessage m) {
        PanelFile.Element f = on.field(m.subId);
        switch (m.type) {
            case 1: // key
                try {
                    if (emulatorKey(m.text)) return null;
                } catch (IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
                return keyAction(on, m.text);
            case 2: // button
            case 8: // double click
                if (f != null && f.action() != null) return f.action();
                return f != null && f.kind.equals("button") ? "refresh" : null;
            case 3: // field edit
                if (f != null && f.name() != null) values.put(f.name().toUpperCase(), m.text);
                return null;
            case 4: // check box or radio button
                if (f == null || f.name() == null) return null;
                if (f.kind.equals("radio") && m.extra == 1) select(on, f);
                else values.put(f.name().toUpperCase(), m.extra == 1 ? "1" : "0");
                return null;
            case 7: { // menu item
                PanelFile.Element item = on.menuItem(m.subId);
                return item != null && item.action() != null ? item.action() : "refresh";
            }
            case 13: // list row selected
            case 15: // list row double clicked
                if (f != null && f.name() != null) {
                    List<List<String>> rows = Fields.rows(f);
                    int row = m.extra - 1;
                    if (row >= 0 && row < rows.size() && !rows.get(row).isEmpty()) {
                        values.put(f.name().toUpperCase(), rows.get(row).get(0));
                    }
                }
                return m.type == 15 && f != null && f.action() != null ? f.action() : null;
            case 14: // list row deselected
                if (f != null && f.name() != null) values.put(f.name().toUpperCase(), "");
                return null;
            case 18: // calendar result: (day + 1) * 256 + month, year in extra; 0 cancels
                if (calendarField != null && m.subId != 0) {
                    int day = (m.subId >> 8) - 1;
                    int month = m.subId & 0xFF;
                    values.put(calendarField.toUpperCase(), String.format("%04d-%02d-%02d", m.extra, month, day));
                }
                calendarField = null;
                return "calendar-closed";
            case 20: // message box answered
                return "refresh";
            case 31: // file chooser result: 1 and the chosen files, each ended by a newline
                if (m.subId == 1 && !m.text.isEmpty()) return "uploadfile:" + m.text.split("\n")[0];
                log.note("file chooser cancelled");
                return "refresh";
            default:
                return null;
        }
    }

    /** Carries out an action posted through PANEL_PUT_XML_DATA; "key:LABEL" presses a host key. */
    void post(String action) throws IOException {
        act(action.startsWith("key:") ? keyAction(panel, action.substring(4)) : action, false);
    }

    /** Selects a radio button and clears the others of its group. */
    void select(PanelFile.Element radio) {
        select(panel, radio);
    }

    private void select(PanelFile.Panel on, PanelFile.Element radio) {
        for (PanelFile.Element o : on.fields) {
            if (o.kind.equals("radio") && o.name() != null && o.get("group", "").equals(radio.get("group", ""))) {
                values.put(o.name().toUpperCase(), "0");
            }
        }
        values.put(radio.name().toUpperCase(), "1");
    }

    private void act(String action, boolean fromPopup) throws IOException {
        if (fromPopup && (action.equals("close") || action.startsWith("goto:"))) {
            // a pop-up's close or goto closes the pop-up window
            closeWindow(2);
            popup = null;
            show(action.equals("close") ? panel.name() : action.substring(5));
        } else if (action.equals("close")) {
            close();
        } else if (action.startsWith("upload:") && gui) {
            // command 37: the client's file chooser (title, start folder, filters "text|*.ext")
            wire.sendMessage("file chooser", Prop.group(Fields.G_MAIN, 1).add(Fields.P_COMMAND, 37).add(Fields.P_FLAGS, 2)
                    .add(Fields.P_RESULT, 1).add(57501, action.substring(7)).add(57502, "")
                    .add(57505, "All files|*.*"));
        } else if (action.startsWith("uploadfile:")) {
            // command 38: the client starts sending the chosen file (request id in 8301)
            upload = new java.io.ByteArrayOutputStream();
            uploadName = action.substring(11);
            wire.sendMessage("upload " + uploadName, Prop.group(Fields.G_MAIN, 1).add(Fields.P_COMMAND, 38).add(Fields.P_FLAGS, 2)
                    .add(Fields.P_VALUE, uploadName).add(Fields.P_RESULT, 1));
        } else if (action.equals("break")) {
            // the host fails: the connection is reset without a goodbye
            log.note("connection reset on purpose");
            socket.setSoLinger(true, 0);
            socket.close();
            closed = true;
        } else if (action.startsWith("reset:")) {
            // the fields get the panel file's values back; a GUI client gets them in place, on the showing panel
            PanelFile.Panel on = fromPopup ? popup : panel;
            List<String> names = Fields.split(action.substring(6), "|");
            for (String n : names) if (on.field(n) != null) values.put(n.toUpperCase(), Fields.value(on.field(n), Map.of()));
            if (gui) fieldsInPlace(fromPopup ? 2 : 1, on, names);
            else show(panel.name());
        } else if (action.startsWith("goto:")) {
            show(action.substring(5));
        } else if (action.startsWith("popup:") && gui && panels.panel(action.substring(6)) != null) {
            popup = panels.panel(action.substring(6));
            frame(2, popup);
        } else if (action.startsWith("msg:") && gui) {
            messageBox(action.substring(4));
        } else if (action.startsWith("url:") && gui) {
            // command 8: the client opens the URL (57344) in the target frame (57347)
            wire.sendMessage("open URL", Prop.group(Fields.G_MAIN, 1).add(Fields.P_COMMAND, 8).add(Fields.P_FLAGS, 2)
                    .add(Fields.P_VALUE, Fields.expand(action.substring(4), values)).add(57347, "_blank"));
            show(panel.name());
        } else if (action.startsWith("calendar:")) {
            openCalendar(action.substring(9));
        } else if (action.equals("print")) {
            printJob();
            show(panel.name());
        } else if (action.equals("screenprint") && gui) {
            // command 11 with component 0: the client prints the whole window
            wire.sendMessage("print the window", Prop.group(Fields.G_MAIN, 1).add(Fields.P_COMMAND, 11).add(Fields.P_FLAGS, 2).add(Fields.P_FOCUS, 0));
            show(panel.name());
        } else if (action.equals("spool")) {
            spoolFile();
            show(panel.name());
        } else if (action.equals("calendar-closed")) {
            closeWindow(2);
            show(panel.name());
        } else if (fromPopup) {
            frame(2, popup);
        } else {
            show(panel.name());
        }
    }

    /** Command 39: the client sends the next chunk of the upload with this request id. */
    private void nextChunk(int reqId) throws IOException {
        wire.sendMessage("next chunk", Prop.group(Fields.G_MAIN, 0).add(Fields.P_COMMAND, 39).add(Fields.P_FLAGS, 2)
                .add(Fields.P_RESULT, reqId));
    }

    /** Command 21: a message box with an OK button; its answer (packet 20) refreshes the panel. */
    private void messageBox(String text) throws IOException {
        Prop main = Prop.group(Fields.G_MAIN, 1).add(Fields.P_COMMAND, 21).add(Fields.P_FLAGS, 2)
                .add(Fields.P_VALUE, Fields.expand(panel.head.get("title", panel.name()), values))
                .add(Fields.P_MSG_TEXT, Fields.expand(text, values))
                .add(Fields.P_ERROR, 0).add(Fields.P_EVENTS, 0).add(Fields.P_RESULT, 1).add(8302, 0);
        wire.sendMessage("message box", main);
    }

    /** Opens the calendar pop-up (command 15) in window 2 with the field's date, if it holds one. */
    private void openCalendar(String field) throws IOException {
        calendarField = field;
        int year = 0, month = 0, day = 0;
        String v = values.getOrDefault(field.toUpperCase(), "");
        PanelFile.Element f = panel.field(field);
        if (v.isEmpty() && f != null) v = f.get("value", "");
        String[] ymd = v.split("-");
        if (ymd.length == 3) {
            try {
                year = Integer.parseInt(ymd[0]);
                month = Integer.parseInt(ymd[1]);
                day = Integer.parseInt(ymd[2]);
            } catch (NumberFormatException e) {
                year = month = day = 0;
            }
        }
        Prop main = Prop.group(Fields.G_MAIN, 0)
                .add(Fields.P_COMMAND, 15)
                .add(Fields.P_FLAGS, 2)
                .add(Fields.P_ERROR, day)
                .add(Fields.P_EVENTS, month)
                .add(Fields.P_RESULT, year)
                .add(Fields.P_SUBWINDOW, 1)
                .add(Fields.P_WINDOW_TYPE, 2);
        Prop popup = Prop.group(Fields.G_MAIN, 2).add(Fields.P_COMMAND, 0).add(Fields.P_STATE_INVALID, 0).add(Fields.P_FLAGS, 0);
        Prop page = Prop.group(Fields.G_MAIN, 2).add(Fields.P_VERSION, 1).add(Fields.P_FLAGS, 0).add(Fields.P_CHILDREN, 0)
                .add(Prop.rect(Fields.P_RECT, 0, 0, 260, 220)).add(Fields.P_TEXT, field);
        wire.sendMessage("calendar window", popup, page, Prop.stopper(), Prop.stopper(), Prop.stopper());
        wire.sendMessage("calendar for " + field, main);
    }

    /** Closes a pop-up window. */
    private void closeWindow(int id) throws IOException {
        Prop main = Prop.group(Fields.G_MAIN, id).add(Fields.P_COMMAND, 0).add(Fields.P_STATE_INVALID, 1).add(Fields.P_FLAGS, 2);
        // byte 4096 = 1 and flags 2: no field lists follow
        wire.sendMessage("close window " + id, main);
    }

    /**
     * Blocks that the printer client sends through the client (4-byte length, 2-byte type, payload,
     * little-endian). OPEN_SOCKET (0x8000) names the device; the host answers with a print job.
     */
    private void printerData(byte[] data) throws IOException {
        int off = 0;
        while (data != null && off + 6 <= data.length) {
            int len = (data[off] & 0xFF) | (data[off + 1] & 0xFF) << 8 | (data[off + 2] & 0xFF) << 16 | (data[off + 3] & 0xFF) << 24;
            int type = (data[off + 4] & 0xFF) | (data[off + 5] & 0xFF) << 8;
            if (len < 0 || off + 6 + len > data.length) break;
            String payload = new String(data, off + 6, len, StandardCharsets.US_ASCII);
            log.note("printer block type " + type + " \"" + payload + "\"");
            if (type == 0x8000) {
                printerDevice = payload;
                printJob();
            }
            off += 6 + len;
        }
    }

    /** Sends the current panel's screen as a print job (data blob type 2: job data, then close). */
    private void printJob() throws IOException {
        if (printerDevice == null) {
            log.note("no printer link open: no print job");
            return;
        }
        StringBuilder job = new StringBuilder();
        String screen = screenText();
        for (int i = 0; i < SCREEN_ROWS; i++) job.append(screen, i * SCREEN_COLS, (i + 1) * SCREEN_COLS).append("\r\n");
        byte[] text = (job.toString().stripTrailing() + "\r\n\f").getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[6 + text.length + 6];
        block(data, 0, text.length, 0x8100);
        System.arraycopy(text, 0, data, 6, text.length);
        block(data, 6 + text.length, 0, 0x8001);
        Prop blob = Prop.group(Prop.BLOB, 0).add(Fields.P_DATA_TYPE, 2).add(Fields.P_DATA_LENGTH, data.length);
        blob.data = data;
        wire.sendMessage("print job of " + panel.name() + " for " + printerDevice, blob);
    }

    /** A spool file of the current panel's screen (data blob type 1), which the client prints. */
    private void spoolFile() throws IOException {
        StringBuilder text = new StringBuilder();
        String screen = screenText();
        for (int i = 0; i < SCREEN_ROWS; i++) text.append(screen, i * SCREEN_COLS, (i + 1) * SCREEN_COLS).append('\n');
        byte[] data = (text.toString().stripTrailing() + "\n").getBytes(StandardCharsets.ISO_8859_1);
        Prop blob = Prop.group(Prop.BLOB, 0).add(Fields.P_DATA_TYPE, 1)
                .add(Fields.P_VALUE, Fields.expand(panel.head.get("title", panel.name()), values))
                .add(Fields.P_ERROR, SCREEN_COLS).add(Fields.P_DATA_LENGTH, data.length);
        blob.data = data;
        wire.sendMessage("spool file of " + panel.name(), blob);
    }

    private static void block(byte[] b, int off, int len, int type) {
        b[off] = (byte) len;
        b[off + 1] = (byte) (len >> 8);
        b[off + 2] = (byte) (len >> 16);
        b[off + 3] = (byte) (len >> 24);
        b[off + 4] = (byte) type;
        b[off + 5] = (byte) (type >> 8);
    }

    /** Command 19 with status -2: the host stopped; then the connection ends. */
    private void stopFromHost() throws IOException {
        closed = true;
        wire.sendMessage("host stopped", Prop.group(Fields.G_MAIN, 0).add(Fields.P_COMMAND, 19).add(Fields.P_FLAGS, 2).add(Fields.P_ERROR, 0xFFFE));
    }

    /** Closes window 1, which ends the client's session, then ends the connection. */
    private void close() throws IOException {
        if (!gui) {
            closed = true; // the session loop stops the client after the reply
            return;
        }
        closeWindow(1);
        closed = true;
    }

    /** The action of a host key on the current panel; a key the panel does not name refreshes it. */
    private String keyAction(PanelFile.Panel on, String label) {
        PanelFile.Element key = on.keys.get(keyName(label).toUpperCase());
        if (key == null) key = on.keys.get(label.toUpperCase());
        return key != null && key.action() != null ? key.action() : "refresh";
    }

    /** The client's label of a key named in the panel file: Enter, F1 to F12, or the label itself. */
    static String keyName(String label) {
        if (label.equals("@E")) return "Enter";
        String fkeys = "123456789abc";
        if (label.length() == 2 && label.charAt(0) == '@' && fkeys.indexOf(label.charAt(1)) >= 0) {
            return "F" + (fkeys.indexOf(label.charAt(1)) + 1);
        }
        return label;
    }

    // ---------------------------------------------------------------- OIS

    /** Answers an OIS request (command 7), from the current panel and the session's values. */
    void answer(ClientMessage r) throws IOException {
        Prop reply = Prop.group(Fields.G_MAIN, 0).add(Fields.P_COMMAND, 7).add(Fields.P_FLAGS, 2)
                .add(Fields.P_STATE_INVALID, r.sequence);
        int error = 0;
        String screen = panel.name();
        switch (r.type) {
            case 1: // cursor get
                break;
            case 2: // cursor put
            case 35: // field cursor set
                cursorRow = r.row;
                cursorCol = r.column;
                break;
            case 3: // dimensions, in the rect that other replies use for the cursor
                reply.add(Prop.rect(Fields.P_RECT, 0, 0, SCREEN_COLS, SCREEN_ROWS));
                break;
            case 4: // field get data
            case 25: // panel field get
            case 26: // field all lines
            case 27: // field line
            {
                PanelFile.Element f = panel.field(r.text);
                if (f == null) error = 24;
                else reply.add(Fields.P_VALUE, Fields.holdsValue(f.kind) ? Fields.value(f, values) : Fields.shownText(f, values));
                break;
            }
            case 5: { // field property
                PanelFile.Element f = panel.field(r.text);
                if (f == null) error = 24;
                else reply.add(Fields.P_RESULT, propertyOf(f, r.generalInt));
                break;
            }
            case 6: // field put data
            case 24: { // panel field put
                PanelFile.Element f = panel.field(r.text);
                if (f == null) error = 24;
                else if (!Fields.holdsValue(f.kind)) error = 1;
                else values.put(f.name().toUpperCase(), r.valueText());
                break;
            }
            case 20: { // cached field puts: name, start index and value, each ending in a tab
                String[] t = r.text.split("\t", -1);
                for (int i = 0; i + 2 < t.length && !t[i].isEmpty(); i += 3) {
                    PanelFile.Element f = panel.field(t[i]);
                    if (f == null) error = 24;
                    else if (Fields.holdsValue(f.kind)) values.put(f.name().toUpperCase(), t[i + 2]);
                }
                break;
            }
            case 11: { // screen put string: text goes into the entry at the cursor, then a host key (@E, @1 ...) is carried out
                int at = r.text.indexOf('@');
                String text = at < 0 ? r.text : r.text.substring(0, at);
                PanelFile.Element f = null;
                for (PanelFile.Element e : panel.fields) {
                    int row = e.num("y", 0) / 20 + 1, col = e.num("x", 0) / 8 + 1;
                    if (f == null && e.kind.equals("entry") && row == cursorRow && cursorCol >= col && cursorCol < col + e.num("w", 100) / 8) f = e;
                }
                if (!text.isEmpty() && f == null) error = 29;
                else if (!text.isEmpty()) values.put(f.name().toUpperCase(), text);
                if (at < 0 || error != 0) break;
                wire.sendMessage("ois " + r.type + " reply", reply.add(Fields.P_ERROR, 0)
                        .add(Prop.rect(Fields.P_RECT, cursorCol, cursorRow, 0, 0)).add(Fields.P_SCREEN, screen).add(Fields.P_EVENTS, 2));
                act(keyAction(panel, r.text.substring(at)), false);
                return;
            }
            case 16: // script call: runs the script the panel file names
            case 17: { // script exec: runs the statements sent
                String script = r.type == 17 ? r.text : panels.scripts.get(r.text.trim());
                if (script == null) error = 13;
                else runScript(script);
                break;
            }
            case 34: { // wait for an event: the panel it names is shown; otherwise its time-out (seconds) passes
                log.note("wait for event " + r.text + ": " + r.valueText());
                if (!r.text.replace("\"", "").equalsIgnoreCase(panel.name())) {
                    try {
                        Thread.sleep(Math.min(r.generalInt, 60) * 1000L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    error = 22;
                }
                break;
            }
            case 7: // screen line
                reply.add(Fields.P_VALUE, line(r.row));
                break;
            case 8: // screen raw
            case 10: // screen string
                reply.add(Fields.P_VALUE, screenFrom(r.row, r.column, r.generalInt));
                break;
            case 9: { // screen rect: width * 256 + height
                StringBuilder sb = new StringBuilder();
                int w = r.generalInt >> 8, h = r.generalInt & 0xFF;
                for (int i = 0; i < h; i++) sb.append(pad(line(r.row + i)).substring(Math.min(SCREEN_COLS, Math.max(0, r.column - 1)), Math.min(SCREEN_COLS, Math.max(0, r.column - 1) + w)));
                reply.add(Fields.P_VALUE, sb.toString());
                break;
            }
            case 12: // query status
                break;
            case 13: { // names: 0, 4 and 5 the panel, 7 the input field, 8 and 10 all fields, 9 all menu items
                StringBuilder sb = new StringBuilder();
                if (r.generalInt == 0 || r.generalInt == 4 || r.generalInt == 5) sb.append(panel.name());
                else if (r.generalInt == 7 && inputField() != null) sb.append(inputField().name());
                else if (r.generalInt == 8 || r.generalInt == 10) {
                    for (PanelFile.Element f : panel.fields) if (f.name() != null) sb.append(sb.length() > 0 ? ";" : "").append(f.name());
                } else if (r.generalInt == 9) {
                    for (PanelFile.Element m : panel.menus) for (PanelFile.Element i : m.items) sb.append(sb.length() > 0 ? ";" : "").append(i.get("text", ""));
                } else error = 25; // the host has no such name
                reply.add(Fields.P_VALUE, sb.toString());
                break;
            }
            case 14: // a resource the client needs
                sendResource(r);
                return;
            case 15: // answers to the host's setting requests: logged only
            case 30:
            case 21: // logs, sent without waiting for an answer
            case 38:
            case 28: // blocks from the printer client
                printerData(r.value);
                return;
            case 18: { // script global get
                String v = globals.get(r.text);
                if (v == null) {
                    error = 1;
                } else {
                    // the value goes first, as a data blob (type 3, uncompressed: both sizes equal);
                    // the reply then names its entry type
                    byte[] data = v.getBytes(StandardCharsets.UTF_8);
                    Prop blob = Prop.group(Prop.BLOB, 0).add(Fields.P_DATA_TYPE, 3)
                            .add(Fields.P_DATA_LENGTH, data.length).add(Fields.P_DATA_PLAIN, data.length);
                    blob.data = data;
                    wire.sendMessage("global " + r.text, blob);
                    reply.add(8297, globalTypes.get(r.text));
                }
                break;
            }
            case 19: // script global set
                globals.put(r.text, r.valueText());
                globalTypes.put(r.text, r.generalInt);
                break;
            case 22: // send a key to the panel: answered, then the key's action is carried out
                wire.sendMessage("ois " + r.type + " reply", reply.add(Fields.P_ERROR, 0)
                        .add(Prop.rect(Fields.P_RECT, cursorCol, cursorRow, 0, 0)).add(Fields.P_SCREEN, screen).add(Fields.P_EVENTS, 2));
                act(keyAction(panel, r.text), false);
                return;
            case 23: // code page
                reply.add(Fields.P_RESULT, 1252);
                break;
            case 29: { // field list
                StringBuilder sb = new StringBuilder();
                for (PanelFile.Element f : panel.fields) {
                    if (f.name() != null) sb.append(sb.length() > 0 ? ";" : "").append(f.name());
                }
                reply.add(Fields.P_VALUE, sb.toString());
                break;
            }
            case 31: // the panel as XML
                reply.add(Prop.bytes(Fields.P_XML, PanelXml.compressed(PanelXml.of(this))));
                break;
            case 32: { // posted values, the pressed button or key, then the panel now shown as XML
                String action = PanelXml.apply(this, r.text);
                if ("error".equals(action)) {
                    error = 1;
                    break;
                }
                if (action != null) post(action);
                if (closed) {
                    reply.add(Fields.P_DATA_TYPE, 1);
                } else {
                    reply.add(Prop.bytes(Fields.P_XML, PanelXml.compressed(PanelXml.of(this))));
                }
                screen = panel.name();
                break;
            }
            case 41: // upload started (int 1, the file's length and date) or refused (int 0, the reason)
                if (upload == null) return;
                if (r.generalInt == 0) {
                    log.note("upload of " + uploadName + " refused by the client: " + r.text);
                    upload = null;
                    show(panel.name());
                } else {
                    log.note("upload of " + uploadName + ": " + r.text + " bytes, modified " + r.valueText());
                    nextChunk(r.row);
                }
                return;
            case 40: // a chunk of the upload; int 2 marks the last one
                if (upload == null) return;
                upload.write(r.value);
                if (r.generalInt == 2) {
                    Path dir = Path.of(System.getProperty("java.io.tmpdir"), "host-standin-uploads");
                    Files.createDirectories(dir);
                    Path saved = dir.resolve(Path.of(uploadName).getFileName().toString());
                    Files.write(saved, upload.toByteArray());
                    log.note("upload complete: " + upload.size() + " bytes saved as " + saved);
                    values.put("UPLOAD", saved.getFileName() + " (" + upload.size() + " bytes)");
                    upload = null;
                    show(panel.name());
                } else {
                    nextChunk(r.row);
                }
                return;
            case 37: // screen colour
                reply.add(Fields.P_VALUE, "");
                break;
            default: // uploads: nothing to do here
        }
        if (r.type != 3) reply.add(Prop.rect(Fields.P_RECT, cursorCol, cursorRow, 0, 0));
        reply.add(Fields.P_ERROR, error).add(Fields.P_SCREEN, screen).add(Fields.P_EVENTS, 2);
        wire.sendMessage("ois " + r.type + " reply", reply);
    }

    /** Runs script statements "NAME=text; ...": each sets a script global; {X} in a text is a global's or a field's value. */
    private void runScript(String script) {
        for (String statement : script.split(";")) {
            int eq = statement.indexOf('=');
            if (eq <= 0) continue;
            Map<String, String> known = new HashMap<>(values);
            globals.forEach((k, v) -> known.put(k.toUpperCase(), v));
            String name = statement.substring(0, eq).trim();
            globals.put(name, Fields.expand(statement.substring(eq + 1).trim(), known));
            globalTypes.putIfAbsent(name, 0x102);
        }
    }

    private int propertyOf(PanelFile.Element f, int which) {
        switch (which) {
            case 0: return f.id();
            case 1: return f.num("x", 0);
            case 2: return f.num("y", 0);
            case 3: return f.num("w", 100);
            case 4: return f.num("h", 22);
            default: return Fields.shownText(f, values).length();
        }
    }

    /**
     * Answers a resource request: one key ";FOLDER;[SUB;]NAME.EXT" per line (several when the client
     * does not know the extension). The first key whose file is in resources/FOLDER/ (names
     * compared without case) gets a data blob (type 0) with the file; each key before it, or every
     * key when none is found, gets a blob without data and without a response name: a refusal.
     */
    private void sendResource(ClientMessage r) throws IOException {
        for (String key : r.text.split("\n")) {
            if (key.isEmpty()) continue;
            Path file = resourceFile(key);
            byte[] data = file == null ? null : Files.readAllBytes(file);
            Prop blob = Prop.group(Prop.BLOB, 0).add(Fields.P_DATA_TYPE, 0)
                    .add(Fields.P_RESPONSE_NAME, data == null ? "" : "host").add(Fields.P_VALUE, key)
                    .add(Fields.P_DATA_LENGTH, data == null ? 0 : data.length);
            blob.data = data;
            if (data == null) log.note("refused resource " + key + ": no such file in " + resources);
            // ";FOLDER;HOST;NAME.EXT": the client shows the copy of its disk cache and asks for a newer one
            if (data != null && key.split(";").length == 4) log.note("client read " + key + " from its disk cache; sent again");
            wire.sendMessage("resource " + key, blob);
            if (data != null) return;
        }
    }

    private Path resourceFile(String key) throws IOException {
        String[] parts = key.split(";");
        if (parts.length < 3 || !parts[0].isEmpty()) return null;
        String folder = parts[1];
        String name = parts[parts.length - 1];
        if (!Files.isDirectory(resources)) return null;
        try (java.util.stream.Stream<Path> dirs = Files.list(resources)) {
            for (Path dir : (Iterable<Path>) dirs::iterator) {
                if (!Files.isDirectory(dir) || !dir.getFileName().toString().equalsIgnoreCase(folder)) continue;
                try (java.util.stream.Stream<Path> files = Files.list(dir)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        if (Files.isRegularFile(f) && f.getFileName().toString().equalsIgnoreCase(name)) return f;
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- screen

    /** The panel as a 24 x 80 text screen: each field's text at row y / 20 + 1, column x / 8 + 1. */
    String screenText() {
        char[][] grid = new char[SCREEN_ROWS][SCREEN_COLS];
        for (char[] row : grid) java.util.Arrays.fill(row, ' ');
        for (PanelFile.Element f : panel.fields) {
            String t = f.kind.equals("check") || f.kind.equals("radio")
                    ? ("1".equals(Fields.value(f, values)) ? "[x] " : "[ ] ") + Fields.shownText(f, values)
                    : f.kind.equals("list") ? Fields.value(f, values) : Fields.shownText(f, values);
            if ("1".equals(f.get("password", "0"))) t = "*".repeat(t.length());
            int row = f.num("y", 0) / 20, col = f.num("x", 0) / 8;
            if (row >= SCREEN_ROWS) continue;
            for (int i = 0; i < t.length() && col + i < SCREEN_COLS; i++) grid[row][col + i] = t.charAt(i);
        }
        StringBuilder sb = new StringBuilder();
        for (char[] row : grid) sb.append(row);
        return sb.toString();
    }

    private String line(int row) {
        if (row < 1 || row > SCREEN_ROWS) return "";
        return screenText().substring((row - 1) * SCREEN_COLS, row * SCREEN_COLS);
    }

    private String screenFrom(int row, int col, int length) {
        String s = screenText();
        int start = Math.max(0, (row - 1) * SCREEN_COLS + col - 1);
        if (start >= s.length()) return "";
        return s.substring(start, Math.min(s.length(), start + (length <= 0 ? SCREEN_COLS : length)));
    }

    private static String pad(String s) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < SCREEN_COLS) sb.append(' ');
        return sb.toString();
    }
}
