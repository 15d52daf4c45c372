package com.fenbefen.client.core;

/**
 * Contains version information.
 */
public class Version {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static Version instance = null;
    
    /**
     * Get instance of version information methods
     * @return a Version instance
     */
    public static Version getInstance() {
    	if (instance == null) {
    		instance = new Version();
    	}
    	return instance;
    }
    
    /**
     * @return the build string
     */
    public String getBuild() {
        // All values are fixed strings and never change at run time.
        return "7.2929.1.22";
    }

    /**
     * @return the version string
     */
    public String getVersion() {
        return "7.6";
    }
    
    /**
     * @return the branch tag string
     */
    public String getBranchTag() {
    	// No branch tag is set, so this returns an empty string.
    	return "";
    }
    
    /**
     * @return the version ID string
     */
    public String getVersionId() {
    	return "0";
    }

    
    /**
     * @return the copyright statement
     */
    public String getCopyrightStatement() {
        return "Copyright (C) Northwind Labs 1993-2015. All Rights Reserved.";
    }
}
