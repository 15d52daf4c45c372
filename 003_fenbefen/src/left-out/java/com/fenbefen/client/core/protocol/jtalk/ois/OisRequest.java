/*
 * A single JTalk 3 message held in public fields. These are a type code from the constants below,
 * an id and sequence set after construction, three integers (row, column, generalInt), a string
 * and a data object. Every constructor funnels into the six-argument one. Besides the payload, a
 * request carries mode flags, an attachment, an optional worker thread and a one-shot signal. That
 * signal lets one thread block in awaitSignal until another calls signal. nameOf maps a type code
 * back to its constant name.
 */
package com.fenbefen.client.core.protocol.jtalk.ois;

import com.fenbefen.client.core.protocol.Message;

/**
 * Basic data of a message (only JTalk 3 protocol).
 * 
 * <p>A message consists of a byte array or a string.</p> 
 */
public class OisRequest implements Message {
	
	/**
	 * Type codes stored in type run from 1 to 45; 33 and 39 have no constant.
	 */
	public static final int HOST_CURSOR_GET = 1;
	public static final int HOST_CURSOR_PUT = 2;
	public static final int HOST_DIMENSIONS_GET = 3;
	public static final int HOST_FIELD_GET_DATA = 4;
	public static final int HOST_FIELD_GET_PROP = 5;
	public static final int HOST_FIELD_PUT_DATA = 6;
	public static final int HOST_SCREEN_GET_LINE = 7;
	public static final int HOST_SCREEN_GET_RAW = 8;
	public static final int HOST_SCREEN_GET_RECT = 9;
	public static final int HOST_SCREEN_GET_STRING = 10;
	public static final int HOST_SCREEN_PUT_STRING = 11;
	public static final int HOST_SESSION_QUERY_STATUS = 12;
	public static final int PANEL_NAME_GET = 13;
	public static final int FILE_LIST_GET = 14;

	public static final int READ_PARAMETER_STRING_ANSWER = 15;
	public static final int SCRIPT_CALL = 16;
	public static final int SCRIPT_EXEC = 17;
	public static final int SCRIPT_GLOBAL_GET = 18;
	public static final int SCRIPT_GLOBAL_SET = 19;
	public static final int CACHED_HOST_FIELD_PUT_DATA = 20;
	public static final int SERVER_EVENT_LOG = 21;
	public static final int HOST_FIELD_SEND_KEY = 22;
	public static final int HOST_CODEPAGE_GET = 23;
	public static final int PANEL_FIELD_PUT_DATA = 24;
	public static final int PANEL_FIELD_GET_DATA = 25;
	public static final int HOST_FIELD_GET_ALL_LINE_DATA = 26;
	public static final int HOST_FIELD_GET_LINE_DATA = 27;
	public static final int PTALK_SERVER_DATA = 28;
	public static final int HOST_FIELD_LIST_GET_DATA = 29;	
	public static final int CLIENT_PARAMETER_DATA_ANSWER = 30;
	public static final int PANEL_TO_XML = 31;
	public static final int PANEL_PUT_XML_DATA = 32;
	public static final int HOST_WAIT_FOR_EVENT = 34;
	public static final int HOST_FIELD_CURSOR_SET = 35;
	public static final int OIS_RESERVED = 36;
	public static final int HOST_SCREEN_GET_COLOR = 37;
	public static final int SERVER_CLIENT_LOG = 38;
	public static final int FILE_UPLOAD_PART = 40;
	public static final int START_UPLOAD_FILE_RESULT = 41;
	public static final int RESERVED_42 = 42;
	public static final int RESERVED_43 = 43;
	public static final int SCRIPT_GLOBAL_GET_AS_JSON = 44;
	public static final int SCRIPT_GLOBAL_SET_AS_JSON = 45;
	
	public static final int NONE = 0;
	public static final int ALIAS_ONE = 1;

	/**
	 * Bit set of mode flags read through getFlags; equals does not compare it.
	 */
	private int flags;
	private Object attachment = null;
	
    /**
     * The thread associated with this request, or null.
     */
    public Thread worker = null;
    /**
     * Becomes true on the first signal and is never cleared, so after one signal every later
     * awaitSignal returns at once.
     */
    private boolean notified = false;
    
    public int type;
    public int id;
    /**
     * Set by the decoder from the wire, and overwritten by EncodedWriter with its current sequence
     * before each write.
     */
    public int sequence;
    
    public int row;
    public int column;
    public int generalInt;
    public String string;
    /**
     * The decoder stores a String here, while OisRequestEncoder also accepts a byte array.
     */
    public Object data;
	
	public OisRequest(int type) {
		this(type, 0);
	}

	/**
	 * cd becomes generalInt with row and column 0, so OisRequest(5, 7) yields row 0, column 0,
	 * generalInt 7.
	 */
	public OisRequest(int type, int cd) {
		this(type, 0, 0, cd);
	}

	public OisRequest(int type, String string) {
		this(type, 0, string);
	}

	/**
	 * The column argument ends up in generalInt, not column: OisRequest(16, 4, "x") stores row 0,
	 * column 0, generalInt 4.
	 */
	public OisRequest(int type, int column, String string) {
		this(type, column, string, null);
	}

	public OisRequest(int type, int column, String string, Object data) {
		this(type, 0, 0, column, string, data);
	}

	/**
	 * length is stored in generalInt.
	 */
	public OisRequest(int type, int row, int column, int length, String string) {
		this(type, row, column, length, string, null);
	}

	public OisRequest(int type, int row, int column, int length) {
		this(type, row, column, length, null, null);
	}

	/**
	 * The only constructor that assigns fields. id, sequence and flags keep their default of 0,
	 * and attachment and worker stay null.
	 */
	public OisRequest(int type, int row, int column, int generalInt, String string,
			Object data) {
		this.type = type;
		this.row = row;
		this.column = column;
		this.generalInt = generalInt;
		this.string = string;
		this.data = data;
	}

	/**
	 * Sets the mode flags of this message.
	 * @param	flags	Mode-informations as a bit-array
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	@Override
	public int getFlags() {
		return this.flags;
	}
	
	@Override
	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}
	
	@Override
	public Object getAttachment() {
		return attachment;
	}
	
	/**
	 * Returns the type of this OisRequest.
	 */
	@Override
	public int getType() {
		return this.type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Waits until signal() is called, unless it already was.
	 * 
	 * @throws InterruptedException
	 * 		if another Thread interrupts it with Thread.interrupt().
	 */
	public synchronized void awaitSignal() throws InterruptedException {
		// The loop copes with a signal that came before the call and with wakeups that carry no
		// signal; wait releases this monitor while blocked.
		while (!notified) {
			super.wait();
		}
	}

	/**
	 * Marks this OisRequest as signalled and wakes a thread waiting on its monitor.
	 */
	public synchronized void signal() {
		// The flag is set before notify so that a thread entering awaitSignal later still returns;
		// notify wakes only one waiting thread.
		notified = true;
		super.notify();
	}
	
	@Override
	public String toString() {
		// sequence and data are left out.
		return "OisRequest [id = " 
				+ id 
				+ ", type = " 
				+ type 
				+ ", row = " 
				+ row 
				+ ", column = " 
				+ column 
				+ ", generalInt = " 
				+ generalInt 
				+ ", string = " 
				+ string
				+ "]";
	}

	/**
	 * Returns the constant name for a type code. RESERVED_42, RESERVED_43 and any undefined code
	 * give "unknown id " plus the number, so 42 gives "unknown id 42".
	 */
	public static final String nameOf(int id) {
		switch (id) {
			case HOST_CURSOR_GET: return "HOST_CURSOR_GET";
			case HOST_CURSOR_PUT: return "HOST_CURSOR_PUT";
			case HOST_DIMENSIONS_GET: return "HOST_DIMENSIONS_GET";
			case HOST_FIELD_GET_DATA: return "HOST_FIELD_GET_DATA";
			case HOST_FIELD_GET_PROP: return "HOST_FIELD_GET_PROP";
			case HOST_FIELD_PUT_DATA: return "HOST_FIELD_PUT_DATA";
			case HOST_SCREEN_GET_LINE: return "HOST_SCREEN_GET_LINE";
			case HOST_SCREEN_GET_RAW: return "HOST_SCREEN_GET_RAW";
			case HOST_SCREEN_GET_RECT: return "HOST_SCREEN_GET_RECT";
			case HOST_SCREEN_GET_STRING: return "HOST_SCREEN_GET_STRING";
			case HOST_SCREEN_PUT_STRING: return "HOST_SCREEN_PUT_STRING";
			case HOST_SESSION_QUERY_STATUS: return "HOST_SESSION_QUERY_STATUS";
			case PANEL_NAME_GET: return "PANEL_NAME_GET";
			case FILE_LIST_GET: return "FILE_LIST_GET";
			case READ_PARAMETER_STRING_ANSWER: return "READ_PARAMETER_STRING_ANSWER";
			case SCRIPT_CALL: return "SCRIPT_CALL";
			case SCRIPT_EXEC: return "SCRIPT_EXEC";
			case SCRIPT_GLOBAL_GET: return "SCRIPT_GLOBAL_GET";
			case SCRIPT_GLOBAL_SET: return "SCRIPT_GLOBAL_SET";
			case CACHED_HOST_FIELD_PUT_DATA: return "CACHED_HOST_FIELD_PUT_DATA";
			case SERVER_EVENT_LOG: return "SERVER_EVENT_LOG";
			case HOST_FIELD_SEND_KEY: return "HOST_FIELD_SEND_KEY";
			case HOST_CODEPAGE_GET: return "HOST_CODEPAGE_GET";
			case PANEL_FIELD_PUT_DATA: return "PANEL_FIELD_PUT_DATA";
			case PANEL_FIELD_GET_DATA: return "PANEL_FIELD_GET_DATA";
			case HOST_FIELD_GET_ALL_LINE_DATA: return "HOST_FIELD_GET_ALL_LINE_DATA";
			case HOST_FIELD_GET_LINE_DATA: return "HOST_FIELD_GET_LINE_DATA";
			case PTALK_SERVER_DATA: return "PTALK_SERVER_DATA";
			case HOST_FIELD_LIST_GET_DATA: return "HOST_FIELD_LIST_GET_DATA";
			case CLIENT_PARAMETER_DATA_ANSWER: return "CLIENT_PARAMETER_DATA_ANSWER";
			case PANEL_TO_XML: 				return "PANEL_TO_XML";
			case PANEL_PUT_XML_DATA: 		return "PANEL_PUT_XML_DATA";
			case HOST_WAIT_FOR_EVENT: 		return "HOST_WAIT_FOR_EVENT";
			case HOST_FIELD_CURSOR_SET: 	return "HOST_FIELD_CURSOR_SET";
			case OIS_RESERVED: 				return "OIS_RESERVED";
			case HOST_SCREEN_GET_COLOR: 	return "HOST_SCREEN_GET_COLOR";
			case SERVER_CLIENT_LOG: 		return "SERVER_CLIENT_LOG";
			case FILE_UPLOAD_PART:			return "FILE_UPLOAD_PART";
			case START_UPLOAD_FILE_RESULT:	return "START_UPLOAD_FILE_RESULT";
			case SCRIPT_GLOBAL_GET_AS_JSON: return "SCRIPT_GLOBAL_GET_AS_JSON";
			case SCRIPT_GLOBAL_SET_AS_JSON: return "SCRIPT_GLOBAL_SET_AS_JSON";
			default: 						return "unknown id " + id;
		}
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof OisRequest)) {
			return false;
		}
		OisRequest ois = (OisRequest) other;
		// Two null strings count as equal, and a null string never matches a non-null one.
		boolean sv = (this.string != null && this.string.equals(ois.string)) || (this.string == null && ois.string == null);
		// data is compared with its own equals, so two distinct byte arrays with the same content
		// do not match.
		boolean bl = (this.data != null && this.data.equals(ois.data)) || (this.data == null && ois.data == null);

		// All six integer fields must match as well; attachment and worker are not compared.
		return (this.type == ois.type &&
				this.id == ois.id &&
				this.sequence == ois.sequence &&
				this.row == ois.row &&
				this.column == ois.column &&
				this.generalInt == ois.generalInt &&
				sv && bl);
	}
	
}
