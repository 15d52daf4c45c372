package com.fenbefen.client.core.util;

import com.fenbefen.client.core.InvalidSettingsException;

/**
 * Exception will be thrown while user tries to use obsoleted settings.Use String message constructor
 * to hand over any string value. Other constructor sets collaborative string like (<name>: <value>)
 */
public class ObsoleteSettingException extends InvalidSettingsException {

    public ObsoleteSettingException(String msg) {
        super(msg);
    }

    /**
     * Message is "name: value", e.g. ("timeout", "30") gives "timeout: 30"; a null part shows as
     * "null".
     */
    public ObsoleteSettingException(String name, String value) {
        super(name + ": " + value);
    }

}
