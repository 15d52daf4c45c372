package com.fenbefen.client.core.ois;

/**
 * Numeric codes for HLLAPI/OIS function calls: name scopes, parameter type tags and panel function
 * ids. They are compile-time constants that Java inlines into callers, so after changing a value
 * every user must be recompiled.
 */
public interface IHostFunctionConstants {

	/**
	 * HostName() scopes: the screen, the field with focus, or all host fields.
	 */
	public final static int
    //
    // HostName() Constants
    //
    GF_HOST_NAME_SCREEN             =   5,
    GF_HOST_NAME_FOCUS_HOSTFIELD    =   7,
    GF_HOST_NAME_ALL_HOSTFIELDS     =   10 ;
    
    // Variable types of HLLAPI/OIS function parameters
    public final static int
        GF_VAR_NO_TYPE                        = 0x0000, // parameter of your own that does
                                                                                        // not need transmission
    
        GF_VAR_STRING                         = 0x0102, // char *
    
        GF_VAR_INTEGER                        = 0x0104, // int, short int, or long
        GF_VAR_LONG                           = 0x0123, // long
        GF_VAR_SINGLE                         = 0x0124, // float
        GF_VAR_DOUBLE                         = 0x0125, // double
    
        GF_VAR_VARIANT                        = 0x0126,
        GF_VAR_CURRENCY                       = 0x0127 ;
        
    // Panel and Partner:
    
    public final static int
        PANEL_TO_XML                          = 31,
        PANEL_PUT_XML_DATA                    = 32 ;
        
    
}
