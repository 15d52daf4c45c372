/*
 * Does all of its network work inside the constructor, trying one socket factory after another and
 * keeping the first socket that opens. A success stores the socket, sets connected and returns at
 * once. A failure resets socket to null and logs, so construction can end with no socket at all.
 * getSocket and getSocket2 hand out the same field, and isConnected reports the flag. The
 * PermissionCallback methods work apart from the connection logic: they remove or restore the
 * socksProxyHost system property and keep the earlier value in originalProxyHost between calls.
 */
package com.fenbefen.httptunnel;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.jtalk.DirectSocketFactory;
import com.fenbefen.jtalk.Socks4SocketFactory;
import com.fenbefen.jtalk.net.HostPortProvider;
import com.fenbefen.jtalk.net.SocksProxySettings;
import com.fenbefen.jtalk.net.SystemUserName;
import com.fenbefen.jtalk.net.UserNameProvider;
import com.fenbefen.socket.Socks5SocketFactory;
import com.fenbefen.security.PermissionCallback;
import com.fenbefen.system.SystemProperties;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Opens a connection to host:port by trying three routes in order: a direct socket, then a SOCKS4
 * proxy from SocksProxySettings (only when the special flag is 2), then a SOCKS4 proxy from
 * extraSocksProxy, then a SOCKS5 proxy from extraSocksProxy. The first route that succeeds is kept.
 */
public class SmartSocket 
    extends TunnelSocket 
    implements PermissionCallback {
	
	/**
	 * This is the system property key that onGranted removes and later puts back.
	 */
	private static final String PROXY_HOST_PROPERTY = "socksProxyHost";
	/**
	 * These are the callback ids matched in onGranted and onDenied; any other id falls through
	 * both switches with no effect.
	 */
	private static final int CLEAR_PROXY_ACTION = 0;
	private static final int RESET_PROXY_ACTION = 1;

	/**
	 * Captured only while still null, so repeated clears keep the first value seen rather than
	 * overwriting it with null once the property is gone.
	 */
	private String originalProxyHost = null;
	/**
	 * Stays null unless one of the constructor's attempts returns a socket.
	 */
	private Socket socket = null;
	private boolean connected = false;

	public SmartSocket(
	    String host, 
	    int port, 
	    HostPortProvider extraSocksProxy,
	    UserNameProvider userNameProvider,
	    HostPortProvider addressProvider,
	    boolean secure) {		
	    	
		DirectSocketFactory directSocketFactory = new DirectSocketFactory();
		Socks4SocketFactory socks4SocketFactory = null;			
		SocksProxySettings provider = new SocksProxySettings();
		// The SystemUserName fallback is used only by the browser-settings SOCKS4 try; the
		// extra-proxy SOCKS4 try below passes the caller's userNameProvider as is, even when it is
		// null.
		UserNameProvider _userNameProvider = userNameProvider;
		
		if (_userNameProvider == null) {
			_userNameProvider = new SystemUserName();
		}	
		
		// The summary is built only when FINE is on for the connection log, so the string joins
		// are skipped otherwise.
		if (Log.isLoggable("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE)) {
		    
		    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Smart Socket starting:");
		    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - Destination is " + host + ":" + port);
		    
		    // Logging needs a non-empty proxy host, while the attempt further down needs only a
		    // non-null one, so an empty host is tried but never logged here.
		    if ( (extraSocksProxy != null) && (extraSocksProxy.getHost() != null) && (!extraSocksProxy.getHost().equals("")) ) {
		        
    		    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - SOCKS4 Server is " + extraSocksProxy.getHost() + ":" + extraSocksProxy.getPort());
    		    
    		    // This checks the caller's provider rather than the fallback, so no user name is
    		    // logged when userNameProvider is null.
    		    if ( (userNameProvider != null) && (!"".equals(userNameProvider.getUserName())) ) {
    		        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - SOCKS4 user name for SOCKS4 Server is " + userNameProvider.getUserName());
    		    }
		    }
		}		
		
		// first try with direct connection ...
		
		Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "Trying a Direct Connection...");		
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Smart Socket attempt Direct Connection");
        
        // The address provider must be set before createSocket for this attempt to use it; the
        // SOCKS4 factories are given the same provider.
        directSocketFactory.setAddressProvider(addressProvider);
                
		try {			
			
			// Only IOException moves on to the next route; any unchecked exception leaves the
			// constructor and ends all attempts.
			socket = directSocketFactory.createSocket(host, port, secure);
			Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "Direct Connection established...");
	        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Smart Socket established Direct Connection");
			connected = true;
            // Returning here skips every proxy route, so a working direct path always wins.
            return;		
		} catch (IOException ioe) {
			socket = null;
			Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "Direct Connection failed...");
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Smart Socket could not create a Direct Connection");
		}		
		
		// next attempt SOCKS4 in case of Netscape (uses proxy settings from browser) ...
		
		if (SystemProperties.getSpecialFlag() == SystemProperties.SPECIAL_SET) {
		
		    Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "Trying SOCKS4 Connection for Netscape...");				
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Smart Socket attempt SOCKS4 Connection for Netscape");		     		
    		
    		// A null host means there are no browser proxy details, so this route is skipped
    		// without opening anything.
    		if (provider.getHost() != null) {
    				
    			Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "Trying SOCKS4 Connection with information specified in browser...");			
    			
    			try {
    					
    				// _userNameProvider is never null here because of the SystemUserName fallback.
    				socks4SocketFactory = new Socks4SocketFactory(provider, _userNameProvider);	
    				socks4SocketFactory.setAddressProvider(addressProvider);
    				socket = socks4SocketFactory.createSocket(host, port, secure);
    				Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "SOCKS4 Connection established...");			        
    		        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Smart Socket established SOCKS4 Connection for Netscape");
    				connected = true;
    		        return;	
    				
    			} catch (IOException ioe) {				
    				socket = null;
    				Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "SOCKS4 Connection failed...");
    				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Smart Socket could not create SOCKS4 Connection for Netscape");
    			}									
    			
    		} else {
    			
    			Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "No SOCKS4 Connection information specified in browser. Skipping...");			
    			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Smart Socket could not create SOCKS4 Connection for Netscape, no SOCKS4 information in browser");
    			
    		}
		}	
		
		// next attempt SOCKS4 with server information specified in HTML ...
		
		if ( (extraSocksProxy != null) && (extraSocksProxy.getHost() != null) ) {				
			
			Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "Trying to connect with extra provided SOCKS4 information...");			
	        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Smart Socket attempt connection with HTML provided SOCKS4 information");			
			
			try { 
	            // This passes the raw userNameProvider, so a null provider from the caller reaches
	            // the factory as null.
	            socks4SocketFactory = new Socks4SocketFactory(extraSocksProxy, userNameProvider);
	            socks4SocketFactory.setAddressProvider(addressProvider);	            
	            socket = socks4SocketFactory.createSocket(host, port, secure);
	            Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "SOCKS4 Connection established...");			
	            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Smart Socket established connection with HTML provided SOCKS4 information");
	            connected = true;
	            return;
	        } catch (IOException ioe) {	                
	        	socket = null;
	        	Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "Smart Connection failed...");								
	            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Smart Socket could not create connection with HTML provided SOCKS4 information");
	        }	
	        
	        // next attempt SOCKS5 with the same server information ...
	        
	        try {
	            Socks5SocketFactory socks5SocketFactory = new Socks5SocketFactory();
	            // Here extraSocksProxy is given to the factory as its address provider, and the
	            // addressProvider argument is not passed, unlike in the SOCKS4 tries.
	            socks5SocketFactory.setAddressProvider(extraSocksProxy);
	            socket = socks5SocketFactory.createSocket(host, port, secure);
	            Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "SOCKS5 Connection established...");
	            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Smart Socket established SOCKS5 connection with HTML provided SOCKS information");
	            connected = true;
	            return;
	        } catch (IOException ioe) {
	        	// If this last route fails, the constructor simply ends with socket null and
	        	// connected false, so callers have to check isConnected or test the socket for
	        	// null.
	        	socket = null;
	        	Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "SOCKS5 Connection failed...");
	            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Smart Socket could not create SOCKS5 connection with HTML provided SOCKS information");
	        }
	        
		} else {
			
			Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "No extra SOCKS4 information provided.");
			Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "Smart Connection failed...");
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Smart Socket could not create a SOCKS4 Connection, no SOCKS4 information provided in HTML");
            // Socket is already null after the failed tries above; this reset and return end the
            // constructor with connected still false.
            socket = null;
            return;
		}								
	}
	
    /**
     * This returns the same field as getSocket, which is null when every route failed.
     */
    public Socket getSocket2() {
        return socket;
    }
	
    /**
     * @see com.fenbefen.security.PermissionCallback#onGranted(int)
     */
    public void onGranted(int id) throws Exception {                
        
        switch (id) {                
        case CLEAR_PROXY_ACTION:
    		Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "Permission granted to clear SOCKS4 information specified in browser...");	
    		// System.getProperties returns the live property set, so remove changes it directly,
    		// and setProperties installs that same object again.
    		Properties p = System.getProperties();
    		// Recorded only on the first clear; a second clear would otherwise read the
    		// already-removed property and lose the value.
    		if (originalProxyHost == null) {
    			originalProxyHost = p.getProperty(PROXY_HOST_PROPERTY);
    		}
    		p.remove(PROXY_HOST_PROPERTY);
    		System.setProperties(p);
    		Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "SOCKS4 information specified in browser cleared...");	     
    		break;
        case RESET_PROXY_ACTION:
    		Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "Permission granted to reset SOCKS4 information specified in browser...");
    		// A restore works only after a clear found a non-null value; if no clear ran, or the
    		// property was unset at that time, nothing is put back.
    		if (originalProxyHost != null) {
    			p = System.getProperties();
    			// originalProxyHost is kept after restoring, so a later clear will not pick up a
    			// newer property value, and a later reset restores this same one.
    			p.put(PROXY_HOST_PROPERTY, originalProxyHost);
    			System.setProperties(p);
    			Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "SOCKS4 information specified in browser reset...");	
    		} else {
    			Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "SOCKS4 information specified in browser cannot be reset, original is lost (???)...");
    		}
    		break;                
        }
    }
    
    /**
     * @see com.fenbefen.security.PermissionCallback#onDenied(int)
     */
    public void onDenied(int id) throws Exception  {
    	
        // A denial only logs; the system property is left as it was.
        switch (id) {                
        
        case CLEAR_PROXY_ACTION:
        	Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "No permission to clear SOCKS4 information specified in browser...");	            	            	            
        	break;
        case RESET_PROXY_ACTION:
        	Log.message("com.fenbefen.client.core.jtalk.SMART_SOCKET", Level.FINE, "No permission to reset SOCKS4 information specified in browser...");	            	            	            	
        	break;
        }
    }    
    
    /**
     * @see com.fenbefen.httptunnel.TunnelSocket#getSocket()
     */
    public Socket getSocket() {
        return socket;
    }
    
    /**
     * @see com.fenbefen.httptunnel.TunnelSocket#getName()
     */
    public String getName() {
        return "SmartSocket";
    }
    
    /**
     * Set true only when an attempt returned a socket; it is never set back to false, and nothing
     * here closes the socket.
     */
    public boolean isConnected() {
        return connected;
    }
}
