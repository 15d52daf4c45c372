package com.fenbefen.client.core;

/**
 * Build number and version information.
 */
public class Version {
    private static Version instance = null;

    /**
     * Lazily creates one shared instance; every value it returns is a fixed constant.
     */
    public static Version getInstance() {
        if (instance == null) {
            instance = new Version();
        }
        return instance;
    }

    /**
     * Gets build code.
     *
     * @return current build.
     */

    public String getBuild() {
        // The build is part of the client version string that ConnectionHandler.setSocket sends to
        // the server.
        return "4.1038.1.822";
    }

    /**
     * Gets version.
     *
     * @return version.
     */

    public String getVersion() {
        return "4.2C9";
    }

    /**
     * Gets string representing the branch tag.
     *
     * @return branch tag, empty here
     */
    public String getBranchTag() {
        return "";
    }

    /**
     * Gets string representing the version id.
     *
     * @return version id
     */
    public String getVersionId() {
        return "0";
    }

    public String getCopyrightStatement() {
        return "Copyright (C) Example Vendor Ltd. 2005-2013. All Rights Reserved.";
    }

}
