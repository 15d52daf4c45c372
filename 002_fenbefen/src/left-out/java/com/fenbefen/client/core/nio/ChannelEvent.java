/*
 * Ready states of a selector key, also usable as queued session tasks.
 */
package com.fenbefen.client.core.nio;

import java.nio.channels.SelectionKey;

public enum ChannelEvent implements NonBlockingSession.SessionTask {
    Acceptable, Readable, Writeable;


    public void run2() {
        throw new IllegalStateException();
    }

    /**
     * Checks connectable, then readable, then writable, so a key that is both readable and
     * writable yields only Readable; returns null when none apply.
     */
    public static ChannelEvent fromSelectionKey(SelectionKey key) {
        if (key.isConnectable()) {
            return Acceptable;
        }
        else if (key.isReadable()) {
            return Readable;
        }
        else if (key.isWritable()) {
            return Writeable;
        }
        else {
            return null;
        }
    }
}
