package com.fenbefen.net.secure.ssl.engine;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.net.secure.ssl.engine.message.SslRecord;
import com.fenbefen.net.secure.ssl.engine.message.alert.Alert;
import com.fenbefen.net.secure.ssl.engine.message.appdata.ApplicationData;
import com.fenbefen.net.secure.ssl.engine.message.handshake.HandshakeMessage;
import com.fenbefen.net.secure.ssl.engine.session.SslConnection;
import com.fenbefen.system.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;

public abstract class SslDataChannel
{
    protected MessageLayer writer = null;
    protected RecordLayer recordLayer = null;
    protected SslRecord pendingRecord = null;
    protected SslConnection connection = null;
    protected ByteArrayOutputStream outputBuffer = null;

    protected abstract void performHandshake() throws IOException;

    public void sendApplicationData(byte[] data) throws IOException {
        ApplicationData applicationData = new ApplicationData(data);
        Log.message("com.fenbefen.client.core.jtalk.SSL",
                Level.FINE,
                "Transmit ApplicationData");
        if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.DATA", Level.FINE)) {
            Log.message("com.fenbefen.client.core.jtalk.SSL.DATA",
                    Level.FINE,
                    "Transmit ApplicationData = \r\n" + HexUtil.toHexDump(data, 30));
        }
        writer.sendMessage(applicationData);
    }

    public byte[] receiveApplicationData(int timeout) throws IOException {
        byte[] data;
        if (this.pendingRecord != null) {
            data = this.pendingRecord.getFragment();
            this.pendingRecord = null;
            Log.message("com.fenbefen.client.core.jtalk.SSL",
                    Level.FINE,
                    "Receive ApplicationData");
            if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.DATA", Level.FINE)) {
                Log.message("com.fenbefen.client.core.jtalk.SSL.DATA",
                        Level.FINE,
                        "Receive ApplicationData = \r\n" + HexUtil.toHexDump(data, 30));
            }
            return data;
        }
        if (this.readNextRecord(true)) {
            return null;
        }
        if (this.pendingRecord == null) {
            return null;
        }
        data = this.pendingRecord.getFragment();
        this.pendingRecord = null;
        if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.DATA", Level.FINE)) {
            Log.message("com.fenbefen.client.core.jtalk.SSL.DATA",
                    Level.FINE,
                    "Receive ApplicationData = \r\n" + HexUtil.toHexDump(data, 30));
        }
        return data;
    }

    public int available() throws IOException {
        if (this.readNextRecord(false)) {
            return 0;
        }
        if (this.pendingRecord == null) {
            return 0;
        } else {
            return this.pendingRecord.getLength();
        }
    }

    public void close() throws IOException {
        boolean isServerClosed = false;
        boolean inLoop = false;
        if (this.recordLayer.isClosed()) {
            return;
        }
        Alert alert = new Alert(1, 0);
        Log.message("com.fenbefen.client.core.jtalk.SSL",
                Level.FINE,
                "Server send CloseNotify");
        writer.sendMessage(alert);
        SslRecord answer;
        answer = null;
        inLoop = false;
        // Drain incoming records until the peer's close notify or end of stream
        while (!inLoop) {
            answer = this.writer.receiveRecord(0);
            if (answer == null) {
                inLoop = true;
                continue;
            }
            if (answer.getContentType() == 21) {
                Alert receivedAlert = new Alert(answer);
                if (receivedAlert.getLevel() == 1 && receivedAlert.getDescription() == 0) {
                    isServerClosed = true;
                    inLoop = true;
                    Log.message("com.fenbefen.client.core.jtalk.SSL",
                            Level.FINE,
                            "Server received CloseNotify");
                } else if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL",
                            Level.FINE,
                            "Server received Alert: " + receivedAlert.describe());
                }
            }
        }
        if (isServerClosed) {
            this.connection.setClosed(true);
        }
    }

    private boolean readNextRecord(boolean isWait) throws IOException {
        SslRecord answer;
        Alert receivedAlert;

        this.recordLayer.fillRecord(isWait);
        if (this.recordLayer.isClosed()) {
            return true;
        } else if (!this.recordLayer.isRecordReady()) {
            return false;
        }
        answer = this.writer.receiveRecord(0);
        if (answer == null) {
            return true;
        }
        if (answer.getContentType() == 21) {
            receivedAlert = new Alert(answer);
            if (receivedAlert.getLevel() == 1 && receivedAlert.getDescription() == 0) {
                Log.message("com.fenbefen.client.core.jtalk.SSL",
                        Level.FINE,
                        "Server received CloseNotify");
                Log.message("com.fenbefen.client.core.jtalk.SSL",
                        Level.FINE,
                        "Server send CloseNotify");
                writer.sendMessage(receivedAlert);
                this.recordLayer.close();
                this.connection.setClosed(true);
                return true;
            }

            if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                Log.message("com.fenbefen.client.core.jtalk.SSL",
                        Level.FINE,
                        "Server received Alert: " + receivedAlert.describe());
            }
            throw new IOException("Alert received: " + receivedAlert.describe());
        } else if (answer.getContentType() != 23) {
            Alert alert = new Alert(2, 10);
            Log.message("com.fenbefen.client.core.jtalk.SSL",
                    Level.FINE,
                    "Server send Alert");
            writer.sendMessage(alert);
            throw new SslProtocolException("Server made an error during applicationData");
        } else {
            this.pendingRecord = answer;
            return false;
        }
    }

    protected void writeFragment(HandshakeMessage handshakeMessage) throws IOException {
        byte[] temp = new byte[handshakeMessage.getLength()];
        handshakeMessage.writeTo(temp, 0);
        outputBuffer.write(temp);
    }
}
