package com.fenbefen.client.core;

/**
 * The class holds information about this version of the software.
 *
 */
public class Version {

    private static Version instance = null;
    /**
     * Accesses the singleton object for this class.
     *
     */
    public static Version getInstance() {
	// Created on the first call; all getters return constants, so every instance gives the same
	// values.
	if (instance == null) {
	    instance = new Version();
		}
	return instance;
    }

    /**
     * Returns the build.
     *
     * @return The build as a String.
     *
     */
    public String getBuild() {
	// Together with getVersion, this forms the client version sent in attachSocket, "4.1 (E000) -
	// java version ...".
	return "E000"; //$NON-NLS-1$
    }

    /**
     * Gets the Version String.
     *
     * @return The version as a String of the following form:
     *         &lt;major release&gt;.&lt;minor release&gt;
     */
    public String getVersion() {
	return "4.1"; //$NON-NLS-1$
    }

    /**
     * Gets the Branch Tag String.
     *
     * @return The Branch Tag in normalised form:
     *			&lt;string&gt; or empty string.
     */
    public String getBranchTag() {
	// An empty string means there is no branch tag.
	return ""; //$NON-NLS-1$
    }

    /**
     * Gets the Version ID String.
     *
     * @return The Version ID as a String.
     */
    public String getVersionId() {
	return "0"; //$NON-NLS-1$
    }

    /**
     * Returns the Copyright statement which includes company name and date.
     *
     * @return The copyright statement
     */
    public String getCopyrightStatement() {
    	return "Copyright (C) Acme Corp. 2005-2013. All Rights Reserved."; //$NON-NLS-1$
    }
}
