/*
 * Holds two globalHandler references, a JWalkXML session and a result string.
 */
package com.fenbefen.jwalk.html;

public class SessionContainer {
	public globalHandler globalData;
	public globalHandler dataHandler;
	public JWalkXML seaXML;
	public String result;
}
