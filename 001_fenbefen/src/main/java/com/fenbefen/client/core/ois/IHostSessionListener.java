package com.fenbefen.client.core.ois;

public interface IHostSessionListener {
	public void hostConnectionStatusChanged(IHostSession session,int connectionStatus);
	public void sessionStarted(IHostSession hostSessionInstance);
	public void sessionStopped(IHostSession hostSessionInstance);
	/**
	 * The flag is inverted: by its name, true means the session is not running.
	 */
	public void sessionStateChanged(IHostSession hostSessionInstance,boolean sessionIsNotRunning);
	public void sessionScreenChanged(IHostSession hostSessionInstance, String screen);
}
