package com.fenbefen.proxy;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.security.Permission;
import com.fenbefen.security.SecurityCallback;

import java.util.logging.Level;

/**
 * Obtains the system user name from system properties.
 *
 */
public class UserNameSettings implements SettingsProvider, SecurityCallback {
    // System property for the user name
    private static final String USER_NAME_PROPERTY = "user.name";
    
    // User to return
    private String userName;
    
    // Creates an empty instance
    public UserNameSettings() {
        this.userName = null;
    }
    
    /**
     * Returns the system user name
     * @return
     */
    public String getUserName() {
        // The permission callback runs before the field is read; the result is null until load has
        // run and again after clear.
        Permission.callbackPermission(this, 1L, 0);
        return this.userName;
    }
    
    /**
     * Loads the user name from the system properties
     */
    public void load(int index) throws Exception {
        // The index is ignored; the value is whatever "user.name" holds, possibly null.
        this.userName = System.getProperty(UserNameSettings.USER_NAME_PROPERTY);
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '" + UserNameSettings.USER_NAME_PROPERTY + "' returns '" + this.userName + "'");
    }
    
    /**
     * Clears the user name
     */
    public void clear(int index) throws Exception {
        // The index is ignored here as well.
        this.userName = null;
    }
}
