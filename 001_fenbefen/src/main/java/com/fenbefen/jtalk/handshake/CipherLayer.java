/*
 * Protects records passing between the handshake code and the RecordLayer. Outgoing plaintext gets
 * a keyed MAC, block padding and encryption before it is written. Incoming records are decrypted,
 * unpadded and checked against a recomputed MAC. Each direction keeps its own cipher, digests, MAC
 * secret, key and sequence number, but both directions share the inner and outer pad arrays. The
 * null cipher and null digests stay in place until changeWriteState or changeReadState installs a
 * negotiated suite from the ConnectionContext and HandshakeState. Writes run writeEncrypted then
 * encryptRecord, and reads run readDecrypted then decryptRecord.
 */
package com.fenbefen.jtalk.handshake;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.jtalk.protocol.BaseException;
import com.fenbefen.tls.message.Message;
import com.fenbefen.tls.message.Record;
import com.fenbefen.tls.message.alert.Alert;
import com.fenbefen.jtalk.protocol.ssl.cipher.HandshakeState;
import com.fenbefen.jtalk.protocol.ssl.cipher.ConnectionContext;
import com.fenbefen.jtalk.protocol.ssl.cipher.suite.CipherSuite;
import com.fenbefen.security.crypto.CryptoException;
import com.fenbefen.security.crypto.cipher.CipherException;
import com.fenbefen.security.crypto.cipher.CipherFactory;
import com.fenbefen.security.crypto.cipher.NullCipher;
import com.fenbefen.security.crypto.cipher.Cipher;
import com.fenbefen.security.cipher.block.BlockCipher;
import com.fenbefen.security.cipher.block.mode.CipherMode;
import com.fenbefen.security.digest.NullDigest;
import com.fenbefen.security.digest.Digest;
import com.fenbefen.security.digest.DigestFactory;
import com.fenbefen.system.io.ByteUtils;

import java.io.IOException;
import java.util.logging.Level;

/**
 * One instance wraps one RecordLayer. Each sequence counter restarts at zero when its state is
 * switched, and it must then count records in step with the peer's count, or the MAC check fails.
 */
public class CipherLayer {
    private RecordLayer recordLayer = null;
    /**
     * Filled with 0x36 bytes. Both state changes overwrite this one array, so the last call
     * decides its length for both directions.
     */
    private byte[] innerPad = null;
    /**
     * Filled with 0x5C bytes, and sized and shared the same way as innerPad.
     */
    private byte[] outerPad = null;
    private Digest innerWriteHash = null;
    private Digest outerWriteHash = null;
    private int writeCipherType = -1;
    private int writeMacType = -1;
    /**
     * True when the suite's cipher kind is a stream cipher. False makes encryptRecord add padding
     * plus a trailing length byte, and makes decryptRecord strip them.
     */
    private boolean writeStreamCipher = true;
    private byte[] writeMacSecret = null;
    /**
     * Counts records sent under the current write state. It is fed to the MAC as 8 bytes and
     * incremented after each MAC.
     */
    private int writeSequence = 0;
    private byte[] writeKey = null;
    private Cipher writeCipher = null;
    private Digest innerReadHash = null;
    private Digest outerReadHash = null;
    private int readCipherType = -1;
    private int readMacType = -1;
    private boolean readStreamCipher = true;
    private byte[] readMacSecret = null;
    /**
     * Counts records received under the current read state, and is fed to the MAC the same way as
     * writeSequence.
     */
    private int readSequence = 0;
    private byte[] readKey = null;
    private Cipher readCipher = null;

    /**
     * Starts both directions unprotected, with empty secrets, keys and pads, null digests, null
     * ciphers and sequence numbers at zero.
     */
    public CipherLayer(RecordLayer recordLayer) {
        this.recordLayer = recordLayer;
        this.innerPad = new byte[0];
        this.outerPad = new byte[0];
        this.innerWriteHash = new NullDigest();
        this.outerWriteHash = new NullDigest();
        this.writeCipherType = 0;
        this.writeMacType = 0;
        this.writeStreamCipher = true;
        this.writeMacSecret = new byte[0];
        this.writeSequence = 0;
        this.writeKey = new byte[0];
        this.writeCipher = new NullCipher();
        this.innerReadHash = new NullDigest();
        this.outerReadHash = new NullDigest();
        this.readCipherType = 0;
        this.readMacType = 0;
        this.readStreamCipher = true;
        this.readMacSecret = new byte[0];
        this.readSequence = 0;
        this.readKey = new byte[0];
        this.readCipher = new NullCipher();
    }

    /**
     * Installs the negotiated suite for outgoing records: new inner and outer digests for the MAC
     * algorithm, new pads, the MAC secret and key from the handshake state, and a fresh cipher
     * keyed with that key. If a factory returns null the method returns at that point, and the
     * fields set before it stay changed. A failure to set the cipher's key or IV is rethrown as
     * IllegalStateException.
     */
    public void changeWriteState(ConnectionContext connection, HandshakeState state) {
        CipherSuite suite;
        suite = connection.getCipherSpec();
        this.writeStreamCipher = suite.getCipherKind() == CipherSuite.TYPE_STREAM;
        this.innerWriteHash = DigestFactory.create(suite.getMacAlgorithm());
        if (this.innerWriteHash == null) {
            return;
        }
        this.outerWriteHash = DigestFactory.create(suite.getMacAlgorithm());
        if (this.outerWriteHash == null) {
            return;
        }
        this.writeCipherType = suite.getCipherAlgorithm();
        this.writeMacType = suite.getMacAlgorithm();
        // The pad length depends only on the MAC algorithm: 48 bytes for MD5 and 40 for any other.
        int padLength = this.writeMacType == CipherSuite.MAC_MD5 ? 48 : 40;
        this.innerPad = new byte[padLength];
        this.outerPad = new byte[padLength];
        ByteUtils.fillBytes((byte) 0x36, this.innerPad);
        ByteUtils.fillBytes((byte) 0x5C, this.outerPad);
        this.writeMacSecret = state.getMacSecret();
        // Because of this reset, the first record sent after the switch is MACed with sequence 0.
        this.writeSequence = 0;
        this.writeKey = state.getKey();
        this.writeCipher = CipherFactory.create(suite.getCipherAlgorithm());
        if (this.writeCipher == null) {
            return;
        }
        try {
            this.writeCipher.init(this.writeKey);
        } catch (CipherException e) {
            throw new IllegalStateException("transmitChangeCipherSpec: " + e, e);
        }
        // Only ciphers that are CipherMode instances take the handshake IV; the others use the key
        // alone.
        if (this.writeCipher instanceof CipherMode) {
            try {
                ((CipherMode) this.writeCipher).setIv(state.getIv());
            } catch (CipherException e) {
                throw new IllegalStateException("transmitChangeCipherSpec: " + e, e);
            }
        }
    }

    /**
     * Mirrors changeWriteState for incoming records, with its own digests, secret, key, cipher and
     * sequence, and with errors labelled for receiving.
     */
    public void changeReadState(ConnectionContext connection, HandshakeState state) {
        CipherSuite suite;
        
        suite = connection.getCipherSpec();
        this.readStreamCipher = suite.getCipherKind() == CipherSuite.TYPE_STREAM;
        this.innerReadHash = DigestFactory.create(suite.getMacAlgorithm());
        if (this.innerReadHash == null) {
            return;
        }
        this.outerReadHash = DigestFactory.create(suite.getMacAlgorithm());
        if (this.outerReadHash == null) {
            return;
        }
        this.readCipherType = suite.getCipherAlgorithm();
        this.readMacType = suite.getMacAlgorithm();
        // These lines also replace the pad arrays that the write side uses.
        int padLength = this.readMacType == CipherSuite.MAC_MD5 ? 48 : 40;
        this.innerPad = new byte[padLength];
        this.outerPad = new byte[padLength];
        ByteUtils.fillBytes((byte) 0x36, this.innerPad);
        ByteUtils.fillBytes((byte) 0x5C, this.outerPad);
        this.readMacSecret = state.getMacSecret();
        this.readSequence = 0;
        this.readKey = state.getKey();
        this.readCipher = CipherFactory.create(suite.getCipherAlgorithm());
        if (this.readCipher == null) {
            return;
        }
        try {
            this.readCipher.init(this.readKey);
        } catch (CipherException e) {
            throw new IllegalStateException("receiveChangeCipherSpec: " + e, e);
        }
        if (this.readCipher instanceof CipherMode) {
            try {
                ((CipherMode) this.readCipher).setIv(state.getIv());
            } catch (CipherException e) {
                throw new IllegalStateException("receiveChangeCipherSpec: " + e, e);
            }
        }
    }

    public void writeEncrypted(Message raw) throws IOException {
        byte[] encoded;
        int recordType;
        // With no cipher and no MAC, the message goes to the record layer as it is, skipping
        // encoding and logging.
        if (this.writeCipherType == CipherSuite.CIPHER_NULL && this.writeMacType == CipherSuite.MAC_NULL) {
            recordLayer.writeMessage(raw);
            return;
        }
        // The message is serialised into a buffer of exactly raw.size() bytes, so the MAC and
        // encryption work on its wire form.
        encoded = new byte[raw.size()];
        raw.encode(encoded, 0);
        if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.DATA", Level.FINE)) {
            Log.message("com.fenbefen.client.core.jtalk.SSL.DATA",
                    Level.FINE,
                    "Cipher layer transmit data = \r\n" + ByteUtils.hexDump(encoded, 30));
        }
        // The content type comes from the message, so the MAC input and the record written carry
        // the same type.
        recordType = raw.contentType();
        recordLayer.writeRecord(encryptRecord(encoded, recordType), recordType);
    }

    /**
     * Does the same as the Message overload for data already in byte form, with the record type
     * given by the caller.
     */
    public void writeEncrypted(byte[] data, int recordType) throws IOException {
        if (this.writeCipherType == CipherSuite.CIPHER_NULL && this.writeMacType == CipherSuite.MAC_NULL) {
            recordLayer.writeRecord(data, recordType);
            return;
        }
        if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.DATA", Level.FINE)) {
            Log.message("com.fenbefen.client.core.jtalk.SSL.DATA",
                    Level.FINE,
                    "Cipher layer transmit data = \r\n" + ByteUtils.hexDump(data, 30));
        }
        recordLayer.writeRecord(encryptRecord(data, recordType), recordType);
    }

    /**
     * Passes null through when the record layer yields no record. Otherwise it replaces the record
     * body with the decrypted, MAC-checked fragment and returns the same Record object.
     */
    public Record readDecrypted(int timeout) throws IOException {
        byte[] fragment;
        Record record;

        record = recordLayer.readRecord(timeout);
        if (record == null) {
            return null;
        }
        if (this.readCipherType == CipherSuite.CIPHER_NULL && this.readMacType == CipherSuite.MAC_NULL) {
            return record;
        }
        fragment = decryptRecord(record.getBody(), record.getType());
        record.setBody(fragment);
        if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.DATA", Level.FINE)) {
            Log.message("com.fenbefen.client.core.jtalk.SSL.DATA",
                    Level.FINE,
                    "Cipher layer receive data = \r\n" + ByteUtils.hexDump(fragment, 30));
        }
        return record;
    }

    /**
     * Builds the fragment followed by its MAC, then adds zero padding and one pad-length byte for
     * a block cipher, and encrypts the whole buffer with the write cipher. Each call advances
     * writeSequence by one, so records must be encrypted in the order they are sent.
     */
    private byte[] encryptRecord(byte[] fragment, int recordType) throws CryptoException {
        byte[] mac;
        int unencryptedLength;
        int blockLength;
        int paddingLength;
        byte[] whole;
        byte[] padding;
        int pos;
        byte[] encrypted;

        // MAC = hash(secret + outer pad + hash(secret + inner pad + sequence + type + length + fragment))
        this.innerWriteHash.reset();
        this.innerWriteHash.update(this.writeMacSecret);
        this.innerWriteHash.update(this.innerPad);
        // The sequence number goes in as 8 bytes, the type as 1 byte and the fragment length as 2
        // bytes, matching what decryptRecord recomputes.
        this.innerWriteHash.update(ByteUtils.longToBytes(this.writeSequence, 8));
        this.innerWriteHash.update(ByteUtils.longToBytes(recordType, 1));
        this.innerWriteHash.update(ByteUtils.longToBytes(fragment.length, 2));
        this.innerWriteHash.update(fragment);
        this.outerWriteHash.reset();
        this.outerWriteHash.update(this.writeMacSecret);
        this.outerWriteHash.update(this.outerPad);
        this.outerWriteHash.update(this.innerWriteHash.digest());
        mac = this.outerWriteHash.digest();
        // Incremented only after the MAC is computed, so this record used the old value.
        this.writeSequence++;
        unencryptedLength = fragment.length + mac.length;
        // a block cipher pads to its block length (the block size of an export cipher is its key length)
        blockLength = this.writeStreamCipher ? this.writeCipher.getBlockSize() : ((BlockCipher) this.writeCipher).getBlockLength();
        if (this.writeStreamCipher) {
            paddingLength = 0;
        } else {
            // Example with an 8-byte block: a 5-byte fragment and a 16-byte MD5 MAC give 21, and
            // (21+1)%8 is 6, so 2 pad bytes are added and the total with the length byte is 24.
            // When the sum plus one is already a multiple of the block, the outer % gives no
            // padding.
            paddingLength = (blockLength - (unencryptedLength + 1) % blockLength) % blockLength;
        }
        padding = new byte[paddingLength];
        if (!this.writeStreamCipher) {
            ByteUtils.fillBytes((byte) 0, padding);
        }
        // A stream cipher gets exactly the fragment plus the MAC, and a block cipher gets one more
        // byte for the pad length.
        whole = new byte[this.writeStreamCipher ? unencryptedLength + padding.length : unencryptedLength + padding.length + 1];
        pos = 0;
        System.arraycopy(fragment, 0, whole, pos, fragment.length);
        pos += fragment.length;
        System.arraycopy(mac, 0, whole, pos, mac.length);
        pos += mac.length;
        if (paddingLength != 0) {
            System.arraycopy(padding, 0, whole, pos, paddingLength);
            pos += paddingLength;
        }
        if (!this.writeStreamCipher) {
            // The pad length sits as a single byte in the last position, where decryptRecord reads
            // it back.
            whole[pos] = (byte) paddingLength;
        }
        encrypted = null;
        try {
            encrypted = this.writeCipher.encrypt(whole);
        } catch (CipherException cipherError) {
            // Only the message of the cipher error is kept.
            throw new CryptoException("Error during encrypting data: " + cipherError.getMessage());
        }
        return encrypted;
    }

    /**
     * Reverses encryptRecord. It decrypts, reads the pad-length byte for a block cipher, splits
     * off a MAC as long as the digest output, and recomputes the MAC over the recovered fragment.
     * A length too short to hold these parts, or a MAC mismatch, raises a fatal bad record MAC
     * alert.
     */
    private byte[] decryptRecord(byte[] fragment, int recordType) throws BaseException, CryptoException {
        byte[] fragmentAndMac;
        int macSize;
        int fragmentAndMacLength;
        byte padLength;
        int fragmentLength;
        byte[] plainFragment;
        byte[] mac;
        byte[] computedMac;

        fragmentAndMac = null;
        try {
            fragmentAndMac = this.readCipher.decrypt(fragment);
        } catch (CipherException cipherError) {
            throw new CryptoException("Error during decrypting data: " + cipherError.getMessage());
        }
        macSize = this.innerReadHash.getDigestLength();
        fragmentAndMacLength = fragmentAndMac.length;
        // An empty block-cipher result has no pad-length byte to read.
        if (!this.readStreamCipher && fragmentAndMacLength < 1) {
            throw new BaseException("Bad MAC received", Alert.LEVEL_FATAL, Alert.DESC_BAD_RECORD_MAC);
        }
        padLength = this.readStreamCipher ? (byte) 0 : fragmentAndMac[fragmentAndMacLength - 1];
        if (this.readStreamCipher) {
            fragmentLength = fragmentAndMacLength - macSize;
        } else {
            // Masking treats the pad byte as 0 to 255. Example: 24 decrypted bytes ending in 2,
            // with a 16-byte MAC, leave 24 - 1 - 2 - 16 = 5 fragment bytes.
            fragmentLength = fragmentAndMacLength - 1 - (padLength & 0xFF) - macSize;
        }
        // A negative length means the pad byte and MAC size claim more bytes than were decrypted,
        // and this is reported as a bad MAC instead of failing on an array index.
        if (fragmentLength < 0) {
            throw new BaseException("Bad MAC received", Alert.LEVEL_FATAL, Alert.DESC_BAD_RECORD_MAC);
        }
        plainFragment = new byte[fragmentLength];
        System.arraycopy(fragmentAndMac, 0, plainFragment, 0, fragmentLength);
        mac = new byte[macSize];
        System.arraycopy(fragmentAndMac, fragmentLength, mac, 0, macSize);
        this.innerReadHash.reset();
        this.innerReadHash.update(this.readMacSecret);
        this.innerReadHash.update(this.innerPad);
        this.innerReadHash.update(ByteUtils.longToBytes(this.readSequence, 8));
        this.innerReadHash.update(ByteUtils.longToBytes(recordType, 1));
        // The MAC covers the recovered fragment length, not the ciphertext length.
        this.innerReadHash.update(ByteUtils.longToBytes(fragmentLength, 2));
        this.innerReadHash.update(plainFragment);
        this.outerReadHash.reset();
        this.outerReadHash.update(this.readMacSecret);
        this.outerReadHash.update(this.outerPad);
        this.outerReadHash.update(this.innerReadHash.digest());
        computedMac = this.outerReadHash.digest();
        // The counter advances before the comparison, so a record that fails the check still uses
        // up a sequence number.
        this.readSequence++;
        // A mismatch throws the same fatal bad record MAC alert used by the length checks.
        if (!ByteUtils.arraysEqual(computedMac, mac)) {
            throw new BaseException("Bad MAC received", Alert.LEVEL_FATAL, Alert.DESC_BAD_RECORD_MAC);
        }
        return plainFragment;
    }
}
