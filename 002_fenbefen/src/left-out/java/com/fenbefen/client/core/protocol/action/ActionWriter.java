/*
 * Serializes Action2 objects to the output stream in the layout ActionReader parses: a sequence
 * byte, group id, opcode with LOCKING_FLAG or-ed in, and control id, then a child count or a
 * general int, then a UTF-8 string with its length, and for GridAction the row, length, column and
 * data. ActionList headers are built in a little-endian ByteBuffer, and each child then goes
 * through writeAction, so nested lists recurse.
 */
package com.fenbefen.client.core.protocol.action;

import com.fenbefen.client.core.io.BaseOutputWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;

public class ActionWriter extends BaseOutputWriter {
	
	public ActionWriter(OutputStream out) {
		super(out);
	}
	
	public void writeAction(Action2 action) throws IOException {
		if (action instanceof ActionList) {
			writeActionList((ActionList) action);
			return;
		}
		int stringLen = 0;
		byte[] byteStr = new byte[0];
		if (action.getGeneralString() != null) {
			byteStr = action.getGeneralString().getBytes("UTF8");
			stringLen = byteStr.length;
		}
		stream.write(action.sequence % 256);
		writeShort(action.getGroupId());
		writeShort(action.getOpcode() | (action.isLocking() ? Action2.LOCKING_FLAG : 0));
		writeShort(action.getControlId());
		writeShort(action.getGeneralInt());
		// A null or empty string is sent as length 0 with no bytes.
		if (stringLen > 0) {
			writeShort(stringLen);
			stream.write(byteStr);
		} else {
			writeShort(0);
		}
		if (action instanceof GridAction) {
			writeGridAction((GridAction) action);
		}
	}
	
	private void writeActionList(ActionList list) throws IOException {
		int stringLen = 0;
		byte[] byteStr = new byte[0];
		String string = list.getGeneralString();
		if (string != null) {
			byteStr = string.getBytes("UTF8");
			stringLen = byteStr.length;
		}
		// 11 bytes are 1 sequence byte plus five 2-byte words (group, opcode, control id, count,
		// string length); the string follows.
		ByteBuffer buf = ByteBuffer.allocate(11 + stringLen);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put((byte) (list.sequence % 256));
		buf.putShort((short) list.getGroupId());
		buf.putShort((short) (list.getOpcode() | (list.isLocking() ? Action2.LOCKING_FLAG : 0)));
		buf.putShort((short) list.getControlId());
		buf.putShort((short) list.actionCount());
		if (stringLen > 0) {
			buf.putShort((short) stringLen);
			buf.put(byteStr);
		} else {
			buf.putShort((short) 0);
		}
		buf.flip();
		while (buf.hasRemaining()) {
			stream.write(buf.get());
		}
		// Each child is stamped with the list's sequence and group id, and only the last child is
		// marked locking (with three children: false, false, true); the child objects themselves
		// are changed.
		Iterator<Action2> i = list.actionIterator();
		while (i.hasNext()) {
			Action2 action = i.next();
			action.sequence = list.sequence;
			action.setLocking(!i.hasNext());
			action.setGroupId(list.getGroupId());
			writeAction(action);
		}
	}
	
	/**
	 * The order row, length, column, data matches what ActionReader expects; getData is never
	 * null, so an empty payload writes length 0 and no bytes.
	 */
	private void writeGridAction(GridAction gridAction) throws IOException {
		writeShort(gridAction.getRowIndex());
		writeShort(gridAction.getData().length);
		writeShort(gridAction.getColumnIndex());
		stream.write(gridAction.getData());
	}
}
