package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.comp.IListBox;
import com.fenbefen.client.gui.comp.IMenuItem;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.ISubWindow;
import com.fenbefen.client.gui.session.cache.CancellableFileRequest;
import com.fenbefen.client.gui.session.cache.FileName;
import com.fenbefen.client.gui.session.cache.ImageCache;

import java.awt.Image;

/**
 * <p>
 * Creates image requests
 * </p>
 * <p>
 * The loaded image is automatically displayed on the given response target
 * </p>
 * <p>
 * Available response targets:
 * <ul>
 * <li><i>MenuItem</i> image for a menu item</li>
 * <li><i>Panel</i> background image for a panel</li>
 * <li><i>ListBox</i> image for a list box cell</li>
 * <li><i>Subwindow</i> background image of a subwindow</li>
 * </ul>
 * </p> <br>
 * <br>
 * The given tiling property is used on the panel and subwindow methods and is passed
 * on together with the background image.
 */
public class ImageTaskFactory implements FieldFactory
{
    /**
     * This is the only instance, since the constructor is private.
     */
    public final static ImageTaskFactory INSTANCE = new ImageTaskFactory();

    private ImageTaskFactory()
    {
    }

    /**
     * Loads an image for a menu item and sets it on the item.
     */
    @Override
    public CancellableFileRequest createMenuItemField(String file, final IMenuItem menuItem)
            throws FileName.InvalidNameException
    {
        return new ImageCache(file)
        {
            @Override
            public void onImageLoaded(Image image, boolean loaded)
            {
                // If menuItem is null the result is dropped; otherwise a failed load marks the
                // item's image invalid.
                if (menuItem != null)
                {
                    if (loaded)
                    {
                        menuItem.setImage(image);
                    } else
                    {
                        menuItem.setImageInvalid();
                    }
                }
            }
         };
    }

    /**
     * Loads a background image for a SessionPanel and sets it on the panel.
     */
    @Override
    public CancellableFileRequest createButtonField(String file, final SessionPanel panel, final boolean tiled)
            throws FileName.InvalidNameException
    {
        return new ImageCache(file)
        {
            @Override
            public void onImageLoaded(Image image, boolean loaded)
            {
                // Failed loads are ignored. So are loads that finish after the panel is disposed.
                if (loaded && !panel.isDisposed())
                {
                    IPanelContent panelContent = panel.createPanelContent();
                    // createPanelContent may return null; in that case the image is not applied.
                    if(panelContent != null)
                    {
                        panelContent.setBackgroundImage(image, tiled);
                    }
                } 
            }
      };
    }

    /**
     * Loads an image for a ListBox and sets it on the ListBox at the cell with the
     * location (x,y)
     */
    @Override
    public CancellableFileRequest createListBoxField(String file, final IListBox listBox, final int x, final int y, final SessionContext context)
            throws FileName.InvalidNameException
    {
        return new ImageCache(file)
        {
            @Override
            public void onImageLoaded(final Image image, boolean loaded)
            {
                // With a null context the image is dropped even when it loaded.
                if (loaded && context != null)
                {
                    // The cell is updated through the context's GUI thread rather than in this
                    // callback.
                    context.getIGuiThread().runUpdateLater(new Runnable() 
                    {
                        @Override
                        public void run ()
                        {
                            listBox.setImageAt(image, x, y);
                        }
                    });
                } 
            }
      };
    }

    /**
     * Loads a background image for a SubWindow and sets it on the subwindow.
     */
    @Override
    public CancellableFileRequest createSubWindowField(String file, final ISubWindow subWindow, final boolean tiled)
            throws FileName.InvalidNameException
    {
        return new ImageCache(file)
        {
            @Override
            public void onImageLoaded(Image image, boolean loaded)
            {
                // Failed loads and a null subwindow are both ignored.
                if (loaded)
                {
                    if (subWindow != null)
                    {
                        subWindow.setBackgroundImage(image, tiled);
                    }
                } 
            }
      };
    }

    
}
