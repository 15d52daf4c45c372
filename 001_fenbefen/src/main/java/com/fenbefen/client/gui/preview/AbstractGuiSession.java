/*
 * Serves font and image resource requests from bytes that a subclass supplies, not from a server.
 * sendFileRequest chooses a loader by the resource's runtime type. The loader fetches bytes
 * through getFontData or getImageData, and if they are non-null it queues decode and apply on the
 * GUI thread from getIGuiThread.
 */
package com.fenbefen.client.gui.preview;

import com.fenbefen.client.gui.session.resource.FontResource;
import com.fenbefen.client.gui.session.resource.ImageLoader;
import com.fenbefen.client.gui.session.resource.Resource;

public abstract class AbstractGuiSession extends NullGuiSession {

    public void sendFileRequest(final Resource resource) {
        if (resource instanceof FontResource) {
            loadFontData((FontResource)resource);
        } else if (resource instanceof ImageLoader) {
            // Any other Resource type is ignored.
            loadImageData((ImageLoader)resource);
        }
    }

    private void loadFontData(final FontResource fontResource) {
        byte[] data = getFontData(fontResource.getName().getName());
        if (data != null) {
            sendFileData(fontResource, data);
        }
    }


    private void loadImageData(final ImageLoader imageLoader) {
        // Images are looked up by name plus "." plus extension, for example name "logo" with
        // extension "gif" gives "logo.gif". Fonts use the bare name.
        byte[] data = getImageData(imageLoader.getName().getName() + "." + imageLoader.getName().getExtension());

        if (data != null) {
            sendFileData(imageLoader, data);
        }
    }


    private void sendFileData(final Resource resource, final byte[] data) {
        // Decode and apply run later on the GUI thread, not on the thread that made the request.
        getIGuiThread().runUpdateLater(new Runnable() {
            public void run() {
                try {
                    // A ResourceException from decode or apply is caught and dropped without any
                    // report.
                    resource.apply(resource.decode(data), true);
                } catch (Resource.ResourceException e) {
                }
            }
        });
    }


    protected abstract byte[] getFontData(String fontName);

    protected abstract byte[] getImageData(String imageName);
}
