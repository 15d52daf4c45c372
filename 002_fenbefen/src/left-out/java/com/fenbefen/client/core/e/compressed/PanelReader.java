/*
 * Builds a PacketHolder from the property items of a ReadableSource. The first item of a packet is
 * reported to the SessionListener and must be a PropertyObject, unless its id is 0xF001, which
 * yields an empty holder. In panel mode that item's properties may call for header, title, body
 * and footer objects, and then for fields and popups objects. Blocking reads take the whole
 * sequence in one call, while non-blocking reads park their progress in state, result and
 * panelStep and return null until the packet is complete.
 */
package com.fenbefen.client.core.e.compressed;

import com.fenbefen.client.core.e.e.value.Property;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.io.ReadableSource;
import com.fenbefen.client.core.io.SessionListener;

import java.io.IOException;

public class PanelReader 
	{

	private final ReadableSource input;
	
	private final SessionListener session;
	
	private PacketHolder result;
	
	private Property propList; 
	
	/**
	 * Null means the next read starts a new packet.
	 */
	private ReadState state;

	/**
	 * Counts the objects already stored in the current group. readPanelFields and
	 * readFieldsAndPopups share it, and each resets it to 0 on finishing so that the next group
	 * starts at its first object.
	 */
	private int panelStep;

	private final boolean panelMode;

	public PanelReader(SessionListener session, ReadableSource source, boolean panelMode) {
		this.session = session;
		this.input = source;
		this.panelMode = panelMode;
	}

	public PacketHolder read(boolean block) throws IOException {
		if (block) {
			
			Property item = (Property) input.read(block);
			session.packetReceived();
			PacketHolder result = new PacketHolder();
			if (item.getPropertyId() == 0xF001) {
				return result;
			} else if (!(item instanceof PropertyObject)) {
				throw new IOException("An error in the InputStream occured. A PropList is expected, but a "
						+ item.getClass().getName() 
						+ " is received");
			}

			result.props = (PropertyObject) item;
			
			process(result.props);
			
			if (!panelMode) {
				return result;
			}

			if (shouldReadPanel(result.props)) {
				readPanelFields(block, result);
			}
			if (hasPopups(result.props)) {
				readFieldsAndPopups(block, result);
			}
			return result;
		}
		
		if (state == null) {
			propList = (Property) input.read(block);
			if (propList == null) {
				return null;
			}
			session.packetReceived();
			result = new PacketHolder();
			if (propList.getPropertyId() == 0xF001) {
				return result;
			} else if (!(propList instanceof PropertyObject)) {
				throw new IOException("An error in the InputStream occured. A PropList is expected, but a "
						+ propList.getClass().getName() 
						+ " is received");
			}

			result.props = (PropertyObject) propList;
			
			process(result.props);
		
			// Outside panel mode the first item is the whole packet.
			if (!panelMode) {
				return result;
			}

			if (shouldReadPanel(result.props)) {
				state = ReadState.READ_PANEL;
			} else {
				state = ReadState.DONE_READ_PANEL;
			}
		}

		// An incomplete panel group returns null with state unchanged, so the next call resumes at
		// panelStep.
		if (state == ReadState.READ_PANEL) {
			if (!readPanelFields(block, result)) {
				return null;
			}
			state = ReadState.DONE_READ_PANEL;
		}

		if (state == ReadState.DONE_READ_PANEL) {
			if (hasPopups(result.props)) {
				state = ReadState.READ_FIELDS_AND_POPUPS;
			} else {
				state = ReadState.DONE_READ_FIELDS_AND_POPUPS;
			}
		}

		if (state == ReadState.READ_FIELDS_AND_POPUPS) {
			if (!readFieldsAndPopups(block, result)) {
				return null;
			}
			state = ReadState.DONE_READ_FIELDS_AND_POPUPS;
		}


		if (state == ReadState.DONE_READ_FIELDS_AND_POPUPS) {
			state = null;
			return result;
		}
		
		return null;
	}

	/**
	 * Id 0xF080 goes to dataReceived with the object's data, and every other object goes to
	 * propertiesReceived.
	 */
	private void process(PropertyObject props) {
		if (props.getPropertyId() == 0xF080) {
			session.dataReceived(props, props.getData());
		} else {
	        session.propertiesReceived(props);
		}
	}

	/**
	 * Id 0xF080, or byte 0x10D6 equal to 2, skips the panel group. Otherwise the group is read,
	 * and if byte 0x1026 is above 0 the session first prepares the panel.
	 */
	private boolean shouldReadPanel(PropertyObject props) {
		if (props.getPropertyId() == 0xF080 || props.getByte(0x10D6) == 2) {
			return false;
		} else if (props.getByte(0x1026) > 0) {
			session.preparePanel(props);
		}
		return true;
	}
	
	/**
	 * Example: int 0x2078 of 3 with bytes 0x1029 and 0x1000 both 0 means popups are read, while
	 * byte 0x1000 equal to 1 suppresses them.
	 */
	private static boolean hasPopups(PropertyObject props) {
		return props.getInt(0x2078) > 0 && !(props.getByte(0x1029) > 0 
				|| props.getByte(0x1000) == 1);
	}

	private boolean readPanelFields(boolean block, PacketHolder result) throws IOException {
		boolean[] complete = new boolean[] { false };

		if (panelStep < 1) {
			result.header = readPanelObject(block, complete);
			if (!block && !complete[0]) {
				return false;
			}
			panelStep = 1;
		}
		if (panelStep < 2) {
			result.title = readPanelObject(block, complete);
			if (!block && !complete[0]) {
				return false;
			}
			panelStep = 2;
		}
		if (panelStep < 3) {
			result.body = readPanelObject(block, complete);
			if (!block && !complete[0]) {
				return false;
			}
			panelStep = 3;
		}
		result.footer = readPanelObject(block, complete);
		if (!block && !complete[0]) {
			return false;
		}
		panelStep = 0;
		return true;
	}

	private boolean readFieldsAndPopups(boolean block, PacketHolder result) throws IOException {
		// fields
		boolean[] complete = new boolean[] { false };

		if (panelStep < 1) {
			result.fields = readPanelObject(block, complete);
			if (!block && !complete[0]) {
				return false;
			}
			panelStep = 1;
		}

		result.popups = readPanelObject(block, complete);
		if (!block && !complete[0]) {
			return false;
		}
		panelStep = 0;
		return true;
	}

	/**
	 * complete reports whether an item arrived, since a null return alone cannot tell a 0xF001
	 * placeholder from missing data.
	 */
	private PropertyObject readPanelObject(boolean block, boolean[] complete) throws IOException {
		complete[0] = false;
		Property item = (Property) input.read(block);
		if (item == null) {
			return null;
		}

		complete[0] = true;
		return item.getPropertyId() == 0xF001 ? null : (PropertyObject) item;
	}

	static enum ReadState {
		READ_PANEL, DONE_READ_PANEL,
		READ_FIELDS_AND_POPUPS, DONE_READ_FIELDS_AND_POPUPS;
	}

}
