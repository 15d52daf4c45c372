package com.fenbefen.client.core.trust;

import com.fenbefen.security.license.key.KeyFile;
import com.fenbefen.security.license.key.KeySigner;
import com.fenbefen.system.io.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Verifies the signature on a signed file and returns its content
 * 
 */
public class SignedFileVerifier {
    
    /**
     * Passed to KeyFile together with the 64 KiB value when parsing the signed file.
     */
    private static final int MAGIC_NUMBER = 0xDEADB0B0; 
    private static final int MAX_BUFFER = 64 *1024; 

    private final InputStream source;
    private boolean verified = false;
    private byte[] content = null;
    
    public SignedFileVerifier(InputStream source) {
        this.source = source;
    }

    /**
     * Returns the verified content of the signed file
     * @throws IOException
     */
    public byte[] getContent() throws  IOException {
        // Verification runs once, and on success the content is cached for later calls. A failure
        // throws and leaves verified false.
        if (!verified) {
            verifySignature(); // verifies and results are cached 
            verified = true;
        }

        return content;
    }

    /**
     * Verifies the signature on the in stream
     * @throws IOException throws if signature does not verify or stream has an error 
     */
    private void verifySignature() 
        throws IOException
    {
        // The whole stream is read into memory before parsing.
        byte[] all = StreamUtils.readAll(source);
        
        ByteArrayInputStream dis = new ByteArrayInputStream(all);

        KeyFile keys = new KeyFile(dis, MAGIC_NUMBER, MAX_BUFFER);

        if (!keys.isValid()) {
            throw new IOException("The signed file is not valid: " + keys.getError());
        }

        if (!KeySigner.verify(keys)) {
            throw new IOException("The signed file does not verify correctly");
        }

        // Content is set only after the file is both valid and verified.
        content = keys.getDataA();
    }
}
