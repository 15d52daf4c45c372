package com.fenbefen.jtalk.protocol;

import java.io.IOException;

/**
 * An SSL failure. A detailed one carries the alert (level and description) that is sent to the peer.
 */
public class BaseException extends IOException {

    private final int alertLevel;
    private final int alertDescription;
    private final boolean detailed;

    public BaseException() {
        this(null);
    }

    public BaseException(String message) {
        super(message);
        alertLevel = 0;
        alertDescription = -1;
        detailed = false;
    }

    public BaseException(String message, int alertLevel, int alertDescription) {
        super(message);
        this.alertLevel = alertLevel;
        this.alertDescription = alertDescription;
        detailed = true;
    }

    public boolean isDetailed() {
        return detailed;
    }

    public int getAlertLevel() {
        return alertLevel;
    }

    public int getAlertDescription() {
        return alertDescription;
    }
}
