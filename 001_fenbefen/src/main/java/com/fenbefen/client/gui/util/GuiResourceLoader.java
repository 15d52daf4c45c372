package com.fenbefen.client.gui.util;

import com.fenbefen.client.core.util.ResourceLoader;
import com.fenbefen.client.core.util.logging.Log;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

/**
 * Class which loads GUI image resources through the ResourceLoader.
 *
 */
public class GuiResourceLoader extends ResourceLoader
{
    // the list of images which were not found, so only the first request is logged
    private static final Set missingImages = new HashSet<>();

    /**
     * Loads an image from the classpath.
     * @param resourceName the name of the image
     */
    public static Image getImage(String resourceName)
    {
        return getImage(resourceName, true);
    }

    /**
     * Loads an image from the classpath.
     * @param resourceName the name of the image
     * @param shouldLog should it be logged if the image is not found
     */
    public static Image getImage(String resourceName, boolean shouldLog)
    {
        // Class.getResource resolves a name without a leading '/' relative to the package of the
        // RESOURCE_LOADER object's class.
        URL resource = RESOURCE_LOADER.getClass().getResource(resourceName);

        if (resource == null)
        {
            // A name is recorded only when it was logged, so a silent lookup never suppresses a
            // later warning. Each missing name warns at most once.
            if (!missingImages.contains(resourceName) && shouldLog)
            {
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.WARNING, 
                    "Image resource '" + resourceName + "' not found. Check if resouces.jar is in your classpath");
                missingImages.add(resourceName);
            }
        }

        Image image = null;

        if (resource != null)
        {
            image = Toolkit.getDefaultToolkit().getImage(resource);
        }

        // Null when the resource was not found.
        return (image);
    }
}
