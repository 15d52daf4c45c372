/*
 * Stand-in for the host server: logs each message received and sent to stdout, one line each.
 */
package stubs.host;

final class Log {

    private final String session;

    Log(String session) {
        this.session = session;
    }

    void in(String what) {
        line("<<", what);
    }

    void out(String what) {
        line(">>", what);
    }

    void note(String what) {
        line("--", what);
    }

    private void line(String dir, String what) {
        System.out.println("[" + session + "] " + dir + " " + what);
    }
}
