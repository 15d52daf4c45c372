package com.fenbefen.client.core.ois.hostcall;

import com.fenbefen.client.core.ois.IHostFunctionConstants;
import com.fenbefen.client.core.options.JTalkSession;
import com.fenbefen.client.core.protocol.jtalk.PanelData;
import com.fenbefen.client.core.property.CursorSize;
import com.fenbefen.client.core.protocol.jtalk.ois.OisRequest;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;

/**
 * handles incoming and outgoing calls to the host at JTalkSession runtime
 */
public class HostFunctionDispatcher implements IHostFunctionConstants {

	private JTalkSession session;
	private HostRequestBuffer buffer;
	private OisRequest pendingRequest = null;
	/**
	 * Static, so shared by every dispatcher; ids run 1 to 255 and 0 is never given out.
	 */
	private static char requestCounter = 1;
	private final Object lock = new Object();

	public HostFunctionDispatcher(JTalkSession session) {
		this.session = session;
		this.buffer = new HostRequestBuffer(session);
	}

	/**
	 * Adds a parameter for the buffered host calls.
	 */
	public void addParameter(String name, int type, String val) {
		buffer.addParameter(name, type, val);
	}

	public int execute() {
		return buffer.execute();
	}

	/**
	 * Sends a request to the host and, unless it is a signal request or the caller runs
	 * in the session thread, waits until there is a result.
	 * @param request the request to send
	 * @return false if the host is offline, sending failed or waiting was interrupted
	 */
	public boolean sendRequest(OisRequest request) {
		// Reset first so flags left from an earlier send of the same request are not returned.
		request.setFlags(0);
		synchronized (lock) {
			// Reads as (type != 21 && not connected) || terminating: only type 21 may go out
			// before the connection is complete, and nothing goes out while terminating.
			if (request.type != 21 && !session.isCompleteConnectionEstablished() ||
			        session.isTerminating()) {
				request.setFlags(14);
				return false;
			}
			// all other request types force a new II before sending
			boolean forceNewII;
			switch (request.type) {
				case 2:
				case 3:
				case 4:
				case 5:
				case 7:
				case 8:
				case 9:
				case 10:
				case 13:
				case 14:
				case 15:
				case 18:
				case 19:
				case 21:
				case 23:
				case 25:
				case 26:
				case 27:
				case 29:
				case 30:
				case 35:
				case 37:
				case 44:
				case 45:
					forceNewII = false;
					break;
				default:
					forceNewII = true;
					break;
			}
			// Only one request is pending; handleResponse() and abort() act on it. The lock is
			// held through the wait below, so a second sender blocks until this one is answered.
			pendingRequest = request;
			synchronized (HostFunctionDispatcher.class) {
				pendingRequest.id = requestCounter++;
				// Wraps after 255, e.g. id 255 is used, the counter becomes 256 and is reset to 1.
				if (requestCounter == (char) 256) requestCounter = 1;
			}
			// finishRequest() uses this thread to decide between stopSpawning() and signal().
			request.worker = Thread.currentThread();
			try {
				// Only types outside the list above get a new II before they are sent.
				if (forceNewII) session.setNewII(1);
				session.getOutput().send(pendingRequest);
			} catch (IOException ioe) {
				// false: the pending request gets flag 14 but no waiter is released, as the waiter
				// is this thread.
				abort(false);
				session.stopSession();
				request.setFlags(14);
				return false;
			}
			// these request types don't wait for an answer
			if (pendingRequest.type == 21 || pendingRequest.type == 38) {
				return true;
			} else {
				// The session thread must not block on its own answer; spawn() keeps it running
				// until finishRequest() calls stopSpawning().
				if (session.isRunningInJTalkThread()) {
					session.spawn();
					return true;
				} else {
					try {
						request.awaitSignal();
						return true;
					} catch (InterruptedException e) {
						// Flag 10 marks an interrupted wait; the request stays pending.
						request.setFlags(10);
					}
					return false;
				}
			}
		}
	}

	/**
	 * Processes the host's answer to the pending request, releases its worker
	 * and updates the session's screen info.
	 * @param data the received panel data
	 */
	public void handleResponse(int flag, PanelData data) {
		// Flags and attachment are set before finishRequest() wakes the worker, so the worker
		// never sees a half-read result.
		readResultValue(pendingRequest, data, session);
		String msg = data.controlMessages.getString(57366);
		CursorSize cs = data.controlMessages.getCursorSize();
		Point p = new Point(cs.x, cs.y);
		int panelId = data.controlMessages.getInt(8300);
		finishRequest(pendingRequest);
		session.setScreenInfo(p, msg, panelId);
	}

	/**
	 * Marks the pending request as host offline.
	 * 
	 * @param v_hostoffline if true, the waiting worker of the pending request is released as well
	 */
	public void abort(boolean v_hostoffline) {
		if (pendingRequest != null) {
			pendingRequest.setFlags(14);
			if (v_hostoffline) finishRequest(pendingRequest);
		}
	}

	/**
	 * Releases the worker waiting for the request.
	 */
	private void finishRequest(OisRequest request) {
		// Compared by thread name, so any worker named like the session thread is treated as the
		// session thread.
		if (request.worker.getName().equals(session.getThreadName())) {
			session.stopSpawning();
		} else {
			request.signal();
		}
	}

	/**
	 * Stores the host's return flag in the request and, if it is 0, the result value as attachment.
	 */
	private void readResultValue(OisRequest request, PanelData data, JTalkSession session) {
		request.setFlags(data.controlMessages.getInt(8299));

		if (request.getFlags() != 0) return;

		switch (request.type) {

			case 1: {
				CursorSize cp = data.controlMessages.getCursorSize(33024);
				request.setAttachment(new Point(cp.x, cp.y));
				return;
			}

			case 2:
			case 6:
			case 11:
			case 12:
			case 16:
			case 17:
			case 20:
			case 21:
			case 22:
			case 24:
			case 34:
			case 35:
				request.setAttachment(new Integer(data.controlMessages.getInt(8299)));
				return;

			case 3: {
				CursorSize cs = data.controlMessages.getCursorSize(33024);
				request.setAttachment(new Dimension(cs.width, cs.height));
				return;
			}

			case 4:
			case 7:
			case 8:
			case 9:
			case 10:
			case 13:
			case 25:
			case 26:
			case 27:
			case 29:
			case 37:
				request.setAttachment(data.controlMessages.getString(57344));
				return;

			case 5:
			case 23:
				request.setAttachment(new Integer(data.controlMessages.getInt(8301)));
				return;

			case 18: {
				int valueType = data.controlMessages.getInt(8297);
				String blobString = session.getBlobString();
				// Value type 0 yields a null attachment.
				switch (valueType) {
					case 0:
						request.setAttachment(null);
						return;
					case 258:
					case 294:
						request.setAttachment(blobString);
						return;
					case 260:
					case 291:
					case 292:
					case 293:
					case 295:
						// Number types parse the blob string; text that does not parse gives zero
						// of the same type instead of an exception.
						try {
							switch (valueType) {
								case 260:
									request.setAttachment(new Integer(blobString));
									return;
								case 291:
									request.setAttachment(new Long(blobString));
									return;
								case 292:
								case 295:
									request.setAttachment(new Float(blobString));
									return;
								case 293:
									request.setAttachment(new Double(blobString));
									return;
							}
						} catch (NumberFormatException nfe) {
							switch (valueType) {
								// assume data is not valid (client program error)
								case 260:
									request.setAttachment(new Integer(0));
									return;
								case 291:
									request.setAttachment(new Long(0L));
									return;
								case 292:
								case 295:
									request.setAttachment(new Float(0));
									return;
								case 293:
									request.setAttachment(new Double(0));
									return;
							}
						}
						// Value types not listed end here and get the blob string at the end of
						// the method.
						break;
					default:
						break;
				}
				break;
			}

			case 31:
			case 32:
				// When flag 4144 is 1, the marker bytes replace the received bytes.
				request.setAttachment(data.controlMessages.getFlag(4144) == 1
				        ? connectionClosedBytes : data.controlMessages.getBytes(60939));
				return;

			case 44:
				break;

			// Other types keep whatever attachment they already had.
			default:
				return;
		}
		request.setAttachment(session.getBlobString());
	}
	
	/**
	 * Encoded with the platform default charset.
	 */
	private static final byte[] connectionClosedBytes = "CONNECTION_CLOSED".getBytes();

}
