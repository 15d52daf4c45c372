package com.fenbefen.client.core.ois.request;

import com.fenbefen.client.core.jtalk.PanelData;
import com.fenbefen.client.core.attribute.Property;
import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest;
import com.fenbefen.client.core.ois.IHostFunctionConstants;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.settings.JTalkSession;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;

/**
 * An OIS session with a jTalk server
 */
public class HostSession implements IHostFunctionConstants
{
	private static final byte[] connectionClosedBytes = "CONNECTION_CLOSED".getBytes(); //$NON-NLS-1$

	/**
	 * Shared by every HostSession, not per instance; runs 1 to 255.
	 */
	private static char sequenceNumber = 1;

	/**
	 * The host session for this OIS
	 */
	private JTalkSession host;
	
    private RequestBuilder builder;

	/**
	 * The OISRequest which is waiting to be serviced
	 */
	private OisRequest pendingCommand = null;

	/**
	 * The object upon which this instance will synchronize its waiting
	 * operations.
	 */
	private final Object lock = new Object();

	/**
	 * Create a new HostSession for the given session.
	 * 
	 * @param session
	 *            The session that this HostSession instance will
	 *            interact with.
	 */
	public HostSession(JTalkSession session)
	{
		this.host = session;
        this.builder = new RequestBuilder( session);
	}
	
	public void append( String propertyName, int propertyID, String value)
	{
		this.builder.append( propertyName, propertyID, value);
	}
	
	public int send()
	{
		return this.builder.send();
	}

	/**
	 * Execute the given command on the OIS session.
	 * 
	 * @param request
	 *            The 0IS+ command to execute.
	 * 
	 * @return true if the command was successfully placed on the execution
	 *         queue, false otherwise.
	 */
	public boolean execute(OisRequest request)
	{
		// Cleared first so a reused request keeps no tag from an earlier run; fillResponse treats
		// 0 as no error.
		request.setTag(0);

		synchronized (lock)
		{
			// Only type 21 may go out before the host is ready; nothing goes out once it is
			// stopping.
			if ((request.type != OisRequest.SERVER_EVENT_LOG && !host.isReady()) || host.isStopping())
			{
				request.setTag(IHostSession.SERVER_ERROR_NOT_CONNECTED);
				return false;
			}
			
			// requests of these types do not set the waiting status
			boolean keyboardLock;

			// Listed types leave the status code alone; every other type sets status 1 before the
			// write.
			switch (request.type)
			{
				case OisRequest.HOST_CURSOR_PUT:
				case OisRequest.HOST_DIMENSIONS_GET:
				case OisRequest.HOST_FIELD_GET_DATA:
				case OisRequest.HOST_FIELD_GET_PROP:
				case OisRequest.HOST_SCREEN_GET_LINE:
				case OisRequest.HOST_SCREEN_GET_RAW:
				case OisRequest.HOST_SCREEN_GET_RECT:
				case OisRequest.HOST_SCREEN_GET_STRING:
				case OisRequest.PANEL_NAME_GET:
				case OisRequest.FILE_LIST_GET:
				case OisRequest.READ_PARAMETER_STRING_ANSWER:
				case OisRequest.SCRIPT_GLOBAL_GET:
				case OisRequest.SCRIPT_GLOBAL_SET:
				case OisRequest.SERVER_EVENT_LOG:
				case OisRequest.HOST_CODEPAGE_GET:
				case OisRequest.PANEL_FIELD_GET_DATA:
				case OisRequest.HOST_FIELD_GET_ALL_LINE_DATA:
				case OisRequest.HOST_FIELD_GET_LINE_DATA:
				case OisRequest.HOST_FIELD_LIST_GET_DATA:
				case OisRequest.CLIENT_PARAMETER_DATA_ANSWER:
				case OisRequest.HOST_FIELD_CURSOR_SET:
				case OisRequest.HOST_SCREEN_GET_COLOR:
					keyboardLock = false;
					break;
				default:
					keyboardLock = true;
					break;
			}

			pendingCommand = request;
			// After 255 the next ID is 1, so 0 is never handed out.
			synchronized (HostSession.class)
			{
				pendingCommand.id = sequenceNumber++;
				if ( sequenceNumber == (char) 256)
				{
					sequenceNumber = (char) 1;
				}
			}
			// Recorded so releaseCommand can tell whether the response arrives on the session's
			// own thread.
			request.worker = Thread.currentThread();
			try
			{
				if (keyboardLock)
				{
					host.setStatusCode(1);
				}
				host.getPacketWriter().sendMessage(pendingCommand);
			}
			catch (IOException e)
			{
				// abort(false) only tags the pending command and signals nothing.
				abort(false);
				host.stopSession();
				request.setTag(IHostSession.SERVER_ERROR_NOT_CONNECTED);
				return false;
			}
			// Types 21 and 38 return without waiting for a response; other types wait until
			// released by handleEvent or abort(true).
			if (pendingCommand.type == OisRequest.SERVER_EVENT_LOG)
			{
				return true;
			}
			else if (pendingCommand.type == OisRequest.SERVER_CLIENT_LOG)
			{
				return true;
			}
			else if (host.isWorkerThread())
			{
				host.runNested();
				return true;
			}
			else
			{
				try
				{
					request.await();
					return true;
				}
				catch (InterruptedException e)
				{
					// An interrupted wait gives tag 10 and false.
					request.setTag(IHostSession.SERVER_ERROR_GENERAL);
					return false;
				}
			}
		}
	}

	/**
	 * Respond to the given event on the host connection.
	 * 
	 * @param event
	 *            The event number.
	 * @param info
	 *            Contains the event specific information needed in
	 *            order to process the event.
	 */
	public void handleEvent(int event, PanelData info)
	{
		// The response and the screen state are filled in before the release, so the waiting
		// thread sees tag, attachment and cursor when it wakes.
		fillResponse(pendingCommand, info, host);
		
		String screenText = info.main.getString(Property.PROP_SCREEN_NAME);
		RectAttribute r = info.main.getRect();
		Point cursorPosition = new Point(r.left, r.top);
		int updateEvents = info.main.getInt(Property.PROP_GENERAL_USHORT2);

		host.updateScreen( cursorPosition, screenText, updateEvents);
		releaseCommand(pendingCommand);
	}

	/**
	 * Cause this HostSession instance to stop waiting.
	 */
	public void abort(boolean reEstablishConnection)
	{
		// Null until the first execute; a waiter is woken only when reEstablishConnection is true.
		if (pendingCommand != null)
		{
			pendingCommand.setTag(IHostSession.SERVER_ERROR_NOT_CONNECTED);

			if (reEstablishConnection == true)
			{
				this.releaseCommand( pendingCommand);
			}
		}
	}

	private void releaseCommand(OisRequest request)
	{
		// Threads are matched by name: on the session's own thread input is paused instead of
		// signalling.
		if (request.worker.getName().equals(host.getThreadName()))
		{
			host.pauseInput();
		}
		else
		{
			request.signal();
		}
	}

	/**
	 * Fill in the response data on a command response packet.
	 * 
	 * @param request
	 *            The request that must be filled in.
	 * @param info
	 *            The contents of the response packet.
	 * @param host
	 *            The session that supplies the screen text.
	 */
	private void fillResponse(OisRequest request, PanelData info, JTalkSession host)
	{
		// error code
		request.setTag(info.main.getInt(Property.PROP_GENERAL_USHORT1));

		// A nonzero error code leaves the attachment unset.
		if (request.getTag() != 0)
		{
			return;
		}
		switch (request.type)
		{
			case OisRequest.HOST_CURSOR_GET:
			{
				RectAttribute r = info.main.findRect(Property.PROP_POSSIZE);
				request.setAttachment(new Point(r.left, r.top));
				return;
			}
			case OisRequest.HOST_CURSOR_PUT:
			case OisRequest.HOST_FIELD_PUT_DATA:
			case OisRequest.HOST_SCREEN_PUT_STRING:
			case OisRequest.HOST_SESSION_QUERY_STATUS:
			case OisRequest.SCRIPT_CALL:
			case OisRequest.SCRIPT_EXEC:
			case OisRequest.CACHED_HOST_FIELD_PUT_DATA:
			case OisRequest.SERVER_EVENT_LOG:
			case OisRequest.HOST_FIELD_SEND_KEY:
			case OisRequest.PANEL_FIELD_PUT_DATA:
			case OisRequest.HOST_WAIT_FOR_EVENT:
			case OisRequest.HOST_FIELD_CURSOR_SET:
			{
				// The tag read from this same field is 0 here, so these types get Integer 0.
				request.setAttachment(new Integer(info.main.getInt(Property.PROP_GENERAL_USHORT1)));
				return;
			}
			case OisRequest.HOST_DIMENSIONS_GET:
			{
				RectAttribute r = info.main.findRect(Property.PROP_POSSIZE);
				request.setAttachment(new Dimension(r.width, r.height));
				return;
			}
			case OisRequest.HOST_FIELD_GET_DATA:
			case OisRequest.HOST_SCREEN_GET_LINE:
			case OisRequest.HOST_SCREEN_GET_RAW:
			case OisRequest.HOST_SCREEN_GET_RECT:
			case OisRequest.HOST_SCREEN_GET_STRING:
			case OisRequest.PANEL_NAME_GET:
			case OisRequest.PANEL_FIELD_GET_DATA:
			case OisRequest.HOST_FIELD_GET_ALL_LINE_DATA:
			case OisRequest.HOST_FIELD_GET_LINE_DATA:
			case OisRequest.HOST_FIELD_LIST_GET_DATA:
			case OisRequest.HOST_SCREEN_GET_COLOR:
			{
				request.setAttachment(info.main.getString(Property.PROP_TITLE));
				return;
			}
			case OisRequest.HOST_FIELD_GET_PROP:
			case OisRequest.HOST_CODEPAGE_GET:
			{
				request.setAttachment(new Integer(info.main.getInt(Property.PROP_GENERAL_USHORT3)));
				return;
			}
			case OisRequest.SCRIPT_GLOBAL_GET:
			{
				int entryType = info.main.getInt(8297);
				String screenText = host.getScreenText();

				// Numeric entry types parse the screen text; unparsable text gives zero of that
				// type.
				switch (entryType)
				{
					case GF_VAR_NO_TYPE:
					{
						request.setAttachment(null);
						return;
					}
					case GF_VAR_INTEGER:
					{
						try
						{
							request.setAttachment(new Integer(screenText));
						}
						catch (NumberFormatException e)
						{
							request.setAttachment(new Integer(0));
						}
						return;
					}
					case GF_VAR_DOUBLE:
					{
						try
						{
							request.setAttachment(new Double(screenText));
						}
						catch (NumberFormatException e)
						{
							request.setAttachment(new Double(0.0));
						}
						return;
					}
					case GF_VAR_LONG:
					{
						try
						{
							request.setAttachment(new Long(screenText));
						}
						catch (NumberFormatException e)
						{
							request.setAttachment(new Long(0));
						}
						return;
					}
					case GF_VAR_SINGLE:
					case GF_VAR_CURRENCY:
					{
						try
						{
							request.setAttachment(new Float(screenText));
						}
						catch (NumberFormatException e)
						{
							request.setAttachment(new Float(0.0f));
						}
						return;
					}
					case GF_VAR_STRING:
					case GF_VAR_VARIANT:
					{
						request.setAttachment(screenText);
						return;
					}
					default:
					{
						// other entry types receive the status data below
						break;
					}
				}
				break;
			}
			// Types 31 and 32, like unlisted entry types of 18, receive the status data below.
			case OisRequest.PANEL_TO_XML:
			case OisRequest.PANEL_PUT_XML_DATA:
			{
				break;
			}
			// All other types get no attachment.
			default:
			{
				return;
			}
		}

		// A status of 1 means the host closed the session.
		request.setAttachment(info.main.getByte(Property.PROP_GENERAL_BYTE1) == 1
				? connectionClosedBytes : info.main.getBytes(Property.PROP_COMPRESSED_XML));
	}
}
