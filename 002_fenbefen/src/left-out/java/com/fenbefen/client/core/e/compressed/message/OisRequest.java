/*
 * Holds a single request exchanged with the host session. Its public fields carry the request
 * type, id, sequence, row and column, a general integer, a string and a data object, and
 * CompressingWriter turns them into bytes. Every constructor funnels into the six-argument one,
 * leaving id and sequence at 0 and any omitted arguments at 0 or null. Besides these fields it
 * carries a handle, an attachment, a thread and a callback, plus a one-shot flag that lets one
 * thread block in await until another calls signal.
 */
package com.fenbefen.client.core.e.compressed.message;

import com.fenbefen.client.core.io.ActionSerializable;
import com.fenbefen.client.core.ois.IHostSessionAsync;

public class OisRequest implements ActionSerializable
	{

	/**
	 * Type codes are passed to writeShort. PTALK_SERVER_DATA selects a separate layout in
	 * CompressingWriter, and requests of type SCRIPT_GLOBAL_SET, REQUEST_TYPE_47 or
	 * SCRIPT_GLOBAL_SET_AS_JSON have their string data deflated.
	 */
	public final static int 
	HOST_CURSOR_GET = 1,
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
	START_UPLOAD_FILE_RESULT = 41,
	REQUEST_TYPE_42 = 42,
	REQUEST_TYPE_43 = 43,
	SCRIPT_GLOBAL_GET_AS_JSON = 44,
	SCRIPT_GLOBAL_SET_AS_JSON = 45,
	REQUEST_TYPE_46 = 46,
	REQUEST_TYPE_47 = 47;

	public static final int NONE = 0;

	public final static int ONE = 1;

	public Thread thread = null;

	public IHostSessionAsync.IHostFunctionResultCallback<OisRequest> callback = null;

	public int type; // see static values upper;

	/**
	 * Written with its top bit forced on, as id | 32768, so 5 goes out as 32773.
	 */
	public int id;

	/**
	 * FramedWriter overwrites this with its current sequence when the request is written, and only
	 * the low byte reaches the stream.
	 */
	public int sequence;

	public int row;

	public int column;

	public int generalInt;

	public String string;

	/**
	 * CompressingWriter writes a String or byte[] here, and PTALK_SERVER_DATA requests need a
	 * byte[].
	 */
	public Object data;

	private Object attachment = null;
	
	private int handle;
	
	private boolean signaled = false;
	
	public OisRequest(int type_)
	{
		this(type_, 0);
	}

	/**
	 * Chains to the four-int constructor with row and column 0.
	 */
	public OisRequest(int type_, int generalInt_)
	{
		this(type_, 0, 0, generalInt_);
	}

	public OisRequest(int type_, int generalInt_, String string_)
	{
		this(type_, generalInt_, string_, null);
	}

	public OisRequest(int type_, String string_)
	{
		this(type_, 0, string_);
	}

	public OisRequest(int type_, int generalInt_, String string_, Object data_)
	{
		this(type_, 0, 0, generalInt_, string_, data_);
	}

	public OisRequest(int type_, int row_, int column_, int generalInt_, String string_)
	{
		this(type_, row_, column_, generalInt_, string_, null);
	}

	public OisRequest(int type_, int row_, int column_, int generalInt_)
	{
		this(type_, row_, column_, generalInt_, null, null);
	}

	public OisRequest(int type_, int row_, int column_, int generalInt_, String string_, Object data_)
	{
		type = type_;
		row = row_;
		column = column_;
		generalInt = generalInt_;
		string = string_;
		data = data_;
		
	}

  public void setHandle(int handle_)
  {
    handle = handle_;
  }
	
  public int getHandle()
  {
  	return handle;
  }

  public void setAttachment(Object obj)
  {
  	attachment = obj;
  }
  
  public Object getAttachment()
  {
    return attachment;
  }
  
  public int getType()
  {
    return type;
  }
  
  public void setType(int type_) {
	  type = type_;
  }
  
  /**
   * Returns at once if signal already ran, and re-checks the flag after every wake-up.
   */
  public synchronized void await() throws InterruptedException
  {
  	while(!signaled)
  		super.wait();
  }

  /**
   * The flag is never cleared, so after the first signal every later await returns immediately;
   * notify wakes at most one waiting thread.
   */
  public synchronized void signal()
  {
  	signaled = true;
  	super.notify();
  }
  
	/**
	 * Leaves out sequence and data, so two requests that print the same can still differ.
	 */
	@Override
	public String toString()
		{
		return "OisRequest [id = " + id + ", type = " + type + ", row = " + row + ", column = " + column
				+ ", generalInt = " + generalInt + ", string = " + string + "]";
		}

	/**
	 * Returns the constant's name for a known type code and otherwise text such as "unknown id
	 * 42". Codes 42, 43, 46 and 47 have no case of their own.
	 */
	public final static String nameOf(int rpcID)
	{
		switch (rpcID)
      {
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
			case PANEL_TO_XML: return "PANEL_TO_XML";
			case PANEL_PUT_XML_DATA: return "PANEL_PUT_XML_DATA";
			case HOST_WAIT_FOR_EVENT: return "HOST_WAIT_FOR_EVENT";
			case HOST_FIELD_CURSOR_SET: return "HOST_FIELD_CURSOR_SET";
			case OIS_RESERVED: return "OIS_RESERVED";
			case HOST_SCREEN_GET_COLOR: return "HOST_SCREEN_GET_COLOR";
			case SERVER_CLIENT_LOG: return "SERVER_CLIENT_LOG";
			case FILE_UPLOAD_PART: return "FILE_UPLOAD_PART";
			case START_UPLOAD_FILE_RESULT: return "START_UPLOAD_FILE_RESULT";
			case SCRIPT_GLOBAL_GET_AS_JSON: return "SCRIPT_GLOBAL_GET_AS_JSON";
			case SCRIPT_GLOBAL_SET_AS_JSON: return "SCRIPT_GLOBAL_SET_AS_JSON";				
				default: return "unknown id " + rpcID;
      }
		}

	/**
	 * Compares the type, id, sequence, row, column, generalInt, string and data fields, treating
	 * two nulls as equal. The thread, callback, attachment, handle and signal flag are ignored.
	 */
	@Override public boolean equals(Object obj)
		{
		if (!(obj instanceof OisRequest))
			return false;

		OisRequest request = (OisRequest) obj;

		boolean stringEquals = (string != null && string.equals(request.string)) 
				|| (string == null && request.string == null);
		boolean dataEquals = (data != null && data.equals(request.data)) 
				|| (data == null && request.data == null);

		return type == request.type && id == request.id && sequence == request.sequence && row == request.row
				&& column == request.column && generalInt == request.generalInt && stringEquals && dataEquals;
		}

}
