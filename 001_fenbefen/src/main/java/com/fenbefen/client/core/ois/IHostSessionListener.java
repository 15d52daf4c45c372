package com.fenbefen.client.core.ois;

public interface IHostSessionListener {
	public void hostConnectionStatusChanged(IHostSession session,int connectionStatus);
	public void sessionStarted(IHostSession hostSessionInstance);
	public void sessionStopped(IHostSession hostSessionInstance);
	/**
	 * True while the session waits for the server (screen status 1).
	 */
	public void sessionStateChanged(IHostSession hostSessionInstance,boolean waiting);
	public void sessionScreenChanged(IHostSession hostSessionInstance, String screen);
}
