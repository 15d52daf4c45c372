/*
 * Runs the client side of an SSL/TLS handshake over a pair of streams, and the constructor starts
 * it. The constructor copies the negotiation settings from the HandshakeConfig, picks either a
 * reusable session or a fresh SecurityParameters, creates the client random, builds the stream,
 * record layer and channel, then calls performHandshake. performHandshake sends ClientHello and
 * collects server messages until ServerHelloDone or an early ChangeCipherSpec arrives. It then
 * follows either the resume path, which reuses the stored master secret, or the new-session path,
 * which checks certificates, exchanges keys and derives a new master secret. Certificate checks
 * flow from buildCertificateChain to validateCertificateChain to verifyIssuerSignature and
 * verifySignature, and each reports problems as bit flags that performHandshake merges before it
 * decides to fail.
 */
package com.fenbefen.jtalk.ssl.handshake;

import com.fenbefen.client.core.util.LocaleUtil;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.http.tunnel.HandshakeConfig;
import com.fenbefen.http.tunnel.SslSocket;
import com.fenbefen.tls.handshake.CertificateChainException;
import com.fenbefen.jtalk.ssl.tls.CertificateProblemException;
import com.fenbefen.tls.handshake.lists.CipherState;
import com.fenbefen.tls.handshake.lists.CipherSuiteList;
import com.fenbefen.tls.handshake.lists.CompressionMethodList;
import com.fenbefen.tls.handshake.lists.KeyBlock;
import com.fenbefen.tls.handshake.lists.MasterSecret;
import com.fenbefen.tls.handshake.lists.PreMasterSecret;
import com.fenbefen.tls.handshake.lists.ProtocolVersion;
import com.fenbefen.tls.handshake.lists.RandomValue;
import com.fenbefen.tls.handshake.lists.SecurityParameters;
import com.fenbefen.tls.handshake.lists.SessionId;
import com.fenbefen.jtalk.ssl.tls.handshake.lists.suites.CipherSuite;
import com.fenbefen.jtalk.ssl.tls.handshake.records.TlsRecord;
import com.fenbefen.jtalk.ssl.tls.handshake.records.alert.Alert;
import com.fenbefen.jtalk.ssl.tls.handshake.records.changecipherspec.ChangeCipherSpec;
import com.fenbefen.tls.handshake.messages.CertificateMessage;
import com.fenbefen.tls.handshake.messages.CertificateRequestMessage;
import com.fenbefen.tls.handshake.messages.ClientHello;
import com.fenbefen.tls.handshake.messages.ClientKeyExchange;
import com.fenbefen.tls.handshake.messages.FinishedMessage;
import com.fenbefen.tls.handshake.messages.HandshakeMessage;
import com.fenbefen.tls.handshake.messages.ServerHello;
import com.fenbefen.tls.handshake.messages.ServerHelloDone;
import com.fenbefen.tls.handshake.messages.ServerKeyExchange;
import com.fenbefen.security.cert.CertificateInfo;
import com.fenbefen.security.cert.TrustedCertificates;
import com.fenbefen.security.cipher.asymmetric.AsymmetricCipher;
import com.fenbefen.security.cipher.asymmetric.AsymmetricCipherFactory;
import com.fenbefen.security.cipher.asymmetric.keys.RsaPublicKey;
import com.fenbefen.security.cipher.symmetric.CipherAlgorithm;
import com.fenbefen.security.cipher.symmetric.CipherFactory;
import com.fenbefen.security.mac.algorithms.MacAlgorithm;
import com.fenbefen.security.mac.algorithms.MacFactory;
import com.fenbefen.security.random.SecureRandom;
import com.fenbefen.system.util.ByteUtil;
import com.fenbefen.system.util.CertificateFormatter;
import com.fenbefen.system.asn1.oid.Asn1Exception;
import com.fenbefen.system.asn1.oid.Asn1Object;
import com.fenbefen.system.asn1.oid.Asn1OctetString;
import com.fenbefen.system.asn1.oid.Asn1Sequence;
import com.fenbefen.system.asn1.oid.ObjectIdentifier;
import com.fenbefen.system.asn1.oid.RsaKeyData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Keeps per-handshake state in fields. The two CipherState objects carry the client and server
 * randoms and later the derived keys, and certificateChain holds the server chain after a
 * new-session handshake. securityParameters, channel, handshakeStream, handshakeBuffer and
 * recordMessage come from SslHandshakeBase.
 */
public class SslClientHandshake extends SslHandshakeBase {
    // resources
    private static final String CERTIFICATE_PROBLEM_ID = "SSL_Certificate_Problem_Identifier";

    //private object identifiers (used for parsing the signature)
    private static int[] RSA_ENCRYPTION_OID = { 1 , 2 , 840 , 113549 , 1 , 1 , 1 }; // RSA encryption
    /**
     * verifyIssuerSignature matches the two signature-algorithm OIDs against a certificate's
     * signature algorithm. MD5 with RSA is paired with MD5_OID and SHA1 with RSA with SHA1_OID,
     * and that paired digest OID must then appear inside the decrypted signature.
     */
    private static int[] MD5_WITH_RSA_OID = { 1 , 2 , 840 , 113549 , 1 , 1 , 4 }; // MD5 with RSA encryption
    private static int[] SHA1_WITH_RSA_OID = { 1 , 2 , 840 , 113549 , 1 , 1 , 5 }; // SHA1 with RSA encryption
    /**
     * The digest OIDs also feed digestInfoLength, which walks their arcs to get the exact DER size
     * of the DigestInfo: 34 bytes for MD5_OID and 35 for SHA1_OID.
     */
    private static int[] MD5_OID = { 1 , 2 , 840 , 113549 , 2 , 5 }; // MD5
    private static int[] SHA1_OID = { 1 , 3 , 14 , 3 , 2 , 26 }; // SHA1

    // members
    private RecordLayer recordLayer = null;

    // connection states
    private CipherState clientWriteState = null;
    /**
     * serverWriteState serves as the client's read state. It receives the server random from
     * ServerHello and the server MAC secret, key and IV from the KeyBlock before it is passed to
     * activateReadState. clientWriteState is its mirror for outgoing records.
     */
    private CipherState serverWriteState = null;

    // random number generator
    private SecureRandom secureRandom = null;

    // handshake params
    private String hostName = null;
    /**
     * The constructor copies these settings from the HandshakeConfig, and after that they are only
     * read. protocolVersion is offered in ClientHello and also builds the pre-master secret. On a
     * new session the server's version must match it exactly.
     */
    private CipherSuiteList cipherSuites = null;
    private CompressionMethodList compressionMethods = null;
    private ProtocolVersion protocolVersion = null;
    /**
     * The default is overwritten from the config before anything reads it. It is one of the three
     * conditions the constructor needs before it reuses a passed-in session.
     */
    private boolean sessionResumable = true;

    // peer properties
    private Vector<CertificateInfo> certificateChain = null;

    // construction

    public SslClientHandshake(SslSocket ssl, InputStream is, OutputStream os, SecurityParameters session, HandshakeConfig config)
            throws IOException {
        // performHandshake reads these settings, and it runs at the end of this constructor, so
        // they must be copied first. Constructing the object therefore runs the whole handshake
        // and either returns with the connection keyed or throws.
        this.hostName = config.getHostName();
        this.cipherSuites = config.getCipherSuites();
        this.compressionMethods = config.getCompressionMethods();
        this.protocolVersion = config.getProtocolVersion();
        this.sessionResumable = config.isSessionResumable();

        // create temporary connection states
        clientWriteState = new CipherState();
        // Both states start empty. The handshake fills in their randoms first and their MAC
        // secrets, keys and IVs later.
        serverWriteState = new CipherState();

        // create session
        if ((session != null) && session.isResumable() && sessionResumable)
            this.securityParameters = session;
        else
            this.securityParameters = new SecurityParameters();
        // A passed-in session is reused only when it is non-null, reports isResumable() and the
        // config allows resumption; otherwise a fresh SecurityParameters is used. Either way the
        // socket is given the same object that the handshake then fills in with session id, cipher
        // suite, master secret and peer certificate.
        ssl.setSession(this.securityParameters);

        // set random properties
        this.secureRandom = config.getSecureRandom();
        // The client random is created once here from the config's SecureRandom and kept in
        // clientWriteState. ClientHello sends it, and MasterSecret and KeyBlock both read it back
        // from this state, so replacing it during the handshake would make the derived keys differ
        // from what the server computes.
        clientWriteState.setRandom(new RandomValue(this.secureRandom));

        // set streams
        this.handshakeStream = new HandshakeStream(is, os, protocolVersion);

        // create channel
        this.recordLayer = new RecordLayer(handshakeStream);
        // The streams are layered. HandshakeStream wraps the raw streams with the protocol
        // version, RecordLayer sits on top of it and holds the read and write states that get
        // activated later, and HandshakeChannel sends and receives records and messages through
        // the record layer.
        this.channel = new HandshakeChannel(recordLayer);

        // perform handshake
        this.performHandshake();
    }

    // public

    public Vector<CertificateInfo> getCertificateChain() {
        // Returns null after a resumed handshake, because only the new-session path assigns the
        // chain. After a new session it holds the server's certificates from index 0 upward. When
        // a trusted certificate was found, it sits in the last position.
        return this.certificateChain;
    }

    // protected

    @Override
    protected void performHandshake() throws IOException {
        // handshake is shared by the three message-parsing loops below. The handshake buffer is
        // replaced before anything is recorded, so both Finished computations cover only this
        // handshake's messages, starting with ClientHello.
        HandshakeMessage handshake;

        // reset handshake buffer
        this.handshakeBuffer = new ByteArrayOutputStream();

        // create pre_master_secret
        PreMasterSecret preMasterSecret = new PreMasterSecret(this.protocolVersion, this.secureRandom);
        // The pre-master secret is created before anything is sent, from the client protocol
        // version and random source. Only the new-session path encrypts it into ClientKeyExchange,
        // turns it into a master secret and wipes it. The resume path never reads it.
        Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client PreMasterSecret generated");

        // set security properties
        RandomValue random = this.clientWriteState.getRandom();
        // The session id comes from securityParameters, so a reused session offers its stored id.
        // The resume path later requires the server to echo that id byte for byte.
        SessionId sessionId = this.securityParameters.getSessionId();

        // create client_hello
        ClientHello clientHello = new ClientHello(this.protocolVersion, random, sessionId, this.cipherSuites,
                this.compressionMethods);

        // add to handshake buffer
        this.recordMessage(clientHello);

        // send record
        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send ClientHello");
        // ClientHello is recorded into the handshake buffer before it is sent, so it is the first
        // message hashed by every Finished check that follows.
        this.channel.send(clientHello);

        // log
        if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
            // The hex dumps wrap at a width of 30. Each offered suite's name is looked up from the
            // second element of its array only.
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ClientHello.client_version = " + this.protocolVersion);
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ClientHello.random = \r\n" + ByteUtil.toHexDump(random.getBytes(), 30));
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ClientHello.session_id = \r\n" + ByteUtil.toHexDump(sessionId.getBytes(), 30));
            for (int i = 0; i < this.cipherSuites.getSuiteCount(); i++)
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ClientHello.cipher_suites = " + CipherSuite.getName(this.cipherSuites.getSuite(i)[1]));
            for (int i = 0; i < this.compressionMethods.getMethodCount(); i++)
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ClientHello.compression_methods = " + this.compressionMethods.getMethod(i));
        }

        // set messages
        ServerHello serverHello = null;
        // Each of these stays null until its message type arrives. ServerHello is checked for null
        // on both paths, while CertificateRequest and ServerKeyExchange are handled only when
        // present.
        CertificateMessage certificate = null;
        ServerKeyExchange serverKeyExchange = null;
        CertificateRequestMessage certificateRequest = null;
        ServerHelloDone serverHelloDone = null;

        // read loop
        boolean changeCipherSpec = false;
        // Collects server handshake messages until either ServerHelloDone arrives, which leads to
        // a full handshake, or a ChangeCipherSpec record arrives first, which this code treats as
        // the server resuming the session. If a message type repeats, the later instance
        // overwrites the earlier one.
        while ((!changeCipherSpec) && (serverHelloDone == null)) {
            // read fragment
            TlsRecord record = this.channel.receive(0);
            // A null record is treated as the socket closing in the middle of the handshake. It
            // raises a plain IOException and no alert is sent.
            if (record == null)
                throw new IOException("Socket closed during SSL handshake");

            // handle Alert (content type 21)
            if (record.getContentType() == 21) {
                // An alert record from the server always ends the handshake here. Its description
                // goes into the exception message and nothing is sent back.
                Alert alert = new Alert(record);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received Alert: " + alert.describe());
                throw new HandshakeException("Alert received from server: " + alert.describe());
            }

            // handle ChangeCipherSpec (content type 20)
            else if (record.getContentType() == 20) {
                // continue re-evaluates the loop condition, which now fails. Messages collected
                // before the ChangeCipherSpec, normally just ServerHello, are left for the resume
                // path to check.
                changeCipherSpec = true;
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received ChangeCipherSpec");
                continue;
            }

            // Handshake expected (content type 22)
            else if (record.getContentType() != 22) {
                // Any other content type is answered with a level-2 alert, description 10, which
                // is sent before the exception is thrown. The same alert is reused below for
                // out-of-order or unexpected messages.
                Alert alert = new Alert(2, 10);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server made an error during the handshake: " + alert.describe());
            }

            // read handshakes
            Enumeration iter = HandshakeMessage.parseMessages(record);
            while (iter.hasMoreElements()) {
                // Every message except Finished is appended to the handshake buffer in arrival
                // order, which is the order both Finished hashes must see. A FinishedMessage that
                // reaches this loop is still not one of the five accepted types, so it ends in the
                // alert branch.
                handshake = (HandshakeMessage) iter.nextElement();

                // log
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received HandShake: " + handshake.getTypeName());

                // add to handshake buffer
                if (!(handshake instanceof FinishedMessage))
                    this.recordMessage(handshake);

                // handle messages after ServerHello
                if (handshake instanceof ServerHello)
                    serverHello = (ServerHello) handshake;

                else if (handshake instanceof CertificateMessage)
                    certificate = (CertificateMessage) handshake;

                else if (handshake instanceof ServerKeyExchange)
                    serverKeyExchange = (ServerKeyExchange) handshake;

                else if (handshake instanceof CertificateRequestMessage)
                    certificateRequest = (CertificateRequestMessage) handshake;

                else if (handshake instanceof ServerHelloDone)
                    serverHelloDone = (ServerHelloDone) handshake;

                else {
                    // A message type other than the five accepted here aborts with the same
                    // level-2 alert, description 10, so the server cannot skip ahead to Finished
                    // inside this loop.
                    Alert alert = new Alert(2, 10);
                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                    this.channel.send(alert);
                    throw new HandshakeException("Server made an error during the handshake: " + alert.describe());
                }
            }

        }

        // split to handshake / resume session
        if (changeCipherSpec) {
            // ** R E S U M E   S E S S I O N  **

            // log
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Resuming a previous session.");

            // must receive ServerHello
            if (serverHello == null) {
                // A ChangeCipherSpec that was not preceded by a ServerHello cannot be a resume, so
                // it is rejected before any key material is derived.
                Alert alert = new Alert(2, 10);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server did not send ServerHello: " + alert.describe());
            }

            // check session id
            if (!ByteUtil.areEqual(serverHello.getSessionId().getId(), sessionId.getId())) {
                // The server must return exactly the session id the client offered. Any difference
                // aborts the handshake instead of falling back to a full one.
                Alert alert = new Alert(2, 10);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server accepted a resume, but sent the wrong sessionID");

            }

            // save random value
            this.serverWriteState.setRandom(serverHello.getRandom());

            // get session params
            CipherSuite cipherSuite = this.securityParameters.getCipherSuite();

            // get bulk cipher algorithm
            CipherAlgorithm bulkCipherAlgorithm = CipherFactory.create(cipherSuite.getBulkCipherId());
            // On resume the cipher suite and master secret come from the stored session, not from
            // this ServerHello. The bulk cipher and MAC are rebuilt from the suite's ids, and if
            // either factory returns null the suite cannot be run locally, which ends the
            // handshake with a level-2 alert, description 40.
            if (bulkCipherAlgorithm == null) {
                Alert alert = new Alert(2, 40);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server bulkCipherAlgorithm is not supported: " + cipherSuite.getBulkName());
            }

            // get mac algorithm
            MacAlgorithm macAlgorithm = MacFactory.create(cipherSuite.getMacId());
            if (macAlgorithm == null) {
                Alert alert = new Alert(2, 40);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server macAlgorithm is not supported: " + cipherSuite.getMacName());
            }

            // get master secret
            MasterSecret masterSecret = this.securityParameters.getMasterSecret();

            // create key_block
            KeyBlock keyBlock = new KeyBlock(masterSecret, clientWriteState.getRandom(), this.serverWriteState.getRandom(),
                    this.securityParameters.getCipherSuite().getBulkKeySize(), bulkCipherAlgorithm, macAlgorithm);

            // log
            if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE)) {
                // These log lines only announce that each secret exists. No key bytes are written
                // to the log.
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ClientWriteMACSecret generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ServerWriteMACSecret generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ClientWriteKey generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ServerWriteKey generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ClientWriteIV generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ServerWriteIV generated");
            }

            // record pending connection state parameters
            this.clientWriteState.setMacSecret(keyBlock.getClientMacSecret());
            // The key block, derived from the master secret and both fresh randoms, is split into
            // the client's MAC secret, key and IV for writing and the server's for reading. Both
            // states must be complete before either is activated.
            this.clientWriteState.setKey(keyBlock.getClientKey());
            this.clientWriteState.setIv(keyBlock.getClientIv());

            this.serverWriteState.setMacSecret(keyBlock.getServerMacSecret());
            this.serverWriteState.setKey(keyBlock.getServerKey());
            this.serverWriteState.setIv(keyBlock.getServerIv());

            // activate read state encryption
            this.recordLayer.activateReadState(this.securityParameters, this.serverWriteState);

            // read finished from server
            TlsRecord record = channel.receive(0);
            // The read state was activated just before this receive, because the loop above
            // already consumed the server's ChangeCipherSpec. The server's Finished therefore
            // arrives protected under the server keys.
            if (record == null)
                throw new IOException("Socket closed during SSL handshake");

            // handle Alert
            if (record.getContentType() == 21) {
                Alert alert = new Alert(record);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received Alert: " + alert.describe());
                throw new HandshakeException("Alert received from server: " + alert.describe());
            }

            // Handshake expected
            else if (record.getContentType() != 22) {
                // Only a handshake record is accepted at this point. Any other content type,
                // including a second ChangeCipherSpec, ends the handshake with description 10.
                Alert alert = new Alert(2, 10);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server made an error during the handshake (Finished expected): " + alert.describe());
            }

            // read finished
            FinishedMessage finished = null;
            Enumeration messages = HandshakeMessage.parseMessages(record);
            while (messages.hasMoreElements()) {
                handshake = (HandshakeMessage) messages.nextElement();

                // log
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received HandShake: " + handshake.getTypeName());

                // The record may hold only Finished messages; anything else aborts. If several
                // Finished messages are present, the last one is the one verified.
                if (handshake instanceof FinishedMessage)
                    finished = (FinishedMessage) handshake;
                else {
                    Alert alert = new Alert(2, 10);
                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                    this.channel.send(alert);
                    throw new HandshakeException("Server made an error during the handshake (Finished expected): " + alert.describe());
                }
            }
            // A handshake record with no messages in it yields no Finished. That case is rejected
            // with description 40 rather than 10.
            if (finished == null) {
                Alert alert = new Alert(2, 40);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server made an error during the handshake (Finished expected): " + alert.describe());
            }

            // verify handshake data
            if (!finished.verify(masterSecret, this.handshakeBuffer.toByteArray(), FinishedMessage.SERVER_LABEL)) {
                // The server's Finished is verified against the buffer before it is added, so on
                // resume the hash covers ClientHello and ServerHello only. It is appended
                // afterwards so that the client's own Finished covers it too. Swapping these two
                // steps would change the bytes each side hashes.
                Alert alert = new Alert(2, 40);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server made an error during the handshake: 'Finished' data does not match.");
            }

            // add to handshake buffer
            this.recordMessage(finished);

            // send client ChangeCipherSpec
            ChangeCipherSpec cipherSpec = new ChangeCipherSpec();
            // ChangeCipherSpec is sent before activateWriteState, so it goes out under the old
            // write state. The Finished that follows is the first record protected with the client
            // keys.
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send ChangeCipherSpec");
            this.channel.send(cipherSpec);

            // activate write state encryption
            this.recordLayer.activateWriteState(this.securityParameters, this.clientWriteState);

            // create finished
            finished = new FinishedMessage(masterSecret, this.handshakeBuffer.toByteArray(), FinishedMessage.CLIENT_LABEL);

            // add to handshake buffer
            this.recordMessage(finished);

            // send record
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Finish");
            // The resume path ends here once Finished is sent. securityParameters keeps its
            // resumable flag, unlike the new-session path, which clears it.
            this.channel.send(finished);

        } else {
            // ** I N I T I A T E   N E W   S E S S I O N  **

            // log
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Starting a new session (not resuming).");

            // we should (must) now have all our handshakes
            if (certificateRequest != null) {
                // log
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE)) {
                    // The client never sends a certificate. The request's types and authorities
                    // are only logged, and then a level-1 alert with description 41 is sent
                    // without throwing, after which the handshake carries on as if no request had
                    // come.
                    Log.message("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE, "Certificate Request");
                    for (int i = 0; i < certificateRequest.getCertificateTypeCount(); i++)
                        Log.message("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE, "    CertificateType: " +
                                i + " = " + certificateRequest.getCertificateType(i));
                    for (int i = 0; i < certificateRequest.getCertificateAuthorityCount(); i++) {
                        byte[] b = certificateRequest.getCertificateAuthority(i);
                        Log.message("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE, "    CertificateAuthority: " + i + ":\r\n" +
                                ByteUtil.toHexDump(b, 30, true));
                    }
                }
                // send no certificate alert to server and continue
                Alert alert = new Alert(1, 41);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
            }

            // must receive ServerHello
            if (serverHello == null) {
                // ServerHello is checked only after any certificate-request alert has gone out.
                // Without it there is no version, random or suite to continue with.
                Alert alert = new Alert(2, 10);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server did not send ServerHello: " + alert.describe());
            }

            // set values
            ProtocolVersion serverProtocolVersion = serverHello.getServerVersion();
            // The server's chosen suite and compression method are read from the first entries of
            // the ServerHello lists. Any further entries are ignored.
            RandomValue serverRandom = serverHello.getRandom();
            SessionId serverSessionId = serverHello.getSessionId();
            CipherSuiteList serverCipherSuites = serverHello.getCipherSuites();
            CompressionMethodList serverCompressionMethods = serverHello.getCompressionMethods();

            // log
            if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ServerHello.server_version = " + serverProtocolVersion);
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ServerHello.random = \r\n" + ByteUtil.toHexDump(serverRandom.getBytes(), 30));
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ServerHello.session_id = \r\n" + ByteUtil.toHexDump(serverSessionId.getBytes(), 30));
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ServerHello.cipher_suite = " + CipherSuite.getName(serverCipherSuites.getSuite(0)[1]));
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "ServerHello.compression_method = " + serverCompressionMethods.getMethod(0));
            }

            // check for version mismatch
            if ((serverProtocolVersion.getMajor() != this.protocolVersion.getMajor()) ||
                    (serverProtocolVersion.getMinor() != this.protocolVersion.getMinor())) {
                // Major and minor must both equal the client's version. A server answering with
                // any other version, higher or lower, is refused with description 40.
                Alert alert = new Alert(2, 40);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server send different version of SSL (" +
                        serverProtocolVersion + " instead of " + this.protocolVersion + "): " + alert.describe());
            }

            // create cipher suite
            CipherSuite suite = CipherSuite.parse(serverCipherSuites.getSuite(0));

            // save random value
            this.serverWriteState.setRandom(serverHello.getRandom());

            // session params
            this.securityParameters.setSessionId(serverHello.getSessionId());
            // Session id and suite are stored in securityParameters before the certificate checks.
            // They are therefore already set if the handshake fails later.
            this.securityParameters.setCipherSuite(suite);

            // get key exchange cipher
            AsymmetricCipher keyExchangeCipher = AsymmetricCipherFactory.create(suite.getKeyExchangeId());
            // Each of three factories must recognise its id from the chosen suite. The key
            // exchange cipher encrypts the pre-master secret, and the bulk cipher and MAC shape
            // the KeyBlock. A null from any of them ends with description 40.
            if (keyExchangeCipher == null) {
                Alert alert = new Alert(2, 40);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server keyEchangeAlgorithm is not supported: " + suite.getKeyExchangeName());
            }

            // get bulk cipher algorithm
            CipherAlgorithm bulkCipherAlgorithm = CipherFactory.create(suite.getBulkCipherId());
            if (bulkCipherAlgorithm == null) {
                Alert alert = new Alert(2, 40);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server bulkCipherAlgorithm is not supported: " + suite.getBulkName());
            }

            // get mac algorithm
            MacAlgorithm macAlgorithm = MacFactory.create(suite.getMacId());
            if (macAlgorithm == null) {
                Alert alert = new Alert(2, 40);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server macAlgorithm is not supported: " + suite.getMacName());
            }

            // process certificate chain from server
            this.certificateChain = new Vector<CertificateInfo>();
            // certificateProblems gathers failure bits from both building and validation, so all
            // problems are reported together. alertLevel and alertId keep the alert of the first
            // exception that asks for one, because the guard fills them only while alertLevel is
            // still 0.
            int certificateProblems = 0;
            int alertLevel = 0;
            int alertId = -1;
            try {
                // build certificate chain
                this.certificateChain = buildCertificateChain(certificate);
            } catch (CertificateProblemException e) {
                // A CertificateProblemException from building is not fatal yet. Its bits are
                // merged, and the chain it carries replaces the result, so validation still runs
                // over the certificates that were found.
                if (alertLevel == 0 && e.isAlertRequired()) {
                    alertLevel = e.getAlertLevel();
                    alertId = e.getAlertDescription();
                }
                certificateProblems |= e.getType();
                this.certificateChain = e.getEntries();
            } catch (CertificateChainException e) {
                // send alert if required
                if (e.isAlertRequired()) {
                    // A CertificateChainException marks a structural failure such as an unparsable
                    // certificate. It ends the handshake at once and sends an alert only if the
                    // exception asks for one.
                    Alert alert = new Alert(e.getAlertLevel(), e.getAlertDescription());
                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                    this.channel.send(alert);
                }
                // throw exception
                throw new HandshakeException("Unable to compose certificate chain from server: " + e.getMessage());
            }
            try {
                // validate certificate chain
                validateCertificateChain(this.certificateChain);
            } catch (CertificateProblemException e) {
                // Validation problems are merged the same way, but the chain is kept as it was
                // built.
                if (alertLevel == 0 && e.isAlertRequired()) {
                    alertLevel = e.getAlertLevel();
                    alertId = e.getAlertDescription();
                }
                certificateProblems |= e.getType();
            } catch (CertificateChainException e) {
                // send alert if required
                if (e.isAlertRequired()) {
                    Alert alert = new Alert(e.getAlertLevel(), e.getAlertDescription());
                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                    this.channel.send(alert);
                }
                // throw exception
                throw new HandshakeException("Unable to verify certificate chain from server: " + e.getMessage());
            }

            // check for certificate  problems
            if (certificateProblems != 0) {
                // The combined exception carries all accumulated bits, the chain and the first
                // recorded alert. For example, an expired certificate (2) whose name also
                // mismatches (8) gives 10. The alert is sent before the throw.
                Alert alert = new Alert(alertLevel, alertId);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new CertificateProblemException(CERTIFICATE_PROBLEM_ID, certificateProblems, this.certificateChain,
                        alertLevel, alertId);
            }

            // add server certificate as peer certificate
            CertificateInfo peerCertificate = (CertificateInfo) this.certificateChain.elementAt(0);
            // Element 0 is the server's own certificate. The chain cannot be empty here, because
            // validateCertificateChain throws for an empty chain.
            this.securityParameters.setPeerCertificate(peerCertificate);

            // create RSA public key (used for all checks of peer certificate)
            RsaPublicKey rsaKey = null;
            try {
                // This key from the certificate verifies any ServerKeyExchange signature and
                // otherwise encrypts the pre-master secret. A key that fails to parse ends the
                // handshake with description 42.
                rsaKey = new RsaPublicKey(peerCertificate.getPublicKeyBits());
            } catch (Asn1Exception e) {
                Alert alert = new Alert(2, 42);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Invalid public key in server certificate: " + e.getMessage());
            }

            // check server_key_exchange
            if (serverKeyExchange != null) {
                // log
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE)) {
                    // When the server sends a key exchange message, its signature over the client
                    // and server randoms is checked with the certificate key. Only after that does
                    // the RSA key it carries replace the certificate key.
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "serverKeyExchange.rsa_modulus =\r\n" +
                            ByteUtil.toHexDump(serverKeyExchange.getModulus(), 30));
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "serverKeyExchange.rsa_exponent =\r\n" +
                            ByteUtil.toHexDump(serverKeyExchange.getExponent(), 30));
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "serverKeyExchange.signature =\r\n" +
                            ByteUtil.toHexDump(serverKeyExchange.getSignature(), 30));
                }
                // get signature cipher
                AsymmetricCipher signatureCipher = AsymmetricCipherFactory.create(suite.getKeyExchangeId());
                // verify server
                if (!serverKeyExchange.verifySignature(clientHello.getRandom(), serverHello.getRandom(),
                        signatureCipher, rsaKey)) {
                    // A signature that fails to verify against the certificate key ends the
                    // handshake with description 20.
                    Alert alert = new Alert(2, 20);
                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                    this.channel.send(alert);
                    throw new HandshakeException("Invalid public key in server key exchange: " + alert.describe());
                }
                // From here on rsaKey is the server-supplied key, so ClientKeyExchange encrypts
                // the pre-master secret under it rather than under the certificate key.
                rsaKey = serverKeyExchange.getRsaPublicKey();
            }

            // create master secret
            MasterSecret masterSecret = new MasterSecret(preMasterSecret, this.clientWriteState.getRandom(),
                    this.serverWriteState.getRandom());
            // The master secret combines the pre-master secret with both randoms read back from
            // the two states. It is stored in securityParameters, which is where the resume path
            // reads it from.
            Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client MasterSecret generated");
            this.securityParameters.setMasterSecret(masterSecret);

            // create key_block
            KeyBlock keyBlock = new KeyBlock(masterSecret, this.clientWriteState.getRandom(), this.serverWriteState.getRandom(),
                    this.securityParameters.getCipherSuite().getBulkKeySize(), bulkCipherAlgorithm, macAlgorithm);

            // log
            if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE)) {
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ClientWriteMACSecret generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ServerWriteMACSecret generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ClientWriteKey generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ServerWriteKey generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ClientWriteIV generated");
                Log.message("com.fenbefen.client.core.jtalk.SSL.CIPHER", Level.FINE, "Client ServerWriteIV generated");
            }

            // record pending connection state parameters
            this.clientWriteState.setMacSecret(keyBlock.getClientMacSecret());
            this.clientWriteState.setKey(keyBlock.getClientKey());
            this.clientWriteState.setIv(keyBlock.getClientIv());

            this.serverWriteState.setMacSecret(keyBlock.getServerMacSecret());
            this.serverWriteState.setKey(keyBlock.getServerKey());
            this.serverWriteState.setIv(keyBlock.getServerIv());

            // send client key_exchange
            ClientKeyExchange clientKeyExchange = new ClientKeyExchange(preMasterSecret, rsaKey, keyExchangeCipher);
            // ClientKeyExchange is recorded before it is sent, so the client's Finished covers it.
            // It carries the pre-master secret encrypted with rsaKey through keyExchangeCipher.
            this.recordMessage(clientKeyExchange);
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send ClientKeyExchange");
            this.channel.send(clientKeyExchange);

            // wipe pre_master_secret
            preMasterSecret.wipe();

            // send client ChangeCipherSpec
            ChangeCipherSpec changeCipherSpecSsl = new ChangeCipherSpec();
            // By this point the master secret has been derived and ClientKeyExchange has been
            // sent, so the pre-master secret has been wiped and is no longer needed.
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send ChangeCipherSpec");
            this.channel.send(changeCipherSpecSsl);

            // activate write encryption mode
            this.recordLayer.activateWriteState(this.securityParameters, this.clientWriteState);

            // create finished
            FinishedMessage finished = new FinishedMessage(masterSecret, this.handshakeBuffer.toByteArray(),
                    FinishedMessage.CLIENT_LABEL);

            // add to handshake buffer
            this.recordMessage(finished);

            // send record
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Finish");
            // On a new session the client sends Finished first. It is computed over the buffer
            // before being recorded, then appended, so the server's Finished is checked against a
            // buffer that already includes it.
            this.channel.send(finished);

            // read server ChangeCipherSpec
            TlsRecord record = channel.receive(0);
            // The server's ChangeCipherSpec must be the very next record. The read state is
            // switched only after it arrives, so that the record after it is read with the server
            // keys.
            if (record == null)
                throw new IOException("Socket closed during SSL handshake");

            // handle Alert
            if (record.getContentType() == 21) {
                Alert alert = new Alert(record);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received Alert: " + alert.describe());
                throw new HandshakeException("Alert received from server: " + alert.describe());
            }

            // require ChangeCipherSpec
            else if (record.getContentType() != 20) {
                Alert alert = new Alert(2, 10);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server made an error during the handshake (ChangeCipherSpec expected): " + alert.describe());
            }

            // log
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received ChangeCipherSpec");

            // activate read encryption mode
            this.recordLayer.activateReadState(this.securityParameters, this.serverWriteState);

            // read server finished message
            record = channel.receive(0);
            if (record == null)
                throw new IOException("Socket closed during SSL handshake");

            // handle Alert
            if (record.getContentType() == 21) {
                Alert alert = new Alert(record);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received Alert: " + alert.describe());
                throw new HandshakeException("Alert received from server: " + alert.describe());
            }

            // Handshake expected
            else if (record.getContentType() != 22) {
                Alert alert = new Alert(2, 10);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server made an error during the handshake (Finished expected): " + alert.describe());
            }

            // read server finished message
            Enumeration iter = HandshakeMessage.parseMessages(record);
            // The same rules apply as on resume: only Finished messages are allowed, the last one
            // is verified, and a record with none is rejected.
            finished = null;
            while (iter.hasMoreElements()) {
                handshake = (HandshakeMessage) iter.nextElement();

                // log
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client received HandShake: " + handshake.getTypeName());

                if (handshake instanceof FinishedMessage)
                    finished = (FinishedMessage) handshake;
                else {
                    Alert alert = new Alert(2, 10);
                    if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                    this.channel.send(alert);
                    throw new HandshakeException("Server made an error during the handshake (Finished expected): " + alert.describe());
                }
            }
            if (finished == null) {
                Alert alert = new Alert(2, 40);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server made an error during the handshake (Finished expected): " + alert.describe());
            }

            // verify handshake data
            if (!finished.verify(masterSecret, this.handshakeBuffer.toByteArray(), FinishedMessage.SERVER_LABEL)) {
                // At this point the buffer holds ClientHello, the server's messages,
                // ClientKeyExchange and the client Finished, and the server's Finished must match
                // exactly that sequence.
                Alert alert = new Alert(2, 40);
                if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE))
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Client send Alert: " + alert.describe());
                this.channel.send(alert);
                throw new HandshakeException("Server made an error during the handshake: 'Finished' data does not match.");
            }

            // The negotiated session is marked not resumable. A later construction that passes
            // these parameters reuses them only if isResumable() returns true by then.
            this.securityParameters.setResumable(false);
        }
    }

    // private

    private Vector<CertificateInfo> buildCertificateChain(CertificateMessage certificate) throws CertificateChainException {
        // Builds the chain from the server's Certificate message in the order sent, then anchors
        // its top in the trusted store. A self-signed top is replaced by the trusted certificate
        // with the same subject, and any other top gets its trusted issuer appended. A broken link
        // or missing trust sets bit 4 and a level-2, description-42 alert, unless the certificate
        // isRegistered, in which case the problem is only noted on it. Collected failures are
        // thrown together as a CertificateProblemException that carries the chain.
        Vector<CertificateInfo> certificateChain = new Vector<CertificateInfo>();
        int signingFailures = 0;
        int alertLevel = 0;
        int alertId = -1;

        // create vector of certificates
        Enumeration enm = certificate.getCertificates();
        // An empty message yields an empty chain, which returns before any trust lookup.
        // validateCertificateChain then rejects it.
        while (enm.hasMoreElements()) {
            byte[] b = (byte[]) enm.nextElement();
            CertificateInfo c = null;
            try {
                // A certificate that fails to parse aborts the whole chain with a
                // CertificateChainException, not a collected problem.
                c = new CertificateInfo(b);
            } catch (Asn1Exception e) {
                throw new CertificateChainException("Invalid certificate in certificate chain from server",
                        2, 42);
            }
            certificateChain.addElement(c);
        }

        // return if certificate chain is empty
        if (certificateChain.size() == 0)
            return certificateChain;

        // check if issuers and subjects match, but only if more then one (certificate)
        if (certificateChain.size() >= 2) {
            // Each certificate's issuer must equal the next certificate's subject byte for byte,
            // so the server must send the leaf first. With three certificates the pairs (0,1) and
            // (1,2) are checked, and a mismatch flags the lower certificate of the pair.
            for (int i = 1; i < certificateChain.size(); i++) {
                CertificateInfo c1 = (CertificateInfo) certificateChain.elementAt(i - 1);
                CertificateInfo c2 = (CertificateInfo) certificateChain.elementAt(i);
                if (!ByteUtil.areEqual(c1.getIssuerEncoded(), c2.getSubjectEncoded())) {
                    // flag the bad certificate
                    c1.addName("This certificates does not match with the next certificate in chain.");
                    // addFlags records the problem on the certificate even when it is tolerated,
                    // so it travels with the chain. Only a certificate that is not registered sets
                    // the failure bit and alert.
                    c1.addFlags(4);
                    // do we ignore this error
                    if (c1.isRegistered())
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificates in chain do not match, but allowed to continue");
                    else {
                        Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificates in chain do not match, will cause failure");
                        signingFailures |= 4;
                        alertLevel = 2;
                        alertId = 42;
                    }
                }
            }
        }

        // verify highest certificate in chain
        CertificateInfo tlc = (CertificateInfo) certificateChain.lastElement();

        // check if highest level cert has valid issuer
        byte[] iss = tlc.getIssuerEncoded();
        // A top certificate with no issuer or subject encoding is a structural failure and is
        // thrown at once, without collecting further problems.
        if (iss == null)
            throw new CertificateChainException("Highest certificate in chain has invalid issuer", 2, 42);

        // check if highest level cert has valid subject
        byte[] sub = tlc.getSubjectEncoded();
        if (sub == null)
            throw new CertificateChainException("Highest certificate in chain has invalid subject", 2, 42);

        // Equal issuer and subject mark the top as self-signed, so trust is looked up by its
        // subject. Otherwise it is looked up by its issuer.
        if (ByteUtil.areEqual(iss, sub)) {
            // self signed certificate - check if we trust it
            CertificateInfo[] ca = TrustedCertificates.findByName(sub);

            // general failure if not in list
            if (ca == null || ca.length == 0) {
                tlc.addName("This certificate is a CA certificate, but it is not trusted");
                tlc.addFlags(4);
                // do we ignore this error
                if (tlc.isRegistered())
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is self signed, but not trusted (1), but allowed to continue");
                else {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is self signed, but not trusted (1), will cause failure");
                    signingFailures |= 4;
                    alertLevel = 2;
                    alertId = 42;
                }
            }

            // find match
            CertificateInfo match = null;
            // When the lookup returns several certificates, the loop keeps the last one whose
            // subject matches exactly. That match then replaces the server's self-signed copy in
            // the last slot, so the later date and signature checks see the trusted certificate
            // instead.
            if (ca != null)
                for (int i = 0; i < ca.length; i++)
                    if (ByteUtil.areEqual(sub, ca[i].getSubjectEncoded()))
                        match = ca[i];

            // check if match was found
            if (match == null) {
                tlc.addName("This certificate is a CA certificate, but it is not trusted");
                tlc.addFlags(4);
                // do we ignore this error
                if (tlc.isRegistered())
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is self signed, but not trusted (2), but allowed to continue");
                else {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is self signed, but not trusted (2), will cause failure");
                    signingFailures |= 4;
                    alertLevel = 2;
                    alertId = 42;
                }
            }

            // replace self-signed with accepted certificate
            if (match != null)
                certificateChain.setElementAt(match, certificateChain.size() - 1);

            // log
            if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE))
                for (int i = 0; i < certificateChain.size(); i++) {
                    CertificateInfo c = (CertificateInfo) certificateChain.elementAt(i);
                    // Each certificate is logged with its index, in the final order, after the
                    // replacement.
                    Log.message("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE, "Certificate: " + i + "\r\n" +
                            CertificateFormatter.format(c, 30));
                }

            // check for failures in chain from server, highest certificate in chain from server is self signed CA
            if (signingFailures != 0)
                throw new CertificateProblemException(CERTIFICATE_PROBLEM_ID, signingFailures, certificateChain, alertLevel, alertId);

        } else {
            // find match in trusted certificates
            CertificateInfo[] ca = TrustedCertificates.findByName(iss);

            // general failure if not in list
            if (ca == null || ca.length == 0) {
                tlc.addName("This certificate is not trusted");
                tlc.addFlags(4);
                // do we ignore this error
                if (tlc.isRegistered())
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is not trusted (3), but allowed to continue");
                else {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is not trusted (3), will cause failure");
                    signingFailures |= 4;
                    alertLevel = 2;
                    alertId = 42;
                }
            }

            // find match
            CertificateInfo match = null;
            // The trusted issuer is appended rather than replacing anything, so a successful
            // lookup makes the chain one longer. validateCertificateChain then checks the server's
            // top certificate against it.
            if (ca != null)
                for (int i = 0; i < ca.length; i++)
                    if (ByteUtil.areEqual(iss, ca[i].getSubjectEncoded()))
                        match = ca[i];

            // check if match was found
            if (match == null) {
                tlc.addName("This certificate is not trusted");
                tlc.addFlags(4);
                // do we ignore this error
                if (tlc.isRegistered())
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is not trusted (4), but allowed to continue");
                else {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Top level certificate is not trusted (4), will cause failure");
                    signingFailures |= 4;
                    alertLevel = 2;
                    alertId = 42;
                }
            } else {
                // add match to list
                certificateChain.addElement(match);
            }

            // log
            if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE))
                for (int i = 0; i < certificateChain.size(); i++) {
                    CertificateInfo c = (CertificateInfo) certificateChain.elementAt(i);
                    Log.message("com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE, "Certificate: " + i + "\r\n" +
                            CertificateFormatter.format(c, 30));
                }

            // check for failures in chain from server, highest certificate in chain is not self signed
            if (signingFailures != 0)
                throw new CertificateProblemException(CERTIFICATE_PROBLEM_ID, signingFailures, certificateChain, alertLevel, alertId);
        }

        // Reached only when no unregistered certificate failed a link or trust check.
        return certificateChain;
    }

    /**
     * Checks the dates of every certificate, the issuer signature on each adjacent pair, and the
     * host name against the first certificate's subject CN, merging failures into the bits listed
     * below. A tolerated problem on a registered certificate is only noted. The date and name
     * checks overwrite the pending alert, while the signature checks fill it only while it is
     * unset. When any bit is set, a single CertificateProblemException is thrown.
     */
    private void validateCertificateChain(Vector<CertificateInfo> certificateChain) throws CertificateChainException {
        // failure flags (one bit for each problem)
        //  bit 0 - certificate not valid yet
        //  bit 1 - certificate expired
        //  bit 2 - certificate has wrong signature of the issuer
        //  bit 3 - certificate does not match commonname
        int flags = 0;
        int alertLevel = 0;
        int alertId = -1;

        // get current date
        Date now = new Date();

        // test validity dates
        for (int i = 0; i < certificateChain.size(); i++) {
            // now is taken once, so every certificate is judged against the same instant. The loop
            // also covers the trusted certificate that buildCertificateChain put in the last
            // position.
            CertificateInfo c = (CertificateInfo) certificateChain.elementAt(i);

            // check dates
            if (now.after(c.getNotAfter())) {
                c.addName("This certificate has expired.");
                c.addFlags(2);
                // do we ignore this error
                if (c.isRegistered())
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificate expired, but allowed to continue");
                else {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificate expired, will cause failure");
                    flags |= 2;
                    alertLevel = 2;
                    alertId = 45;
                }
            }
            if (now.before(c.getNotBefore())) {
                c.addName("This certificate is not yet valid");
                c.addFlags(1);
                // do we ignore this error
                if (c.isRegistered())
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificate not yet valid, but allowed to continue");
                else {
                    Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificate not yet valid, will cause failure");
                    flags |= 1;
                    alertLevel = 2;
                    alertId = 45;
                }
            }
        }

        // verify all certificates
        for (int i = 0; i < certificateChain.size() - 1; i++) {
            // Each certificate is checked against the next one as its issuer, so with n
            // certificates n-1 pairs are checked and the last certificate's own signature is not
            // verified. Problem exceptions are merged, while a CertificateChainException such as
            // an unsupported key or bad padding is not caught here and ends validation.
            CertificateInfo c1 = (CertificateInfo) certificateChain.elementAt(i);
            CertificateInfo c2 = (CertificateInfo) certificateChain.elementAt(i + 1);
            try {
                verifyIssuerSignature(c1, c2);
            } catch (CertificateProblemException e) {
                if (alertLevel == 0 && e.isAlertRequired()) {
                    alertLevel = e.getAlertLevel();
                    alertId = e.getAlertDescription();
                }
                flags |= e.getType();
            }
        }

        // test commonname
        if (certificateChain.size() == 0)
            throw new CertificateChainException("No certificate in certificate chain from server", 2, 42);
        // Only the subject CN of element 0, the server's own certificate, is compared with the
        // host name from the config. An empty chain is rejected just before this with description
        // 42.
        CertificateInfo c = (CertificateInfo) certificateChain.elementAt(0);
        String commonName = c.getSubjectCn();
        // a wildcard only matches whole labels, so the suffix keeps its leading dot
        boolean okay = commonName.startsWith("*.") && LocaleUtil.endsWithIgnoreCase(this.hostName, commonName.substring(1));
        // For a CN of "*.b.c" the suffix is ".b.c", so host "a.b.c" matches, while host "b.c"
        // could pass only by equalling the CN exactly. Both comparisons ignore case.
        okay = okay || (this.hostName.equalsIgnoreCase(commonName));
        if (!okay) {
            // A name mismatch sets bit 3 (value 8) with description 46 unless the certificate is
            // registered.
            c.addName("This certificate's commonName does not match");
            c.addFlags(8);
            // do we ignore this error
            if (c.isRegistered())
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificate commonName does not match, but allowed to continue");
            else {
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Certificate commonName does not match, will cause failure");
                flags |= 8;
                alertLevel = 2;
                alertId = 46;
            }
        }

        // check for failures
        if (flags != 0)
            throw new CertificateProblemException(CERTIFICATE_PROBLEM_ID, flags, certificateChain, alertLevel, alertId);
    }

    /**
     * Verifies that the supplied certificate is signed by the supplied issuer.
     */

    private void verifyIssuerSignature(CertificateInfo c, CertificateInfo issuer) throws CertificateChainException {
        // create public key from issuer
        int[] pkAlgId = issuer.getPublicKeyAlgorithmOid();
        // Only issuers whose public key algorithm is RSA encryption are accepted. Any other key
        // type aborts with description 43 as a chain exception, not as a collected problem.
        if (!ByteUtil.areEqual(pkAlgId, RSA_ENCRYPTION_OID))
            throw new CertificateChainException("The public key of the certificate is not supported: " + issuer.getPublicKeyAlgorithmName(),
                    2, 43);
        byte[] publicKeyBytes = issuer.getPublicKeyBits();
        RsaPublicKey publicKey = null;
        try {
            publicKey = new RsaPublicKey(publicKeyBytes);
        } catch (Asn1Exception e) {
            throw new CertificateChainException("Invalid public key in issuer: " + e.getMessage(), 2, 42);
        }

        // get signature
        int[] alg = c.getSignatureAlgOid();
        // The certificate's signature algorithm picks both the digest OID expected inside the
        // signature and the id handed to MacFactory. verifySignature compares the signed hash
        // length with that MAC's output length, so each id must match its OID's digest. Any other
        // signature algorithm is rejected.
        if (ByteUtil.areEqual(alg, MD5_WITH_RSA_OID))
            verifySignature(c, 1, publicKey, MD5_OID, 1);
        else if (ByteUtil.areEqual(alg, SHA1_WITH_RSA_OID))
            verifySignature(c, 1, publicKey, SHA1_OID, 2);
        else
            throw new CertificateChainException("Certificate signature is of unsupported type: " + c.getSignatureAlgName(),
                    2, 42);
    }

    /**
     * Verifies the checksum of the supplied certificate.
     */
    private void verifySignature(CertificateInfo c, int asymVersion, RsaPublicKey publicKey, int[] matchOid, int macVersion)
            throws CertificateChainException {
        // get the stored certificate signature
        byte[] signatureBytes = c.getSignature();

        // get rsa cipher
        AsymmetricCipher cipher = AsymmetricCipherFactory.create(asymVersion);

        // decrypt signature
        byte[] decryptedBytes = cipher.decrypt(signatureBytes, publicKey);

        // find the padding block type (0x00 0x01), the leading zero may already be stripped
        int s = 0;
        // After decryption the block must look like 00 01 FF..FF 00 followed by the DigestInfo.
        // The leading zero may be missing from what the cipher returns, so s is the index of the
        // 01 byte: 1 when the zero is present, 0 when it is not.
        if (decryptedBytes.length > 0 && decryptedBytes[0] == 0)
            s = 1;
        if (decryptedBytes.length <= s || decryptedBytes[s] != 1)
            throw new CertificateChainException("Invalid signature in certificate (padding)",
                    2, 42);

        // find the end of the padding, all padding bytes must be 0xFF
        int e = 0;
        // The scan stops at the first zero byte and sets e to the index just after it. Any byte
        // before that which is neither FF nor 00 aborts.
        for (int i = s + 1; i < decryptedBytes.length; i++) {
            if (decryptedBytes[i] == 0) {
                e = i + 1;
                break;
            }
            if (decryptedBytes[i] != (byte) 0xFF)
                throw new CertificateChainException("Invalid signature in certificate (padding)",
                        2, 42);
        }
        // e - s - 2 counts the FF bytes, and at least 8 are required. For example, with the
        // leading zero, 01 at index 1, FF at 2 to 9 and 00 at 10, e is 11 and 11 - 1 - 2 = 8,
        // which is just enough. e stays 0 when no zero separator is found.
        if (e == 0 || (e - s - 2) < 8)
            throw new CertificateChainException("Invalid signature in certificate (padding)",
                    2, 42);

        // parse the signature
        ByteArrayInputStream bais = new ByteArrayInputStream(decryptedBytes, e, decryptedBytes.length - e);
        // Parsing starts at e, so only the bytes after the separator are read as the DigestInfo:
        // an algorithm sequence followed by the hash octet string.
        Asn1Sequence asn1 = null;
        try {
            asn1 = (Asn1Sequence) Asn1Object.parse(bais);
        } catch (Asn1Exception ex1) {
            throw new CertificateChainException("Invalid signature in certificate (a): " + ex1.getMessage(),
                    2, 42);
        }

        // open signature sequence
        asn1.openSequence();

        // extract algorithm sequence
        Asn1Sequence algorithmSequence = null;
        try {
            algorithmSequence = (Asn1Sequence) asn1.readElement();
        } catch (Asn1Exception ex2) {
            throw new CertificateChainException("Invalid signature in certificate (b): " + ex2.getMessage(),
                    2, 42);
        }

        // open algorithm sequence
        algorithmSequence.openSequence();

        // read algorithm id - checksum object identifier
        ObjectIdentifier md5OID = null;
        try {
            md5OID = (ObjectIdentifier) algorithmSequence.readElement();
        } catch (Asn1Exception ex3) {
            throw new CertificateChainException("Invalid signature in certificate (c): " + ex3.getMessage(),
                    2, 42);
        }
        // The digest OID inside the signature must equal the one implied by the certificate's
        // signature algorithm, so a signature that declares SHA-1 cannot be checked as MD5.
        if (!ByteUtil.areEqual((int[]) md5OID.getValue(), matchOid))
            throw new CertificateChainException("Invalid signature in certificate (d)",
                    2, 42);

        // read algorithm parameters
        Asn1Object nullObject = null;
        try {
            nullObject = algorithmSequence.readElement();
        } catch (Asn1Exception ex4) {
            throw new CertificateChainException("Invalid signature in certificate (e): " + ex4.getMessage(),
                    2, 42);
        }
        // The parameters element must parse as RsaKeyData; any other element type is rejected with
        // description 42.
        if (!(nullObject instanceof RsaKeyData))
            throw new CertificateChainException("Invalid signature in certificate (f)",
                    2, 42);

        // read checksum
        Asn1OctetString hashOctets = null;
        try {
            hashOctets = (Asn1OctetString) asn1.readElement();
        } catch (Asn1Exception ex5) {
            throw new CertificateChainException("Invalid signature in certificate (g): " + ex5.getMessage(),
                    2, 42);
        }
        byte[] hash = (byte[]) hashOctets.getValue();

        // create mac
        MacAlgorithm mac = MacFactory.create(macVersion);
        // The hash must be exactly as long as the MAC output, 20 bytes for SHA-1 and 16 for MD5.
        // This check runs before the overall length check that follows.
        if (hash.length != mac.getMacLength())
            throw new CertificateChainException("Invalid signature in certificate (h)",
                    2, 42);

        // the digest info must fill the rest of the block exactly
        if ((decryptedBytes.length - e) != digestInfoLength(matchOid, hash.length))
            throw new CertificateChainException("Invalid signature in certificate (i)",
                    2, 42);

        // compare
        byte[] result = mac.compute(c.getTbsBytes());
        // The digest is recomputed over the certificate's to-be-signed bytes and compared with the
        // signed hash. On a mismatch, a registered certificate is only noted and the method
        // returns normally. Otherwise a problem exception with bit 4, no chain and description 42
        // is thrown, which validateCertificateChain merges.
        if (!ByteUtil.areEqual(result, hash)) {
            c.addName("The signature of this certificate is not signed by its issuer");

            // do we ignore this error
            if (c.isRegistered())
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Signature of certificate is not signed by issuer, but allowed to continue");
            else {
                // flag the bad connection
                Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Signature of certificate is not signed by issuer, will cause failure");
                throw new CertificateProblemException(CERTIFICATE_PROBLEM_ID, 4, null,
                        2, 42);
            }
        }
    }

    /**
     * Returns the DER length of a DigestInfo with the supplied algorithm and hash length
     * (short form lengths, NULL parameters).
     */
    private static int digestInfoLength(int[] oid, int hashLength) {
        // oidLength starts at 1 for the single byte that encodes the first two arcs. Each later
        // arc adds one byte per 7 bits of its value, so 840 takes 2 bytes and 113549 takes 3.
        int oidLength = 1;
        for (int i = 2; i < oid.length; i++) {
            int v = oid[i];
            do {
                oidLength++;
                v >>>= 7;
            } while (v != 0);
        }
        // Each DER element adds 2 bytes of tag and short-form length. The OID plus a 2-byte NULL
        // make up the algorithm sequence, and that sequence plus the octet string make up the
        // outer sequence. For SHA1_OID oidLength is 5 and algorithmLength 9, giving 2 + 11 + 22 =
        // 35. For MD5_OID they are 8 and 12, giving 2 + 14 + 18 = 34.
        int algorithmLength = (2 + oidLength) + 2;
        return 2 + (2 + algorithmLength) + (2 + hashLength);
    }

}
