/*
 * Rebuilds Action2 objects, including nested ActionList trees and GridAction payloads, from the
 * byte layout that ActionWriter produces. Each record starts with a seven-byte header: sequence
 * byte, group id, opcode word with the locking flag in its high byte, and control id. A list
 * header then gives a child count and string length; other actions give a general int, a string
 * length and a UTF-8 string, and grid opcodes add row, data length, column and data bytes.
 * readValue(true) reads one whole top-level action using local stacks, while readValue(false)
 * drives readNextState, a resumable state machine whose progress lives in this object's fields and
 * stacks between calls, so a partial record yields null and the next call continues from there.
 */
package com.fenbefen.client.core.protocol.action;

import com.fenbefen.client.core.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayDeque;
import java.util.Deque;

public class ActionReader extends DataReader<Action2> {
	
	/**
	 * Shared by every reader; malformed UTF-8 raises CharacterCodingException, which is caught and
	 * printed, leaving the string at its default.
	 */
	private static final CharsetDecoder UTF8_DECODER = Charset.forName("UTF-8").newDecoder();
	
	/**
	 * Sentinel that readNextState returns when it attached a child to currentList or must read
	 * another header; readValue loops on it by identity and never returns it.
	 */
	private static final Action2 CONTINUE_READING = new Action2(-1, -1);
	
	/**
	 * One frame per nesting level in the non-blocking path: the top frame is the current step of
	 * the record being parsed, and each enclosing list keeps a READ_ACTION_LIST_ITEMS frame below
	 * it. Empty means no record is in progress.
	 */
	private Deque<ReadState> stateStack = new ArrayDeque<ReadState>();
	
	/**
	 * Lists that enclose currentList, innermost first, with the child count each one expects.
	 */
	private Deque<ActionList> parentLists = new ArrayDeque<ActionList>();
	private Deque<Integer> parentCounts = new ArrayDeque<Integer>();
	
	//states
	private int sequence;
	private int opcodeType;
	private int groupId;
	private int controlId;
	/**
	 * Child count expected by currentList; it is saved in parentCounts when a nested list header
	 * replaces it.
	 */
	private int itemCount;
	private ActionList currentList;
	private int generalInt;
	/**
	 * Shared by action strings and container-list strings, since only one is pending at a time.
	 */
	private int stringLength;
	private String generalString;
	private Action2 currentAction;
	private int rowIndex;
	private int dataLength;
	private int columnIndex;
	private boolean locking;
	
	
	public ActionReader(InputStream in) {
		super(in);
	}
	
	@Override
	public Action2 readValue(boolean block) throws IOException {
		
		// Reads records back to back and keeps open lists in local deques, so this path leaves no
		// state in the fields.
		if (block) {
			Deque<ActionList> openLists = new ArrayDeque<ActionList>();
			Deque<Integer> openCounts = new ArrayDeque<Integer>();
			while (true) {
				Action2 item;
				int sequence = readByte();
				int groupId = readShort();
				int value = readShort();
				// Locking only when the high byte is exactly 0x80; for example 0x801A gives a
				// locking ACTION_LIST and 0x001A a non-locking one.
				boolean locking = (value & 0xff00) == Action2.LOCKING_FLAG;
				int opcode = value & 0xff;
				int controlId = readShort();
				if (opcode == Action2.ACTION_LIST || opcode == Action2.CONTAINER_LIST_ACTIONS) {
					int itemCount = readShort();
					ActionList actionList;
					if (opcode == Action2.ACTION_LIST) {
						// The string-length word of a plain ACTION_LIST is read and discarded.
						readShort();
						actionList = new ActionList(controlId);
					} else {
						int stringLength = readShort();
						// Kept when the string length is 0 or decoding fails; the non-blocking read also
						// stores "0" for length 0.
						String generalString = "0";
						if (stringLength > 0) {
							byte[] byteStr = new byte[stringLength];
							read(byteStr, 0, stringLength);
							try {
								generalString = UTF8_DECODER.decode(ByteBuffer.wrap(byteStr, 0, stringLength)).toString();
							} catch (CharacterCodingException e) {
								e.printStackTrace();
							}
						}
						actionList = new ActionList(Action2.CONTAINER_LIST_ACTIONS, controlId, generalString);
					}
					actionList.sequence = sequence;
					actionList.setGroupId(groupId);
					actionList.setLocking(locking);
					// A list with children stays open and the loop goes on to read its first
					// child; an empty list is finished at once and handled like any other item.
					if (itemCount > 0) {
						openLists.push(actionList);
						openCounts.push(itemCount);
						continue;
					}
					item = actionList;
				} else {
					int generalInt = readShort();
					int stringLength = readShort();
					String generalString = "";
					if (stringLength > 0) {
						byte[] byteStr = new byte[stringLength];
						read(byteStr, 0, stringLength);
						try {
							generalString = UTF8_DECODER.decode(ByteBuffer.wrap(byteStr, 0, stringLength)).toString();
						} catch (CharacterCodingException e) {
							e.printStackTrace();
						}
					}
					Action2 action = new Action2(opcode, controlId, generalInt, generalString, locking);
					// Grid opcodes carry row, data-length and column words after the string, then
					// dataLength bytes; a length of 0 leaves data null, which GridAction turns
					// into an empty array.
					if (isGridOpcode(opcode)) {
						int rowIndex = readShort();
						int dataLength = readShort();
						int columnIndex = readShort();
						byte[] data = null;
						if (dataLength > 0) {
							data = new byte[dataLength];
							read(data);
						}
						action = new GridAction(action, rowIndex, columnIndex, data);
					}
					action.sequence = sequence;
					action.setGroupId(groupId);
					item = action;
				}
				// Attaches the finished item to the innermost open list, and a list that reaches
				// its count becomes the item for the next level out. Example: list A expects 2 and
				// nested list B expects 1; after A's child x the loop breaks, and after B's child
				// y, B fills and is added to A, which also fills and is returned.
				while (!openLists.isEmpty()) {
					ActionList parent = openLists.peek();
					parent.addAction(item);
					if (parent.actionCount() < openCounts.peek()) {
						break;
					}
					openLists.pop();
					openCounts.pop();
					item = parent;
				}
				if (openLists.isEmpty()) {
					return item;
				}
			}
		}

		// non-blocking: resume from the saved state, return null until enough bytes are available
		Action2 result;
		// readNextState gives CONTINUE_READING each time it attached a child or needs the next
		// header, null when bytes are short, and otherwise the finished top-level action.
		do {
			result = readNextState(block);
		} while (result == CONTINUE_READING);
		return result;
	}
	
	/**
	 * Runs the steps from the current top state in order, each block falling into the next after
	 * pushState swaps the top frame, so one call can parse a whole record when its bytes are
	 * there. readValue calls this only after the blocking branch, which never falls through, so
	 * block is false and the available() checks apply.
	 */
	private Action2 readNextState(boolean block) throws IOException {
		// An empty stack means a new top-level record; READ_HEADER on top means the next child of
		// currentList.
		if (stateStack.isEmpty() || stateStack.peek() == ReadState.READ_HEADER) {
			if (!block && available() < 7) {
				return null;
			}
			
			sequence = readByte();
			groupId = readShort();
			int value = readShort();
			locking = (value & 0xff00) == Action2.LOCKING_FLAG;
			opcodeType = value & 0xff;
			controlId = readShort();
			// A nested list header is about to overwrite currentList and itemCount, so the
			// enclosing list and its count are saved first.
			if (currentList != null && (opcodeType == Action2.ACTION_LIST || opcodeType == Action2.CONTAINER_LIST_ACTIONS)) {
				parentLists.push(currentList);
				parentCounts.push(itemCount);
			}
			switch(opcodeType) {
				case Action2.ACTION_LIST:
					pushState(ReadState.READ_ACTION_LIST_HEADER);
					break;
				case Action2.CONTAINER_LIST_ACTIONS:
					pushState(ReadState.READ_CONTAINER_ACTION_LIST_HEADER);
				break;
				default:
					pushState(ReadState.READ_ACTION_HEADER);
			}
		}
		
		if (stateStack.peek() == ReadState.READ_ACTION_LIST_HEADER) {
			if (!block && available() < 4) {
				return null;
			}
			itemCount = readShort();
			readShort();
			pushState(ReadState.READ_ACTION_LIST_ITEMS);
			currentList = new ActionList(controlId);
			currentList.sequence = sequence;
			currentList.setGroupId(groupId);
			currentList.setLocking(locking);
		}
		
		if (stateStack.peek() == ReadState.READ_CONTAINER_ACTION_LIST_HEADER) {
			if (!block && available() < 4) {
				return null;
			}
			itemCount = readShort();
			stringLength = readShort();
			generalString = "";
			if (stringLength > 0) {
				pushState(ReadState.READ_CONTAINER_ACTION_LIST_STRING);
			} else {
				generalString = "0";
				pushState(ReadState.READ_CONTAINER_ACTION_LIST_STRING_DONE);
			}
		}
		// Plain actions read generalInt and then the string length; a zero length goes straight to
		// building the action with an empty string.
		if (stateStack.peek() == ReadState.READ_ACTION_HEADER) {
			if (!block && available() < 4) {
				return null;
			}
			generalInt = readShort();
			stringLength = readShort();
			generalString = "";
			if (stringLength > 0) {
				pushState(ReadState.READ_ACTION_STRING);
			} else {
				pushState(ReadState.READ_ACTION_DATA);
			}
		}
		
		if (stateStack.peek() == ReadState.READ_ACTION_STRING || stateStack.peek() == ReadState.READ_CONTAINER_ACTION_LIST_STRING) {
			// The whole string must be available before any byte is taken, so a partial string
			// leaves the stream untouched for the next call.
			if (!block && available() < stringLength) {
				return null;
			}
			byte[] byteStr = new byte[stringLength];
			read(byteStr, 0, stringLength);
			try {
				generalString = UTF8_DECODER.decode(ByteBuffer.wrap(byteStr, 0, stringLength)).toString();
			} catch (CharacterCodingException e) {
				e.printStackTrace();
			}
			// Both record kinds share this step; the state on top decides which step comes next.
			if (stateStack.peek() == ReadState.READ_CONTAINER_ACTION_LIST_STRING) {
				pushState(ReadState.READ_CONTAINER_ACTION_LIST_STRING_DONE);
			} else {
				pushState(ReadState.READ_ACTION_DATA);
			}
			
		}

		if (stateStack.peek() == ReadState.READ_CONTAINER_ACTION_LIST_STRING_DONE) {
			String generalStringContainer = generalString;
			currentList = new ActionList(Action2.CONTAINER_LIST_ACTIONS, controlId, generalStringContainer);
			currentList.sequence = sequence;
			currentList.setGroupId(groupId);
			currentList.setLocking(locking);
			pushState(ReadState.READ_ACTION_LIST_ITEMS);
		}
		
		// While the list still expects children, a READ_HEADER frame is pushed above this one so
		// the next pass reads a child header; the list frame stays below until the count is met.
		if (stateStack.peek() == ReadState.READ_ACTION_LIST_ITEMS) {
			if (currentList.actionCount() < itemCount) {
				stateStack.push(ReadState.READ_HEADER);
				return CONTINUE_READING;
			} else {
				// A finished list pops its frame; if an enclosing list was saved, that list and
				// its count are restored and this list becomes its next child.
				stateStack.pop();
				ActionList ret = currentList;
				currentList = null;
				if (!parentLists.isEmpty()) {
					currentList = parentLists.pop();
					itemCount = parentCounts.pop();
					currentList.addAction(ret);
					return CONTINUE_READING;
				}
				return ret;
			}
			
		}
		
		if (stateStack.peek() == ReadState.READ_ACTION_DATA) {
			// Non-grid actions are complete here; popping the frame leaves an empty stack for a
			// top-level action, or the enclosing list's READ_ACTION_LIST_ITEMS frame for a child.
			if (!isGridOpcode(opcodeType)) {
				this.currentAction = new Action2(opcodeType, controlId, generalInt, generalString, locking);
				currentAction.sequence = sequence;
				currentAction.setGroupId(groupId);

				
				stateStack.pop();
				if (!stateStack.isEmpty()) {
					currentList.addAction(currentAction);
					return CONTINUE_READING;
				} else {
					return currentAction;
				}
			} else {
				pushState(ReadState.READ_ACTION_GRID_HEADER);
			}
		}
		
		if (stateStack.peek() == ReadState.READ_ACTION_GRID_HEADER) {
			// Six bytes hold row index, data length and column index, in the order
			// ActionWriter.writeGridAction writes them.
			if (!block && available() < 6) {
				return null;
			}
			rowIndex = readShort();
			dataLength = readShort();
			columnIndex = readShort();
			pushState(ReadState.READ_ACTION_GRID_DATA);
		}
		if (stateStack.peek() == ReadState.READ_ACTION_GRID_DATA) {
			byte[] data = null;
			if (dataLength > 0) {
				// Data bytes are read only once all dataLength of them are available.
				if (!block && available() < dataLength) {
					return null;
				}
				data = new byte[dataLength];
				read(data);
			}
			this.currentAction = new GridAction(opcodeType, controlId, generalInt, generalString, locking, rowIndex, columnIndex, data);
			currentAction.sequence = sequence;
			currentAction.setGroupId(groupId);
			stateStack.pop();
			if (!stateStack.isEmpty()) {
				currentList.addAction(currentAction);
				return CONTINUE_READING;
			}
			return currentAction;
		}
		
		return null;
	}
	
	/**
	 * True exactly for GRID_SELECTION through GRID_OIS_R_DBL_CLICK_REPL, values 48 to 60, whose
	 * records carry the extra grid fields.
	 */
	private static boolean isGridOpcode(int opcode) {
		switch (opcode) {
		case Action2.GRID_SELECTION:
		case Action2.GRID_CLICK:
		case Action2.GRID_DBLCLICK:
		case Action2.GRID_DATA:
		case Action2.GRID_FOCUS:
		case Action2.GRID_OIS_L_CLICK:
		case Action2.GRID_OIS_L_DBL_CLICK:
		case Action2.GRID_OIS_R_CLICK:
		case Action2.GRID_OIS_R_DBL_CLICK:
		case Action2.GRID_OIS_L_CLICK_REPL:
		case Action2.GRID_OIS_L_DBL_CLICK_REPL:
		case Action2.GRID_OIS_R_CLICK_REPL:
		case Action2.GRID_OIS_R_DBL_CLICK_REPL:
			return true;
		}
		return false;
	}
	
	/**
	 * Replaces the top frame rather than adding one, so moving between the steps of one record
	 * keeps stack depth equal to list nesting; only the READ_HEADER push for a list child adds a
	 * frame. On an empty stack it just pushes.
	 */
	private void pushState(ReadState state) {
		if (!stateStack.isEmpty()) {
			stateStack.pop();
		}
		stateStack.push(state);
	}
	
	/**
	 * Parse steps of one record. A list goes from header to list header, through the string steps
	 * for container lists, to LIST_ITEMS; a plain action goes from header to ACTION_HEADER,
	 * optional STRING, DATA, and for grid opcodes GRID_HEADER then GRID_DATA.
	 */
	static enum ReadState {
		READ_HEADER,
		READ_ACTION_LIST_HEADER,
		READ_CONTAINER_ACTION_LIST_HEADER,
		READ_CONTAINER_ACTION_LIST_STRING,
		READ_CONTAINER_ACTION_LIST_STRING_DONE,
		READ_ACTION_LIST_ITEMS,
		READ_ACTION_HEADER,
		READ_ACTION_STRING,
		READ_ACTION_DATA,
		READ_ACTION_GRID_HEADER,
		READ_ACTION_GRID_DATA;
	}
}
