package com.fenbefen.client.core.util;

/**
 * Just some global settings for the debugging and the test mode.
 */
public class GlobalSettings {

    /**
     * Defines the client type.
     */
    private ClientType clientType = ClientType.DEFAULT;

    public enum ClientType {
        MOBILE("Mobile"),
        GUI("GUI"),
        WEB("Web"),
        /**
         * DEFAULT prints as an empty string.
         */
        DEFAULT("");

        private final String label;

        private ClientType(String label) {
            this.label = label;
        }

        public String toString() {
            return this.label;
        }
    }


    public static class GlobalSettingsHolder {

        /**
         * Created when the holder class is first used; class initialization makes this thread-safe
         * without locks.
         */
        public static final GlobalSettings DEBUG_SETTINGS = new GlobalSettings();
    }

    /**
     * Volatile so a change made by one thread is seen by all readers without locking.
     */
    private volatile boolean debug;

    private volatile boolean liveTest;


    /**
     * @return the shared GlobalSettings
     */
    public static GlobalSettings getInstance() {
        return GlobalSettingsHolder.DEBUG_SETTINGS;
    }

    /**
     * @return the debug
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * @param debug the debug to set
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * @param liveTest true if liveTest Mode is enabled
     */
    public void setLiveTest(boolean liveTest) {
        this.liveTest = liveTest;
    }

    /**
     * @return true if liveTest Mode is active
     */
    public boolean isLiveTest() {
        return liveTest;
    }

    /**
     * Returns the client type.
     * @return the client type
     */
    public ClientType getType() {
        return this.clientType;
    }

    /**
     * Sets the client type.
     * @param clientType the client type
     */
    public void setType(ClientType clientType) {
        this.clientType = clientType;
    }
}
