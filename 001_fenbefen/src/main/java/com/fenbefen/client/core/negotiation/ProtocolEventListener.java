package com.fenbefen.client.core.negotiation;

import com.fenbefen.client.core.attribute.AttributeSet2;

public interface ProtocolEventListener {

	public void onConnected();

	public void onDataReceived(AttributeSet2 attributes, byte[] data);

	public void onMessageSent(AttributeSet2 attributes);

	public void onMessageReceived(AttributeSet2 attributes);
}
