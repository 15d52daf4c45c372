/*
 * Factory for the JTalk protocol. The plain variants wrap the raw stream in a scramble filter when
 * secure is set and build the frame-based reader and writer. The checked variants pass the raw
 * stream and the flag to property-based readers and writers, which do their own handling of the
 * flag.
 */
package com.fenbefen.client.core.jtalk;

import com.fenbefen.client.core.negotiation.ProtocolInput;
import com.fenbefen.client.core.negotiation.ProtocolOutput;
import com.fenbefen.client.core.negotiation.ProtocolSupportFactory;
import com.fenbefen.client.core.scramble.ScrambleInputStream;
import com.fenbefen.client.core.scramble.ScrambleOutputStream;

import java.io.InputStream;
import java.io.OutputStream;

public class JTalkProtocol extends ProtocolSupportFactory {

    /**
     * Name returned by getName.
     */
    private static final String version = "JTalk2.07";
    
    public String getName() {
        return version;
    }
    
    public ProtocolInput createInput(InputStream input, boolean secure) {

        // The filter sits under the reader, so the reader sees descrambled bytes.
        if (secure) input = new ScrambleInputStream(input); // Apply unscrambing filter

        return new JTalkAutoReader(input);
    }

    public ProtocolOutput createOutput(OutputStream output, boolean secure) {
        
        // The writer's frames are scrambled on each flush of this filter.
        if (secure) output = new ScrambleOutputStream(output); // Apply scrambling filter

        return new JTalkFrameWriter(output);
    }

    public ProtocolInput createCheckedInput(InputStream input, boolean secure) {

        return new JTalkReader(input, secure);
    }

    public ProtocolOutput createCheckedOutput(OutputStream output, boolean secure) {

        return new JTalkWriter(output, secure);
    }
}
