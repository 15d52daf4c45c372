/*
 * Looks up English text by key in this package's messages bundle, returning the key wrapped in
 * exclamation marks when no entry exists.
 */
package com.fenbefen.client.core.messages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
    private static final String BUNDLE_NAME = Messages.class.getPackage().getName() + ".messages";
    private static ResourceBundle bundle = ResourceBundle.getBundle( BUNDLE_NAME , Locale.ENGLISH );
    
    private Messages()
    {
    }
    
    public static String getString( String key )
    {
        try
        {
            return bundle.getString( key );
        }
        catch( MissingResourceException mre )
        {
            // Example: a missing key abc gives !abc!, so absent text shows on screen instead of
            // throwing.
            return '!' + key + '!';
        }
    }
}
