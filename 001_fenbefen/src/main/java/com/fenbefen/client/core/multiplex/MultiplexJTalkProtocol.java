/*
 * Factory for the multiplex protocol. The plain and checked variants build the same pair. When
 * secure is set, the stream is first wrapped in a scramble filter, and then a MultiplexReader or
 * MultiplexWriter handles the frames with their two-byte length prefix.
 */
package com.fenbefen.client.core.multiplex;

import com.fenbefen.client.core.negotiation.ProtocolInput;
import com.fenbefen.client.core.negotiation.ProtocolOutput;
import com.fenbefen.client.core.negotiation.ProtocolSupportFactory;
import com.fenbefen.client.core.scramble.ScrambleInputStream;
import com.fenbefen.client.core.scramble.ScrambleOutputStream;

import java.io.InputStream;
import java.io.OutputStream;

public class MultiplexJTalkProtocol extends ProtocolSupportFactory {
    /**
     * Returned by getName; MultiplexWTalkProtocol overrides getName with its own name.
     */
    private static final String version = "MultiplexJTalk1.1";

    @Override
    public String getName() {
        return version;
    }

    public ProtocolInput createInput(InputStream input, boolean secure) {

        if (secure) input = new ScrambleInputStream(input); // Apply unscrambing filter

        return new MultiplexReader(input);
    }

    public ProtocolOutput createOutput(OutputStream output, boolean secure) {

        if (secure) output = new ScrambleOutputStream(output); // Apply scrambling filter

        return new MultiplexWriter(output);
    }

    public ProtocolOutput createCheckedOutput(OutputStream output, boolean secure) {

        // Same wrapping as createOutput, so checked and unchecked output produce identical bytes.
        if (secure) output = new ScrambleOutputStream(output); // Apply scrambling filter

        return new MultiplexWriter(output);
    }

    public ProtocolInput createCheckedInput(InputStream input, boolean secure) {

        // Apply unscrambing filter
        if (secure) input = new ScrambleInputStream(input);

        return new MultiplexReader(input);
    }

}
