/*
 * Extends Action2 with a row index, a column index and a raw byte payload for the grid opcodes;
 * ActionReader builds it after reading the grid fields, and ActionWriter writes those fields after
 * the common ones. A null payload is replaced by a shared empty array, so getData never returns
 * null.
 */
package com.fenbefen.client.core.protocol.action;

import java.util.Arrays;

public class GridAction extends Action2 {
	
	private static final byte[] EMPTY_DATA = new byte[0];
	private final int rowIndex;
	private final int columnIndex;
	private final byte[] data;
	
	/**
	 * Copies opcode, control id, general int, string and locking from action; groupId and sequence
	 * are not copied and stay at 0.
	 */
	public GridAction(Action2 action, int rowIndex, int columnIndex, byte[] data) {
		super(action.getOpcode(), action.getControlId(), action.getGeneralInt(),
					action.getGeneralString(), action.isLocking());
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
		this.data = (data == null) ? EMPTY_DATA : data;
	}
	
	public GridAction(int opcode, int controlId, int generalInt, String generalString, boolean locking, int rowIndex, int columnIndex, byte[] data) {
		super(opcode, controlId, generalInt, generalString, locking);
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
		this.data = (data == null) ? EMPTY_DATA : data;
	}
	
	/**
	 * Has no locking argument, so Action2's four-argument constructor makes the action locking.
	 */
	public GridAction(int opcode, int controlId, int generalInt, String generalString, int rowIndex, int columnIndex, byte[] data) {
		super(opcode, controlId, generalInt, generalString);
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
		this.data = (data == null) ? EMPTY_DATA : data;
	}
	

	/**
	 * Returns the stored array itself, the same one passed to the constructor.
	 */
	public byte[] getData() {
		return data;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GridAction)) {
			return false;
		}
		GridAction other = (GridAction) obj;
		// Equal only to another GridAction with equal Action2 fields, equal row and column, and
		// byte-for-byte equal data.
		return super.equals(other) && rowIndex == other.rowIndex && columnIndex == other.columnIndex && Arrays.equals(data, other.data);
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public int getColumnIndex() {
		return columnIndex;
	}
}
