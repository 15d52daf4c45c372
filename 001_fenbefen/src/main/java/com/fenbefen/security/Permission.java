/*
 * Runs a PermissionCallback either directly or, when the special system flag is set, inside
 * privileges enabled through a privilege manager class reached by reflection. Class loading looks
 * up the manager's enablePrivilege and disablePrivilege methods once and keeps them in static
 * fields. callbackPermission then takes either the plain path or applyPermissions, which enables
 * each requested privilege in a fixed order, calls onGranted or onDenied, and disables what it
 * enabled in reverse order. Exceptions from the callback are returned to the caller rather than
 * thrown.
 */
package com.fenbefen.security;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.system.SystemProperties;

import java.lang.reflect.Method;
import java.util.logging.Level;

/**
 * Class to manage additional permissions
 *
 */
public class Permission {
    /** permission to read properties */
    public static final long PERMISSION_SYSTEM_GETPROPERTY = 1;
    /** permission to change properties */
    public static final long PERMISSION_SYSTEM_SETPROPERTY = 2;
    /** permission to read files */
    public static final long PERMISSION_FILEREAD = 4;
    /** permission to use network resources */
    public static final long PERMISSION_NETWORK_IO = 8;
    
    // Autodetection of company 'netscape' own privilege manager 
    static {
        // Static initializers run in textual order, and the two Method fields below have no
        // initializer, so the values set here survive. Giving them an explicit = null would reset
        // them after this call.
        loadPrivilegeManager();
    }
    
    private static Method enablePrivilegeMethod;
    private static Method disablePrivilegeMethod;
    
    /**
     * Loads dynamically the Netscape Privilege Manager and setups the methods to enable and disable
     * the permissions.
     */
    private static  void loadPrivilegeManager() {
        // With the flag unset, both Method fields stay null; callbackPermission never reaches them
        // on that path because it checks the same flag.
        if (SystemProperties.getSpecialFlag() != SystemProperties.SPECIAL_SET) {
            // If flag is not activated privilege manager is not loaded
            return;
        }
        
        Class clazz = null;
        
        try {
            // Each failure below logs its own reason number and returns, so a missing class or
            // method leaves the fields not yet assigned null.
            clazz = Class.forName("netscape.security.PrivilegeManager");
        }
        catch (ClassNotFoundException ex) {
            Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager not loaded (reason 1)");
            return;
        }

        // Both methods are looked up as taking a single String, the privilege name that
        // applyPermissions passes.
        Class[] parameterTypes = {new String().getClass()};

        try {
            enablePrivilegeMethod = clazz.getMethod("enablePrivilege", parameterTypes);
        }
        catch (NoSuchMethodException ex) {
            Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager not loaded (reason 2)");
            return;
        }
        
        try {
            disablePrivilegeMethod = clazz.getMethod("disablePrivilege", parameterTypes);
        }
        catch (NoSuchMethodException ex) {
            Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager not loaded (reason 3)");
            return;
        }
        
        Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager loaded succesfully");
    }
    
    /**
     * Runs the callback with the requested permissions, enabling them through the
     * privilege manager when it is in use.
     *
     * @param cb the permission callback
     * @param permission the permission to validate
     * @param requestCode the incoming code to request the permission
     * @return the exception raised while applying the permission, or null
     */
    public static Exception callbackPermission(PermissionCallback cb, long permission, int requestCode) {
        // Exceptions thrown by onGranted or onDenied are caught and returned, never propagated;
        // null means the callback ran without throwing.
        if (SystemProperties.getSpecialFlag() == SystemProperties.SPECIAL_SET) {
            // Special behaviour
            return applyPermissions(cb, permission, requestCode);
        }
        else {
            Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "No permission requested");
            // Default behaviour - grant permission
            try {
                // Without the flag, no privilege is enabled and the callback is always told it was
                // granted, whatever bits permission holds.
                cb.onGranted(requestCode);
            }
            catch (Exception ex) {
                return ex;
            }
        }
        return null;
    }
    
    /**
     * Enables the requested privileges, runs the callback and disables them again.
     *
     * @param callback the permission callback
     * @param permission the permission flags to enable
     * @param requestCode the code passed to the callback
     * @return the exception raised, or null
     */
    private static Exception applyPermissions(PermissionCallback callback, long permission, int requestCode) {
        // Result
        boolean granted = true;
        // Holds the bits actually enabled, so the revert section disables only those and never one
        // that failed or was skipped.
        long appliedPermission = 0;
        // Single-element argument array, reused for every reflective call, that holds the
        // privilege name.
        Object[] args = new Object[1];
        Exception anyException = null;

        try {
            
            // permission is a bitmask of the PERMISSION_ constants, tried in the order 1, 2, 4, 8.
            // After the first denial, granted is false, so later bits are skipped and onDenied
            // runs once. Example: permission 5 enables UniversalPropertyRead, skips 2, then tries
            // UniversalFileRead. If that is denied, onDenied runs, onGranted does not, and only
            // UniversalPropertyRead is disabled at the end.
            if ((permission & PERMISSION_SYSTEM_GETPROPERTY) != 0 && granted) {
                /* Property read */
                args[0] = "UniversalPropertyRead";
                
                try {
                    // The target method is static, hence the null receiver. If the manager was not
                    // loaded, this field is null; the resulting NullPointerException is caught
                    // below and handled as a denial.
                    enablePrivilegeMethod.invoke(null, args);
                    appliedPermission |= PERMISSION_SYSTEM_GETPROPERTY;
                    Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager 'UniversalPropertyRead' enabled");
                }
                catch (Exception ex) {
                    granted = false;
                    Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager 'UniversalPropertyRead' denied");
                    callback.onDenied(requestCode);
                }
            }

            if ((permission & PERMISSION_SYSTEM_SETPROPERTY) != 0 && granted) {
                /* Property write */
                args[0] = "UniversalPropertyWrite";

                try {
                    enablePrivilegeMethod.invoke(null, args);
                    appliedPermission |= PERMISSION_SYSTEM_SETPROPERTY;
                    Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager 'UniversalPropertyWrite' enabled");
                }
                catch (Exception ex) {
                    granted = false;
                    Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager 'UniversalPropertyWrite' denied");
                    callback.onDenied(requestCode);
                }
            }
    
            if ((permission & PERMISSION_FILEREAD) != 0 && granted) {
                /* File read */
                args[0] = "UniversalFileRead";

                try {
                    enablePrivilegeMethod.invoke(null, args);
                    appliedPermission |= PERMISSION_FILEREAD;
                    Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager 'UniversalFileRead' enabled");
                }
                catch (Exception ex) {
                    granted = false;
                    Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager 'UniversalFileRead' denied");
                    callback.onDenied(requestCode);
                }
            }
    
            if ((permission & PERMISSION_NETWORK_IO) != 0 && granted) {
                /* Network */
                args[0] = "UniversalConnect";

                try {
                    enablePrivilegeMethod.invoke(null, args);
                    appliedPermission |= PERMISSION_NETWORK_IO;
                    Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager 'UniversalConnect' enabled");
                }
                catch (Exception ex) {
                    granted = false;
                    Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager 'UniversalConnect' denied");
                    callback.onDenied(requestCode);
                }
            }
        }
        catch (Exception ex) {
            // Anything reaching here was thrown inside an inner catch block after granted was set
            // false. onGranted is therefore skipped, and this is the only exception recorded.
            anyException = ex;
        }
        
        if (granted) {
            try {
                // anyException is still null here, since reaching this call needs granted to be
                // true; an exception from onGranted becomes the result.
                callback.onGranted(requestCode);
            }
            catch (Exception ex) {
                anyException = ex;
            }
        }

        // Revert all
        if ((permission & PERMISSION_NETWORK_IO) != 0 && (appliedPermission & PERMISSION_NETWORK_IO) != 0) {
            args[0] = "UniversalConnect";
            try {
                disablePrivilegeMethod.invoke(null, args);
            }
            catch (Exception ex) {}
            Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager 'UniversalConnect' disabled");
        }
        
        if ((permission & PERMISSION_FILEREAD) != 0 && (appliedPermission & PERMISSION_FILEREAD) != 0) {
            args[0] = "UniversalFileRead";
            try {
                disablePrivilegeMethod.invoke(null, args);
            }
            catch (Exception ex) {}
            Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager 'UniversalFileRead' disabled");
        }

        if ((permission & PERMISSION_SYSTEM_SETPROPERTY) != 0 && (appliedPermission & PERMISSION_SYSTEM_SETPROPERTY) != 0) {
            args[0] = "UniversalPropertyWrite";
            try {
                disablePrivilegeMethod.invoke(null, args);
            }
            catch (Exception ex) {}
            Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager 'UniversalPropertyWrite' disabled");
        }
        
        if ((permission & PERMISSION_SYSTEM_GETPROPERTY) != 0 && (appliedPermission & PERMISSION_SYSTEM_GETPROPERTY) != 0) {
            args[0] = "UniversalPropertyRead";
            try {
                disablePrivilegeMethod.invoke(null, args);
            }
            catch (Exception ex) {}
            Log.message("com.fenbefen.client.core.jtalk.PERMISSION_REQUEST", Level.FINE, "Privilege manager 'UniversalPropertyRead' disabled");
        }

        // A denial alone still returns null; only an exception thrown by the callback or during
        // the grant is reported.
        return anyException;
    }

}
