/*
 * Holds the web application's configuration, read from html.properties in a directory given at
 * construction, with a built-in default for each setting. The constructor records the directory in
 * a static field, loads the file, and registers the object with fileMonitor as a change listener;
 * fileChanged then just runs load again. load passes each raw value to a setter that validates it
 * and keeps the current value when the key is absent or rejected. A reload therefore never resets
 * a setting to its default, except requestTimeout. load also rebuilds the static globalMap from
 * the four global lists once they are stored.
 */
package com.fenbefen.jwalk.html;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class loadProperties implements fileChangeListener
{

  //Properties
  private final static String APPLICATION_PROPERTIES = "html.properties";
  /**
   * Static, so every instance shares the path, the map and the logger; constructing a second
   * instance changes the path the first one reloads from.
   */
  private static String PROPERTIES_PATH = null;
  private static globalMap globalMap    = null;

  //Standard Properties
  private String ieStylesheet                = "seagull.xsl";
  private String netscapeStylesheet          = "seagull.xsl"; 
  private String errorPage                   = "error.jsp";
  private int transformationPool             = 5;
  /**
   * 60 × 1000 = 60000 milliseconds.
   */
  private long fileListenerCheckTime         = 60L * 1000L;
  /**
   * -1 remains when no ridaTimeout key is given; setRidaTimeout logs that case as indefinite.
   */
  private long ridaTimeout                   = -1;
  private String server                      = "localhost";    
  private int port                           = 1289; 
  private boolean suppressEncryption         = false ; 
  private boolean suppressNegotiationCheck   = false ; 
  
  //Set Variables vars
  private String setVariables = "";
  private String setParamNames = "";
  
  //Get Variable
  private String getVariables = "";
  private String getTriggerFields = "";

  //UseGZipCompression
  private boolean useGZip = true;

  /**
   * This is the one setting that load puts back to 300000 whenever the requestTimeout key is
   * missing.
   */
  private long requestTimeout = 300000;

  
  //Close session vars
  private String redirectPage = "endsession.html";
  private String redirectGlobal = "";
  /**
   * 21 days in seconds: 21 × 24 × 60 × 60 = 1814400.
   */
  private int cookieMaxAge = 21 * 24 * 60 * 60;
  
  // AutoLogon switches
  private String autoLogonUsername = "";
  private String autoLogonPassword = "";
  private String autoLogonProgram  = "";
  private String autoLogonMenu     = "";
  private String autoLogonLibrary  = "";
  private String devicename        = "";  
  //js library autoselect
  private String jsLibraryURI = "";
  
  //Logging
  private static Logger oLogger = null;

//  API
  public loadProperties (String propPath) throws IOException
  {
	// The directory and the file name are joined with no separator, so propPath needs its trailing
	// separator: "cfg/" gives "cfg/html.properties".
	PROPERTIES_PATH = propPath;  
  	createLogger();
    
  	load(); 
  	// load runs before this registration, so the check interval handed over is the one read from
  	// the file, or 60000 ms if the key is absent.
  	fileMonitor.getInstance().addFileChangeListener(this, propPath, APPLICATION_PROPERTIES, fileListenerCheckTime);
  }

  public void load() throws IOException
  {
	// If the file cannot be opened, the IOException is logged and props stays empty, so every
	// setter below receives null and keeps its current value.
	Properties props = new Properties();
	InputStream in 	= null;

	//Start loading
	oLogger.debug("[loadProperties] Start loading : " + PROPERTIES_PATH + APPLICATION_PROPERTIES + ".");
	
	try
	{
	  //Load properties file
	  in = new FileInputStream(PROPERTIES_PATH + APPLICATION_PROPERTIES);
	  props.load(in);
	}
	catch (NullPointerException e)
	{
	  oLogger.error("[loadProperties] Loading " + APPLICATION_PROPERTIES + " threw a nullpointer exception");
	}
	catch (IOException e)
	{
	  //Properties file not found
	  oLogger.error("[loadProperties] " + PROPERTIES_PATH + APPLICATION_PROPERTIES + " not found : " + e.getMessage());
	  oLogger.info("[loadProperties] Properties file not found, using default values.");
	}
	finally
	{
	  // Closing is best effort; a failure while closing is ignored.
	  if (in != null)
	  {
	    try
	    {
	      in.close();
	    }
	    catch (IOException e)
	    {
	    }
	  }
	}

	//Get Settings
	setIEStylesheet(props.getProperty("ieStylesheet"));
	setNetscapeStylesheet(props.getProperty("netscapeStylesheet"));
	setServer(props.getProperty("serverAddress"));
	// setPort, setTransformationPool, setFileListenerCheckTime, setRidaTimeout, the requestTimeout
	// parse and setCookieMaxAge do not catch NumberFormatException. A non-numeric value ends load
	// at that point, and the settings after it keep their previous values; the exception leaves
	// the constructor or fileChanged unchanged.
	setPort(props.getProperty("serverPort"));
    setSuppressEncryption(props.getProperty("suppressEncryption"));
    setSuppressNegotiationCheck(props.getProperty("suppressNegotiationCheck"));
    setTransformationPool(props.getProperty("tranformationPool"));
	setErrorPage(props.getProperty("errorpage"));
    setFileListenerCheckTime(props.getProperty("fileListenerCheckTime"));
  	setRidaTimeout(props.getProperty("ridaTimeout"));
    setUseGZip(props.getProperty("useGZip"));
    setRequestTimeout(
        props.getProperty("requestTimeout") != null ? Long.parseLong(props.getProperty("requestTimeout")) : 300000);

    // The four global strings must be stored before setGlobalMap, because the globalMap
    // constructor reads them back through getSetVariables, getSetParams, getGetVariables and
    // getGetTriggers.
    setVarsToSet(props.getProperty("setGlobals.globalNames"));
    setSetParams(props.getProperty("setGlobals.parameterNames"));
    setVarsToGet(props.getProperty("getGlobals.globalNames"));
    setTriggerFields(props.getProperty("getGlobals.triggerFields"));
	// Each load builds a new globalMap; a caller that fetched the map earlier keeps the previous
	// instance.
	setGlobalMap();  

	setRedirectPage(props.getProperty("closeSession.redirectPage"));
	setRedirectGlobal(props.getProperty("closeSession.redirectGlobal"));
	setCookieMaxAge(props.getProperty("cookieMaxAge"));
	setAutoLogonUsername(props.getProperty("autoLogonUsername"));
	setAutoLogonPassword(props.getProperty("autoLogonPassword"));
	setAutoLogonProgram( props.getProperty("autoLogonProgram"));
	setAutoLogonMenu( props.getProperty("autoLogonMenu"));
	setAutoLogonLibrary( props.getProperty("autoLogonLibrary"));
	setDevicename( props.getProperty("devicename"));
    setJsLibraryURI( props.getProperty("jsLibraryURI"));

	oLogger.debug("[loadProperties] End loading : " + APPLICATION_PROPERTIES + ".");
  }  
  
  @Override
  public void fileChanged(String file)
  {
  	try
  	{
		oLogger.info("[loadProperties] " + APPLICATION_PROPERTIES + " has changed, reloading values.");
  		// Only IOException is caught here, so unchecked exceptions thrown by the setters during a
  		// reload pass through.
  		load();
  	}
  	catch (IOException e)
  	{
  	}
  	
  }
  
  //Logging
  private void createLogger()
  {
  	oLogger = Logger.getLogger(loadProperties.class.getName());
  }
  
  //getvalues
  public String getIEStylesheet()
  {
     return ieStylesheet; 
  }
  
  public String getNetscapeStylesheet()
  {
  	return netscapeStylesheet;
  }

  public String getServer()
  {
  	return server;
  }

  public int getPort()
  {
  	return port;
  }

  public String getErrorPage()
  {
  	return errorPage;
  }    
  
  public int getTransformationPool()
  {
  	return transformationPool; 
  }
  
  public String getFileListenerCheckTime()
  {
  	// The interval comes back as a string of milliseconds, "60000" by default.
  	return String.valueOf(fileListenerCheckTime);
  }

  public long getRidaTimeout()
  {
  	return ridaTimeout;
  }

  public String getSetVariables()
  {	
  	return setVariables;
  }
	
  public String getSetParams()
  {
  	return setParamNames;
  }
		
  public boolean getUseGZip()
  {
  	return useGZip;
  }
  
  public boolean getSuppressEncryption()
  {
     return suppressEncryption; 
  }
  
  public boolean getSuppressNegotiationCheck()
  {
     return suppressNegotiationCheck; 
  }


	public String getGetVariables()
	{	
		return getVariables;
	}

	public String getGetTriggers()
	{	
		return getTriggerFields;
	}

  public globalMap getGlobalMap()
  {
  	return globalMap;
  }

  public String getRedirectPage()
  {
  	return redirectPage;
  }

  public String getRedirectGlobal()
  {
  	return redirectGlobal;
  }

  public int getCookieMaxAge()
  {
    return cookieMaxAge;
  }

  public String getAutoLogonUsername()
  {
    return autoLogonUsername;
  }
  
  public String getAutoLogonPassword()
  {
    return autoLogonPassword;
  }

  public String getAutoLogonProgram()
  {
    return autoLogonProgram;
  }

  public String getAutoLogonMenu()
  {
    return autoLogonMenu;
  }

  public String getAutoLogonLibrary()
  {
    return autoLogonLibrary;
  }

  public String getDevicename()
  {
    return devicename;
  }
  
  public String getJsLibraryURI()
  {
    return jsLibraryURI;
  }
  

//  setvalues
  private synchronized void setIEStylesheet(String stylesheet)
  {

  	 // null, "" and "  " all keep the current stylesheet and log an error.
  	 if ( (stylesheet != null) && (!stylesheet.trim().equals("")) )
     {
  	 	this.ieStylesheet = stylesheet;
     	oLogger.debug("[loadProperties] Stylesheet that will be used: " + this.ieStylesheet + ".");
     }
     else
     {
     	oLogger.error (
          "[loadProperties] The properties file contains an invalid stylesheet reference, using the default stylesheet :" + this.ieStylesheet + "."); 
     }
  }
  
  private synchronized void setNetscapeStylesheet(String stylesheet)
  {

  	 // Only null and the empty string are rejected here; the check does not trim, so a value made
  	 // of spaces is stored.
  	 if ( (stylesheet != null) && (!stylesheet.equals("")) )
     {
     	this.netscapeStylesheet = stylesheet;
     	oLogger.debug("[loadProperties] Stylesheet that will be used: " + this.netscapeStylesheet + ".");
     }
     else
     {
     	oLogger.error (
          "[loadProperties] The properties file contains an invalid stylesheet reference, using the default stylesheet :" + this.netscapeStylesheet + "."); 
     }
  }
  
  private synchronized void setErrorPage(String page)
  {

  	 if ( (page != null) && (!page.trim().equals("")) )
     {
     	this.errorPage = page;
     	oLogger.debug("[loadProperties] error page that will be used: " + this.errorPage + ".");
     }
     else
     {
     	oLogger.error (
          "[loadProperties] The properties file contains an invalid errorpage reference, using the default errorpage :" + this.errorPage + "."); 
     }
  }
    
  private synchronized void setServer(String server)
  {

  	 if ( (server != null) && (!server.trim().equals("")) )
     {
     	this.server = server;
     	oLogger.debug("[loadProperties] Clients will be connecting to server running on : " + this.server + ".");
     }
     else
     {
     	oLogger.error (
          "[loadProperties] The properties file contains an invalid serverAddres, using the default addres :" + this.server + "."); 
     }
  }
  
  private synchronized void setPort(String port)
  {
  	 // null becomes 0, which fails the range check. Ports 1 to 65535 are accepted, so "0" or
  	 // "70000" keeps 1289, or the port from an earlier load.
  	 int tmpPort = ( port == null ? 0 : Integer.parseInt(port) );
  	 if ( (tmpPort > 0) && (tmpPort < 65536))
     {
     	this.port = tmpPort;
     	oLogger.debug("[loadProperties] Clients will be connecting to port: " + this.port + ".");
     }
     else
     {
     	oLogger.error (
          "[loadProperties] The properties file contains an invalid serverPort, using the default port :" + this.port + "."); 
     }
  }
  
  private synchronized void setTransformationPool(String pool)
  {
  	// Pool sizes 1 to 999 are accepted; null maps to 0 and is rejected.
  	int tmpPool = ( pool == null ? 0 : Integer.parseInt(pool) );
  	if ( (tmpPool > 0) && (tmpPool < 1000))
  	{
  		this.transformationPool = tmpPool;
  		oLogger.debug("[loadProperties] Web Application has " + this.transformationPool + " transformation objects in it's pool.");
  	}
  	else
  	{
     	oLogger.error (
          "[loadProperties] The properties file contains an invalid tranformation pool, using the default transformation pool  :" + this.transformationPool + "."); 
  	}
  	
  }
  
  private synchronized void setFileListenerCheckTime(String time)
  {
  	long tmpTime = 0;
  	
  	if (time != null)
  	{
  		// Any long is accepted, including zero or negative values; only absence keeps the current
  		// interval. A value read on a reload changes this field only, because the interval is
  		// passed to fileMonitor once, in the constructor.
  		tmpTime = Long.parseLong(time);
  		this.fileListenerCheckTime = tmpTime;
  		oLogger.debug("[loadProperties] " + APPLICATION_PROPERTIES 
            + " will be checked each " + this.fileListenerCheckTime + " milliseconds for changes.");
  	}
  	else
  	{
     	oLogger.error (
          "[loadProperties] The properties file contains an invalid fileListenerCheckTime, using the default check time :" + this.fileListenerCheckTime + "."); 
  	}
  	
  }
    
  private synchronized void setRidaTimeout(String time)
  {
  	long tmpTime=0;
  	if (time != null)
  	{
  		tmpTime = Long.parseLong(time);
		this.ridaTimeout = tmpTime;
  		oLogger.debug("[loadProperties] Rida timeout is " + this.ridaTimeout + " milliseconds." ); 	
  	}
  	else
  		oLogger.error ("[loadProperties] No Rida timeout specified, using default value (indefinite)");
  }
  	
	private synchronized void setUseGZip(String value)
	{
  		if (value !=null)
  		{
			// Any value other than "true", ignoring case, turns compression off; a missing key
			// leaves the current setting.
			useGZip = value.equalsIgnoreCase("true"); 
			oLogger.debug("[loadProperties] GZip stringvalue: " + value);
			if (useGZip)
				oLogger.debug("[loadProperties] GZip compression is enabled" );
			else
				oLogger.debug("[loadProperties] GZip compression is disabled" );			
		}
	}

  private synchronized void setAutoLogonUsername(String username)
  {

  	 if ( (username != null) && (!username.trim().equals("")) )
     {
  	    this.autoLogonUsername = username;
        oLogger.debug("[loadProperties] AutoLogonUsername is \"" + this.autoLogonUsername + "\".");
     }
     else
     {
        oLogger.debug("[loadProperties] No autoLogonUsername specified."); 
     }
  }

  private synchronized void setAutoLogonPassword(String password)
  {
  	 if ( (password != null) && (!password.trim().equals("")) )
     {
  	    this.autoLogonPassword = password;
        // Only the fact that a password was given is logged, not the value.
        oLogger.debug("[loadProperties] AutoLogonPassword is set.");
     }
     else
     {
        oLogger.debug("[loadProperties] No autoLogonPassword specified."); 
     }
  }

  private synchronized void setAutoLogonProgram(String program)
  {
  	 if ( (program != null) && (!program.trim().equals("")) )
     {
  	    this.autoLogonProgram = program;
        oLogger.debug("[loadProperties] AutoLogonProgram is \"" + this.autoLogonProgram + "\".");
     }
     else
     {
        oLogger.debug("[loadProperties] No autoLogonProgram specified."); 
     }
  }

  private synchronized void setAutoLogonMenu(String menu)
  {
  	 if ( (menu != null) && (!menu.trim().equals("")) )
     {
  	    this.autoLogonMenu = menu;
        oLogger.debug("[loadProperties] AutoLogonMenu is \"" + this.autoLogonMenu + "\".");
     }
     else
     {
        oLogger.debug("[loadProperties] No autoLogonMenu specified."); 
     }
  }

  private synchronized void setAutoLogonLibrary(String library)
  {
  	 if ( (library != null) && (!library.trim().equals("")) )
     {
  	    this.autoLogonLibrary = library;
        oLogger.debug("[loadProperties] AutoLogonLibrary is \"" + this.autoLogonLibrary + "\".");
     }
     else
     {
        oLogger.debug("[loadProperties] No autoLogonLibrary specified."); 
     }
  }

  private synchronized void setDevicename(String name)
  {
  	 if ( (name != null) && (!name.trim().equals("")) )
     {
  	    this.devicename = name;
        oLogger.debug("[loadProperties] Devicename is \"" + this.devicename + "\".");
     }
     else
     {
        oLogger.debug("[loadProperties] No devicename specified."); 
     }
  }
   
  private synchronized void setSuppressEncryption(String value)
  {
      // Only "true" (any case) changes the flag, and only toward true. "false" or a missing key
      // leaves it as it is, so once set it stays true across reloads.
      if ( (value!=null) && (value.compareToIgnoreCase("true")==0) )
	      suppressEncryption = true; 
        
  }
  
  private synchronized void setSuppressNegotiationCheck(String value)
  {
      if ( (value!=null) && (value.compareToIgnoreCase("true")==0) )
	      suppressNegotiationCheck = true; 
        
  }

	//Set Variables
	private synchronized void setVarsToSet(String vars)
	{
		// Unlike most setters, this keeps an empty string, which gives globalMap zero-length
		// lists.
		if (vars != null)
			setVariables = vars;
	}
	
	private synchronized void setSetParams(String params)
	{
		if (params != null)
			setParamNames = params;
	}

	//Get Variables
	private synchronized void setVarsToGet(String vars)
	{
		if (vars != null)
			getVariables = vars;
	}
	
	private synchronized void setTriggerFields(String fields)
	{
		if (fields != null)
			getTriggerFields = fields;
	}		
	
	private synchronized void setGlobalMap()
	{
		// Passing this lets the new map read back the global strings that were just stored.
		globalMap = new globalMap(this);
	}
	
	private synchronized void setRedirectPage(String page)
	{
		// A blank value keeps the current page, endsession.html by default.
		if ((page != null) && (page.trim().length() != 0) )
			 redirectPage = page;
	
	}
	
	private synchronized void setRedirectGlobal(String global)
	{
		// Any non-null value, including the empty string, replaces the current one.
		if (global != null)
			redirectGlobal = global;
	}

  private void setCookieMaxAge(String val)
  {
    if (val == null)
      return;    
    // There is no range check, so "86400" sets one day and a negative number is stored as it is.
    this.cookieMaxAge = Integer.parseInt(val);
  }

  /**
   * Public, so a caller can override the value from the file until the next load sets it again.
   */
  public void setRequestTimeout(long timeout)
  {
    requestTimeout = timeout;
  }

  public long getRequestTimeout()
  {
    return requestTimeout;
  }

  private void setJsLibraryURI(String val)
  {
    if ( (val != null) && (!val.trim().equals("")) )
     {
        this.jsLibraryURI = val;
        oLogger.debug("[loadProperties] JsLibraryURI is \"" + this.jsLibraryURI + "\".");
     }
     else
     {
        oLogger.debug("[loadProperties] No jsLibraryURI specified."); 
     }

  }
  
}
