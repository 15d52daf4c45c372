/*
 * Turns the four comma-separated global lists held by a loadProperties object into two lookup
 * tables. One maps each global to be set to the request parameter that supplies its value; the
 * other maps each global to be read to a trigger field id or to null. The constructor does all the
 * work in a fixed order: the logger comes first because the parsers log through it, then the four
 * lists are split into arrays, and only then are the maps built from those arrays by position. The
 * getters hand out the map instances themselves, so changes a caller makes to a returned map show
 * up here.
 */
package com.fenbefen.jwalk.html;

import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class globalMap
{
	private boolean setFilled = false;
	private boolean getFilled = false;
	
	private Logger oLogger = null;
	private String[] globalsToSet	= null;
	private String[] paramNames			= null;
	private String[] globalsToGet		= null;
	private String[] globalsGetTrigger	= null;

	private HashMap setMap = new HashMap();
	private HashMap getMap = new HashMap();

	/**
	 * Each property string must be non-null, because the StringTokenizer in each parser is built
	 * outside any try; loadProperties supplies an empty string by default, which gives zero-length
	 * arrays and empty maps.
	 */
	public globalMap (loadProperties prop)
	{
		
		createLogger();
		setGlobalsToSet(prop.getSetVariables());
		setParamNames(prop.getSetParams());
		setGlobalsToGet(prop.getGetVariables());
		setTriggerFields(prop.getGetTriggers());
		createSetGlobalsMap(); // handle and log set variables
		createGetGlobalsMap(); // handle and log get variables
	}
	
	private void createSetGlobalsMap()
	{
		int variableLength = globalsToSet.length;

		// check for parameters if specified
		if (globalsToSet.length != paramNames.length)
		{
			oLogger.error(
			"The globals to set do not match the number of parameters "
				+ "specified in the jwalk.properties file");
				
			// Pairing is by position, and when the counts differ only the shorter length is used.
			// Globals "a,b,c" with parameters "p,q" give a→p and b→q, and c is dropped; when there
			// are fewer globals, variableLength already holds the smaller count.
			if (globalsToSet.length > paramNames.length)
				variableLength = paramNames.length;
		}
		
		try // to find the  parameternames for each variable and save it	
		{
			for (int i = 0; i < variableLength; i++)
			{
				oLogger.debug(
					"Parameter : "
						+ paramNames[i].toString()
						+ " will be used for global : "
						+ globalsToSet[i]);
	
				// A global listed twice keeps the parameter of its last occurrence, because put
				// replaces the earlier entry.
				setMap.put(globalsToSet[i].toString(), paramNames[i].toString());
			}		
		}
		catch (Exception e)
		{
			oLogger.error("globalMap.createSetGlobalsMap threw a Exception:" + e.getMessage());
		}
		// The flag set here depends on how many global names were parsed, not on how many entries
		// setMap received.
		setSetMapFilled();
	}

	private void createGetGlobalsMap()
	{
		int fieldIDLength 		= globalsGetTrigger.length;
		int variableLength 		= globalsToGet.length;
		String triggerField		= null; 

		try
		{
			for (int i = 0; i < variableLength; i++)
			{
				// Trigger ids line up with globals by position, and globals past the end of the
				// trigger list map to null. With globals "x,y" and triggers "f1", x→f1 and y→null;
				// trigger ids beyond the global count are ignored.
				if (i < fieldIDLength) // there is a trigger field
				{
					triggerField = globalsGetTrigger[i].toString();
					oLogger.debug(
						"Retrieving of global : "
							+ globalsToGet[i].toString()
							+ " will be triggered by field id: "
							+ triggerField);
				}
				else // no trigger field at this position...
				{
					triggerField = null;
					oLogger.debug(
						"Retrieving of global : "
							+ globalsToGet[i].toString()
							+ " will be done on each request");
				}

				getMap.put(globalsToGet[i].toString(), triggerField);
			}
		}
		catch (Exception e)
		{
			oLogger.error("globalMap.createGetGlobalsMap threw a Exception:" + e.getMessage());
		}
		setGetMapFilled();
	}

//	Global's to set
	private void setGlobalsToSet(String names)
	{
		String element = null;
		int indexCount = 0;

		//	parse names
		StringTokenizer tokenizer = new StringTokenizer(names, ",");
		// countTokens sizes the array exactly. StringTokenizer skips empty tokens and does not
		// trim, so "a,,b" gives two entries, and "a, b" gives "a" and " b" with the leading space
		// kept.
		globalsToSet = new String[tokenizer.countTokens()];
		try
		{
			while (tokenizer.hasMoreElements())
			{
				element = tokenizer.nextToken();
				if (element != null && element.length() > 0)
				{
					globalsToSet[indexCount] = element;
					indexCount++;
				}
			}
		}
		catch (NoSuchElementException e)
		{
			oLogger.error("globalMap.setGlobalsToSet threw a NoSuchElementException:" + e.getMessage());
		}
		catch (Exception e)
		{
			oLogger.error("globalMap.setGlobalsToSet threw a Exception:" + e.getMessage());
		}
	}
	
//	Parameters
	private void setParamNames(String paramNames)
	{
		String element = null;
		int indexCount = 0;

		//	parse names
		StringTokenizer tokenizer = new StringTokenizer(paramNames, ",");
		this.paramNames = new String[tokenizer.countTokens()];
		try
		{
			while (tokenizer.hasMoreElements())
			{
				element = tokenizer.nextToken();
				if (element != null && element.length() > 0)
				{
					this.paramNames[indexCount] = element;
					indexCount++;
				}
			}
		}
		catch (NoSuchElementException e)
		{
			oLogger.error("globalMap.setParamNames threw a NoSuchElementException:" + e.getMessage());
		}
		catch (Exception e)
		{
			oLogger.error("globalMap.setParamNames threw a Exception:" + e.getMessage());
		}
	}

//	Global's to get
	public void setGlobalsToGet(String names)
	{
		String element = null;
		int indexCount = 0;

		//	parse names
		StringTokenizer tokenizer = new StringTokenizer(names, ",");
		globalsToGet = new String[tokenizer.countTokens()];
		try
		{
			while (tokenizer.hasMoreElements())
			{
				element = tokenizer.nextToken();
				if (element != null && element.length() > 0)
				{
					globalsToGet[indexCount] = element;
					indexCount++;
				}
			}
		}
		catch (NoSuchElementException e)
		{
			oLogger.error("globalMap.setGlobalsToGet threw a NoSuchElementException:" + e.getMessage());
		}
		catch (Exception e)
		{
			oLogger.error("globalMap.setGlobalsToGet threw a Exception:" + e.getMessage());
		}
	}

//	Trigger Fields to get
	public void setTriggerFields(String fields)
	{
		String element = null;
		int indexCount = 0;

		//	parse names
		StringTokenizer tokenizer = new StringTokenizer(fields, ",");
		globalsGetTrigger = new String[tokenizer.countTokens()];
		try
		{
			while (tokenizer.hasMoreElements())
			{
				element = tokenizer.nextToken();
				if (element != null && element.length() > 0)
				{
					globalsGetTrigger[indexCount] = element;
					indexCount++;
				}
			}
		}
		catch (NoSuchElementException e)
		{
			oLogger.error("globalMap.setTriggerFields threw a NoSuchElementException:" + e.getMessage());
		}
		catch (Exception e)
		{
			oLogger.error("globalMap.setTriggerFields threw a Exception:" + e.getMessage());
		}
	}

	private void setSetMapFilled()
	{
		if (globalsToSet.length > 0)
			setFilled = true;	
	}

	private void setGetMapFilled()
	{
		// Unlike the set flag, this one counts map entries, so a name listed twice counts once.
		if (getMap.size() > 0)
			getFilled = true;	
	}

	public boolean getSetMapFilled()
	{
		return setFilled;
	}

	public boolean getGetMapFilled()
	{
		return getFilled;
	}
	
	public HashMap getSetMap()
	{
		return setMap;
	}

	public HashMap getGetMap()
	{
		return getMap;
	}

	private void createLogger()
	{
		oLogger = Logger.getLogger(globalMap.class.getName());
	}



}
