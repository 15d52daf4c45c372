/*
 * Sends OIS request commands through a session and turns host response packets back into typed
 * results for those commands. sendAsync checks the session, numbers the command, registers and
 * transmits it under one lock, then either returns at once or returns session.processCommand's
 * result. handleResponse looks up the command for a response id, fills its handle and attachment
 * with extractResult, and completes it through its callback or the session's dispatcher.
 * cancelPending marks every pending command with status 14. Record batching goes to a
 * PacketBuilder that shares the same session.
 */
package com.fenbefen.client.core.ois.request;

import com.fenbefen.client.core.settings.AbstractJTalkSession;
import com.fenbefen.client.core.e.compressed.PacketHolder;
import com.fenbefen.client.core.e.e.value.RectProperty;
import com.fenbefen.client.core.e.compressed.message.OisRequest;
import com.fenbefen.client.core.ois.IHostFunctionConstants;
import com.fenbefen.client.core.ois.IHostSessionAsync;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;

public  class CommandDispatcher implements IHostFunctionConstants {
	    private AbstractJTalkSession session;
	    private PacketBuilder builder;
	    private final Object lock = new Object();

		private static final byte[] connectionClosedBytes = "CONNECTION_CLOSED".getBytes();
	
		/**
		 * Shared by all dispatchers and guarded by the class lock; it cycles through 1 to 255, so
		 * a command id is never 0.
		 */
		private static char commandId = 1;
	
		public CommandDispatcher(AbstractJTalkSession session) {
			this.session = session;
			builder = new PacketBuilder(session);
		}
	
		public void addRecord(String name, int row, String data) {
			builder.append(name, row, data);
		}
	
		public int flushRecords() {
			return builder.flush();
		}
	
		public boolean send(OisRequest cmd) {
			return sendAsync(cmd, null);
		}
	
	    public boolean sendAsync(OisRequest cmd, IHostSessionAsync.IHostFunctionResultCallback<OisRequest> callback) {
		// Clears any handle left from an earlier send, so a successful path starts at 0.
		cmd.setHandle(0);
		synchronized (lock)	{
		   // Because && binds tighter than ||, a stopping session rejects every command, while a
		   // disconnected one rejects all types except 21.
		   if(cmd.type != 21 && !session.isConnected() || session.isStopping()) {
			   // status 14: connection lost
			   cmd.setHandle(14);
			   if(callback!=null) {
				   callback.callback(cmd);
			   }
			   return false;
		   }

				boolean updateScreenStatus = true;
				// The listed types leave the screen status alone; every other type sets it to 1
				// before transmission.
				switch(cmd.type) {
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
					updateScreenStatus = false;
					break;
				default:
					break;
				}
	
			synchronized (CommandDispatcher.class) {
				// Example: commandId 255 is given to this command, then becomes 0x100 and is reset
				// to 1.
				cmd.id = commandId++;
				if(commandId == 0x100)
					commandId = 1;
			}
	
			session.sendCommand(cmd);
			// Thread and callback are stored on the command before it is transmitted; complete()
			// later picks its path by whether callback is null.
			cmd.thread = Thread.currentThread();
			cmd.callback = callback;
	
			if(updateScreenStatus)
				session.setScreenStatus(1);
			try {
				session.getMessageSender().send(cmd);
			} catch (IOException e) {
				// On a write failure, pending commands only get status 14 and their callbacks are
				// not run, the session is stopped, and only this command's callback, if any, is
				// told.
				cancelPending(false);
				session.stopSession();
				cmd.setHandle(14);
				if(cmd.callback!=null) {
					cmd.callback.callback(cmd);
				}
				return false;
			}
			// Types 21 and 38 and any command with a callback return true without processCommand;
			// a synchronous command returns processCommand's result while the lock is still held,
			// so other sends wait.
			if(cmd.type == 21 || cmd.type == 38) {
				return true;
			}
			if(cmd.callback!=null) {
				return true;
			}
	        return session.processCommand(cmd);
	        }
	    }
	
		public void handleResponse(int id, PacketHolder holder) {
			// A null command means nothing matches this id, and the response is dropped.
			OisRequest cmd = session.createCommand(id);
	
			if(cmd!=null) {
				// The result is extracted before complete() so the callback or dispatcher sees the
				// handle and attachment; screen state is updated only after completion.
				extractResult(cmd, holder, session);
				String sbN = holder.properties.getString(57366);
				RectProperty rbp = holder.properties.getPosition();
				Point screenPos = new Point(rbp.x, rbp.y);
				int status = holder.properties.getInt(8300);
				complete(cmd);
				session.updateScreenState(screenPos, sbN, status);
			}
		}

	
		/**
		 * cancel all running commands
		 * @param setStatus: whether to complete each command after setting its status to lost connection
		 */
	
		public void cancelPending(boolean setStatus) {
			// With setStatus false the commands are only marked, as in the send failure path.
			for(OisRequest cmd : session.getPendingCommands())	{
				cmd.setHandle(14);
				if(setStatus) {
					complete(cmd);
				}
			}
		}
	
		/**
		 * Each command is completed one way: its own callback if set, otherwise the session's
		 * dispatchCommand.
		 */
		private void complete(OisRequest cmd) {
			if(cmd.callback!=null) {
				cmd.callback.callback(cmd);
			} else {
				session.dispatchCommand(cmd);
			}
		}
	
		private void extractResult(OisRequest cmd, PacketHolder holder, AbstractJTalkSession session) {
			// A nonzero handle is an error status and leaves the attachment unset.
			cmd.setHandle(holder.properties.getInt(8299));
			if(cmd.getHandle()!= 0) {
				return;
			}
			switch(cmd.type) {
			case 1:
				RectProperty rbp = holder.properties.getRect(33024);
				cmd.setAttachment(new Point(rbp.x, rbp.y));
				break;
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
                               // Integer
                               cmd.setAttachment(new Integer(holder.properties.getInt(8299)));
                               break;
			
			case 3:
				rbp = holder.properties.getRect(33024);
				cmd.setAttachment(new Dimension(rbp.width, rbp.height));
				break;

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
				cmd.setAttachment(holder.properties.getString(57344));
				break;
	
			case 5:
			case 23:
							cmd.setAttachment(new Integer(holder.properties.getInt(8301)));
							break;

			case 44:
			case 47:
				cmd.setAttachment(session.getLastText());
				break;
			case 18:
				// t selects how the session's last text is converted; unparsable text gives a zero
				// of that type, t 0 gives null, and an unknown t gives the raw text. Example: t
				// 260 with "42" gives Integer 42, with "x" Integer 0.
				int t = holder.properties.getInt(8297);
				String data = session.getLastText();
				switch(t)
				{
				case 0:
					cmd.setAttachment(null);
					break;
				case 258:
				case 294:
					cmd.setAttachment(data);
					break;
				case 260:
					try {
						int integer = Integer.parseInt(data);
						cmd.setAttachment(new Integer(integer));
					} catch (NumberFormatException nfe){
						cmd.setAttachment(new Integer(0));
					}
					break;
				case 291:
					try {
						long longlong = Long.parseLong(data);
						cmd.setAttachment(new Long(longlong));
					} catch (NumberFormatException nfe){
						cmd.setAttachment(new Long(0));
					}
					break;
				case 292:
				case 295:
					try {
						float fl = Float.parseFloat(data);
						cmd.setAttachment(new Float(fl));
					} catch (NumberFormatException nfe){
						cmd.setAttachment(new Float(0));
					}
					break;
				case 293:
					try {
						double db = Double.parseDouble(data);
						cmd.setAttachment(new Double(db));
					} catch (NumberFormatException nfe){
						cmd.setAttachment(new Double(0));
					}
					break;
				default:
					cmd.setAttachment(session.getLastText());
					break;
				}
				break;
	
			case 31:
			case 32:
				// Flag 4144 equal to 1 yields the shared connectionClosedBytes array in place of
				// the packet bytes.
				cmd.setAttachment(holder.properties.getFlag(4144) == 1 ? connectionClosedBytes : holder.properties.getBytes(60939));
				break;
	
			default:
				break;
			}
		}

    public interface ResultCallback
	{
		void onResult(OisRequest request);
	}
}
