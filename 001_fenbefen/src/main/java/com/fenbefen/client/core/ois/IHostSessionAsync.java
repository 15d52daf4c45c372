/*
 * Declares a callback-based counterpart to the blocking host-session calls: each method takes the
 * same arguments as its IHostSession namesake, plus a callback that is handed the value the
 * blocking form returns. Because the interface extends IHostSession, a class that implements it
 * must supply both the blocking and the callback form of every shared operation. Session
 * lifecycle, caching, listener, logging and disposal calls exist here only in their inherited
 * blocking form. Primitive results travel boxed, so int becomes Integer and void becomes Void. The
 * interface does not fix when or on which thread a callback runs, nor whether a method returns
 * before its callback does.
 */
package com.fenbefen.client.core.ois;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public interface IHostSessionAsync extends IHostSession {
	
	/**
	 * Single-method result sink, so a lambda or method reference can be passed wherever a callback
	 * is expected. T is the boxed form of the matching blocking method's return type: Point for
	 * hostCursorGet, Integer for hostCursorPut, and String for the screen and field readers.
	 */
	public interface IHostFunctionResultCallback<T> {
		void callback(T result);
	}

	public void hostCursorGet(IHostFunctionResultCallback<Point> callback);
	public void hostCursorPut(Point location, IHostFunctionResultCallback<Integer> callback);
	public void hostDimensionsGet(IHostFunctionResultCallback<Dimension> callback);
	public void hostCodePageGet(IHostFunctionResultCallback<Integer> callback);
	public void hostFieldCursorSet(String fieldName, int position, IHostFunctionResultCallback<Integer> callback);

	public void hostFieldGetData(String fieldName, IHostFunctionResultCallback<String> callback);
	public void hostFieldGetAllLineData(String fieldName,char delimiter, IHostFunctionResultCallback<String> callback);
	public void hostFieldGetLineData(String fieldName, int lineNumber, IHostFunctionResultCallback<String> callback);
	public void hostFieldGetProp(String fieldName, int fieldProperty, IHostFunctionResultCallback<Integer> callback);
	public void hostFieldlistGetData(String fieldListDef, IHostFunctionResultCallback<String> callback);
	public void hostFieldPutData(String fieldName, int offset, String data, IHostFunctionResultCallback<Integer> callback);
	public void hostFieldSendKey(String fieldName, int augmentedAttentionKey, String data, IHostFunctionResultCallback<Integer> callback);
	public void hostScreenGetLine(int row, IHostFunctionResultCallback<String> callback);
	public void hostScreenGetColor(int row, int column, int length, IHostFunctionResultCallback<String> callback);
	public void hostScreenGetRaw(Point dst, int length, IHostFunctionResultCallback<String> callback);
	public void hostScreenGetRect(Rectangle region, IHostFunctionResultCallback<String> callback);
	public void hostScreenGetString(Point location, int length, IHostFunctionResultCallback<String> callback);
	public void hostScreenPutString(String str, IHostFunctionResultCallback<Integer> callback);
	public void hostScreenSendKey(String hostKeyName, IHostFunctionResultCallback<Integer> callback);
	public void hostSessionQueryStatus(IHostFunctionResultCallback<Integer> callback);
	public void hostNameAllFieldsGet(IHostFunctionResultCallback<String> callback);
	public void hostNameFieldGet(IHostFunctionResultCallback<String> callback);
	public void hostNameScreenGet(IHostFunctionResultCallback<String> callback);
	public void hostWaitForScreen(String screenName, int timeout, IHostFunctionResultCallback<String> callback);;
	public void hostWaitForScreenMs(String screenName, int timeout, IHostFunctionResultCallback<String> callback);
	/**
	 * List<?> lets a caller pass a list of any element type; the compiler checks nothing about
	 * what the elements are, so a mismatch can only show up in the implementation.
	 */
	public void hostWaitForScreen(List<?> screens,int timeout, IHostFunctionResultCallback<String> callback);
	public void hostWaitForScreenMs(List<?> screens, int timeout, IHostFunctionResultCallback<String> callback);;
	public void hostWaitForEvent(String eventKind, int timeout, String data, IHostFunctionResultCallback<Integer> callback);
	/**
	 * Callbacks typed Void stand for blocking methods that return nothing. Void has no instances,
	 * so result can only ever be null, and only the fact that callback was invoked carries
	 * information.
	 */
	public void scriptCall(String functionName, IHostFunctionResultCallback<Void> callback);
	public void scriptExec(String script, IHostFunctionResultCallback<Void> callback);
	public void scriptGlobalGet(String varName, IHostFunctionResultCallback<Object> callback);
	public void scriptGlobalGetJSon(String varName, IHostFunctionResultCallback<String> callback);
	public void scriptGlobalSet(String varName, String value, IHostFunctionResultCallback<Void> callback);
	public void scriptGlobalSet(String varName, int value, IHostFunctionResultCallback<Void> callback);
	public void scriptGlobalSet(String varName, long value, IHostFunctionResultCallback<Void> callback);
	public void scriptGlobalSet(String varName, float value, IHostFunctionResultCallback<Void> callback);
	public void scriptGlobalSet(String varName, double value, IHostFunctionResultCallback<Void> callback);
	public void scriptGlobalSetJSon(String varName, String jsonStr, IHostFunctionResultCallback<Void> callback);
	/**
	 * This is the only method here with no blocking namesake among the IHostSession methods. It
	 * takes a JSON string as input and delivers a String result, in the same way
	 * scriptGlobalGetJSon and scriptGlobalSetJSon move values as JSON text.
	 */
	public void scriptFunctionCallJSon(String functionName, String jsonStr, IHostFunctionResultCallback<String> callback);

}
