/*
 * Runs the client side of an SSL handshake entirely inside the constructor, over a record stack in
 * which a CipherLayer can switch keys partway through the stream. flushHandshake sends ClientHello
 * and gathers the server's first flight until ServerHelloDone or an early ChangeCipherSpec. It
 * then either completes an abbreviated handshake with the stored master secret, or runs a full
 * one: it builds and checks the certificate chain, checks any signed key-exchange parameters, and
 * sends ClientKeyExchange, derives the key block and exchanges both Finished messages.
 * buildCertificateChain, validateChain, verifyCertificatePair and verifySignatureWithHash collect
 * certificate problems as bits (1 not yet valid, 2 expired, 4 chain, trust or signature, 8 name)
 * and report them together in one AlertException, while structural errors abort at once. Handshake
 * messages go to writeHandshake in wire order, and pendingOutput's bytes feed both Finished
 * calculations, so that order must be kept.
 */
package com.fenbefen.jtalk.handshake;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.httptunnel.ConnectionSettings;
import com.fenbefen.httptunnel.SslSocket;
import com.fenbefen.jtalk.protocol.AlertException;
import com.fenbefen.jtalk.protocol.BaseException;
import com.fenbefen.jtalk.protocol.ssl.cipher.CipherSuiteList;
import com.fenbefen.jtalk.protocol.ssl.cipher.CompressionMethodList;
import com.fenbefen.jtalk.protocol.ssl.cipher.ConnectionContext;
import com.fenbefen.jtalk.protocol.ssl.cipher.HandshakeRandom;
import com.fenbefen.jtalk.protocol.ssl.cipher.HandshakeState;
import com.fenbefen.jtalk.protocol.ssl.cipher.KeyBlock;
import com.fenbefen.jtalk.protocol.ssl.cipher.LengthPrefixedBytes;
import com.fenbefen.jtalk.protocol.ssl.cipher.MasterSecret;
import com.fenbefen.jtalk.protocol.ssl.cipher.PreMasterSecret;
import com.fenbefen.jtalk.protocol.ssl.cipher.ProtocolVersion;
import com.fenbefen.jtalk.protocol.ssl.cipher.suite.CipherSuite;
import com.fenbefen.tls.message.Message;
import com.fenbefen.tls.message.Record;
import com.fenbefen.tls.message.alert.Alert;
import com.fenbefen.tls.message.changecipherspec.ChangeCipherSpec;
import com.fenbefen.tls.handshake.CertificateMessage;
import com.fenbefen.tls.handshake.CertificateRequestMessage;
import com.fenbefen.tls.handshake.ClientHelloMessage;
import com.fenbefen.tls.handshake.ClientKeyExchangeMessage;
import com.fenbefen.tls.handshake.FinishedMessage;
import com.fenbefen.tls.handshake.HandshakeMessage;
import com.fenbefen.tls.handshake.ServerHelloDoneMessage;
import com.fenbefen.tls.handshake.ServerHelloMessage;
import com.fenbefen.tls.handshake.ServerKeyExchange;
import com.fenbefen.security.cert.Certificate;
import com.fenbefen.security.cert.SecurityRegistry;
import com.fenbefen.security.asymmetric.AsymmetricCipher;
import com.fenbefen.security.asymmetric.rsa.RsaPublicKey;
import com.fenbefen.security.crypto.cipher.Cipher;
import com.fenbefen.security.crypto.cipher.CipherFactory;
import com.fenbefen.security.digest.Digest;
import com.fenbefen.security.digest.DigestFactory;
import com.fenbefen.security.random.SecureRandomSource;
import com.fenbefen.system.io.ByteUtils;
import com.fenbefen.system.io.CertificateFormatter;
import com.fenbefen.system.asn1.Asn1Exception;
import com.fenbefen.system.asn1.Asn1Null;
import com.fenbefen.system.asn1.Asn1Object;
import com.fenbefen.system.asn1.Asn1Sequence;
import com.fenbefen.system.asn1.ObjectIdentifier;
import com.fenbefen.system.asn1.OctetString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;

/////////////////////////////////////////////////////////////////////////////

public class SslClientHandshake extends SslStream {

    /**
     * Passed as the first argument of every AlertException this class throws, whether from chain
     * building, chain validation, signature checking or the final merged report in flushHandshake.
     */
    private static final String problemIdentifier = "SSL_Certificate_Problem_Identifier";

    /**
     * Object identifier for plain RSA encryption keys; verifyCertificatePair accepts an issuer
     * only when its public key carries exactly this OID, and rejects any other with
     * unsupported_certificate.
     */
    private static int[] rsaEncryptionOid = new int[] {1, 2, 840, 113549, 1, 1, 1};
    /**
     * Certificate signature OIDs for MD5 with RSA and SHA-1 with RSA, the only two signature types
     * verifyCertificatePair can check; any other signature OID on a child certificate ends in a
     * BaseException.
     */
    private static int[] md5WithRsaOid    = new int[] {1, 2, 840, 113549, 1, 1, 4};
    private static int[] sha1WithRsaOid   = new int[] {1, 2, 840, 113549, 1, 1, 5};
    /**
     * Bare digest OIDs that must appear inside the recovered DigestInfo. Their DER content length
     * from oidContentLength also fixes the expected DigestInfo size: 8 bytes for the MD5 OID and 5
     * for the SHA-1 OID.
     */
    private static int[] md5Oid           = new int[] {1, 2, 840, 113549, 2, 5};
    private static int[] sha1Oid          = new int[] {1, 3, 14, 3, 2, 26};

    /**
     * Sits between the record layer and transport; changeWriteState and changeReadState switch it
     * to the keys held in writeState and readState, each at its own ChangeCipherSpec point.
     */
    private CipherLayer cipherLayer = null;
    /**
     * writeState carries the client random and the client-to-server MAC secret, key and IV.
     * readState carries the server random and the server-to-client values. Both are filled during
     * the handshake, but cipherLayer is handed them only at the ChangeCipherSpec points, so
     * filling them early has no effect on traffic.
     */
    private HandshakeState writeState = null;
    private HandshakeState readState = null;

    /**
     * Source of randomness for both the client random and the pre-master secret, taken from the
     * connection settings in the constructor.
     */
    private SecureRandomSource secureRandom = null;

    /**
     * Host name compared with the leaf certificate's commonName in validateChain; it is used
     * nowhere else in this class.
     */
    private String hostName = null;
    /**
     * Offered to the server in ClientHello. protocolVersion is also the one version accepted back
     * in ServerHello, and it is used to build the record layer and the pre-master secret.
     */
    private CipherSuiteList cipherSuites = null;
    private CompressionMethodList compressionMethods = null;
    private ProtocolVersion protocolVersion = null;
    /**
     * When false, the constructor always replaces the supplied context with a fresh
     * ConnectionContext, so no session id from an earlier connection is offered.
     */
    private boolean sessionResumeAllowed = true;

    /**
     * Chain built and validated during a full handshake, with the leaf at index 0 and, when the
     * registry has a match, a trusted root as the last element. It stays null after a resumed
     * handshake, because only the full-handshake path assigns it.
     */
    private Vector certificateChain =  null;

    /////////////////////////////////////////////////////////////////////////

    public SslClientHandshake(SslSocket s, InputStream in, OutputStream out, ConnectionContext sess, ConnectionSettings params)
            throws IOException {

        // Every negotiation parameter is copied from the settings before any I/O, because
        // flushHandshake, which the constructor calls last, reads them only from these fields.
        hostName = params.getHost();
        cipherSuites = params.getCipherSuites();
        compressionMethods = params.getCompressionMethods();
        protocolVersion = params.getProtocolVersion();
        sessionResumeAllowed = params.isSessionResumeAllowed();

        // Fresh states for every connection. Only the write state gets its random here; the read
        // state receives the server random once ServerHello has been read.
        writeState = new HandshakeState();

        readState = new HandshakeState();

        // A supplied context is reused only when it is non-null, still marked resumable, and
        // resumption is allowed; otherwise a new ConnectionContext takes its place, and that
        // context's session id is what ClientHello offers.
        if ((sess == null) || (! sess.isResumable()) || (! sessionResumeAllowed)) {
            sess = new ConnectionContext();
        }

        // The socket is handed the same context object that flushHandshake later fills with
        // session id, cipher spec, master secret and peer certificate.
        session = sess;
        s.setSession(session);

        secureRandom = params.getSecureRandom();

        // The client random must exist before flushHandshake runs, which puts it into ClientHello
        // and later mixes it into the master secret and the key block as the client half.
        writeState.setRandom(new HandshakeRandom(this.secureRandom));

        // Records flow RecordLayer, then CipherLayer, then RecordChannel. Every handshake read and
        // write goes through transport, so the state switches made on cipherLayer apply to all
        // traffic from that point on.
        recordLayer = new RecordLayer(in, out, protocolVersion);
        cipherLayer = new CipherLayer(recordLayer);

        transport = new RecordChannel(cipherLayer);

        // The whole handshake runs from the constructor. Any alert, unsupported algorithm or
        // certificate problem reaches the caller as an exception from here, and no object is
        // returned.
        flushHandshake();

    }

    /////////////////////////////////////////////////////////////////////////

    public Vector getCertificateChain() {
        // Returns the field itself rather than a copy; the value is null when the handshake
        // resumed a session.
        return (certificateChain);
    }

    /////////////////////////////////////////////////////////////////////////

    protected void flushHandshake() throws IOException {

        // A new transcript buffer for this handshake. Its bytes are the input to every
        // FinishedMessage verify and construction below, so it must be empty before ClientHello is
        // recorded.
        pendingOutput = new ByteArrayOutputStream();

        HandshakeMessage handShake;

        //////////////
        // ClientHello
        //

        PreMasterSecret preSecret = new PreMasterSecret(protocolVersion, secureRandom);

        // The pre-master secret, built just above from the configured version and the random
        // source, is used only on the full-handshake path. There the master secret is derived from
        // it, it is encrypted into ClientKeyExchange, and then it is wiped once sent.
        Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client PreMasterSecret generated");

        ProtocolVersion clientVersion     = protocolVersion;
        HandshakeRandom clientRandom      = writeState.getRandom();
        // The session id comes from the context chosen in the constructor. On the resume path,
        // ServerHello must echo exactly these bytes.
        LengthPrefixedBytes clientSession = session.getSessionId();
        CipherSuiteList clientSuites      = cipherSuites;                  // list of permitted cryptographic algorithms
        CompressionMethodList clientCompressions = compressionMethods;

        ClientHelloMessage clientHello = new ClientHelloMessage(clientVersion, clientRandom, clientSession, clientSuites, clientCompressions);

        // ClientHello enters the transcript before it is sent, making it the first message that
        // both Finished values cover.
        writeHandshake(clientHello);

        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send ClientHello");

        transport.writeRecord(clientHello);

        // Logging only; nothing in this block changes handshake state, so it can be removed or
        // extended without affecting the exchange.
        if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ClientHello.client_version = "+clientVersion);
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ClientHello.random = \r\n"+ByteUtils.hexDump(clientRandom.toBytes(), 30));
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ClientHello.session_id = \r\n"+ByteUtils.hexDump(clientSession.toBytes(), 30));
            for (int i=0; i<clientSuites.size();i++) {
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ClientHello.cipher_suites = "+CipherSuite.suiteName(clientSuites.getSuite(i)[1]));
            }
            for (int i=0; i<clientCompressions.size();i++) {
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ClientHello.compression_methods = "+clientCompressions.get(i));
            }
        }


        ////////////////////////////////
        // ServerHello,
        // Certificate,
        // KeyExchange,
        // CertificateRequest(if needed),
        // ServerHelloDone
        //

        ServerHelloMessage serverHello = null;
        CertificateMessage serverCertificateMsg = null;
        ServerKeyExchange serverKeyExchange = null;
        CertificateRequestMessage certificateRequestMsg = null;
        ServerHelloDoneMessage serverHelloDone = null;

        // Set when the server answers with ChangeCipherSpec instead of finishing its flight with
        // ServerHelloDone, which this code treats as the server accepting the offered session.
        boolean resumeSession = false;

        // Collects the server's first flight. One record may hold several handshake messages, so
        // each record is parsed into a sequence. The loop ends on ServerHelloDone, which leads to
        // a full handshake, or on a ChangeCipherSpec record, which leads to an abbreviated one. An
        // alert, any other record type or an unrecognised handshake message aborts.
        while ((! resumeSession) && (serverHelloDone == null)) {

            Record record = transport.readRecord(0);

            // A null record is treated as end of stream; the same rule applies at every readRecord
            // call in this method.
            if (record == null) {
                throw new IOException("Socket closed during SSL handshake");
            }

            // Any alert from the server ends the handshake here, warnings included, and nothing is
            // sent back before the exception.
            if (record.getType() == Message.TYPE_ALERT) { // Client received Alert

                Alert alert = new Alert(record);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received Alert: "+alert.getDescriptionName());
                }

                throw new EngineException("Alert received from server: "+alert.getDescriptionName());

            } else if (record.getType() == Message.TYPE_CHANGE_CIPHER_SPEC) {

                resumeSession = true; // the server resumes a session

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received ChangeCipherSpec");
                }

                break;

            } else if (record.getType() == Message.TYPE_HANDSHAKE) {

                // parse the content of the handshake record to handshake message(s)

                Enumeration elements = HandshakeMessage.parseMessages(record);

                while (elements.hasMoreElements()) {

                    handShake = (HandshakeMessage) elements.nextElement();

                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received HandShake: "+handShake.getName());
                    }

                    // Finished is kept out of the transcript. Because it also matches none of the
                    // type branches below, a Finished in the first flight still ends in the
                    // unexpected_message alert.
                    if (handShake instanceof FinishedMessage) {
                        // do not write handshake
                    } else {

                        writeHandshake(handShake);

                    }

                    // A later message of the same type overwrites an earlier one, so only the last
                    // ServerHello, Certificate and so on of each type is used.
                    if (handShake instanceof ServerHelloMessage) {
                        serverHello = (ServerHelloMessage) handShake;
                    } else if (handShake instanceof CertificateMessage) {
                        serverCertificateMsg = (CertificateMessage) handShake;
                    } else if (handShake instanceof ServerKeyExchange) {
                        serverKeyExchange = (ServerKeyExchange) handShake;
                    } else if (handShake instanceof CertificateRequestMessage) {
                        certificateRequestMsg = (CertificateRequestMessage) handShake;
                    } else if (handShake instanceof ServerHelloDoneMessage) {
                        serverHelloDone = (ServerHelloDoneMessage) handShake;
                    } else {

                        // Any handshake type not listed above is answered with a fatal
                        // unexpected_message alert, which is sent before the exception so the
                        // server learns why the connection ends.
                        Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_UNEXPECTED_MESSAGE);

                        if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                        }

                        transport.writeRecord(alert);

                        throw new EngineException("Server made an error during the handshake: "+alert.getDescriptionName());
                    }

                }

            } else {

                // A record that is neither alert, ChangeCipherSpec nor handshake is fatal at this
                // stage of the handshake.
                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_UNEXPECTED_MESSAGE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server made an error during the handshake: "+alert.getDescriptionName());

            }

        }


        // Abbreviated handshake. The server has already sent its ChangeCipherSpec, so keys derived
        // from the stored master secret must be installed on the read side before its encrypted
        // Finished record can be read.
        if (resumeSession) {

            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Resuming a previous session.");

            // A ChangeCipherSpec that arrives before any ServerHello leaves nothing to resume
            // against: no server random and no echoed session id.
            if (serverHello == null) {

                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_UNEXPECTED_MESSAGE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server did not send ServerHello: "+alert.getDescriptionName());

            } else if (! ByteUtils.arraysEqual(serverHello.getSessionId().getData(), clientSession.getData())) {

                // Reached when ServerHello carries a session id that differs from the one offered.
                // An early ChangeCipherSpec is only accepted for the exact session this client
                // proposed.
                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_UNEXPECTED_MESSAGE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server accepted a resume, but sent the wrong sessionID");

            }

            HandshakeRandom serverRandom = null;

            serverRandom = serverHello.getRandom();

            // The server random is new for this connection even when resuming, so the key block
            // differs from the previous connection's although the master secret is the same.
            readState.setRandom(serverRandom);

            // the resumed session keeps its cipher suite and master secret
            CipherSuite cipherSpec = session.getCipherSpec();

            // Cipher and MAC algorithms come from the suite stored in the context, not from this
            // ServerHello. A null from either factory means the algorithm cannot be run here,
            // which ends in handshake_failure.
            Cipher cipher = CipherFactory.create(cipherSpec.getCipherAlgorithm());

            if (cipher == null) {

                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_HANDSHAKE_FAILURE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server bulkCipherAlgorithm is not supported: "+cipherSpec.getCipherName());

            }

            Digest digest = DigestFactory.create(cipherSpec.getMacAlgorithm());

            if (digest == null) {

                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_HANDSHAKE_FAILURE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server macAlgorithm is not supported: "+cipherSpec.getMacName());

            }

            // The stored master secret takes the place of the whole ClientKeyExchange step; on
            // this path no pre-master secret is sent.
            MasterSecret masterSecret = session.getMasterSecret();

            // The randoms are passed client first, then server, matching writeState and readState.
            // KeyBlock also receives the suite's exportable flag, cipher and digest, and yields
            // the six per-direction values read below.
            KeyBlock keyBlock = new KeyBlock(masterSecret,
                                writeState.getRandom(), readState.getRandom(),
                                session.getCipherSpec().isExportable(),
                                cipher, digest);

            if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE)) {
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ClientWriteMACSecret generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ServerWriteMACSecret generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ClientWriteKey generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ServerWriteKey generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ClientWriteIV generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ServerWriteIV generated");
            }

            // Client values go to writeState and server values to readState, because this side
            // writes with the client keys and reads with the server keys. Swapping them would make
            // every protected record fail.
            writeState.setMacSecret(keyBlock.getClientWriteMacKey());

            writeState.setKey(keyBlock.getClientWriteKey());

            writeState.setIv(keyBlock.getClientIv());

            readState.setMacSecret(keyBlock.getServerWriteMacKey());

            readState.setKey(keyBlock.getServerWriteKey());

            readState.setIv(keyBlock.getServerIv());

            // Only the read side switches now, because the server's ChangeCipherSpec has already
            // arrived and its Finished follows protected. The write side must wait until the
            // client's own ChangeCipherSpec has gone out under the old state.
            cipherLayer.changeReadState(session, readState);


            // Exactly one handshake record that holds only Finished is accepted next; an alert or
            // any other record type aborts.
            Record serverFinishedMessage = transport.readRecord(0);

            if (serverFinishedMessage == null) {
                throw new IOException("Socket closed during SSL handshake");
            }

            // An alert here is fatal to the handshake even though it arrives after the server
            // switched keys.
            if (serverFinishedMessage.getType() == Message.TYPE_ALERT) { // Client received Alert

                Alert alert = new Alert(serverFinishedMessage);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received Alert: "+alert.getDescriptionName());
                }

                throw new EngineException("Alert received from server: "+alert.getDescriptionName());

            } else if (serverFinishedMessage.getType() != Message.TYPE_HANDSHAKE) {

                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_UNEXPECTED_MESSAGE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server made an error during the handshake (Finished expected): "+alert.getDescriptionName());

            }

            // Every message in the record must be a Finished. If the record yields no message at
            // all, serverFinished stays null and the check below fails with handshake_failure.
            FinishedMessage serverFinished = null;

            Enumeration elements = HandshakeMessage.parseMessages(serverFinishedMessage);

            while (elements.hasMoreElements()) {

                handShake = (HandshakeMessage) elements.nextElement();

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received HandShake: "+handShake.getName());
                }

                if (handShake instanceof FinishedMessage) {
                    serverFinished = (FinishedMessage) handShake;
                } else {

                    Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_UNEXPECTED_MESSAGE);

                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                    }

                    transport.writeRecord(alert);

                    throw new EngineException("Server made an error during the handshake (Finished expected): "+alert.getDescriptionName());

                }

            }

            if (serverFinished == null) {

                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_HANDSHAKE_FAILURE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server made an error during the handshake (Finished expected): "+alert.getDescriptionName());

            }

            // The server's Finished is checked with the server marker against everything written
            // to the transcript so far. A mismatch means the two sides saw different handshake
            // messages or hold different master secrets.
            if (! serverFinished.verify(masterSecret, pendingOutput.toByteArray(), FinishedMessage.serverMarker)) {

                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_HANDSHAKE_FAILURE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server made an error during the handshake: 'Finished' data does not match.");

            }

            // Added to the transcript only after it has been verified, so the client Finished
            // built below also covers the server Finished, as the abbreviated order requires.
            writeHandshake(serverFinished);

            ChangeCipherSpec clientChangeCipherSpec = new ChangeCipherSpec();

            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send ChangeCipherSpec");

            // ChangeCipherSpec is written before changeWriteState so that it goes out under the
            // old state; the client Finished after it is the first record protected with the new
            // client keys.
            transport.writeRecord(clientChangeCipherSpec);

            cipherLayer.changeWriteState(session, writeState);

            FinishedMessage clientFinished = new FinishedMessage(masterSecret, pendingOutput.toByteArray(), FinishedMessage.clientMarker);

            writeHandshake(clientFinished);

            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Finish");

            transport.writeRecord(clientFinished);

        } else {

            // From here the client runs a full handshake: it uses the server's certificate and, if
            // present, its signed key-exchange parameters, and derives a new master secret.
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Starting a new session (not resuming).");

            // A client certificate is never sent. When the server asks for one, the request is
            // only logged and a warning-level no_certificate alert is sent, after which the
            // handshake continues.
            if (certificateRequestMsg != null) {

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE, "Certificate Request");
                    for (int i = 0; i < certificateRequestMsg.getCertificateTypeCount(); ++i) {
                        Log.message("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE, "    CertificateType: " + i + " = " + certificateRequestMsg.getCertificateType(i));
                    }
                    for (int j = 0; j < certificateRequestMsg.getCertificateAuthorityCount(); ++j) {

                        byte[] ca = certificateRequestMsg.getCertificateAuthority(j);
                        Log.message("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE, "    CertificateAuthority: " + j + ":\r\n" + ByteUtils.hexDump(ca, 30, true));
                    }
                }

                // send alert no_certificate

                Alert alert = new Alert(Alert.LEVEL_WARNING, Alert.DESC_NO_CERTIFICATE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

            }

            // Without ServerHello there is no version, random or suite to continue with, so the
            // full handshake aborts with unexpected_message.
            if (serverHello == null) {

                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_UNEXPECTED_MESSAGE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server did not send ServerHello: "+alert.getDescriptionName());

            }

            // These values drive the rest of the full handshake. serverRandom goes into readState,
            // into the ServerKeyExchange signature check and into the key derivation.
            ProtocolVersion serverVersion = serverHello.getVersion();
            HandshakeRandom serverRandom = serverHello.getRandom();
            LengthPrefixedBytes serverSession = serverHello.getSessionId();
            // The server's choice arrives as a list, and element 0 is taken as the selected suite
            // and compression method, both for logging and for parseSuite below.
            CipherSuiteList serverSuites = serverHello.getCipherSuites();
            CompressionMethodList serverCompressions = serverHello.getCompressionMethods();

            if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ServerHello.server_version = "+serverVersion);
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ServerHello.random = \r\n"+ByteUtils.hexDump(serverRandom.toBytes(), 30));
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ServerHello.session_id = \r\n"+ByteUtils.hexDump(serverSession.toBytes(), 30));
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ServerHello.cipher_suite = "+CipherSuite.suiteName(serverSuites.getSuite(0)[1]));
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ServerHello.compression_method = "+serverCompressions.get(0));
            }

            // The server must answer with exactly the configured version, major and minor both. A
            // server that replies with a lower version ends the handshake with handshake_failure
            // instead of a downgrade.
            if (! ((serverVersion.getMajor() == protocolVersion.getMajor())
              &&(serverVersion.getMinor() == protocolVersion.getMinor()))) {

                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_HANDSHAKE_FAILURE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server send different version of SSL ("+serverVersion+" instead of "+protocolVersion+"): "+alert.getDescriptionName());

            }

            CipherSuite cipherSuite = CipherSuite.parseSuite(serverSuites.getSuite(0));

                readState.setRandom(serverRandom);

                // The context records the new session id and suite before any certificate check,
                // so these values are set in the context even if the handshake fails later.
                session.setSessionId(serverSession);

                session.setCipherSpec(cipherSuite);

                // The key-exchange cipher is resolved early so that an unsupported algorithm fails
                // before any certificate work. This same instance later encrypts the pre-master
                // secret for ClientKeyExchange.
                AsymmetricCipher keyExchangeAlgorithm = com.fenbefen.security.asymmetric.CipherFactory.createCipher(cipherSuite.getKeyExchangeAlgorithm());

                if (keyExchangeAlgorithm == null) {

                    Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_HANDSHAKE_FAILURE);

                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                    }

                    transport.writeRecord(alert);

                    throw new EngineException("Server keyEchangeAlgorithm is not supported: "+cipherSuite.getKeyExchangeName());

                }

                // The bulk cipher and MAC digest are created here only to be handed to KeyBlock; a
                // null from either factory means the server chose a suite this client cannot run.
                Cipher cipher = CipherFactory.create(cipherSuite.getCipherAlgorithm());

                if (cipher == null) {

                    Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_HANDSHAKE_FAILURE);

                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                    }

                    transport.writeRecord(alert);

                    throw new EngineException("Server bulkCipherAlgorithm is not supported: "+cipherSuite.getCipherName());

                }

                Digest digest = DigestFactory.create(cipherSuite.getMacAlgorithm());

                if (digest == null) {

                    Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_HANDSHAKE_FAILURE);

                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                    }

                    transport.writeRecord(alert);

                    throw new EngineException("Server macAlgorithm is not supported: "+cipherSuite.getMacName());

                }

            /////////////
            // Certificate chain
            //

            certificateChain = new Vector();

            // alertvalue accumulates problem bits from both chain steps. alertlevel and
            // alertdescription keep the first detailed alert, and a level of 0 marks that none has
            // been recorded yet.
            int alertvalue = 0;
            int alertlevel = 0;
            int alertdescription = -1;

            // An AlertException here means the chain was built but has problems. Its getItems
            // value, the chain buildCertificateChain put into the exception, is kept so validation
            // can still run and report further problems. Any other BaseException means no chain
            // could be built: a detailed one is sent as an alert, then EngineException ends the
            // handshake.
            try { // try to build certificate chain
                certificateChain = buildCertificateChain(serverCertificateMsg);
            } catch (AlertException e) {
                if (alertlevel == 0) {
                    // the first detailed alert takes precedence
                    if (e.isDetailed()) {
                        alertlevel = e.getAlertLevel();
                        alertdescription = e.getAlertDescription();
                    }
                }
                // Bits are ORed, so the same problem found in both steps still counts once.
                // Example: an untrusted top (4) from building plus an expired leaf (2) from
                // validation give alertvalue 6.
                alertvalue |= e.getCode();
                certificateChain = e.getItems();
            } catch (BaseException e) {

                if (e.isDetailed()) {

                    Alert alert = new Alert(e.getAlertLevel(),e.getAlertDescription());

                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                    }

                    transport.writeRecord(alert);

                }

                throw new EngineException("Unable to compose certificate chain from server: "+e.getMessage());

            }

            // validateChain works on whichever chain was kept above, with the same split:
            // AlertException bits are merged, and other BaseExceptions abort at once.
            try { // try to verify certificate chain (valid certificates and chain?)
                validateChain(certificateChain);
            } catch (AlertException e) {
                if (alertlevel == 0) {
                    // the first detailed alert takes precedence
                    if (e.isDetailed()) {
                        alertlevel = e.getAlertLevel();
                        alertdescription = e.getAlertDescription();
                    }
                }
                alertvalue |= e.getCode();
            } catch (BaseException e) {

                if (e.isDetailed()) {
                    Alert alert = new Alert(e.getAlertLevel(),e.getAlertDescription());

                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                    }

                    transport.writeRecord(alert);

                }

                throw new EngineException("Unable to verify certificate chain from server: "+e.getMessage());

            }

            // Certificate problems are reported only here, after both steps, as one alert and an
            // AlertException carrying the combined bits and the chain. In the example above the
            // alert uses the building step's level and description, since that one was recorded
            // first.
            if (alertvalue != 0) {

                Alert alert = new Alert(alertlevel,alertdescription);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new AlertException(problemIdentifier,alertvalue,certificateChain,alertlevel,alertdescription);

            }

            // Index 0 is the server's own certificate. validateChain has already rejected an empty
            // chain, so this element exists.
            Certificate certificate = (Certificate) certificateChain.elementAt(0);

            // Stored as the peer certificate only after both chain steps passed without fatal
            // bits.
            session.setPeerCertificate(certificate);

            RsaPublicKey rsaPublicKeySpec = null;

            try {
                // The leaf's key is parsed as an RSA public key; if parsing fails, the handshake
                // ends with a fatal bad_certificate alert.
                rsaPublicKeySpec = new RsaPublicKey (certificate.getPublicKey());
            } catch(Asn1Exception e) {

                // send error alert and exit

                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Invalid public key in server certificate: "+e.getMessage());

            }

            // When the server sends key-exchange parameters, their signature over the client and
            // server randoms is checked with the certificate key. Only after it passes do the
            // signed parameters replace that key for encrypting the pre-master secret.
            if (serverKeyExchange != null) {

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "serverKeyExchange.rsa_modulus =\r\n" + ByteUtils.hexDump(serverKeyExchange.getModulus(), 30));
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "serverKeyExchange.rsa_exponent =\r\n" + ByteUtils.hexDump(serverKeyExchange.getExponent(), 30));
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "serverKeyExchange.signature =\r\n" + ByteUtils.hexDump(serverKeyExchange.getSignature(), 30));
                }

                // A second cipher from the same factory call as keyExchangeAlgorithm, used only
                // for the signature check; clientHello.getRandom() is the same random that
                // writeState holds.
                AsymmetricCipher keyExchangeCipher = com.fenbefen.security.asymmetric.CipherFactory.createCipher(cipherSuite.getKeyExchangeAlgorithm());

                if (! serverKeyExchange.verifySignature(clientHello.getRandom(), serverRandom, keyExchangeCipher, rsaPublicKeySpec)) {

                    // send error alert and exit

                    Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_BAD_RECORD_MAC);

                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                    }

                    transport.writeRecord(alert);

                    // A failed signature is reported with bad_record_mac, and the server's
                    // parameters are not used.
                    throw new EngineException("Invalid public key in server key exchange: "+alert.getDescriptionName());
                }

                // the key from the server key exchange replaces the certificate key
                rsaPublicKeySpec = serverKeyExchange.toPublicKeySpec();

            }

            /////////////
            // ClientKeyExchange
            //

            MasterSecret masterSecret = new MasterSecret(preSecret, writeState.getRandom(), readState.getRandom());

            // The master secret was derived just above from the pre-master secret and both
            // randoms. This must happen before the pre-master secret is wiped after
            // ClientKeyExchange, or there would be nothing to derive it from.
            Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client MasterSecret generated");

            // Stored in the context, which is the only source of the master secret when a later
            // handshake resumes this session.
            session.setMasterSecret(masterSecret);

            // The same derivation as on the resume path, here from the newly made master secret
            // and this connection's two randoms.
            KeyBlock keyBlock = new KeyBlock(masterSecret,
                                writeState.getRandom(), readState.getRandom(),
                                session.getCipherSpec().isExportable(),
                                cipher, digest);

            if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE)) {
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ClientWriteMACSecret generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ServerWriteMACSecret generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ClientWriteKey generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ServerWriteKey generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ClientWriteIV generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ServerWriteIV generated");
            }

            // The states are only filled here; cipherLayer keeps using the old state until the
            // changeWriteState and changeReadState calls below.
            writeState.setMacSecret(keyBlock.getClientWriteMacKey());

            writeState.setKey(keyBlock.getClientWriteKey());

            writeState.setIv(keyBlock.getClientIv());

            readState.setMacSecret(keyBlock.getServerWriteMacKey());

            readState.setKey(keyBlock.getServerWriteKey());

            readState.setIv(keyBlock.getServerIv());

                ClientKeyExchangeMessage clientKeyExchange = null;

                    // The pre-master secret is encrypted with rsaPublicKeySpec, which is either
                    // the certificate key or, when ServerKeyExchange arrived, its verified
                    // replacement.
                    clientKeyExchange = new ClientKeyExchangeMessage(preSecret, rsaPublicKeySpec, keyExchangeAlgorithm);

                // ClientKeyExchange joins the transcript before the client Finished is computed,
                // so that Finished covers it.
                writeHandshake(clientKeyExchange);

                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send ClientKeyExchange");

                transport.writeRecord(clientKeyExchange);

                // Wiped once sent; the master secret already holds everything that is later
                // derived from it.
                preSecret.wipe();

            /////////////
            // ChangeCipherSpec
            //

            ChangeCipherSpec clientChangeCipherSpec = new ChangeCipherSpec();

            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send ChangeCipherSpec");

            // Sent before changeWriteState so that ChangeCipherSpec itself goes out under the old
            // state; the Finished after it is the first record under the new client keys.
            transport.writeRecord(clientChangeCipherSpec);

            cipherLayer.changeWriteState(session, writeState);

            // Covers every handshake message written so far, from ClientHello through the server's
            // flight and ClientKeyExchange, with the client marker.
            FinishedMessage clientFinished = new FinishedMessage(masterSecret, pendingOutput.toByteArray(), FinishedMessage.clientMarker);

            // Written to the transcript after it is built, so the server Finished checked below
            // must also cover the client Finished.
            writeHandshake(clientFinished);

            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Finish");

            transport.writeRecord(clientFinished);

            /////////////
            // Server ChangeCipherSpec and Finished message
            //

            Record serverFinishedMessage = transport.readRecord(0);

            // The server's reply must arrive as two records in this order: ChangeCipherSpec, then
            // a handshake record holding Finished. An alert at either read ends the handshake.
            if (serverFinishedMessage == null) {
                throw new IOException("Socket closed during SSL handshake");
            }

            if (serverFinishedMessage.getType() == Message.TYPE_ALERT) { // Client received Alert

                Alert alert = new Alert(serverFinishedMessage);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received Alert: "+alert.getDescriptionName());
                }

                throw new EngineException("Alert received from server: "+alert.getDescriptionName());

            } else if (serverFinishedMessage.getType() != Message.TYPE_CHANGE_CIPHER_SPEC) {

                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_UNEXPECTED_MESSAGE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server made an error during the handshake (ChangeCipherSpec expected): "+alert.getDescriptionName());

            }

            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received ChangeCipherSpec");

            // The read side switches only after the server's ChangeCipherSpec, because the
            // Finished that follows is the first record the server protects with its new keys.
            cipherLayer.changeReadState(session, readState);

            serverFinishedMessage = transport.readRecord(0);

            if (serverFinishedMessage == null) {
                throw new IOException("Socket closed during SSL handshake");
            }

            if (serverFinishedMessage.getType() == Message.TYPE_ALERT) { // Client received Alert

                Alert alert = new Alert(serverFinishedMessage);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received Alert: "+alert.getDescriptionName());
                }

                throw new EngineException("Alert received from server: "+alert.getDescriptionName());

            } else if (serverFinishedMessage.getType() != Message.TYPE_HANDSHAKE) {

                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_UNEXPECTED_MESSAGE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server made an error during the handshake (Finished expected): "+alert.getDescriptionName());

            }

            // As on the resume path, every message in the record must be a Finished, and a record
            // without one fails with handshake_failure.
            FinishedMessage serverFinished = null;

            Enumeration elements = HandshakeMessage.parseMessages(serverFinishedMessage);

            while (elements.hasMoreElements()) {

                handShake = (HandshakeMessage) elements.nextElement();

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received HandShake: "+handShake.getName());
                }

                if (handShake instanceof FinishedMessage) {
                    serverFinished = (FinishedMessage) handShake;
                } else {

                    Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_UNEXPECTED_MESSAGE);

                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                    }

                    transport.writeRecord(alert);

                    throw new EngineException("Server made an error during the handshake (Finished expected): "+alert.getDescriptionName());

                }

            }

            if (serverFinished == null) {

                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_HANDSHAKE_FAILURE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server made an error during the handshake (Finished expected): "+alert.getDescriptionName());

            }

            // Verified with the server marker against a transcript that now ends with the client
            // Finished; a mismatch aborts with handshake_failure.
            if (! serverFinished.verify(masterSecret, pendingOutput.toByteArray(), FinishedMessage.serverMarker)) {

                Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESC_HANDSHAKE_FAILURE);

                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: "+alert.getDescriptionName());
                }

                transport.writeRecord(alert);

                throw new EngineException("Server made an error during the handshake: 'Finished' data does not match.");

            }

            // After a full handshake the context is marked not resumable. If it is passed to the
            // constructor of a later connection, that constructor creates a fresh
            // ConnectionContext instead of offering this session id.
            session.setResumable(false);

        }

    }

    /////////////////////////////////////////////////////////////////////////

    private Vector buildCertificateChain(CertificateMessage certificateChainMessage)
            throws BaseException {

        // Parses the server's certificates in the order sent, treating index 0 as the leaf and
        // each next one as its issuer, then links the top certificate to a trusted root from
        // SecurityRegistry. A malformed certificate, or a top certificate without issuer or
        // subject, throws BaseException at once. Linkage and trust problems only set bit 4 and
        // flags, and are thrown together at the end as an AlertException carrying the chain.
        Vector certificateChain = new Vector();

        // returnsLevel and returnsDescription are overwritten by each failing check; every check
        // in this method uses fatal and bad_certificate, so the last value and the first agree.
        int returnsValue = 0;
        int returnsLevel = 0;
        int returnsDescription = -1;

        // first off, initialize certificate chain

        Enumeration elements = certificateChainMessage.getCertificates();

        while (elements.hasMoreElements()) {

            // Each element is the raw encoding of one certificate; one that fails to parse aborts
            // the whole chain with bad_certificate.
            byte[] binaryCertificate = (byte[]) elements.nextElement();

            Certificate certificate = null;

            try {

                // parse the X.509 certificate

                certificate = new Certificate(binaryCertificate);

            } catch(Asn1Exception e) {

                throw new BaseException("Invalid certificate in certificate chain from server", Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);

            }

            certificateChain.addElement(certificate); // push into certificate chain

        }

        // An empty Certificate message gives an empty chain without error here; validateChain
        // rejects it afterwards.
        if (certificateChain.size() == 0) {
            return (certificateChain);
        }

        ////////////
        // Check that each certificate is issued by the next one in the chain
        //

        if (certificateChain.size() >= 2) {

            // Pairs are compared byte for byte, the encoded issuer of element i-1 against the
            // encoded subject of element i. For [leaf, intermediate, top] this checks leaf against
            // intermediate, then intermediate against top.
            for (int i = 1; i < certificateChain.size(); i++) {

                Certificate child = (Certificate) certificateChain.elementAt(i-1);
                Certificate parent = (Certificate) certificateChain.elementAt(i);

                if (! ByteUtils.arraysEqual(child.getIssuerEncoded(),parent.getSubjectEncoded())) {

                    // The note and flag 4 are always added to the certificate. isRegistered
                    // decides the outcome: a registered certificate only carries the note, while
                    // any other also adds bit 4 to the result. The same rule applies to every
                    // later check in this class.
                    child.addName("This certificates does not match with the next certificate in chain.");

                    child.addFlag(4);

                    if (child.isRegistered()) {
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificates in chain do not match, but allowed to continue");
                    } else {
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificates in chain do not match, will cause failure");
                        returnsValue |= 4;
                        returnsLevel = Alert.LEVEL_FATAL;
                        returnsDescription = Alert.DESC_BAD_CERTIFICATE;
                    }

                }

            }

        }

        ////////////
        // Resolve the highest certificate in the chain against the trusted root certificates.
        //

        Certificate lastInChain = (Certificate) certificateChain.lastElement();

        // The top of the chain is resolved in one of two ways, depending on whether its issuer
        // equals its subject, meaning it claims to be self-signed.
        byte[] lastInChainIssuerName = lastInChain.getIssuerEncoded();

        // A top certificate without an encoded issuer or subject cannot be matched against the
        // registry, so it aborts chain building instead of setting a bit.
        if (lastInChainIssuerName == null) {
            throw new BaseException("Highest certificate in chain has invalid issuer", Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);
        }

        byte[] lastInChainSubjectName = lastInChain.getSubjectEncoded();

        if (lastInChainSubjectName == null) {
            throw new BaseException("Highest certificate in chain has invalid subject", Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);
        }

        // Self-signed top: the registry is searched by subject, and on a match the server's copy
        // is replaced by the registry's certificate, so later checks use the registry's version.
        if (ByteUtils.arraysEqual(lastInChainIssuerName,lastInChainSubjectName)) {

            // self signed: it is replaced by the matching trusted root certificate

            Certificate[] rootCertificates = SecurityRegistry.getCertificates(lastInChainSubjectName);

            if ((rootCertificates == null) || (rootCertificates.length == 0)) {

                lastInChain.addName("This certificate is a CA certificate, but it is not trusted");

                lastInChain.addFlag(4);

                if (lastInChain.isRegistered()) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is self signed, but not trusted (1), but allowed to continue");
                } else {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is self signed, but not trusted (1), will cause failure");
                    returnsValue |= 4;
                    returnsLevel = Alert.LEVEL_FATAL;
                    returnsDescription = Alert.DESC_BAD_CERTIFICATE;
                }

            }

            Certificate root = null;

            if (rootCertificates != null) {

                // There is no break, so if several registry certificates have an equal subject,
                // the last one is used.
                for (int rootCertificateIndex = 0; rootCertificateIndex < rootCertificates.length; rootCertificateIndex++) {

                    // look for a trusted CA certificate with the same subject

                    if (ByteUtils.arraysEqual(lastInChainSubjectName,rootCertificates[rootCertificateIndex].getSubjectEncoded())) {

                        root = rootCertificates[rootCertificateIndex];

                    }

                }

            }

            // Reached whenever no registry entry has an equal subject, including when the registry
            // returned nothing; the isRegistered rule decides whether bit 4 is set.
            if (root == null) { // no trusted CA certificate found

                lastInChain.addName("This certificate is a CA certificate, but it is not trusted");

                lastInChain.addFlag(4);

                if (lastInChain.isRegistered() == true) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is self signed, but not trusted (2), but allowed to continue");
                } else {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is self signed, but not trusted (2), will cause failure");
                    returnsValue |= 4;
                    returnsLevel = Alert.LEVEL_FATAL;
                    returnsDescription = Alert.DESC_BAD_CERTIFICATE;
                }

            } else {

                // Replaces rather than appends, so a self-signed top keeps the chain length
                // unchanged.
                certificateChain.setElementAt(root,certificateChain.size()-1);

            }

        } else {

            // not self signed: the trusted issuer certificate is appended to the chain

            Certificate[] rootCertificates = SecurityRegistry.getCertificates(lastInChainIssuerName);

            // Not self-signed: the registry is searched by the top certificate's issuer, and a
            // match is appended as a new last element. For example, [leaf, intermediate] whose
            // intermediate names a registered issuer becomes [leaf, intermediate, root], and
            // validateChain then also checks the intermediate's signature with the root's key.
            if ((rootCertificates == null) || (rootCertificates.length == 0)) {

                lastInChain.addName("This certificate is not trusted");

                lastInChain.addFlag(4);

                if (lastInChain.isRegistered() == true) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is not trusted (3), but allowed to continue");
                } else {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is not trusted (3), will cause failure");
                    returnsValue |= 4;
                    returnsLevel = Alert.LEVEL_FATAL;
                    returnsDescription = Alert.DESC_BAD_CERTIFICATE;
                }

            }

            Certificate root = null;

            if (rootCertificates != null) {

                for (int rootCertificateIndex = 0; rootCertificateIndex < rootCertificates.length; rootCertificateIndex++) {

                    // look for a trusted CA certificate whose subject is the issuer

                    if (ByteUtils.arraysEqual(lastInChainIssuerName, rootCertificates[rootCertificateIndex].getSubjectEncoded())) {

                        // As above, there is no break; the last registry certificate whose subject
                        // equals the issuer name becomes the appended root.
                        root = rootCertificates[rootCertificateIndex];

                    }

                }

            }

            if (root == null) {

                lastInChain.addName("This certificate is not trusted");

                lastInChain.addFlag(4);

                if (lastInChain.isRegistered() == true) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is not trusted (4), but allowed to continue");
                } else {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is not trusted (4), will cause failure");
                    returnsValue |= 4;
                    returnsLevel = Alert.LEVEL_FATAL;
                    returnsDescription = Alert.DESC_BAD_CERTIFICATE;
                }

            } else {

                // Appending makes the trusted root the parent of the former top certificate in
                // validateChain's pair loop.
                certificateChain.addElement(root);

            }

        }

        if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE)) {
            for (int c = 0; c < certificateChain.size(); c++) {
                Certificate certificate = (Certificate) certificateChain.elementAt(c);
                Log.message("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE, "Certificate: " + c + "\r\n" + CertificateFormatter.describe(certificate, 30));
            }
        }

        // The chain travels with the exception so that flushHandshake can still validate it and
        // report all problems together.
        if (returnsValue != 0) {
            throw new AlertException(problemIdentifier,returnsValue,certificateChain,returnsLevel,returnsDescription);
        }

        return (certificateChain);

    }

    /////////////////////////////////////////////////////////////////////////

    private void validateChain(Vector certificateChain)
            throws BaseException {

        // Checks the dates of every certificate, the signature of each one against the next, and
        // the leaf's commonName against hostName. Fatal outcomes are gathered as bits (1 not yet
        // valid, 2 expired, bits from verifyCertificatePair, and 8 for the name) and thrown
        // together, while registered certificates are only annotated.
        int returnvalue = 0;
        int returnslevel = 0;
        int returnsdescription = -1;

        /////////////////////////
        // check the validity period of each certificate
        //

        Date currentSystemDate = new Date();

        // One current date is used for every certificate. Date.after and Date.before are strict,
        // so a certificate is still accepted at the exact instant of its notBefore or notAfter.
        for (int i = 0; i < certificateChain.size(); i++) {

            Certificate certificate = (Certificate) certificateChain.elementAt(i);

            if (currentSystemDate.after(certificate.getNotAfter())) {

                certificate.addName("This certificate has expired.");

                certificate.addFlag(2);

                if (certificate.isRegistered() == true) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificate expired, but allowed to continue");
                } else {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificate expired, will cause failure");
                    returnvalue |= 2;
                    returnslevel = Alert.LEVEL_FATAL;
                    returnsdescription = Alert.DESC_CERTIFICATE_EXPIRED;
                }

            }

            if (currentSystemDate.before(certificate.getNotBefore())) {

                certificate.addName("This certificate is not yet valid");

                certificate.addFlag(1);

                if (certificate.isRegistered() == true) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificate not yet valid, but allowed to continue");
                } else {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificate not yet valid, will cause failure");
                    returnvalue |= 1;
                    returnslevel = Alert.LEVEL_FATAL;
                    // Not yet valid also reports certificate_expired as its description; only the
                    // code bit, 1 versus 2, tells the two cases apart.
                    returnsdescription = Alert.DESC_CERTIFICATE_EXPIRED;
                }

            }

        }

        /////////////////////////
        // verify each certificate against its issuer
        //

        for (int i = 0; i < certificateChain.size() - 1; i++) {

            // There are size() - 1 pairs: each certificate is verified with the key of the one
            // after it, so this loop does not check the last element, normally the trusted root.
            Certificate certificate = (Certificate) certificateChain.elementAt(i);
            Certificate parent = (Certificate) certificateChain.elementAt(i + 1);

            try {
                // Only AlertException is caught here. The other BaseExceptions from
                // verifyCertificatePair, for an unsupported key or signature type or a malformed
                // signature, leave validateChain at once, and flushHandshake turns them into an
                // alert and EngineException.
                verifyCertificatePair(certificate,parent);
            } catch (AlertException e) {
                // A signature failure's alert is recorded only when none is stored yet, while the
                // date checks above overwrite it and the name check below overwrites it again.
                // Example: an expired leaf with a wrong name gives returnvalue 2 | 8 = 10 and
                // description certificate_unknown.
                if (returnslevel == 0) {
                    // the first detailed alert takes precedence
                    if (e.isDetailed()) {
                        returnslevel = e.getAlertLevel();
                        returnsdescription = e.getAlertDescription();
                    }
                }
                returnvalue |= e.getCode();
            }

        }

        /////////////////////////
        // check the first certificate's commonName against the host name
        //

        if (certificateChain.size() == 0) {
            // Reached only for an empty chain, after both loops ran zero times. This is a
            // BaseException, so flushHandshake aborts immediately instead of merging it.
            throw new BaseException("No certificate in certificate chain from server", Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);
        }

        Certificate certificateZero = (Certificate) certificateChain.elementAt(0);

        // Only the subject commonName of the leaf is compared, against hostName exactly as given
        // in the settings.
        String commonName = certificateZero.getSubjectCommonName();

        boolean commonNameOk = false;

        // Wildcard rule: a commonName starting with "*." matches any host ending in the rest of
        // the name, dot included, ignoring case. For "*.a.b" the suffix is ".a.b", so "x.a.b" and
        // "y.x.a.b" match while "a.b" does not. Any other commonName must equal the host ignoring
        // case.
        if (commonName.startsWith("*.") && hostName.toLowerCase().endsWith(commonName.substring(1).toLowerCase())) { // wildcard name
                commonNameOk = true;
        } else if (hostName.equalsIgnoreCase(commonName)) {
                commonNameOk = true;
        }

        if (commonNameOk == false) {

                certificateZero.addName("This certificate's commonName does not match");

                certificateZero.addFlag(8);

                if (certificateZero.isRegistered() == true) {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificate commonName does not match, but allowed to continue");
                } else {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificate commonName does not match, will cause failure");
                    returnvalue |= 8;
                    returnslevel = Alert.LEVEL_FATAL;
                    returnsdescription = Alert.DESC_CERTIFICATE_UNKNOWN;
                }

        }

        if (returnvalue != 0) {
            // Carries the chain so the caller gets the annotated certificates; flushHandshake
            // merges this code with any bits from buildCertificateChain.
            throw new AlertException(problemIdentifier, returnvalue, certificateChain, returnslevel, returnsdescription);
        }

    }

    /////////////////////////////////////////////////////////////////////////

    private void verifyCertificatePair(Certificate child, Certificate parent)
            throws BaseException {

        // Only RSA issuer keys are supported. Anything else is a BaseException with
        // unsupported_certificate, which ends the handshake instead of becoming a collected bit.
        if (! ByteUtils.arraysEqual(parent.getPublicKeyOid(), rsaEncryptionOid)) {

            throw new BaseException("The public key of the certificate is not supported: "+parent.getPublicKeyAlgorithm(), Alert.LEVEL_FATAL, Alert.DESC_UNSUPPORTED_CERTIFICATE);

        }

        byte[] parentPublicKeyOctets = parent.getPublicKey();
        RsaPublicKey rsaPublicKeySpec = null;

        try
        {
            // A parse failure of the issuer's key is reported as bad_certificate and also aborts
            // rather than being collected.
            rsaPublicKeySpec = new RsaPublicKey (parentPublicKeyOctets);
        } catch(Asn1Exception e)
        {
            throw new BaseException("Invalid public key in issuer: "+e.getMessage(), Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);
        }

        // The child's signature algorithm selects the expected digest OID and the digest code
        // passed on: MD5 with RSA uses md5Oid and 1, SHA-1 with RSA uses sha1Oid and 2, and the
        // asymmetric algorithm code is 1 in both cases.
        int[] signatureType = child.getSignatureOid();

        if (ByteUtils.arraysEqual(signatureType, md5WithRsaOid)) {

            this.verifySignatureWithHash(child, 1, rsaPublicKeySpec, md5Oid, 1);

        } else if (ByteUtils.arraysEqual(signatureType, sha1WithRsaOid)) {

            this.verifySignatureWithHash(child, 1, rsaPublicKeySpec, sha1Oid, 2);

        } else { // unknown signature type

                throw new BaseException("Certificate signature is of unsupported type: "+child.getSignatureAlgorithm(), Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);

        }

    }

    /////////////////////////////////////////////////////////////////////////

    private void verifySignatureWithHash(Certificate certificate, int algorithm, RsaPublicKey rsaPublicKeySpec, int[] resultOid, int digest)
            throws BaseException {

        // Recovers the padded block from the signature with the issuer's key, checks its PKCS#1
        // padding and DigestInfo layout strictly, then compares the embedded digest with a fresh
        // hash of the certificate's to-be-signed encoding. Structural errors throw BaseException.
        // A digest mismatch throws AlertException with bit 4 for an unregistered certificate, and
        // only adds a note for a registered one.
        byte[] certificateSignature = certificate.getSignatureValue();

        AsymmetricCipher cipher = com.fenbefen.security.asymmetric.CipherFactory.createCipher(algorithm);

        // The returned array is treated as the padded block that every check below parses, from
        // the block type through to the digest bytes.
        byte[] signatureBlock = cipher.verifyWithPublicKey(certificateSignature, rsaPublicKeySpec);

        int startPos = 0, endPos = 0;

        // the PKCS#1 padding: an optional leading zero, block type 1, at least eight 0xFF bytes, then a zero separator

        if ((signatureBlock.length > 0) && (signatureBlock[0] == 0)) {
            // Accepts the block with or without its leading zero byte; startPos then points at the
            // block type, which must be 1.
            startPos = 1;
        }

        if ((startPos >= signatureBlock.length) || (signatureBlock[startPos] != 1)) {
            throw new BaseException("Invalid signature in certificate (padding)", Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);
        }

        int paddingPos = startPos + 1;

        // Counts the run of 0xFF bytes; paddingPos stops at the first other byte, which must be
        // the zero separator.
        while ((paddingPos < signatureBlock.length) && (signatureBlock[paddingPos] == (byte) 0xFF)) {
            paddingPos++;
        }

        // paddingPos - startPos - 1 is the number of 0xFF bytes. Example: a 128-byte block holding
        // a 35-byte SHA-1 DigestInfo is 00 01, then 90 bytes of FF, then 00, then the 35 bytes.
        // Here startPos is 1, paddingPos stops at 92, 92 - 1 - 1 = 90 is at least 8, and byte 92
        // is the separator.
        if ((paddingPos - startPos - 1 < 8) || (paddingPos >= signatureBlock.length) || (signatureBlock[paddingPos] != 0)) {
            throw new BaseException("Invalid signature in certificate (padding)", Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);
        }

        // The DigestInfo starts right after the separator and must run exactly to the end of the
        // block, which the length check further down enforces.
        endPos = paddingPos + 1;

        ByteArrayInputStream is = new ByteArrayInputStream(signatureBlock, endPos, signatureBlock.length - endPos);

        // DigestInfo: SEQUENCE { SEQUENCE { algorithm OID, NULL }, OCTET STRING digest }

        Asn1Sequence digestInfo = null;

        try {
            // The first object parsed from the remaining bytes is taken as the outer DigestInfo
            // sequence; trailing bytes are not rejected here but by the exact length check.
            digestInfo = (Asn1Sequence) Asn1Object.parse(is);
        } catch(Asn1Exception e) {
            throw new BaseException("Invalid signature in certificate (a): "+e.getMessage(), Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);
        }

        digestInfo.reset();

        Asn1Sequence digestAlgorithm = null;

        try {
            digestAlgorithm = (Asn1Sequence) digestInfo.readNext();
        } catch(Asn1Exception e) {
            throw new BaseException("Invalid signature in certificate (b): "+e.getMessage(), Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);
        }

        digestAlgorithm.reset();

        ObjectIdentifier digestAlgorithmOid = null;

        try {
          digestAlgorithmOid = (ObjectIdentifier) digestAlgorithm.readNext();
        } catch(Asn1Exception e) {
            throw new BaseException("Invalid signature in certificate (c): "+e.getMessage(), Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);
        }

        // The digest algorithm inside the DigestInfo must match the one implied by the
        // certificate's signature OID, so a block made over a different digest is rejected before
        // any hashing.
        if (! ByteUtils.arraysEqual((int[]) digestAlgorithmOid.getValue(), resultOid)) {
            throw new BaseException("Invalid signature in certificate (d)", Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);
        }

        Asn1Object digestParameters = null;

        try {
            digestParameters = digestAlgorithm.readNext();
        } catch(Asn1Exception e) {
            throw new BaseException("Invalid signature in certificate (e): "+e.getMessage(), Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);
        }

        if (! (digestParameters instanceof Asn1Null)) { // making sure there is a null
            throw new BaseException("Invalid signature in certificate (f)", Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);
        }

        OctetString digestOctets = null;

        try {
          digestOctets = (OctetString) digestInfo.readNext();
        } catch(Asn1Exception e) {
            throw new BaseException("Invalid signature in certificate (g): "+e.getMessage(), Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);
        }

        // The digest the issuer signed; it is compared below with a hash this code computes
        // itself.
        byte[] certificateActualDigest = (byte[]) digestOctets.getValue();

        Digest messageDigest = DigestFactory.create(digest);

        // The embedded digest must be exactly the digest's output length, for example 16 bytes for
        // MD5 or 20 for SHA-1.
        if (certificateActualDigest.length != messageDigest.getDigestLength()) {

            throw new BaseException("Invalid signature in certificate (h)", Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);

        }

        // the DigestInfo must fill the rest of the block exactly
        if (signatureBlock.length - endPos != 10 + oidContentLength(resultOid) + messageDigest.getDigestLength()) {

            // 10 counts the tag and length bytes of the five DER elements (outer SEQUENCE, inner
            // SEQUENCE, OID, NULL, OCTET STRING), two each in short form. For SHA-1 that gives 10
            // + 5 + 20 = 35, and for MD5 10 + 8 + 16 = 34. Any extra or missing byte after the
            // separator fails here.
            throw new BaseException("Invalid signature in certificate (i)", Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);

        }

        // The hash covers the child certificate's encoded to-be-signed part, which is the data the
        // issuer's signature is computed over.
        if (!ByteUtils.arraysEqual(messageDigest.hash(certificate.getTbsEncoded()), certificateActualDigest)) {

            certificate.addName("The signature of this certificate is not signed by its issuer");

            // The isRegistered rule applies, but the problem is thrown at once as its own
            // AlertException with bit 4 and no chain, and no flag is added here; validateChain
            // merges its code into its own result.
            if (certificate.isRegistered() == false) {

                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Signature of certificate is not signed by issuer, will cause failure");

                throw new AlertException(problemIdentifier, 4, null, Alert.LEVEL_FATAL, Alert.DESC_BAD_CERTIFICATE);

            }

            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Signature of certificate is not signed by issuer, but allowed to continue");

        }

    }

    /////////////////////////////////////////////////////////////////////////

    private static int oidContentLength(int[] oid) {
        // Computes the DER content length of an OID. The first two arcs share one byte, hence the
        // start at 1, and every later arc takes one byte per 7 bits. For md5Oid
        // {1,2,840,113549,2,5}: 1 + 2 + 3 + 1 + 1 = 8. For sha1Oid {1,3,14,3,2,26}: 1 + 1 + 1 + 1
        // + 1 = 5. The combined first byte fits for both OIDs used here.
        int length = 1;
        for (int i = 2; i < oid.length; i++) {
            int arc = oid[i];
            length++;
            // The unsigned shift counts the extra 7-bit groups of each arc: 840 >>> 7 is 6, then
            // 0, so 840 takes two bytes; 113549 gives 887, then 6, then 0, so it takes three.
            while ((arc >>>= 7) != 0) {
                length++;
            }
        }
        return length;
    }

}
