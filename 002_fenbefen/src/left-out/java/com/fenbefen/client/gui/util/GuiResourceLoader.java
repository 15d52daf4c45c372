package com.fenbefen.client.gui.util;

import com.fenbefen.client.core.util.ResourceLoader;
import com.fenbefen.client.core.util.logging.Log;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

public class GuiResourceLoader extends ResourceLoader {
    // Images that are known to be missing
    private static final Set<String> missingImages = new HashSet<String>();

    /** Gives an <code>URL</code> object that points to the resource with the given name. Will return <code>null</code> if
     * there is no resource with the given name.
     *
     * @param name The resource's name
     * @param warnIfMissing whether a warning is logged the first time the resource is not found
     * @return An URL pointing to the given resource, or <code>null</code> if the resource was not found. */
    public static URL getImageURL(final String name, final boolean warnIfMissing) {
        // Class.getResource resolves a name without a leading '/' relative to the loader class's
        // package.
        URL resUrl = RESOURCE_LOADER.getClass().getResource(name);

        // Each missing name is warned about once. A miss with warnIfMissing false is not recorded,
        // so a later call that asks for warnings still logs.
        if (resUrl == null && !missingImages.contains(name) && warnIfMissing) {
            // Image that was not yet reported as missing
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.WARNING, "Image resource \'" + name
                    + "\' not found. Check if resouces.jar is in your classpath");
            missingImages.add(name);
        }

        return (resUrl);
    }

    public static Image getImage(final String name) {
        return (getImage(name, true));
    }

    public static Image getImage(final String name, final boolean warnIfMissing) {
        URL imageUrl = getImageURL(name, warnIfMissing);

        if (imageUrl != null) {
            // Toolkit images load lazily, so a non-null result does not prove the image data is
            // readable.
            return (Toolkit.getDefaultToolkit().getImage(imageUrl));
        } else {
            return (null);
        }
    }
}
