/*
 * Reads the user.name system property only through the permission callback: getUserName asks
 * Permission for property access, onGranted stores the property value, and onDenied stores null.
 */
package com.fenbefen.jtalk.net;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;

import java.util.logging.Level;

public class SystemUserName implements UserNameProvider, PermissionCallback {
    private static final String USER_NAME_PROPERTY = "user.name";

    private String userName = null;

    /**
     * The result is whatever onGranted or onDenied last stored; if neither has run by the return,
     * the earlier value, at first null, comes back.
     */
    public String getUserName() {
        Permission.callbackPermission(this, Permission.PERMISSION_SYSTEM_GETPROPERTY, 0);
        return userName;
    }

    public void onGranted(int perms) throws Exception {
        userName = System.getProperty(USER_NAME_PROPERTY);
        Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS",
                    Level.FINE,
                    "System Property '"+ USER_NAME_PROPERTY + "' returns '" + userName + "'");
    }

    public void onDenied(int perms) throws Exception {
        userName = null;
    }

}
