/*
 * Tests ScrambleOutputStream and ScrambleInputStream as a pair. Bytes written and flushed through
 * the output in frames come back unchanged and in order through the input, and a frame that ends
 * early reads as end of stream. The third test runs a keep-alive on a second thread while a packet
 * has been written but not yet flushed, and checks that the wire holds the packet first and then
 * the keep-alive.
 */
package com.fenbefen.client.core.scramble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

import org.junit.Test;

import com.fenbefen.client.core.negotiation.KeepAliveOutputStream;
import com.fenbefen.client.core.negotiation.ProtocolSupportFactory;
import com.fenbefen.client.core.packet.Packet;

public class ScrambleStreamTest {

    @Test
    public void framesWrittenScrambledAreReadBackInOrder() throws Exception {
        // Both arrays contain bytes of 0x80 and above, which read must return as 0 to 255 and the
        // cast turns back into the same bytes.
        byte[] first = {3, 0, 'a', (byte) 0xF0, 'c'};
        byte[] second = {2, 0, (byte) 0x80, 0x7F};
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        ScrambleOutputStream out = new ScrambleOutputStream(wire);
        out.write(first);
        // Each flush ends one frame; the reader must join the two frames into one continuous
        // stream.
        out.flush();
        out.write(second);
        out.flush();

        ScrambleInputStream in = new ScrambleInputStream(new ByteArrayInputStream(wire.toByteArray()));
        byte[] read = new byte[first.length + second.length];
        for (int i = 0; i < read.length; i++)
            read[i] = (byte) in.read();
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(first);
        expected.write(second);
        assertArrayEquals(expected.toByteArray(), read);
    }

    @Test
    public void aFrameCutShortReadsAsEndOfStream() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        ScrambleOutputStream out = new ScrambleOutputStream(wire);
        out.write(new byte[] {3, 0, 'a', 'b', 'c'});
        out.flush();
        // the connection ends after the frame's first payload byte
        byte[] cut = java.util.Arrays.copyOf(wire.toByteArray(), 3);
        // A truncated frame reads as -1 instead of partial bytes or an exception.
        assertEquals(-1, new ScrambleInputStream(new ByteArrayInputStream(cut)).read());
    }

    @Test
    public void aKeepAliveDuringAMessageIsSentAsItsOwnFrameAfterIt() throws Exception {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // The same packet written without scrambling gives the bytes the wire must decode to.
        ProtocolSupportFactory.createDefault().createOutput(plain).sendMessage(new Packet(Packet.MIN_ACTION, 21));
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // A one-element array lets the timer's lambda reach a stream that is created after the
        // lambda.
        KeepAliveOutputStream[] keepAlive = new KeepAliveOutputStream[1];
        Thread timer = new Thread(() -> {
            try {
                keepAlive[0].sendKeepAlive();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        // the keep-alive timer fires once the message is written, before it is flushed
        keepAlive[0] = new KeepAliveOutputStream(new FilterOutputStream(new ScrambleOutputStream(wire)) {
            @Override
            public void write(byte[] b) throws IOException {
                out.write(b);
                // Only the first write starts the timer; join(200) waits at most 200 ms, so the
                // write continues even if the keep-alive has to wait for the message.
                if (timer.getState() == Thread.State.NEW) {
                    timer.start();
                    try {
                        timer.join(200);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
        });
        ProtocolSupportFactory.createDefault().createOutput(keepAlive[0]).sendMessage(new Packet(Packet.MIN_ACTION, 21));
        // Makes sure the keep-alive has finished before the wire is decoded.
        timer.join();

        ScrambleInputStream in = new ScrambleInputStream(new ByteArrayInputStream(wire.toByteArray()));
        // Expected order: the whole message first, then the keep-alive's three bytes.
        plain.write(new byte[] {1, 0, 0});
        byte[] read = new byte[plain.size()];
        for (int i = 0; i < read.length; i++)
            read[i] = (byte) in.read();
        assertArrayEquals(plain.toByteArray(), read);
    }
}
