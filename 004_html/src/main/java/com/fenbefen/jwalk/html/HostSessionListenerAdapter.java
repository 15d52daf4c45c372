/*
 * Gives each listener callback an empty body, so subclasses override only what they need;
 * JWalkXML.connect overrides sessionScreenChanged to end its startup wait and sessionStopped to
 * run its stop action.
 */
package com.fenbefen.jwalk.html;

import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.ois.IHostSessionListener;

public class HostSessionListenerAdapter implements IHostSessionListener {
	
	public void hostConnectionStatusChanged(IHostSession session, int status) {
	}

	public void sessionScreenChanged(IHostSession session, String screenName) {
	}//	nothing to do here

	public void sessionStarted(IHostSession session) {
	}

	public void sessionStateChanged(IHostSession session, boolean state) {
	}

	public void sessionStopped(IHostSession session) {
		
	}

}
