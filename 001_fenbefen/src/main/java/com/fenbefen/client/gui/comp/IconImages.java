/*
 * Each constant pairs a fixed classpath resource path with an optional override URL and a cached
 * Image. getImage first tries the override through resolveImage, then falls back to
 * GuiResourceLoader with the resource path, and keeps the first non-null result. setImagePath
 * stores a new override and drops the cached image, so the next getImage resolves again.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.util.GuiResourceLoader;

import java.awt.Image;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * The various product icon images.
 */
public enum IconImages{

  PRODUCT_ICON_IMAGE_FILE("/gui-32x32.png"),
  PRODUCT_ICON_WEBUI_FILE_SMALL ("/webui-16x16.png"),
  PRODUCT_ICON_WEBUI_FILE_MID ("/webui-32x32.png"),
  PRODUCT_ICON_MOBILE_FILE_SMALL ("/mobile-16x16.png"),
  PRODUCT_ICON_MOBILE_FILE_MID ("/mobile-32x32.png"),
  ;
  
  private static final Logger logger = Logger.getLogger(IconImages.class.getName());

	private final String guiResourcePath;
	
	/**
	 * Null until setImagePath is called; getImage reads it as the first image source.
	 */
	private String overrideImageUrl;
	
	/**
	 * Enum constants are singletons, so this cache is shared by every caller of a given constant.
	 */
	private Image image;
	
	IconImages(String guiResourcePath) {
		this.guiResourcePath = guiResourcePath;
	}
	
	public String getOriginalGuiResourceLoaderPath() {
		return this.guiResourcePath;
	}
	
	public String getOverridenImageUrl() {
		return this.overrideImageUrl;
	}
	
	public void setImagePath(String imagePath) {
		overrideImageUrl = imagePath;
		// Clearing the cache makes the next getImage resolve the new path; without it the old
		// image would keep being returned.
		image = null;
	}
	
	/**
	 * Returns null for a null, empty or whitespace-only path, and also when new URL rejects the
	 * string, which is logged as severe. A classpath resource path such as "/gui-32x32.png" has no
	 * protocol, so it ends up on the failing branch here.
	 */
	public static Image resolveImage(String imagePath) {
		Image image = null;
		if (imagePath == null || imagePath.trim().length() == 0) {
			return null;
		}
		
		try {
			URL url = new URL(imagePath);
			image = new ImageIcon(url).getImage();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Incorrect icon image path");
		}
		return image;
	}
	
	/**
	 * Resolve icon image to be used
	 * 
	 * @return icon image to be used
	 */
	public Image getImage() {
		if (image == null) {
			image = resolveImage(overrideImageUrl);
		}
		// This fallback also covers a rejected override, so a bad override URL still yields the
		// built-in icon.
		if (image == null) {
			image = GuiResourceLoader.getImage(guiResourcePath);
		}
		return image;
	}

}
