/*
 * Groups child actions under one opcode and control id so that they are written and read as one
 * unit; ActionWriter emits the children after the list header, and ActionReader collects them back
 * in wire order.
 */
package com.fenbefen.client.core.protocol.action;

import com.fenbefen.client.core.util.GlobalSettings;

import java.util.Iterator;
import java.util.LinkedList;

public class ActionList extends Action2 {
	
	/**
	 * Children in wire order; ActionWriter sends them front to back and changes their sequence,
	 * group id and locking as it does.
	 */
	private LinkedList<Action2> actions = new LinkedList<Action2>();
	
	public ActionList(int controlId) {
		super(ACTION_LIST, controlId, 0);
	}

	/**
	 * Used for CONTAINER_LIST_ACTIONS; locking starts true through the two-argument Action2
	 * constructor.
	 */
	public ActionList(int opcode, int controlId, String generalString) {
		super(opcode, controlId);
		setGeneralString(generalString);
	}
	
	public void addAction(Action2 action) {
		actions.add(action);
	}
	
	/**
	 * Same effect as addAction: both append at the tail.
	 */
	public void appendAction(Action2 action) {
		actions.addLast(action);
	}
	
	public void prependAction(Action2 action) {
		actions.addFirst(action);
	}
	
	public int actionCount() {
		return actions.size();
	}
	
	public Iterator<Action2> actionIterator() {
		return actions.iterator();
	}

	/**
	 * LinkedList.get walks from the nearer end, so indexed loops over long lists cost more than
	 * actionIterator.
	 */
	public Action2 getAction(int index) {
		return actions.get(index);
	}
	

	@Override
	public String toString() {
		if (GlobalSettings.getInstance().isDebug()) {
			StringBuffer buf = new StringBuffer();
			buf.append("[Control id = ");
			buf.append(controlId);
			buf.append(", opcode = ");
			buf.append(opcodeName(opcode));
			buf.append(", general int = ");
			// The child count is printed in the general-int slot, then each child follows on its
			// own tab-indented line.
			buf.append(actions.size());
			buf.append(", ");
			buf.append(locking ? "locking" : "non-locking");
			buf.append("]");
			Iterator<Action2> i = actions.iterator();
			while (i.hasNext()) {
				buf.append("\n\t" + i.next().toString());
			}
			return buf.toString();
		} else {
			return super.toString();
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ActionList)) {
			return false;
		}
		ActionList other = (ActionList) obj;
		// Ignores the list's own generalString, generalInt, locking and groupId; children must
		// match one by one, in order, by their own equals.
		if (opcode != other.opcode || controlId != other.controlId 
			|| actions.size() != other.actions.size()) {
			return false;
		}
		for (int i = 0; i < actions.size(); i ++) {
			Action2 a = actions.get(i);
			Action2 b = other.actions.get(i);
			if (!a.equals(b)) {
				return false;
			}
		}
		return true;
	}
}
