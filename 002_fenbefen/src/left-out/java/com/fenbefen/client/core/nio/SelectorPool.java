/*
 * Spreads channel registrations over a fixed set of selector threads, each with its own Selector
 * and a daemon thread started at construction. register places a channel on the thread with the
 * fewest handlers and attaches the handler to the key. The pool remembers which thread holds each
 * handler so unregister can cancel that key. Each thread turns ready keys into ChannelEvents and
 * passes them, with the shared executor, to the attached handler's queueEvent. shutdown closes
 * every selector, which ends the loops.
 */
package com.fenbefen.client.core.nio;

import java.io.IOException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * A pool of selector threads.
 *
 */
public class SelectorPool implements SelectorRegistry {

    /** Debug switch. */
    private static final boolean debug = false;
    private final List<SelectorThread> selectorThreads = new ArrayList<SelectorThread>();
    /**
     * Maps each handler to the thread holding its key; guarded by the pool's monitor in register
     * and unregister.
     */
    private final Map<ChannelSessionHandler, SelectorThread> selectorByHandler;

    private final ExecutorService executor;

    public static SelectorPool create(ExecutorService executor, int threads) throws IOException {
        return new SelectorPool(executor, threads);
    }

    private SelectorPool(ExecutorService executor, int threads) throws IOException {
        this.executor = executor;
        this.selectorByHandler = new HashMap<ChannelSessionHandler, SelectorThread>();
        // At least one selector thread is created, so a request for 0 or -2 threads yields 1.
        threads = Math.max(1, threads);
        for (int i = 0; i < threads; i++) {
            selectorThreads.add(new SelectorThread());
        }
        int num = 0;
        for (SelectorThread selectorThread : selectorThreads) {
            // The threads are daemons named SessionSelector_0, SessionSelector_1 and so on, so
            // they do not keep the JVM alive.
            Thread t = new Thread(selectorThread, "SessionSelector_" + num);
            t.setDaemon(true);
            t.start();
            num++;
        }
    }

    /**
     * Registers the handler for the channel. The handler receives the events
     * of the channel.
     * Selects the SelectorThread with the fewest handlers to balance them evenly.
     */
    public synchronized SelectionKey register(SocketChannel channel, ChannelSessionHandler handler) {

        SelectionKey key = null;
        SelectorThread selectorThread = null;
        int size = Integer.MAX_VALUE;
        for (SelectorThread thread : selectorThreads) {
            int handlerCount = thread.getHandlerCount();
            // The strict comparison sends ties to the earliest thread: with handler counts 2, 1,
            // 1, the second thread is chosen.
            if (handlerCount < size) {
                selectorThread = thread;
                size = handlerCount;
            }
        }
        key = selectorThread.register(channel, handler);
        // A failed registration returns null and leaves no mapping, so a later unregister for that
        // handler does nothing.
        if (key != null) {
            selectorByHandler.put(handler, selectorThread);
        }
        return key;
    }

    public synchronized void unregister(ChannelSessionHandler handler) {
        SelectorThread selectorThread = selectorByHandler.remove(handler);
        if (selectorThread != null) {
            selectorThread.unregister(handler);
        }
    }

    public void shutdown() throws IOException {
        for (SelectorThread selectorThread : selectorThreads) {
            selectorThread.close();
        }
    }


    class SelectorThread implements Runnable {

        private Map<ChannelSessionHandler, SelectionKey> handlerKeys;
        private Selector selector;

        /**
         * Held while registering, so the selector loop waits after a wakeup until the registration
         * has finished.
         */
        private final Object lock = new Object();

        SelectorThread() throws IOException {
            this.selector = Selector.open();
            this.handlerKeys = new HashMap<ChannelSessionHandler, SelectionKey>();
        }

        public int getHandlerCount() {
            return handlerKeys.size();
        }

        public SelectionKey register(SocketChannel channel, ChannelSessionHandler handler) {
            try {
                SelectionKey key = null;
                synchronized (lock) {
                    // Registering can block while another thread is inside select. The wakeup
                    // makes select return, and the loop then waits on this lock until registration
                    // completes.
                    selector.wakeup();
                    // Interest is every operation the channel supports, and the handler rides
                    // along as the key's attachment for dispatchKey.
                    key = channel.register(selector, channel.validOps(), handler);
                }
                if (key != null) {
                    handlerKeys.put(handler, key);
                }
                return key;
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Cancels registration of the handler to the selector. This is for
         * example needed when a connection is lost.
         */
        public void unregister(ChannelSessionHandler handler) {
            // Cancelling makes the key invalid so dispatchKey skips it, and detaching drops the
            // reference to the handler.
            SelectionKey key = handlerKeys.remove(handler);
            if (key != null) {
                key.cancel();
                key.attach(null);
            }
        }

        public void close() throws IOException {
            selector.close();
        }

        public void run() {
            Thread t = Thread.currentThread();
            String oldName = t.getName();
            t.setName(oldName + "Selector");
            try {
                while (selector.isOpen()) {
                    try {
                        try {
                            // Waits up to 500 ms; when nothing is ready, the empty synchronized
                            // block lets a pending register call finish first.
                            if (selector.select(500) == 0) {
                                // Waits until a registration in progress has finished.
                                synchronized (lock) {
                                }
                                continue;
                            }

                            if (!selector.isOpen()) {
                                // Happens on shutdown.
                                return;
                            }
                            Iterator<SelectionKey> selectedKeys = selector.selectedKeys().iterator();
                            while (selectedKeys.hasNext()) {
                                SelectionKey key = selectedKeys.next();
                                dispatchKey(key);
                                // Selected keys stay in the set until removed, so each one is
                                // removed after dispatch to avoid reporting it again.
                                selectedKeys.remove();
                            }
                            try {
                                // Pauses 30 ms after each round with ready keys, limiting how
                                // often a channel that stays ready, such as a writable one,
                                // produces events; an interrupt is ignored.
                                Thread.sleep(30);
                            }
                            catch (InterruptedException e) {
                            }
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    catch (ClosedSelectorException cse) {
                        // shutdown closes the selector, which ends this loop here or through the
                        // isOpen checks.
                        return;
                    }
                }
            }

            finally {
                t.setName(oldName);
            }
        }

        private void dispatchKey(SelectionKey key) {
            if (key.isValid()) {
                // Invalid keys, such as cancelled ones, produce no event, and a key ready only in
                // states without a ChannelEvent is skipped.
                ChannelEvent event = ChannelEvent.fromSelectionKey(key);
                if (event != null) {
                    ChannelSessionHandler selectionHandler = (ChannelSessionHandler) key.attachment();

                    try {
                        selectionHandler.queueEvent(event, executor);
                    }
                    catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

    }

}
