/*
 * Supplies the user.name system property as a ProxyAddress value. getValue returns whatever
 * userName holds after calling Permission.callbackPermission with this object. loadUserName fills
 * the field from the property and logs it, and clearUserName resets it to null.
 */
package com.fenbefen.net.address;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;

import java.util.logging.Level;

public class UserNameProvider
    implements ProxyAddress,
               PermissionCallback
{
    private static final String USER_NAME_PROPERTY = "user.name";
    private String userName = null;

    public String getValue()
    {
        Permission.callbackPermission(this, 1L, 0);

        return userName;
    }

    public void loadUserName(int number)
        throws Exception
    {
          userName = System.getProperty(USER_NAME_PROPERTY);

          Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '" + USER_NAME_PROPERTY + "' returns '" + userName + "'");
    }

    public void clearUserName(int number)
        throws Exception
    {
          userName = null;
    }
}
