package com.fenbefen.client.core.protocol.jtalk;

import com.fenbefen.client.core.protocol.MessageReader;
import com.fenbefen.client.core.protocol.ProtocolListener;
import com.fenbefen.client.core.property.MessagePacket;
import com.fenbefen.client.core.property.Property;

import java.io.IOException;

/**
 * PanelReader handles all messages for a panel.
 */
public class PanelReader {
	
	/**
	 * With followUp set, one readPanel call consumes the control packet and its dependent packets.
	 * Without it, those packets stay in the stream for later reads.
	 */
	private final MessageReader protocolReader;
	private final ProtocolListener eventSink;
	private final boolean followUp;
	
	/**
	 * Creates a new PanelReader. 	
	 * 
	 * @param inputEventProvider
	 *		the listener notified of the received data.
	 * @param protocolReader
	 * 		the MessageReader to read all messages for a single panel.
	 * @param followUp
	 * 		whether the packets following the control messages are read too.
	 */
	public PanelReader(ProtocolListener inputEventProvider, MessageReader protocolReader, boolean followUp) {
		this.eventSink = inputEventProvider;
		this.protocolReader = protocolReader;
		this.followUp = followUp;
	}
	
	/**
	 * Reads the next panel.
	 * 
	 * @return  
	 * 		the PanelData.
	 * @throws IOException
	 * 		If an I/O error occurs.
	 */
	public PanelData readPanel() throws IOException {
		// Reads one control packet and, with followUp set, its dependent packets.
		PanelData res = new PanelData();
		Property propList = null;
		MessagePacket emulationData = null;
		
		// A null from the reader ends in a NullPointerException at getPropertyId. A non-Property
		// message causes a ClassCastException.
		propList = (Property) protocolReader.read();
		
		// The listener is told about every read, even an empty or unexpected packet.
		eventSink.dataReceived();

		// a packet with id 61441 carries no data
		if (propList.getPropertyId() == 61441) {
			// An empty packet yields a PanelData with all fields null.
			return res;
		} else if (propList instanceof MessagePacket) {
			res.controlMessages = (MessagePacket) propList;
			// packets with id 61568 are handed over as blobs
			if (res.controlMessages.getPropertyId() == 61568) {
				emulationData = (MessagePacket) res.controlMessages;
				eventSink.processBlob(emulationData, emulationData.getBlobData());
			} else {
				eventSink.processPanelData(res.controlMessages);
			}

			if (this.followUp) {

				// read the remaining panels
				if ((res.controlMessages.getPropertyId() != 61568) && res.controlMessages.getByteValue(4310) != 2) {
					// The four auxiliary packets are read only for non-blob packets whose byte
					// 4310 is not 2. Server info is passed on only when byte 4134 is positive.
					if (res.controlMessages.getByteValue(4134) > 0) {
						eventSink.setServerInfo(res.controlMessages);
					}
					
					readAuxiliaryPanels(res);
				}

				// Pop-up packets are read only when count 8312 is positive, byte 4137 is zero or
				// negative, and byte 4096 is not 1.
				if ((res.controlMessages != null) && (res.controlMessages.getCount(8312) > 0)) {
					byte popupCount = res.controlMessages.getByteValue(4137);
					int autocompleteActive = res.controlMessages.getByteValue(4096) == 1 ? 1 : 0;
					if ((popupCount <= 0 == true) && (autocompleteActive == 0)) {
						readPopupPanels(res);
					}
				}
			}

			return res;
		}

		// Reached only when the first packet is not a MessagePacket.
		throw new IOException("An error in the InputStream occured. A PropList is expected, but a "
				+ propList.getClass().getName() + " is received");
	}
	
	/**
	 * Reads exactly four packets in the sender's order: fonts, decorators, panel, menu bar. A
	 * packet with id 61441 leaves its field null; any other non-MessagePacket causes a
	 * ClassCastException.
	 */
	private void readAuxiliaryPanels(PanelData res) throws IOException {
		Property fonts = null;
		Property decorators = null;
		Property panel = null;
		Property menuBar = null;

		res.fonts = null;
		res.decorators = null;
		res.panel = null;
		res.menuBar = null;

		fonts = (Property) protocolReader.read();
		decorators = (Property) protocolReader.read();
		panel = (Property) protocolReader.read();
		menuBar = (Property) protocolReader.read();
		
		if (fonts.getPropertyId() != 61441) {
			res.fonts = (MessagePacket) fonts;
		}
		if (decorators.getPropertyId() != 61441) {
			res.decorators = (MessagePacket) decorators;
		}
		if (panel.getPropertyId() != 61441) {
			res.panel = (MessagePacket) panel;
		}
		if (menuBar.getPropertyId() != 61441) {
			res.menuBar = (MessagePacket) menuBar;
		}
	}
	
	/**
	 * Reads exactly two packets in order: panel fields, then pop-ups.
	 */
	private void readPopupPanels(PanelData res) throws IOException {
		Property field = null;
		Property popup = null;

		field = (Property) protocolReader.read();
		popup = (Property) protocolReader.read();

		if (field.getPropertyId() != 61441) {
			res.panelFields = (MessagePacket) field;
		}
		if (popup.getPropertyId() != 61441) {
			res.popUps = (MessagePacket) popup;
		}
	}
	
}
