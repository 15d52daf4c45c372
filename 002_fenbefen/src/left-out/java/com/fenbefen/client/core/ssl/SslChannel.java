package com.fenbefen.client.core.ssl;

import com.fenbefen.client.core.SSLConnectionContext;
import com.fenbefen.client.core.SecureConnectionHelper;
import com.fenbefen.client.core.nio.NonBlockingSession;
import com.fenbefen.client.core.nio.SessionConnection;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.socket.NonBlockingInputStream;
import com.fenbefen.socket.NonBlockingOutputStream;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.logging.Level;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

/**
 * Client side SSL connection on a non-blocking socket channel.
 */
public class SslChannel implements SessionConnection {

	private static final ByteBuffer EMPTY_BUFFER = ByteBuffer.allocate(0);




	private final String hostName;
	private final NonBlockingSession listener;

	private final SSLEngine engine;
	private final SslReader reader;
	private final SslWriter writer;
	private final OutputStream outputStream;

	private boolean handshakeInProgress = false;


	/**
	 * Order matters: the engine is assigned and its handshake begun before SslReader is built,
	 * because the reader sizes its input buffer from engine.getSession().
	 */
	public SslChannel(final SocketChannel socketChannel, final NonBlockingSession listener,
			final String hostName, @SuppressWarnings("unused") int port) throws Exception {

		this.hostName = hostName;
		this.listener = listener;


		// Certificate prompts go to the listener, and its boolean answer decides whether the
		// handshake goes on.
		final SSLConnectionContext context = new SSLConnectionContext(hostName) {

			@Override
			protected boolean continueUsingWrongCommonName(X509Certificate[] certificates,
					String uniqueName, String expectedName) {

				return continueWithWrongName(certificates, uniqueName, expectedName);
			}

			@Override
			protected boolean continueUsingTestCertificate(X509Certificate[] certificates) {
				return continueWithTestCertificate(certificates);
			}

		};

		this.engine = context.createSSLEngine();
		this.engine.setUseClientMode(true);
		this.engine.beginHandshake();
		// Set so that the first NOT_HANDSHAKING status reports the session info exactly once.
		this.handshakeInProgress = true;


		this.reader = new SslReader(socketChannel);
		this.writer = new SslWriter(socketChannel);

		this.outputStream = new BufferedOutputStream(writer);
	}

	/**
	 * Publishes the chain text to the listener before asking, so the prompt can show it.
	 */
	private boolean continueWithWrongName(X509Certificate[] certificates, String uniqueName, String expectedName) {

		listener.setCertificateChainText(SecureConnectionHelper.createCertificateChainText(certificates, hostName));
		boolean acceptCertificate = listener.respond(1, expectedName);

		return acceptCertificate;
	}

	private boolean continueWithTestCertificate(X509Certificate[] certificates) {

		listener.setCertificateChainText(SecureConnectionHelper.createCertificateChainText(certificates, hostName));
		boolean acceptCertificate = listener.respond(3, null);

		return acceptCertificate;
	}




	/**
	 * @return input stream
	 */
	@Override
	public InputStream getInputStream() {
		return reader;
	}

	/**
	 * @return output stream
	 */
	@Override
	public OutputStream getOutputStream() {
		return outputStream;
	}


	/**
	 * @throws IOException 
	 */
	public void close() throws IOException {

		// Es wird bewusst kein reader.close() aufgerufen

		engine.closeOutbound();
		// After closeOutbound, wrapping an empty buffer lets the engine emit its close message;
		// writeChunk keeps wrapping until outbound is done.
		writer.writeChunk(EMPTY_BUFFER);
	}



	/**
	 * Runs each delegated task on the calling thread, then reports the status the tasks leave
	 * behind.
	 */
	private SSLEngineResult.HandshakeStatus runDelegatedTasks() {
		Runnable runnable = null;
		while ((runnable = engine.getDelegatedTask()) != null) {
			runnable.run();
		}
		return engine.getHandshakeStatus();
	}

	/**
	 * Returns true only when the caller's wrap or unwrap loop should keep going; false ends that
	 * loop.
	 */
	private boolean processHandshakeStatus(SSLEngineResult.HandshakeStatus status) throws IOException {

		switch (status) {

		case FINISHED:
			return true;

		case NEED_TASK:
			return processHandshakeStatus(runDelegatedTasks());

		case NEED_WRAP:
			// Wraps no application data so the engine can emit its pending handshake data.
			writer.writeChunk(EMPTY_BUFFER);
			return false;

		case NEED_UNWRAP:
			// Hands over to the reader for the peer's next handshake data.
			reader.available();
			return false;

		case NOT_HANDSHAKING:
			// Runs once per handshake: it logs, updates the session info and clears the flag.
			if (handshakeInProgress) {
				handshakeInProgress = false;

				Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "Handshake done");

				SecureConnectionHelper.updateSSLSessionInfo(listener, engine.getSession(), hostName);
			}
			return false;

		}

		return true;
	}


	/**
	 * Verschluesselt die Anwendungsdaten und schreibt sie auf den Socket.
	 */
	class SslWriter extends NonBlockingOutputStream {

		private final SocketChannel socket;

		public SslWriter(SocketChannel socket) {
			this.socket = socket;
		}

		@Override
		protected void writeChunk(ByteBuffer source) throws IOException {


			// Sized for one packet; a new direct buffer is allocated on every call.
			ByteBuffer target = ByteBuffer.allocateDirect(engine.getSession().getPacketBufferSize());

			try {

				while ( !engine.isOutboundDone() ) {


					SSLEngineResult result = engine.wrap(source, target);
					if ( Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE) ) {
						Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "wrap(): bytesProduced: "+result.bytesProduced()+", bytesConsumed: "+result.bytesConsumed());
					}

					switch (result.getStatus()) {

					case OK:

						// Ziel ist bis zur neuen Position gefüllt
						if ( result.bytesProduced() > 0 ) {
							target.flip();
							// Ziel ist fertig und geht raus zum Socket
							while ( target.hasRemaining() ) socket.write(target);
						}

						// Once the record is on the socket, the handshake status decides whether
						// another wrap follows.
						if ( !processHandshakeStatus(result.getHandshakeStatus()) ) return;

						break;


					case CLOSED:
						// The engine is closed, so its close message is written and the socket
						// is closed as well.
						if ( result.bytesProduced() > 0 ) {
							target.flip();
							while ( target.hasRemaining() ) socket.write(target);
						}
						socket.close();
						return;

					case BUFFER_UNDERFLOW:
						// Ziel ist bis zur aktuellen Position gefüllt
						socket.write(target);
						break;

					// Grows by one packet plus the bytes already held, e.g. packet size 1000 and
					// position 100 give 1100. The replacement is a heap buffer.
					case BUFFER_OVERFLOW:
						// Ziel Buffer ist zu klein, grösseres allokieren
						ByteBuffer tackt = ByteBuffer.allocate(engine.getSession().getPacketBufferSize()+target.position());
						// Ziel Buffer für die Kopier-Operation umdrehen
						target.flip();
						tackt.put(target);
						// Ziel Buffer ist gewechselt
						target = tackt;
						break;

					}
				}


			} catch ( SSLException e ) {

				// TODO testen, ob das immer die ursächliche Exception ist
				if ( handshakeInProgress ) {
					// Only during a handshake is the cause chain searched for a rejected chain,
					// which is shown to the listener and rethrown as an IOException.
					Throwable cause = e.getCause();
					while ( cause != null ) {
						if ( cause instanceof CertificateChainException ) {

							Certificate[] certificates = ((CertificateChainException)cause).getCertificates();

							StringBuilder certificateText = new StringBuilder();
							certificateText.append(cause.getMessage());

							listener.setCertificateChainText(SecureConnectionHelper.createCertificateChainText(certificates, hostName));
							listener.respond(2, certificateText.toString());

							throw new IOException(cause);
						}
						cause = cause.getCause();
					}
				}

				// Other SSL errors are printed and then passed on to the caller.
				e.printStackTrace();

				throw e;
			}


		}

	}




	/**
	 * Liest verschluesselte Daten vom Socket und entschluesselt sie.
	 */
	@SuppressWarnings("serial")
	class SslReader extends NonBlockingInputStream {

		private final SocketChannel socket;

		/** Eingabe Puffer */
		private ByteBuffer inputBuffer;

		/**
		 * @param socket
		 */
		public SslReader(SocketChannel socket) {

			this.socket = socket;

			// Flipped while empty (limit 0), so the first unwrap underflows and triggers a socket
			// read.
			inputBuffer = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
			inputBuffer.flip();
		}


		/**
		 * Diese Methode fuellt einen uebergebenen Puffer mit neuen Daten.
		 * 
		 * @param targetBuffer
		 * @throws IOException
		 */
		@Override
		protected void fillBuffer(ByteBuffer targetBuffer)
				throws IOException, NeedMoreDataException {

			try {

				while ( !engine.isInboundDone() ) {

					SSLEngineResult result = engine.unwrap(inputBuffer, targetBuffer);
					if ( Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE) ) {
						Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, "unwrap(): bytesProduced: "+result.bytesProduced()+", bytesConsumed: "+result.bytesConsumed());
					}

					switch (result.getStatus()) {

					case OK:
						if ( !processHandshakeStatus(result.getHandshakeStatus()) ) return;
						break;

					case CLOSED:
						socket.close();
						return;

					case BUFFER_UNDERFLOW:
						// zu wenig Input Daten:
						// !!! ACHTUNG ACHTUNG !!!
						// Hinter diesem Buffer geht die Position 
						// am Buffer-Ende los!!!
						inputBuffer.compact();
						// frische Bytes vom Socket in den eigenen Buffer
						int read = socket.read(inputBuffer);
						inputBuffer.flip();
						if ( read < 0 ) {
							// The peer ended the connection without an SSL close message
							socket.close();
							throw new EOFException();
						}
						// Zero bytes means the socket has nothing more right now, so the method
						// returns and waits for more data.
						if ( read == 0 ) {
							// Socket hat alle Daten ausgeliefert
							return;
						}
						break;

					case BUFFER_OVERFLOW:
						// Ziel Buffer ist zu klein, benoetigte Groesse an den Aufrufer melden
						int applicationBufferSize = engine.getSession().getApplicationBufferSize();
						// The caller is expected to retry with a target at least this large.
						throw new NeedMoreDataException(applicationBufferSize);

					}
				}
				return;

			} catch ( SSLException e ) {
				e.printStackTrace();
				throw e;
			}

		}



	}

}
