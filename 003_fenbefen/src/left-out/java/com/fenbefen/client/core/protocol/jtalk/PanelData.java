/*
 * Holds the packets that PanelReader reads for one panel. Each field stays null when its packet
 * was not read, or when it carried the id that PanelReader treats as holding no data. A formatted
 * dump of the non-null packets is produced only in debug mode.
 */
package com.fenbefen.client.core.protocol.jtalk;

import com.fenbefen.client.core.property.MessagePacket;
import com.fenbefen.client.core.util.GlobalSettings;

public class PanelData {
	public MessagePacket controlMessages = null;
	public MessagePacket decorators = null;
	public MessagePacket fonts = null;
	public MessagePacket panel = null;
	public MessagePacket menuBar = null;
	public MessagePacket panelFields = null;
	public MessagePacket popUps = null;
	
	public PanelData() {	
	}
	
	@Override
	public String toString() {
		// Outside debug mode the identity string from Object is returned, so no packet is
		// formatted.
		if(GlobalSettings.getInstance().isDebug()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("============================================================\n");
	
			buffer.append("PANEL DATA:\n");
	
			// Sections follow a fixed order that differs from the field order, and a null packet
			// adds neither its heading nor its content.
			if (this.panel != null) {
				buffer.append("PANEL:\n");
				buffer.append(this.panel.toString());
			}
	
			if (this.fonts != null) {
				buffer.append("FONTS:\n");
				buffer.append(this.fonts.toString());
			}
	
			if (this.decorators != null) {
				buffer.append("DECORATORS:\n");
				buffer.append(this.decorators.toString());
			}
	
			if (this.controlMessages != null) {
				buffer.append("CONTROL MESSAGES:\n");
				buffer.append(this.controlMessages);
			}
	
			if (this.menuBar != null) {
				buffer.append("MENU BAR:\n");
				buffer.append(this.menuBar);
			}
	
			if (this.panelFields != null) {
				buffer.append("PANEL FIELDS:\n");
				buffer.append(this.panelFields);
			}
	
			if (this.popUps != null) {
				buffer.append("POP-UPS:\n");
				buffer.append(this.popUps);
			}
	
			return buffer.toString();
		}

		return super.toString();
	}
}
