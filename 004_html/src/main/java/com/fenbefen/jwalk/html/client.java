package com.fenbefen.jwalk.html;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class client extends HttpServlet {

    /***************************************************************************
	 * 							Private Variables
	 **************************************************************************/

    private static final String CONTAINER 		 = "Container";
    public  static final String SESSION_ID 		 = "SessionID";
    private static final Map 	TRANSFORMATION_POOLS = new HashMap();

    private static final String PATH_SEPERATOR 	= "/";
    private static final String LOG_PROPERTIES 	= "log4j.properties";

    private static final String WEBINF 			= "WEB-INF";
    private static final String CLASSES 		= "classes"; //specifies the property file directory


    private static final String NETSCAPE  		= "mozilla";
    private static final String MSIE 			= "msie";
    private static final String OPERA			= "opera";
    private static final String WINDOWS_CE		= "windows ce";


    private final static String MAX_SESSION_ID = "MaxSessionId";

    private static String 		 PROPERTIES_PATH    	= null;
    private static String 		 APPLICATION_PATH		= null;
    private static Logger 		 oLogger        = null;
    private static loadProperties settings 		= null;

    private static boolean 		useGzip = true;	

    private static final Object SYNC_OBJECT = new Object();

    private static final Object TRANSFORMATION_POOL_SYNC_OBJECT = new Object();

    /**************************************************************************
	 *							Initialization Methods   
	 **************************************************************************/
    public void init() {
	
		ServletContext ctx = getServletContext();	
		String sPath =  ctx.getRealPath(PATH_SEPERATOR);	
	
		long startTime = System.currentTimeMillis();	
	
	    String sRealPath =  ctx.getRealPath(PATH_SEPERATOR);
	    
	    APPLICATION_PATH = (sRealPath.endsWith(PATH_SEPERATOR)) ? sRealPath : sRealPath + PATH_SEPERATOR;
	    PROPERTIES_PATH	 = APPLICATION_PATH	+ WEBINF + PATH_SEPERATOR + CLASSES + PATH_SEPERATOR;
	    
	    createLogger();
	  
	    try {
	    	settings = new loadProperties(PROPERTIES_PATH);
    	} catch (IOException e) {
    		oLogger.error("Loading of properties file failed" + e.getMessage());
    	}
	    
	    TransformerPool netscapePool = new TransformerPool();
	    netscapePool.setStylesheet(APPLICATION_PATH + settings.getNetscapeStylesheet());
	    netscapePool.setPoolSize(settings.getTransformationPool());
    
	    TransformerPool iePool = new TransformerPool();
	    iePool.setStylesheet(APPLICATION_PATH + settings.getIEStylesheet());
	    iePool.setPoolSize(settings.getTransformationPool());
    	
	    useGzip = settings.getUseGZip();
	
	    try {
	    	netscapePool.fillPool();
	    	iePool.fillPool();
    	} catch (FileNotFoundException f) {
    		oLogger.error("Loading of stylesheet failed" + f.getMessage());
    	}
    
    
    synchronized (TRANSFORMATION_POOL_SYNC_OBJECT)  {
		    TRANSFORMATION_POOLS.put(MSIE, iePool);
		    TRANSFORMATION_POOLS.put(NETSCAPE, netscapePool);
		    TRANSFORMATION_POOLS.put(OPERA, iePool);
		    TRANSFORMATION_POOLS.put(WINDOWS_CE, iePool);
    	}
    
    	parseCookieMappings();
    
    	long endTime = System.currentTimeMillis();
    
    	long runTime = endTime-startTime;
    	oLogger.info("SEAGULL HTML Client application startup in "+ runTime + "ms" );
    
    	oLogger.info("SEAGULL HTML Client application initialized");
    }
                                          
    /***************************************************************************
	 * 						Request Delivery Methods
	 **************************************************************************/
	public void doGet(HttpServletRequest request, HttpServletResponse response) 		
		throws IOException, ServletException { 
	
		JWalkXML oSeaXML = null;

		SessionContainer container = null;

		String xmlData  = null;
		String globalQS = null;
		String sessionID = null;
		String htmlData = null;
		int clientType = 0;

		oLogger.debug("[doGet]" + " Entering");
	
		HttpSession oHttpSession = request.getSession(true);
		
		Map containers = (Map)oHttpSession.getAttribute(CONTAINER);
		
		Integer currentSessionNumber = (Integer)oHttpSession.getAttribute(MAX_SESSION_ID);
		
		if(containers == null)
			containers = new HashMap();
		
		sessionID = request.getParameter(SESSION_ID);
		
		
		if(sessionID == null || sessionID.length() == 0) {
	
			if(currentSessionNumber == null || currentSessionNumber.intValue() == 0)
				currentSessionNumber = new Integer(1);
				
			sessionID = String.valueOf(currentSessionNumber);
		
			// Keine alte Session
			oLogger.debug("[doGet] Create new session #" + sessionID);
		
		
			//store the new session id
			oHttpSession.setAttribute(MAX_SESSION_ID, new Integer(currentSessionNumber.intValue() + 1));
		
			container = new SessionContainer();
		
			containers.put(sessionID, container);
	
		}
	
		else
			container = (SessionContainer)containers.get(sessionID);
	
	
		if(container == null){
			response.sendRedirect(settings.getRedirectPage());
			return;
		}
	
		oHttpSession.setAttribute(CONTAINER, containers);
	
		if((htmlData = container.result) != null)
		{	
	
			container.result = null;
			
			response.setHeader("Pragma", "No-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Content-Type","text/html");

			if(!writeOutput(htmlData, response, request))
				oLogger.error("[doGet] Flushing buffer to client resulted in an error");
				
			oLogger.debug("[doGet] Leaving");
		
			return;
		}
	
	
		globalHandler dataHandler = container.globalData;
	
		if(dataHandler == null) {

			dataHandler = new globalHandler(oLogger, request, settings.getGlobalMap());
		
			container.dataHandler = dataHandler;
		}
		
	
		dataHandler.getGlobalMap().getSetMapFilled();
		dataHandler.setValues();

		globalQS = dataHandler.getglobalQueryString();
	
		oSeaXML = checkConnection(request, (globalQS == null ? "" : globalQS) + createCookiesQueryString(request), sessionID );
	
		if(oSeaXML != null && oSeaXML.isConnected()) {
		
			//here the cookies will be transmitted to the global variables of the j walk session
			storeCookiesInGlobalVars(request, sessionID);
		
			xmlData = oSeaXML.getXmlData();
	
	        // Session wurde vom Server terminiert
	        if("CONNECTION_CLOSED".equals(xmlData)) {
	        	response.sendRedirect(settings.getRedirectPage());
	        	return;
	        }
			
			storeGlobalVarsInCookies(request, response, sessionID);
		
			if(xmlData == null)	{
		
				//an error within the J Walk connection occured.
				//if there's a error page defined, we will redirect to that page
				//clear the own and the j walk session.
	
				response.sendRedirect(settings.getErrorPage());
	
				if(oSeaXML != null && oSeaXML.isConnected()) {
					synchronized (SYNC_OBJECT) {
		
						if(oSeaXML.isConnected()) {			
							oSeaXML.disconnect();			
							oHttpSession.invalidate();
						}
	
					}
	
	
				}//end if
	
				return;		
			}
			
			String sStopSession = request.getParameter("close_session");
					
			if(sStopSession != null && sStopSession.equalsIgnoreCase("close"))
			{
				closeSession(request, response, sessionID);	
			}
	
			else 
			{	
				if(request.getParameter("clienttype") != null )
					clientType = Integer.parseInt(request.getParameter("clienttype"));
	
				if(clientType == 0){
          
					htmlData = replaceEntities(doTransformation( xmlData, request.getParameter("sapCSSURL"), sessionID, request.getHeader("User-Agent")));       
	
					if ( htmlData == null ) {	
						oLogger.error("[doGet] Transformation resulted in an empty HTML document, redirecting to error page");
						response.sendRedirect(settings.getErrorPage());
						return;
					}		
		
					response.setHeader("Pragma", "No-cache");
					response.setHeader("Cache-Control", "no-cache");
					response.setContentType("text/html");
			
				} else {
			
					htmlData = xmlData;
					response.setContentType("text/xml");	
					oLogger.debug("[doGet] Different client type received, no transormation will be applied, contentType will be set to xml" );
				}    
	
				container.result = null;
		
				if(!writeOutput(htmlData, response, request))		
					oLogger.error("[doGet] Flushing buffer to client resulted in an error");			
						
				oLogger.debug("[doGet] Leaving");
			}
		}
	
		else	
			response.sendRedirect(settings.getErrorPage());
	
		return;
	}
	
	
	/**
	* Will be invoked if the html webapplication is using POST
	* 
	* 
	**/
	public void doPost(HttpServletRequest request, HttpServletResponse response) 
		throws IOException, ServletException {	
	
		
		JWalkXML 		oSeaXML    		= null;
		SessionContainer container 		= null;
	
		String 	xmlData  		= null;	
		String 	htmlData 		= null;
		String 	globalQS    	= null;
		String 	sessionID 		= null;
	
	
		oLogger.debug("[doPost] Entering");
	
	
		HttpSession oHttpSession = request.getSession(true);
	
		Map containers =   (Map) oHttpSession.getAttribute(CONTAINER);
	
	
		//the maximum session id
		Integer currentSessionNumber = (Integer) oHttpSession.getAttribute(MAX_SESSION_ID);
	
		if(containers == null) {
		
			containers = new HashMap();
			oHttpSession.setAttribute(CONTAINER, containers);
		}
	
		sessionID = request.getParameter(SESSION_ID);
	
		if(sessionID == null || sessionID.length() == 0) {
	
			if(currentSessionNumber == null || currentSessionNumber.intValue() == 0)
				currentSessionNumber = new Integer(1);
	
			sessionID = String.valueOf(currentSessionNumber);
	
			oLogger.debug("[doPost] Create new session #" + sessionID);
	
	
			//store the new session id
			oHttpSession.setAttribute(MAX_SESSION_ID, new Integer(currentSessionNumber.intValue() + 1));
		
			container = new SessionContainer();
		
			containers.put(sessionID, container);
		}
		else 
			container = (SessionContainer) containers.get(sessionID);
		
	
		if(container == null) {
			response.sendRedirect(settings.getRedirectPage());
			return;
		}
	
		//we have a result stored within the container (the popup stored there)
		if( (htmlData = container.result) != null && !"ajax".equals(request.getParameter("reqtype"))) 
		{	
			container.result = null;
			
			response.setHeader("Pragma", "No-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Content-Type","text/html");
			
			// Write output to client
			if(!writeOutput(htmlData, response, request))
				oLogger.error("[doPost] Flushing buffer to client resulted in an error");
		
			oLogger.debug("[doPost] Leaving");
		
			return;
		}
	
		globalHandler dataHandler = container.globalData;
	
		if(dataHandler == null) {
			dataHandler = new globalHandler(oLogger, request, settings.getGlobalMap());
		
			container.dataHandler = dataHandler;
		}
	
		
		//set the J Walk global vars that are in the global variables map
		//the form elements do have these names, the values will be updated to
		//the j walk session
		if(dataHandler.getGlobalMap().getGetMapFilled())
			dataHandler.getValues(container.seaXML);
	
		
		dataHandler.getGlobalMap().getSetMapFilled();
		dataHandler.setValues();
	
			
		//the global query string, built out of the configuration file entry
		globalQS = dataHandler.getglobalQueryString();
		
		//
		// establish connection to host and use a object caching 
		// to yield a j walk session
		// param 1: the request which calls the checkConnection method
		// param 2: the queryString
		oSeaXML = checkConnection(request, (globalQS == null ? "" : globalQS) + createCookiesQueryString(request), sessionID);

		if(oSeaXML == null || !oSeaXML.isConnected()) {
			response.sendRedirect(settings.getErrorPage());
			return;
		}

		//here the cookies will be transmitted to the global variables of the j walk session
		storeCookiesInGlobalVars(request, sessionID);

		oSeaXML.postData(request);

        // Session wurde vom Server terminiert
        if("CONNECTION_CLOSED".equals(oSeaXML.getXmlData())) {
            response.sendRedirect(settings.getRedirectPage());
            return;
        }
		storeGlobalVarsInCookies(request, response, sessionID);		
	
		if(oSeaXML != null && oSeaXML.isConnected()) {
			
			String sStopSession = request.getParameter("close_session");
					
			if(sStopSession != null && sStopSession.equalsIgnoreCase("close")) {
							
				closeSession(request, response, sessionID);
						
			}
		
			else {

				String sapCSSURL = request.getParameter("sapCSSURL");
				
				xmlData = oSeaXML.getXmlData();
				
				htmlData  = doTransformation(xmlData, sapCSSURL, sessionID, request.getHeader("User-Agent"));
	
				if ( htmlData != null )	htmlData  = replaceEntities(htmlData);
	
	
				if ( htmlData == null ) {
		
					oLogger.error("[doPost] Transformation resulted in an empty HTML document, redirecting to error page");
		
					//an error within the J Walk connection occured.
					//if there's a error page defined, we will redirect to that page
					//clear the own and the j walk session.
					response.sendRedirect(settings.getErrorPage());
			
					if(oSeaXML != null && oSeaXML.isConnected()) {
						
						synchronized (SYNC_OBJECT) {
			
							if(oSeaXML.isConnected()) {
								
								oSeaXML.disconnect();
								
								oHttpSession.invalidate();							
								
							}
	
						}
	
					}
	
					return;		
				}
				
				response.setHeader("Pragma", "No-cache");
				response.setHeader("Cache-Control", "no-cache");
				response.setHeader("Content-Type","text/html");
				
				boolean writeOK = false;
				
				if("ajax".equals(request.getParameter("reqtype"))){ 
					
					container.result = htmlData;
					
					xmlData = xmlData.toLowerCase();
					
					int popupStartOffset = xmlData.indexOf("<panel");
					String panelElement = xmlData.substring(popupStartOffset);
					String panelTag = panelElement.substring(0, panelElement.indexOf(">"));
					boolean isPopup = panelTag.indexOf("popup") == -1 ? false : true;
	
					writeOK = writeOutput(Integer.toString(isPopup?1:0), response, request);
					
				} else {

					container.result = null;
					
					writeOK = writeOutput(htmlData, response, request);
				}
	
				if (!writeOK) {
					oLogger.error("[doPost] Flushing buffer to client resulted in an error");
				}
				oLogger.debug("[doPost] Leaving");				
			}
			
		}

		else {
			response.sendRedirect(settings.getErrorPage());
		}
	
		return;
	}
	
	/**
	 * 
	 * Writes the result to the client. If the useGzip property is switched on and the client
	 * supports gzipped content, it is gzipped.
	 * 
	 * @param content the data, which should be written to the client
	 * @param response the servlet response object, which will be manipulated
	 * @param request the servlet request object
	 * 
	 * @return true, if the writing was successful, false if not.
	 * 
	 **/	
	private boolean writeOutput(String content, HttpServletResponse response, HttpServletRequest request) {
		
		if(useGzip && gzipSupported(request)) {
		
			try {
			
				response.setHeader("Content-Encoding", "gzip");
						
				//write the content as gzipped to the client
				GZIPOutputStream zipPrint = new 
				GZIPOutputStream(response.getOutputStream());
		
				zipPrint.write(content.getBytes("UTF-8"));
				zipPrint.close();
			
			} catch (IOException ioe) {
			
				oLogger.error("IOException occured in GZipOutputStream: " + ioe.getMessage() );
				return false;
			}
			
		} else {
			
			try {
		
				PrintWriter out = response.getWriter();
				out.write(content);	
				out.close();	
			
			} catch (IOException ioe) {
			
				oLogger.error("IOException occured in PrintWriter: " + ioe.getMessage() );
				return false;
			}
		}
	
		return true;

	}//end method
	
	
	/**
	*
	* Checks the Accept-Encoding HTTP Header and returns true, if the browser supports
	* gzipped content 
	*
	* @param request the current HTTP request
	* 
	* @return true, if the client can handle gzipped direct contents, false if not
	* 
	* 
	**/		
	public boolean gzipSupported(HttpServletRequest request) {

		String acceptEncoding = request
				.getHeader("Accept-Encoding");
		if (acceptEncoding != null
				&& acceptEncoding.toLowerCase().indexOf("gzip") != -1)
			return true;

		return false;		
	} 	
	
	
	/**
	 * 
	 * Replaces ##62; with &#62; ##60; with &#60;. This replacement is made in order to prevent
	 * a validation error at the target client.
	 * 
	 * @param htmlData the transformation result
	 * 
	 * @return the fixed transformation result
	 * 
	 **/
	private String replaceEntities( String htmlData ) {

	    if( htmlData == null ) {
	        return( null );
	    }
	    
		Matcher matcher = Pattern.compile("#(#+[a-zA-Z0-9]{2,6};)").matcher(htmlData);
		StringBuffer buf = new StringBuffer();
		
		while(matcher.find()) {

			String group = "";
			
			for(int i = 0; i <= matcher.groupCount(); i++) {
				group = matcher.group(i);
			}

			matcher.appendReplacement(buf,"&"+group);
		}

		matcher.appendTail(buf);
		
		return new String(buf);
	}

	private JWalkXML checkConnection(HttpServletRequest request, String globalQS
			, String sessionID) {
		
		JWalkXML xMLObject = null;

		SessionContainer container = getExistsSessionContainer(request, sessionID);

		xMLObject = container.seaXML;

		//the object is not in the session
		//we have to create a new connection
		if(xMLObject != null && !xMLObject.isConnected()){
			oLogger.info("SeaXML session found, but not connected to the server anymore., starting a new J Walk session");
			xMLObject = startConnection(request, globalQS, sessionID);
		}

		if(xMLObject == null)
			xMLObject = startConnection(request, globalQS, sessionID);
		
		return xMLObject;
	
	}

	

	private SessionContainer getExistsSessionContainer(HttpServletRequest request,
			String sessionID) {

		HttpSession oHttpSession = request.getSession(true);
			
		Map sessions = (Map)oHttpSession.getAttribute(CONTAINER);

		return (SessionContainer)sessions.get(sessionID);
	
	}
	
	private JWalkXML startConnection(HttpServletRequest request, String globalQS, String sessionID) {

		oLogger.debug("[startConnection] Creating a new J Walk session");

		HttpSession oHttpSession = request.getSession(true);
		Map sessions = (Map)oHttpSession.getAttribute(CONTAINER);
		final SessionContainer container = (SessionContainer)sessions.get(sessionID);
		final Map containers = sessions;
		final HttpSession session = oHttpSession;
		JWalkXML xMLObject = new JWalkXML();

		xMLObject.setServer(settings.getServer());				    
	    xMLObject.setPort(settings.getPort());										    
	    xMLObject.setUsername(settings.getAutoLogonUsername());				    
	    xMLObject.setPassword(settings.getAutoLogonPassword());
	    xMLObject.setProgram(settings.getAutoLogonProgram());				    
	    xMLObject.setMenu(settings.getAutoLogonMenu());				    
	    xMLObject.setLibrary(settings.getAutoLogonLibrary());				    
	    xMLObject.setDevicename(settings.getDevicename());
	    xMLObject.setSuppressEncryption(settings.getSuppressEncryption());
	    xMLObject.setSuppressNegotationCheck(settings.getSuppressNegotiationCheck());
	    xMLObject.setRidaTimeout(settings.getRidaTimeout());
		xMLObject.setglobalQueryString(globalQS);
		xMLObject.setRequestTimeout(settings.getRequestTimeout());

	    //this way we register our listener, every time the session will be terminated, we will 
	    //remove the session container and if it was the last, we kill our http session too              
	    xMLObject.setSessionStopAction(new Runnable()
			{
	    	
				public void run() {
	        	
					synchronized(SYNC_OBJECT) {
						
						containers.remove(sessionID);
						oLogger.debug("[SessionStopAction] Session #" + sessionID + " removed");
						
						if(containers.isEmpty()){
						
							oLogger.debug("[SessionStopAction] Close session recieved. Web server session: "+ session.getId() +" invalidated");
						    session.invalidate();
						}
							    	
					} 
	            } 
			}
					
	    );
	    
			xMLObject.connect();
	
			if(xMLObject.isConnected()) {

		String userAgent = request.getHeader("user-agent");

		oLogger.debug("[startConnection] connecting browser is using : " + userAgent);

		container.seaXML = xMLObject;	
		// bound, so that the end of the web session unbinds it and disconnects the host session
		oHttpSession.setAttribute("seaXML" + sessionID, xMLObject);
						
		oLogger.debug("[startConnection] Using web server session " + oHttpSession.getId() 
			+" to store J Walk connection " + xMLObject.getSessionID() );
			
	    }
	    
		return xMLObject;
	}

	

	private String doTransformation(String xmlData, String sapCSSURL, String sessionID, String userAgent ) {

		String htmlData = null;
		SeagullTransformer seagullTransformer = null;
		TransformerPool transformerPool = null;
	
		synchronized (TRANSFORMATION_POOL_SYNC_OBJECT) {
		
			Iterator clientBrowsers = TRANSFORMATION_POOLS.keySet().iterator();
		
			while(clientBrowsers.hasNext()) {
			
				String browser = (String)clientBrowsers.next();
			
				if(userAgent.toLowerCase().indexOf(browser) == -1)
					continue;
			
				if(userAgent.toLowerCase().indexOf(MSIE) == -1) {		
					
					transformerPool = (TransformerPool)TRANSFORMATION_POOLS.get(browser);
					
				}
				break;	
			}
		
		
			if(transformerPool == null)		
				transformerPool = (TransformerPool)TRANSFORMATION_POOLS.get(MSIE);
			
    		seagullTransformer = transformerPool.checkOut();
    	}
	
    
		if(seagullTransformer != null && transformerPool != null) {
	
			htmlData = seagullTransformer.transform(xmlData, sapCSSURL, sessionID, settings.getJsLibraryURI());
			transformerPool.checkIn(seagullTransformer);
		
		}
	
		return htmlData;
	}

	
	
/******************************************************************************************
* Closes the J Walk session. The redirect URL is read from the J Walk global variable
* configured as redirect global (falling back to the configured redirect page) and
* written to the client with status 302.
*
*******************************************************************************************/
    private void closeSession(HttpServletRequest request, HttpServletResponse response, String sessionID) {

		String redirectURL = "";
		String result = "";
		HttpSession oHttpSession = request.getSession(true);
		Map sessions = (Map)oHttpSession.getAttribute(CONTAINER);
    	
		SessionContainer container = (SessionContainer)sessions.get(sessionID);
    	
    	JWalkXML seaObject = container.seaXML;

		//Beende den Session
		if(seaObject != null && seaObject.isConnected()) {
    	
    		String name = settings.getRedirectGlobal();
    		
    		if (name.compareTo("")>0) {
				
				redirectURL = (String)seaObject.getGlobal(name);
				
			}
			
			seaObject.disconnect();
    	}
		
		try {
	    		
			if ((redirectURL != null && redirectURL.compareTo("") ==0) || (redirectURL == null))	{
				redirectURL = settings.getRedirectPage();
			}
			    		
			sessions.remove(sessionID);
			oLogger.debug("[SessionStopAction] Session #" + sessionID + " removed");
    					
			if(sessions.isEmpty() && request.isRequestedSessionIdValid()){
				oHttpSession.invalidate();
				oLogger.debug("[closeSession] Close session recieved. Web server session: "+
				oHttpSession.getId() +" invalidated");
			}
						
			if (redirectURL != null && redirectURL.compareTo("") >0 )
			{
				oLogger.debug("[closeSession] User will be redirected to: " + redirectURL);
			
				response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
				response.getWriter().write(redirectURL);
				
			}
	
		} catch(IOException iex) {
			oLogger.error("[closeSession] sendRedirect threw a IOException : " + iex.getMessage());
		}
	}

	
	/**************************************************************************
	 * 						helper methods
	 **************************************************************************/

	
	private void createLogger() {
		
		 try {
		    	
		    	PropertyConfigurator.configureAndWatch(PROPERTIES_PATH + LOG_PROPERTIES );
		    	
			} catch (Exception e) {
				
				System.out.println( "[client] Error loading log4j properties :" + e.getMessage());
				
			}
		
		oLogger = Logger.getLogger(client.class.getName());
		
	}

//	Provides a list of cookie names and the corresponding
	//SAP global variable names.
	private void parseCookieMappings() {
	    String param = getServletContext().getInitParameter("cookiemappings");
	    Map cookieMappings = new TreeMap();
	    getServletContext().setAttribute("cookiemappings", cookieMappings);
	    if(param == null) { return; }
	    StringTokenizer toks = new StringTokenizer(param, ",");
	    while(toks.hasMoreTokens()) {
	        String map = toks.nextToken();
	        int i = map.indexOf(":");
	        if(i != -1 && i <= map.length() - 2) {
	            cookieMappings.put(map.substring(0,i), map.substring(i+1));
	        }
	    }
	}
	
	//Go through the cookies. For any cookie we have a mapping for, set the SAP
	//global variable to the cookie value.
	private void storeCookiesInGlobalVars(HttpServletRequest request,
			String sessionID) {
	    Map cookieMappings = (Map)getServletContext().getAttribute("cookiemappings");
	    JWalkXML xml = getExistsSessionContainer(request, sessionID).seaXML;
	    Cookie[] cookies = request.getCookies();
	   
	    for(int i = 0; cookies != null && i < cookies.length; i++) {
	        String varname = (String)cookieMappings.get(cookies[i].getName());
	        if(varname == null) { continue; }
	        xml.setGlobal(varname, cookies[i].getValue());
	    }
	}
	
	//Go through the mappings; for any mapping we find, get the SAP global variable
	//and store it in a cookie. Missing values are stored as empty cookies.
	private void storeGlobalVarsInCookies(HttpServletRequest request,
			HttpServletResponse response, String sessionID) {
	    Map cookieMappings = (Map)getServletContext().getAttribute("cookiemappings");
	    JWalkXML xml = getExistsSessionContainer(request, sessionID).seaXML;
	    
	    Cookie[] existingcookies = request.getCookies();
	    
	    for(Iterator iter = cookieMappings.entrySet().iterator(); iter.hasNext();) {
	        Map.Entry entry = (Map.Entry)iter.next();
	        String value = (String)xml.getGlobal((String)entry.getValue());
	        if(value==null) value = "";         
	        Cookie cookie = new Cookie((String)entry.getKey(), value);
	        cookie.setMaxAge(settings.getCookieMaxAge());
	        response.addCookie(cookie);
	    }
	}
	
	//Produce a query string for J Walk that contains the contents of the cookies
	//we are interested in.
	private String createCookiesQueryString(HttpServletRequest request) {
	    Map cookieMappings = (Map)getServletContext().getAttribute("cookiemappings");
	    Cookie[] cookies = request.getCookies();
	    StringBuffer sb = new StringBuffer();
	    
	    for(int i = 0; cookies != null && i < cookies.length; i++) {
	        String varname = (String)cookieMappings.get(cookies[i].getName());
	        if(varname == null) { continue; }
	        sb.append("&");
	        sb.append(varname);
	        sb.append("=");
	        sb.append(encodeQueryValue(cookies[i].getValue()));
	    }
	    return sb.toString();
	}

	static String encodeQueryValue(String value) {
	    if(value == null) { return value; }
	    try {
	        return URLEncoder.encode(value, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
	        throw new IllegalStateException(e.getMessage());
	    }
	}

}
