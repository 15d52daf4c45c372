package com.fenbefen.jwalk.html;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Use for this class is to handle all globalVariable related actions.
 */
public class globalHandler
{
private Logger oLogger = null;
private HttpServletRequest oRequest = null;
private globalMap map = null; 
/**
 * Never reset here: each setValues call appends its pairs again.
 */
private String globalQueryString = null;
//	Constructor
	public globalHandler(Logger logger, HttpServletRequest request, globalMap map)
	{
		setLogger(logger);
		setRequest(request);
		this.map = map; 
	}

//	Handle Set
	public void setValues()
	{
		String variableValue = null;
		String paramName = null;
		String globalName = null;

		HashMap paramNames = map.getSetMap();
		Iterator keys = paramNames.keySet().iterator();

		while (keys.hasNext() == true)
		{
			globalName = (String) keys.next();
			paramName = (String) paramNames.get(globalName);
			// A global whose request parameter is missing is left out: globals a and b mapped to
			// p and q, with only p=1 sent, give a=1.
			variableValue = oRequest.getParameter(paramName);

			oLogger.debug(
				"[globalHandler.getValues] global " + globalName + " will be set to : " + variableValue);			
			if (variableValue == null) continue;
			
			if (globalQueryString != null)
				globalQueryString += ("&" + globalName + "=" + client.encodeQueryValue(variableValue));
			else
				globalQueryString  = globalName + "=" + client.encodeQueryValue(variableValue);		
		}
	
		if (globalQueryString != null)
			oLogger.debug(
				"[globalHandler.getValues] " + "globalQueryString= " + globalQueryString);


	}
	
	public void getValues(JWalkXML oSeaXML)
	{
		String globalName = null;

		// Trigger fields in the map are not consulted here; every configured global is read, or
		// one error is logged per global when not connected.
		
		HashMap globals = map.getGetMap();
		Iterator keys = globals.keySet().iterator();

		while (keys.hasNext() == true)
		{
			globalName = (String) keys.next();

			if (oSeaXML != null && oSeaXML.isConnected())
			{
				String value = (String) oSeaXML.getGlobal(globalName);
				oLogger.debug(
					"[globalHandler.getValues] global "
						+ globalName
						+ " has value : "
						+ value);		
			}
			else
			{
				oLogger.error(
					"[globalHandler.getValues] No connection with server, so not getting globals");
			}
				
		}
	}

	private void setLogger(Logger oLogger)
	{
	  this.oLogger = oLogger;
	}

	private void setRequest(HttpServletRequest oRequest)
	{
		this.oRequest = oRequest;
	}

	public globalMap getGlobalMap()
	{
		return map;
	}
	
	public String getglobalQueryString()
	{
		return globalQueryString;
	}
}
