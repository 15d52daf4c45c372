package com.fenbefen.jtalk.handshake;

import com.fenbefen.tls.message.Message;
import com.fenbefen.tls.message.Record;

import java.io.IOException;

/**
 * Sends messages and reads records through the cipher layer, so that they are protected with the
 * keys that are active in each direction.
 */
public class RecordChannel
{
    private CipherLayer cipherLayer = null;

    public RecordChannel(CipherLayer cipherLayer)
    {
        this.cipherLayer = cipherLayer;
    }

    /** Writes the message as one record of its content type */
    public void writeRecord(Message message) throws IOException
    {
        cipherLayer.writeEncrypted(message);
    }

    /** Reads the next record, decrypted; null once the stream has ended */
    public Record readRecord(int timeoutMillis) throws IOException
    {
        return cipherLayer.readDecrypted(timeoutMillis);
    }
}
