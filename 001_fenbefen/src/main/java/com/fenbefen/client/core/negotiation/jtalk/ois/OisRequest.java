/*
 * Represents one request: a type code, a row and column, a general integer, a string and a value
 * object. It also has a mutable id and sequence, which OisRequestReader fills in after
 * construction. Every constructor funnels into the six-argument one, with any position or integer
 * not given set to 0 and any string or value not given set to null. The tag, attachment and worker
 * thread are carried for callers and take no part in equals. await and signal give a one-shot
 * handoff between a thread waiting on the request and the thread that completes it.
 */
package com.fenbefen.client.core.negotiation.jtalk.ois;

import com.fenbefen.client.core.negotiation.ProtocolPacket;

/**
 * An {@link OisRequest} encapsulates a single request.
 */
public class OisRequest implements ProtocolPacket {

	/** The kind of request to be processed, via an integer. */

	public static final int HOST_CURSOR_GET = 1,
			HOST_CURSOR_PUT = 2,
			HOST_DIMENSIONS_GET = 3,
			HOST_FIELD_GET_DATA = 4,
			HOST_FIELD_GET_PROP = 5,
			HOST_FIELD_PUT_DATA = 6,
			HOST_SCREEN_GET_LINE = 7,
			HOST_SCREEN_GET_RAW = 8,
			HOST_SCREEN_GET_RECT = 9,
			HOST_SCREEN_GET_STRING = 10,
			HOST_SCREEN_PUT_STRING = 11,
			HOST_SESSION_QUERY_STATUS = 12,
			PANEL_NAME_GET = 13,
			FILE_LIST_GET = 14,
			READ_PARAMETER_STRING_ANSWER = 15,
			SCRIPT_CALL = 16,
			SCRIPT_EXEC = 17,
			SCRIPT_GLOBAL_GET = 18,
			SCRIPT_GLOBAL_SET = 19,
			CACHED_HOST_FIELD_PUT_DATA = 20,
			SERVER_EVENT_LOG = 21,
			HOST_FIELD_SEND_KEY = 22,
			HOST_CODEPAGE_GET = 23,
			PANEL_FIELD_PUT_DATA = 24,
			PANEL_FIELD_GET_DATA = 25,
			HOST_FIELD_GET_ALL_LINE_DATA = 26,
			HOST_FIELD_GET_LINE_DATA = 27,
			PTALK_SERVER_DATA = 28,
			HOST_FIELD_LIST_GET_DATA = 29,
			CLIENT_PARAMETER_DATA_ANSWER = 30,
			PANEL_TO_XML = 31,
			PANEL_PUT_XML_DATA = 32,
			HOST_WAIT_FOR_EVENT = 34,
			HOST_FIELD_CURSOR_SET = 35,
			OIS_RESERVED = 36,
			HOST_SCREEN_GET_COLOR = 37,
			SERVER_CLIENT_LOG = 38,
			FILE_UPLOAD_PART = 40,
			START_UPLOAD_FILE_RESULT = 41;
        
	public static final int NONE = 0,
			SET = 1;

	/**
	 * id and sequence are public and non-final so a reader can set them after construction.
	 * OisRequestWriter sends the sequence modulo 256 and the id with bit 15 set.
	 */
	public int id;
	public int sequence;
	public final int type;
	public final int row;
	public final int column;
	public final int generalInt;
	public final String string;
	public final Object value;
        public Thread worker = null;

    private Object attachment = null;
	private int tag;
	
	/**
	 * A type-only request has row, column and general integer all 0, and a null string and value.
	 */
	public OisRequest(int type) {
		this(type, 0);
	}

	public OisRequest(int type, int generalInt) {
		this(type, 0, 0, generalInt);
	}

	public OisRequest(int type, String string) {
		this(type, 0, string);
	}

	public OisRequest(int type, int generalInt, String string) {
        this(type, generalInt, string, null);
	}

	public OisRequest(int type, int generalInt, String string, Object object) {
		this(type, 0, 0, generalInt, string, object);
	}

	public OisRequest(int type, int row, int column, int generalInt) {
        this(type, row, column, generalInt, null, null);
	}

	public OisRequest(int type, int row, int column, int generalInt, String string) {
        this(type, row, column, generalInt, string, null);
	}

	/**
	 * Stores the arguments unchanged, and id and sequence stay 0 until they are set.
	 */
	public OisRequest(int type, int row, int column, int generalInt, String string, Object object) {

		this.type = type;
		this.row = row;
		this.column = column;
		this.generalInt = generalInt;
		this.string = string;
		this.value = object;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

    /**
     * The attachment stays in memory for callers, and OisRequestWriter does not send it.
     */
    public void setAttachment(Object object) {
        this.attachment = object;
    }

    public Object getAttachment() {
        return attachment;
    }

    /**
     * Set once by signal and never cleared, so an await that starts after signal returns at once.
     */
    private boolean notified = false;

    /**
     * The loop checks the flag again after every wake-up, so a spurious wake-up does not end the
     * wait early.
     */
    public synchronized void await() throws InterruptedException {
        while (!notified) {
            super.wait();
        }
    }

    /**
     * The flag is set under the same monitor before notify, which wakes a single waiting thread.
     */
    public synchronized void signal() {
        notified = true;
        super.notify();
    }

	/**
	 * The text leaves out sequence and value.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("OisRequest [");
		buffer.append("id = ");
		buffer.append(id);
		buffer.append(", type = ");
		buffer.append(type);
		buffer.append(", row = ");
		buffer.append(row);
		buffer.append(", column = ");
		buffer.append(column);
		buffer.append(", generalInt = ");
		buffer.append(generalInt);
		buffer.append(", string = ");
		buffer.append(string);
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Maps each of the type constants, which run from 1 to 41 with 33 and 39 unassigned, to its
	 * name. Any other number, such as 33, gives "unknown id 33".
	 */
	public static final String typeName(int id) {
		switch (id) {
			case FILE_LIST_GET:
				return "FILE_LIST_GET";
			case CLIENT_PARAMETER_DATA_ANSWER:
				return "CLIENT_PARAMETER_DATA_ANSWER";
			case HOST_CODEPAGE_GET:
				return "HOST_CODEPAGE_GET";
			case HOST_CURSOR_GET:
				return "HOST_CURSOR_GET";
			case HOST_CURSOR_PUT:
				return "HOST_CURSOR_PUT";
			case HOST_DIMENSIONS_GET:
				return "HOST_DIMENSIONS_GET";
			case HOST_FIELD_GET_ALL_LINE_DATA:
				return "HOST_FIELD_GET_ALL_LINE_DATA";
			case HOST_FIELD_GET_LINE_DATA:
				return "HOST_FIELD_GET_LINE_DATA";
			case HOST_FIELD_GET_DATA:
				return "HOST_FIELD_GET_DATA";
			case HOST_FIELD_GET_PROP:
				return "HOST_FIELD_GET_PROP";
			case HOST_FIELD_LIST_GET_DATA:
				return "HOST_FIELD_LIST_GET_DATA";
			case HOST_FIELD_PUT_DATA:
				return "HOST_FIELD_PUT_DATA";
			case HOST_FIELD_SEND_KEY:
				return "HOST_FIELD_SEND_KEY";
			case HOST_FIELD_CURSOR_SET:
				return "HOST_FIELD_CURSOR_SET";
			case HOST_SCREEN_GET_LINE:
				return "HOST_SCREEN_GET_LINE";
			case HOST_SCREEN_GET_RAW:
				return "HOST_SCREEN_GET_RAW";
			case HOST_SCREEN_GET_RECT:
				return "HOST_SCREEN_GET_RECT";
			case HOST_SCREEN_GET_STRING:
				return "HOST_SCREEN_GET_STRING";
			case HOST_SCREEN_PUT_STRING:
				return "HOST_SCREEN_PUT_STRING";
			case HOST_SCREEN_GET_COLOR:
				return "HOST_SCREEN_GET_COLOR";
			case HOST_SESSION_QUERY_STATUS:
				return "HOST_SESSION_QUERY_STATUS";
			case HOST_WAIT_FOR_EVENT:
				return "HOST_WAIT_FOR_EVENT";
			case PANEL_NAME_GET:
				return "PANEL_NAME_GET";
			case PANEL_TO_XML:
				return "PANEL_TO_XML";
			case PANEL_FIELD_GET_DATA:
				return "PANEL_FIELD_GET_DATA";
			case PANEL_FIELD_PUT_DATA:
				return "PANEL_FIELD_PUT_DATA";
			case PANEL_PUT_XML_DATA:
				return "PANEL_PUT_XML_DATA";
			case CACHED_HOST_FIELD_PUT_DATA:
				return "CACHED_HOST_FIELD_PUT_DATA";
			case READ_PARAMETER_STRING_ANSWER:
				return "READ_PARAMETER_STRING_ANSWER";
			case SCRIPT_CALL:
				return "SCRIPT_CALL";
			case SCRIPT_EXEC:
				return "SCRIPT_EXEC";
			case SCRIPT_GLOBAL_GET:
				return "SCRIPT_GLOBAL_GET";
			case SCRIPT_GLOBAL_SET:
				return "SCRIPT_GLOBAL_SET";
			case SERVER_EVENT_LOG:
				return "SERVER_EVENT_LOG";
			case SERVER_CLIENT_LOG:
				return "SERVER_CLIENT_LOG";
			case OIS_RESERVED:
				return "OIS_RESERVED";
                        case FILE_UPLOAD_PART:
                                return "FILE_UPLOAD_PART";
                        case START_UPLOAD_FILE_RESULT:
                                return "START_UPLOAD_FILE_RESULT";
                        case PTALK_SERVER_DATA:
            			return "PTALK_SERVER_DATA";
			default:
				return "unknown id " + id;
		}
	}
        /**
         * Compares type, id, sequence, row, column, general integer, string and value, treating
         * two nulls as equal, and ignores tag, attachment and worker.
         */
        public boolean equals(Object o){
            if(!(o instanceof OisRequest)){
                return false;
            }
            
            OisRequest tmpOref = (OisRequest)o;
            boolean strEq = false;
            boolean valEq = false;
            if( (this.string != null && this.string.equals(tmpOref.string)) || (this.string == null && tmpOref.string == null) )
                strEq =true;
            if( (this.value != null && this.value.equals(tmpOref.value)) || (this.value == null && tmpOref.value == null) )
                valEq =true;

            if(this.type == tmpOref.type &&
               this.id == tmpOref.id &&
               this.sequence == tmpOref.sequence &&
               this.row == tmpOref.row &&
               this.column == tmpOref.column &&
               this.generalInt == tmpOref.generalInt &&
               strEq &&
               valEq
                    )
                return true;
            else
                return false;
        }
}
