package com.fenbefen.security;

/**
 * Callback on applying permission
 *
 */
public interface PermissionCallback {
    
    /**
     * When permission applied succesfully
     */
    public void onGranted(int code) throws Exception;
    
    /**
     * When permission applied unsuccesfully
     */
    public void onDenied(int code) throws Exception;
    
}
