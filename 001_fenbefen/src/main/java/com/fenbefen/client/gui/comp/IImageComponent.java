package com.fenbefen.client.gui.comp;

import java.awt.Image;

public interface IImageComponent {
    
    public static final String KEY = "IImageComponent";

    /**
     * Button is unpressed.
     */
    public static final int IMAGE_STATE_DEFAULT = 0;

    /**
     * Button is selected.
     */
    public static final int IMAGE_STATE_SELECTED = 1;

    /**
     * Button is selected (SelectedImage) and pressed (PressedImage). 
     */
    public static final int IMAGE_STATE_PRESSED_ON = 2;
    
    /**
     * Button is pressed (PressedImage).
     */
    public static final int IMAGE_STATE_PRESSED = 3;

    /**
     * Button is disabled.
     */
    public static final int IMAGE_STATE_DISABLED = 4;

    /**
     * Button is disabled and selected (DisabledSelectedImage).
     */
    public static final int IMAGE_STATE_DISABLED_SELECTED = 5;
    /**
     * This state is used while the pointer is over the component. State values run from 0 to 6 and
     * are passed as the state argument of setImage. A null image has no effect, so setImage cannot
     * clear an image.
     */
    public static final int IMAGE_STATE_ROLLOVERED = 6;

    /**
     * Sets the image to be displayed for the component in the specified state. If image is null, it has no effect
     */
    public void setImage(Image image, int state);
    
    /**
     * Specifies if the Button image should be stretched or non stretched.
     */
    public void setImageStretched(boolean stretched);
    
    /**
     * Invalidates the set image of the image component.
     */
    public void setImageInvalid();

}
