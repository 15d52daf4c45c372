/*
 * Binds a set of named images to one image component from an attribute set. applySettings reads
 * the option flags and schedules the stretch setting on the GUI thread. When the image flag is set
 * and the mnemonic label is non-empty, it passes that label to loadImages. loadImages parses the
 * label into an ImageNameSet and, for each name present, cancels any pending loader for that state
 * and registers a new ImageLoader with the session context. Each loader's display callback writes
 * its image into one component state and then clears its own field. The grayed flag, set by the
 * disabled-image loader, stops the default loader from producing a grayed disabled image.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IImageComponent;
import com.fenbefen.client.gui.session.resource.ImageLoader;
import com.fenbefen.client.gui.session.resource.ImageNameSet;

import java.awt.Image;

class ImageBinder extends SettingsApplier {

    private final SessionContext context;
    private final IImageComponent imageComponent;
    /**
     * Re-read from client option 0x8 on every applySettings; when set, a failed default image
     * marks the component invalid.
     */
    private boolean invalidated = false;
    /**
     * Set once the explicit disabled loader has displayed, whether its image was valid or not;
     * nothing here resets it.
     */
    private boolean grayed = false;
    /**
     * One pending loader per image state; a field is null when no load for that state is
     * outstanding.
     */
    private ImageLoader primaryLoader = null;
    private ImageLoader secondaryLoader = null;
    private ImageLoader tertiaryLoader = null;
    private ImageLoader quaternaryLoader = null;
    private ImageLoader quinaryLoader = null;
    private ImageLoader senaryLoader = null;
    private ImageLoader septenaryLoader = null;

    ImageBinder(IImageComponent imageComponent, SessionContext context) {
        this.imageComponent = imageComponent;
        this.context = context;
    }

    @Override
    void applySettings(AttributeSet attributes) {
        this.invalidated = attributes.hasJavaClientOptsFlag(8);
        final boolean hasImage = attributes.hasOpts1Flag(0x1000);
        // The label this yields is the text that loadImages parses into image names.
        MnemonicText mnemonicText = new MnemonicText(attributes.getText(), hasImage);
        if (hasImage) {
            // The component change is deferred to the GUI thread, and attributes is read inside
            // the runnable when it runs.
            context.getIGuiThread().runUpdateLater(new Runnable() {
                public void run() {
                    // Stretching applies only when opts1 flag 0x2000 is set and client option 0x10
                    // is not.
                    imageComponent.setImageStretched(!attributes.hasJavaClientOptsFlag(0x10) && attributes.hasOpts1Flag(0x2000));
                }
            });
        }
        // Images load only when hasImage is set and the label is not empty. Otherwise the current
        // images and loaders stay as they are.
        if (hasImage
                && mnemonicText.getLabel() != null
                && !"".equals(mnemonicText.getLabel())) {
            loadImages(mnemonicText.getLabel());
        }
    }

    void loadImages(String text) {
        // A null parse result leaves every loader and every image unchanged.
        ImageNameSet images = ImageNameSet.parse(text);
        if (images == null) {
            return;
        }
        if (images.getBaseName() != null) {
            // Cancel any load still pending for this state before replacing it, so only the latest
            // request owns the field.
            if (primaryLoader != null) {
                primaryLoader.cancel();
            }
            primaryLoader = new ImageLoader(images.getBaseName()) {
                @Override
                public void display(Image image, boolean imageIsValid) {
                    if (imageIsValid) {
                        imageComponent.setImage(image, IImageComponent.IMAGE_STATE_DEFAULT);
                    } else if (invalidated) {
                        imageComponent.setImageInvalid();
                    }
                    // Derive a grayed disabled image from the default one unless an explicit
                    // disabled image has already been displayed.
                    if (!grayed && imageIsValid) {
                        imageComponent.setImage(ComponentFactory.getInstance().createGrayedImage(image),
                                IImageComponent.IMAGE_STATE_DISABLED);
                    }
                    // Clearing the field after display marks this state idle for the next
                    // loadImages call.
                    primaryLoader = null;
                }
            };
            // Hand the loader to the session context; its display method is the only place the
            // image reaches the component.
            context.addResource(primaryLoader);
        }
        if (images.getSelectedName() != null) {
            if (secondaryLoader != null) {
                secondaryLoader.cancel();
            }
            secondaryLoader = new ImageLoader(images.getSelectedName()) {
                @Override
                public void display(Image image, boolean imageIsValid) {
                    if (imageIsValid) {
                        imageComponent.setImage(image, IImageComponent.IMAGE_STATE_SELECTED);
                    }
                    secondaryLoader = null;
                }
            };
            context.addResource(secondaryLoader);
        }
        if (images.getPressedOnName() != null) {
            if (tertiaryLoader != null) {
                tertiaryLoader.cancel();
            }
            tertiaryLoader = new ImageLoader(images.getPressedOnName()) {
                @Override
                public void display(Image image, boolean imageIsValid) {
                    if (imageIsValid) {
                        imageComponent.setImage(image, IImageComponent.IMAGE_STATE_PRESSED_ON);
                    }
                    tertiaryLoader = null;
                }
            };
            context.addResource(tertiaryLoader);
        }
        if (images.getPressedName() != null) {
            if (quaternaryLoader != null) {
                quaternaryLoader.cancel();
            }
            quaternaryLoader = new ImageLoader(images.getPressedName()) {
                @Override
                public void display(Image image, boolean imageIsValid) {
                    if (imageIsValid) {
                        imageComponent.setImage(image, IImageComponent.IMAGE_STATE_PRESSED);
                    }
                    quaternaryLoader = null;
                }
            };
            context.addResource(quaternaryLoader);
        }
        if (images.getDisabledName() != null) {
            if (quinaryLoader != null) {
                quinaryLoader.cancel();
            }
            quinaryLoader = new ImageLoader(images.getDisabledName()) {
                @Override
                public void display(Image image, boolean imageIsValid) {
                    if (imageIsValid) {
                        imageComponent.setImage(image, IImageComponent.IMAGE_STATE_DISABLED);
                    }
                    // Set even when the load failed, so the default loader will no longer generate
                    // a grayed fallback.
                    grayed = true;
                    quinaryLoader = null;
                }
            };
            context.addResource(quinaryLoader);
        }
        if (images.getDisabledSelectedName() != null) {
            if (senaryLoader != null) {
                senaryLoader.cancel();
            }
            senaryLoader = new ImageLoader(images.getDisabledSelectedName()) {
                @Override
                public void display(Image image, boolean imageIsValid) {
                    if (imageIsValid) {
                        imageComponent.setImage(image, IImageComponent.IMAGE_STATE_DISABLED_SELECTED);
                    }
                    senaryLoader = null;
                }
            };
            context.addResource(senaryLoader);
        }
        if (images.getExtensionName() != null) {
            if (septenaryLoader != null) {
                septenaryLoader.cancel();
            }
            septenaryLoader = new ImageLoader(images.getExtensionName()) {
                @Override
                public void display(Image image, boolean imageIsValid) {
                    if (imageIsValid) {
                        // The extension name feeds the rollover state.
                        imageComponent.setImage(image, IImageComponent.IMAGE_STATE_ROLLOVERED);
                    }
                    septenaryLoader = null;
                }
            };
            context.addResource(septenaryLoader);
        }
    }
}
