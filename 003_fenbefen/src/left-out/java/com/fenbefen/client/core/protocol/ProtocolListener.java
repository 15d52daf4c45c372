package com.fenbefen.client.core.protocol;

import com.fenbefen.client.core.property.MessagePacket;

/**
 * A listener notified when new protocol data has been received and processed for a session.
 */
public interface ProtocolListener {
    /**
     * Notifies the listener that new data has arrived.
     */
    void dataReceived();

    /**
     * Notifies the listener that new panel data has been processed.
     * 
     * @param data a {@link MessagePacket} containing the panel data
     */
    void processPanelData(MessagePacket data);

    /**
     * Notifies the listener that new BLOB data has been processed.
     * 
     * @param packet the {@link MessagePacket} that carried the BLOB
     * @param signalData the BLOB bytes
     */
    void processBlob(MessagePacket packet, byte[] signalData);

    /**
     * Notifies the listener that a packet with server-related information has arrived.
     * 
     * @param packet the {@link MessagePacket} containing the server information
     */
    void setServerInfo(MessagePacket packet);
}
