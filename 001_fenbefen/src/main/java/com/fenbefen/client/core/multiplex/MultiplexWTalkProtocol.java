/*
 * Same multiplex factory under a different name; only getName differs.
 */
package com.fenbefen.client.core.multiplex;

public class MultiplexWTalkProtocol extends MultiplexJTalkProtocol {

    private static final String version = "MultiplexWTalk1.1";

    public String getName() {
        return version;
    }
}
