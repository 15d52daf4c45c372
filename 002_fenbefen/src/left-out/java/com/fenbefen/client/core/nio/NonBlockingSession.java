/*
 * Runs a session whose socket events come from a selector registry instead of a blocking reader.
 * Selector threads call queueEvent, which adds a ChannelEvent or other task to a per-session queue
 * and submits at most one runner to the executor at a time. The runner drains the queue, reading
 * and handling packets on Readable or Acceptable events and flushing buffered output on Writeable
 * ones. Connections are built through plain and secure connectors that call back into
 * createTransport, which keeps the transport for later flushing. Outgoing requests are only
 * recorded by id, and blocking request processing is refused.
 */
package com.fenbefen.client.core.nio;

import com.fenbefen.client.core.ConnectionException;
import com.fenbefen.client.core.ConnectionHandler;
import com.fenbefen.client.core.CustomSocketFactoryConnectionHandlerCreator;
import com.fenbefen.client.core.e.compressed.PacketHolder;
import com.fenbefen.client.core.e.compressed.message.OisRequest;
import com.fenbefen.client.core.settings.AbstractJTalkSession;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.core.ssl.SslChannel;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * NIO based JTalkSession implementation.
 *
 */
public abstract class NonBlockingSession extends AbstractJTalkSession implements ChannelSessionHandler {


    // Pending requests, keyed by request id.
    private Map<Integer, OisRequest> requestsById = new HashMap<Integer, OisRequest>();

    /**
     * Set to null by onConnectionLost, so unregistering happens at most once.
     */
    private SelectorRegistry selectorRegistry;
    private final CustomSocketFactoryConnectionHandlerCreator connectionHandlerCreator;

    /**
     * False until the host session's startup poll reports 0; cleared for each new connection
     * handler.
     */
    private boolean initialized;
    /**
     * The most recent transport made by createTransport; flushOutput2 flushes its output stream.
     */
    private SessionConnection connection;

    public NonBlockingSession(String nameLabel, SettingsAccessor def, SettingsAccessor loadFrom, SelectorRegistry selectorRegistry) {
        super(nameLabel, def, loadFrom);
        this.selectorRegistry = selectorRegistry;
        // Both connectors call back into this session's createTransport, which picks a plain or
        // SSL transport from the connector's flag.
        connectionHandlerCreator = new CustomSocketFactoryConnectionHandlerCreator(
                new PlainSocketConnector(selectorRegistry, this),
                new SecureSocketConnector(selectorRegistry, this)) {

            @Override
            protected int getConnectionType(SettingsAccessor connectionSettings) {
                // Always connection type 1; SSL is handled by the transport
                // created in createTransport.
                return 1;
            }

        };
    }


    public SessionConnection createTransport(SocketChannel connectedChannel, String host, int port, boolean secure) throws IOException {
        if (secure) {
            try {
                // Stored before returning so later Writeable events flush its output; any
                // construction failure becomes an IOException.
                connection = new SslChannel(connectedChannel, this, host, port);
            }
            catch (Exception ex) {
                throw new IOException(ex);
            }
        }
        else {
            connection = new BlockingSessionConnection(connectedChannel);
        }
        return connection;
    }


    @Override
    protected ConnectionHandler createConnectionHandler(boolean secure, String host, int port) throws ConnectionException {
        // A new connection must pass the startup poll again before any packets are drained.
        initialized = false;
        return ConnectionHandler.create(secure, this, host, port, connectionHandlerCreator);
    }

    @Override
    public boolean processCommand(OisRequest ois) {
        throw new IllegalStateException("NonBlocking session doesn't support blocking OIS");
    }

    @Override
    public void dispatchCommand(OisRequest ois) {
        throw new IllegalStateException("NonBlocking session doesn't support blocking OIS");
    }


    @Override
    protected void onSessionReady() {
    }


    @Override
    protected void closeAll() {
        super.closeAll();
        // Unregisters from the selector registry after the base close, so the channel's key is
        // cancelled.
        onConnectionLost();
    }

    @Override
    public void onConnectionLost() {
        if (selectorRegistry != null) {
            selectorRegistry.unregister(this);
            selectorRegistry = null;
        }
    }

    /**
     * Calls receive(false) until it returns null, handing each packet to handleResponse in order.
     */
    private void drainPackets() {
        while (true) {
            PacketHolder packet = receive(false);
            if (packet == null) {
                return;
            }
            handleResponse(packet);
        }
    }


    public interface SessionTask {
        public void run2();
    }

    /**
     * eventScheduled is read and written only under the eventQueue lock, so at most one runner is
     * submitted at a time. The runner clears the flag under the same lock when it finds the queue
     * empty, so an event enqueued during a run is either taken by that run or triggers a new
     * submission. A null event is ignored.
     */
    public void queueEvent(SessionTask event, ExecutorService executor) {
        if (event != null) {
            synchronized (eventQueue) {
                eventQueue.enqueue(event);
                if (!eventScheduled) {
                    eventScheduled = true;
                    executor.execute(eventRunner);
                }
            }
        }
    }


    /**
     * A FIFO in which each ChannelEvent kind is pending at most once, while other tasks are always
     * appended. Enqueueing Readable, Readable, Writeable, Readable leaves [Readable, Writeable].
     */
    static class EventQueue2 {
        private boolean readableQueued;
        private boolean writeableQueued;
        private boolean acceptableQueued;

        private final List<SessionTask> events = new LinkedList<SessionTask>();

        public void enqueue(SessionTask event) {
            // Each channel event is queued at most once.
            if (event == ChannelEvent.Readable) {
                if (readableQueued) {
                    return;
                }
                readableQueued = true;
            }
            else if (event == ChannelEvent.Writeable) {
                if (writeableQueued) {
                    return;
                }
                writeableQueued = true;
            }
            else if (event == ChannelEvent.Acceptable) {
                if (acceptableQueued) {
                    return;
                }
                acceptableQueued = true;
            }
            events.add(event);
        }

        public SessionTask dequeue() {
            // Throws on an empty list, so callers check isEmpty first; clearing the flag lets the
            // same kind be queued again once taken.
            SessionTask removeFirst = events.remove(0);
            if (removeFirst == ChannelEvent.Readable) {
                readableQueued = false;
            }
            else if (removeFirst == ChannelEvent.Writeable) {
                writeableQueued = false;
            }
            else if (removeFirst == ChannelEvent.Acceptable) {
                acceptableQueued = false;
            }
            return removeFirst;
        }

        public boolean isEmpty() {
            return events.isEmpty();
        }

    }

    private EventQueue2 eventQueue = new EventQueue2();

    /**
     * True while a runner is submitted or running; guarded by the eventQueue lock.
     */
    private boolean eventScheduled = false;

    private final Runnable eventRunner = new Runnable() {

        public void run() {
            handleSessionEvents();
        }
    };

    private Thread sessionThread;

    /**
     * Runs on an executor thread until the queue is empty, tagging the thread name meanwhile and
     * restoring it in the finally block.
     */
    private void handleSessionEvents() {
        SessionTask event = null;
        sessionThread = Thread.currentThread();
        String oldName = sessionThread.getName();
        sessionThread.setName(oldName + "HandleSessionEvents");
        try {
            do {
                // Dequeue.
                synchronized (eventQueue) {
                    if (eventQueue.isEmpty()) {
                        eventScheduled = false;
                        break;
                    }
                    event = eventQueue.dequeue();
                }
                try {
                    // ChannelEvents are handled by kind, so their own run2 is never called.
                    // Readable and Acceptable both read input, and a failed startup closes the
                    // session.
                    if (event instanceof ChannelEvent) {
                        switch ((ChannelEvent) event) {
                            case Readable:
                            case Acceptable: {
                                if (!readPendingInput()) {
                                    closeAll();
                                }
                                break;
                            }
                            case Writeable: {
                                flushOutput2();
                                break;
                            }
                        }
                    }
                    else {
                        event.run2();
                    }
                }
                catch (Exception e) {
                    // A failing event is printed and skipped, and the loop goes on to the next
                    // one.
                    e.printStackTrace();
                }
            }
            while (true);
        }
        finally {
            sessionThread.setName(oldName);
        }

    }

    /**
     * Returns false only when startup ended with a nonzero result. For example, a null poll
     * returns true without draining; 0 sets initialized and drains; 3 returns false, and the
     * caller runs closeAll.
     */
    private boolean readPendingInput() {
        if (!initialized) {
            AbstractJTalkSession.AsyncHostSession session = (AbstractJTalkSession.AsyncHostSession) getIHostSession();
            Integer pollStartup = session.pollStartup();
            if (pollStartup == null) {
                return true;
            }
            boolean setup = pollStartup.intValue() == 0;
            if (!setup) {
                return false;
            }
            initialized = true;
        }
        drainPackets();
        return true;
    }

    /**
     * Does nothing before a transport exists. Flush errors are printed and close the session.
     */
    private void flushOutput2() {
        if (connection != null) {
            try {
                connection.getOutputStream().flush();
            }
            catch (IOException e) {
                e.printStackTrace();
                closeAll();
            }
        }
    }


    @Override
    public void sendCommand(OisRequest ois) {
        // A second request with the same id replaces the first.
        requestsById.put(ois.id, ois);
    }

    @Override
    public OisRequest createCommand(int id) {
        // Removes the pending request, so each id is answered once; an unknown id gives null.
        return requestsById.remove(id);
    }


    @Override
    public OisRequest[] getPendingCommands() {
        Collection<OisRequest> entries = requestsById.values();
        // Returns a snapshot and empties the map, so each pending request is reported once.
        OisRequest[] result = entries.toArray(new OisRequest[entries.size()]);
        requestsById.clear();
        return result;
    }

}
