/*
 * Callback interface for protocol events: connection established, data received with its
 * attributes, and messages sent or received.
 */
package com.fenbefen.client.core.negotiation;

import com.fenbefen.client.core.attribute.AttributeSet;

public interface ProtocolEventListener {

	public void onConnected();

	public void onDataReceived(AttributeSet attributes, byte[] data);

	public void onMessageSent(AttributeSet attributes);

	public void onMessageReceived(AttributeSet attributes);
}
