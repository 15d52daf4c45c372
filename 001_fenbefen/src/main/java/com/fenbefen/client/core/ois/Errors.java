/*
 * Turns a numeric result code from the IHostSession constant groups into display text through a
 * single switch. Server codes 0 to 29 come back as the constant's own name, and the start, stop,
 * general and SSL codes come back as an English sentence. Any other value falls through to a fixed
 * fallback. Java needs distinct case labels, so 0 can appear only once: it is listed as SERVER_OK,
 * and ERROR_NOERROR, also 0, prints OK too.
 */
package com.fenbefen.client.core.ois;

public class Errors
{
	/**
	 * Static and stateless. The texts are fixed English strings that do not go through Messages,
	 * so the resource bundle does not affect them.
	 */
	public static String getErrorText(int errCode) {
		switch(errCode) {
			// SERVER_OK shares 0 with ERROR_NOERROR and HOST_NOT_CONNECTED, so getErrorText(0)
			// returns OK whichever group the 0 came from.
			case IHostSession.SERVER_OK:
				return "OK";
			// Values 1 to 4 also equal the STATUS_ codes, so
			// getErrorText(IHostSession.STATUS_BUSY) returns SERVER_ERROR_BAD_ARG.
			case IHostSession.SERVER_ERROR_BAD_ARG:
				return "SERVER_ERROR_BAD_ARG";
			case IHostSession.SERVER_ERROR_BUFFER_TOO_SMALL:
				return "SERVER_ERROR_BUFFER_TOO_SMALL";
			case IHostSession.SERVER_ERROR_COM:
				return "SERVER_ERROR_COM";
			case IHostSession.SERVER_ERROR_EVENT_INVALID:
				return "SERVER_ERROR_EVENT_INVALID";
			case IHostSession.SERVER_ERROR_EXIST:
				return "SERVER_ERROR_EXIST";
			case IHostSession.SERVER_ERROR_FILE_CREATE:
				return "SERVER_ERROR_FILE_CREATE";
			case IHostSession.SERVER_ERROR_FILE_OPEN:
				return "SERVER_ERROR_FILE_OPEN";
			case IHostSession.SERVER_ERROR_FILE_READ:
				return "SERVER_ERROR_FILE_READ";
			case IHostSession.SERVER_ERROR_FILE_WRITE:
				return "SERVER_ERROR_FILE_WRITE";
			case IHostSession.SERVER_ERROR_GENERAL:
				return "SERVER_ERROR_GENERAL";
			case IHostSession.SERVER_ERROR_HANDLE_INVALID:
				return "SERVER_ERROR_HANDLE_INVALID";
			case IHostSession.SERVER_ERROR_MEMORY_UNAVAILABLE:
				return "SERVER_ERROR_MEMORY_UNAVAILABLE";
			case IHostSession.SERVER_ERROR_NOTFOUND:
				return "SERVER_ERROR_NOTFOUND";
			case IHostSession.SERVER_ERROR_NOT_CONNECTED:
				return "SERVER_ERROR_NOT_CONNECTED";
			case IHostSession.SERVER_ERROR_NO_APPLICATION:
				return "SERVER_ERROR_NO_APPLICATION";
			case IHostSession.SERVER_ERROR_OIA_NO_MESSAGE:
				return "SERVER_ERROR_OIA_NO_MESSAGE";
			case IHostSession.SERVER_ERROR_ONLY_FROM_DLL:
				return "SERVER_ERROR_ONLY_FROM_DLL";
			case IHostSession.SERVER_ERROR_SESSION:
				return "SERVER_ERROR_SESSION";
			case IHostSession.SERVER_ERROR_SESSION_BUSY:
				return "SERVER_ERROR_SESSION_BUSY";
			case IHostSession.SERVER_ERROR_SESSION_LOCKED:
				return "SERVER_ERROR_SESSION_LOCKED";
			case IHostSession.SERVER_ERROR_NOT_ACTIVE:
			    return "SERVER_ERROR_NOT_ACTIVE";
			case IHostSession.SERVER_ERROR_TIMEOUT:
				return "SERVER_ERROR_TIMEOUT";
			case IHostSession.SERVER_ERROR_CANNOT_READ_DATA:
				return "SERVER_ERROR_CANNOT_READ_DATA";
			case IHostSession.SERVER_ERROR_INVALID_FIELD_NAME:
				return "SERVER_ERROR_INVALID_FIELD_NAME";
			case IHostSession.SERVER_ERROR_NAME_NOT_AVAILABLE:
			    return "SERVER_ERROR_NAME_NOT_AVAILABLE";
			case IHostSession.SERVER_ERROR_DDE_FAILED:
			     return "SERVER_ERROR_DDE_FAILED";
			case IHostSession.SERVER_ERROR_ONLY_FROM_API:
				return "SERVER_ERROR_ONLY_FROM_API";
			case IHostSession.SERVER_ERROR_SESSION_NOT_CREATED:
				return "SERVER_ERROR_SESSION_NOT_CREATED";
			case IHostSession.SERVER_ERROR_HOST_FIELD_PROTECTED:
				return "SERVER_ERROR_HOST_FIELD_PROTECTED";	
				
			// From here on every code is 65536 or above, so none collides with the server codes 0
			// to 29.
			case IHostSession.ERROR_GENERAL_ERROR:
				return "General error";
				
			case IHostSession.ERROR_SSL_CERTIFICATE_REVOKED:
				return "The server certificate was revoked by the user";
			case IHostSession.ERROR_SSL_INVALID_TRUSTEDROOT:
				return "The list with trusted roots is not valid";
			case IHostSession.ERROR_SSL_NO_TRUSTEDROOT:
				return "No trusted root to verify server certificate";
			case IHostSession.ERROR_SSL_WRONG_CERTIFICATE:
				return "The server certificate is not valid";
			
			case IHostSession.ERROR_START_ALREADYRUNNING:
				return "The session was already running";
			case IHostSession.ERROR_START_INVALIDHOST:
				return "The server is not valid";
			case IHostSession.ERROR_START_INVALIDPORT:
				return "The port number is not valid";
			case IHostSession.ERROR_START_NEGOTIATEINTERRUPTED:
				return "Connection was interrupted during negotiation";
			case IHostSession.ERROR_START_NOCONNECTION:
				return "No connection made";
			case IHostSession.ERROR_START_NOSOCKSPARAMETERS:
				return "No SOCKS parameters provided";
			case IHostSession.ERROR_START_NOTUNNELPARAMETERS:
				return "No tunnel parameters provided";
			case IHostSession.ERROR_START_OPENNOTALLOWED:
				return "Connection to different host not allowed";
			case IHostSession.ERROR_START_PROTOCOLNOTFOUND:
				return "Client and server are of different version";
			case IHostSession.ERROR_START_REFUSED:
				return "The SOCKS4 server refused the connection";
			case IHostSession.ERROR_START_SERVER21:
				return "Not allowed to connect to an old server";
			case IHostSession.ERROR_START_TIMEOUT:
				return "The negotiation between client and server timed out";
			// ERROR_START_WRONGALGORITHM (65537) and ERROR_START_WRONGMAGIC (65536) share one
			// text, so the message alone cannot tell them apart.
			case IHostSession.ERROR_START_WRONGALGORITHM:
				return "Error during negotiation between client and server";
			case IHostSession.ERROR_START_WRONGMAGIC:
				return "Error during negotiation between client and server";
			case IHostSession.ERROR_START_WRONGSESSION:
				return "Wrong session provided";
			
			case IHostSession.ERROR_STOP_ALREADYSTOPPING:
				return "The session was already stopping";
			case IHostSession.ERROR_STOP_NOTRUNNING:
				return "The session has not been started";
			// This text is the same as for ERROR_START_WRONGSESSION (65551); only the number shows
			// whether starting or stopping failed.
			case IHostSession.ERROR_STOP_WRONGSESSION:
				return "Wrong session provided";
				
			// Reached for any code without a case, such as 65542, which sits between
			// ERROR_START_REFUSED (65541) and ERROR_START_NOCONNECTION (65543), or any negative
			// value.
			default:
				return "Unknown error code";
		}
	}
}
